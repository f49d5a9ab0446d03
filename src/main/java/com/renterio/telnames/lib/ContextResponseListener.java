package com.renterio.telnames.lib;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.renterio.telnames.R;
import com.renterio.telnames.http.experimental.core.RestCall;
import com.renterio.telnames.ui.RetryDialog;
import com.renterio.telnames.ui.widget.ErrorDialog;

/**
 * A response listener bound to a screen: it shows a progress dialog while the request runs and,
 * when the request fails for want of a connection, a retry dialog. A failure the server answered
 * (its message, or a purchase error code) is left to the screen: onFailure then returns false.
 */
public class ContextResponseListener extends BasicResponseListener
{
    protected final Context mContext;
    private ProgressDialog  mProgress;

    public ContextResponseListener(Context context)
    {
        mContext = context;
    }

    @Override
    public void onLoading()
    {
        super.onLoading();
        if (mContext instanceof Activity && !((Activity) mContext).isFinishing() && mProgress == null)
        {
            mProgress = ErrorDialog.getLoadingDialog(mContext, R.string.progress_please_wait);
            mProgress.show();
        }
    }

    @Override
    public void onSuccess(Object response)
    {
        super.onSuccess(response);
        dismissProgress();
    }

    /**
     * Without the request no retry can be offered: only the progress ends, and the screen shows the
     * failure.
     */
    @Override
    public boolean onFailure(int errorCode, Object errorObject)
    {
        dismissProgress();
        return false;
    }

    /**
     * A hosting request that did not reach the server gets the retry dialog, whose Cancel closes
     * the screen. Returns true when that dialog was shown.
     */
    @Override
    public boolean onFailure(int errorCode, Object errorObject, RestCall restCall)
    {
        return handleFailure(errorCode, errorObject, restCall, false);
    }

    /**
     * The same for a purchase request (purchase true): its retry goes through
     * PurchaseRequestManager, and Cancel leaves the screen open.
     */
    public boolean onFailure(int errorCode, Object errorObject, RestCall restCall, boolean purchase)
    {
        return handleFailure(errorCode, errorObject, restCall, purchase);
    }

    /**
     * A status above 0 with no server message means the request did not get an answer.
     */
    private boolean handleFailure(int errorCode, Object errorObject, RestCall restCall, boolean purchase)
    {
        dismissProgress();
        if (errorCode <= 0 || errorObject instanceof String || restCall == null
                || !(mContext instanceof Activity) || ((Activity) mContext).isFinishing())
        {
            return false;
        }
        Activity activity = (Activity) mContext;
        if (purchase)
        {
            RetryDialog.createNoExit(activity, 0, restCall).show();
        }
        else
        {
            RetryDialog.create(activity, 0, restCall).show();
        }
        return true;
    }

    private void dismissProgress()
    {
        if (mProgress != null)
        {
            if (mProgress.isShowing())
            {
                mProgress.dismiss();
            }
            mProgress = null;
        }
    }
}
