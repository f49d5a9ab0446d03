/*
 * Binds PaymentCurrency items to option rows that show a description, a code-and-symbol summary
 * and a tick for the selected currency. newView caches the three child views in a ViewHolder tag
 * for reuse. bindView fills them from the item at the given position and attaches the adapter's
 * shared click listener to each row.
 */
package com.renterio.telnames.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renterio.telnames.R;
import com.renterio.telnames.model.PaymentCurrency;

public class PaymentCurrenciesListController extends ListController<PaymentCurrency> {

    public PaymentCurrenciesListController(Context pContext, int pItemlayoutResId) {
        super(pContext, pItemlayoutResId);
    }

    @Override
    public View newView(Context pContext, ViewGroup pParent) {
        View view = mInflater.inflate(mItemLayoutResourceId, null);
        
        ViewHolder holder = new ViewHolder();
        holder.desc    = (TextView) view.findViewById(R.id.list_option_item_desc);
        holder.summery = (TextView) view.findViewById(R.id.list_option_item_summery);
        holder.tick    = (ImageView) view.findViewById(R.id.list_option_item_tick);

        view.setTag(holder);

        return view;
    }

    @Override
    public void bindView(View pView, Context pContext, int pPosition) {
        
        ViewHolder holder = (ViewHolder) pView.getTag();
        PaymentCurrency relatedItem = mAdapter.getItemList().get(pPosition);
        
        // Records in the holder which row the view last showed; a recycled view overwrites it on
        // every bind.
        holder.position = pPosition;
        
        holder.desc.setText(relatedItem.getCurrencyDesc());
        // The summary is the code, " - ", then the symbol; code "EUR" and symbol "€" gives "EUR -
        // €".
        StringBuffer sb = new StringBuffer();
        sb.append(relatedItem.getCurrencyCode());
        sb.append(" - ");
        sb.append(relatedItem.getCurrencySymbol());
        holder.summery.setText(sb.toString());
        
        pView.setBackgroundDrawable(mAdapter.selectBackgroundDrawableForPosition(pPosition));
        pView.setOnClickListener(mAdapter.getItemOnClickListener());
        
        // INVISIBLE rather than GONE keeps the tick's space, so selected and unselected rows line
        // up. Both branches set visibility because rows are recycled.
        if (relatedItem.isSelected()) {
            holder.tick.setVisibility(View.VISIBLE);
        } else {
            holder.tick.setVisibility(View.INVISIBLE);
        }
    }
    
    public class ViewHolder {
        
        public int position;
        public TextView desc;
        public TextView summery;
        public ImageView tick;        
    }

}
