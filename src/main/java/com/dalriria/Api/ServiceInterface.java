package com.dalriria.Api;

import com.dalriria.DalriRia.Model.AdditionalMobileListResponse;
import com.dalriria.DalriRia.Model.AdditionalOtpResponse;
import com.dalriria.DalriRia.Model.CardChannelResponse;
import com.dalriria.DalriRia.Model.CheckRatesResponse;
import com.dalriria.DalriRia.Model.CorporateCardResponse;
import com.dalriria.DalriRia.Model.CreateSignUpResponse;
import com.dalriria.DalriRia.Model.CreateTicketResponse;
import com.dalriria.DalriRia.Model.DalriRiaLoginResponse;
import com.dalriria.DalriRia.Model.DalriRiaOutstandingResponse;
import com.dalriria.DalriRia.Model.DalriRiaUserProfile;
import com.dalriria.DalriRia.Model.FindAddMobileResponse;
import com.dalriria.DalriRia.Model.FindTransactionsResponse;
import com.dalriria.DalriRia.Model.ForgetPasswordResponse;
import com.dalriria.DalriRia.Model.GetImageResponse;
import com.dalriria.DalriRia.Model.GetLastVPAResponse;
import com.dalriria.DalriRia.Model.GetTicketResponse;
import com.dalriria.DalriRia.Model.MargInVoiceToPayResponse;
import com.dalriria.DalriRia.Model.MargInvoiceDataResponse;
import com.dalriria.DalriRia.Model.MargPendinginVoiceData;
import com.dalriria.DalriRia.Model.NbChannelResponse;
import com.dalriria.DalriRia.Model.OtherUpiResponse;
import com.dalriria.DalriRia.Model.PaymentCheckStatusResponse;
import com.dalriria.DalriRia.Model.SavedCardResponse;
import com.dalriria.DalriRia.Model.TicketIssueListResponse;
import com.dalriria.DalriRia.Model.TicketIssueSubList;
import com.dalriria.DalriRia.Model.TicketResponse;
import com.dalriria.DalriRia.Model.TransactionDistributerResponse;
import com.dalriria.DalriRia.Model.TransactionResponse;
import com.dalriria.DalriRia.Model.TxnTokenResponse;
import com.dalriria.DalriRia.Model.UpdatePriMobileResponse;
import com.dalriria.DalriRia.Model.UpdateProfileResponse;
import com.dalriria.DalriRia.Model.ValidateOtpResponse;
import com.dalriria.DalriRia.Model.VerifyLoginOTPResponse;
import com.dalriria.DalriRia.Model.WalletOtpResponse;
import com.dalriria.DalriRia.Model.WalletPaymentResponse;
import com.dalriria.DalriRia.Model.WalletPaytmResponse;
import com.dalriria.DalriRia.Model.fetchWalletBalResponse;

import java.util.ArrayList;

import io.reactivex.Observable;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

public interface ServiceInterface {

    /**
     * Login, OTP check and sign-up carry no Authorization header; the caller's object is the whole
     * JSON body.
     */
    @POST("psp-api/auth/login")
    Observable<DalriRiaLoginResponse> getDalriRiaLogin(@Body Object body);

    @POST("psp-api/auth/verifyLoginOTP")
    Observable<VerifyLoginOTPResponse> verifyLoginOTP(@Body Object body);

    @POST("psp-api/auth/createSignUp")
    Observable<CreateSignUpResponse> createSignUp(@Body Object body);

    @GET
    Observable<ForgetPasswordResponse> sendVerificationLink(@Url String url);

    /**
     * Sends an Authorization header even though this is a login step; when auth is null, Retrofit
     * leaves the header out.
     */
    @GET
    Observable<ForgetPasswordResponse> sendLoginOTP(@Header("Authorization") String auth, @Url String url);

    /**
     * A non-2xx reply never arrives as a value: the RxJava 2 adapter sends an HttpException to
     * onError, and a body Gson cannot parse also ends in onError.
     */
    @POST("psp-api/party/outStanding")
    Observable<DalriRiaOutstandingResponse> getOutStandingData(@Header("Authorization") String auth, @Body Object body);

    @GET("psp-api/party/profile")
    Observable<DalriRiaUserProfile> getDalriRiaUserProfile(@Header("Authorization") String auth);

    @POST("psp-api/party/upd_profile")
    Observable<UpdateProfileResponse> upd_profile(@Header("Authorization") String auth, @Body Object body);

    @POST("psp-api/party/getPriMobile")
    Observable<AdditionalMobileListResponse> getPriMobile(@Header("Authorization") String auth, @Body Object body);

    @POST("psp-api/party/findAddMobile")
    Observable<FindAddMobileResponse> findAddMobile(@Header("Authorization") String auth, @Body Object body);

    @POST("psp-api/party/verifyAdditionalMobile")
    Observable<AdditionalOtpResponse> verifyAdditionalMobile(@Header("Authorization") String auth, @Body Object body);

    @POST("psp-api/party/updatePriMobile")
    Observable<UpdatePriMobileResponse> updatePriMobile(@Header("Authorization") String auth, @Body Object body);

    /**
     * A GET with no body, so the header is the only input sent with it.
     */
    @GET("psp-api/party/invoiceToPay")
    Observable<MargInVoiceToPayResponse> getInVoiceToParty(@Header("Authorization") String auth);

    @POST("psp-api/party/invoiceData")
    Observable<MargInvoiceDataResponse> getInvoiceDataData(@Header("Authorization") String auth, @Body Object body);

    @POST("psp-api/party/invoiceData_pending")
    Observable<MargPendinginVoiceData> getPendingInvoiceData(@Header("Authorization") String auth, @Body Object body);

    @POST("psp-api/party/findTransactions")
    Observable<TransactionResponse> findTransactions(@Header("Authorization") String auth, @Body Object body);

    /**
     * getDistributer, getLastVPA, check_status, getCardChannel, getTicketResponse and
     * GetTicketComments all take their address from url, so any id or filter must already be in
     * the string the caller builds.
     */
    @GET
    Observable<TransactionDistributerResponse> getDistributer(@Header("Authorization") String auth, @Url String url);

    @GET
    Observable<GetLastVPAResponse> getLastVPA(@Header("Authorization") String auth, @Url String url);

    /**
     * Every pay call POSTs a caller-built body under psp-api/pay with the Authorization header;
     * only the answer type differs between them.
     */
    @POST("psp-api/pay/getNbChannels")
    Observable<NbChannelResponse> getNbChannels(@Header("Authorization") String auth, @Body Object body);

    @POST("psp-api/pay/walletOTP")
    Observable<WalletOtpResponse> walletOTP(@Header("Authorization") String auth, @Body Object body);

    @POST("psp-api/pay/validateWalletOTP")
    Observable<ValidateOtpResponse> ValidatewalletOTP(@Header("Authorization") String auth, @Body Object body);

    @POST("psp-api/pay/checkRates")
    Observable<CheckRatesResponse> checkWalletRates(@Header("Authorization") String auth, @Body Object body);

    @POST("psp-api/pay/fetchWalletBal")
    Observable<fetchWalletBalResponse> fetchWalletBal(@Header("Authorization") String auth, @Body Object body);

    @POST("psp-api/pay/payment")
    Observable<WalletPaymentResponse> Walletpayment(@Header("Authorization") String auth, @Body Object body);

    @POST("psp-api/pay/payment_paytm")
    Observable<WalletPaytmResponse> WalletPaytmpayment(@Header("Authorization") String auth, @Body Object body);

    @POST("psp-api/pay/payment_upi")
    Observable<OtherUpiResponse> UpiPaytmpayment(@Header("Authorization") String auth, @Body Object body);

    @POST("psp-api/pay/getTxnToken")
    Observable<TxnTokenResponse> getTxnToken(@Header("Authorization") String auth, @Body Object body);

    @POST("psp-api/pay/getCorporateCard")
    Observable<CorporateCardResponse> getCorporateCard(@Header("Authorization") String auth, @Body Object body);

    @GET
    Observable<PaymentCheckStatusResponse> check_status(@Header("Authorization") String auth, @Url String url);

    @GET
    Observable<CardChannelResponse> getCardChannel(@Header("Authorization") String auth, @Url String url);

    @GET("psp-api/pay/savedCards")
    Observable<SavedCardResponse> savedCards(@Header("Authorization") String auth);

    /**
     * Sits outside psp-api and sends no Authorization header, but the base URL still prefixes the
     * path.
     */
    @POST("ads/getAddImage")
    Observable<GetImageResponse> getAddImage(@Body Object body);

    /**
     * The issue list goes without a header, while the sub-issue list is sent with one.
     */
    @GET("psp-api/ticket/TicketIssueList")
    Observable<TicketIssueListResponse> getTicketIssueList();

    @GET("psp-api/ticket/TicketSubIssueList")
    Observable<TicketIssueSubList> getTicketSubIssueList(@Header("Authorization") String auth);

    @POST("psp-api/ticket/GetTickets")
    Observable<GetTicketResponse> GetTickets(@Header("Authorization") String auth, @Body Object body);

    @POST("psp-api/ticket/FilterPaged")
    Observable<GetTicketResponse> FilterPaged(@Header("Authorization") String auth, @Body Object body);

    @GET
    Observable<TicketResponse> getTicketResponse(@Header("Authorization") String auth, @Url String url);

    /**
     * Gson builds the ArrayList from the generic return type, which Retrofit keeps at runtime, so
     * no wrapper class is needed.
     */
    @GET
    Observable<ArrayList<FindTransactionsResponse>> GetTicketComments(@Header("Authorization") String auth, @Url String url);

    @Multipart
    @POST("psp-api/ticket/CreateTicket")
    Observable<CreateTicketResponse> CreateTicket(@Header("Authorization") String auth,
                                                  @Part("priority") RequestBody priority,
                                                  @Part("title") RequestBody title,
                                                  @Part("description") RequestBody description,
                                                  @Part("status") RequestBody status,
                                                  @Part("issueId") RequestBody issueId,
                                                  @Part("subIssueId") RequestBody subIssueId,
                                                  @Part("fileName") RequestBody fileName,
                                                  @Part("TxnRefId") RequestBody TxnRefId,
                                                  @Part("UserVPA") RequestBody UserVPA,
                                                  @Part MultipartBody.Part uploadFiles);

    /**
     * Same form encoding as CreateTicket and the same answer type, so its statusCode is read the
     * same way.
     */
    @Multipart
    @POST("psp-api/ticket/SaveTicketStatus")
    Observable<CreateTicketResponse> SaveTicketStatus(@Header("Authorization") String auth,
                                                      @Part("status") RequestBody status,
                                                      @Part("Comments") RequestBody Comments,
                                                      @Part("TicketId") RequestBody TicketId,
                                                      @Part("TicketNumber") RequestBody TicketNumber,
                                                      @Part("priority") RequestBody priority,
                                                      @Part("issueId") RequestBody issueId,
                                                      @Part("subIssueId") RequestBody subIssueId,
                                                      @Part MultipartBody.Part uploadFiles);
}
