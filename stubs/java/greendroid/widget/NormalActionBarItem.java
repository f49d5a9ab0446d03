/*
 * Stand-in for GreenDroid's greendroid.widget.NormalActionBarItem (an outside library that is not
 * served here).
 */
package greendroid.widget;

import android.view.View;
import android.widget.ImageButton;

import com.renterio.telnames.R;

/**
 * An action bar item shown as an image button. Its word (content description) comes from the
 * drawable's name, e.g. btn_action_bar_accept gives "accept".
 */
public class NormalActionBarItem extends ActionBarItem {

    @Override
    protected View createItemView() {
        ImageButton button = new ImageButton(getContext(), null, 0, R.style.GreenDroid_Widget_ActionBar_Item);
        button.setImageResource(mDrawableId);
        String name = getContext().getResources().getResourceEntryName(mDrawableId);
        button.setContentDescription(name.replaceFirst("^(btn_action_bar_|bg_)", "")
                .replaceFirst("_button$", "").replace('_', ' '));
        return button;
    }
}
