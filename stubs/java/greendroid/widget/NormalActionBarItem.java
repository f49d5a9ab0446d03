/*
 * Stand-in for GreenDroid's greendroid.widget.NormalActionBarItem (an outside library that is not
 * served here).
 */
package greendroid.widget;

import android.view.View;
import android.widget.Button;

import com.renterio.telnames.R;

/**
 * An action bar item shown as a button on its drawable. Its word comes from the drawable's name,
 * e.g. btn_action_bar_accept gives "accept", since the placeholder art carries none.
 */
public class NormalActionBarItem extends ActionBarItem {

    @Override
    protected View createItemView() {
        Button button = new Button(getContext(), null, 0, R.style.GreenDroid_Widget_ActionBar_Item);
        button.setBackgroundResource(mDrawableId);
        String name = getContext().getResources().getResourceEntryName(mDrawableId);
        button.setText(name.replaceFirst("^(btn_action_bar_|bg_)", "")
                .replaceFirst("_button$", "").replace('_', ' '));
        return button;
    }
}
