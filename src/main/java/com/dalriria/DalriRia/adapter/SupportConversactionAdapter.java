/*
 * Shows a support conversation as chat rows built from FindTransactionsResponse items, each with a
 * user id, an author name and a comment. Each row holds two layouts, one for comments by the
 * stored user and one for comments by anyone else. The user id stored in preferences under
 * dalriria_userid picks which layout is shown. Only the visible layout gets the author and comment
 * text, and the time labels are not filled here.
 */
package com.dalriria.DalriRia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalriria.DalriRia.Model.FindTransactionsResponse;
import com.dalriria.DalriRiaApp;
import com.dalriria.R;

import java.util.ArrayList;

public class SupportConversactionAdapter extends RecyclerView.Adapter<SupportConversactionAdapter.ViewHolder> {
    private Context mContext;
    private ArrayList<FindTransactionsResponse> transactionsResponseArrayList;

    public SupportConversactionAdapter(Context mContext, ArrayList<FindTransactionsResponse> transactionsResponseArrayList) {
        this.mContext=mContext;
        this.transactionsResponseArrayList=transactionsResponseArrayList;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view=layoutInflater.inflate(R.layout.inflate_conversaction,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Read from preferences on every bind, with an empty string as the default when nothing is
        // stored.
        String userId= DalriRiaApp.getPreferences("dalriria_userid","");
        // With no stored id, neither layout's visibility or text is set. The row then keeps
        // whatever its inflation or an earlier binding left.
        if(userId.length()>0){
            // The item's user id is turned into a string and compared ignoring case, so a stored
            // 42 matches a user id of 42.
            if(userId.equalsIgnoreCase(String.valueOf(transactionsResponseArrayList.get(position).getUserId()))){
                holder.llONE_another.setVisibility(View.GONE);
                holder.llTWO_ourSelf.setVisibility(View.VISIBLE);
                holder.tvUserName_ourself.setText(transactionsResponseArrayList.get(position).getCommentAddedBy());
                holder.tvRemark_ourself.setText(transactionsResponseArrayList.get(position).getComment());
            }else{
                holder.llTWO_ourSelf.setVisibility(View.GONE);
                holder.llONE_another.setVisibility(View.VISIBLE);
                holder.tvUserName_another.setText(transactionsResponseArrayList.get(position).getCommentAddedBy());
                holder.tvRemark_another.setText(transactionsResponseArrayList.get(position).getComment());
            }
        }

    }

    @Override
    public int getItemCount() {
        return transactionsResponseArrayList.size();
    }

    /**
     * Holds both bubble layouts of a row and their name, comment and time labels.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvUserName_another;
        private TextView tvUserName_ourself;
        private TextView tvRemark_another;
        private TextView tvRemark_ourself;
        private TextView tvTime_another;
        private TextView tvTime_ourself;
        private LinearLayout llONE_another;
        private LinearLayout llTWO_ourSelf;
        public ViewHolder(View itemView) {
            super(itemView);
            tvUserName_another=itemView.findViewById(R.id.tvUserName_another);
            tvUserName_ourself=itemView.findViewById(R.id.tvUserName_ourself);
            tvRemark_another=itemView.findViewById(R.id.tvRemark_another);
            tvRemark_ourself=itemView.findViewById(R.id.tvRemark_ourself);
            tvTime_another=itemView.findViewById(R.id.tvTime_another);
            tvTime_ourself=itemView.findViewById(R.id.tvTime_ourself);
            llONE_another=itemView.findViewById(R.id.llONE_another);
            llTWO_ourSelf=itemView.findViewById(R.id.llTWO_ourSelf);
        }
    }
}
