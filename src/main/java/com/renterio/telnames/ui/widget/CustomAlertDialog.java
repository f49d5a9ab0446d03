/*
 * Shows a dialog built from the custom alert layout, with its title section and both buttons
 * hidden until a caller fills them in. The views are looked up in onCreate, so each setter works
 * only once the dialog has been created, for example after show(); before then the fields they use
 * are still null.
 */
package com.renterio.telnames.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renterio.telnames.R;

public class CustomAlertDialog extends Dialog {

    private View     mTitleSection;
    private TextView mTitle   = null;
    private TextView mMessage = null;
    private ImageView mIcon    = null;
    private Button    mOkButton;
    private Button    mCancelButton;

    public CustomAlertDialog(Context context, int theme) {
        super(context, theme);
    }

    public CustomAlertDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_custom_alert_dialog);
        mTitleSection = findViewById(R.id.alert_dialog_title);
        mTitle = (TextView) findViewById(R.id.alert_dialog_title_title);
        mIcon = (ImageView) findViewById(R.id.alert_dialog_titleicon);
        mMessage = (TextView) findViewById(R.id.alert_dialog_message_message);
        mOkButton = (Button) findViewById(R.id.alert_dialog_ok_button);
        mCancelButton = (Button) findViewById(R.id.alert_dialog_cancel_button);
        // Starting everything hidden means a dialog given only a message shows neither a title bar
        // nor any buttons.
        mTitleSection.setVisibility(View.GONE);
        mOkButton.setVisibility(View.GONE);
        mCancelButton.setVisibility(View.GONE);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void setTitle(int textResId) {
        mTitle.setText(textResId);
        // Setting a title or an icon reveals the shared title section, while setMessage leaves
        // visibility unchanged.
        mTitleSection.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTitle(CharSequence text) {
        mTitle.setText(text);
        mTitleSection.setVisibility(View.VISIBLE);
    }

    public void setMessage(int textResId) {
        mMessage.setText(textResId);

    }

    public void setMessage(CharSequence text) {
        mMessage.setText(text);

    }

    public void setIcon(int drawableResId) {
        mIcon.setImageResource(drawableResId);
        mTitleSection.setVisibility(View.VISIBLE);
    }

    public void setIcon(Drawable icon) {
        mIcon.setImageDrawable(icon);
        mTitleSection.setVisibility(View.VISIBLE);
    }

    /**
     * The text is a string resource id; the button becomes visible and, when clicked, calls only
     * the given listener.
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
