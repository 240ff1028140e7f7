/*
 * Manages the extra mobile numbers linked to the stored primary number. onCreate loads the current
 * list. Verify asks the server whether the typed number exists, and on status 1 the entry row is
 * swapped for an OTP row. A submitted OTP is checked, and on code 200 the number is added through
 * updatePriMobile, whose reply refreshes the list and resets the form. Deleting from the list also
 * goes through updatePriMobile, and every reply comes back through update(), dispatched by reply
 * class.
 */
package com.dalriria.DalriRia;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalriria.Api.ServiceModel;
import com.dalriria.BaseActivityJava;
import com.dalriria.DalriRia.Interface.AdditionalMobileInterface;
import com.dalriria.DalriRia.Model.AdditionalMobileListData;
import com.dalriria.DalriRia.Model.AdditionalMobileListRequest;
import com.dalriria.DalriRia.Model.AdditionalMobileListResponse;
import com.dalriria.DalriRia.Model.AdditionalOtpRequest;
import com.dalriria.DalriRia.Model.AdditionalOtpResponse;
import com.dalriria.DalriRia.Model.FindAddMobileResponse;
import com.dalriria.DalriRia.Model.UpdatePriMobileRequest;
import com.dalriria.DalriRia.Model.UpdatePriMobileResponse;
import com.dalriria.DalriRia.adapter.AdditionalMobileAdapter;
import com.dalriria.DalriRiaApp;
import com.dalriria.MyProgressDialog;
import com.dalriria.R;

import java.util.ArrayList;
import java.util.Observable;

/**
 * Implements AdditionalMobileInterface so the list adapter, built with this activity, can call
 * deleteItem for a row.
 */
public class AdditionalMobilesActivity extends BaseActivityJava implements View.OnClickListener,
        AdditionalMobileInterface {

    private Dialog myProgressDialog;
    private ServiceModel serviceModel = new ServiceModel();
    ImageView iv_back;
    EditText edt_additional_mobile;
    Button btn_verify_mobile;
    RecyclerView rv_additional_mobiles;
    EditText edt_otp;
    Button btn_submit_otp;
    LinearLayout ll_mobile, ll_otp;

    private ArrayList<AdditionalMobileListData> dataArrayList = new ArrayList<>();
    AdditionalMobileAdapter additionalMobileAdapter;

    @Override
    public Observable getModel() {
        return serviceModel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_additional_mobiles);

        initView();
        // The list request goes out at once, so the progress dialog shows until the list reply
        // arrives.
        getUserprofiles();
    }

    private void initView() {
        myProgressDialog = new MyProgressDialog().progressDialog(this);
        iv_back = findViewById(R.id.iv_back);
        edt_additional_mobile = findViewById(R.id.edt_additional_mobile);
        btn_verify_mobile = findViewById(R.id.btn_verify_mobile);
        rv_additional_mobiles = findViewById(R.id.rv_additional_mobiles);
        edt_otp = findViewById(R.id.edt_otp);
        btn_submit_otp = findViewById(R.id.btn_submit_otp);
        ll_mobile = findViewById(R.id.ll_mobile);
        ll_otp = findViewById(R.id.ll_otp);

        RecyclerView.LayoutManager layoutManager2 = new LinearLayoutManager(AdditionalMobilesActivity.this);
        ((LinearLayoutManager) layoutManager2).setOrientation(RecyclerView.VERTICAL);
        rv_additional_mobiles.setLayoutManager(layoutManager2);

        iv_back.setOnClickListener(this);
        btn_verify_mobile.setOnClickListener(this);
        btn_submit_otp.setOnClickListener(this);
    }

    //-------------- Get User Profiles -----

    private void getUserprofiles() {
        myProgressDialog.show();
        final String strToken = "Bearer " + DalriRiaApp.getPreferences("marg_pay_token", "");

        AdditionalMobileListRequest additionalMobileListRequest = new AdditionalMobileListRequest();
        additionalMobileListRequest.setPriMobile(DalriRiaApp.getPreferences("dalriria_number", ""));
        additionalMobileListRequest.setMobile("");

        serviceModel.doDalriRiaRequest(additionalMobileListRequest, "getPriMobile", strToken);
    }

    //-------------- Find Additional Mobile ------

    private void findAddMobile() {
        myProgressDialog.show();
        final String strToken = "Bearer " + DalriRiaApp.getPreferences("marg_pay_token", "");

        AdditionalMobileListRequest additionalMobileListRequest = new AdditionalMobileListRequest();
        additionalMobileListRequest.setPriMobile("");
        additionalMobileListRequest.setMobile(edt_additional_mobile.getText().toString().trim());

        serviceModel.doDalriRiaRequest(additionalMobileListRequest, "findAddMobile", strToken);
    }

    //-------------- Verify Otp ------------------

    private void verifyAdditionalMobileOtp(String otp) {
        myProgressDialog.show();
        final String strToken = "Bearer " + DalriRiaApp.getPreferences("marg_pay_token", "");

        AdditionalOtpRequest otpRequest = new AdditionalOtpRequest();
        otpRequest.setEmail(edt_additional_mobile.getText().toString().trim());
        otpRequest.setOTP(otp);

        serviceModel.doDalriRiaRequest(otpRequest, "verifyAdditionalMobile", strToken);
    }

    //-------------- Update Additional Mobiles ---

    private void updateAdditionalMobiles(String priMobile, String partyPhone, String mobile) {
        myProgressDialog.show();
        final String strToken = "Bearer " + DalriRiaApp.getPreferences("marg_pay_token", "");

        UpdatePriMobileRequest upriMobileRequest = new UpdatePriMobileRequest();
        upriMobileRequest.setPriMobile(priMobile);
        upriMobileRequest.setMobile(mobile);
        upriMobileRequest.setPartyPhone(partyPhone);

        serviceModel.doDalriRiaRequest(upriMobileRequest, "updatePriMobile", strToken);
    }

    @Override
    public void update(Observable o, Object arg) {
        if (arg != null && arg.getClass() == AdditionalMobileListResponse.class) {
            myProgressDialog.cancel();
            AdditionalMobileListResponse additionalMobileListResponse = (AdditionalMobileListResponse) arg;
            if (additionalMobileListResponse.getStatusCode() == 1) {

                additionalMobileAdapter = new AdditionalMobileAdapter(this, additionalMobileListResponse.getData());
                rv_additional_mobiles.setAdapter(additionalMobileAdapter);

            }
        } else if (arg != null && arg.getClass() == FindAddMobileResponse.class) {
            myProgressDialog.cancel();
            FindAddMobileResponse findAddMobileResponse = (FindAddMobileResponse) arg;
            if (findAddMobileResponse.getStatusCode() == 1) {
                showOtpDialog();
            } else {
                Toast.makeText(this, "Mobile not mapped", Toast.LENGTH_SHORT).show();
            }
        } else if (arg != null && arg.getClass() == AdditionalOtpResponse.class) {
            myProgressDialog.cancel();
            AdditionalOtpResponse additionalOtpResponse = (AdditionalOtpResponse) arg;
            // Success is code 200 here, while the other replies use 1. Any other code changes
            // nothing on screen.
            if (additionalOtpResponse.getStatusCode() == 200) {
                updateAdditionalMobiles(DalriRiaApp.getPreferences("dalriria_number", ""),
                        "", edt_additional_mobile.getText().toString().trim());
            }
        } else if (arg != null && arg.getClass() == UpdatePriMobileResponse.class) {
            myProgressDialog.cancel();
            UpdatePriMobileResponse updatePriMobileResponse = (UpdatePriMobileResponse) arg;
            if (updatePriMobileResponse.getStatusCode() == 1) {

                // The refreshed list sits one level deeper in this reply, under
                // getData().getData().
                additionalMobileAdapter = new AdditionalMobileAdapter(this,
                        updatePriMobileResponse.getData().getData());
                rv_additional_mobiles.setAdapter(additionalMobileAdapter);

                // The form resets only when the OTP row is showing, which happens after an add. A
                // delete leaves the form as it was.
                if (ll_otp.getVisibility() == View.VISIBLE) {
                    ll_otp.setVisibility(View.GONE);
                    ll_mobile.setVisibility(View.VISIBLE);
                    edt_additional_mobile.setText("");
                    edt_otp.setText("");
                }
            }
        }

    }

    /**
     * Despite its name, this shows no dialog; it swaps the mobile row for the OTP row in place.
     */
    private void showOtpDialog() {
        ll_otp.setVisibility(View.VISIBLE);
        ll_mobile.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_verify_mobile:
                // Both tests use the trimmed text, so padding spaces don't count toward the 10
                // characters.
                if (TextUtils.isEmpty(edt_additional_mobile.getText().toString().trim()) || edt_additional_mobile.getText().toString().trim().length() < 10) {
                    Toast.makeText(this, "Please enter valid mobile no.", Toast.LENGTH_SHORT).show();
                } else {
                    findAddMobile();
                }
                break;
            case R.id.btn_submit_otp:
                // The OTP is only checked for being non-empty. The server decides whether it is
                // correct.
                if (TextUtils.isEmpty(edt_otp.getText().toString().trim())) {
                    Toast.makeText(this, "Please enter Otp", Toast.LENGTH_SHORT).show();
                } else {
                    verifyAdditionalMobileOtp(edt_otp.getText().toString().trim());
                }
                break;
            case R.id.iv_back:
                // Back always opens DalriRiaActivity explicitly rather than just popping this
                // screen.
                startActivity(new Intent(this, DalriRiaActivity.class));
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() is not called. Back opens DalriRiaActivity and finishes this
        // screen, the same as the back icon.
        startActivity(new Intent(this, DalriRiaActivity.class));
        finish();
    }

    @Override
    public void deleteItem(int position, String priMobile) {
        // The adapter's priMobile argument is the row's number, which goes into the mobile field
        // of the update request.
        updateAdditionalMobiles("", DalriRiaApp.getPreferences("dalriria_number", ""), priMobile);
    }
}
