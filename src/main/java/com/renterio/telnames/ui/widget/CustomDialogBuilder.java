/*
 * Lets callers fill the custom alert layout through the usual builder calls. Because the layout is
 * inflated in the constructor, each setter writes straight into its view and can be called before
 * the dialog is created. The overridden setters return this builder for chaining, while the two
 * button setters are overloads that take a View.OnClickListener and return nothing.
 */
package com.renterio.telnames.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renterio.telnames.R;

/**
 * AlertDialog.Builder whose content view is the custom alert layout, holding the title, icon,
 * message and buttons.
 */
public class CustomDialogBuilder extends AlertDialog.Builder {

    private final Button mOkButton;
    private final Button mCancelButton;
    private final TextView mTitle;
    private TextView mMessage  = null;
    private final ImageView icon;

    public CustomDialogBuilder(Context context) {
        super(context);

        // Inflated with no parent, because the builder's dialog receives the view through setView.
        View customMessage = View.inflate(context, R.layout.view_custom_alert_dialog, null);
        mMessage = (TextView) customMessage.findViewById(R.id.alert_dialog_message_message);
        mTitle = (TextView) customMessage.findViewById(R.id.alert_dialog_title_title);
        icon = (ImageView) customMessage.findViewById(R.id.alert_dialog_titleicon);
        mOkButton = (Button) customMessage.findViewById(R.id.alert_dialog_ok_button);
        mCancelButton = (Button) customMessage.findViewById(R.id.alert_dialog_cancel_button);
        setView(customMessage);
        // Buttons start hidden and become visible only through setPositiveButton or
        // setNegativeButton; the title row is left as the layout defines it.
        mOkButton.setVisibility(View.GONE);
        mCancelButton.setVisibility(View.GONE);
    }

    @Override
    public CustomDialogBuilder setTitle(int textResId) {
        mTitle.setText(textResId);
        return this;
    }

    @Override
    public CustomDialogBuilder setTitle(CharSequence text) {
        mTitle.setText(text);
        return this;
    }

    @Override
    public CustomDialogBuilder setMessage(int textResId) {
        mMessage.setText(textResId);
        return this;
    }

    @Override
    public CustomDialogBuilder setMessage(CharSequence text) {
        mMessage.setText(text);
        return this;
    }

    @Override
    public CustomDialogBuilder setIcon(int drawableResId) {
        icon.setImageResource(drawableResId);
        return this;
    }

    @Override
    public CustomDialogBuilder setIcon(Drawable icon) {
        this.icon.setImageDrawable(icon);
        return this;
    }

    /**
     * This overload does not replace the builder's DialogInterface-based method, so the builder's
     * own buttons stay unset and this button only runs the given listener.
     */
    public void setPositiveButton(int text, View.OnClickListener onClickListener) {
        mOkButton.setText(text);
        mOkButton.setOnClickListener(onClickListener);
        mOkButton.setVisibility(View.VISIBLE);
    }

    public void setNegativeButton(int text, View.OnClickListener clickListener) {
        mCancelButton.setText(text);
        mCancelButton.setOnClickListener(clickListener);
        mCancelButton.setVisibility(View.VISIBLE);
    }
}
