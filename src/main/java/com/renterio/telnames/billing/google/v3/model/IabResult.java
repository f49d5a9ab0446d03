package com.renterio.telnames.billing.google.v3.model;

import android.text.TextUtils;

import com.renterio.telnames.billing.google.v3.IabController;

/**
 * Represents the result of an in-app billing operation.
 * A result is composed of a response code (an integer) and possibly a
 * message (String). You can get those by calling
 * {@link #getResponse} and {@link #getMessage()}, respectively. You
 * can also inquire whether a result is a success or a failure by
 * calling {@link #isSuccess()} and {@link #isFailure()}.
 */
public class IabResult {
    protected int mResponse;
    protected String mMessage;

    public IabResult(int aResponse, String aMessage) {
        mResponse = aResponse;
        // A null or blank message is replaced by the code's description. Otherwise a non-empty
        // description is appended in parentheses, e.g. "Failed" becomes "Failed (desc)".
        if ((aMessage == null) || (aMessage.trim().length() == 0))
            mMessage = IabController.getResponseDesc(aResponse);
        else
            mMessage = aMessage + (TextUtils.isEmpty(IabController.getResponseDesc(aResponse)) ?
                    "" : " (" + IabController.getResponseDesc(aResponse) + ")");
    }

    public int getResponse() {
        return mResponse;
    }

    public String getMessage() {
        return mMessage;
    }

    /**
     * Only response code 0 is success; every other code, negative included, is failure.
     */
    public boolean isSuccess() {
        return mResponse == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + getMessage();
    }
}
