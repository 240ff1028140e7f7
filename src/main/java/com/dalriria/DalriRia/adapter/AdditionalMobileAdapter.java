/*
 * Shows AdditionalMobileListData rows in a RecyclerView, each with the mobile number and a delete
 * icon. Delete taps are not handled here: they go to the hosting context through
 * AdditionalMobileInterface.deleteItem, with the row position and the shown number. The adapter
 * holds the caller's list by reference, so that side must remove the item and notify the adapter
 * for the row to disappear.
 */
package com.dalriria.DalriRia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalriria.DalriRia.Interface.AdditionalMobileInterface;
import com.dalriria.DalriRia.Model.AdditionalMobileListData;
import com.dalriria.R;

import java.util.ArrayList;

public class AdditionalMobileAdapter extends RecyclerView.Adapter<AdditionalMobileAdapter.ViewHolder> {
    private Context mContext;
    private ArrayList<AdditionalMobileListData> dataArrayList;
    AdditionalMobileInterface additionalMobileInterface = null;

    public AdditionalMobileAdapter(Context mContext, ArrayList<AdditionalMobileListData> dataArrayList) {
        this.mContext = mContext;
        this.dataArrayList = dataArrayList;
        // The context must implement AdditionalMobileInterface; otherwise this cast throws
        // ClassCastException when the adapter is built.
        additionalMobileInterface = (AdditionalMobileInterface ) mContext;
    }

    @Override
    public AdditionalMobileAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_additional_mobile, parent, false);
        return new AdditionalMobileAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AdditionalMobileAdapter.ViewHolder holder, int position) {
        holder.item_additional_mobile.setText(dataArrayList.get(position).getMobile());
        holder.iv_delete_mobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the position captured when this row was bound, plus the number read back
                // from the row's TextView rather than from the list.
                additionalMobileInterface.deleteItem(position, holder.item_additional_mobile.getText().toString());
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the shared list directly, so any change to it must be followed by a notify call
        // on this adapter.
        return dataArrayList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView item_additional_mobile;
        ImageView iv_delete_mobile;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            item_additional_mobile = itemView.findViewById(R.id.item_additional_mobile);
            iv_delete_mobile = itemView.findViewById(R.id.iv_delete_mobile);

        }
    }
}
