/*
 * Wires two action bar items to overridable hooks. A subclass calls addActionBarButtons to create
 * both items, and they then pass through updateActionBar to receive their ids. Taps on those ids
 * reach acceptActionPressed and deleteActionPressed, which subclasses override. hideAcceptAction
 * and hideDeleteAction remove an item until the next updateActionBar puts it back.
 */
package com.renterio.telnames.lib;

import android.os.Bundle;

import com.renterio.telnames.R;

import greendroid.widget.ActionBarItem;
import greendroid.widget.NormalActionBarItem;

/**
 * Activity with accept and delete items in its ActionBar
 * 
 */
public class StoreDeleteActivity extends RenterioActionBarActivity
{
    private ActionBarItem mAcceptAction;
    private ActionBarItem mDeleteAction;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    protected void acceptActionPressed()
    {
        // Override to handle the accept item
    }

    protected void deleteActionPressed()
    {
        // Override to handle the delete item
    }

    protected void addActionBarButtons()
    {
        mAcceptAction = getGDActionBar().newActionBarItem(NormalActionBarItem.class).setDrawable(
                R.drawable.btn_action_bar_accept);

        mDeleteAction = getGDActionBar().newActionBarItem(NormalActionBarItem.class).setDrawable(
                R.drawable.btn_action_bar_delete);
        // Needed so the new items are added to the bar with their ids.
        updateActionBar();
    }

    @Override
    public boolean onHandleActionBarItemClick(ActionBarItem item, int position)
    {
        // Both handled items report true, and other ids are left to the parent class.
        boolean result = true;
        switch (item.getItemId())
        {
        case R.id.action_bar_add_item:
            acceptActionPressed();
            break;
        case R.id.action_bar_delete_item:
            deleteActionPressed();
            break;
        default:
            result = super.onHandleActionBarItemClick(item, position);
            break;
        }

        return result;
    }

    public void hideDeleteAction()
    {
        if (mDeleteAction != null)
        {
            getGDActionBar().removeItem(mDeleteAction);
        }
    }
    
    public void hideAcceptAction()
    {
        if (mAcceptAction != null)
        {
            getGDActionBar().removeItem(mAcceptAction);
        }
    }
    
    @Override
    public void updateActionBar()
    {
        super.updateActionBar();
        // Removing first keeps repeated calls from adding the items twice. This relies on
        // addActionBarButtons having created both items.
        getGDActionBar().removeItem(mDeleteAction);
        getGDActionBar().removeItem(mAcceptAction);

        // Delete is added before accept, and these ids are what onHandleActionBarItemClick
        // switches on.
        addActionBarItem(mDeleteAction, R.id.action_bar_delete_item);
        addActionBarItem(mAcceptAction, R.id.action_bar_add_item);
    }
}
