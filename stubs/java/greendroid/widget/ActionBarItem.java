/*
 * Stand-in for GreenDroid's greendroid.widget.ActionBarItem (an outside library that is not served
 * here). Only the members the app calls.
 */
package greendroid.widget;

import android.content.Context;
import android.view.View;

/**
 * An item of the action bar: a drawable and the id it was added under.
 */
public abstract class ActionBarItem {

    Context mContext;
    int mItemId;
    protected int mDrawableId;
    private View mItemView;

    public ActionBarItem setDrawable(int drawableId) {
        mDrawableId = drawableId;
        return this;
    }

    public int getItemId() {
        return mItemId;
    }

    protected Context getContext() {
        return mContext;
    }

    public View getItemView() {
        if (mItemView == null) {
            mItemView = createItemView();
        }
        return mItemView;
    }

    protected abstract View createItemView();
}
