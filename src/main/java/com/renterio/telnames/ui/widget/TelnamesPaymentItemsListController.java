/*
 * Binds TelnamesPayment items to list rows with a caption or an untitled placeholder, a remotely
 * loaded image and a drag grabber. newView caches the child views in a ViewHolder tag. bindView
 * fills them from the item at the position and ties row clickability and grabber animation to the
 * adapter's dragging mode. Grabber animations run only while the inherited
 * mShouldMakeGrabberAnimation flag is set, using animation listeners supplied by the parent
 * controller.
 */
package com.renterio.telnames.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.renterio.telnames.R;
import com.renterio.telnames.model.TelnamesPayment;
import com.renterio.telnames.utils.NetUtils;

public class TelnamesPaymentItemsListController extends ListController<TelnamesPayment> {

    public TelnamesPaymentItemsListController(Context pContext, int pItemlayoutResId) {
        super(pContext, pItemlayoutResId);
    }

    @Override
    public View newView(Context pContext, ViewGroup pParent) {
        View view = mInflater.inflate(mItemLayoutResourceId, null);
        
        ViewHolder holder = new ViewHolder();
        holder.titleText      = (TextView) view.findViewById(R.id.item_caption);
        holder.untitledText   = (TextView) view.findViewById(R.id.item_untitled);
        holder.imageSrc       = (LoadableImageView) view.findViewById(R.id.item_image_loader);
        view.setTag(holder);
        
        // The tag already holds this same holder object, so filling this field after setTag still
        // reaches bindView.
        holder.dragGrabber    = (ImageView) view.findViewById(R.id.drag_grabber);

        return view;
    }

    @Override
    public void bindView(View pView, Context pContext, int pPosition) {
        
        ViewHolder holder = (ViewHolder) pView.getTag();
        TelnamesPayment relatedItem = mAdapter.getItemList().get(pPosition);
        
        holder.position = pPosition;
        
        animateDragGrabbers(holder, pPosition);

        String label = relatedItem.getProductName();
        // A null or empty product name shows the untitled placeholder, hides the title and clears
        // its text, so a recycled row shows no stale caption.
        if (TextUtils.isEmpty(label)) {
            
            holder.untitledText.setVisibility(View.VISIBLE);

            holder.titleText.setVisibility(View.GONE);
            holder.titleText.setText("");
            
        } else {
            
            holder.untitledText.setVisibility(View.GONE);
            
            holder.titleText.setVisibility(View.VISIBLE);
            holder.titleText.setText(label);
        }
        pView.setBackgroundDrawable(mAdapter.selectBackgroundDrawableForPosition(pPosition));
        
        // Runs on every bind before the new image or empty state is applied. As in the grid
        // controller, the Activity cast below requires an Activity context.
        holder.imageSrc.showLoading();
        if (!TextUtils.isEmpty(relatedItem.getImageUrl())) {
            NetUtils.populateImageViewByUrl((Activity) pContext, holder.imageSrc, relatedItem.getImageUrl());
        } else {
            holder.imageSrc.resetToEmpty();
        }
        
        pView.setOnClickListener(mAdapter.getItemOnClickListener());
        
        // setOnClickListener makes a view clickable, so this must come after it. While dragging is
        // enabled, rows are left unclickable and the shared listener does not fire.
        if (mAdapter.isDraggingEnabled()) {
            pView.setClickable(false);
        } else {
            pView.setClickable(true);
        }
    }
    
    /**
     * In dragging mode the grabber is made visible, fading in first when the animation flag is
     * set. Otherwise a fade-out starts only when the flag is set; this method does not change the
     * grabber's visibility in that case, but passes the grabber view to the listener. The
     * animation fields are overwritten on each bind, so they hold only the animation of the row
     * bound most recently.
     */
    private void animateDragGrabbers(ViewHolder pHolder, int pPosition) {
        
        if (mAdapter.isDraggingEnabled()) {
            
            if (mShouldMakeGrabberAnimation) {
                mSlideInAnimation = AnimationUtils.loadAnimation(mContext, R.anim.fade_in);
                mSlideInAnimation.setAnimationListener(getSlideInAnimationListener(pPosition));
                pHolder.dragGrabber.startAnimation(mSlideInAnimation);
            }
            pHolder.dragGrabber.setVisibility(View.VISIBLE);
            
        } else {
            
            if (mShouldMakeGrabberAnimation) {
                mSlideOutAnimation = AnimationUtils.loadAnimation(mContext, R.anim.fade_out);
                mSlideOutAnimation.setAnimationListener(getSlideOutAnimationListener(pHolder.dragGrabber, pPosition));
                pHolder.dragGrabber.startAnimation(mSlideOutAnimation);
            }
        }
    }
    
    public class ViewHolder {
        
        public LoadableImageView imageSrc;
        public TextView titleText;
        public TextView untitledText;
        public int position;
        public ImageView dragGrabber;
    }

}
