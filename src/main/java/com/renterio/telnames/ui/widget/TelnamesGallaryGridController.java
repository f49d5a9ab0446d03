/*
 * Binds a grid of image URL strings to cells that each hold a LoadableImageView. newView caches
 * the image view in a ViewHolder tag. bindView shows a loading state, then either starts loading
 * the URL through NetUtils or resets the image to empty when the URL is null or empty. It also
 * makes each cell clickable with the adapter's shared listener.
 */
package com.renterio.telnames.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.renterio.telnames.R;
import com.renterio.telnames.utils.NetUtils;

public class TelnamesGallaryGridController extends GridController<String> {

    public TelnamesGallaryGridController(Context pContext, int pItemlayoutResId) {
        super(pContext, pItemlayoutResId);
    }

    @Override
    public View newView(Context pContext, ViewGroup pParent) {
        View view = mInflater.inflate(mItemLayoutResourceId, null);
        
        ViewHolder holder = new ViewHolder();
        holder.imageSrc    = (LoadableImageView) view.findViewById(R.id.item_image_loader);

        view.setTag(holder);

        return view;
    }

    @Override
    public void bindView(View pView, Context pContext, int pPosition) {
        
        ViewHolder holder = (ViewHolder) pView.getTag();
        String relatedItem = mAdapter.getItemList().get(pPosition);
        
        holder.position = pPosition;
        // Runs first on every bind, recycled cells included, before the new image or the empty
        // state is applied.
        holder.imageSrc.showLoading();
        
        if (!TextUtils.isEmpty(relatedItem)) {
            // The context is cast to Activity, so the controller must be given an Activity; any
            // other Context type throws ClassCastException here.
            NetUtils.populateImageViewByUrl((Activity) pContext, holder.imageSrc, relatedItem);
        } else {
            holder.imageSrc.resetToEmpty();
        }
        
        pView.setOnClickListener(mAdapter.getItemOnClickListener());
        pView.setClickable(true);
    }
    
    public class ViewHolder {
        
        public LoadableImageView imageSrc;
        
        public int position;
    }

}
