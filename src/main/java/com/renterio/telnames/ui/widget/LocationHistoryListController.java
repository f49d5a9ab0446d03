/*
 * Fills the rows of a location history list. newView inflates the item layout and keeps its two
 * text views in a ViewHolder set as the row's tag. bindView reads that tag back and fills the row
 * for a position from the adapter's item list. A view passed to bindView must therefore come from
 * newView.
 */
package com.renterio.telnames.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renterio.telnames.R;
import com.renterio.telnames.model.LocationHistory;

/**
 * Location history rows: the address (or the coordinates when there is none) over the
 * coordinates. Rows get no click listener, so a tap reaches the list's onListItemClick.
 */
public class LocationHistoryListController extends ListController<LocationHistory> {

    public LocationHistoryListController(Context pContext, int pItemlayoutResId) {
        super(pContext, pItemlayoutResId);
    }

    @Override
    public View newView(Context pContext, ViewGroup pParent) {
        // The root is null, so the row is the layout's own root and is not attached to pParent
        // here.
        View view = mInflater.inflate(mItemLayoutResourceId, null);

        ViewHolder holder = new ViewHolder();
        holder.titleText = (TextView) view.findViewById(R.id.item_title);
        holder.detailText = (TextView) view.findViewById(R.id.item_details);
        view.setTag(holder);

        return view;
    }

    @Override
    public void bindView(View pView, Context pContext, int pPosition) {
        // This depends on the tag set in newView.
        ViewHolder holder = (ViewHolder) pView.getTag();
        LocationHistory relatedItem = mAdapter.getItemList().get(pPosition);

        // Coordinates become text such as "52.1, 4.3". When the address is null or empty, the
        // title falls back to these, so the row shows the coordinates twice.
        String coordinates = relatedItem.getLatitude() + ", " + relatedItem.getLongitude();
        String address = relatedItem.getAddress();
        holder.titleText.setText(TextUtils.isEmpty(address) ? coordinates : address);
        holder.detailText.setText(coordinates);

        // The background is set again on every bind, so a reused row never keeps the background of
        // its earlier position.
        pView.setBackgroundDrawable(mAdapter.selectBackgroundDrawableForPosition(pPosition));
    }

    public class ViewHolder {
        public TextView titleText;
        public TextView detailText;
    }
}
