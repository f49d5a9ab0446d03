/*
 * Edits a TelnamesPayment on a two-page ViewFlipper, with the form on page 0 and the currency list
 * on page 1. onCreate copies the item into the widgets and feeds the currency table to a
 * ListAdapter whose row clicks go to mSelectCurrency. It also wires the picture options to
 * ImageUploader, whose results arrive through onActivityResult and then onImageStored. The
 * currency is written to the item as soon as it is picked, while the other fields are copied from
 * the widgets only in acceptActionPressed, after validation. Store and delete both go to DataStore
 * with a ReturnListener, which sets the result and finishes the screen on success.
 */
package com.renterio.telnames.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.renterio.telnames.R;
import com.renterio.telnames.datastore.DataStore;
import com.renterio.telnames.lib.StoreDeleteActivity;
import com.renterio.telnames.model.PaymentCurrency;
import com.renterio.telnames.model.TelnamesPayment;
import com.renterio.telnames.ui.widget.ErrorDialog;
import com.renterio.telnames.ui.widget.ListAdapter;
import com.renterio.telnames.ui.widget.LoadableImageView;
import com.renterio.telnames.ui.widget.PaymentCurrenciesListController;
import com.renterio.telnames.ui.widget.TouchListView;
import com.renterio.telnames.utils.CommonFunctions;
import com.renterio.telnames.utils.NetUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds ("type" 1) or edits ("type" 2) the payment item given under "item": its type, title,
 * description, amount, currency (chosen from a second page through
 * PaymentCurrenciesListController), merchant, terms and picture (none, or a photo uploaded through
 * ImageUploader). Store and delete return RESULT_OK with the item under "item".
 */
public class TelnamesPaymentAddEditActivity extends StoreDeleteActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener, ImageUploader.Listener {

	/**
	 * Width and height bounds handed to the ImageUploader built in onCreate.
	 */
	private static final int IMAGE_MAX_WIDTH = 200;
	private static final int IMAGE_MAX_HEIGHT = 200;

	/** Code, description and symbol of each currency a payment can be priced in. */
	private static final int[][] CURRENCIES = {
			{ R.string.payments_currency_aud, R.string.payments_currency_aud_desc, R.string.payments_currency_aud_symb },
			{ R.string.payments_currency_brl, R.string.payments_currency_brl_desc, R.string.payments_currency_brl_symb },
			{ R.string.payments_currency_cad, R.string.payments_currency_cad_desc, R.string.payments_currency_cad_symb },
			{ R.string.payments_currency_chf, R.string.payments_currency_chf_desc, R.string.payments_currency_chf_symb },
			{ R.string.payments_currency_czk, R.string.payments_currency_czk_desc, R.string.payments_currency_czk_symb },
			{ R.string.payments_currency_dkk, R.string.payments_currency_dkk_desc, R.string.payments_currency_dkk_symb },
			{ R.string.payments_currency_eur, R.string.payments_currency_eur_desc, R.string.payments_currency_eur_symb },
			{ R.string.payments_currency_gbp, R.string.payments_currency_gbp_desc, R.string.payments_currency_gbp_symb },
			{ R.string.payments_currency_hkd, R.string.payments_currency_hkd_desc, R.string.payments_currency_hkd_symb },
			{ R.string.payments_currency_huf, R.string.payments_currency_huf_desc, R.string.payments_currency_huf_symb },
			{ R.string.payments_currency_ils, R.string.payments_currency_ils_desc, R.string.payments_currency_ils_symb },
			{ R.string.payments_currency_jpy, R.string.payments_currency_jpy_desc, R.string.payments_currency_jpy_symb },
			{ R.string.payments_currency_mxn, R.string.payments_currency_mxn_desc, R.string.payments_currency_mxn_symb },
			{ R.string.payments_currency_myr, R.string.payments_currency_myr_desc, R.string.payments_currency_myr_symb },
			{ R.string.payments_currency_nok, R.string.payments_currency_nok_desc, R.string.payments_currency_nok_symb },
			{ R.string.payments_currency_nzd, R.string.payments_currency_nzd_desc, R.string.payments_currency_nzd_symb },
			{ R.string.payments_currency_php, R.string.payments_currency_php_desc, R.string.payments_currency_php_symb },
			{ R.string.payments_currency_pln, R.string.payments_currency_pln_desc, R.string.payments_currency_pln_symb },
			{ R.string.payments_currency_sek, R.string.payments_currency_sek_desc, R.string.payments_currency_sek_symb },
			{ R.string.payments_currency_sgd, R.string.payments_currency_sgd_desc, R.string.payments_currency_sgd_symb },
			{ R.string.payments_currency_thb, R.string.payments_currency_thb_desc, R.string.payments_currency_thb_symb },
			{ R.string.payments_currency_try, R.string.payments_currency_try_desc, R.string.payments_currency_try_symb },
			{ R.string.payments_currency_twd, R.string.payments_currency_twd_desc, R.string.payments_currency_twd_symb },
			{ R.string.payments_currency_usd, R.string.payments_currency_usd_desc, R.string.payments_currency_usd_symb } };
	/** The index of a button is the payment's Type. */
	private static final int[] TYPE_BUTTONS = {
			R.id.telnames_add_payment_btn_type_payment, R.id.telnames_add_payment_btn_type_buy_now,
			R.id.telnames_add_payment_btn_type_donate, R.id.telnames_add_payment_btn_type_voucher };

	/**
	 * The item being edited, taken from the intent and changed in place; it is what gets returned
	 * when the server response is not a TelnamesPayment.
	 */
	private TelnamesPayment mPayment;
	/**
	 * Child 0 is the form and child 1 is the currency list.
	 */
	private ViewFlipper mFlipper;
	private RadioGroup mType;
	private EditText mTitle;
	private EditText mDescription;
	private EditText mAmount;
	private EditText mMerchant;
	private EditText mTermsConditions;
	private TextView mSelectedCurrency;
	private ListAdapter<PaymentCurrency> mCurrenciesAdapter;
	private RadioGroup mImageOptions;
	private View mImageGroup;
	private LoadableImageView mImage;
	private ImageUploader mUploader;
	/** The picture shown, kept when "No picture" is chosen so that choosing it again keeps it. */
	private String mImageUrl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_telnames_payment_add_edit);
		// The caller must pass "item", because it is used without a null check from here on.
		mPayment = getIntent().getParcelableExtra("item");
		// A missing "type" counts as 1, so the add title is the default.
		setTitle(getIntent().getIntExtra("type", 1) == 2 ? R.string.telnames_add_payment_title_edit
				: R.string.telnames_add_payment_title_add);
		addActionBarButtons();
		// An item without a server id (ApiId 0 or less) has nothing to delete, so the delete
		// action is hidden.
		if (mPayment.getApiId() <= 0) {
			hideDeleteAction();
		}
		mFlipper = (ViewFlipper) findViewById(R.id.telname_add_payment_flipper);
		mType = (RadioGroup) findViewById(R.id.telnames_add_payment_btn_select_type);
		mTitle = (EditText) findViewById(R.id.telnames_add_payment_title);
		mDescription = (EditText) findViewById(R.id.telnames_add_payment_description);
		mAmount = (EditText) findViewById(R.id.telnames_add_payment_amount);
		mMerchant = (EditText) findViewById(R.id.telnames_add_payment_merchant);
		mTermsConditions = (EditText) findViewById(R.id.telnames_add_payment_edit_tandc);
		mSelectedCurrency = (TextView) findViewById(R.id.telnames_add_payment_selected_currency);
		findViewById(R.id.telnames_add_payment_btn_select_currency).setOnClickListener(this);

		// A type beyond the last button falls back to the first one, so type 5 checks
		// TYPE_BUTTONS[0].
		mType.check(TYPE_BUTTONS[mPayment.getType() < TYPE_BUTTONS.length ? mPayment.getType() : 0]);
		mTitle.setText(mPayment.getProductName());
		mDescription.setText(mPayment.getDescription());
		mAmount.setText(mPayment.getAmount());
		mMerchant.setText(mPayment.getMerchant());
		mTermsConditions.setText(mPayment.getTermsConditions());
		// The default is written into the item itself, so it is stored even if the user never
		// opens the currency page.
		if (TextUtils.isEmpty(mPayment.getCurrencyCode())) {
			mPayment.setCurrencyCode("USD");
		}
		mSelectedCurrency.setText(mPayment.getCurrencyCode());

		List<PaymentCurrency> currencies = new ArrayList<PaymentCurrency>();
		// Each table row becomes a PaymentCurrency, marked selected when its code matches the
		// item's; a code not in the table still shows in the label but marks no row.
		for (int[] currency : CURRENCIES) {
			String code = getString(currency[0]);
			PaymentCurrency item = new PaymentCurrency(getString(currency[1]), code, getString(currency[2]));
			item.setSelected(code.equals(mPayment.getCurrencyCode()));
			currencies.add(item);
		}
		TouchListView currencyList = (TouchListView) findViewById(R.id.telnames_add_payment_list_payment_currency);
		// The row click listener is kept on the adapter, and mSelectCurrency reads the tapped
		// row's position from the PaymentCurrenciesListController.ViewHolder tag.
		mCurrenciesAdapter = new ListAdapter<PaymentCurrency>(this, currencyList,
				new PaymentCurrenciesListController(this, R.layout.list_option_item));
		mCurrenciesAdapter.setOnItemClickListener(mSelectCurrency);
		currencyList.setAdapter(mCurrenciesAdapter);
		mCurrenciesAdapter.setItemList(currencies);

		mImageOptions = (RadioGroup) findViewById(R.id.telnames_payment_image_options);
		mImageGroup = findViewById(R.id.telnames_add_payment_image_uploader_group);
		mImage = (LoadableImageView) findViewById(R.id.telnames_add_payment_image_uploader);
		mUploader = new ImageUploader(this, IMAGE_MAX_WIDTH, IMAGE_MAX_HEIGHT, this);
		mImageGroup.setOnClickListener(this);
		// Registered before the initial check below, so that check runs onCheckedChanged and sets
		// the picture group's visibility from the start.
		mImageOptions.setOnCheckedChangeListener(this);
		mImageUrl = mPayment.getImageUrl();
		// An empty url selects No picture and loads nothing; otherwise the stored picture is
		// fetched into the image view.
		if (TextUtils.isEmpty(mImageUrl)) {
			mImageOptions.check(R.id.telnames_add_payment_btn_no_image);
		} else {
			mImageOptions.check(R.id.telnames_add_payment_btn_add_image);
			NetUtils.populateImageViewByUrl(this, mImage, mImageUrl);
		}
	}

	/**
	 * The currency button shows the currency page; the picture asks where to take it from.
	 */
	@Override
	public void onClick(View v) {
		// Only the picture group and the currency button use this listener, so any other id is
		// taken as the currency button.
		if (v.getId() == R.id.telnames_add_payment_image_uploader_group) {
			mUploader.chooseSource(R.string.telnames_add_payment_choose_image);
		} else {
			mFlipper.setDisplayedChild(1);
		}
	}

	/**
	 * The picture is shown only while "Add a picture" is chosen.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Hiding the group leaves mImageUrl untouched; acceptActionPressed decides from the
		// checked button whether to store it.
		mImageGroup.setVisibility(checkedId == R.id.telnames_add_payment_btn_add_image ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Every result is passed on to the uploader, which reports a stored picture through
		// onImageStored.
		mUploader.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void onImageStored(String imageUrl, Uri localImage) {
		// The uploaded picture replaces the current one, but it reaches the item only on accept,
		// and only if Add a picture is checked.
		mImageUrl = imageUrl;
		NetUtils.populateImageViewByUrl(this, mImage, imageUrl);
	}

	private final View.OnClickListener mSelectCurrency = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The row's position comes from the ViewHolder tag that the currency controller put on
			// the view.
			int position = ((PaymentCurrenciesListController.ViewHolder) v.getTag()).position;
			// Unmarks every other row so exactly one currency is selected, then redraws the list.
			for (int i = 0; i < mCurrenciesAdapter.getCount(); i++) {
				mCurrenciesAdapter.getItem(i).setSelected(i == position);
			}
			mCurrenciesAdapter.notifyDataSetChanged();
			// Unlike the form fields, the currency is written to the item at once rather than on
			// accept.
			mPayment.setCurrencyCode(mCurrenciesAdapter.getItem(position).getCurrencyCode());
			mSelectedCurrency.setText(mPayment.getCurrencyCode());
			mFlipper.setDisplayedChild(0);
		}
	};

	@Override
	public void onBackPressed() {
		// Back on the currency page returns to the form without changing the currency; only on the
		// form does it leave the screen.
		if (mFlipper.getDisplayedChild() == 1) {
			mFlipper.setDisplayedChild(0);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void acceptActionPressed() {
		// Checks run in the order title, amount, merchant, and only the first failure gets an
		// error, so an empty title hides an invalid amount until the title is filled. Nothing is
		// stored until all three pass.
		String amount = mAmount.getText().toString().trim();
		String merchant = mMerchant.getText().toString().trim();
		if (TextUtils.isEmpty(mTitle.getText().toString().trim())) {
			mTitle.setError(getString(R.string.error_empty_value));
		} else if (!CommonFunctions.validatePaymentPrice(amount)) {
			mAmount.setError(getString(R.string.error_enter_valid_value));
		} else if (!CommonFunctions.validateEmail(merchant)) {
			mMerchant.setError(getString(R.string.error_messages_email_is_not_valid));
		} else {
			// The checked button's index becomes the type; if no button matches, the item keeps
			// its previous type.
			for (int i = 0; i < TYPE_BUTTONS.length; i++) {
				if (TYPE_BUTTONS[i] == mType.getCheckedRadioButtonId()) {
					mPayment.setType(i);
				}
			}
			mPayment.setProductName(mTitle.getText().toString().trim());
			mPayment.setDescription(mDescription.getText().toString().trim());
			mPayment.setAmount(amount);
			mPayment.setMerchant(merchant);
			mPayment.setTermsConditions(mTermsConditions.getText().toString().trim());
			// With No picture checked, the empty string is stored and mImageUrl is left as it was.
			mPayment.setImageUrl(mImageOptions.getCheckedRadioButtonId() == R.id.telnames_add_payment_btn_add_image
					? mImageUrl : "");
			// ReturnListener finishes the screen only on success; failures go to
			// ToastResponseListener's handling.
			DataStore.getInstance().storeTelnamesPayment(new ReturnListener(), mPayment);
		}
	}

	@Override
	protected void deleteActionPressed() {
		// The delete runs only from the dialog's Delete button; Cancel has no listener and just
		// closes the dialog.
		ErrorDialog.buildDeleteOkCancel(this, R.string.message_dialog_delete_payment_item,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						DataStore.getInstance().deleteTelnamesPayment(new ReturnListener(), mPayment);
					}
				}, null).show();
	}

	/**
	 * Returns RESULT_OK with the item (the stored one after a store) once the call has succeeded.
	 */
	private class ReturnListener extends ToastResponseListener {

		ReturnListener() {
			super(TelnamesPaymentAddEditActivity.this);
		}

		@Override
		public void onSuccess(Object response) {
			// The base handling runs first, and the result is set before finish so the caller
			// receives it.
			super.onSuccess(response);
			Intent data = new Intent();
			// A response that is a TelnamesPayment is returned as is; any other response returns
			// mPayment as edited here.
			data.putExtra("item", response instanceof TelnamesPayment ? (TelnamesPayment) response : mPayment);
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
