// Stand-in for MyOptionsPickerView of the Bigkoo picker family, which no registry serves:
// a single-choice AlertDialog instead of a wheel.
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;

public class MyOptionsPickerView<T> {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    private final Context context;
    private ArrayList<T> items;
    private String title;
    private int selected;
    private OnOptionsSelectListener listener;

    public MyOptionsPickerView(Context context) {
        this.context = context;
    }

    public void setPicker(ArrayList<T> items) {
        this.items = items;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** A wheel setting; a list has nothing to wrap, so it is ignored. */
    public void setCyclic(boolean cyclic) {
    }

    public void setSelectOptions(int option) {
        this.selected = option;
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        this.listener = listener;
    }

    /** Opens the list with the preselected item checked; picking an item reports its index and closes. */
    public void show() {
        CharSequence[] labels = new CharSequence[items.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = items.get(i).toString();
        }
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setSingleChoiceItems(labels, selected, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Only one level of items is shown, so the second and third indexes are
                        // always reported as 0.
                        listener.onOptionsSelect(which, 0, 0);
                    }
                })
                .show();
    }
}
