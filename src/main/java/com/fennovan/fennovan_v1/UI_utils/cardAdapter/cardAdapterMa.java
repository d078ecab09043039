/*
 * Binds each cardData_Model to a card row in a BaseQuickAdapter list. Title, short content and
 * friendly date go to text views, the type code picks a coloured document icon, and the star flag
 * sets the collect icon. Clicks on the card and on the star go to the hosting screen's adapter
 * listeners as child clicks.
 */
package com.fennovan.fennovan_v1.UI_utils.cardAdapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fennovan.fennovan_v1.R;

import java.util.List;

public class cardAdapterMa extends BaseQuickAdapter<cardData_Model, BaseViewHolder> {

    public cardAdapterMa(int layoutResId, List<cardData_Model> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, cardData_Model cardData) {
        holder.setText(R.id.textView_title, cardData.getTitle());
        holder.setText(R.id.textView_content, cardData.getShort_content());
        holder.setText(R.id.textView_time, cardData.getFriendDate());

        String type=cardData.gettype();
        boolean getstar=cardData.getisstar();
        // Only the codes mp, fl, tr and sta set an icon; any other code leaves typeimage as it
        // was.
        switch (type) {
            case "mp":
                holder.setImageResource(R.id.typeimage,R.drawable.greendoc);
                break;
            case "fl":
                holder.setImageResource(R.id.typeimage,R.drawable.yellowdoc);
                break;
            case "tr":
                holder.setImageResource(R.id.typeimage,R.drawable.bluedoc);
                break;
            case "sta":
                holder.setImageResource(R.id.typeimage,R.drawable.reddoc);
                break;
        }

        // Both branches set the star image and selected state so a recycled view never shows a
        // stale star; MainActivity toggles on isSelected().
        if(getstar){
            holder.setImageResource(R.id.iv_collect, R.drawable.star_on);
            holder.getView(R.id.iv_collect).setSelected(true);
        }else {
            holder.setImageResource(R.id.iv_collect, R.drawable.star_off);
            holder.getView(R.id.iv_collect).setSelected(false);
        }

        // Registers the card and star as child views whose clicks and long clicks reach the
        // adapter's item-child callbacks.
        holder.addOnClickListener(R.id.cardView).addOnClickListener(R.id.iv_collect);
        holder.addOnLongClickListener(R.id.cardView).addOnClickListener(R.id.iv_collect);
    }

}
