/*
 * Builds a dialog holding only a spinner but does not show it. Touches outside do not close it,
 * though Back still does.
 */
package com.dalriria;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

public class MyProgressDialog {
    public Dialog progressDialog(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(new ProgressBar(context));
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
