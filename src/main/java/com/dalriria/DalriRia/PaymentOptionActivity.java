/*
 * Lets a payer settle the selected invoices passed in the intent by wallet, UPI ID, UPI app link,
 * net banking, a typed credit or debit card, or a saved card. Each option switches panels on one
 * screen and records its kind in paytm_type, and Pay Now branches on that value. Requests are
 * built from pendinglist and sent through serviceModel with a bearer token, and update handles
 * each typed response by starting the next request, dialog or screen. Card and net-banking
 * payments finish inside the Paytm native SDK, whose callbacks report the outcome. An
 * auto-scrolling image pager and the saved-card list load alongside.
 */
package com.dalriria.DalriRia;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bigkoo.pickerview.MyOptionsPickerView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.dalriria.Api.ServiceModel;
import com.dalriria.BaseActivityJava;
import com.dalriria.DalriRia.Interface.ISavedCardInterface;
import com.dalriria.DalriRia.Model.AddImageData;
import com.dalriria.DalriRia.Model.AddImageRequest;
import com.dalriria.DalriRia.Model.CardChannelResponse;
import com.dalriria.DalriRia.Model.CardTxnToken;
import com.dalriria.DalriRia.Model.CheckRatesResponse;
import com.dalriria.DalriRia.Model.CorporateCardRequest;
import com.dalriria.DalriRia.Model.CorporateCardResponse;
import com.dalriria.DalriRia.Model.GetImageResponse;
import com.dalriria.DalriRia.Model.GetLastVPAResponse;
import com.dalriria.DalriRia.Model.MargPendinginVoiceData;
import com.dalriria.DalriRia.Model.NbChannelRequest;
import com.dalriria.DalriRia.Model.NbChannelResponse;
import com.dalriria.DalriRia.Model.OtherUpiResponse;
import com.dalriria.DalriRia.Model.SavedCardModel;
import com.dalriria.DalriRia.Model.SavedCardResponse;
import com.dalriria.DalriRia.Model.TxnTokenRequest;
import com.dalriria.DalriRia.Model.TxnTokenResponse;
import com.dalriria.DalriRia.Model.ValidateOtpRequest;
import com.dalriria.DalriRia.Model.ValidateOtpResponse;
import com.dalriria.DalriRia.Model.WalletOtpRequest;
import com.dalriria.DalriRia.Model.WalletOtpResponse;
import com.dalriria.DalriRia.Model.WalletPaymentRequest;
import com.dalriria.DalriRia.Model.WalletPaymentResponse;
import com.dalriria.DalriRia.Model.WalletPaytmRequest;
import com.dalriria.DalriRia.Model.WalletPaytmResponse;
import com.dalriria.DalriRia.Model.fetchWalletBalResponse;
import com.dalriria.DalriRia.adapter.InVoicePaymentAdapter;
import com.dalriria.DalriRia.adapter.NbChannelAdapter;
import com.dalriria.DalriRia.adapter.SavedCardAdapter;
import com.dalriria.DalriRiaApp;
import com.dalriria.MyProgressDialog;
import com.dalriria.R;
import com.dalriria.Utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Observable;
import java.util.Timer;
import java.util.TimerTask;

import net.one97.paytm.nativesdk.PaytmSDK;
import net.one97.paytm.nativesdk.Utils.Server;
import net.one97.paytm.nativesdk.app.PaytmSDKCallbackListener;
import net.one97.paytm.nativesdk.dataSource.PaytmPaymentsUtilRepository;
import net.one97.paytm.nativesdk.dataSource.models.CardRequestModel;
import net.one97.paytm.nativesdk.dataSource.models.NetBankingRequestModel;
import net.one97.paytm.nativesdk.transcation.model.TransactionInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as three listeners at once. The SDK reports card and net-banking outcomes through the
 * PaytmSDKCallbackListener methods. onClick starts a net-banking token request for a tapped
 * position, and NbChannelAdapter is built with this activity. saved receives the choice made in
 * the saved-card list. Server responses arrive separately in update.
 */
public class PaymentOptionActivity extends BaseActivityJava implements PaytmSDKCallbackListener, View.OnClickListener, ISavedCardInterface {
    boolean mInitialization = false;
    LinearLayout ll_netBanking,ll_creditView,ll_wallet,ll_walletView,ll_DebitCard, ll_verifyUpi, ll_creditCard, ll_upiClick, ll_UPI,ll_Upi_id, ll_savedCard;
    TextView txt_dynamic,tv_bankOption,btn_other_upi;
    Button btn_sendOtp, btn_payNow, btn_verify;
    EditText ed_cardNumber, ed_cardHolderName, ed_cvv, et_mm, et_yy, et_UpiID, et_registeredNo, et_otp;
    ImageView iv_upiID, iv_back, iv_cardInfo,iv_inVoicedetails;
    ArrayList<NbChannelResponse.Data> nbList;
    RecyclerView recyclerview_np,rv_invoice;
    NbChannelAdapter nbChannelAdapter;
    InVoicePaymentAdapter inVoicePaymentAdapter;
    /**
     * Page the ad timer moves to on its next tick; the timer task adds one each tick and resets it
     * to 0 after showing the last page.
     */
    int current_index = 0;

    private ScreenSlidePagerAdapter slidePagerAdapter;
    private ViewPager pager;
    private TextView[] dots;
    RelativeLayout rel_pager;
    private TextView tv_titleName,tv_titleName2 ,tv_invoice;
    private LinearLayout ll_dots;
    CardView cv_invoice;
    /**
     * Last page reported by onPageSelected; it only picks which dot to highlight.
     */
    int mSelectedPosition;
    private Timer timer;
    private TimerTask timerTask;
    ServiceModel serviceModel = new ServiceModel();
    private Dialog myProgressDialog;
    private ScrollView scrollView_payment;
    int MerchantId;
    int PartyID;
    String payerName;
    /**
     * Invoice rows for the wallet OTP and rate-check requests. Unlike the five lists below, it is
     * filled once in onCreate and never rebuilt. Each of the others is cleared and refilled from
     * pendinglist by the method that sends its request.
     */
    ArrayList<WalletOtpRequest.Invoices> inVoiceData;
    ArrayList<WalletPaymentRequest.Invoices> inPaymentVoiceData;
    ArrayList<WalletPaytmRequest.Invoices> inPaytmVoiceData;
    ArrayList<TxnTokenRequest.Invoices> inPaymentTokenRequest;
    ArrayList<CardTxnToken.Invoices> inPaymentCardRequest;
    ArrayList<CorporateCardRequest.Invoices> inCorporateCardRequest;
    /**
     * Invoices passed in the intent under pendingList; every request includes only the entries
     * whose getInVoicestatus() is true.
     */
    ArrayList<MargPendinginVoiceData.Data> pendinglist;
    /**
     * wallet_otp keeps the OTP that passed validation, so fetchWalletBal can run again from
     * onResume after a top-up.
     */
    String wallet_otp, Name;
    /**
     * amount is the whole-number total of the selected invoices, built in onCreate, and is the
     * base of every request and fee calculation.
     */
    int amount, count = 0;
    /**
     * Amount the SDK card payment or the wallet debit actually charges: amount plus the charge and
     * tax from a fee dialog, or amount itself when the server reports no convenience charge.
     */
    double finalNet_payable_amt;
    private ArrayList<String> image_urls = new ArrayList<>();
    private ArrayList<String> image_ids = new ArrayList<>();
    private ArrayList<Bitmap> bitmapArrayList = new ArrayList<>();
    /**
     * otp_status tracks the wallet OTP step, and only its value walletOtp changes what the send
     * button does. wallet_token and refId come from the OTP response and are reused by the later
     * wallet and UPI requests. Bank_code is the chosen net-banking channel. paytm_type names the
     * selected option: wallet, netBanking, Card, Upi, SavedCard or empty.
     */
    private String otp_status = "", wallet_token = "", refId = "", Bank_code = "", paytm_type = "";
    private PaytmSDK paytmSDK;
    private PaytmPaymentsUtilRepository paytmPaymentsUtilRepository;
    /**
     * True while the invoice detail card is open; almost every tap elsewhere closes the card and
     * clears this flag.
     */
    private Boolean inVoice_status = false;
    /**
     * Card kind passed to the SDK for a typed card, CREDIT_CARD or DEBIT_CARD, set by the two card
     * options.
     */
    String card_name = "";
    /**
     * card_type holds the channel the server returned for the typed number. It is shown in
     * tv_cardType, sent as the channel code, and emptied when the number field is cleared.
     */
    private String cardtype, card_type = "";
    private int total = 0;
    /**
     * Product code sent with card requests: CC or DC, set by the card options or derived from a
     * saved card's type.
     */
    private String card_info = "";
    /**
     * Set true only by the Add Money button of the low-balance alert. While it is true, each
     * onResume fetches the wallet balance again after its delay. Leaving through the alert's
     * cancel, the option list or a fee dialog's cancel clears it.
     */
    private boolean paytm_status = false;
    /**
     * Saved card picked through saved(), carrying the CVV the user typed. The saved-card branches
     * of checkCorporateCard, SavedCardTxnToken and goForNewCardTransaction read it.
     */
    SavedCardModel savedCardModel_new;
    private int advanceAmount = 0;

    /**
     * Binds views, reads the intent, wires every listener, totals the selected invoices into
     * amount, then requests the last UPI ID and the saved cards. View lookups must come before the
     * listeners that use them. pendinglist must be read before the adapter and the totalling loop,
     * which call size() on it.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_payment_option);
        pager = findViewById(R.id.pager_advertisement);
        rel_pager = findViewById(R.id.rel_pager);
        ll_dots = findViewById(R.id.ll_dots);
        tv_titleName = findViewById(R.id.tv_titleName);
        tv_titleName2 = findViewById(R.id.tv_titleName2);
        tv_bankOption = findViewById(R.id.tv_bankOption);
        rv_invoice = findViewById(R.id.rv_invoice);
        cv_invoice = findViewById(R.id.cv_invoice);
        iv_inVoicedetails = findViewById(R.id.iv_inVoicedetails);
        recyclerview_np = findViewById(R.id.recyclerview_np);
        ll_netBanking = findViewById(R.id.ll_netBanking);
        ll_creditView = findViewById(R.id.ll_creditView);
        ll_creditCard = findViewById(R.id.ll_creditCard);
        ll_UPI = findViewById(R.id.ll_UPI);
        ll_Upi_id = findViewById(R.id.ll_Upi_id);
        ll_verifyUpi = findViewById(R.id.ll_verifyUpi);
        ll_upiClick = findViewById(R.id.ll_upiClick);
        ll_wallet = findViewById(R.id.ll_wallet);
        ll_walletView = findViewById(R.id.ll_walletView);
        ll_DebitCard = findViewById(R.id.ll_DebitCard);
        btn_sendOtp = findViewById(R.id.btn_sendOtp);
        btn_payNow = findViewById(R.id.btn_payNow);
        btn_verify = findViewById(R.id.btn_verify);
        et_registeredNo = findViewById(R.id.et_registeredNo);
        et_UpiID = findViewById(R.id.et_UpiID);
        et_otp = findViewById(R.id.et_otp);
        txt_dynamic = findViewById(R.id.txt_dynamic);
        btn_other_upi = findViewById(R.id.btn_other_upi);
        iv_upiID = findViewById(R.id.iv_upiID);
        iv_cardInfo = findViewById(R.id.iv_cardInfo);
        ll_savedCard = findViewById(R.id.ll_savedCard);
        scrollView_payment = findViewById(R.id.scrollView_payment);
        // Created before SavedCardData runs, because the SavedCardResponse branch of update
        // appends to this list without creating it.
        savedCardModelsList = new ArrayList<>();
        tv_cardType = findViewById(R.id.tv_cardType);
        rc_savedCard=findViewById(R.id.rc_savedCard);
        ll_cardSaved=findViewById(R.id.ll_cardSaved);
        iv_checkSave=findViewById(R.id.iv_checkSave);
        // One progress dialog shared by the requests that show it. The response branches in update
        // dismiss it, and so does the final else for any response it does not handle.
        myProgressDialog = new MyProgressDialog().progressDialog(this);

        // Three separate vertical layout managers, because a RecyclerView cannot share its
        // LayoutManager: bank channels, invoice rows and saved cards.
        LinearLayoutManager manager=new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerview_np.setLayoutManager(manager);

        LinearLayoutManager manager_2=new LinearLayoutManager(this);
        manager_2.setOrientation(RecyclerView.VERTICAL);
        rv_invoice.setLayoutManager(manager_2);

        LinearLayoutManager manager_3=new LinearLayoutManager(this);
        manager_3.setOrientation(RecyclerView.VERTICAL);
        rc_savedCard.setLayoutManager(manager_3);

        nbList = new ArrayList<>();
        inVoiceData = new ArrayList<>();
        inPaymentVoiceData = new ArrayList<>();
        inPaytmVoiceData = new ArrayList<>();
        inPaymentTokenRequest = new ArrayList<>();
        inPaymentCardRequest = new ArrayList<>();
        inCorporateCardRequest = new ArrayList<>();
        iv_back = findViewById(R.id.iv_back);
        pendinglist = new ArrayList<>();
        tv_invoice=findViewById(R.id.tv_invoice);
        ed_cardNumber = findViewById(R.id.ed_cardNumber);
        ed_cardHolderName = findViewById(R.id.ed_cardHolderName);
        ed_cvv = findViewById(R.id.ed_cvv);
        et_mm = findViewById(R.id.et_mm);
        et_yy = findViewById(R.id.et_yy);
        // Name is the payee shown after Pay to, and payerName is sent as the payer on every
        // request. Both ids default to 0 when absent. pendingList must be present, since later
        // code calls size() on it.
        Name = getIntent().getStringExtra("Name");
        payerName = getIntent().getStringExtra("payerName");
        MerchantId = getIntent().getIntExtra("MerchantId", 0);
        PartyID = getIntent().getIntExtra("PartyID", 0);
        pendinglist = (ArrayList<MargPendinginVoiceData.Data>) getIntent().getSerializableExtra("pendingList");

        txt_month = findViewById(R.id.txt_month);
        txt_year = findViewById(R.id.txt_year);
        vMasker = findViewById(R.id.vMasker);
        {
            //选择月份
            monthPicker = new MyOptionsPickerView<String>(this);
            // Month items are zero-padded two-character strings, so goForNewCardTransaction builds
            // the expiry as two month digits, a slash and the chosen year.
            final ArrayList<String> monthItems = new ArrayList<>();
            monthItems.add("01");
            monthItems.add("02");
            monthItems.add("03");
            monthItems.add("04");
            monthItems.add("05");
            monthItems.add("06");
            monthItems.add("07");
            monthItems.add("08");
            monthItems.add("09");
            monthItems.add("10");
            monthItems.add("11");
            monthItems.add("12");
            monthPicker.setPicker(monthItems);
            monthPicker.setTitle("Select Month");
            monthPicker.setCyclic(false);
            // Index 0 is preselected on the wheel. txt_month keeps its MM placeholder until the
            // user confirms a choice, and the pay button's expiry-month check relies on that
            // placeholder.
            monthPicker.setSelectOptions(0);
            monthPicker.setOnoptionsSelectListener(new MyOptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3) {
                    // options1 indexes monthItems, so index 2 writes 03 into txt_month; vMasker is
                    // hidden again.
                    txt_month.setText(monthItems.get(options1));
                    vMasker.setVisibility(View.GONE);
                }
            });
            txt_month.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.hideKeyboard(PaymentOptionActivity.this,ed_cardNumber);
                    monthPicker.show();
                }
            });
        }

        {
            //年
            yearPicker = new MyOptionsPickerView<String>(this);
            final ArrayList<String> yearItems = new ArrayList<>();
            // Builds eleven year choices from the current two-digit year: if SimpleDateFormat
            // yields a yy of Y, the items are Y through Y+10, each written with String.valueOf.
            Date date = Calendar.getInstance().getTime();
            DateFormat dateFormat = new SimpleDateFormat("yy");
            String date_yy = dateFormat.format(date);
            int year = Integer.parseInt(date_yy);
            for (int i = 0; i <= 10; i++) {
                yearItems.add(String.valueOf(year + i));
            }
            yearPicker.setPicker(yearItems);
            yearPicker.setTitle("Select Year");
            yearPicker.setCyclic(false);
            yearPicker.setSelectOptions(0);
            yearPicker.setOnoptionsSelectListener(new MyOptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3) {
                    txt_year.setText(yearItems.get(options1));
                    vMasker.setVisibility(View.GONE);
                }
            });

            txt_year.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.hideKeyboard(PaymentOptionActivity.this,ed_cardNumber);
                    yearPicker.show();
                }
            });
        }
        // Toggles saved_status and its check image. goForNewCardTransaction passes saved_status as
        // the last argument of the typed-card CardRequestModel. Saved-card payments always pass
        // true there.
        ll_cardSaved.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(saved_status==true){
                    iv_checkSave.setImageResource(R.drawable.uncheck);
                    saved_status=false;
                }else {
                    saved_status=true;
                    iv_checkSave.setImageResource(R.drawable.check_pay);
                }

            }
        });
        // Opens or closes the invoice card and swaps the icon between the more and close images.
        // inVoice_status is kept in step so the other listeners know whether to close the card.
        iv_inVoicedetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inVoice_status) {
                    cv_invoice.setVisibility(View.GONE);
                    inVoice_status = false;
                    iv_inVoicedetails.setImageResource(R.drawable.more_ic);
                } else {
                    cv_invoice.setVisibility(View.VISIBLE);
                    inVoice_status = true;
                    iv_inVoicedetails.setImageResource(R.drawable.cros);

                }
                // getCurrentFocus() is null when no view holds focus; the catch absorbs the
                // resulting NullPointerException after the toggle has already happened.
                try {
                    InputMethodManager inputManager = (InputMethodManager)
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        iv_cardInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CardDialog();
            }
        });
        // Formats the card number in groups of four separated by spaces. It starts a channel
        // lookup once the text reaches 19 characters, which is 16 digits plus three spaces.
        ed_cardNumber.addTextChangedListener(new TextWatcher() {
            private static final char space = ' ';

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Remove spacing char
                if (s.length() > 0 && (s.length() % 5) == 0) {
                    final char c = s.charAt(s.length() - 1);
                    if (space == c) {
                        s.delete(s.length() - 1, s.length());
                    }
                }
                // Insert char where needed.
                if (s.length() > 0 && (s.length() % 5) == 0) {
                    char c = s.charAt(s.length() - 1);
                    // Only if its a digit where there should be a space we insert a space
                    if (Character.isDigit(c) && TextUtils.split(s.toString(), String.valueOf(space)).length <= 3) {
                        s.insert(s.length() - 1, String.valueOf(space));
                    }
                }
                // At 19 characters the spaces are stripped and the 16 digits go to getCardChannel,
                // whose response fills card_type. Other lengths never start the lookup; a 15-digit
                // number formats to 18 characters.
                if (ed_cardNumber.getText().toString().length() == 19) {
                    String card_number = ed_cardNumber.getText().toString().replaceAll("\\s+", "");
                    getCardChannel(card_number);

                }
                // Clearing the field drops the detected channel, so the next number is looked up
                // from scratch. The card options clear the field this way when they reset it.
                if (ed_cardNumber.getText().toString().length() == 0) {

                    tv_cardType.setVisibility(View.GONE);
                    card_type = "";
                    tv_cardType.setText(card_type);
                }
            }
        });
        // Moves focus to the year box once two month digits are typed; the year box passes focus
        // on to the CVV the same way.
        et_mm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (et_mm.getText().toString().length() == 2) {
                    et_yy.requestFocus();
                }
            }
        });
        et_yy.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (et_yy.getText().toString().length() == 2) {
                    ed_cvv.requestFocus();
                }

            }
        });

        // Wallet option: shows the phone panel with only the send button, sets paytm_type to
        // wallet and clears any earlier number. The wallet flow then runs send OTP, verify OTP,
        // fetch balance, and finally Pay Now.
        ll_wallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cv_invoice.setVisibility(View.GONE);
                iv_inVoicedetails.setImageResource(R.drawable.more_ic);
                inVoice_status = false;
                paytm_type = "wallet";
                tv_bankOption.setVisibility(View.VISIBLE);
                btn_sendOtp.setVisibility(View.VISIBLE);
                btn_payNow.setVisibility(View.GONE);
                ll_walletView.setVisibility(View.VISIBLE);
                ll_creditView.setVisibility(View.GONE);
                ll_UPI.setVisibility(View.GONE);
                scrollView_payment.setVisibility(View.GONE);
                recyclerview_np.setVisibility(View.GONE);
                et_registeredNo.setText("");

            }
        });
        // Tapping the saved-card block only closes the invoice card. A card is chosen through
        // saved(), which sets paytm_type to SavedCard.
        ll_savedCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cv_invoice.setVisibility(View.GONE);
                iv_inVoicedetails.setImageResource(R.drawable.more_ic);
                inVoice_status = false;


            }
        });
        ll_walletView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cv_invoice.setVisibility(View.GONE);
                iv_inVoicedetails.setImageResource(R.drawable.more_ic);
                inVoice_status = false;


            }
        });
        // The input fields' touch listeners close the invoice card and return false. The touch is
        // not consumed, so the field still takes focus and opens the keyboard.
        et_registeredNo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                cv_invoice.setVisibility(View.GONE);
                iv_inVoicedetails.setImageResource(R.drawable.more_ic);
                inVoice_status = false;

                return false;
            }
        });
        ll_UPI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cv_invoice.setVisibility(View.GONE);
                iv_inVoicedetails.setImageResource(R.drawable.more_ic);
                inVoice_status = false;


            }
        });
        et_UpiID.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                cv_invoice.setVisibility(View.GONE);
                iv_inVoicedetails.setImageResource(R.drawable.more_ic);
                inVoice_status = false;


                return false;
            }
        });
        ll_creditView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cv_invoice.setVisibility(View.GONE);
                iv_inVoicedetails.setImageResource(R.drawable.more_ic);
                inVoice_status = false;


            }
        });


        ed_cardNumber.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                cv_invoice.setVisibility(View.GONE);
                iv_inVoicedetails.setImageResource(R.drawable.more_ic);
                inVoice_status = false;


                return false;
            }
        });
        et_mm.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                cv_invoice.setVisibility(View.GONE);
                iv_inVoicedetails.setImageResource(R.drawable.more_ic);
                inVoice_status = false;

                return false;
            }
        });
        et_yy.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                cv_invoice.setVisibility(View.GONE);
                iv_inVoicedetails.setImageResource(R.drawable.more_ic);
                inVoice_status = false;


                return false;
            }
        });
        ed_cvv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                cv_invoice.setVisibility(View.GONE);
                iv_inVoicedetails.setImageResource(R.drawable.more_ic);
                inVoice_status = false;


                return false;
            }
        });
        txt_month.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                cv_invoice.setVisibility(View.GONE);
                iv_inVoicedetails.setImageResource(R.drawable.more_ic);
                inVoice_status = false;


                return false;
            }
        });
        txt_year.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                cv_invoice.setVisibility(View.GONE);
                iv_inVoicedetails.setImageResource(R.drawable.more_ic);
                inVoice_status = false;


                return false;
            }
        });

        // Net banking: loads the bank list from the server. Payment starts when a bank row is
        // tapped (onClick), not from Pay Now, which has no netBanking branch.
        ll_netBanking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cv_invoice.setVisibility(View.GONE);
                iv_inVoicedetails.setImageResource(R.drawable.more_ic);
                inVoice_status = false;
                paytm_type = "netBanking";
                tv_bankOption.setVisibility(View.VISIBLE);
                NBDetails();
            }
        });
        // Credit card option: clears every card field and restores the expiry placeholders that
        // the pay button checks. It sets card_name and card_info for a credit card. Clearing
        // ed_cardNumber also resets card_type through the text watcher.
        ll_creditCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cv_invoice.setVisibility(View.GONE);
                iv_inVoicedetails.setImageResource(R.drawable.more_ic);
                inVoice_status = false;
                ed_cardNumber.setText("");
                ed_cardHolderName.setText("");
                et_mm.setText("");
                et_yy.setText("");
                ed_cvv.setText("");
                txt_month.setText("MM");
                txt_year.setText("YY");
                paytm_type = "Card";
                card_name = "CREDIT_CARD";
                card_info = "CC";

                tv_bankOption.setVisibility(View.VISIBLE);
                ll_creditView.setVisibility(View.VISIBLE);
                ll_UPI.setVisibility(View.GONE);
                scrollView_payment.setVisibility(View.GONE);
                recyclerview_np.setVisibility(View.GONE);
                ll_walletView.setVisibility(View.GONE);
            }
        });

        // Debit card option: the same reset as the credit card option, with DEBIT_CARD and DC.
        ll_DebitCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ed_cardNumber.setText("");
                ed_cardHolderName.setText("");
                et_mm.setText("");
                et_yy.setText("");
                ed_cvv.setText("");
                txt_month.setText("MM");
                txt_year.setText("YY");
                cv_invoice.setVisibility(View.GONE);
                iv_inVoicedetails.setImageResource(R.drawable.more_ic);
                inVoice_status = false;
                paytm_type = "Card";
                card_name = "DEBIT_CARD";
                card_info = "DC";
                tv_bankOption.setVisibility(View.VISIBLE);
                ll_creditView.setVisibility(View.VISIBLE);
                ll_UPI.setVisibility(View.GONE);
                scrollView_payment.setVisibility(View.GONE);
                recyclerview_np.setVisibility(View.GONE);
                ll_walletView.setVisibility(View.GONE);
            }
        });
        // UPI option: marks the UPI ID radio and shows the VPA entry, which getLastVpA may already
        // have filled with the party's previous VPA.
        ll_upiClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cv_invoice.setVisibility(View.GONE);
                iv_inVoicedetails.setImageResource(R.drawable.more_ic);
                inVoice_status = false;
                iv_upiID.setImageResource(R.drawable.radio_blue);
                ll_verifyUpi.setVisibility(View.VISIBLE);
                paytm_type = "Upi";
                tv_bankOption.setVisibility(View.VISIBLE);
                ll_UPI.setVisibility(View.VISIBLE);
                scrollView_payment.setVisibility(View.GONE);
                ll_creditView.setVisibility(View.GONE);
                recyclerview_np.setVisibility(View.GONE);
                ll_walletView.setVisibility(View.GONE);

            }
        });

        // The way back from any option panel to the option list. It restores the phone prompt,
        // resets the OTP step and button label, clears paytm_status and empties paytm_type, so Pay
        // Now asks the user to choose an option again.
        tv_bankOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cv_invoice.setVisibility(View.GONE);
                iv_inVoicedetails.setImageResource(R.drawable.more_ic);
                inVoice_status = false;
                txt_dynamic.setText("Enter your phone number registered with Paytm.");
                et_otp.setVisibility(View.GONE);
                et_registeredNo.setVisibility(View.VISIBLE);

                tv_bankOption.setVisibility(View.GONE);
                scrollView_payment.setVisibility(View.VISIBLE);
                ll_UPI.setVisibility(View.GONE);
                ll_creditView.setVisibility(View.GONE);
                recyclerview_np.setVisibility(View.GONE);
                ll_walletView.setVisibility(View.GONE);
                btn_payNow.setVisibility(View.VISIBLE);
                btn_sendOtp.setVisibility(View.GONE);
                btn_sendOtp.setText("Send OTP");
                otp_status = "";
                paytm_status = false;
                paytm_type="";
            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Only marks the radio and shows the VPA entry; paytm_type is set by ll_upiClick, not
        // here.
        ll_Upi_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_upiID.setImageResource(R.drawable.radio_blue);
                ll_verifyUpi.setVisibility(View.VISIBLE);

            }
        });

        // One button serves both OTP steps. Before an OTP is sent it requests one for the typed
        // number. Once otp_status is walletOtp, it validates the typed OTP instead.
        btn_sendOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    if (otp_status.equalsIgnoreCase("walletOtp")) {

                        if (et_otp.getText().toString().length() > 0) {
                            ValidatewalletOTP();
                        } else {
                            Utils.showToastUtilShort(PaymentOptionActivity.this, "Please enter a valid OTP");
                        }
                    } else {
                        // Numbers shorter than 10 characters get a toast. Longer input passes as
                        // typed.
                        if (et_registeredNo.getText().length() != 0 && et_registeredNo.getText().length() >= 10) {

                            WalletOtp();
                        } else {
                            Utils.showToastUtilShort(PaymentOptionActivity.this, "Please enter a valid mobile number");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // Routes Pay Now by paytm_type to the wallet rate check, card validation and then the
        // charge check, a VPA payment, or the saved card's charge check. Typed and saved cards
        // both go first to checkCorporateCard, whose response decides whether a fee dialog appears
        // before the token request.
        btn_payNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    if (paytm_type.equalsIgnoreCase("wallet")) {
                        if (et_registeredNo.getText().length() != 0 && et_registeredNo.getText().length() >= 10) {

                            checkWalletRates();
                        } else {
                            Utils.showToastUtilShort(PaymentOptionActivity.this, "Please enter a valid mobile number");
                        }
                    } else if (paytm_type.equalsIgnoreCase("Card")) {
                        // The length counts the inserted spaces, so 12 characters means ten digits
                        // and two spaces. Checks run in order and only the first failing one shows
                        // its toast. The month and year tests compare against the MM and YY
                        // placeholders that the pickers overwrite.
                        if (ed_cardNumber.getText().toString().length() < 12) {
                            Utils.showToastUtilShort(PaymentOptionActivity.this, "Please enter valid card number");
                        } else if (TextUtils.isEmpty(ed_cardHolderName.getText().toString())) {
                            Utils.showToastUtilShort(PaymentOptionActivity.this, "Please enter card holder name");
                        } else if (ed_cardNumber.getText().toString().length() <= 0 || ed_cvv.getText().toString().length() <= 0) {

                            Utils.showToastUtilShort(PaymentOptionActivity.this, "Please fill the Card Details");

                        } else if (txt_month.getText().toString().equalsIgnoreCase("MM")) {
                            Utils.showToastUtilShort(PaymentOptionActivity.this, "Please select the expiry month");

                        } else if (txt_year.getText().toString().equalsIgnoreCase("YY")) {
                            Utils.showToastUtilShort(PaymentOptionActivity.this, "Please select the expiry year");

                        } else if (ed_cvv.getText().toString().equalsIgnoreCase("YY")) {
                            Utils.showToastUtilShort(PaymentOptionActivity.this, "Please enter the CVV");

                        } else {

                          checkCorporateCard();
                        }

                    } else if (paytm_type.equalsIgnoreCase("Upi")) {
                        if (et_UpiID.getText().toString().length() > 0) {


                            UpiPayment();
                        } else {
                            Utils.showToastUtilShort(PaymentOptionActivity.this, "Please enter a valid UPI ID");
                        }
                    }else if (paytm_type.equalsIgnoreCase("SavedCard")){


                            // A saved card gets no field checks here; saved() has already stored
                            // its CVV.
                            checkCorporateCard();

                    } else {
                        // Reached when paytm_type is empty or netBanking.
                        Utils.showToastUtilShort(PaymentOptionActivity.this, "Please select any payment option");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Pays through a UPI app: the server returns a deep link, and update opens it.
        btn_other_upi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OtherUpiPayment();
            }
        });

        // The adapter gets the same pendinglist that the request builders read, so the rows shown
        // and the rows billed come from one list.
        inVoicePaymentAdapter = new InVoicePaymentAdapter(PaymentOptionActivity.this, pendinglist);
        rv_invoice.setAdapter(inVoicePaymentAdapter);

        // Totals the selected invoices. getPayAmount().intValue() drops the fraction before
        // rounding, so pay amounts 100.75 and 50.50 add 100 and 50, giving amount 150.
        for (int i = 0; i < pendinglist.size(); i++) {
            if (pendinglist.get(i).getInVoicestatus()) {
                WalletOtpRequest.Invoices invoices = new WalletOtpRequest.Invoices();
                invoices.setInvoiceId(pendinglist.get(i).getInvoiceId());
                invoices.setBalance(Math.round(Float.parseFloat("" + pendinglist.get(i).getBalance())));
                invoices.setDueDate(pendinglist.get(i).getDueDate());
                invoices.setInvoiceAmount(Math.round(Float.parseFloat("" + pendinglist.get(i).getInvoiceAmount())));
                invoices.setInvoiceDate(pendinglist.get(i).getInvoiceDate());
                invoices.setInvoiceNumber(pendinglist.get(i).getInvoiceNumber());
                invoices.setChecked(true);
                invoices.setItemIndex(0);
                invoices.setPaidAmount(pendinglist.get(i).getPaidAmount());
                invoices.setPayAmount(pendinglist.get(i).getPayAmount());
                total=Math.round(pendinglist.get(i).getPayAmount().intValue());
                amount =amount+total;

                inVoiceData.add(invoices);
            }
        }

        tv_titleName.setText("Pay to : " + Name);
        tv_titleName2.setText(payerName);
        // Shows the whole-number total with a currency sign.
        tv_invoice.setText("\u20B9 "+amount);
        // These three calls run once per screen open. The pattern list is built, the last VPA is
        // requested, and the saved-card request shows the progress dialog until SavedCardResponse
        // arrives.
        listOfPattern();
       getLastVpA();

        SavedCardData();
    }

    /**
     * Decodes the Base64 strings in addImageList into bitmapArrayList on a background thread, then
     * builds the pager on the UI thread. It does nothing when the list is empty, so the pager
     * stays hidden.
     */
    public void setUpViewPager() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                if (addImageList.size() > 0) {
                    mInitialization = true;
                    image_urls.clear();
                    image_ids.clear();
                    bitmapArrayList.clear();

                    for (int i = 0; i < addImageList.size(); i++) {

                        // BitmapFactory.decodeByteArray returns null for bytes it cannot decode.
                        // That null is still added, which keeps bitmap positions aligned with
                        // addImageList.
                        byte[] decodedString = Base64.decode(addImageList.get(i), Base64.DEFAULT);
                        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                        bitmapArrayList.add(decodedByte);

                    }

                    // Views may only be touched on the UI thread, so setDataPager is posted there
                    // after decoding. getTotalImageCount reads addImageList, not the decoded
                    // bitmaps.
                    PaymentOptionActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getTotalImageCount() > 0) {


                                setDataPager();
                            }
                        }
                    });
                }
            }
        };
        thread.start();
    }

    private int getTotalImageCount() {
        return addImageList.size();
    }

    /**
     * Installs the adapter and reveals the pager when bitmaps exist. It tracks page changes for
     * the dots and starts a timer that advances the page every 4 seconds, after a first 4-second
     * delay.
     */
    private void setDataPager() {
        slidePagerAdapter = new ScreenSlidePagerAdapter(bitmapArrayList);
        pager.setAdapter(slidePagerAdapter);

        if (bitmapArrayList != null) {
            if (bitmapArrayList.size() > 0) {
                rel_pager.setVisibility(View.VISIBLE);
            }
        }
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                mSelectedPosition = position;

                // dots stays null until addBottomDots runs with status true, which first happens
                // on the timer's first tick. A swipe before then fails inside addBottomDots, and
                // this catch absorbs it.
                try {
                    addBottomDots(mSelectedPosition, false);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        // Trace with three images. Index 0 scrolls to page 0 and rebuilds the dots; index 1
        // scrolls smoothly and recolours them. Index 2 is the last, so the pager jumps there
        // without animation, rebuilds the dots and sets the index back to 0. The next tick then
        // scrolls smoothly back to the first page.
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // A TimerTask runs on the Timer's own thread, so every pager and dot change is
                // posted with runOnUiThread. This index test reads the value the previous posted
                // runnable left.
                if (current_index == bitmapArrayList.size() - 1) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pager.setCurrentItem(current_index, false);
                            addBottomDots(current_index, true);
                            current_index = 0;
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pager.setCurrentItem(current_index, true);
                            if (current_index == 0) {
                                addBottomDots(current_index, true);
                            } else {
                                addBottomDots(current_index, false);
                            }

                            current_index = current_index + 1;
                        }
                    });

                }
            }
        };
        timer = new Timer();
        // Each setDataPager call makes a new Timer; onDestroy cancels the one held in timer.
        timer.schedule(timerTask, 4000, 4000);
    }

    /**
     * Starts net banking for the tapped bank. The view must carry its list position as an Integer
     * under the R.string.key_pos tag; a missing tag throws when it is unboxed.
     */
    @Override
    public void onClick(View view) {
        int pos = (int) view.getTag(R.string.key_pos);
        NBTxnToken(pos);

    }

    /**
     * With status true, replaces all dots with one per bitmap in the base colour and gives the
     * current page the highlight colour. With status false, recolours the existing dots in place,
     * which needs an earlier status-true call.
     */
    private void addBottomDots(int currentPage, boolean status) {
        if (status == true) {
            dots = new TextView[bitmapArrayList.size()];
            ll_dots.removeAllViews();
            for (int i = 0; i < bitmapArrayList.size(); i++) {
                dots[i] = new TextView(this);
                dots[i].setText(Html.fromHtml("&#8226;"));
                dots[i].setTextSize(35);
                dots[i].setTextColor(Color.parseColor("#07b3c4"));
                ll_dots.addView(dots[i]);
            }
            // highlight the current dot
            if (dots.length > currentPage)
                dots[currentPage].setTextColor(Color.parseColor("#999999"));

        } else {
            // The current page's dot is taken from ll_dots rather than from the dots array; after
            // a rebuild both hold the same views.
            for (int i = 0; i < bitmapArrayList.size(); i++) {
                if (i == currentPage) {
                    TextView textView = (TextView) ll_dots.getChildAt(currentPage);
                    textView.setTextColor(Color.parseColor("#999999"));
                } else {
                    dots[i].setTextColor(Color.parseColor("#07b3c4"));

                }

            }
            // Repeats the highlight for currentPage. If ll_dots has no child at that index, the
            // catch absorbs the null dereference.
            try {
                TextView textView = (TextView) ll_dots.getChildAt(currentPage);
                textView.setTextColor(Color.parseColor("#999999"));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Sends the typed OTP with the wallet_token and refId from the earlier OTP response; the
     * ValidateOtpResponse branch of update carries the flow on.
     */
    private void ValidatewalletOTP() {
        myProgressDialog.show();
        // Every request builds its authorization value the same way: Bearer followed by the stored
        // marg_pay_token preference.
        String token = "Bearer " + DalriRiaApp.getPreferences("marg_pay_token", "");
        ValidateOtpRequest validateOtpRequest = new ValidateOtpRequest();

        validateOtpRequest.setOtp(et_otp.getText().toString());
        validateOtpRequest.setReceivedOTP(true);
        validateOtpRequest.setRefId(refId);
        validateOtpRequest.setToken(wallet_token);

        serviceModel.doDalriRiaRequest(validateOtpRequest, "ValidatewalletOTP", token);
    }

    /**
     * Asks for the wallet balance using the validated OTP and the session ids. It runs after
     * validation and again from onResume after a top-up. It does not show the progress dialog,
     * although its response branch dismisses it.
     */
    private void fetchWalletBal(String oTp) {
        String token = "Bearer " + DalriRiaApp.getPreferences("marg_pay_token", "");
        ValidateOtpRequest validateOtpRequest = new ValidateOtpRequest();

        validateOtpRequest.setOtp(oTp);
        validateOtpRequest.setReceivedOTP(true);
        validateOtpRequest.setRefId(refId);
        validateOtpRequest.setToken(wallet_token);

        serviceModel.doDalriRiaRequest(validateOtpRequest, "fetchWalletBal", token);
    }

    //UpiPayment
    private void UpiPayment() {
        // Pays by the typed UPI ID. It rebuilds inPaymentVoiceData from the currently selected
        // invoices and sends the whole-number amount with mode UPI under tag payment. The
        // WalletPaymentResponse branch then opens PaymentStatusActivity with the returned
        // reference.
        int discount = 0;

        inPaymentVoiceData.clear();
        for (int i = 0; i < pendinglist.size(); i++) {
            if (pendinglist.get(i).getInVoicestatus()) {
                WalletPaymentRequest.Invoices invoices = new WalletPaymentRequest.Invoices();
                invoices.setInvoiceId(pendinglist.get(i).getInvoiceId());
                invoices.setBalance(Math.round(Float.parseFloat("" + pendinglist.get(i).getBalance())));
                invoices.setDueDate(pendinglist.get(i).getDueDate());
                invoices.setInvoiceAmount(Math.round(Float.parseFloat("" + pendinglist.get(i).getInvoiceAmount())));
                invoices.setInvoiceDate(pendinglist.get(i).getInvoiceDate());
                invoices.setInvoiceNumber(pendinglist.get(i).getInvoiceNumber());
                invoices.setChecked(true);
                invoices.setItemIndex(0);
                invoices.setPaidAmount(pendinglist.get(i).getPaidAmount());
                invoices.setPayAmount(pendinglist.get(i).getPayAmount());

                inPaymentVoiceData.add(invoices);
            }
        }
        WalletPaymentRequest walletPaymentRequest = new WalletPaymentRequest();
        walletPaymentRequest.setAmount(amount);

        walletPaymentRequest.setCallBackUrl("");
        walletPaymentRequest.setCustomerId("MARG");
        walletPaymentRequest.setDiscount(discount);
        walletPaymentRequest.setFailureUrl("");
        walletPaymentRequest.setInvoices(inPaymentVoiceData);
        walletPaymentRequest.setMerchant(null);
        walletPaymentRequest.setMode("UPI");
        walletPaymentRequest.setPartyId(PartyID);
        walletPaymentRequest.setPayeeMerchantId(MerchantId);
        walletPaymentRequest.setPayerName(payerName);
        walletPaymentRequest.setPayerVPA(et_UpiID.getText().toString());
        walletPaymentRequest.setProduct("UPI");
        walletPaymentRequest.setRemarks("");
        walletPaymentRequest.setSuccessUrl("");
        walletPaymentRequest.setToken(wallet_token);
        walletPaymentRequest.setTrRefId(refId);

        myProgressDialog.show();
        String token = "Bearer " + DalriRiaApp.getPreferences("marg_pay_token", "");
        serviceModel.doDalriRiaRequest(walletPaymentRequest, "payment", token);

    }

    //OtherUpiPayment
    private void OtherUpiPayment() {
        // Same body as UpiPayment except for mode UPI_INTENT, an empty payer VPA and the
        // payment_upi tag. Its OtherUpiResponse carries the deep link that update opens.
        int discount = 0;

        inPaymentVoiceData.clear();
        for (int i = 0; i < pendinglist.size(); i++) {
            if (pendinglist.get(i).getInVoicestatus()) {
                WalletPaymentRequest.Invoices invoices = new WalletPaymentRequest.Invoices();
                invoices.setInvoiceId(pendinglist.get(i).getInvoiceId());
                invoices.setBalance(Math.round(Float.parseFloat("" + pendinglist.get(i).getBalance())));
                invoices.setDueDate(pendinglist.get(i).getDueDate());
                invoices.setInvoiceAmount(Math.round(Float.parseFloat("" + pendinglist.get(i).getInvoiceAmount())));
                invoices.setInvoiceDate(pendinglist.get(i).getInvoiceDate());
                invoices.setInvoiceNumber(pendinglist.get(i).getInvoiceNumber());
                invoices.setChecked(true);
                invoices.setItemIndex(0);
                invoices.setPaidAmount(pendinglist.get(i).getPaidAmount());
                invoices.setPayAmount(pendinglist.get(i).getPayAmount());

                inPaymentVoiceData.add(invoices);
            }
        }

        WalletPaymentRequest walletPaymentRequest = new WalletPaymentRequest();
        walletPaymentRequest.setAmount(amount);

        walletPaymentRequest.setCallBackUrl("");
        walletPaymentRequest.setCustomerId("MARG");
        walletPaymentRequest.setDiscount(discount);
        walletPaymentRequest.setFailureUrl("");
        walletPaymentRequest.setInvoices(inPaymentVoiceData);
        walletPaymentRequest.setMerchant(null);
        walletPaymentRequest.setMode("UPI_INTENT");
        walletPaymentRequest.setPartyId(PartyID);
        walletPaymentRequest.setPayeeMerchantId(MerchantId);
        walletPaymentRequest.setPayerName(payerName);
        walletPaymentRequest.setPayerVPA("");
        walletPaymentRequest.setProduct("UPI");
        walletPaymentRequest.setRemarks("");
        walletPaymentRequest.setSuccessUrl("");
        walletPaymentRequest.setToken(wallet_token);
        walletPaymentRequest.setTrRefId(refId);

        myProgressDialog.show();
        String token = "Bearer " + DalriRiaApp.getPreferences("marg_pay_token", "");
        serviceModel.doDalriRiaRequest(walletPaymentRequest, "payment_upi", token);

    }

    //payment
    private void WalletPayment() {
        // Final wallet debit. It runs directly when the rate check reports no convenience charge,
        // or from the fee dialog's confirm button. It charges finalNet_payable_amt rather than
        // amount, so the fee from dialogCheckWalletRates is included.
        int discount = 0;

        inPaytmVoiceData.clear();
        for (int i = 0; i < pendinglist.size(); i++) {
            if (pendinglist.get(i).getInVoicestatus()) {
                WalletPaytmRequest.Invoices invoices = new WalletPaytmRequest.Invoices();
                invoices.setInvoiceId(pendinglist.get(i).getInvoiceId());
                invoices.setBalance(Math.round(Float.parseFloat("" + pendinglist.get(i).getBalance())));
                invoices.setDueDate(pendinglist.get(i).getDueDate());
                invoices.setInvoiceAmount(Math.round(Float.parseFloat("" + pendinglist.get(i).getInvoiceAmount())));
                invoices.setInvoiceDate(pendinglist.get(i).getInvoiceDate());
                invoices.setInvoiceNumber(pendinglist.get(i).getInvoiceNumber());
                invoices.setChecked(true);
                invoices.setItemIndex(0);
                invoices.setPaidAmount(pendinglist.get(i).getPaidAmount());
                invoices.setPayAmount(pendinglist.get(i).getPayAmount());

                inPaytmVoiceData.add(invoices);
            }
        }
        WalletPaytmRequest walletPaytmRequest = new WalletPaytmRequest();
        walletPaytmRequest.setAmount(finalNet_payable_amt);

        walletPaytmRequest.setCallBackUrl("");
        walletPaytmRequest.setCustomerId("MARG");
        walletPaytmRequest.setDiscount(discount);
        walletPaytmRequest.setFailureUrl("");
        walletPaytmRequest.setInvoices(inPaytmVoiceData);
        walletPaytmRequest.setMerchant(null);
        walletPaytmRequest.setMode("WALLET");
        walletPaytmRequest.setPartyId(PartyID);
        walletPaytmRequest.setPayeeMerchantId(MerchantId);
        walletPaytmRequest.setPayerName(payerName);
        walletPaytmRequest.setPayerPhone(et_registeredNo.getText().toString());
        walletPaytmRequest.setProduct("WALLET");
        walletPaytmRequest.setRemarks("");
        walletPaytmRequest.setSuccessUrl("");
        walletPaytmRequest.setToken(wallet_token);
        walletPaytmRequest.setTrRefId(refId);

        myProgressDialog.show();
        String token = "Bearer " + DalriRiaApp.getPreferences("marg_pay_token", "");
        serviceModel.doDalriRiaRequest(walletPaytmRequest, "payment_paytm", token);

    }

    /**
     * First wallet step: asks for an OTP for the registered number. It sends inVoiceData, the list
     * fixed in onCreate, and logs the request as JSON.
     */
    private void WalletOtp() {
        myProgressDialog.show();
        String token = "Bearer " + DalriRiaApp.getPreferences("marg_pay_token", "");
        WalletOtpRequest walletOtpRequest = new WalletOtpRequest();
        walletOtpRequest.setAmount(amount);
        walletOtpRequest.setCallBackUrl("");
        walletOtpRequest.setCustomerId("MARG");
        walletOtpRequest.setDiscount(0);
        walletOtpRequest.setFailureUrl("");
        walletOtpRequest.setInvoices(inVoiceData);
        walletOtpRequest.setMerchant(null);
        walletOtpRequest.setMode("WALLET");
        walletOtpRequest.setPartyId(PartyID);
        walletOtpRequest.setPayeeMerchantId(MerchantId);
        walletOtpRequest.setPayerName(payerName);
        walletOtpRequest.setPayerPhone(et_registeredNo.getText().toString());
        walletOtpRequest.setProduct("WALLET");
        walletOtpRequest.setRemarks("");
        walletOtpRequest.setSuccessUrl("");
        Log.i("walletOtpRequest>>>", new Gson().toJson(walletOtpRequest));
        System.out.println(walletOtpRequest.toString());
        serviceModel.doDalriRiaRequest(walletOtpRequest, "walletOTP", token);
    }

    /**
     * Same request body as WalletOtp, sent under checkRates. The CheckRatesResponse branch either
     * shows the charge dialog or pays at once.
     */
    private void checkWalletRates() {
        myProgressDialog.show();
        String token = "Bearer " + DalriRiaApp.getPreferences("marg_pay_token", "");
        WalletOtpRequest walletOtpRequest = new WalletOtpRequest();
        walletOtpRequest.setAmount(amount);
        walletOtpRequest.setCallBackUrl("");
        walletOtpRequest.setCustomerId("MARG");
        walletOtpRequest.setDiscount(0);
        walletOtpRequest.setFailureUrl("");
        walletOtpRequest.setInvoices(inVoiceData);
        walletOtpRequest.setMerchant(null);
        walletOtpRequest.setMode("WALLET");
        walletOtpRequest.setPartyId(PartyID);
        walletOtpRequest.setPayeeMerchantId(MerchantId);
        walletOtpRequest.setPayerName(payerName);
        walletOtpRequest.setPayerPhone(et_registeredNo.getText().toString());
        walletOtpRequest.setProduct("WALLET");
        walletOtpRequest.setRemarks("");
        walletOtpRequest.setSuccessUrl("");

        Log.i("checkRatesRequest>>>", new Gson().toJson(walletOtpRequest));
        System.out.println(walletOtpRequest.toString());
        serviceModel.doDalriRiaRequest(walletOtpRequest,"checkRates",token);
    }

    /**
     * Token request for a saved card. Its first six digits go as the card number and its scheme as
     * the channel code. DEBIT_CARD maps to DC and any other type to CC. It runs after the charge
     * check, from update or from the fee dialog.
     */
    private void SavedCardTxnToken(SavedCardModel savedCardModel_new) {
        int discount = 0;

        inPaymentCardRequest.clear();
        for (int i = 0; i < pendinglist.size(); i++) {
            if (pendinglist.get(i).getInVoicestatus()) {
                CardTxnToken.Invoices invoices = new CardTxnToken.Invoices();
                invoices.setInvoiceId(pendinglist.get(i).getInvoiceId());
                invoices.setBalance(Math.round(Float.parseFloat("" + pendinglist.get(i).getBalance())));
                invoices.setDueDate(pendinglist.get(i).getDueDate());
                invoices.setInvoiceAmount(Math.round(Float.parseFloat("" + pendinglist.get(i).getInvoiceAmount())));
                invoices.setInvoiceDate(pendinglist.get(i).getInvoiceDate());
                invoices.setInvoiceNumber(pendinglist.get(i).getInvoiceNumber());
                invoices.setChecked(true);
                invoices.setItemIndex(0);
                invoices.setPaidAmount(pendinglist.get(i).getPaidAmount());
                invoices.setPayAmount(pendinglist.get(i).getPayAmount());
                inPaymentCardRequest.add(invoices);
            }
        }

          if(savedCardModel_new.getCardType().equalsIgnoreCase("DEBIT_CARD")){
            card_info="DC";
        }else {
            card_info="CC";
        }


        String token = "Bearer " + DalriRiaApp.getPreferences("marg_pay_token", "");
        CardTxnToken cardTxnToken = new CardTxnToken();
        cardTxnToken.setAmount(amount);
        cardTxnToken.setCardNumber(savedCardModel_new.getCardFirstSixDigits());
        cardTxnToken.setChannelCode(savedCardModel_new.getCardScheme());
        cardTxnToken.setCallBackUrl("");
        cardTxnToken.setCustomerId("MARG");
        cardTxnToken.setDiscount(discount);
        cardTxnToken.setFailureUrl("");
        cardTxnToken.setInvoices(inPaymentCardRequest);
        cardTxnToken.setMerchant(null);

        cardTxnToken.setPartyId(PartyID);
        cardTxnToken.setPayeeMerchantId(MerchantId);
        cardTxnToken.setPayerName(payerName);
        cardTxnToken.setProduct(card_info);
        cardTxnToken.setRemarks("");
        cardTxnToken.setSuccessUrl("");

        Log.i("txnTokenRequest>>>", new Gson().toJson(cardTxnToken));

        serviceModel.doDalriRiaRequest(cardTxnToken, "getTxnToken", token);

    }

    /**
     * Token request for a typed card, sent after the charge check. The number goes as typed,
     * spaces included, with card_type from the channel lookup as channel code. The
     * TxnTokenResponse branch then starts the SDK card payment.
     */
    private void CardTxnToken() {

        myProgressDialog.show();
        int discount = 0;
        inPaymentCardRequest.clear();
        for (int i = 0; i < pendinglist.size(); i++) {
            if (pendinglist.get(i).getInVoicestatus()) {
                CardTxnToken.Invoices invoices = new CardTxnToken.Invoices();
                invoices.setInvoiceId(pendinglist.get(i).getInvoiceId());
                invoices.setBalance(Math.round(Float.parseFloat("" + pendinglist.get(i).getBalance())));
                invoices.setDueDate(pendinglist.get(i).getDueDate());
                invoices.setInvoiceAmount(Math.round(Float.parseFloat("" + pendinglist.get(i).getInvoiceAmount())));
                invoices.setInvoiceDate(pendinglist.get(i).getInvoiceDate());
                invoices.setInvoiceNumber(pendinglist.get(i).getInvoiceNumber());
                invoices.setChecked(true);
                invoices.setItemIndex(0);
                invoices.setPaidAmount(pendinglist.get(i).getPaidAmount());
                invoices.setPayAmount(pendinglist.get(i).getPayAmount());
                inPaymentCardRequest.add(invoices);
            }
        }

        myProgressDialog.show();
        String token = "Bearer " + DalriRiaApp.getPreferences("marg_pay_token", "");
        CardTxnToken cardTxnToken = new CardTxnToken();
        cardTxnToken.setAmount(amount);
        cardTxnToken.setCardNumber(ed_cardNumber.getText().toString());
        cardTxnToken.setChannelCode(card_type);
        cardTxnToken.setCallBackUrl("");
        cardTxnToken.setCustomerId("MARG");
        cardTxnToken.setDiscount(discount);
        cardTxnToken.setFailureUrl("");
        cardTxnToken.setInvoices(inPaymentCardRequest);
        cardTxnToken.setMerchant(null);
        cardTxnToken.setPartyId(PartyID);
        cardTxnToken.setPayeeMerchantId(MerchantId);
        cardTxnToken.setPayerName(payerName);
        cardTxnToken.setProduct(card_info);
        cardTxnToken.setRemarks("");
        cardTxnToken.setSuccessUrl("");
        serviceModel.doDalriRiaRequest(cardTxnToken, "getTxnToken", token);

    }

    //For Corporate Card
    private void checkCorporateCard(){

        // Asks the server whether this card carries a convenience charge before any token is
        // requested; the CorporateCardResponse branch of update continues from there.
        int discount = 0;
        inCorporateCardRequest.clear();
        for (int i = 0; i < pendinglist.size(); i++) {
            if (pendinglist.get(i).getInVoicestatus()) {
                CorporateCardRequest.Invoices invoices = new CorporateCardRequest.Invoices();
                invoices.setInvoiceId(pendinglist.get(i).getInvoiceId());
                invoices.setBalance(Math.round(Float.parseFloat("" + pendinglist.get(i).getBalance())));
                invoices.setDueDate(pendinglist.get(i).getDueDate());
                invoices.setInvoiceAmount(Math.round(Float.parseFloat("" + pendinglist.get(i).getInvoiceAmount())));
                invoices.setInvoiceDate(pendinglist.get(i).getInvoiceDate());
                invoices.setInvoiceNumber(pendinglist.get(i).getInvoiceNumber());
                invoices.setChecked(1);
                invoices.setItemIndex(0);
                invoices.setPaidAmount(pendinglist.get(i).getPaidAmount());
                invoices.setPayAmount(pendinglist.get(i).getPayAmount());
                inCorporateCardRequest.add(invoices);
            }
        }

        myProgressDialog.show();
        String token = "Bearer " + DalriRiaApp.getPreferences("marg_pay_token", "");
        CorporateCardRequest corporateCardRequest = new CorporateCardRequest();

        // For a saved card, its six-digit prefix is parsed as an int and sent as the number.
        // CREDIT_CARD maps to CC and any other type to DC.
        if (paytm_type.equalsIgnoreCase("SavedCard")){

            int cardNumber=Integer.parseInt(savedCardModel_new.getCardFirstSixDigits());
            corporateCardRequest.setAmount(amount);
            corporateCardRequest.setCardNumber(cardNumber);
            corporateCardRequest.setChannelCode(savedCardModel_new.getCardScheme());
            corporateCardRequest.setCallBackUrl("");
            corporateCardRequest.setCustomerId("MARG");
            corporateCardRequest.setDiscount(discount);
            corporateCardRequest.setFailureUrl("");
            corporateCardRequest.setInvoices(inCorporateCardRequest);
            corporateCardRequest.setMerchant(null);
            corporateCardRequest.setPartyId(PartyID);
            corporateCardRequest.setPayeeMerchantId(MerchantId);
            corporateCardRequest.setPayerName(payerName);

            if(savedCardModel_new.getCardType().equalsIgnoreCase("CREDIT_CARD")){
                card_info="CC";
            }else {
                card_info="DC";
            }
            corporateCardRequest.setProduct(card_info);
            corporateCardRequest.setRemarks("");
            corporateCardRequest.setSuccessUrl("");

        }else {

            // first seven characters of the spaced number hold the six-digit BIN
            int cardNumber=Integer.parseInt(ed_cardNumber.getText().toString().substring(0,7).replace(" ",""));
            corporateCardRequest.setAmount(amount);
            corporateCardRequest.setCardNumber(cardNumber);
            corporateCardRequest.setChannelCode(card_type);
            corporateCardRequest.setCallBackUrl("");
            corporateCardRequest.setCustomerId("MARG");
            corporateCardRequest.setDiscount(discount);
            corporateCardRequest.setFailureUrl("");
            corporateCardRequest.setInvoices(inCorporateCardRequest);
            corporateCardRequest.setMerchant(null);
            corporateCardRequest.setPartyId(PartyID);
            corporateCardRequest.setPayeeMerchantId(MerchantId);
            corporateCardRequest.setPayerName(payerName);
            corporateCardRequest.setProduct(card_info);
            corporateCardRequest.setRemarks("");
            corporateCardRequest.setSuccessUrl("");

        }

        Log.i("txnTokenRequest>>>", new Gson().toJson(corporateCardRequest));
        serviceModel.doDalriRiaRequest(corporateCardRequest, "getCorporateCard", token);

    }
    /**
     * Token request for net banking with the bank at position in nbList. Bank_code is stored first
     * because initSdk reads it once the TxnTokenResponse arrives. The product is NB.
     */
    private void NBTxnToken(int position) {

        int discount = 0;

        inPaymentTokenRequest.clear();
        for (int i = 0; i < pendinglist.size(); i++) {
            if (pendinglist.get(i).getInVoicestatus()) {
                TxnTokenRequest.Invoices invoices = new TxnTokenRequest.Invoices();
                invoices.setInvoiceId(pendinglist.get(i).getInvoiceId());
                invoices.setBalance(Math.round(Float.parseFloat("" + pendinglist.get(i).getBalance())));
                invoices.setDueDate(pendinglist.get(i).getDueDate());
                invoices.setInvoiceAmount(Math.round(Float.parseFloat("" + pendinglist.get(i).getInvoiceAmount())));
                invoices.setInvoiceDate(pendinglist.get(i).getInvoiceDate());
                invoices.setInvoiceNumber(pendinglist.get(i).getInvoiceNumber());
                invoices.setChecked(true);
                invoices.setItemIndex(0);
                invoices.setPaidAmount(pendinglist.get(i).getPaidAmount());
                invoices.setPayAmount(pendinglist.get(i).getPayAmount());
                inPaymentTokenRequest.add(invoices);
            }
        }

        myProgressDialog.show();
        String token = "Bearer " + DalriRiaApp.getPreferences("marg_pay_token", "");
        Bank_code = nbList.get(position).getChannelCode();
        TxnTokenRequest txnTokenRequest = new TxnTokenRequest();
        txnTokenRequest.setAmount(amount);
        txnTokenRequest.setChannelBank(nbList.get(position).getChannelName());
        txnTokenRequest.setChannelCode(nbList.get(position).getChannelCode());
        txnTokenRequest.setCallBackUrl("");
        txnTokenRequest.setCustomerId("MARG");
        txnTokenRequest.setDiscount(discount);
        txnTokenRequest.setFailureUrl("");
        txnTokenRequest.setInvoices(inPaymentTokenRequest);
        txnTokenRequest.setMerchant(null);
        txnTokenRequest.setPartyId(PartyID);
        txnTokenRequest.setPayeeMerchantId(MerchantId);
        txnTokenRequest.setPayerName(payerName);
        txnTokenRequest.setProduct("NB");
        txnTokenRequest.setRemarks("");
        txnTokenRequest.setSuccessUrl("");
        Log.i("txnTokenRequest>>>", new Gson().toJson(txnTokenRequest));
        serviceModel.doDalriRiaRequest(txnTokenRequest, "getTxnToken", token);

    }

    /**
     * Loads the merchant's net-banking channels; the NbChannelResponse branch lists them.
     */
    private void NBDetails() {
        myProgressDialog.show();
        String token = "Bearer " + DalriRiaApp.getPreferences("marg_pay_token", "");
        NbChannelRequest request = new NbChannelRequest();
        request.setMerchantId(MerchantId);

        serviceModel.doDalriRiaRequest(request, "getNbChannels", token);
    }

    /**
     * Dispatches on the exact runtime class of arg, so a subclass of a response type falls through
     * to the final else. Branches that end a step dismiss the progress dialog. On success they
     * start the next request, dialog or screen; on failure they toast the server message.
     */
    @Override
    public void update(Observable o, Object arg) {
        if (arg != null && arg.getClass() == NbChannelResponse.class) {
            myProgressDialog.dismiss();
            recyclerview_np.setVisibility(View.VISIBLE);
            scrollView_payment.setVisibility(View.GONE);
            {

                NbChannelResponse response = (NbChannelResponse) arg;
                // Status 1 means success for this response and for the others, except
                // CardChannelResponse, which checks for 200.
                if (response.getStatusCode() == 1) {
                    nbList = response.getData();
                    nbChannelAdapter = new NbChannelAdapter(this, nbList);
                    recyclerview_np.setAdapter(nbChannelAdapter);
                } else {
                    Utils.showToastUtilShort(PaymentOptionActivity.this, response.getMessage());
                }
            }

        } else if (arg != null && arg.getClass() == WalletOtpResponse.class) {

            myProgressDialog.dismiss();
            WalletOtpResponse response = (WalletOtpResponse) arg;

            if (response.getStatusCode() == 1) {
                // The token and trRefId from the OTP request identify the wallet session, and the
                // validate, balance and payment requests reuse them. Setting otp_status to
                // "walletOtp" turns the send button into "Verify OTP". The field that showed an
                // earlier balance is emptied and editable again for the new OTP.
                wallet_token = response.getData().getToken();
                refId = response.getData().getTrRefId();
                otp_status = "walletOtp";
                txt_dynamic.setText("Enter the OTP received on your phone.");
                et_otp.setText("");
                et_otp.setEnabled(true);
                et_otp.setClickable(true);
                et_otp.setVisibility(View.VISIBLE);
                et_registeredNo.setVisibility(View.GONE);
                btn_sendOtp.setText("Verify OTP");
            } else {
                Utils.showToastUtilShort(PaymentOptionActivity.this, response.getMessage());
            }

        } else if (arg != null && arg.getClass() == ValidateOtpResponse.class) {
            myProgressDialog.dismiss();
            // otp_status stays "walletOtp" when validation fails, so pressing the button again
            // verifies the newly typed OTP.
            ValidateOtpResponse response = (ValidateOtpResponse) arg;

            if (response.getStatusCode() == 1) {
                otp_status = "ValidateOtp";
                System.out.println(response);
                wallet_otp = et_otp.getText().toString();
                fetchWalletBal(wallet_otp);
            } else {
                Utils.showToastUtilShort(PaymentOptionActivity.this, response.getMessage());
            }

        } else if (arg != null && arg.getClass() == fetchWalletBalResponse.class) {
            myProgressDialog.dismiss();
            otp_status = "fetchWalletOtp";
            fetchWalletBalResponse response = (fetchWalletBalResponse) arg;

            if (response.getStatusCode() == 1) {
                System.out.println(response);

                // Sets a 30-character limit, long enough for the balance text, because the OTP
                // field is reused here as a read-only display.
                et_otp.setFilters(new InputFilter[] {new InputFilter.LengthFilter(30)});

                et_otp.setText("Total Amount : " + response.getData());
                et_otp.setClickable(false);
                et_otp.setEnabled(false);
                paytm_status = false;
                // Balance and amount are compared after rounding. A balance of 499.6 against
                // amount 500 passes, while 499.4 rounds to 499 and raises the alert.
                if (Math.round(response.getData()) < amount) {
                    {
                        SweetAlertDialog sw= new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
                        sw.setTitleText("Alert!");
                        sw.setContentText("you have insufficient balance in your wallet");
                        sw.setConfirmText("Add Money");
                        sw.setCancelText("Cancel");
                        sw.showCancelButton(true);
                        sw.setCanceledOnTouchOutside(false);
                        sw.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sw.cancel();
                                paytm_status = true;

                                // Add Money sets paytm_status and opens the launch intent of the
                                // named package when one exists; a null intent means the package
                                // is not installed. When the user returns, onResume fetches the
                                // balance again.
                                PackageManager manager = getPackageManager();
                                Intent i = manager.getLaunchIntentForPackage("net.one97.paytm");
                                if (i!= null) {

                                    startActivity(i);
                                }

                            }
                        });
                        // Cancel drops the wallet attempt and returns to the option list with the
                        // phone field cleared.
                        sw.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sw.cancel();
                                paytm_status = false;
                                tv_bankOption.setVisibility(View.GONE);
                                scrollView_payment.setVisibility(View.VISIBLE);
                                ll_walletView.setVisibility(View.GONE);
                                et_registeredNo.setText("");
                                et_otp.setVisibility(View.GONE);
                                et_registeredNo.setVisibility(View.VISIBLE);
                                btn_sendOtp.setVisibility(View.GONE);
                                btn_payNow.setVisibility(View.VISIBLE);

                            }
                        });
                        sw.show();
                        TextView text = sw.findViewById(R.id.title_text);
                        text.setTextColor(ResourcesCompat.getColor(getResources(), android.R.color.black,null));
                    }

                }

                // Pay Now replaces the send button whether or not the alert appeared.
                btn_payNow.setVisibility(View.VISIBLE);
                btn_sendOtp.setVisibility(View.GONE);
            } else {
                Utils.showToastUtilShort(PaymentOptionActivity.this, response.getMessage());
            }

        } else if (arg != null && arg.getClass() == WalletPaymentResponse.class) {
            myProgressDialog.dismiss();
            WalletPaymentResponse response = (WalletPaymentResponse) arg;
            if (response != null) {
                if (response.getStatusCode() == 1) {


                    // On success, the status screen opens with the returned reference, and this
                    // activity stays on the back stack.
                    Intent intent = new Intent(PaymentOptionActivity.this, PaymentStatusActivity.class);
                    intent.putExtra("RefId", response.getData().getTrRefId());
                    intent.putExtra("Name", Name);
                    intent.putExtra("payerName", payerName);
                    startActivity(intent);
                } else {
                    Utils.showToastUtilShort(PaymentOptionActivity.this, response.getMessage());
                }
            }
        } else if (arg != null && arg.getClass() == WalletPaytmResponse.class) {
            myProgressDialog.dismiss();
            WalletPaytmResponse response = (WalletPaytmResponse) arg;
            if (response != null) {
                if (response.getStatusCode() == 1) {

                    Toast.makeText(this, "Your Payment was successful!", Toast.LENGTH_LONG).show();
                    // On a successful wallet payment the app returns to a fresh DalriRiaActivity
                    // with the task cleared.
                    Intent intent = new Intent(PaymentOptionActivity.this, DalriRiaActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();

                } else {
                    Utils.showToastUtilShort(PaymentOptionActivity.this, response.getMessage());
                }
            }
        } else if (arg != null && arg.getClass() == OtherUpiResponse.class) {
            myProgressDialog.dismiss();
            OtherUpiResponse response = (OtherUpiResponse) arg;
            if (response != null) {
                try {
                    if (response.getStatusCode() == 1) {
                        // data is a JSON string. The link is read from deepLinkInfo.deepLink and
                        // opened with ACTION_VIEW, so an installed app that handles it can take
                        // over. A missing key ends in the JSONException catch with no message to
                        // the user.
                        JSONObject jsonObject = new JSONObject(response.getData());
                        String deepLink = jsonObject.getJSONObject("deepLinkInfo").getString("deepLink");
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(deepLink));
                        startActivity(intent);
                    } else {
                        Utils.showToastUtilShort(PaymentOptionActivity.this, response.getMessage());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        } else if (arg != null && arg.getClass() == GetLastVPAResponse.class) {
            GetLastVPAResponse response = (GetLastVPAResponse) arg;
            if (response != null) {
                try {
                    // Fills the UPI ID with the party's last VPA; any other status clears the
                    // field.
                    if (response.getStatusCode() == 1) {
                        et_UpiID.setText(response.getData());
                    } else {
                        et_UpiID.setText("");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (arg != null && arg.getClass() == CardChannelResponse.class) {
            CardChannelResponse response = (CardChannelResponse) arg;
            if (response != null) {
                try {
                    // Only status 200 updates card_type, and any other status leaves the previous
                    // value. The progress dialog is untouched because this lookup never showed it.
                    if (response.getStatusCode() == 200) {
                        System.out.println("aa" + response.getData());
                        card_type = response.getData();
                        tv_cardType.setVisibility(View.VISIBLE);
                        tv_cardType.setText(card_type);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } else if (arg != null && arg.getClass() == SavedCardResponse.class) {
            SavedCardResponse response = (SavedCardResponse) arg;
            myProgressDialog.dismiss();

            if (response != null) {
                try {
                    if (response.getStatusCode() == 1) {
                        // data is itself a JSON string, and cards are read only when
                        // responseStatus is SUCCESS. Every listed key must be present: getString
                        // throws for a missing key, and the catch then drops the remaining cards.
                        // Cards are appended to savedCardModelsList, which onCreate created once.
                        JSONObject jsonObject=new JSONObject(response.getData());
                        if(jsonObject.getString("responseStatus").equalsIgnoreCase("SUCCESS")){
                            JSONArray jsonArray=jsonObject.getJSONArray("response");

                            for (int i=0;i<jsonArray.length();i++){
                                JSONObject jsonObject1= (JSONObject) jsonArray.get(i);
                                SavedCardModel savedCardModel=new SavedCardModel();
                                savedCardModel.setSavedCardId(jsonObject1.getString("savedCardId"));
                                savedCardModel.setCardFirstSixDigits(jsonObject1.getString("cardFirstSixDigits"));
                                savedCardModel.setCardLastFourDigits(jsonObject1.getString("cardLastFourDigits"));
                                savedCardModel.setCardType(jsonObject1.getString("cardType"));
                                savedCardModel.setIssuerDisplayName(jsonObject1.getString("issuerDisplayName"));
                                savedCardModel.setIssuerCode(jsonObject1.getString("issuerCode"));
                                savedCardModel.setCardScheme(jsonObject1.getString("cardScheme"));
                                savedCardModelsList.add(savedCardModel);

                            }

                            // The saved-card block stays hidden when the list is empty, but the
                            // adapter is attached either way.
                            if (savedCardModelsList.size()>0){
                                ll_savedCard.setVisibility(View.VISIBLE);
                            }

                            savedCardAdapter=new SavedCardAdapter(this,savedCardModelsList);
                            rc_savedCard.setAdapter(savedCardAdapter);

                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            
            
            
        } else if (arg != null && arg.getClass() == TxnTokenResponse.class) {
            TxnTokenResponse response = (TxnTokenResponse) arg;
            if (response != null) {
                if (response.getStatusCode() == 1) {
                    // The option chosen before the token request decides the SDK call. Net banking
                    // passes the bank code; card and saved card pass card details.
                    if (paytm_type.equalsIgnoreCase("netBanking")) {
                        initSdk(response.getData().getTokenInfo().getMId(),
                                response.getData().getTokenInfo().getToken(),
                                response.getData().getTxnInfo().getTrRefId());
                    } else if (paytm_type.equalsIgnoreCase("Card")||paytm_type.equalsIgnoreCase("SavedCard")) {
                        goForNewCardTransaction(response.getData().getTokenInfo().getMId(),
                                response.getData().getTokenInfo().getToken(),
                                response.getData().getTxnInfo().getTrRefId());
                    }
                } else {
                    myProgressDialog.dismiss();
                    Utils.showToastUtilShort(PaymentOptionActivity.this, response.getMessage());
                }
            } else {
                Toast.makeText(this, "Something went wrong please try again", Toast.LENGTH_LONG).show();
                myProgressDialog.dismiss();
            }
        }else if (arg != null && arg.getClass() == CorporateCardResponse.class) {
            CorporateCardResponse response = (CorporateCardResponse) arg;
            if (response != null) {
                if (response.getStatusCode() == 1) {

                    // A Convenience charge type opens the fee dialog, which sets
                    // finalNet_payable_amt and waits for the user. Any other type charges amount
                    // unchanged and requests the token at once, with the progress dialog still
                    // shown.
                    if (response.getData().getChargeType().equals("Convenience")){
                        dialogCorporateCard(response.getData());
                        if(myProgressDialog!=null){
                            myProgressDialog.dismiss();
                        }
                        }else {
                        if (paytm_type.equalsIgnoreCase("SavedCard")){
                            finalNet_payable_amt=amount;
                            SavedCardTxnToken(savedCardModel_new);

                        }else {
                            finalNet_payable_amt=amount;
                            CardTxnToken();
                        }

                    }
                } else {
                    Toast.makeText(this, response.getMessage(), Toast.LENGTH_LONG).show();
                    myProgressDialog.dismiss();
                }
            }
        }else if (arg != null && arg.getClass() == CheckRatesResponse.class) {
            CheckRatesResponse response = (CheckRatesResponse) arg;
            if (response != null) {
                if (response.getStatusCode() == 1) {

                    // Wallet counterpart of the card check above. A Convenience charge opens the
                    // fee dialog; otherwise WalletPayment runs with finalNet_payable_amt equal to
                    // amount.
                    if(response.getData().getChargeType().equals("Convenience")) {
                        dialogCheckWalletRates(response.getData());
                        if (myProgressDialog != null) {
                            myProgressDialog.dismiss();
                        }
                    }else {
                        finalNet_payable_amt = amount;
                        WalletPayment();
                    }
                } else {
                    Toast.makeText(this,response.getMessage(),Toast.LENGTH_LONG).show();
                    myProgressDialog.dismiss();
                }
            }
        }else if (arg != null && arg.getClass() == GetImageResponse.class) {
            GetImageResponse imageResponse = (GetImageResponse) arg;
            myProgressDialog.dismiss();

            try {
                // compData is decompressed with Utils.decompress and parsed as JSON whose
                // MARGERPEXIT array lists the ad entries. addImageList is cleared first, so a
                // repeated response replaces the images.
                String de_data = Utils.decompress(imageResponse.getCompData());
                JSONObject jsonObject = new JSONObject(de_data);

                JSONArray jsonArray = jsonObject.getJSONArray("MARGERPEXIT");
                AddImageData addImageData = new AddImageData();
                addImageList.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    addImageData.setHEADING(object.getString("HEADING"));
                    addImageData.setIMAGE(object.getString("IMAGE"));
                    addImageData.setAdType(object.getString("AdType"));
                    // Only entries whose AdType equals "dalriria", ignoring case, are kept. Their
                    // IMAGE value is the Base64 data that setUpViewPager decodes. getString throws
                    // JSONException for a missing key, which abandons the rest of the list.
                    if (object.getString("AdType") != null) {
                        if (object.getString("AdType").equalsIgnoreCase("dalriria")) {
                            addImageList.add(object.getString("IMAGE"));
                        }
                    }

                }
                setUpViewPager();

            } catch (Exception e) {
                e.printStackTrace();
            }
            System.out.println(imageResponse);
        } else {
            // Any other response, and a null arg, only closes the progress dialog.
            myProgressDialog.dismiss();
        }
    }

    /**
     * Callback from the saved-card list. With status true, the card at position becomes the one to
     * pay with and stores the typed CVV. With status false, the rows are marked so that only
     * position has its saved status set, and the list redraws.
     */
    @Override
    public void saved(int position, String cvv, boolean status) {

        if(status){
            paytm_type="SavedCard";

            savedCardModel_new = savedCardModelsList.get(position);
            savedCardModel_new.setCardCVV(cvv);

        }else {
            // Every row is reset first, so exactly one row ends up marked.
            for (int i=0;i<savedCardModelsList.size();i++){
                SavedCardModel savedCardModel= savedCardModelsList.get(i);
                savedCardModel.setSavedStatus(false);
                savedCardModelsList.set(i,savedCardModel);
            }

            SavedCardModel savedCardModel= savedCardModelsList.get(position);
            savedCardModel.setSavedStatus(true);
            savedCardModelsList.set(position,savedCardModel);
            savedCardAdapter.notifyDataSetChanged();

        }



        if (inVoice_status) {
            cv_invoice.setVisibility(View.GONE);
            iv_inVoicedetails.setImageResource(R.drawable.more_ic);
            inVoice_status = false;
        }
    }

    /**
     * Pager adapter that shows one inflated page per bitmap. It keeps the list it is given, which
     * setDataPager passes as bitmapArrayList itself.
     */
    private class ScreenSlidePagerAdapter extends PagerAdapter {
        private ArrayList<Bitmap> bitmaps;


        public ScreenSlidePagerAdapter(ArrayList<Bitmap> bitmaps) {
            this.bitmaps = bitmaps;
        }

        @Override
        public int getCount() {
            return bitmaps.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page view itself as the key, so an identity comparison
            // is enough.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Inflates a page, shows the bitmap for position and adds the page to container, as
            // PagerAdapter requires of instantiateItem.
            View view = getLayoutInflater()
                    .inflate(R.layout.fragment_screen_slide_page, container, false);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            ImageView ivAdImg = view.findViewById(R.id.iv_ad_image);
            ivAdImg.setImageBitmap(bitmaps.get(position));
            container.addView(view);

            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Returns the ServiceModel through which this activity sends all its requests.
     */
    @Override
    public Observable getModel() {
        return serviceModel;
    }

    /**
     * Starts a net-banking payment in the SDK on the production server, using the server-issued
     * merchant id, token and reference. The amount passed is the whole-number amount. Bank_code,
     * stored by NBTxnToken, selects the bank.
     */
    private void initSdk(String mId, String token, String TrRefId) {
        PaytmSDK.Builder builder = new PaytmSDK.Builder(PaymentOptionActivity.this, mId, TrRefId, token,
                amount, this);
        builder.setMerchantCallbackUrl("https://pay-gateway.example/psp-api/pgcb");
        PaytmSDK.setServer(Server.PRODUCTION);
        paytmSDK = builder.build();
        myProgressDialog.dismiss();
        NetBankingRequestModel model = new NetBankingRequestModel("NONE", Bank_code);
        paytmSDK.startTransaction(this, model);
    }

    /**
     * Starts a card payment in the SDK for finalNet_payable_amt, which includes any charge
     * accepted in the fee dialog. A typed card sends its digits without spaces, the CVV and the
     * picker expiry. A saved card sends its saved id and stored CVV instead of a number and
     * expiry.
     */
    private void goForNewCardTransaction(String mId, String token, String TrRefId) {
        try {
            PaytmSDK.Builder builder = new PaytmSDK.Builder(PaymentOptionActivity.this, mId, TrRefId, token,
                    finalNet_payable_amt, this);
            builder.setMerchantCallbackUrl("https://pay-gateway.example/psp-api/pgcb");
            PaytmSDK.setServer(Server.PRODUCTION);
            paytmSDK = builder.build();
            myProgressDialog.dismiss();


            if (!paytm_type.equalsIgnoreCase("SavedCard")){
                // The expiry joins the two picker values with a slash, for example 07 and the
                // chosen year.
                String expiry = txt_month.getText().toString() + "/" + txt_year.getText().toString();
                String card_no = ed_cardNumber.getText().toString().replaceAll("\\s+", "");
                CardRequestModel cardRequestModel = new CardRequestModel(card_name, "NONE", card_no, null, ed_cvv.getText().toString(), expiry
                        , "", card_type, "otp", "", saved_status);

                paytmSDK.startTransaction(this, cardRequestModel); //start transaction
            }else {

                CardRequestModel cardRequestModel = new CardRequestModel(savedCardModel_new.getCardType(), "NONE", null, savedCardModel_new.getSavedCardId(), savedCardModel_new.getCardCVV(), null
                        , "", savedCardModel_new.getCardScheme(), "otp", "", true);

                paytmSDK.startTransaction(this, cardRequestModel); //start transaction

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Receives the SDK's transaction result. The info is serialized with Gson, and its fields are
     * read from the nameValuePairs object. STATUS of TXN_SUCCESS shows a success dialog; anything
     * else toasts RESPMSG. A null getTxnInfo() is ignored.
     */
    @Override
    public void onTransactionResponse(TransactionInfo transactionInfo) {

        if (transactionInfo.getTxnInfo() != null) {
            String json = new Gson().toJson(transactionInfo.getTxnInfo());
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(json).getJSONObject("nameValuePairs");
                if (jsonObject.getString("STATUS").equalsIgnoreCase("TXN_SUCCESS")) {
                    // The dialog is built inside runOnUiThread, so it runs on the main thread
                    // whichever thread delivers the callback.
                    PaymentOptionActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            SweetAlertDialog dialog=new SweetAlertDialog(PaymentOptionActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                             dialog.setTitleText("Your Payment was successful!");
                             dialog.setContentText("Thank you for your payment. We will be in contact with more details shortly");
                             dialog.setConfirmText("OK");
                             dialog.setCancelable(false);
                             dialog.setCanceledOnTouchOutside(false);
                             dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                 @Override
                                 public void onClick(SweetAlertDialog sweetAlertDialog) {
                                     // Clearing the task returns to a fresh DalriRiaActivity, so
                                     // Back cannot reach this screen after a completed payment.
                                     Intent intent=new Intent(PaymentOptionActivity.this,DalriRiaActivity.class);
                                     intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
                                     startActivity(intent);
                                     finish();
                                 }
                             });
                            dialog.show();
                            TextView text = dialog.findViewById(R.id.title_text);
                            text.setTextColor(ResourcesCompat.getColor(getResources(), android.R.color.black,null));


                        }
                    });
                } else {
                    Utils.showToastUtilShort(PaymentOptionActivity.this, jsonObject.getString("RESPMSG"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * All three SDK failure callbacks show the same Payment Cancelled toast; the error code and
     * message are not shown.
     */
    @Override
    public void networkError() {
        Utils.showToastUtilShort(PaymentOptionActivity.this, "Payment Cancelled");
    }

    @Override
    public void onBackPressedCancelTransaction() {
        Utils.showToastUtilShort(PaymentOptionActivity.this, "Payment Cancelled");
    }

    @Override
    public void onGenericError(int errorCode, String errorMessage) {
        Utils.showToastUtilShort(PaymentOptionActivity.this, "Payment Cancelled");
    }

    private ArrayList<String> listOfPattern;

    /**
     * Builds four anchored regular expressions and stores them in listOfPattern. Each must match
     * the whole input: the first, second and fourth match exactly two characters, and the third
     * exactly four.
     */
    public ArrayList<String> listOfPattern() {
        listOfPattern = new ArrayList<String>();

        String ptVisa = "^4[0-9]$";
        listOfPattern.add(ptVisa);

        String ptMasterCard = "^5[1-5]$";
        listOfPattern.add(ptMasterCard);

        String ptDiscover = "^6(?:011|5[0-9]{2})$";
        listOfPattern.add(ptDiscover);

        String ptAmericaExpress = "^3[47]$";
        listOfPattern.add(ptAmericaExpress);

        return listOfPattern;
    }

    /**
     * Looks up the channel for a full card number by putting the digits in the URL path of a GET
     * request; the answer arrives as CardChannelResponse.
     */
    private void getCardChannel(String cardNumber) {
        String token = "Bearer " + DalriRiaApp.getPreferences("marg_pay_token", "");
        String Url = "/psp-api/pay/check_CardChannel/" + cardNumber;
        serviceModel.doGetCheckStatusRequest("getCardChannel", Url, token);
    }

    /**
     * Requests the last VPA used by PartyID; the GetLastVPAResponse branch fills et_UpiID with it.
     */
    private void getLastVpA() {
        String token = "Bearer " + DalriRiaApp.getPreferences("marg_pay_token", "");
        String Url = "/psp-api/party/getLastVPA/" + PartyID;
        serviceModel.doGetCheckStatusRequest("getLastVPA", Url, token);
    }

    //Saved Card Data
    private void SavedCardData(){
        // The progress dialog shown here is dismissed by the SavedCardResponse branch of update.
        String token = "Bearer " + DalriRiaApp.getPreferences("marg_pay_token", "");
        myProgressDialog.show();
        serviceModel.doMargGetRequest("savedCards",token);
    }
    BottomSheetDialog multiUnitDialogView;

    /**
     * Bottom sheet with card information. setCancelable(false) stops back presses and outside taps
     * from closing it, so the cross icon is the only way out.
     */
    private void CardDialog() {
        multiUnitDialogView = new BottomSheetDialog(PaymentOptionActivity.this, R.style.DialogStyle1);

        multiUnitDialogView.getWindow().setWindowAnimations(R.style.dialog_animation1);
        multiUnitDialogView.setContentView(R.layout.dialog_cardinfo);
        multiUnitDialogView.setCancelable(false);
        ImageView iv_cardCross = multiUnitDialogView.findViewById(R.id.iv_cardCross);
        iv_cardCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                multiUnitDialogView.dismiss();
            }
        });
        multiUnitDialogView.show();
    }

    /**
     * Fee dialog for a card with a convenience charge. Amount 1000 with rate 2 and tax rate 18
     * gives a charge of 1000 x 2 / 100 = 20, tax of 20 x 18 / 100 = 3.6, and a net payable of
     * 1023.6, stored for the SDK. The rate is always applied as a percentage; getRateType is only
     * shown beside it.
     */
    private void dialogCorporateCard(CorporateCardResponse.Data data) {

            multiUnitDialogView = new BottomSheetDialog(PaymentOptionActivity.this, R.style.DialogStyle);

            multiUnitDialogView.getWindow().setWindowAnimations(R.style.dialog_animation1);
            multiUnitDialogView.setContentView(R.layout.dialog_corporate_card);
            multiUnitDialogView.setCancelable(false);
            LinearLayout ll_cross = multiUnitDialogView.findViewById(R.id.ll_cross);
            Button btn_cancel = multiUnitDialogView.findViewById(R.id.btn_cancel_cc);
            Button btn_save = multiUnitDialogView.findViewById(R.id.btn_save_cc);
            TextView txt_corporate_charges = multiUnitDialogView.findViewById(R.id.txt_corporate_charges);
            TextView txt_charges = multiUnitDialogView.findViewById(R.id.txt_charges);
            TextView txt_charges_amt = multiUnitDialogView.findViewById(R.id.txt_charges_amt);
            TextView txt_tax = multiUnitDialogView.findViewById(R.id.txt_tax);
            TextView txt_tax_amt = multiUnitDialogView.findViewById(R.id.txt_tax_amt);
            TextView txt_net_payable_amt = multiUnitDialogView.findViewById(R.id.txt_net_payable_amt);
            TextView txt_amount = multiUnitDialogView.findViewById(R.id.txt_amount);
            TextView txt_cc_title = multiUnitDialogView.findViewById(R.id.txt_cc_title);
            double charges = 0;
            double taxt = 0;
            charges = data.getRate();
            taxt = data.getTaxRate();
            String type = data.getRateType();

            // The fixed percentage in this text is wording only; the figures shown and computed
            // below come from data.getRate().
            txt_corporate_charges.setText(Html.fromHtml("<font color='#757575'>" + charges + type + " charges applicable for this card as we pay upto 2.5% charges to your credit card company when you pay using this card. <br /> To save this charge please pay via UPI</font>"));
            txt_cc_title.setText("Charges of " + charges + type + " is applicable on this card");
            txt_charges.setText("Charges(" + charges + type + ")");
            txt_tax.setText("Tax(" + taxt + type + ")");
            txt_amount.setText("\u20B9 " + amount);
            double commission_amt = 0, gst_amount = 0, net_payable_amount = 0;
            commission_amt = amount * charges / 100;
            gst_amount = commission_amt * taxt / 100;
            net_payable_amount = amount + commission_amt + gst_amount;
            txt_charges_amt.setText("\u20B9 " + Utils.displayValue(String.format("%.2f", commission_amt)));
            txt_tax_amt.setText("\u20B9 " + Utils.displayValue(String.format("%.2f", gst_amount)));
            txt_net_payable_amt.setText("\u20B9 " + Utils.displayValue(String.format("%.2f", net_payable_amount)));

            // Stored before the user decides, so goForNewCardTransaction charges the fee-inclusive
            // amount if the confirm button is pressed.
            finalNet_payable_amt=net_payable_amount;

            // Confirm requests the transaction token for the saved or typed card, as paytm_type
            // says.
            btn_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                  multiUnitDialogView.dismiss();

                    if (paytm_type.equalsIgnoreCase("SavedCard")){

                        SavedCardTxnToken(savedCardModel_new);

                    }else {
                        CardTxnToken();
                    }


                }
            });
            // Cancel returns to the option list without paying; paytm_type keeps its value.
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                 multiUnitDialogView.dismiss();

                    cv_invoice.setVisibility(View.GONE);
                    iv_inVoicedetails.setImageResource(R.drawable.more_ic);
                    inVoice_status = false;
                    tv_bankOption.setVisibility(View.GONE);
                    scrollView_payment.setVisibility(View.VISIBLE);
                    ll_UPI.setVisibility(View.GONE);
                    ll_creditView.setVisibility(View.GONE);
                    recyclerview_np.setVisibility(View.GONE);
                    ll_walletView.setVisibility(View.GONE);
                    btn_payNow.setVisibility(View.VISIBLE);
                    btn_sendOtp.setVisibility(View.GONE);
                    paytm_status=false;
                }
            });
            // The cross only closes the sheet, leaving the card panel and paytm_type as they were.
            ll_cross.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                   multiUnitDialogView.dismiss();
                }
            });
            multiUnitDialogView.show();


    }

    //for wallet rates
    private void dialogCheckWalletRates(CheckRatesResponse.Data data) {

        // Fee dialog for a wallet payment, reusing the card dialog layout with wallet wording.
        // Amount 500 with rate 1.5 and tax rate 18 gives a charge of 7.5, tax of 1.35 and a net
        // payable of 508.85, which WalletPayment then sends.
        multiUnitDialogView = new BottomSheetDialog(PaymentOptionActivity.this, R.style.DialogStyle1);

        multiUnitDialogView.getWindow().setWindowAnimations(R.style.dialog_animation1);
        multiUnitDialogView.setContentView(R.layout.dialog_corporate_card);
        multiUnitDialogView.setCancelable(false);
        LinearLayout ll_cross = multiUnitDialogView.findViewById(R.id.ll_cross);
        Button btn_cancel = multiUnitDialogView.findViewById(R.id.btn_cancel_cc);
        Button btn_save = multiUnitDialogView.findViewById(R.id.btn_save_cc);
        TextView txt_corporate_charges = multiUnitDialogView.findViewById(R.id.txt_corporate_charges);
        TextView txt_charges = multiUnitDialogView.findViewById(R.id.txt_charges);
        TextView txt_charges_amt = multiUnitDialogView.findViewById(R.id.txt_charges_amt);
        TextView txt_tax = multiUnitDialogView.findViewById(R.id.txt_tax);
        TextView txt_tax_amt = multiUnitDialogView.findViewById(R.id.txt_tax_amt);
        TextView txt_net_payable_amt = multiUnitDialogView.findViewById(R.id.txt_net_payable_amt);
        TextView txt_amount = multiUnitDialogView.findViewById(R.id.txt_amount);
        TextView txt_cc_title = multiUnitDialogView.findViewById(R.id.txt_cc_title);
        double charges = 0;
        double taxt = 0;
        charges = data.getRate();
        taxt = data.getTaxRate();
        String type = data.getRateType();

        txt_corporate_charges.setText(Html.fromHtml("<font color='#757575'>" + charges + type + " charges are applicable for making the payment using the Paytm wallet. <br /> To save this charge please pay via UPI</font>"));
        txt_cc_title.setText("Charges of " + charges + type + " is applicable for this wallet");
        txt_charges.setText("Charges(" + charges + type + ")");
        txt_tax.setText("Tax(" + taxt + type + ")");
        txt_amount.setText("\u20B9 " + amount);
        double commission_amt = 0, gst_amount = 0, net_payable_amount = 0;
        commission_amt = amount * charges / 100;
        gst_amount = commission_amt * taxt / 100;
        net_payable_amount = amount + commission_amt + gst_amount;
        txt_charges_amt.setText("\u20B9 " + Utils.displayValue(String.format("%.2f", commission_amt)));
        txt_tax_amt.setText("\u20B9 " + Utils.displayValue(String.format("%.2f", gst_amount)));
        txt_net_payable_amt.setText("\u20B9 " + Utils.displayValue(String.format("%.2f", net_payable_amount)));

        finalNet_payable_amt=net_payable_amount;

        // Confirm runs WalletPayment with the fee-inclusive finalNet_payable_amt set above.
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                multiUnitDialogView.dismiss();
                WalletPayment();

            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                multiUnitDialogView.dismiss();

                cv_invoice.setVisibility(View.GONE);
                iv_inVoicedetails.setImageResource(R.drawable.more_ic);
                inVoice_status = false;
                tv_bankOption.setVisibility(View.GONE);
                scrollView_payment.setVisibility(View.VISIBLE);
                ll_UPI.setVisibility(View.GONE);
                ll_creditView.setVisibility(View.GONE);
                recyclerview_np.setVisibility(View.GONE);
                ll_walletView.setVisibility(View.GONE);
                btn_payNow.setVisibility(View.VISIBLE);
                btn_sendOtp.setVisibility(View.GONE);
                paytm_status=false;
            }
        });
        ll_cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                multiUnitDialogView.dismiss();
            }
        });
        multiUnitDialogView.show();


    }

    //Get Add Image
    private void getAddImage() {
        // Requests the ad images for the ERETAILAPP type with the other filters empty. The
        // GetImageResponse branch of update keeps the matching entries and builds the pager.
        AddImageRequest addImageRequest = new AddImageRequest();
        addImageRequest.setDate("");
        addImageRequest.setDType("ERETAILAPP");
        addImageRequest.setAdtype("");
        addImageRequest.setImageYN("");
        System.out.println("aa" + new Gson().toJson(addImageRequest));
        serviceModel.doPostAddImageRequest(addImageRequest, "getAddImage");
    }
    /**
     * Five seconds after each resume, fetches the wallet balance again if Add Money was used, and
     * loads the ad images on the first pass only. new Handler() binds to the calling thread's
     * looper, here the main thread, so the runnable may touch views.
     */
    @Override
    protected void onResume() {
        super.onResume();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (paytm_status) {
                    fetchWalletBal(wallet_otp);
                }
                // imageStatus is cleared before the request, so the ads load once per activity
                // instance.
                if(imageStatus){
                    imageStatus=false;
                    getAddImage();
                }

            }
        }, 5000);
    }

    @Override
    protected void onDestroy() {
        // The ad pager's timer stops with the screen.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    private void addMonthYearData() {
    }

    /**
     * Month and year wheels created in onCreate. They write into txt_month and txt_year, whose MM
     * and YY placeholders the pay button checks.
     */
    MyOptionsPickerView monthPicker;//选择器
    MyOptionsPickerView yearPicker;

    TextView txt_month, txt_year;
    View vMasker;
    List<String> month_list = new ArrayList<>();
    List<String> year_list = new ArrayList<>();
    /**
     * Base64 image strings kept from the ad response; update fills the list and setUpViewPager
     * decodes it.
     */
    ArrayList<String> addImageList=new ArrayList<>();
    SavedCardAdapter savedCardAdapter;
    ArrayList<SavedCardModel> savedCardModelsList;
    RecyclerView rc_savedCard;
    LinearLayout ll_cardSaved;
    private TextView tv_cardType;
    /**
     * Whether a typed card should be saved; it starts false, ll_cardSaved toggles it, and the
     * value is passed to the SDK.
     */
    private boolean saved_status=false;
    private ImageView iv_checkSave;
    /**
     * Stays true until the first delayed onResume check requests the ad images.
     */
    private boolean imageStatus=true;
}
