/*
 * Stand-in for GreenDroid's greendroid.app.GDActivity (an outside library that is not served here).
 * Only the members the app calls: the action bar is the greendroid.widget.ActionBar that the content
 * view holds under R.id.gd_action_bar, returned by getGDActionBar() (the framework's Activity already
 * has a getActionBar()).
 */
package greendroid.app;

import android.app.Activity;

import com.renterio.telnames.R;

import greendroid.widget.ActionBar;
import greendroid.widget.ActionBarItem;

/**
 * An activity whose content holds an action bar. The subclass gives the bar its listener in
 * onPreContentChanged.
 */
public class GDActivity extends Activity {

    /**
     * The action bar of the current content view, or null before a content view is set.
     */
    public ActionBar getGDActionBar() {
        return (ActionBar) findViewById(R.id.gd_action_bar);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        onPreContentChanged();
    }

    /**
     * Runs after each content change; the content must hold the action bar.
     */
    public void onPreContentChanged() {
        if (getGDActionBar() == null) {
            throw new RuntimeException("The content view must hold an ActionBar with the id R.id.gd_action_bar");
        }
    }

    public ActionBarItem addActionBarItem(ActionBarItem item, int itemId) {
        return getGDActionBar().addItem(item, itemId);
    }

    /**
     * Called for a click on an item of the action bar. Returns true when the click was handled.
     */
    public boolean onHandleActionBarItemClick(ActionBarItem item, int position) {
        return false;
    }
}
