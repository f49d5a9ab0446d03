/*
 * Shows a reminder dialog whose two buttons both close it and record whether it should appear
 * again. The "don't show" button stores false in the publish-reminder setting and the thanks
 * button stores true. Both buttons are looked up and wired in onCreate, which Dialog runs on the
 * first show(). This class writes the setting only from these two buttons.
 */
package com.renterio.telnames.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.renterio.telnames.R;
import com.renterio.telnames.TelnamesPreferences;

public class PublishingReminderDialog extends Dialog implements View.OnClickListener {
    
    private Button mDontShowButton;
    private Button mThanksButton;

    public PublishingReminderDialog(Context pContext, boolean pCancelable,
            DialogInterface.OnCancelListener pCancelListener) {
        super(pContext, pCancelable, pCancelListener);
    }

    public PublishingReminderDialog(Context pContext, int pTheme) {
        super(pContext, pTheme);
    }

    public PublishingReminderDialog(Context pContext) {
        super(pContext);
    }
    
    @Override
    protected void onCreate(Bundle pSavedInstanceState) {
        super.onCreate(pSavedInstanceState);
        setContentView(R.layout.view_publishing_reminder_dialog);
        
        mDontShowButton = (Button) findViewById(R.id.publishing_reminder_dont_show_button);
        mDontShowButton.setOnClickListener(this);
        
        mThanksButton = (Button) findViewById(R.id.publishing_reminder_thanks_button);
        mThanksButton.setOnClickListener(this);
    }
    
    @Override
    public void show() {
        // Only delegates; the first call is what triggers onCreate.
        super.show(); 
    }

    @Override
    public void onClick(View pView) {
        
        // Views are compared by identity, so a click from any other view does nothing.
        if (pView == mDontShowButton) {
            
            TelnamesPreferences.ApplicationSettings.setPublishReminder(false);
            
            dismiss();
            
        } else if (pView == mThanksButton) {
            
            TelnamesPreferences.ApplicationSettings.setPublishReminder(true);
            
            dismiss();
            
        }
        
    }

}
