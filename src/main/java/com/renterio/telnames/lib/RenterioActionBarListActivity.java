package com.renterio.telnames.lib;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * RenterioActionBarActivity with the list members of a ListActivity: the content must hold a
 * ListView at android.R.id.list (and may hold an empty view at android.R.id.empty); a click on a
 * row reaches onListItemClick.
 */
public class RenterioActionBarListActivity extends RenterioActionBarActivity
{
    private ListView mList;

    @Override
    public void onContentChanged()
    {
        super.onContentChanged();
        mList = (ListView) findViewById(android.R.id.list);
        if (mList == null)
        {
            throw new RuntimeException("The content view must hold a ListView with the id android.R.id.list");
        }
        View emptyView = findViewById(android.R.id.empty);
        if (emptyView != null)
        {
            mList.setEmptyView(emptyView);
        }
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id)
            {
                onListItemClick(mList, v, position, id);
            }
        });
    }

    public ListView getListView()
    {
        return mList;
    }

    public void setListAdapter(ListAdapter adapter)
    {
        mList.setAdapter(adapter);
    }

    /**
     * Called when a row of the list is clicked. Override to handle it.
     */
    protected void onListItemClick(ListView l, View v, int position, long id)
    {
    }
}
