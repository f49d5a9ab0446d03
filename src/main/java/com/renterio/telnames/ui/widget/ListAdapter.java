/*
 * Keeps the item list for a BaseAdapter and hands row creation to its ListController. getView
 * makes a view only when no recycled one is given, and it always rebinds. The constructor links
 * the controller back to this adapter, so the controller reads the list, click listener, drag
 * state and row backgrounds through it. Item ids are plain positions.
 */
package com.renterio.telnames.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.renterio.telnames.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a list of items whose rows a ListController makes and binds. It also keeps the
 * rows' click listener and whether rows may be dragged. For a grid, pass a null list view.
 */
public class ListAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected TouchListView mListView;

    private final ListController<T> mController;
    private List<T> mItemList = new ArrayList<T>();
    private View.OnClickListener mItemOnClickListener;
    private boolean mDraggingEnabled;

    public ListAdapter(Context pContext, TouchListView pListView, ListController<T> pController) {
        mContext = pContext;
        mListView = pListView;
        mController = pController;
        // This back reference is how the controller reaches the items; a controller given to a
        // second adapter would follow only the later one.
        mController.mAdapter = this;
    }

    public List<T> getItemList() {
        return mItemList;
    }

    /**
     * The items are copied; a null list empties the adapter.
     */
    public void setItemList(List<T> pItems) {
        // Copying means later changes to the caller's list do not reach the adapter.
        mItemList = pItems != null ? new ArrayList<T>(pItems) : new ArrayList<T>();
        notifyDataSetChanged();
    }

    public void addItem(T pItem) {
        // Unlike the other changes, this one does not notify, so the caller must call
        // notifyDataSetChanged before the list shows the new item.
        mItemList.add(pItem);
    }

    public void remove(T pItem) {
        // Removes the first equal item, and does nothing if there is none.
        mItemList.remove(pItem);
        notifyDataSetChanged();
    }

    public void insert(T pItem, int pPosition) {
        // The position must lie from 0 to getCount(), or the list throws
        // IndexOutOfBoundsException.
        mItemList.add(pPosition, pItem);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItemList.size();
    }

    @Override
    public T getItem(int pPosition) {
        return mItemList.get(pPosition);
    }

    @Override
    public long getItemId(int pPosition) {
        // Ids shift whenever items are inserted or removed before them.
        return pPosition;
    }

    @Override
    public View getView(int pPosition, View pConvertView, ViewGroup pParent) {
        View view = pConvertView != null ? pConvertView : mController.newView(mContext, pParent);
        mController.bindView(view, mContext, pPosition);
        return view;
    }

    public void setOnItemClickListener(View.OnClickListener pListener) {
        mItemOnClickListener = pListener;
    }

    public View.OnClickListener getItemOnClickListener() {
        return mItemOnClickListener;
    }

    public boolean isDraggingEnabled() {
        return mDraggingEnabled;
    }

    public void enableDragging() {
        setDragging(true);
    }

    public void disableDragging() {
        setDragging(false);
    }

    private void setDragging(boolean pEnabled) {
        mDraggingEnabled = pEnabled;
        // Every toggle, even to the same value, raises the controller's grabber-animation flag and
        // rebinds all rows.
        mController.mShouldMakeGrabberAnimation = true;
        notifyDataSetChanged();
    }

    /**
     * A single row gets the individual background, the first and last rows their own, the others
     * the middle one.
     */
    public Drawable selectBackgroundDrawableForPosition(int pPosition) {
        Resources res = mContext.getResources();
        int id = R.drawable.bg_list_item;
        // With 3 rows, position 0 gets first, 1 gets the middle background and 2 gets last; with 1
        // row it gets individual.
        if (getCount() == 1) {
            id = R.drawable.bg_list_item_individual;
        } else if (pPosition == 0) {
            id = R.drawable.bg_list_item_first;
        } else if (pPosition == getCount() - 1) {
            id = R.drawable.bg_list_item_last;
        }
        // The two-argument getDrawable exists from API level 21.
        return res.getDrawable(id, mContext.getTheme());
    }
}
