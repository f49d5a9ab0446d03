/*
 * Stand-in for GreenDroid's greendroid.widget.ActionBar (an outside library that is not served here).
 * A horizontal bar that shows its items as image buttons and reports their clicks by position.
 */
package greendroid.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The bar of action items. Positions count the items in the order they were added.
 */
public class ActionBar extends LinearLayout {

    /**
     * Receives the clicks of the bar: an item's position, or HOME_ITEM for the home button.
     */
    public interface OnActionBarListener {
        int HOME_ITEM = -1;

        void onActionBarItemClicked(int position);
    }

    private final List<ActionBarItem> mItems = new ArrayList<ActionBarItem>();
    private OnActionBarListener mOnActionBarListener;

    private final OnClickListener mClickHandler = new OnClickListener() {
        @Override
        public void onClick(View v) {
            for (int i = 0; i < mItems.size(); i++) {
                if (mItems.get(i).getItemView() == v && mOnActionBarListener != null) {
                    mOnActionBarListener.onActionBarItemClicked(i);
                }
            }
        }
    };

    public ActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setOnActionBarListener(OnActionBarListener listener) {
        mOnActionBarListener = listener;
    }

    /**
     * Creates an item of the given class (it needs a no-argument constructor); it is shown only
     * once added with addItem.
     */
    public ActionBarItem newActionBarItem(Class<? extends ActionBarItem> klass) {
        try {
            ActionBarItem item = klass.newInstance();
            item.mContext = getContext();
            return item;
        } catch (Exception e) {
            throw new IllegalArgumentException("The action bar item class needs a public no-argument constructor", e);
        }
    }

    public ActionBarItem addItem(ActionBarItem item, int itemId) {
        item.mItemId = itemId;
        View view = item.getItemView();
        view.setOnClickListener(mClickHandler);
        mItems.add(item);
        addView(view);
        return item;
    }

    public ActionBarItem getItem(int position) {
        return position >= 0 && position < mItems.size() ? mItems.get(position) : null;
    }

    /**
     * Takes the item off the bar. An item that is not on the bar, or null, is ignored.
     */
    public void removeItem(ActionBarItem item) {
        if (item != null && mItems.remove(item)) {
            removeView(item.getItemView());
        }
    }
}
