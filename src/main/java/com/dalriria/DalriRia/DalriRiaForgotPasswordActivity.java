/*
 * Requests a password-reset verification link for the email or mobile number the user types in.
 * The send button rejects empty input; otherwise it shows a progress dialog and issues a GET with
 * the input in the path and the stored token as a Bearer header. ServiceModel delivers the
 * response to update(), which dismisses the dialog and shows the server message, closing the
 * screen only on status 1.
 */
package com.dalriria.DalriRia;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalriria.Api.ServiceModel;
import com.dalriria.BaseActivityJava;
import com.dalriria.DalriRia.Model.ForgetPasswordResponse;
import com.dalriria.DalriRiaApp;
import com.dalriria.MyProgressDialog;
import com.dalriria.R;
import com.dalriria.Utils;

import java.util.Observable;

public class DalriRiaForgotPasswordActivity extends BaseActivityJava {
    private TextView tv_ForLogin;
    private EditText edtMobileId;
    private LinearLayout ll_forgetpassword;
    private Dialog myProgressDialog;
    ServiceModel serviceModel = new ServiceModel();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dalriria_forgotpassword);

        ll_forgetpassword = findViewById(R.id.ll_forgetpassword);
        tv_ForLogin = findViewById(R.id.tv_ForLogin);
        edtMobileId = findViewById(R.id.edtMobileId);

        myProgressDialog = new MyProgressDialog().progressDialog(this);

        // The login link just finishes this screen, returning to whatever started it.
        tv_ForLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ll_forgetpassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only completely empty input is rejected; whitespace-only text still goes to the
                // server.
                if (TextUtils.isEmpty(edtMobileId.getText().toString())){
                    Utils.showTaostCenter(DalriRiaForgotPasswordActivity.this, "Please enter email or mobile number");
                }
                else {
                    myProgressDialog.show();
                    String token = "Bearer " + DalriRiaApp.getPreferences("marg_pay_token", "");
                    String url="/psp-api/ForgetPassword/sendVerificationLink/"+Uri.encode(edtMobileId.getText().toString());
                    serviceModel.doGetCheckStatusRequest("sendVerificationLink",url, token);
                }
            }
        });
    }

    @Override
    public Observable getModel() {
        return serviceModel;
    }

    @Override
    public void update(Observable observable, Object data) {
        // Only a ForgetPasswordResponse gets a message; any other or null data just dismisses the
        // progress dialog.
        if (data != null && data.getClass() == ForgetPasswordResponse.class) {
            myProgressDialog.dismiss();
            ForgetPasswordResponse object = (ForgetPasswordResponse) data;
            if (object != null) {
                // Status 1 shows the message and closes the screen. Any other status, or none,
                // shows the message and stays.
                if (object.getStatusCode() != null && object.getStatusCode() == 1) {
                    Toast.makeText(DalriRiaForgotPasswordActivity.this, object.getMessage(), Toast.LENGTH_LONG).show();
                    finish();
                }
                else
                Toast.makeText(DalriRiaForgotPasswordActivity.this, object.getMessage(), Toast.LENGTH_LONG).show();
            }
        }else {
            myProgressDialog.dismiss();
        }
    }
}
