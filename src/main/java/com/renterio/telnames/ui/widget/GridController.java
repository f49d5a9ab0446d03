package com.renterio.telnames.ui.widget;

import android.content.Context;

/**
 * A ListController for the cells of a GridView: attach it with
 * gridView.setAdapter(new ListAdapter&lt;T&gt;(context, null, controller)).
 */
public abstract class GridController<T> extends ListController<T> {

    public GridController(Context pContext, int pItemLayoutResourceId) {
        super(pContext, pItemLayoutResourceId);
    }
}
