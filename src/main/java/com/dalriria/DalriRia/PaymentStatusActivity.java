/*
 * Waits for the payment named by the RefId extra to finish, asking the server for its status every
 * 5 seconds for up to 5 minutes while a countdown runs. The polling task runs on the Timer's own
 * thread and sends its requests through the service model. update() receives the replies, and on
 * status 1 it stops polling and shows a success dialog that leads to DalriRiaActivity. The timer,
 * its task and the countdown are shared fields. The countdown's end, the confirmed back press and
 * onDestroy each cancel the timer.
 */
package com.dalriria.DalriRia;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalriria.Api.ServiceModel;
import com.dalriria.BaseActivityJava;
import com.dalriria.DalriRia.Model.PaymentCheckStatusResponse;
import com.dalriria.DalriRiaApp;
import com.dalriria.R;

import java.util.Observable;
import java.util.Timer;
import java.util.TimerTask;

public class PaymentStatusActivity extends BaseActivityJava {

    ServiceModel serviceModel = new ServiceModel();
    private TextView tv_counter,tv_bankStatus,tv_titleName,tv_titleName2;
    /**
     * Starts at 300 and drops by one on each 1-second tick, so it shows about how many seconds are
     * left.
     */
    private int counter = 300;
    private String refId;
    String Name,payerName;

    Timer timer = new Timer();
    TimerTask task;
    CountDownTimer countDownTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_status);

        tv_counter =findViewById(R.id.tv_counter);
        tv_bankStatus =findViewById(R.id.tv_bankStatus);
        tv_titleName =findViewById(R.id.tv_titleName);
        tv_titleName2 =findViewById(R.id.tv_titleName2);

        Name = getIntent().getStringExtra("Name");
        payerName = getIntent().getStringExtra("payerName");
        tv_titleName.setText(Name);
        tv_titleName2.setText(payerName);

        refId =getIntent().getStringExtra("RefId");

        // Poll the payment status every 5 seconds
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                String auth = "Bearer " + DalriRiaApp.getPreferences("marg_pay_token", "");
                String url = "/psp-api/pay/check_status/" + refId;
                // The request leaves from the Timer's background thread, not the UI thread.
                serviceModel.doGetCheckStatusRequest("check_status", url, auth);

            }
        };
        // The first poll comes 5000 ms after start and then one every 5000 ms, so about 60 polls
        // fit in the 300-second window.
        timer.schedule(task, 5000, 5000);

        countDownTimer = new CountDownTimer(300000,1000){
            @Override
            public void onTick(long millisUntilFinished) {
                counter--;
                tv_counter.setText(String.valueOf(counter));
                // 300 falls below 240 after 61 ticks, so the bank status text appears about a
                // minute in.
                if(counter<240){
                    tv_bankStatus.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFinish() {
                tv_counter.setText("Finished");
                // When time runs out, polling stops and the screen closes without any message.
                task.cancel();
                timer.cancel();
                finish();
            }
        }.start();
    }

    @Override
    public Observable getModel() { return serviceModel; }

    @Override
    public void update(Observable o, Object arg) {
        if (arg != null && arg.getClass() == PaymentCheckStatusResponse.class) {
            PaymentCheckStatusResponse model = (PaymentCheckStatusResponse) arg;
            // The status code is a boxed value that can be null, so it is checked before the
            // comparison unboxes it. Any code other than 1 leaves polling running.
            if (model != null && model.getStatusCode() != null && model.getStatusCode() == 1) {
                task.cancel();
                timer.cancel();
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(PaymentStatusActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                sweetAlertDialog.setTitleText("Your Payment was successful!");
                sweetAlertDialog.setContentText("Thank you for your payment. We will be in contact with more details shortly");
                sweetAlertDialog.setConfirmText("OK");
                sweetAlertDialog.setCancelable(false);
                sweetAlertDialog.setCanceledOnTouchOutside(false);
                sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        Intent intent = new Intent(PaymentStatusActivity.this, DalriRiaActivity.class);
                        // Clears the task so back from DalriRiaActivity cannot return to this
                        // screen.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }
                });
                sweetAlertDialog.show();
                // The title view is looked up after show(), once the dialog's layout has been
                // created.
                TextView textView = sweetAlertDialog.findViewById(R.id.title_text);
                textView.setTextColor(ResourcesCompat.getColor(getResources(), android.R.color.black, null));
            }
        }
    }
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Cancel");
        builder.setMessage("Do you want to cancel this transaction? ");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming cancels polling before finishing. onDestroy then stops the countdown.
                task.cancel();
                timer.cancel();
                finish();
            }
        });
        // This button does nothing beyond closing the dialog, so polling and the countdown go on.
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();

    }

    @Override
    protected void onDestroy() {
        // Polling and the countdown stop with the screen, however it ends.
        timer.cancel();
        countDownTimer.cancel();
        super.onDestroy();
    }

}
