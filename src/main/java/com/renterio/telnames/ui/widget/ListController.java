package com.renterio.telnames.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

/**
 * Makes and binds the rows of a ListAdapter. Subclasses inflate mItemLayoutResourceId in newView
 * and fill a row for a position in bindView; mAdapter is the adapter the controller serves.
 */
public abstract class ListController<T> {

    protected Context mContext;
    protected LayoutInflater mInflater;
    protected int mItemLayoutResourceId;
    protected ListAdapter<T> mAdapter;

    /**
     * Set by the adapter when dragging is switched on or off, so that the rows animate their
     * grabbers; cleared when an animation ends.
     */
    protected boolean mShouldMakeGrabberAnimation;
    protected Animation mSlideInAnimation;
    protected Animation mSlideOutAnimation;
    protected Animation mFadeInAnimation;
    protected Animation mFadeOutAnimation;

    public ListController(Context pContext, int pItemLayoutResourceId) {
        mContext = pContext;
        mInflater = LayoutInflater.from(pContext);
        mItemLayoutResourceId = pItemLayoutResourceId;
    }

    public abstract View newView(Context pContext, ViewGroup pParent);

    public abstract void bindView(View pView, Context pContext, int pPosition);

    public Drawable getDrawable(int pResId) {
        return mContext.getResources().getDrawable(pResId, mContext.getTheme());
    }

    public Animation.AnimationListener getSlideInAnimationListener(int pPosition) {
        return new GrabberAnimationListener(null);
    }

    /**
     * pView is hidden when the animation ends.
     */
    public Animation.AnimationListener getSlideOutAnimationListener(View pView, int pPosition) {
        return new GrabberAnimationListener(pView);
    }

    private class GrabberAnimationListener implements Animation.AnimationListener {

        private final View mViewToHide;

        GrabberAnimationListener(View pViewToHide) {
            mViewToHide = pViewToHide;
        }

        @Override
        public void onAnimationStart(Animation pAnimation) {
        }

        @Override
        public void onAnimationRepeat(Animation pAnimation) {
        }

        @Override
        public void onAnimationEnd(Animation pAnimation) {
            if (mViewToHide != null) {
                mViewToHide.setVisibility(View.GONE);
            }
            mShouldMakeGrabberAnimation = false;
        }
    }
}
