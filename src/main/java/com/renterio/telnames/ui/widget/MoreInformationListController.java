/*
 * Binds a list of MoreInformation items to rows that each show a single title. newView inflates
 * the row layout and caches its title view in a ViewHolder tag; bindView reads that tag back, so
 * every view it binds must come from newView.
 */
package com.renterio.telnames.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renterio.telnames.R;
import com.renterio.telnames.model.MoreInformation;

public class MoreInformationListController extends ListController<MoreInformation> {

    public MoreInformationListController(Context pContext, int pItemlayoutResId) {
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
        MoreInformation relatedItem = mAdapter.getItemList().get(pPosition);
        
        pView.setBackgroundDrawable(mAdapter.selectBackgroundDrawableForPosition(pPosition));
        
        // The title falls back to the information text when getTitleToView is null or empty; for
        // example, title "" and information "abc" shows "abc".
        holder.titleText.setText(TextUtils.isEmpty(relatedItem.getTitleToView()) ? relatedItem.getInformation() : relatedItem.getTitleToView());
    }
    
    public class ViewHolder {
        
        public TextView titleText;
    }

}
