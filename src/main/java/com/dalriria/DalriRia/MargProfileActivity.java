/*
 * Shows the signed-in user's profile in six editable fields, sends edits back to the server and
 * lets the user pick a profile picture. At start it requests the profile with the saved bearer
 * token. update() receives each object the service model publishes, picks a branch by its exact
 * class, fills the fields or handles the update result, and cancels the shared progress dialog. A
 * chosen picture comes back through onActivityResult. It is saved to the media store, and its file
 * path is kept in image_path. Each way out of the screen opens another activity and finishes this
 * one.
 */
package com.dalriria.DalriRia;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.dalriria.Api.ServiceModel;
import com.dalriria.BaseActivityJava;
import com.dalriria.DalriRia.Model.DalriRiaLoginResponse;
import com.dalriria.DalriRia.Model.DalriRiaUserProfile;
import com.dalriria.DalriRia.Model.DalririaLoginRequest;
import com.dalriria.DalriRia.Model.UpdateProfileRequest;
import com.dalriria.DalriRia.Model.UpdateProfileResponse;
import com.dalriria.DalriRiaApp;
import com.dalriria.MyProgressDialog;
import com.dalriria.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Observable;
import java.util.Random;

public class MargProfileActivity extends BaseActivityJava {
    ImageView iv_MargProfile,iv_back;
    private EditText et_profileName,et_ProfileNumber,et_ProfileAddress,et_ProfileState,et_Profilecity,et_ProfilepinCode;
    private Button btn_Update,btn_add_mobiles;
    Bitmap photo, pImage;
    private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 1888;
    private static final int CAPTURE_IMAGE_FROM_GALLERY_ACTIVITY_REQUEST_CODE = 1889;
    private String image_path = "";
    /**
     * Requests are sent through this model, and getModel() returns the same instance, so replies
     * to those requests are the objects update() receives.
     */
    ServiceModel serviceModel = new ServiceModel();
    private Dialog myProgressDialog;


    @Override
    public Observable getModel() {
        return serviceModel;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.marg_pay_profile);

        // One dialog serves every request. Each branch of update() cancels it, including the
        // fallback, so any reply hides it.
        myProgressDialog= new MyProgressDialog().progressDialog(this);

        et_profileName =findViewById(R.id.et_profileName);
        et_ProfileNumber =findViewById(R.id.et_ProfileNumber);
        et_ProfileAddress =findViewById(R.id.et_ProfileAddress);
        et_ProfileState =findViewById(R.id.et_ProfileState);
        et_Profilecity =findViewById(R.id.et_Profilecity);
        et_ProfilepinCode =findViewById(R.id.et_ProfilepinCode);
        iv_back = findViewById(R.id.iv_back);
        btn_Update =findViewById(R.id.btn_Update);
        btn_add_mobiles =findViewById(R.id.btn_add_mobiles);

        iv_MargProfile = findViewById(R.id.iv_MargProfile);
        iv_MargProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openImagePickDialog();
            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MargProfileActivity.this, DalriRiaActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // The reply fills the fields in the DalriRiaUserProfile branch of update(). No progress
        // dialog is shown for this request, but that branch still cancels it.
        getDalriRiaLoggedInUser();
        btn_Update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Userprofile();
            }
        });

        btn_add_mobiles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MargProfileActivity.this, AdditionalMobilesActivity.class);
                startActivity(intent);
                // Finishing keeps this screen off the back stack while the mobiles screen is open.
                finish();
            }
        });

    }


    @Override
    public void update(Observable o, Object arg) {
        // The branches compare exact classes rather than using instanceof, so an object of any
        // other class, a subclass included, falls through to the last branch, which only hides the
        // dialog.
        if (arg != null && arg.getClass() == UpdateProfileResponse.class) {
            myProgressDialog.cancel();
            UpdateProfileResponse model = (UpdateProfileResponse) arg;
            // Only status 1 returns home, as Back does. Any other code leaves it open with no message.
            if(model.getStatusCode()==1){
                Toast.makeText(this,"Profile Updated Successfully",Toast.LENGTH_LONG).show();
                onBackPressed();
            }

        }
        else if (arg != null && arg.getClass() == DalriRiaUserProfile.class) {
            myProgressDialog.cancel();
            DalriRiaUserProfile model = (DalriRiaUserProfile) arg;
             // The cast value can't be null, because the branch test already checked arg for null.
             if(model!=null){
                 et_profileName.setText(model.getFullName());
                 et_ProfileNumber.setText(model.getPhone());
                 et_ProfileAddress.setText(model.getAddress());
                 et_ProfileState.setText(model.getState());
                 et_Profilecity.setText(model.getCity());
                 et_ProfilepinCode.setText(model.getPinCode());
             }

        }else if (arg != null && arg.getClass() == DalriRiaLoginResponse.class) {
            myProgressDialog.cancel();
            DalriRiaLoginResponse model = (DalriRiaLoginResponse) arg;
            // Login replies use 200 as their success code, while profile updates use 1.
            if(model.getStatusCode()==200){
                // The token is saved under the key that getDalriRiaLoggedInUser and Userprofile
                // read to build their Bearer header.
                DalriRiaApp.savePreferences("marg_pay_token", model.getToken());
                et_profileName.setText(model.getName());
                et_ProfileNumber.setText(model.getPhone());
            }
        }else {
            myProgressDialog.cancel();
        }
    }
    /**
     * Logs in with the stored mobile number as login name. The reply lands in the
     * DalriRiaLoginResponse branch of update(), which stores the token.
     */
    private void DalriRiaLogin() {
        myProgressDialog.show();
        DalririaLoginRequest request = null;
        try {
            request = new DalririaLoginRequest();
            request.setLoginName(DalriRiaApp.getPreferences("Mobile",""));
            request.setPassword("");
            request.setAppUser(true);

            serviceModel.doPostDalriRiaRequest(request, "psp-api/auth/login");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void getDalriRiaLoggedInUser() {
        // If no token has been saved, the preference default is used in its place.
        String auth = "Bearer " + DalriRiaApp.getPreferences("marg_pay_token","");
        serviceModel.doMargGetRequest("getDalriRiaUserProfile",auth);
    }
    /**
     * Sends all six fields exactly as typed, with no checks. The name field goes out as fullName,
     * as it was filled. Wallet is always sent empty.
     */
    private void Userprofile() {
        myProgressDialog.show();
        String auth = "Bearer " + DalriRiaApp.getPreferences("marg_pay_token","");
        UpdateProfileRequest request = new UpdateProfileRequest();
        request.setAddress(et_ProfileAddress.getText().toString());
        request.setCity(et_Profilecity.getText().toString());
        request.setFullName(et_profileName.getText().toString());
        request.setPhone(et_ProfileNumber.getText().toString());
        request.setPinCode(et_ProfilepinCode.getText().toString());
        request.setState(et_ProfileState.getText().toString());
        request.setWallet("");

        // The reply arrives in update() as an UpdateProfileResponse, which cancels the dialog
        // shown at the start of this method.
        serviceModel.doDalriRiaRequest(request, "upd_profile", auth);

}

    private void openImagePickDialog() {
        String[] items = {"Take from Camera", "Select from Gallery"};
        final android.widget.ArrayAdapter<String> adapter = new android.widget.ArrayAdapter<String>(this, android.R.layout.select_dialog_item, items);
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setTitle("Select Option");
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.e("Selected Item", String.valueOf(which));
                // which is the index of the tapped row, so 0 and 1 follow the order of items
                // above.
                if (which == 0)
                    callCamera();
                if (which == 1)
                    callGallery();
            }
        });
        builder.create().show();
    }

    public void callCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The activity result is matched in onActivityResult by request code 1888.
        startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
    }

    public void callGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // These crop and size extras are only requests to the picking app. onActivityResult reads
        // the picked image through the returned URI and does its own scaling.
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 0);
        intent.putExtra("aspectY", 0);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 150);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", true);
        startActivityForResult(Intent.createChooser(intent, "Complete action using"), CAPTURE_IMAGE_FROM_GALLERY_ACTIVITY_REQUEST_CODE);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // A capture intent with no output URI returns a small bitmap in the "data" extra,
                // so this is the only image the camera path gets. It is then saved to the media
                // store to get a file path.
                photo = data.getParcelableExtra("data");
                iv_MargProfile.setImageBitmap(photo);
                Uri tempUri = getImageUri(MargProfileActivity.this, photo);
                // If either lookup fails, getRealPathFromURI returns an empty string, so
                // image_path ends up empty.
                File finalFile = new File(getRealPathFromURI(tempUri));
                image_path = finalFile.getPath();
                System.out.println("image..." + finalFile.getPath());
            }
        }else if (requestCode == CAPTURE_IMAGE_FROM_GALLERY_ACTIVITY_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                Uri imageData = data.getData();
                try {
                    photo = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imageData);
                    // Scaling ignores the aspect ratio. For example, a 400x300 image becomes
                    // 200x200, and filtering is off.
                    photo = Bitmap.createScaledBitmap( photo, 200, 200, false);
                    Uri tempUri = getImageUri(this, photo);
                    File finalFile = new File(getRealPathFromURI(tempUri));
                    image_path = finalFile.getPath();
                    iv_MargProfile.setImageBitmap( photo);
                    System.out.println("image..." + finalFile.getPath());
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Unable to read the selected image", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
    /**
     * Saves the bitmap into the device's media store and returns the content URI of the new entry.
     * It returns null if any step throws.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            // nextInt(799994) gives 0 to 799993. Adding 6 gives 6 to 799999, so the title runs
            // from Title6 to Title799999.
            int useCaseId = new Random().nextInt(799999 - 5) + 6;
            String title = "Title" + useCaseId;
            String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, title, null);
            return Uri.parse(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Looks up the file path stored in the media store's DATA column for uri, read from the first
     * row. A null cursor or any exception gives an empty string, and the cursor is closed on every
     * path.
     */
    private String getRealPathFromURI(Uri uri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = getContentResolver().query(uri, proj, null, null, null);
            if (cursor == null) {
                return "";
            }
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            // When there are no rows, moveToFirst returns false and getString throws. The catch
            // below turns that into an empty string.
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return "";
    }


    /**
     * Goes to DalriRiaActivity explicitly instead of returning to whatever screen opened this one.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this,DalriRiaActivity.class));
        finish();
    }
}
