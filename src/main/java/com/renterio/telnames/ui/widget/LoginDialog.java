/*
 * Collects a username and password in a dialog and hands them to a listener. Two text watchers
 * keep one emptiness flag per field, and the login button is enabled only while both flags are
 * false. show() pre-fills both fields from the stored application settings, which also runs the
 * watchers. Pressing login swaps the fields for a progress view, passes the text to the listener
 * and disables both buttons until reset() is called; cancel notifies the listener and dismisses.
 * The views exist only after onCreate, which Dialog runs on the first show().
 */
package com.renterio.telnames.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.renterio.telnames.R;
import com.renterio.telnames.TelnamesPreferences;

public class LoginDialog extends Dialog implements View.OnClickListener {
    
    /**
     * Callbacks for the two buttons. Login leaves the dialog open in its loading state, so the
     * receiver must later call reset() or dismiss it.
     */
    public interface ILoginDialogListener {
        void onLoginClicked(LoginDialog dialog, String username, String password);
        void onCancelClicked(LoginDialog dialog);
    }
    
    /**
     * Stays null until setListener is called; onClick then substitutes a no-op listener, so a
     * click never dereferences null.
     */
    private ILoginDialogListener mListener;

    private Button mLoginButton;
    private Button mCancelButton;

    private EditText mUsernameText;
    private EditText mPasswordText;

    private View mLoadingProgress;
    private View mLoginTextFieldContainer;

    /**
     * Mutable flags, so the watchers can update them in place. They start true so the login button
     * starts disabled.
     */
    private final MutableBoolean mUsernameIsEmpty = new MutableBoolean(true);
    private final MutableBoolean mPasswordIsEmpty = new MutableBoolean(true);
    
    /**
     * Holds one boolean, so a single watcher class can write to whichever flag it is given instead
     * of needing one watcher class per field.
     */
    class MutableBoolean {
        public boolean value;
        public MutableBoolean(boolean value) {
            this.value = value;
        }
    }

    /**
     * Writes its field's emptiness into the flag passed at construction and re-evaluates the login
     * button after every change, including programmatic setText calls.
     */
    class AuthFieldWatcher implements TextWatcher {

        private final MutableBoolean mRelatedField;

        public AuthFieldWatcher(MutableBoolean relatedField) {
            mRelatedField = relatedField;
        }

        @Override
        public void afterTextChanged(Editable pEditable) {
        }

        @Override
        public void beforeTextChanged(CharSequence pCharSequence, int pStart, int pCount, int pAfter) {
        }

        @Override
        public void onTextChanged(CharSequence pCharSequence, int pStart, int pBefore, int pCount) {
            // Only the length counts, so a field holding just spaces counts as filled.
            if (pCharSequence.length() > 0) {
                mRelatedField.value = false;
            } else {
                mRelatedField.value = true;
            }
            // Runs on every keystroke and reads mLoginButton, which onCreate assigns before any
            // watcher is attached.
            checkLoginButtonAvailability();
        }
    }

    public LoginDialog(Context pContext, int pTheme) {
        super(pContext, pTheme);
    }

    public LoginDialog(Context pContext, boolean pCancelable, DialogInterface.OnCancelListener pCancelListener) {
        super(pContext, pCancelable, pCancelListener);
    }

    public LoginDialog(Context pContext) {
        super(pContext);
    }

    @Override
    protected void onCreate(Bundle pSavedInstanceState) {
        super.onCreate(pSavedInstanceState);
        setContentView(R.layout.view_login_dialog);

        mLoadingProgress = findViewById(R.id.login_loading_replacement);
        mLoginTextFieldContainer = findViewById(R.id.login_field_container);

        // Must be assigned before the watchers are attached and before
        // checkLoginButtonAvailability runs, since both read this field.
        mLoginButton = (Button) findViewById(R.id.login_button);
        mLoginButton.setOnClickListener(this);

        mCancelButton = (Button) findViewById(R.id.cancel_button);
        mCancelButton.setOnClickListener(this);

        mUsernameText = (EditText) findViewById(R.id.user_name);
        mUsernameText.addTextChangedListener(new AuthFieldWatcher(mUsernameIsEmpty));

        mPasswordText = (EditText) findViewById(R.id.password);
        mPasswordText.addTextChangedListener(new AuthFieldWatcher(mPasswordIsEmpty));

        // disable login button at UI creation time
        checkLoginButtonAvailability();
        
        // Consumes Enter on key-down whether or not both fields are filled, so Enter never reaches
        // the field. With both fields filled it only hides the soft keyboard; it does not press
        // login.
        mPasswordText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean proccessed = false;
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:
                            if (isCredentialsFilled()) {
                                // hides keyboard
                                InputMethodManager inputManager = (InputMethodManager) getContext()
                                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                                inputManager.hideSoftInputFromWindow(mPasswordText.getWindowToken(), 0);
                            }
                            proccessed = true;
                            break;
                    }
                }
                return proccessed;
            }
        });
    }

    @Override
    public void show() {
        // super.show() runs onCreate on first use, so the fields below exist only after this call.
        // Setting their text fires the watchers, so the login button reflects the stored
        // credentials; for example, a stored username with an empty password leaves it disabled.
        super.show();
        
        mUsernameText.setText(TelnamesPreferences.ApplicationSettings.getAppUsername());
        mPasswordText.setText(TelnamesPreferences.ApplicationSettings.getAppPassword());
    }
    
    private boolean isCredentialsFilled() {
        return !mPasswordIsEmpty.value && !mUsernameIsEmpty.value;
    }

    /**
     * Enabled only when both the username and password flags are false.
     */
    private void checkLoginButtonAvailability() {
        mLoginButton.setEnabled(isCredentialsFilled());
    }

    public void setListener(ILoginDialogListener pListener) {
        mListener = pListener;
    }
    
    private ILoginDialogListener getDefaultListener() {
        return new ILoginDialogListener() {
            @Override
            public void onLoginClicked(LoginDialog pDialog, String pUsername, String pPassword) { }
            @Override
            public void onCancelClicked(LoginDialog pDialog) { }
        };
    }

    @Override
    public void onClick(View pView) {
        
        // Installs the no-op listener lazily, so button clicks work without setListener.
        if (mListener == null) {
            mListener = getDefaultListener();
        }
        
        if (pView == mLoginButton) {
            
            // Enters the loading state. The progress view replaces the fields, and both buttons
            // are disabled after the callback, so no second login or cancel can start until
            // reset().
            mLoadingProgress.setVisibility(View.VISIBLE);
            mLoginTextFieldContainer.setVisibility(View.GONE);
            
            mListener.onLoginClicked(this, 
                                     mUsernameText.getText().toString(),
                                     mPasswordText.getText().toString());
            mLoginButton.setEnabled(false);
            mCancelButton.setEnabled(false);
            
        } else if (pView == mCancelButton) {
            
            mListener.onCancelClicked(this);
            dismiss();
            
        }
    }
    
    /**
     * Returns from the loading state to input. Cancel is re-enabled unconditionally, while login
     * follows the current emptiness flags.
     */
    public void reset() {
        mLoadingProgress.setVisibility(View.GONE);
        mLoginTextFieldContainer.setVisibility(View.VISIBLE);
        
        mCancelButton.setEnabled(true);
        // login button will be enabled, only if credentials are filled
        checkLoginButtonAvailability();
    }
    
}
