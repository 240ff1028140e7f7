/*
 * Shows the outstanding list for today's date inside a navigation-drawer screen, logging in first
 * unless a login from today is already stored. onCreate binds the views and listeners, then either
 * requests the list or logs in; ServiceModel responses come back through update(), which saves the
 * login details to preferences, chains into OutStandingData, and then builds or refreshes the
 * DalriRiaAdapter. The adapter is created only on the first non-empty list response. Search
 * filtering and item taps both rely on that adapter. Tapping a row goes through onClick and leaves
 * at most one item selected.
 */
package com.dalriria.DalriRia;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.res.ResourcesCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.dalriria.Api.ServiceModel;
import com.dalriria.BaseActivityJava;
import com.dalriria.DalriRia.Model.DalriRiaLoginResponse;
import com.dalriria.DalriRia.Model.DalriRiaOutStandingRequest;
import com.dalriria.DalriRia.Model.DalriRiaOutstandingResponse;
import com.dalriria.DalriRia.Model.DalririaLoginRequest;
import com.dalriria.DalriRia.adapter.DalriRiaAdapter;
import com.dalriria.DalriRiaApp;
import com.dalriria.MyProgressDialog;
import com.dalriria.R;
import com.dalriria.Utils;

import java.util.ArrayList;
import java.util.Observable;

public class DalriRiaActivity extends BaseActivityJava implements View.OnClickListener {
    private DrawerLayout drawer;
    private NavigationView navigationView;
    private View navHeader;
    private RecyclerView recyclerview_dalriRia;
    private Dialog myProgressDialog;
    /**
     * Collects every successful page of results and is the list handed to the adapter, so items
     * added to it later show up after notifyDataSetChanged.
     */
    private ArrayList<DalriRiaOutstandingResponse.Data> outstandinglist;
    ServiceModel serviceModel = new ServiceModel();
    private LinearLayout ll_searchOutStanding, llNavBar_Pay;
    ImageView iv_search;
    TextView tv_drawerName;

    /**
     * Sent unchanged with each outstanding request; nothing in this class changes them from 0.
     */
    int pageIndex = 0, pageSize = 0;
    /**
     * Becomes true once the adapter has been created and attached, so later successful responses
     * only refresh the existing adapter.
     */
    boolean isLoading = false;

    private DalriRiaAdapter dalriRiaAdapter = null;
    ImageView btnMargProfile;
    private SearchView et_SearchOutStanding;
    /**
     * search_status tracks whether the search bar is visible; load_search_status flips with it and
     * is set to false on each query change.
     */
    private boolean search_status = false, load_search_status = true;
    String username, email_id, phone_no;
    /**
     * Today's date from Utils.getCurrentT(), set in onCreate before any request is sent.
     */
    private String Str_Date;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dalriria);
        // Created before any request, because both DalriRiaLogin and OutStandingData show it and
        // update() dismisses it.
        myProgressDialog = new MyProgressDialog().progressDialog(this);
        // Runs before the rest of setup so the launch extras are in preferences early.
        intentData();
        drawer = findViewById(R.id.drawer_layout);
        recyclerview_dalriRia = findViewById(R.id.recyclerview_dalriRia);
        llNavBar_Pay = findViewById(R.id.llNavBar_Pay);

        ll_searchOutStanding = findViewById(R.id.ll_searchOutStanding);
        iv_search = findViewById(R.id.iv_search);
        et_SearchOutStanding = findViewById(R.id.et_SearchOutStanding);

        navigationView = findViewById(R.id.nav_viewPay);
        navHeader = navigationView.getHeaderView(0);
        tv_drawerName = navHeader.findViewById(R.id.tv_drawerName);
        btnMargProfile = navHeader.findViewById(R.id.btnMargProfile);

        outstandinglist = new ArrayList<>();
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerview_dalriRia.setLayoutManager(mLayoutManager);

        // Every branch toggles the drawer. Returning false at the end means NavigationView does
        // not mark the tapped item as selected.
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.nav_outStanding:
                        if (drawer.isDrawerOpen(Gravity.LEFT)) {
                            drawer.closeDrawer(Gravity.LEFT);
                        } else {
                            drawer.openDrawer(Gravity.LEFT);
                        }
                        break;
                    // Transactions and support start on top of this activity, so Back returns to
                    // the list.
                    case R.id.nav_MyTransactions:
                        if (drawer.isDrawerOpen(Gravity.LEFT)) {
                            drawer.closeDrawer(Gravity.LEFT);
                        } else {
                            drawer.openDrawer(Gravity.LEFT);
                        }
                        Intent i = new Intent(DalriRiaActivity.this, TransactionListActivity.class);
                        startActivity(i);
                        break;

                    case R.id.nav_support:
                        if (drawer.isDrawerOpen(Gravity.LEFT)) {
                            drawer.closeDrawer(Gravity.LEFT);
                        } else {
                            drawer.openDrawer(Gravity.LEFT);
                        }
                        Intent intent = new Intent(DalriRiaActivity.this, SupportsTicketsActivity.class);
                        startActivity(intent);
                        break;

                    case R.id.nav_logout:

                        // Logout asks for confirmation first; Cancel does nothing.
                        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
                                DalriRiaActivity.this);

                        builder.setTitle("Logout");
                        builder.setMessage("Are you sure you want to logout?");

                        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                // The login screen is started with NEW_TASK and CLEAR_TASK after
                                // the token and the login date are cleared (so the next user's home
                                // logs in again and stores its own name and id), so this activity and
                                // everything below it leave the back stack and Back cannot return to the list.
                                DalriRiaApp.savePreferences("marg_pay_token", "");
                                DalriRiaApp.savePreferences("dalriria_date", "");
                                Intent intent = new Intent(DalriRiaActivity.this, DalriRiaLoginActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                finish();

                            }

                        });
                        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }

                        });

                        builder.show();
                        break;
                }
                return false;
            }
        });

        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap on the search icon toggles the search bar between shown and hidden.
                if (search_status) {
                    search_status = false;
                    ll_searchOutStanding.setVisibility(View.GONE);
                    load_search_status = true;
                } else {
                    search_status = true;
                    ll_searchOutStanding.setVisibility(View.VISIBLE);
                    load_search_status = false;
                }
            }
        });


        llNavBar_Pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawer.isDrawerOpen(Gravity.LEFT)) {
                    drawer.closeDrawer(Gravity.LEFT);
                } else {
                    drawer.openDrawer(Gravity.LEFT);
                }
            }
        });
        et_SearchOutStanding.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // dalriRiaAdapter stays null until the first non-empty list arrives, so typing
                // before then throws, and the exception is caught and printed.
                try {
                    load_search_status=false;
                    dalriRiaAdapter.getFilter().filter(newText);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                return true;
            }
        });
        btnMargProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(DalriRiaActivity.this,MargProfileActivity.class);
                // Unlike transactions and support, the profile screen starts with NEW_TASK and
                // CLEAR_TASK, which removes this activity from the back stack.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                if(drawer.isDrawerOpen(Gravity.LEFT)){
                    drawer.closeDrawer(Gravity.LEFT);
                }
                else {
                    drawer.openDrawer(Gravity.LEFT);
                }
            }
        });

        // Today's date serves two purposes: it is compared with "dalriria_date" to decide whether
        // to log in again, and it is the from/to range of the outstanding request.
        Str_Date = Utils.getCurrentT();
        // A login from today is reused; otherwise log in again first
        if (DalriRiaApp.getPreferences("dalriria_date", "").length() > 0) {
                // Example: a stored date equal to Str_Date (trimmed, case-insensitive) sends the
                // list request straight away; an empty or different stored date goes through
                // DalriRiaLogin, whose response then triggers the list request.
                if (DalriRiaApp.getPreferences("dalriria_date", "").trim().equalsIgnoreCase(Str_Date.trim())) {
                    myProgressDialog.show();
                    OutStandingData(pageIndex, pageSize);
                } else {
                    DalriRiaLogin();
                }
        } else {
            DalriRiaLogin();
        }
        // Shows the name saved by an earlier login; on the login path update() overwrites it when
        // the response arrives.
        if (DalriRiaApp.getPreferences("dalriria_name", "") != null &&
                DalriRiaApp.getPreferences("dalriria_name", "").length()>0)
        tv_drawerName.setText(DalriRiaApp.getPreferences("dalriria_name", ""));
    }

    /**
     * Copies the username, email and phone extras into preferences; getStringExtra gives null for
     * a missing extra, and that null is passed to savePreferences as it is.
     */
    private void intentData() {
        try {
            username = getIntent().getStringExtra("username");
            email_id = getIntent().getStringExtra("email_id");
            phone_no = getIntent().getStringExtra("phone_no");

            DalriRiaApp.savePreferences("payment_username", username);
            DalriRiaApp.savePreferences("payment_email_id", email_id);
            DalriRiaApp.savePreferences("payment_phone_no", phone_no);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Observable getModel() {
        // The same ServiceModel instance is used for both the login and the outstanding requests.
        return serviceModel;
    }

    @Override
    public void update(Observable observable, Object data) {
        // Responses are told apart by exact class: login, outstanding list, or anything else,
        // which only dismisses the progress dialog.
        if (data != null && data.getClass() == DalriRiaLoginResponse.class) {
            DalriRiaLoginResponse object = (DalriRiaLoginResponse) data;
            // A login succeeds only on status 200. On success the token, phone, name, date and id
            // are saved before the list request, because OutStandingData reads the token and phone
            // from preferences. Any other status dismisses the dialog and requests nothing.
            if (object.getStatusCode() == 200) {
                DalriRiaApp.savePreferences("marg_pay_token", object.getToken());
                DalriRiaApp.savePreferences("dalriria_number", object.getPhone());
                DalriRiaApp.savePreferences("dalriria_name", object.getName());

                // Saving today's date lets the next onCreate on the same day skip the login.
                DalriRiaApp.savePreferences("dalriria_date", Str_Date);
                tv_drawerName.setText(object.getName());
                DalriRiaApp.savePreferences("dalriria_userid", String.valueOf(object.getId()));
                OutStandingData(pageIndex, pageSize);
            } else {
                myProgressDialog.dismiss();
            }
        } else if (data.getClass() == DalriRiaOutstandingResponse.class) {
            myProgressDialog.dismiss();
            DalriRiaOutstandingResponse object = (DalriRiaOutstandingResponse) data;
            // The list response counts as success on status code 1, not 200. For any other code
            // the dialog is already dismissed and nothing else changes.
            if (object.getStatusCode() == 1) {
                outstandinglist.addAll(object.getData());
                // When the adapter already holds outstandinglist, the new items only need a
                // refresh.
                if (isLoading) {
                    dalriRiaAdapter.notifyDataSetChanged();

                } else {
                    // On the first response, an empty list shows an error alert instead of
                    // creating the adapter, so isLoading stays false.
                    if (outstandinglist.size() > 0) {
                        isLoading = true;
                        dalriRiaAdapter = new DalriRiaAdapter(this, outstandinglist, this);
                        recyclerview_dalriRia.setAdapter(dalriRiaAdapter);
                    } else {
                        SweetAlertDialog sweetAlertDialog=new SweetAlertDialog(DalriRiaActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Data not found")
                                .setContentText("Kindly contact your distributor to update email id/phone number in Marg Erp.")
                                .setConfirmText("OK")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {

                                        sweetAlertDialog.cancel();
                                    }
                                });
                        // The title view is looked up after show(), once the dialog's layout is in
                        // place, and its text is turned black.
                        sweetAlertDialog.show();
                        ((TextView) sweetAlertDialog.findViewById(R.id.title_text)).setTextColor(
                                ResourcesCompat.getColor(getResources(), android.R.color.black, null));
                    }

                }
            }
        } else
            myProgressDialog.dismiss();
    }

    /**
     * Builds a request with both from and to dates set to today, the phone from preferences, zero
     * for merchant and party ids and an empty email. It sends the stored token with a "Bearer "
     * prefix. The result arrives in update(), which dismisses the progress dialog.
     */
    private void OutStandingData(int pageIndex, int pageSize) {

        String token = "Bearer " + DalriRiaApp.getPreferences("marg_pay_token", "");
        DalriRiaOutStandingRequest dalriRiaOutStandingRequest = new DalriRiaOutStandingRequest();
        dalriRiaOutStandingRequest.setFromDate(Str_Date);
        dalriRiaOutStandingRequest.setToDate(Str_Date);

        dalriRiaOutStandingRequest.setEmail("");
        dalriRiaOutStandingRequest.setPayeeMerchantId(0);
        dalriRiaOutStandingRequest.setPartyId(0);
        dalriRiaOutStandingRequest.setPhone(DalriRiaApp.getPreferences("dalriria_number", ""));
        dalriRiaOutStandingRequest.setPageIndex(pageIndex);
        dalriRiaOutStandingRequest.setPageSize(pageSize);

        serviceModel.doDalriRiaRequest(dalriRiaOutStandingRequest, "outStanding", token);
        // Logs the request body as JSON.
        Log.i("walletOtpRequest>>>", new Gson().toJson(dalriRiaOutStandingRequest));
        myProgressDialog.show();
    }


    /**
     * Logs in with the id and password kept in preferences. The DalriRiaLoginResponse is handled in
     * update(), which goes on to load the outstanding list.
     */
    private void DalriRiaLogin() {
        myProgressDialog.show();
        try {
            DalririaLoginRequest dalririaLoginRequest = new DalririaLoginRequest();
            dalririaLoginRequest.setLoginName(DalriRiaApp.getPreferences("dalriria_id", ""));
            dalririaLoginRequest.setPassword(DalriRiaApp.getPreferences("dalriria_password", ""));
            dalririaLoginRequest.setAppUser(true);
            // Sends the id and password stored in preferences to the auth login path, with appUser
            // set to true.
            serviceModel.doPostDalriRiaRequest(dalririaLoginRequest, "psp-api/auth/login");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        // The tapped row carries its list position under the key R.string.key_pos. Rows exist only
        // after the adapter has been created.
        int pos = (int) v.getTag(R.string.key_pos);
        DalriRiaOutstandingResponse.Data data = dalriRiaAdapter.outStadingresponse.get(pos);
        // Toggle the tapped item; selecting it clears any other selection
        if (data.getStatus()) {
            data.setStatus(false);
        } else {
            // Clearing every other item keeps at most one selected. Example: items 0 to 2 with
            // item 1 selected; tapping item 2 clears item 1 and selects item 2, and tapping item 2
            // again leaves nothing selected.
            for (int i = 0; i < dalriRiaAdapter.outStadingresponse.size(); i++) {

                if (dalriRiaAdapter.outStadingresponse.get(i).getStatus()) {
                    dalriRiaAdapter.outStadingresponse.get(i).setStatus(false);
                }
            }
            data.setStatus(true);
        }
        dalriRiaAdapter.outStadingresponse.set(pos, data);
        // A full refresh is used because one tap can change two rows, the one cleared and the one
        // selected.
        dalriRiaAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // Replaces the default Back behavior: the activity finishes only when the user confirms
        // with Yes.
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
                this);

        builder.setTitle("Exit");
        builder.setMessage("Are you sure you want to Exit?");

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                finish();
            }

        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }

        });

        builder.show();
    }
}
