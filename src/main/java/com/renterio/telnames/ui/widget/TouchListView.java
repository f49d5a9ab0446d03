package com.renterio.telnames.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.renterio.telnames.R;

/**
 * A ListView whose rows can be dragged to a new place by their grabber view (the row's
 * R.id.drag_grabber) while that grabber is visible. The
 * row follows the finger; on release the DropListener gets the row's old position and the
 * position under the finger.
 */
public class TouchListView extends ListView {

    /**
     * Told where a dragged row was dropped. The item moves from position from to position to.
     */
    public interface DropListener {
        void drop(int from, int to);
    }

    private DropListener mDropListener;

    private View mDragView;
    private int mFromPosition;
    private int mToPosition;
    private float mDownY;

    public TouchListView(Context pContext, AttributeSet pAttrs) {
        super(pContext, pAttrs);
    }

    public void setDropListener(DropListener pListener) {
        mDropListener = pListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent pEvent) {
        if (pEvent.getActionMasked() == MotionEvent.ACTION_DOWN && mDropListener != null) {
            int position = pointToPosition((int) pEvent.getX(), (int) pEvent.getY());
            if (position != INVALID_POSITION) {
                View row = getChildAt(position - getFirstVisiblePosition());
                View grabber = row.findViewById(R.id.drag_grabber);
                if (grabber != null && grabber.isShown() && isOnView(grabber, pEvent)) {
                    mDragView = row;
                    mFromPosition = position;
                    mToPosition = position;
                    mDownY = pEvent.getY();
                    row.setAlpha(0.6f);
                    return true;
                }
            }
        }
        return super.onInterceptTouchEvent(pEvent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent pEvent) {
        if (mDragView == null) {
            return super.onTouchEvent(pEvent);
        }
        int y = (int) pEvent.getY();
        switch (pEvent.getActionMasked()) {
        case MotionEvent.ACTION_MOVE:
            mDragView.setTranslationY(y - mDownY);
            mToPosition = positionOfSlot(y);
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            mDragView.setTranslationY(0);
            mDragView.setAlpha(1f);
            mDragView = null;
            if (pEvent.getActionMasked() == MotionEvent.ACTION_UP) {
                mToPosition = positionOfSlot(y);
                if (mToPosition != mFromPosition) {
                    mDropListener.drop(mFromPosition, mToPosition);
                }
            }
            break;
        default:
            break;
        }
        return true;
    }

    /**
     * The position whose laid-out slot holds y (translations are ignored); above the first row
     * gives the first visible position, below the last row the last one.
     */
    private int positionOfSlot(int pY) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            if (pY < getChildAt(i).getBottom()) {
                return getFirstVisiblePosition() + i;
            }
        }
        return getFirstVisiblePosition() + count - 1;
    }

    private boolean isOnView(View pView, MotionEvent pEvent) {
        int[] location = new int[2];
        pView.getLocationOnScreen(location);
        float x = pEvent.getRawX();
        float y = pEvent.getRawY();
        return x >= location[0] && x < location[0] + pView.getWidth() && y >= location[1]
                && y < location[1] + pView.getHeight();
    }
}
