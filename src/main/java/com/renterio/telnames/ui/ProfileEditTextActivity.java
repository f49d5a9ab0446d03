/*
 * Edits one text field of the domain profile, either the description or the display name, chosen
 * by the "section_type" int in the "bundle" intent extra. onCreate loads the current value from
 * DataStore into the inherited edit text. Accepting saves, deletes or flags an error, and a
 * successful save returns the text to the caller as the "text" extra with RESULT_OK. A single
 * listener factory serves both loading and saving and shares two fields: mToBeEdited, the loaded
 * description, and mInitialized, set once the first load has finished.
 */
package com.renterio.telnames.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.renterio.telnames.R;
import com.renterio.telnames.datastore.DataStore;
import com.renterio.telnames.http.experimental.core.RestCall;
import com.renterio.telnames.lib.ContextResponseListener;
import com.renterio.telnames.lib.ResponseListener;
import com.renterio.telnames.model.DomainDescription;

public class ProfileEditTextActivity extends EditTextActivity {


    public static final int TYPE_DESCRIPTION = 1;
    public static final int TYPE_TITLE = 0;
    public static final int TYPE_UNKOWN = -1;

    /**
     * Stays TYPE_UNKOWN when no bundle is passed; in that case neither loading nor accepting
     * matches a branch.
     */
    private int mType = TYPE_UNKOWN;

    /**
     * Holds the DomainDescription returned by a load, so a save or delete reuses that object and
     * its api id instead of a fresh one.
     */
    private Object mToBeEdited;

    /**
     * Set by the first finished response; a server error string is shown on the field only after
     * this is true.
     */
    private boolean mInitialized;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInitialized = false;
        Bundle bundle = getIntent().getBundleExtra("bundle");
        // A missing bundle requests finish, but the rest of onCreate still runs.
        getTypeFromBundle(bundle);
        setTextValue();
        hideDeleteAction();
    }

    private void setTextValue() {
        if (mType == TYPE_DESCRIPTION) {
            DataStore.getInstance().getDomainDescription(getResponseListener());
        } else if (mType == TYPE_TITLE) {
            DataStore.getInstance().getDomainDisplayName(getResponseListener(), false);
        }
    }

    @Override
    protected void acceptActionPressed() {
        String val = mEditText.getText().toString();
        if (!TextUtils.isEmpty(val)) {
            if (mType == TYPE_DESCRIPTION) {
                DomainDescription edited = new DomainDescription();
                if (mToBeEdited != null) {
                    edited = (DomainDescription) mToBeEdited;
                }
                edited.setDescription(val);
                DataStore.getInstance().setDomainDescription(getResponseListenerWithReturn(), edited);
            } else if (mType == TYPE_TITLE) {
                DataStore.getInstance().setDomainDisplayName(getResponseListenerWithReturn(), val);
            }
        } else {
            if (mType == TYPE_DESCRIPTION) {
                DomainDescription edited = new DomainDescription();
                if (mToBeEdited != null) {
                    edited = (DomainDescription) mToBeEdited;
                }
                edited.setDescription(val);
                if (edited.getApiId() > 0) {
                    DataStore.getInstance().deleteDomainDescription(getResponseListenerWithReturn(), edited);
                } else {
                    mEditText.setError(getResources().getString(R.string.error_empty_value));
                }
            } else if (mType == TYPE_TITLE) {
                DataStore.getInstance().setDomainDisplayName(getResponseListenerWithReturn(), val);
            }

            // show error or delete discription in case it was an descritpion
        }

    }

    private void getTypeFromBundle(Bundle aBundle) {
        if (aBundle != null) {
            mType = aBundle.getInt("section_type");
        } else {
            finish();
        }
    }

    private void parseAndSetText(Object aObject) {
        // Expects the loaded value to be a String; any other type fails the cast.
        String value = (String) aObject;
        mEditText.setText(value);
    }

    private ResponseListener getResponseListenerWithReturn() {
        return getResponseListener(true);
    }

    private ResponseListener getResponseListener() {
        return getResponseListener(false);
    }

    /**
     * With false the listener is used for loading and fills the edit text; with true it is used
     * for saving and returns to the caller after success. A DomainDescription result is always
     * cached in mToBeEdited, whichever the mode.
     */
    private ResponseListener getResponseListener(final boolean aReturnToParentScreen) {
        ResponseListener res = new ContextResponseListener(this) {
            @Override
            public void onSuccess(Object object) {
                super.onSuccess(object);

                if (object instanceof DomainDescription) {// cast to discription/or request discription
                    mToBeEdited = object;
                    if (!aReturnToParentScreen) {
                        parseAndSetText(((DomainDescription) object).getDiscription());
                    }
                } else {
                    if (!aReturnToParentScreen) {
                        parseAndSetText(object);
                    }
                }

                mInitialized = true;
                if (aReturnToParentScreen) {
                    returnToParentScreen();
                }
            }

            @Override
            public boolean onFailure(int type, Object object, RestCall call) {
                if (!super.onFailure(type, object, call)) {
                    // A non-empty String error is shown only once initialized, so a failed first
                    // load leaves the field clear. Any other error object always shows the
                    // empty-value message.
                    if (object != null && object instanceof String && !TextUtils.isEmpty((String) object)) {
                        if (mInitialized) {
                            mEditText.setError(object.toString());
                        }
                    } else {
                        mEditText.setError(getResources().getString(R.string.error_empty_value));
                    }
                    mInitialized = true;
                }
                return true;
            }
        };
        return res;
    }

    private void returnToParentScreen() {
        // Returns whatever the field holds at this moment, not the server's stored value.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("text", mEditText.getText().toString());
        setResult(RESULT_OK, returnIntent);
        finish();
    }
}
