/*
 * Stand-in for GreenDroid's greendroid.widget.QuickAction (an outside library that is not served
 * here): one entry of a quick action widget.
 */
package greendroid.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * A drawable and a title, shown as one entry of a QuickActionWidget.
 */
public class QuickAction {

    public final Drawable mDrawable;
    public final CharSequence mTitle;

    public QuickAction(Context ctx, int drawableId, int titleId) {
        mDrawable = ctx.getResources().getDrawable(drawableId, ctx.getTheme());
        mTitle = ctx.getString(titleId);
    }
}
