package com.renterio.telnames.lib;

/**
 * A screen that rebuilds its action bar items when its state changes.
 */
public interface ActionBarChangeListener
{
    void updateActionBar();
}
