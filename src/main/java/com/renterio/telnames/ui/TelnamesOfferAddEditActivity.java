/*
 * Edits the domain's offer record through text fields, two radio groups and a date button. mOffer
 * begins as a blank TelnamesOffer, and populateForm copies it into the widgets at start. It copies
 * again when the load returns a stored offer. On accept, the widgets are copied back into mOffer,
 * with the radio buttons mapped to values by index through parallel arrays, and the whole object
 * is stored. The expiry date is written into mOffer as soon as it is picked.
 */
package com.renterio.telnames.ui;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.renterio.telnames.R;
import com.renterio.telnames.datastore.DataStore;
import com.renterio.telnames.lib.StoreDeleteActivity;
import com.renterio.telnames.model.TelnamesOffer;
import com.renterio.telnames.ui.widget.ErrorDialog;

import java.util.Calendar;
import java.util.List;

/**
 * The domain's offer: loads the stored one (if any), edits its text fields, discount, way to
 * redeem and expiry date, and stores or deletes it. Both finish with RESULT_OK.
 */
public class TelnamesOfferAddEditActivity extends StoreDeleteActivity implements View.OnClickListener {

	/**
	 * Parallel to DISCOUNTS: the button at index i stands for DISCOUNTS[i], so both arrays must
	 * keep the same length and order.
	 */
	private static final int[] DISCOUNT_BUTTONS = {
			R.id.telnames_offer_btn_discount_not_specified, R.id.telnames_offer_btn_discount_10,
			R.id.telnames_offer_btn_discount_15, R.id.telnames_offer_btn_discount_20,
			R.id.telnames_offer_btn_discount_25, R.id.telnames_offer_btn_discount_33,
			R.id.telnames_offer_btn_discount_50, R.id.telnames_offer_btn_discount_66,
			R.id.telnames_offer_btn_discount_70, R.id.telnames_offer_btn_discount_75 };
	/**
	 * Discount percentages, with 0 for not specified. For example, a stored discount of 33 is
	 * index 5 and checks the sixth button.
	 */
	private static final int[] DISCOUNTS = { 0, 10, 15, 20, 25, 33, 50, 66, 70, 75 };
	/** The index of a button is the offer's RedeemType. */
	private static final int[] REDEEM_BUTTONS = {
			R.id.telnames_offer_btn_redeem_not_specified, R.id.telnames_offer_btn_redeem_call_us,
			R.id.telnames_offer_btn_redeem_click_here, R.id.telnames_offer_btn_redeem_email_us,
			R.id.telnames_offer_btn_redeem_visit_us };

	/**
	 * Replaced by the loaded offer when one exists; otherwise accept stores this blank object with
	 * the form's values.
	 */
	private TelnamesOffer mOffer = new TelnamesOffer();
	private EditText mHeadline;
	private EditText mDeal;
	private EditText mPromotionCode;
	private EditText mRedeemLink;
	private EditText mTermsConditions;
	private RadioGroup mDiscount;
	private RadioGroup mRedeem;
	private Button mExpiryDate;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_telnames_offer_add_edit);
		setTitle(R.string.offers);
		addActionBarButtons();
		hideDeleteAction();
		mHeadline = (EditText) findViewById(R.id.telnames_offer_headline);
		mDeal = (EditText) findViewById(R.id.telnames_offer_deal);
		mPromotionCode = (EditText) findViewById(R.id.telnames_offer_promotion_code);
		mRedeemLink = (EditText) findViewById(R.id.telnames_offer_redeem_link);
		mTermsConditions = (EditText) findViewById(R.id.telnames_offer_tandc);
		mDiscount = (RadioGroup) findViewById(R.id.telnames_offer_btn_discount);
		mRedeem = (RadioGroup) findViewById(R.id.telnames_offer_btn_redeem);
		mExpiryDate = (Button) findViewById(R.id.telnames_offer_btn_expiry_date);
		mExpiryDate.setOnClickListener(this);
		// Fills the form from the blank offer before the load answers; a returned record fills it
		// again.
		populateForm();

		DataStore.getInstance().getTelnamesOffer(new ToastResponseListener(this) {

			@Override
			public void onSuccess(Object response) {
				super.onSuccess(response);
				if (response instanceof List<?> && !((List<?>) response).isEmpty()) {
					mOffer = (TelnamesOffer) ((List<?>) response).get(0);
					populateForm();
					updateActionBar();
				}
			}
		});
	}

	private void populateForm() {
		mHeadline.setText(mOffer.getHeadline());
		mDeal.setText(mOffer.getDeal());
		mPromotionCode.setText(mOffer.getPromotionCode());
		mRedeemLink.setText(mOffer.getRedeemLink());
		mTermsConditions.setText(mOffer.getTermsConditions());
		// A discount value not found in DISCOUNTS checks no button.
		for (int i = 0; i < DISCOUNTS.length; i++) {
			if (DISCOUNTS[i] == mOffer.getDiscount()) {
				mDiscount.check(DISCOUNT_BUTTONS[i]);
			}
		}
		// A redeem type at or past the array length falls back to index 0. For example, 7 with
		// five buttons checks the not-specified button.
		mRedeem.check(REDEEM_BUTTONS[mOffer.getRedeemType() < REDEEM_BUTTONS.length ? mOffer.getRedeemType() : 0]);
		// An empty expiry date shows the placeholder label instead.
		mExpiryDate.setText(TextUtils.isEmpty(mOffer.getExpiryDate()) ? getString(R.string.telnames_offer_expiry_date)
				: mOffer.getExpiryDate());
	}

	/**
	 * The expiry date button opens a date picker.
	 */
	@Override
	public void onClick(View v) {
		// The picker opens on today's date, not on the offer's stored expiry date.
		Calendar today = Calendar.getInstance();
		new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				// DatePicker months count from 0, hence month + 1: a picked month value of 2 is
				// written as 03 in the yyyy-MM-dd string.
				mOffer.setExpiryDate(String.format("%04d-%02d-%02d", year, month + 1, day));
				mExpiryDate.setText(mOffer.getExpiryDate());
			}
		}, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)).show();
	}

	@Override
	protected void acceptActionPressed() {
		// Only the headline is required; the other text fields may be blank.
		if (TextUtils.isEmpty(mHeadline.getText().toString().trim())) {
			mHeadline.setError(getString(R.string.error_empty_value));
			return;
		}
		mOffer.setHeadline(mHeadline.getText().toString().trim());
		mOffer.setDeal(mDeal.getText().toString().trim());
		mOffer.setPromotionCode(mPromotionCode.getText().toString().trim());
		mOffer.setRedeemLink(mRedeemLink.getText().toString().trim());
		mOffer.setTermsConditions(mTermsConditions.getText().toString().trim());
		for (int i = 0; i < DISCOUNTS.length; i++) {
			// If no button id matches, for example when nothing is checked, mOffer keeps its
			// earlier discount.
			if (DISCOUNT_BUTTONS[i] == mDiscount.getCheckedRadioButtonId()) {
				mOffer.setDiscount(DISCOUNTS[i]);
			}
		}
		for (int i = 0; i < REDEEM_BUTTONS.length; i++) {
			if (REDEEM_BUTTONS[i] == mRedeem.getCheckedRadioButtonId()) {
				// The button's index becomes the redeem type, the reverse of the lookup in
				// populateForm.
				mOffer.setRedeemType(i);
			}
		}
		DataStore.getInstance().storeTelnamesOffer(new ToastResponseListener.FinishOnSuccess(this), mOffer);
	}

	@Override
	protected void deleteActionPressed() {
		ErrorDialog.buildDeleteOkCancel(this, R.string.message_dialog_delete_offer,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Runs only after the confirmation's OK, and FinishOnSuccess closes the
						// screen once the delete succeeds.
						DataStore.getInstance().deleteTelnamesOffer(new ToastResponseListener.FinishOnSuccess(
								TelnamesOfferAddEditActivity.this), mOffer);
					}
				}, null).show();
	}
}
