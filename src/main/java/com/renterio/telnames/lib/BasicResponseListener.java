package com.renterio.telnames.lib;

import com.renterio.telnames.http.experimental.core.RestCall;

/**
 * A ResponseListener that shows nothing itself: subclasses handle what they need and leave the
 * rest to the caller.
 */
public class BasicResponseListener implements ResponseListener {

	@Override
	public void onLoading() {
	}

	@Override
	public void onSuccess(Object response) {
	}

	/**
	 * @return false: nothing has been shown for this failure
	 */
	public boolean onFailure(int errorCode, Object errorObject) {
		return false;
	}

	@Override
	public boolean onFailure(int errorCode, Object errorObject, RestCall restCall) {
		return onFailure(errorCode, errorObject);
	}
}
