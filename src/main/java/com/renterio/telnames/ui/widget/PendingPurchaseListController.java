/*
 * Shows each Purchase as a single text line in a list. newView caches the title view in a
 * ViewHolder tag. bindView builds the line from three parts: the purchase state's ordinal, the
 * first non-empty identifier (checked in a fixed order, with a short prefix), and the order ID in
 * parentheses. Which identifiers are checked, and in what order, depends on whether the state is
 * PURCHASE_PURCHASED.
 */
package com.renterio.telnames.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renterio.telnames.R;
import com.renterio.telnames.billing.google.v3.model.DomainPurchaseState;
import com.renterio.telnames.billing.google.v3.model.Purchase;

public class PendingPurchaseListController extends ListController<Purchase> {

    public PendingPurchaseListController(Context pContext, int pItemlayoutResId) {
        super(pContext, pItemlayoutResId);
    }

    @Override
    public View newView(Context pContext, ViewGroup pParent) {
        View view = mInflater.inflate(mItemLayoutResourceId, null);
        
        ViewHolder holder = new ViewHolder();
        holder.titleText      = (TextView) view.findViewById(R.id.item_title);

        view.setTag(holder);

        return view;
    }

    @Override
    public void bindView(View pView, Context pContext, int pPosition) {
        
        ViewHolder holder = (ViewHolder) pView.getTag();
        Purchase relatedItem = mAdapter.getItemList().get(pPosition);
        
        pView.setBackgroundDrawable(mAdapter.selectBackgroundDrawableForPosition(pPosition));
        
        StringBuffer sb = new StringBuffer();
        // Purchased rows prefer the token, then the product ID with prefix " P: ". If both are
        // empty, only the ordinal and order ID appear. For example, empty token, product "p1" and
        // order "o1" give the ordinal followed by " P: p1 (o1)".
        if (relatedItem.getPurchaseState() == DomainPurchaseState.PURCHASE_PURCHASED) { 
            sb.append(relatedItem.getPurchaseState().ordinal());
            if (!TextUtils.isEmpty(relatedItem.getToken())) {
                sb.append(" CT: ");
                sb.append(relatedItem.getToken());
            } else if (!TextUtils.isEmpty(relatedItem.getProductId())) {
                sb.append(" P: ");
                sb.append(relatedItem.getProductId());
            }
            sb.append(" (");
            sb.append(relatedItem.getOrderId());
            sb.append(")");
        } else {
            // Other states try the domain, developer payload, token, notification ID, then product
            // ID, and use only the first non-empty one. The product ID prefix here is " PI: ".
            sb.append(relatedItem.getPurchaseState().ordinal());
            if (!TextUtils.isEmpty(relatedItem.getDomain())) {
                sb.append(" D: ");
                sb.append(relatedItem.getDomain());
            } else if (!TextUtils.isEmpty(relatedItem.getDeveloperPayload())) {
                sb.append(" PL: ");
                sb.append(relatedItem.getDeveloperPayload());
            } else if (!TextUtils.isEmpty(relatedItem.getToken())) {
                sb.append(" CT: ");
                sb.append(relatedItem.getToken());
            } else if (!TextUtils.isEmpty(relatedItem.getNotificationId())) {
                sb.append(" NI: ");
                sb.append(relatedItem.getNotificationId());
            } else if (!TextUtils.isEmpty(relatedItem.getProductId())) {
                sb.append(" PI: ");
                sb.append(relatedItem.getProductId());
            }
            sb.append(" (");
            sb.append(relatedItem.getOrderId());
            sb.append(")");
        }
        // The whole string is rebuilt on every bind, so a recycled row keeps no text from its
        // previous item.
        holder.titleText.setText(sb.toString());
    }
    
    public class ViewHolder {
        
        public TextView titleText;
    }

}
