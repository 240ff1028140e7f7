/*
 * Runs a three-step sign-up that is driven entirely by replies to update() from serviceModel.
 * First, the entered email or mobile number is sent in a GET to request an OTP, and a
 * ForgetPasswordResponse with status 1 opens the OTP dialog. Next, the dialog posts
 * verifyLoginOTP, and a VerifyLoginOTPResponse with status 200 hides the identifier section and
 * shows the password fields. Last, matching passwords are posted as createSignUp, and a
 * CreateSignUpResponse with status 1 closes the screen. signUp_Name carries the identifier across
 * all three steps, and every request shows myProgressDialog, which each branch of update()
 * dismisses.
 */
package com.dalriria.DalriRia;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.dalriria.Api.ServiceModel;
import com.dalriria.BaseActivityJava;
import com.dalriria.DalriRia.Model.CreatePartyRequest;
import com.dalriria.DalriRia.Model.CreateSignUpResponse;
import com.dalriria.DalriRia.Model.ForgetPasswordResponse;
import com.dalriria.DalriRia.Model.VerifyLoginOTPRequest;
import com.dalriria.DalriRia.Model.VerifyLoginOTPResponse;
import com.dalriria.DalriRiaApp;
import com.dalriria.MyProgressDialog;
import com.dalriria.R;
import com.dalriria.Utils;

import java.util.ArrayList;
import java.util.Observable;

public class DalriRiaSignUpActivity extends BaseActivityJava {

    private TextView tv_dalriRiaLogin;
    /**
     * getModel() returns this instance, and all three requests are posted through it, so their
     * replies come back to update() here.
     */
    ServiceModel serviceModel = new ServiceModel();
    private EditText edt_marg_signup;
    private LinearLayout ll_fill_password;
    private LinearLayout ll_generateSignup;
    private EditText edt_new_password;
    private EditText edt_old_password;
    private LinearLayout ll_UpdatePassword;
    private LinearLayout ll_generateOtp;
    private ImageView ivShowPassword_verify, ivShowPassword_new;
    /**
     * Captured when the OTP is requested and reused by the OTP check and by account creation;
     * editing the field afterwards does not change it.
     */
    private String signUp_Name = "";
    private Dialog myProgressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dalriria_signup);
        tv_dalriRiaLogin = findViewById(R.id.tv_dalriRiaLogin);
        edt_marg_signup = findViewById(R.id.edt_marg_signup);
        ll_fill_password = findViewById(R.id.ll_fill_password);
        ll_generateSignup = findViewById(R.id.ll_generateSignup);
        edt_new_password = findViewById(R.id.edt_new_password);
        edt_old_password = findViewById(R.id.edt_old_password);
        ll_UpdatePassword = findViewById(R.id.ll_UpdatePassword);
        ll_generateOtp = findViewById(R.id.ll_generateOtp);
        ivShowPassword_new = findViewById(R.id.ivShowPassword_new);
        ivShowPassword_verify = findViewById(R.id.ivShowPassword_verify);

        // password_new is true while the new password is visible; each tap flips it and swaps the
        // icon and input type together.
        ivShowPassword_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (password_new) {
                    password_new = false;
                    ivShowPassword_new.setImageResource(R.drawable.eye_close);
                    edt_new_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

                } else {
                    password_new = true;
                    ivShowPassword_new.setImageResource(R.drawable.eye_open);
                    edt_new_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

                }
            }
        });
        // Same toggle for the confirmation field, tracked separately by password_verify.
        ivShowPassword_verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (password_verify) {
                    password_verify = false;
                    ivShowPassword_verify.setImageResource(R.drawable.eye_close);
                    edt_old_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

                } else {
                    password_verify = true;
                    ivShowPassword_verify.setImageResource(R.drawable.eye_open);
                    edt_old_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

                }
            }
        });
        myProgressDialog = new MyProgressDialog().progressDialog(DalriRiaSignUpActivity.this);
        ll_generateOtp.setOnClickListener(v -> {
            if (TextUtils.isEmpty(edt_marg_signup.getText().toString())) {
                Utils.showTaostCenter(DalriRiaSignUpActivity.this, "Please enter your email/mobile no");
            } else {
                myProgressDialog.show();
                // The header is built from the stored token, the same preference the login screen
                // writes after a successful login.
                String auth_head = "Bearer " + DalriRiaApp.getPreferences("marg_pay_token", "");
                String v_link ="/psp-api/auth/sendLoginOTP/" + Uri.encode(edt_marg_signup.getText().toString());
                serviceModel.doGetCheckStatusRequest("sendVerificationLink", v_link, auth_head);
                // The OTP dialog reads this value only when its save button is pressed, which is
                // after this line has run.
                signUp_Name = edt_marg_signup.getText().toString();
            }
        });

        tv_dalriRiaLogin.setOnClickListener(v -> {
            finish();
        });
        ll_UpdatePassword.setOnClickListener(v -> {
            // Both fields must be non-empty, and then String.equals compares them exactly (case
            // and spaces count) before the account request is sent.
            if (edt_new_password.getText().toString().length() == 0) {
                Toast.makeText(DalriRiaSignUpActivity.this, "Please enter password", Toast.LENGTH_LONG).show();
                return;
            }
            if (edt_old_password.getText().toString().length() == 0) {
                Toast.makeText(DalriRiaSignUpActivity.this, "Please enter verify password", Toast.LENGTH_LONG).show();
                return;
            }
            if (edt_new_password.getText().toString().equals(edt_old_password.getText().toString())) {
                userPassword();
            } else {
                Toast.makeText(DalriRiaSignUpActivity.this, "These passwords don't match,Please try again.", Toast.LENGTH_LONG).show();
                return;
            }

        });
    }

    /**
     * Both start false, so the first tap on either eye icon reveals that field.
     */
    private boolean password_new = false, password_verify = false;

    //Subscribe to ServiceModel
    @Override
    public Observable getModel() {
        return serviceModel;
    }

    //Response observer
    @Override
    public void update(Observable o, Object arg) {
        // Replies are matched on their exact runtime class, and a subclass of any of these types
        // would fall through to the final else.
        if (arg != null && arg.getClass() == ForgetPasswordResponse.class) {
            myProgressDialog.dismiss();
            ForgetPasswordResponse forgetPasswordResponse = (ForgetPasswordResponse) arg;
            if (forgetPasswordResponse != null) {
                if (forgetPasswordResponse.getStatusCode() != null) {
                    // Status 1 means the OTP was sent, so the message is shown and the OTP dialog
                    // opens; any other code, or a null code, only shows the message.
                    if (forgetPasswordResponse.getStatusCode() == 1) {
                        Toast.makeText(DalriRiaSignUpActivity.this, forgetPasswordResponse.getMessage(), Toast.LENGTH_LONG).show();
                        showValidateDialog();
                    } else {
                        Toast.makeText(DalriRiaSignUpActivity.this, forgetPasswordResponse.getMessage(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(DalriRiaSignUpActivity.this, forgetPasswordResponse.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        } else if (arg != null && arg.getClass() == CreateSignUpResponse.class) {
            myProgressDialog.dismiss();
            CreateSignUpResponse createSignUpResponse = (CreateSignUpResponse) arg;
            // Status 1 closes this screen, which returns to the login activity that started it
            // without finishing itself.
            if (createSignUpResponse != null && createSignUpResponse.getStatus() == 1) {
                Toast.makeText(DalriRiaSignUpActivity.this, "Profile Successfully Created", Toast.LENGTH_LONG).show();
                finish();
            } else if (createSignUpResponse != null) {
                Toast.makeText(DalriRiaSignUpActivity.this, createSignUpResponse.getMessage(), Toast.LENGTH_LONG).show();
            }
        } else if (arg != null && arg.getClass() == VerifyLoginOTPResponse.class) {
            myProgressDialog.dismiss();
            VerifyLoginOTPResponse vor = (VerifyLoginOTPResponse) arg;
            if (vor != null) {
                // 200 moves the user to the password step by swapping which section of the layout
                // is visible.
                if (vor.getStatusCode() == 200) {
                    ll_fill_password.setVisibility(View.VISIBLE);
                    ll_generateSignup.setVisibility(View.GONE);
                } else {
                    Toast.makeText(DalriRiaSignUpActivity.this, vor.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        } else {
            // Null or unrecognised notifications only clear the progress dialog.
            myProgressDialog.dismiss();
            return;
        }
    }

    private void showValidateDialog() {
        LayoutInflater inflater = (LayoutInflater)
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_signup_otp, null);
        // Non-cancelable, so the dialog closes only through its two buttons.
        final androidx.appcompat.app.AlertDialog alertDialog = new androidx.appcompat.app.AlertDialog.Builder(DalriRiaSignUpActivity.this).create();
        // A transparent window background lets the inflated layout's own background show instead
        // of the default dialog frame.
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.setCancelable(false);
        EditText ed_otpSignup = layout.findViewById(R.id.ed_otpSignup);
        Button cancelDialog = layout.findViewById(R.id.btn_cancelOTP);
        Button btn_saveOTP = layout.findViewById(R.id.btn_saveOTP);
        btn_saveOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before posting, so a failed verification requires asking
                // for a new OTP to reopen it.
                alertDialog.cancel();
                VerifyLoginOTPRequest vor = new VerifyLoginOTPRequest();
                // The identifier captured at OTP request time is sent as the email, whether it was
                // an email or a phone number.
                vor.setEmail(signUp_Name);
                vor.setOTP(ed_otpSignup.getText().toString());
                myProgressDialog.show();
                serviceModel.doPostDalriRiaRequest(vor, "verifyLoginOTP");
            }
        });
        cancelDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });
        alertDialog.setView(layout);
        alertDialog.show();
    }

    /**
     * Builds the account with fixed values (user type 5, a role list holding only 10, full name
     * "Party", status 1) and uses the identifier as both login name and email.
     */
    private void userPassword() {
        ArrayList<Integer> roles = new ArrayList<>();
        roles.add(10);
        CreatePartyRequest sr = new CreatePartyRequest();
        sr.setUserTypeId(5);
        sr.setFullName("Party");
        sr.setLoginName(signUp_Name);
        sr.setEmail(signUp_Name);
        sr.setRoles(roles);
        sr.setStatus(1);
        sr.setPassword(edt_new_password.getText().toString());
        myProgressDialog.show();
        serviceModel.doPostDalriRiaRequest(sr, "createSignUp");
    }
}
