/*
 * Builds one Retrofit call chosen by a service-name string, runs it off the main thread and
 * reports the outcome to a callback. A constructor stores the caller, the name and whatever inputs
 * that endpoint needs: a JSON body, an Authorization header, a single string value or a map of
 * form fields. send or sendAd then creates the ServiceInterface, and doRequest matches the name
 * against a chain of string comparisons to pick the interface method. The chosen Observable is
 * subscribed on the io scheduler and observed on the Android main thread, so the ServiceCallback
 * hears back on the main thread.
 */
package com.dalriria.Api

import app.eretail.Webservices.ServiceCallback
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.HashMap
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class ServiceRequests {
    private var serviceInterface: ServiceInterface? = null
    /**
     * Exact, case-sensitive key that doRequest compares against; "invoiceData" and
     * "invoiceData_pending" are separate branches, so a near match selects nothing.
     */
    private var serviceName: String? = ""
    /**
     * Holds the Observable built by the latest doRequest; the star projection lets one field take
     * the Observable returned by any interface method.
     */
    var response: Observable<*>? = null
    private var serviceResponseInterface: ServiceCallback? = null
    private var paymentToken: String? = null
    /**
     * Request body passed through unchanged; login, verifyLoginOTP, createSignUp and getAddImage
     * pass it without !!, so a null here reaches the interface method as is.
     */
    private var jsonValue: Any? = null
    /**
     * Header forwarded as the first argument; every branch that uses it applies !!, so those names
     * need a constructor that takes a header.
     */
    private var Authorization: String? = null
    /**
     * Single string argument for calls such as check_status, getLastVPA and sendVerificationLink,
     * all of which dereference it with !!.
     */
    private var value: String? = null
    /**
     * Form fields read by key, only in the CreateTicket and SaveTicketStatus branches.
     */
    private var stringHashMap: HashMap<String, String>? = null

    /**
     * The cast requires the passed Observable to also implement ServiceCallback, otherwise
     * construction fails with ClassCastException; with only a name set, this fits TicketIssueList,
     * which needs neither header nor body.
     */
    constructor(observable: java.util.Observable, serviceName: String) {
        serviceResponseInterface = observable as ServiceCallback
        this.serviceName = serviceName
    }

    /**
     * Body without header, matching branches such as psp-api/auth/login, verifyLoginOTP and
     * createSignUp.
     */
    constructor(observable: java.util.Observable, serviceName: String, jsonValue: Any) {
        serviceResponseInterface = observable as ServiceCallback
        this.serviceName = serviceName
        this.jsonValue = jsonValue
    }

    /**
     * Header plus body, the shape used by most branches, for example outStanding or payment.
     */
    constructor(observable: java.util.Observable, serviceName: String, jsonValue: Any, header: String) {
        serviceResponseInterface = observable as ServiceCallback
        this.serviceName = serviceName
        this.jsonValue = jsonValue
        this.Authorization = header
    }



    /**
     * Header only, for invoiceToPay, getDalriRiaUserProfile, savedCards and TicketSubIssueList.
     */
    constructor(observable: java.util.Observable, serviceName: String, header: String) {
        serviceResponseInterface = observable as ServiceCallback
        this.serviceName = serviceName
        this.Authorization = header
    }

    /**
     * Value plus header for check_status, sendLoginOTP and similar; sendVerificationLink reads
     * only the value, yet this overload still asks for a header.
     */
    constructor(observable: java.util.Observable, serviceName: String, value: String, header: String) {
        serviceResponseInterface = observable as ServiceCallback
        this.serviceName = serviceName
        this.value = value
        this.Authorization = header
    }


    /**
     * Here the map comes before serviceName, unlike the other overloads; used for the two
     * multipart ticket branches.
     */
    constructor(observable: java.util.Observable, stringHashMap: HashMap<String, String>, serviceName: String, header: String) {
        serviceResponseInterface = observable as ServiceCallback
        this.serviceName = serviceName
        this.stringHashMap = stringHashMap
        this.Authorization = header
    }

    /**
     * send and sendAd differ only in which ApiClient Retrofit instance builds the interface; both
     * then run the same dispatch.
     */
    fun send() {
        val retrofit = ApiClient.getClient1()
        // retrofit!! throws if no client is returned; serviceInterface must be assigned before
        // doRequest because every branch dereferences it with !!.
        serviceInterface = retrofit!!.create(ServiceInterface::class.java)
        doRequest()
    }

    fun sendAd() {
        // Same steps as send, taking the Retrofit instance from getClient instead.
        val retrofit = ApiClient.getClient()
        serviceInterface = retrofit!!.create(ServiceInterface::class.java)
        doRequest()
    }

    private fun doRequest() {
        // Kotlin == on String? compares content, so the first branch whose literal equals
        // serviceName wins; the literals are distinct, so at most one branch runs.
        if (serviceName == "psp-api/auth/login") {
            response = serviceInterface!!.getDalriRiaLogin(jsonValue)
        }

        else if (serviceName == "outStanding") {
            response = serviceInterface!!.getOutStandingData(Authorization!!, jsonValue)
        }

        else if (serviceName == "invoiceData") {
            response = serviceInterface!!.getInvoiceDataData(Authorization!!, jsonValue)
        }
        else if (serviceName == "getNbChannels") {
            response = serviceInterface!!.getNbChannels(Authorization!!, jsonValue)
        }
        else if (serviceName == "walletOTP") {
           response = serviceInterface!!.walletOTP(Authorization!!, jsonValue)
        }
        else if (serviceName == "ValidatewalletOTP") {
            response = serviceInterface!!.ValidatewalletOTP(Authorization!!, jsonValue)
        }
        else if (serviceName == "checkRates") {
            response = serviceInterface!!.checkWalletRates(Authorization!!, jsonValue)
        }
        else if (serviceName == "fetchWalletBal") {
            response = serviceInterface!!.fetchWalletBal(Authorization!!, jsonValue)
        }
        else if (serviceName == "invoiceData_pending") {
            response = serviceInterface!!.getPendingInvoiceData(Authorization!!, jsonValue)
        }
        else if (serviceName == "payment") {
            response = serviceInterface!!.Walletpayment(Authorization!!, jsonValue)
        }
        else if (serviceName == "payment_paytm") {
            response = serviceInterface!!.WalletPaytmpayment(Authorization!!, jsonValue)
        }
        else if (serviceName == "payment_upi") {
            response = serviceInterface!!.UpiPaytmpayment(Authorization!!, jsonValue)
        }

        else if (serviceName == "getTxnToken") {
            response = serviceInterface!!.getTxnToken(Authorization!!, jsonValue)
        }

        else if (serviceName == "invoiceToPay") {
            // Header only; no body is sent for this call.
            response = serviceInterface!!.getInVoiceToParty(Authorization!!)
        }

        else if (serviceName == "check_status") {
            response = serviceInterface!!.check_status(Authorization!!, value!!)
        }

        else if (serviceName == "getDalriRiaUserProfile") {
            response = serviceInterface!!.getDalriRiaUserProfile(Authorization!!)
        }
        else if (serviceName == "sendVerificationLink") {
            // Takes only the value; no Authorization header is passed.
            response = serviceInterface!!.sendVerificationLink(value!!)
        }
        else if (serviceName == "verifyLoginOTP") {
            response = serviceInterface!!.verifyLoginOTP(jsonValue)
        }
        else if (serviceName == "createSignUp") {
            response = serviceInterface!!.createSignUp(jsonValue)
        }
        else if (serviceName == "sendLoginOTP") {
            response = serviceInterface!!.sendLoginOTP(Authorization!!, value!!)
        }

        else if (serviceName == "getLastVPA") {
            response = serviceInterface!!.getLastVPA(Authorization!!, value!!)
        }

        else if (serviceName == "getCardChannel") {
            response = serviceInterface!!.getCardChannel(Authorization!!, value!!)
        }
        else if (serviceName == "getDistributer") {
            response = serviceInterface!!.getDistributer(Authorization!!, value!!)
        }

        else if (serviceName == "getTicketResponse") {
            response = serviceInterface!!.getTicketResponse(Authorization!!, value!!)
        }
        else if (serviceName == "GetTicketComments") {
            response = serviceInterface!!.GetTicketComments(Authorization!!, value!!)
        }

        else if (serviceName == "savedCards") {
            response = serviceInterface!!.savedCards(Authorization!!)
        }
        else if (serviceName == "CreateTicket") {
            // Each form field is wrapped as its own multipart/form-data RequestBody; going through
            // String.format("%s", …) turns a missing key into the text null instead of throwing.
            var priority = RequestBody.create(MediaType.parse("multipart/form-data"),
                String.format("%s",stringHashMap!!["priority"]))

            var title = RequestBody.create(MediaType.parse("multipart/form-data"),
                String.format("%s",stringHashMap!!["title"]))

            var description = RequestBody.create(MediaType.parse("multipart/form-data"),
                String.format("%s",stringHashMap!!["description"]))

            var status = RequestBody.create(MediaType.parse("multipart/form-data"),
                String.format("%s",stringHashMap!!["status"]))

            // These five fields use !!, so the map must hold issueId, subIssueId, fileName,
            // TxnRefId and UserVPA, or a NullPointerException is raised before any request is
            // made.
            var issueId = RequestBody.create(MediaType.parse("multipart/form-data"), stringHashMap!!["issueId"]!!)

            var subIssueId = RequestBody.create(MediaType.parse("multipart/form-data"), stringHashMap!!["subIssueId"]!!)

            var fileName = RequestBody.create(MediaType.parse("multipart/form-data"), stringHashMap!!["fileName"]!!)

            var TxnRefId = RequestBody.create(MediaType.parse("multipart/form-data"), stringHashMap!!["TxnRefId"]!!)

            var UserVPA = RequestBody.create(MediaType.parse("multipart/form-data"), stringHashMap!!["UserVPA"]!!)




            // A non-empty path means attach that file: a path like /sdcard/a.jpg yields a part
            // named uploadFiles with filename a.jpg.
            if(String.format("%s",stringHashMap!!["uploadFiles"]) != "") {
                var uploadFiles_1 = String.format("%s",stringHashMap!!["uploadFiles"])
                var file = File(uploadFiles_1)
                // OkHttp reads the file's bytes when it writes the request, not here, so a read
                // problem surfaces later through the error callback.
                var  uploadFiles = RequestBody.create(MediaType.parse("multipart/form-data"), file)
                var fileToUpload = MultipartBody.Part.createFormData("uploadFiles", file.name, uploadFiles)

                response = serviceInterface!!.CreateTicket(
                    Authorization!!,
                    priority,
                    title,
                    description,
                    status,
                    issueId,
                    subIssueId,
                    fileName,
                    TxnRefId,
                    UserVPA,
                    fileToUpload
                )
            }
            else
            {
                // No attachment: send an empty "uploadFiles" part
                var attachment = MultipartBody.Part.createFormData(
                    "uploadFiles", "", RequestBody.create(MediaType.parse("multipart/form-data"), ""));
                response = serviceInterface!!.CreateTicket(
                    Authorization!!,
                    priority,
                    title,
                    description,
                    status,
                    issueId,
                    subIssueId,
                    fileName,
                    TxnRefId,
                    UserVPA,
                    attachment
                )
            }
        }

        else if (serviceName == "SaveTicketStatus") {
            // Unlike CreateTicket, all seven text fields here go through String.format, so no
            // missing key throws; each absent one is sent as null text.
            var status = RequestBody.create(MediaType.parse("multipart/form-data"),
                String.format("%s",stringHashMap!!["status"]))

            var Comments = RequestBody.create(MediaType.parse("multipart/form-data"),
                String.format("%s",stringHashMap!!["Comments"]))

            var TicketId = RequestBody.create(MediaType.parse("multipart/form-data"),
                String.format("%s",stringHashMap!!["TicketId"]))

            var TicketNumber = RequestBody.create(MediaType.parse("multipart/form-data"),
                String.format("%s",stringHashMap!!["TicketNumber"]))

            var priority = RequestBody.create(MediaType.parse("multipart/form-data"),
                String.format("%s",stringHashMap!!["priority"]))

            var issueId = RequestBody.create(MediaType.parse("multipart/form-data"),
                String.format("%s",stringHashMap!!["issueId"]))

            var subIssueId = RequestBody.create(MediaType.parse("multipart/form-data"),
                String.format("%s",stringHashMap!!["subIssueId"]))

            // Same attachment rule as in CreateTicket: a non-empty path sends that file, otherwise
            // an empty part.
            if(String.format("%s",stringHashMap!!["uploadFiles"]) != "") {
                var uploadFiles_1 = String.format("%s",stringHashMap!!["uploadFiles"])
                var file = File(uploadFiles_1)
                var  uploadFiles = RequestBody.create(MediaType.parse("multipart/form-data"), file)
                var fileToUpload = MultipartBody.Part.createFormData("uploadFiles", file.name, uploadFiles)

                response = serviceInterface!!.SaveTicketStatus(
                    Authorization!!,
                    status,
                    Comments,
                    TicketId,
                    TicketNumber,
                    priority,
                    issueId,
                    subIssueId,
                    fileToUpload
                )
            }
            else
            {
                // No attachment: send an empty "uploadFiles" part
                var attachment = MultipartBody.Part.createFormData(
                    "uploadFiles", "", RequestBody.create(MediaType.parse("multipart/form-data"), ""));
                response = serviceInterface!!.SaveTicketStatus(
                    Authorization!!,
                    status,
                    Comments,
                    TicketId,
                    TicketNumber,
                    priority,
                    issueId,
                    subIssueId,
                    attachment
                )
            }
        }

        else if (serviceName == "GetTickets") {
            // Header plus body; the ticket list query is carried in jsonValue.
            response = serviceInterface!!.GetTickets(Authorization!!, jsonValue)
        }

        else if (serviceName == "FilterPaged") {
            response = serviceInterface!!.FilterPaged(Authorization!!, jsonValue)
        }

        else if (serviceName == "findTransactions") {
           response = serviceInterface!!.findTransactions(Authorization!!, jsonValue)
        }
        else if (serviceName == "upd_profile") {
           response = serviceInterface!!.upd_profile(Authorization!!, jsonValue)
        }
        else if (serviceName == "getCorporateCard") {
            response = serviceInterface!!.getCorporateCard(Authorization!!, jsonValue)
        }
        else if (serviceName == "TicketIssueList") {
            // The only call made with no arguments at all, so neither header nor body is needed.
            response = serviceInterface!!.getTicketIssueList()
        }
        else if (serviceName == "TicketSubIssueList") {
            response = serviceInterface!!.getTicketSubIssueList(Authorization!!)
        }

        else if (serviceName == "getPriMobile") {
           response = serviceInterface!!.getPriMobile(Authorization!!, jsonValue)
        }

        else if (serviceName == "findAddMobile") {
            response = serviceInterface!!.findAddMobile(Authorization!!, jsonValue)
        }

        else if (serviceName == "verifyAdditionalMobile") {
            response = serviceInterface!!.verifyAdditionalMobile(Authorization!!, jsonValue)
        }



        else if (serviceName == "updatePriMobile") {
            response = serviceInterface!!.updatePriMobile(Authorization!!, jsonValue)
        }



        else if (serviceName == "getAddImage") {
            // Body only, without the Authorization header.
            response = serviceInterface!!.getAddImage(jsonValue)
        }

        // subscribeOn(io) moves the network work off the calling thread and observeOn(mainThread)
        // delivers results back on it; send itself returns nothing, so outcomes arrive only
        // through handleResults or handleError.
        response!!.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result -> handleResults(result) },
                { error -> handleError(error) })
    }

    /**
     * Called for each item the Observable emits and forwards it untyped; the receiver must know
     * which type its service name produces.
     */
    private fun handleResults(o: Any) {

        serviceResponseInterface!!.onSuccess(o)
    }

    private fun handleError(t: Throwable) {
        // Some throwables carry no message, so toString, which includes the class name, is used
        // instead and onFail always gets a non-null string.
        serviceResponseInterface!!.onFail(t.message ?: t.toString())
    }
}
