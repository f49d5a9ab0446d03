/*
 * Builds non-cancelable AlertDialogs that offer to resend a failed RestCall. The retry button
 * hands the call back to a request manager: DataStore in the create variants and
 * PurchaseRequestManager in createNoExit. The cancel button sets RESULT_CANCELED on the parent
 * and, depending on the variant, finishes it.
 */
package com.renterio.telnames.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.renterio.telnames.R;
import com.renterio.telnames.datastore.DataStore;
import com.renterio.telnames.http.experimental.core.RestCall;
import com.renterio.telnames.purchase.PurchaseRequestManager;

/**
 * Builds dialogs that let the user retry a failed request.
 */
public class RetryDialog {

	/**
	 * Creates a retry dialog; cancelling closes the parent activity.
	 * 
	 * @param aParent
	 *            the parent activity
	 * @param aDialogId
	 *            the dialog id
	 * @param restCall
	 *            the request to retry
	 * @return the alert dialog
	 */
	public static AlertDialog create(final Activity aParent, int aDialogId, final RestCall restCall) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(aParent);
		dialog.setTitle(R.string.retry_dialog_title);
		dialog.setMessage(R.string.retry_dialog_message);
		dialog.setPositiveButton(R.string.retry_retry, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				DataStore.getInstance().retryRequest(restCall);
			}
		});
		dialog.setNegativeButton(R.string.retry_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				aParent.setResult(Activity.RESULT_CANCELED);
				aParent.finish();
			}
		});
		// With cancelable off, the back key cannot dismiss the dialog, so the user must choose
		// retry or cancel.
		dialog.setCancelable(false);
		return dialog.create();
	}

	/**
	 * Same as the first builder but with a caller-supplied message resource. Cancel finishes the
	 * parent only when exit is true; otherwise the button just closes the dialog.
	 */
	public static AlertDialog create(final Activity aParent, int aDialogId , int aMessage, final boolean exit, final RestCall restCall) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(aParent);
		dialog.setTitle(R.string.retry_dialog_title);
		dialog.setMessage(aMessage);
		dialog.setPositiveButton(R.string.retry_retry, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				DataStore.getInstance().retryRequest(restCall);
			}
		});
		dialog.setNegativeButton(R.string.retry_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(exit)
				{
					aParent.setResult(Activity.RESULT_CANCELED);
					aParent.finish();
				}				
			}
		});
		dialog.setCancelable(false);
		return dialog.create();
	}	
	
	/**
	 * Cancel sets the result but leaves the parent open. A null restCall adds no retry button,
	 * leaving cancel as the only choice.
	 */
	public static AlertDialog createNoExit(final Activity aParent, int aDialogId, final RestCall restCall) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(aParent);
		dialog.setTitle(R.string.retry_dialog_title);
		dialog.setMessage(R.string.retry_dialog_message);
		if(restCall!=null){
			dialog.setPositiveButton(R.string.retry_retry, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					PurchaseRequestManager.getInstance().retryRequest(restCall);
				}
			});
		}
		dialog.setNegativeButton(R.string.retry_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				aParent.setResult(Activity.RESULT_CANCELED);
			}
		});
		dialog.setCancelable(false);
		return dialog.create();
	}
	
	/**
	 * Cancel-only variant: its single button closes the parent with RESULT_CANCELED.
	 */
	public static AlertDialog create(final Activity aParent, int aDialogId) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(aParent);
		dialog.setTitle(R.string.retry_dialog_title);
		dialog.setMessage(R.string.retry_dialog_message);
		dialog.setNegativeButton(R.string.retry_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				aParent.setResult(Activity.RESULT_CANCELED);
				aParent.finish();
			}
		});
		dialog.setCancelable(false);
		return dialog.create();
	}

}
