/*
 * Lets a user raise a support ticket with a category, optional sub-category, description, optional
 * transaction reference and UPI id, and an optional image. onCreate sends two lookups, the issue
 * list and the sub-issue list, and their parsed results arrive in update(), which fills the
 * category spinner with top-level issues and stores the sub-issues for later filtering. Choosing a
 * category filters the stored sub-issues by parent name into the second spinner. A camera or
 * gallery image is saved as a new media store entry, and its file path is kept in image_path.
 * CreateTicket sends everything as a form request, and update() handles the reply.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.dalriria.Api.ServiceModel;
import com.dalriria.BaseActivityJava;
import com.dalriria.DalriRia.Model.CreateTicketResponse;
import com.dalriria.DalriRia.Model.SubListIssueData;
import com.dalriria.DalriRia.Model.TicketIssueData;
import com.dalriria.DalriRia.Model.TicketIssueListResponse;
import com.dalriria.DalriRia.Model.TicketIssueSubList;
import com.dalriria.DalriRiaApp;
import com.dalriria.MyProgressDialog;
import com.dalriria.R;
import com.dalriria.adapter.TicketIssueSpinnerAdapter;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Random;

/**
 * getModel hands serviceModel to the base activity, and each parsed server reply reaches update()
 * as arg; the branches there tell replies apart by their exact class.
 */
public class AddSupportActivity extends BaseActivityJava {

    ServiceModel serviceModel = new ServiceModel();

    ImageView iv_back;
    private Dialog myProgressDialog;

    private ArrayList<String> arrayList = new ArrayList<>();

    private LinearLayout ll_subCat, ll_txtRefId, ll_UpiId;
    private SearchableSpinner spn_OutStanding, spn_Sub_Category;

    private Button btn_saveTicket, btn_cancelTicket;
    LinearLayout ll_imageView;
    ImageView iv_addTicket, iv_ticket, iv_cross_ticket;
    Bitmap photo, pImage;
    private EditText edt_description, et_TxnRefId, et_UpiID;

    /**
     * Both request codes only need to differ so onActivityResult can tell a camera result from a
     * gallery result.
     */
    private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 1888;
    private static final int CAPTURE_IMAGE_FROM_GALLERY_ACTIVITY_REQUEST_CODE = 1889;
    /**
     * ticketReleaseData holds every issue from the server, while ticketIssueData keeps only the
     * top-level ones plus a placeholder at index 0, so its indices match the category spinner
     * positions.
     */
    private ArrayList<TicketIssueData> ticketIssueData, ticketReleaseData;
    private TicketIssueSpinnerAdapter ticketIssueSpinnerAdapter;
    /**
     * Stays empty until a real category is chosen, and the save button refuses to submit while it
     * is empty.
     */
    private String issue_nme = "";
    private String TxnRefId = "";
    private String UpiID = "";
    /**
     * A subIssueId of 0 means no sub-category was picked, and it is sent as "0".
     */
    private int issueId, subIssueId;
    private String subIssueName;

    /**
     * Empty until the sub-issue reply arrives. If a category is chosen before then, the filter
     * finds nothing and the sub-category row is hidden.
     */
    private ArrayList<SubListIssueData> subListIssueData;
    private ArrayList<String> subList;

    String encoded_image = "";
    /**
     * An empty path means no image is attached. The value is sent as the uploadFiles field.
     */
    private String image_path = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_ticket);

        iv_back = findViewById(R.id.iv_back);
        spn_OutStanding = findViewById(R.id.spn_OutStanding);
        spn_Sub_Category = findViewById(R.id.spn_Sub_Category);
        ll_subCat = findViewById(R.id.ll_subCat);
        ll_txtRefId = findViewById(R.id.ll_txtRefId);
        ll_UpiId = findViewById(R.id.ll_UpiId);
        et_TxnRefId = findViewById(R.id.et_TxnRefId);
        et_UpiID = findViewById(R.id.et_UpiID);
        edt_description = findViewById(R.id.edt_description);
        iv_addTicket = findViewById(R.id.iv_addTicket);
        btn_saveTicket = findViewById(R.id.btn_saveTicket);
        btn_cancelTicket = findViewById(R.id.btn_cancelTicket);
        ll_imageView = findViewById(R.id.ll_imageView);
        iv_ticket = findViewById(R.id.iv_ticket);
        iv_cross_ticket = findViewById(R.id.iv_cross_ticket);

        spn_OutStanding.setTitle("Category");
        spn_Sub_Category.setTitle("Sub Category");

        ticketIssueData = new ArrayList<>();
        ticketReleaseData = new ArrayList<>();
        subListIssueData = new ArrayList<>();
        subList = new ArrayList<>();

        // Only listeners are attached here; the spinners get their adapters later, when the server
        // replies.
        addOutStandingData();

        myProgressDialog = new MyProgressDialog().progressDialog(this);

        myProgressDialog.show();

        // The issue list is requested without a token, while the sub-issue list and ticket
        // creation send "Bearer " plus the stored token.
        serviceModel.doGetRequest("TicketIssueList");

        String strToken = "Bearer " + DalriRiaApp.getPreferences("marg_pay_token", "");
        serviceModel.doMargGetRequest("TicketSubIssueList", strToken);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btn_cancelTicket.setOnClickListener(new View.OnClickListener() {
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

        btn_saveTicket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the category and description are required. The sub-category, reference id,
                // UPI id and image may all be left empty.
                if (issue_nme.length() > 0 && edt_description.getText().toString().length() > 0) {
                    CreateTicket();
                } else {
                    Toast.makeText(AddSupportActivity.this, "Please enter details", Toast.LENGTH_LONG).show();
                }

            }
        });

        iv_cross_ticket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_imageView.setVisibility(View.GONE);
                iv_addTicket.setVisibility(View.VISIBLE);
                // The picked image is dropped, so none is uploaded.
                image_path = "";
            }
        });

    }

    //-------------------- Pick Image And Gallery ---------

    private void openImagePickDialog() {
        String[] items = {"Take from Camera", "Select from Gallery"};

        ArrayAdapter<String> adapter = new
                ArrayAdapter<String>(this, android.R.layout.select_dialog_item, items);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select Option");
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.e("Selected Item", String.valueOf(which));
                // The which index follows the order of items, so 0 is the camera entry and 1 is
                // the gallery entry.
                if (which == 0) {
                    callCamera();
                }
                if (which == 1) {
                    callGallery();
                }
            }
        });

        androidx.appcompat.app.AlertDialog
                dialog = builder.create();
        dialog.show();
    }

    //-------------------- Pick Image from Camera  --------

    public void callCamera() {

        // No output URI is passed, so the camera app returns only a small thumbnail bitmap in the
        // "data" extra, which onActivityResult reads.
        Intent cInt = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        startActivityForResult(cInt, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
    }

    //-------------------- Pick Image from Gallery -------

    public void callGallery() {

        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // These crop extras are only requests to the picker. The result is read through
        // data.getData(), not from a returned bitmap.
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

        switch (requestCode) {
            case CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    // The thumbnail is written to the media store and then resolved back to a file
                    // path, because image_path must be a real file path.
                    photo = data.getParcelableExtra("data");

                    iv_ticket.setImageBitmap(photo);

                    Uri tempUri = getImageUri(AddSupportActivity.this, photo);

                    File finalFile = new File(getRealPathFromURI(tempUri));

                    image_path = finalFile.getPath();

                    System.out.println("image..." + finalFile.getPath());

                    iv_addTicket.setVisibility(View.GONE);
                    ll_imageView.setVisibility(View.VISIBLE);
                }
                break;

            case CAPTURE_IMAGE_FROM_GALLERY_ACTIVITY_REQUEST_CODE:

                // A cancelled pick, or any other request code, leaves the current image and
                // image_path unchanged.
                if (resultCode == RESULT_OK) {

                    Uri selectedImage = data.getData();

                    try {
                        photo = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);
                        // Scaling without filtering ignores the aspect ratio, so a 400x300 photo
                        // becomes 200x200 and is stretched.
                        photo = Bitmap.createScaledBitmap(photo, 200, 200, false);

                        // The scaled copy, not the original picked file, is saved and used as
                        // image_path.
                        Uri tempUri = getImageUri(AddSupportActivity.this, photo);

                        File finalFile = new File(getRealPathFromURI(tempUri));

                        image_path = finalFile.getPath();

                        System.out.println("image..." + finalFile.getPath());

                        iv_addTicket.setVisibility(View.GONE);
                        ll_imageView.setVisibility(View.VISIBLE);
                        iv_ticket.setImageBitmap(photo);

                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(this, "Unable to read the selected image", Toast.LENGTH_SHORT).show();
                    }
                }

                break;
        }
    }

    /**
     * Stores the bitmap as a new media store image and returns the URI of the new entry. It
     * returns null if anything throws.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            Random rand = new Random();
            // nextInt(799994) gives 0 to 799993, so the title runs from "Title6" (draw 0) to
            // "Title799999".
            String fname = "Title" + (rand.nextInt(799994) + 6);
            String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, fname, null);
            return Uri.parse(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the DATA column of the first row for the URI. It returns "" when the query gives no
     * cursor or anything throws, and the finally block closes the cursor on every path.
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

    private void addOutStandingData() {

        spn_OutStanding.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Position 0 is the "Select Issues" placeholder, so picking it changes nothing.
                if (pos > 0) {
                    // The title is the spinner entry's toString(), since ArrayAdapter shows and
                    // returns each entry as-is.
                    issue_nme = parent.getItemAtPosition(pos).toString();
                    // Indexing ticketIssueData by the spinner position works only because that
                    // same list backs the category adapter.
                    issueId = ticketIssueData.get(pos).getIssueId();

                    subList.clear();
                    subIssueId = 0;

                    // Issue ids 2 and 3 show the reference and UPI rows. Hiding them does not
                    // clear the fields, and CreateTicket reads both fields whatever their
                    // visibility.
                    if (issueId == 2 || issueId == 3) {
                        ll_txtRefId.setVisibility(View.VISIBLE);
                        ll_UpiId.setVisibility(View.VISIBLE);
                    } else {
                        ll_txtRefId.setVisibility(View.GONE);
                        ll_UpiId.setVisibility(View.GONE);
                    }

                    for (int i = 0; i < subListIssueData.size(); i++) {
                        // Sub-issues are linked to the category by a case-insensitive match of
                        // parent name against issue_nme, not by id.
                        if (issue_nme.equalsIgnoreCase(subListIssueData.get(i).getParentIssue())) {
                            subList.add(subListIssueData.get(i).getSubIssue());
                        }
                    }

                    if (subList.size() > 0) {
                        ll_subCat.setVisibility(View.VISIBLE);
                        // The sub-issue placeholder is inserted before the first matching sub-issue.
                        subList.add(0,"Select SubIssues");
                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(AddSupportActivity.this, android.R.layout.simple_spinner_item, subList);
                        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spn_Sub_Category.setAdapter(dataAdapter);
                    } else {
                        ll_subCat.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spn_Sub_Category.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Position 0 here is the "Select SubIssues" placeholder.
                if (pos > 0) {
                    subIssueName = parent.getItemAtPosition(pos).toString();
                    for (int i = 0; i < subListIssueData.size(); i++) {
                        // Takes the first sub-issue whose name matches. If nothing matches or
                        // position 0 is chosen, subIssueId keeps its previous value, which is 0
                        // from the start and after each change of category.
                        if (subIssueName.equalsIgnoreCase(subListIssueData.get(i).getSubIssue())) {
                            subIssueId = subListIssueData.get(i).getSubIssueId();
                            return;
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public Observable getModel() {
        return serviceModel;
    }

    @Override
    public void update(Observable o, Object arg) {
        // The dialog is cancelled on every reply. Because both lookups from onCreate share one
        // dialog, it closes on whichever reply arrives first.
        myProgressDialog.cancel();

        if (arg != null && arg.getClass() == TicketIssueListResponse.class) {
            TicketIssueListResponse ticketIssueListResponse = (TicketIssueListResponse) arg;
            if (ticketIssueListResponse != null) {
                if (ticketIssueListResponse.getStatusCode() == 1) {
                    ticketReleaseData = ticketIssueListResponse.getData();
                    for (int i = 0; i < ticketReleaseData.size(); i++) {
                        // Only entries with parentId 0 become categories. The list is appended to,
                        // not cleared first.
                        if (ticketReleaseData.get(i).getParentId() == 0) {
                            ticketIssueData.add(ticketReleaseData.get(i));
                        }
                    }
                    // The local variable shadows the field, so the field is written as
                    // this.ticketIssueData below.
                    TicketIssueData ticketIssueData = new TicketIssueData();
                    ticketIssueData.setIssueName("Select Issues");

                    // The placeholder is inserted before the first top-level issue.
                    this.ticketIssueData.add(0, ticketIssueData);

                    ArrayAdapter<TicketIssueData> dataAdapter = new ArrayAdapter<TicketIssueData>(this,android.R.layout.simple_spinner_item,this.ticketIssueData);
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spn_OutStanding.setAdapter(dataAdapter);
                }
            }
        } else if (arg != null && arg.getClass() == TicketIssueSubList.class) {

            TicketIssueSubList ticketIssueSubList = (TicketIssueSubList) arg;
            if (ticketIssueSubList.getStatusCode() == 1) {
                // Replaces the empty list only on status 1. On any other status, sub-categories
                // never appear.
                subListIssueData = ticketIssueSubList.getData();
            }
        }else if(arg != null && arg.getClass() == CreateTicketResponse.class){

            myProgressDialog.cancel();
            CreateTicketResponse createTicketResponse = (CreateTicketResponse)arg;
            // Only status 1 closes the screen. Any other status shows the server's message and
            // keeps the form.
            if(createTicketResponse.getStatusCode() == 1){
                Toast.makeText(this, "Ticket Created Successfully", Toast.LENGTH_LONG).show();
                finish();
            } else {
                Toast.makeText(this, createTicketResponse.getMessage(), Toast.LENGTH_LONG).show();
            }

        }else {
            myProgressDialog.cancel();
        }

    }

    //--------------- Create Ticket ---------

    private void CreateTicket() {
        String strToken = "Bearer " + DalriRiaApp.getPreferences("marg_pay_token", "");

        if(et_TxnRefId.getText().toString().length()>0){
            TxnRefId = et_TxnRefId.getText().toString();
        }else{
            TxnRefId = "NA";
        }

        if(et_UpiID.getText().toString().length()>0){
            UpiID = et_UpiID.getText().toString();
        }else{
            UpiID = "NA";
        }
        myProgressDialog.show();

        HashMap<String, String> ticketMap = new HashMap<>();
        ticketMap.put("priority","Medium");
        ticketMap.put("title",issue_nme);
        ticketMap.put("description",edt_description.getText().toString());
        ticketMap.put("status","Open");
        ticketMap.put("issueId",String.valueOf(issueId));
        ticketMap.put("subIssueId",String.valueOf(subIssueId));
        ticketMap.put("fileName","");
        ticketMap.put("TxnRefId",TxnRefId);
        ticketMap.put("UserVPA",UpiID);
        ticketMap.put("uploadFiles",image_path);
        Log.i("CreateTicket>>>",new Gson().toJson(ticketMap));

        // The progress dialog shown above is closed in update() when the CreateTicketResponse
        // arrives.
        serviceModel.doFormRequest(ticketMap, "CreateTicket", strToken);
    }

    @Override
    public void onBackPressed() {
        // Calling finish() after super.onBackPressed() has no further visible effect, since the
        // default back action already finishes the activity.
        super.onBackPressed();
        finish();
    }
}
