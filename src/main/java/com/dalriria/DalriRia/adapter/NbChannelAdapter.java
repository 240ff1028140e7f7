/*
 * Lists net-banking channels, each row showing the channel name and an icon that Picasso loads
 * from the channel's URL. Row taps go to the hosting PaymentOptionActivity, which reads the row
 * position from the key_pos tag.
 */
package com.dalriria.DalriRia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalriria.DalriRia.Model.NbChannelResponse;
import com.dalriria.DalriRia.PaymentOptionActivity;
import com.dalriria.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class NbChannelAdapter extends RecyclerView.Adapter<NbChannelAdapter.ViewHolder> {
    private Context mContext;
    private ArrayList<NbChannelResponse.Data>  nbList;
    public NbChannelAdapter(Context mContext, ArrayList<NbChannelResponse.Data> nbList) {
        this.mContext=mContext;
        this.nbList=nbList;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view=layoutInflater.inflate(R.layout.row_view_nb_channels,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.iv_nb_text.setText(nbList.get(position).getChannelName());
       // Loading runs asynchronously; if it fails, the noimageavilable drawable is shown instead.
       Picasso.with(mContext).load(nbList.get(position).getIconURL()).error(R.drawable.noimageavilable).into(holder.iv_nb);
        // The context is cast on every bind, so a context that is not a PaymentOptionActivity
        // throws ClassCastException at the first bind, not in the constructor.
        holder.ll_netbank.setOnClickListener((PaymentOptionActivity)mContext);
        holder.ll_netbank.setTag(R.string.key_pos,position);
    }

    @Override
    public int getItemCount() {
        return nbList.size();
    }

    /**
     * Looks up the row views once per inflated layout so later binds reuse them.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_nb_uncheck,iv_nb;
        TextView iv_nb_text;
        LinearLayout ll_netbank;
        public ViewHolder(View itemView) {
            super(itemView);
            iv_nb_uncheck=itemView.findViewById(R.id.iv_nb_uncheck);
            iv_nb=itemView.findViewById(R.id.iv_nb);
            iv_nb_text=itemView.findViewById(R.id.iv_nb_text);
            ll_netbank=itemView.findViewById(R.id.ll_netbank);
        }
    }
}
