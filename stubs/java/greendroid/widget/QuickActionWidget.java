/*
 * Stand-in for GreenDroid's greendroid.widget.QuickActionWidget (an outside library that is not
 * served here): a popup of quick actions that reports which one was clicked.
 */
package greendroid.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * A popup of quick actions shown under an anchor view. A click dismisses it and reports the
 * action's position.
 */
public abstract class QuickActionWidget extends PopupWindow {

    /**
     * Receives the position of the clicked quick action.
     */
    public interface OnQuickActionClickListener {
        void onQuickActionClicked(QuickActionWidget widget, int position);
    }

    private final Context mContext;
    private final List<QuickAction> mQuickActions = new ArrayList<QuickAction>();
    private OnQuickActionClickListener mOnQuickActionClickListener;

    public QuickActionWidget(Context context) {
        super(context);
        mContext = context;
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0xFF333333));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    protected Context getContext() {
        return mContext;
    }

    public void addQuickAction(QuickAction action) {
        mQuickActions.add(action);
    }

    public void setOnQuickActionClickListener(OnQuickActionClickListener listener) {
        mOnQuickActionClickListener = listener;
    }

    public void show(View anchor) {
        populateQuickActions(mQuickActions);
        showAsDropDown(anchor);
    }

    protected abstract void populateQuickActions(List<QuickAction> quickActions);

    protected void onQuickActionClicked(int position) {
        dismiss();
        if (mOnQuickActionClickListener != null) {
            mOnQuickActionClickListener.onQuickActionClicked(this, position);
        }
    }
}
