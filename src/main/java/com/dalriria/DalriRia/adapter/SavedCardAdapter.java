/*
 * Lists saved cards as radio rows showing the issuer name and a masked card number. The card whose
 * saved status is true gets a filled radio and a visible CVV field. Row taps and completed CVVs
 * are both reported through ISavedCardInterface, which the context must implement. A tap sends the
 * row position, an empty string and false. A three-character CVV sends the position held in pos,
 * the CVV and true.
 */
package com.dalriria.DalriRia.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalriria.DalriRia.Interface.ISavedCardInterface;
import com.dalriria.DalriRia.Model.SavedCardModel;
import com.dalriria.R;

import java.util.ArrayList;

public class SavedCardAdapter extends RecyclerView.Adapter<SavedCardAdapter.ViewHolder> {

    private Context mContext;
    private ArrayList<SavedCardModel> savedCardModelsList;
    private ISavedCardInterface iSavedCardInterface;
    /**
     * Shared by all rows, this holds the position of the CVV field touched last. It stays 0 until
     * a touch, so a CVV entered before any touch is reported for the first row.
     */
    private int pos=0;

    public SavedCardAdapter(Context mContext, ArrayList<SavedCardModel> savedCardModelsList) {
        this.mContext=mContext;
        this.savedCardModelsList=savedCardModelsList;
        iSavedCardInterface=(ISavedCardInterface)mContext;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.row_view_savedcard, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // The same saved flag drives both the radio icon and whether the CVV field is visible.
        if (savedCardModelsList.get(position).getSavedStatus()) {
            holder.iv_statusSaved.setImageResource(R.drawable.radio_blue);
        } else {
            holder.iv_statusSaved.setImageResource(R.drawable.radio_uncheck);
        }

        if (savedCardModelsList.get(position).getSavedStatus()) {
            holder.ed_Savedcvv.setVisibility(View.VISIBLE);
        } else {
            holder.ed_Savedcvv.setVisibility(View.GONE);
        }

        holder.tv_savedBankName.setText(savedCardModelsList.get(position).getIssuerDisplayName());
        // Masks the middle digits: a first six of 123456 and a last four of 7890 display as
        // 123456......7890.
        holder.tv_savedBankCard.setText(savedCardModelsList.get(position).getCardFirstSixDigits() + "......" + savedCardModelsList.get(position).getCardLastFourDigits());

        holder.ll_savedCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iSavedCardInterface.saved(position,"",false);
            }
        });

        // Records which row's CVV is being entered. Returning false lets the EditText still take
        // focus and handle the touch.
        holder.ed_Savedcvv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                pos=position;
                return false;
            }
        });

        // A recycled row drops the watcher of its previous binding, so one CVV is reported once.
        holder.ed_Savedcvv.removeTextChangedListener(holder.watcher);
        holder.ed_Savedcvv.addTextChangedListener(holder.watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void afterTextChanged(Editable inputChar) {
                // Reports only at exactly three characters. Typing the third digit reports it,
                // while a fourth digit or deleting back to two reports nothing. The position comes
                // from pos rather than from this bind.
                if(inputChar.length()==3){
                    iSavedCardInterface.saved(pos,inputChar.toString(),true);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return savedCardModelsList.size();
    }

    /**
     * Keeps the CVV watcher of the last bind so the next bind can remove it.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_savedBankName, tv_savedBankCard;
        EditText ed_Savedcvv;
        ImageView iv_statusSaved;
        LinearLayout ll_savedCard;
        TextWatcher watcher;

        public ViewHolder(View itemView) {
            super(itemView);

            tv_savedBankName = itemView.findViewById(R.id.tv_savedBankName);
            tv_savedBankCard = itemView.findViewById(R.id.tv_savedBankCard);
            ed_Savedcvv = itemView.findViewById(R.id.ed_Savedcvv);
            iv_statusSaved = itemView.findViewById(R.id.iv_statusSaved);
            ll_savedCard = itemView.findViewById(R.id.ll_savedCard);

        }
    }
}
