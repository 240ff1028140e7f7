/*
 * Runs the login screen and skips it entirely when a token is already stored in preferences. On a
 * tap of the login row, the two fields are checked in order and then sent as a login request
 * through serviceModel. The result comes back later in update(), which hides the progress dialog
 * and, on status 200, saves the token and user details before opening DalriRiaActivity. On Android
 * M and above, runtime permissions are requested in onCreate, and onRequestPermissionsResult
 * answers the system's reply.
 */
package com.dalriria.DalriRia;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dalriria.Api.ServiceModel;
import com.dalriria.BaseActivityJava;
import com.dalriria.DalriRia.Model.DalriRiaLoginResponse;
import com.dalriria.DalriRia.Model.DalririaLoginRequest;
import com.dalriria.DalriRiaApp;
import com.dalriria.MyProgressDialog;
import com.dalriria.R;
import com.dalriria.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

public class DalriRiaLoginActivity extends BaseActivityJava {

    private TextView tv_dalriRiaSignUp;
    /**
     * One model per activity: getModel() exposes this instance and DalriRiaLogin() posts through
     * it, so replies to this screen's requests reach this screen's update().
     */
    ServiceModel serviceModel = new ServiceModel();
    private EditText edtmargPayId;
    private EditText editpassword;
    private LinearLayout ll_dalririaLogin;
    /**
     * Shown just before a request is posted and dismissed in every branch of update(), including
     * the branch for unexpected arguments.
     */
    private Dialog myProgressDialog;
    private ImageView ivShowPassword;
    private LinearLayout ll_marg_forgot_password;
    /**
     * Pairs the requestPermissions call with the requestCode check in onRequestPermissionsResult,
     * so replies to other requests are ignored.
     */
    private final int PERMISSION_REQUEST_CODE = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dalriria_login);
        tv_dalriRiaSignUp = findViewById(R.id.tv_dalriRiaSignUp);
        ll_marg_forgot_password = findViewById(R.id.ll_marg_forgot_password);
        ll_dalririaLogin = findViewById(R.id.ll_dalririaLogin);
        edtmargPayId = findViewById(R.id.edtmargPayId);
        editpassword = findViewById(R.id.editpassword);
        ivShowPassword = findViewById(R.id.ivShowPassword);

        // Runtime permission prompts exist only from Android M; older versions grant manifest
        // permissions at install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkAndRequestPermissions();
        }

        try {
            // A non-empty "marg_pay_token" is written only by a successful login in update(), so
            // its presence means the user is already signed in; finish() removes this screen from
            // the back stack.
            if (DalriRiaApp.getPreferences("marg_pay_token", "") != null
                    && DalriRiaApp.getPreferences("marg_pay_token", "").length() > 0) {
                startActivity(new Intent(DalriRiaLoginActivity.this, DalriRiaActivity.class));
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Must be created before the login listener can run, because DalriRiaLogin() calls show()
        // on it.
        myProgressDialog = new MyProgressDialog().progressDialog(DalriRiaLoginActivity.this);
        tv_dalriRiaSignUp.setOnClickListener(v -> {
            Intent intent = new Intent(DalriRiaLoginActivity.this, DalriRiaSignUpActivity.class);
            startActivity(intent);
        });

        ll_marg_forgot_password.setOnClickListener(v -> {
            Intent intent = new Intent(DalriRiaLoginActivity.this, DalriRiaForgotPasswordActivity.class);
            startActivity(intent);

        });

        // Username is checked before password, so an empty username is reported even if both
        // fields are empty; TextUtils.isEmpty only tests for zero length, so spaces pass through.
        ll_dalririaLogin.setOnClickListener(v -> {
            if (TextUtils.isEmpty(edtmargPayId.getText().toString())) {
                Utils.showTaostCenter(DalriRiaLoginActivity.this, "Please enter username");
            } else if (TextUtils.isEmpty(editpassword.getText().toString())) {
                Utils.showTaostCenter(DalriRiaLoginActivity.this, "Please enter Password");
            } else {
                DalriRiaLogin();
            }
        });
        ivShowPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // status_pass is true while the password is shown in clear text; each tap flips it
                // and swaps both the icon and the input type.
                if (status_pass) {
                    status_pass = false;
                    ivShowPassword.setImageResource(R.drawable.eye_close);
                    editpassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

                } else {
                    status_pass = true;
                    ivShowPassword.setImageResource(R.drawable.eye_open);
                    editpassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

                }
            }
        });
    }

    /**
     * Starts false, so the first tap switches the field to visible text and shows eye_open.
     */
    private boolean status_pass = false;

    /**
     * Collects only the permissions not yet granted and requests them together in one system
     * prompt; returns true only when the list is empty, so nothing was requested.
     */
    private boolean checkAndRequestPermissions() {
        ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        int phoneStatePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        int PermissionCamera = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int PermissionReadContacts = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);
        int writeStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        List<String> listPermissionsNeeded = new ArrayList<>();
        if (phoneStatePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (PermissionCamera != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }
        if (PermissionReadContacts != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_CONTACTS);
        }
        if (writeStorage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), PERMISSION_REQUEST_CODE);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // Seeded first so the lookup below always finds a value; entries returned by the
            // system overwrite the seeded ones by name.
            Map<String, Integer> perms = new HashMap<>(); // Location defaults to granted
            perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
            // The system delivers empty result arrays when the request was interrupted, and then
            // nothing here runs.
            if (grantResults.length > 0) {
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                if (perms.get(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // Check for ActivityCompat#shouldShowRequestPermissionRationale
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                        // Both buttons share one listener: OK repeats the permission request and
                        // Cancel closes this screen.
                        showDialogOK("Phone State and Location Services Permission required for this app",
                                (dialog, which) -> {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            checkAndRequestPermissions();
                                            break;
                                        case DialogInterface.BUTTON_NEGATIVE:
                                            finish();
                                            break;
                                    }
                                });
                    } else {
                        // No rationale is allowed here, so the user is pointed to the system
                        // settings instead of being asked again.
                        Toast.makeText(this, "Go to settings and enable location and Telephony manager / Phone permissions", Toast.LENGTH_LONG)
                                .show();

                    }
                }
            }
        }
    }

    //Subscribe to ServiceModel
    @Override
    public Observable getModel() {
        return serviceModel;
    }

    @Override
    public void update(Observable o, Object arg) {
        // Any other notification, including null, only clears the progress dialog, so a failed
        // call does not leave the spinner on screen.
        if (arg == null || arg.getClass() != DalriRiaLoginResponse.class) {
            myProgressDialog.dismiss();
            return;
        }
        myProgressDialog.dismiss();
        DalriRiaLoginResponse dalriRiaLoginResponse = (DalriRiaLoginResponse) arg;
        if (dalriRiaLoginResponse.getStatusCode() == 200) { // success
            // This is the token onCreate checks, so the next launch goes straight to
            // DalriRiaActivity.
            DalriRiaApp.savePreferences("marg_pay_token", dalriRiaLoginResponse.getToken());
            DalriRiaApp.savePreferences("dalriria_number", dalriRiaLoginResponse.getPhone());
            DalriRiaApp.savePreferences("dalriria_id", edtmargPayId.getText().toString());
            DalriRiaApp.savePreferences("dalriria_password", editpassword.getText().toString());

            startActivity(new Intent(DalriRiaLoginActivity.this, DalriRiaActivity.class));
            finish();
        } else {
            // Any status other than 200 keeps the user on this screen and shows the server's
            // message.
            Toast.makeText(DalriRiaLoginActivity.this, dalriRiaLoginResponse.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    // DalriRia id Login
    private void DalriRiaLogin() {
        // The dialog stays up until update() receives a reply from serviceModel.
        myProgressDialog.show();
        try {
            DalririaLoginRequest dalriRiaLoginRequest = new DalririaLoginRequest();
            dalriRiaLoginRequest.setLoginName(edtmargPayId.getText().toString());
            dalriRiaLoginRequest.setPassword(editpassword.getText().toString());
            // Relative endpoint path, handed to serviceModel together with the request body.
            String uri = "psp-api/auth/login";
            serviceModel.doPostDalriRiaRequest(dalriRiaLoginRequest, uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The same listener is bound to both buttons, so callers must switch on the button id passed
     * as which.
     */
    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(DalriRiaLoginActivity.this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", okListener)
                .create()
                .show();
    }
}
