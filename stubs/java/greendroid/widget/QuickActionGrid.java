/*
 * Stand-in for GreenDroid's greendroid.widget.QuickActionGrid (an outside library that is not served
 * here): the quick actions laid out as a grid (layouts gd_quick_action_grid and its items).
 */
package greendroid.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.renterio.telnames.R;

import java.util.List;

/**
 * A QuickActionWidget that shows each action as a titled icon in a grid.
 */
public class QuickActionGrid extends QuickActionWidget {

    private final GridView mGridView;

    public QuickActionGrid(Context context) {
        super(context);
        View content = LayoutInflater.from(context).inflate(R.layout.gd_quick_action_grid, null);
        mGridView = (GridView) content.findViewById(R.id.gdi_grid);
        setContentView(content);
    }

    @Override
    protected void populateQuickActions(final List<QuickAction> quickActions) {
        mGridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return quickActions.size();
            }

            @Override
            public Object getItem(int position) {
                return quickActions.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View view, ViewGroup parent) {
                TextView textView = (TextView) (view != null ? view : LayoutInflater.from(getContext())
                        .inflate(R.layout.gd_quick_action_grid_item, parent, false));
                QuickAction action = quickActions.get(position);
                textView.setText(action.mTitle);
                textView.setCompoundDrawablesWithIntrinsicBounds(null, action.mDrawable, null, null);
                return textView;
            }
        });
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onQuickActionClicked(position);
            }
        });
    }
}
