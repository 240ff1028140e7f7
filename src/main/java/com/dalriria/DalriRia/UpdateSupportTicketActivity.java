/*
 * Shows an existing support ticket's conversation and lets the user add a comment, optionally with
 * one image, to update the ticket. On creation it reads the ticket fields from the launching
 * intent and requests the ticket. When a TicketResponse reaches update, its issue ids and
 * requester name are stored and the comments are requested. A list result is then shown in the
 * RecyclerView, with the intent's description as the first entry. Pressing update sends a form
 * built from the intent fields, the stored ids, the comment and image_path, and a
 * CreateTicketResponse with status code 1 closes the screen.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.dalriria.Api.ServiceModel;
import com.dalriria.BaseActivityJava;
import com.dalriria.DalriRia.Model.CreateTicketResponse;
import com.dalriria.DalriRia.Model.FindTransactionsResponse;
import com.dalriria.DalriRia.Model.TicketResponse;
import com.dalriria.DalriRia.adapter.SupportConversactionAdapter;
import com.dalriria.DalriRiaApp;
import com.dalriria.MyProgressDialog;
import com.dalriria.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Random;

public class UpdateSupportTicketActivity extends BaseActivityJava {
   /**
    * Last picked bitmap, replaced on each camera or gallery result and shown in iv_ticket.
    */
   Bitmap photo;
   private Button btn_cancelTicket;
   private Button btn_UpdateTicket;
   private EditText edt_comment;
   LinearLayout ll_imageView;
   ImageView iv_ticket;
   ImageView iv_cross_ticket;
   ImageView iv_addTicket;
   private ImageView iv_back;
   /**
    * status, TicketId, TicketNumber and priority come only from the intent and are sent back
    * unchanged in the update form.
    */
   private String status;
   private String TicketId;
   private String TicketNumber;
   private String priority;
   /**
    * These defaults are overwritten in onCreate by getStringExtra, which yields null when the
    * launching intent lacks the extra.
    */
   private String description="";
   private String description_date="";
   /**
    * Filled from the TicketResponse and used as the author of the description entry at the top of
    * the conversation.
    */
   private String requster_name="";
   private SupportConversactionAdapter supportConversactionAdapter;
   private RecyclerView recyclerview_conversaction;
   /**
    * Both stay 0 until a TicketResponse arrives, so an update sent before then posts "0" for each.
    */
   private int issueId;
   private int subIssueId;

    ServiceModel serviceModel = new ServiceModel();
    private Dialog myProgressDialog;
    /**
     * The two request codes let onActivityResult tell a camera result from a gallery chooser
     * result.
     */
    private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 1888;
    String encoded_image = "";
    private static final int CAPTURE_IMAGE_FROM_GALLERY_ACTIVITY_REQUEST_CODE = 1889;
    Bitmap pImage;
    /**
     * File path sent as uploadFiles. It is empty when no image is attached, and the cross icon
     * resets it to empty.
     */
    private String image_path="";

   @Override
   public void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       // The extras must be read before getTicketResponse runs further down, because that request
       // builds its URL from TicketId. The progress dialog is created just before that call
       // because the request shows it.
       setContentView(R.layout.activity_update_ticket);
       btn_cancelTicket=findViewById(R.id.btn_cancelTicket);
       btn_UpdateTicket=findViewById(R.id.btn_UpdateTicket);
       edt_comment=findViewById(R.id.edt_comment);
       ll_imageView=findViewById(R.id.ll_imageView);
       iv_ticket=findViewById(R.id.iv_ticket);
       iv_cross_ticket=findViewById(R.id.iv_cross_ticket);
       iv_addTicket=findViewById(R.id.iv_addTicket);
       iv_back=findViewById(R.id.iv_back);
       status=getIntent().getStringExtra("status");
       TicketId=getIntent().getStringExtra("TicketId");
       TicketNumber= getIntent().getStringExtra("TicketNumber");
       priority=getIntent().getStringExtra("priority");
       description=getIntent().getStringExtra("description");
       description_date=getIntent().getStringExtra("description_date");
       recyclerview_conversaction = findViewById(R.id.recyclerview_conversaction);
       LinearLayoutManager layoutManager1 = new LinearLayoutManager(this);
       layoutManager1.setOrientation(RecyclerView.VERTICAL);
       recyclerview_conversaction.setLayoutManager(layoutManager1);



       //MyProgressDialog
       myProgressDialog = new MyProgressDialog().progressDialog(UpdateSupportTicketActivity.this);
       //Get Ticket Response
       getTicketResponse();
       btn_cancelTicket.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
                finish();
           }
       });
       btn_UpdateTicket.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               // Any non-empty text passes, including text made only of spaces. Empty text shows a
               // toast and sends nothing.
               if(edt_comment.getText().toString().length()>0)
                 updateTicket();
               else
                   Toast.makeText(UpdateSupportTicketActivity.this, "Please enter details", Toast.LENGTH_LONG).show();

           }
       });
       iv_back.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
                finish();
           }
       });
       iv_addTicket.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               openImagePickDialog();
           }
       });
       iv_cross_ticket.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
                ll_imageView.setVisibility(View.GONE);
                iv_addTicket.setVisibility(View.VISIBLE);
                // The picked image is dropped, so none is uploaded.
                image_path="";
           }
       });

   }

    @Override
    public Observable getModel() {
        return serviceModel;
    }

    @Override
    public void update(Observable observable, Object o) {
        // The class is compared exactly, so a subclass of either response type falls through to
        // the later branches.
        if (o != null && o.getClass() == CreateTicketResponse.class) {
            myProgressDialog.cancel();
            CreateTicketResponse response = (CreateTicketResponse) o;
            // Only status code 1 closes the screen; any other code shows the server's message and
            // leaves it open.
            if (response.getStatusCode()==1) {
                Toast.makeText(UpdateSupportTicketActivity.this, "Ticket Updated Successfully", Toast.LENGTH_LONG).show();
                finish();
            } else {
                Toast.makeText(UpdateSupportTicketActivity.this, response.getMessage(), Toast.LENGTH_LONG).show();
            }
        } else if (o != null && o.getClass() == TicketResponse.class) {
            myProgressDialog.cancel();
            TicketResponse response = (TicketResponse) o;
            if (response != null) {
                // The ids must be stored before the update form is sent. Comments are fetched only
                // after this response arrives, so the conversation never loads before the ticket
                // itself.
                issueId=response.getIssueId();
                subIssueId=response.getSubIssueId();
                requster_name=response.getRequesterName();
                GetTicketComments();
            }
        } else if ((o!=null) & (o instanceof ArrayList)){
            // The stored user id must parse as an int. Integer.parseInt throws
            // NumberFormatException on the empty default or on any non-numeric value.
            String userId=DalriRiaApp.getPreferences("dalriria_userid", "");
            ArrayList<FindTransactionsResponse> ticketCommentResponses = (ArrayList<FindTransactionsResponse>) o;
            // A made-up entry carries the ticket description, with the requester as author and the
            // current user's id.
            FindTransactionsResponse findTransactionsResponse=new FindTransactionsResponse();
            findTransactionsResponse.setCommentAddedBy(requster_name);
            findTransactionsResponse.setComment(description);
            findTransactionsResponse.setCommentDate(description_date);
            findTransactionsResponse.setUserId(Integer.parseInt(userId));

            // The ticket description opens the conversation: [a,b,c] becomes [desc,a,b,c].
            ticketCommentResponses.add(0,findTransactionsResponse);
            // A new adapter is built on every list result, replacing any previous one.
            supportConversactionAdapter = new SupportConversactionAdapter(UpdateSupportTicketActivity.this,ticketCommentResponses);
            recyclerview_conversaction.setAdapter(supportConversactionAdapter);
        }  else {
            myProgressDialog.cancel();

        }
    }

    //Open Image Pick Dialog
    private void openImagePickDialog() {
        // The order of the items fixes the indices checked in the click handler: 0 opens the
        // camera and 1 opens the gallery.
        final String[] items = new String[]{"Take from Camera", "Select from Gallery"};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(UpdateSupportTicketActivity.this, android.R.layout.select_dialog_item, items);
        final AlertDialog.Builder builder = new AlertDialog.Builder(UpdateSupportTicketActivity.this);
        builder.setTitle("Select Option");
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.e("Selected Item", String.valueOf(which));
                if (which == 0) {
                    callCamera();

                }
                if (which == 1) {
                    callGallery();
                }
            }
        });
        final AlertDialog dialog = builder.create();
        dialog.show();
    }

    public void callCamera() {
        // With no output extra set, the camera app returns a small bitmap in the "data" extra,
        // which onActivityResult reads.
        Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(cameraIntent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
    }

    public void callGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // The crop and size extras ask the picking app for a cropped result. onActivityResult
        // still reads only the returned Uri and rescales the image itself.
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
                     // The thumbnail is shown, then saved to MediaStore so that a file path can be
                     // looked up for upload.
                     photo = data.getParcelableExtra("data");
                   iv_ticket.setImageBitmap(photo);
                   iv_addTicket.setVisibility(View.GONE);
                   ll_imageView.setVisibility(View.VISIBLE);
                   Uri selectedImageUri =getImageUri(this,photo);
                   // When the lookup fails, getRealPathFromURI returns empty, and new
                   // File("").getPath() keeps it empty. No file path is then sent, although the
                   // preview still shows.
                   image_path = getRealPathFromURI(selectedImageUri);
                   File file1 = new File(image_path);
                   image_path = file1.getPath();

                }

        } else if (requestCode == CAPTURE_IMAGE_FROM_GALLERY_ACTIVITY_REQUEST_CODE) {

            if (resultCode == RESULT_OK) {
                Uri selectedImageUri = data.getData();

                try {
                    photo = MediaStore.Images.Media.getBitmap(this.getContentResolver(), selectedImageUri);
                    // The image is forced to 200 by 200 without filtering, so its aspect ratio is
                    // lost: a 400x300 picture becomes 200x200.
                    photo = Bitmap.createScaledBitmap(photo, 200, 200, false);
                    Uri imagePathOne =getImageUri(this,photo);
                    image_path = getRealPathFromURI(imagePathOne);
                    File file = new File(image_path);
                    image_path = file.getPath();
                    // The preview is shown only after the bitmap loads. An IOException from
                    // getBitmap skips these steps, leaves the add icon visible and shows a toast.
                    iv_addTicket.setVisibility(View.GONE);
                    ll_imageView.setVisibility(View.VISIBLE);
                    iv_ticket.setImageBitmap(photo);

                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Unable to read the selected image", Toast.LENGTH_SHORT).show();
                }

            }
        }

    }


    /**
     * Saves the bitmap to MediaStore and returns the Uri of the saved image, or null when any
     * exception is thrown.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            int min = 6;
            int max = 799999;
            Random r = new Random();
            // nextInt(799994) yields 0 to 799993, so i1 runs from 6 to 799999. It forms the saved
            // image's title, for example Title4021.
            int i1 = r.nextInt(max - min + 1) + min;
            String url = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title" + i1, null);
            return Uri.parse(url);
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Looks up the DATA column of a content Uri to get a file path. It returns empty when the
     * query gives no cursor or anything throws, and the finally block closes the cursor on every
     * path.
     */
    private String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = getContentResolver().query(contentUri, proj, null, null, null);
            if (cursor == null) {
                return "";
            }
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            // Only the first row is read. An empty result makes getString throw, and the catch
            // turns that into an empty string.
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    /**
     * Fetches the ticket by TicketId and shows the progress dialog, which the TicketResponse
     * branch of update cancels.
     */
    private void getTicketResponse(){
        myProgressDialog.show();
        // Each request reads the stored token again and prefixes it with "Bearer ", so a token
        // changed in preferences is picked up on the next call.
        String  marg_pay_token = "Bearer " + DalriRiaApp.getPreferences("marg_pay_token", "");
        String url=  "psp-api/ticket/get/"+TicketId;
       serviceModel.doGetCheckStatusRequest("getTicketResponse",url,marg_pay_token);
    }

    //Get ticket comments
    private void GetTicketComments() {
        String  marg_pay_token = "Bearer " + DalriRiaApp.getPreferences("marg_pay_token", "");
        // Called only from update after the ticket arrives. Unlike the other two requests, it does
        // not show the progress dialog.
        String url=  "psp-api/ticket/GetTicketComments/"+TicketId;
        serviceModel.doGetCheckStatusRequest("GetTicketComments",url,marg_pay_token);
    }

    private void updateTicket(){
        myProgressDialog.show();
        String  marg_pay_token = "Bearer " + DalriRiaApp.getPreferences("marg_pay_token", "");

        // Form fields for the update. Comments is the raw text, not trimmed, and uploadFiles holds
        // image_path, which is empty when no image is attached.
        HashMap<String,String> ticketMap=new HashMap<>();
        ticketMap.put("status",status);
        ticketMap.put("Comments",edt_comment.getText().toString());
        ticketMap.put("TicketId",TicketId);
        ticketMap.put("TicketNumber",TicketNumber);
        ticketMap.put("priority",priority);
        // The ints are sent as decimal strings, so an issueId of 12 becomes "12".
        ticketMap.put("issueId",String.valueOf(issueId));
        ticketMap.put("subIssueId",String.valueOf(subIssueId));
        ticketMap.put("uploadFiles",image_path);
        // Logs the whole form as JSON, including the comment text and the image path.
        Log.i("SaveTicketStatus>>>",new Gson().toJson(ticketMap));
        // The reply is handled in update as a CreateTicketResponse, which cancels the dialog shown
        // above.
        serviceModel.doFormRequest(ticketMap,"SaveTicketStatus",marg_pay_token);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
