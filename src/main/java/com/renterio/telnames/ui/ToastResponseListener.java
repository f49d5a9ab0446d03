package com.renterio.telnames.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.renterio.telnames.R;
import com.renterio.telnames.http.experimental.core.RestCall;
import com.renterio.telnames.lib.ContextResponseListener;
import com.renterio.telnames.ui.widget.ErrorDialog;

/**
 * A ContextResponseListener for the edit screens: a failure the base listener does not handle is
 * toasted with the server's message, or with messages_unable_to_perfom when there is none.
 */
public class ToastResponseListener extends ContextResponseListener {

	public ToastResponseListener(Context context) {
		super(context);
	}

	@Override
	public boolean onFailure(int errorCode, Object errorObject, RestCall restCall) {
		if (!super.onFailure(errorCode, errorObject, restCall)) {
			if (errorObject instanceof String && !TextUtils.isEmpty((String) errorObject)) {
				ErrorDialog.toastMessage(mContext, errorObject.toString());
			} else {
				ErrorDialog.toastMessage(mContext, R.string.messages_unable_to_perfom);
			}
		}
		return true;
	}

	/**
	 * Closes its screen with RESULT_OK once the server has accepted the call.
	 */
	public static class FinishOnSuccess extends ToastResponseListener {

		public FinishOnSuccess(Activity activity) {
			super(activity);
		}

		@Override
		public void onSuccess(Object response) {
			super.onSuccess(response);
			((Activity) mContext).setResult(Activity.RESULT_OK, new Intent());
			((Activity) mContext).finish();
		}
	}
}
