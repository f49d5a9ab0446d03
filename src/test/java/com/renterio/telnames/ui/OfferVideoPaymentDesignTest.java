/*
 * Drives four editor screens through Robolectric, each launched with the extras its caller gives
 * it, then reads the outcome back from the server through DataStore with fetch. The offer, video
 * and payment editors save when the accept action is pressed, and the tests wait for the screen to
 * finish before reading the server's copy; the payment editor also hands the saved item back in
 * its result intent. The design tests take the intent DesignActivity started, build the colour or
 * gallery picker from it, feed the picker's result back with receiveResult and let DesignActivity
 * store the choice.
 */
package com.renterio.telnames.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.renterio.telnames.R;
import com.renterio.telnames.TestServer;
import com.renterio.telnames.datastore.DataStore;
import com.renterio.telnames.model.DesignProperties;
import com.renterio.telnames.model.DomainVideo;
import com.renterio.telnames.model.TelnamesOffer;
import com.renterio.telnames.model.TelnamesPayment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The offer, video, payment item and design screens, each opened as its caller opens it, checking
 * what the stand-in server then holds or what the caller reads back.
 */
@RunWith(RobolectricTestRunner.class)
public class OfferVideoPaymentDesignTest extends ScreenTestBase {

	@Test
	public void offerIsStored() {
		// The 'bundle' extra is empty, so no existing offer is given to the editor.
		TelnamesOfferAddEditActivity activity = Robolectric.buildActivity(TelnamesOfferAddEditActivity.class,
				new Intent().putExtra("bundle", new Bundle())).setup().get();
		// Runs the work setup posted before the fields are filled.
		waitIdle();
		((EditText) activity.findViewById(R.id.telnames_offer_headline)).setText("Half price call-outs");
		((RadioGroup) activity.findViewById(R.id.telnames_offer_btn_discount)).check(R.id.telnames_offer_btn_discount_50);
		// Saving goes to the server; the screen finishing marks the save as done, and only then is
		// the stored list read.
		activity.acceptActionPressed();
		TestServer.waitFor(activity::isFinishing);
		// getTelnamesOffer answers with a list; the saved offer is expected first.
		TelnamesOffer offer = (TelnamesOffer) ((List<?>) fetch(l -> DataStore.getInstance().getTelnamesOffer(l))).get(0);
		assertEquals("Half price call-outs", offer.getHeadline());
		// Checking the _50 button gives a stored discount of 50.
		assertEquals(50, offer.getDiscount());
	}

	@Test
	public void videoIsStored() {
		DomainVideoAddEditActivity activity = Robolectric.buildActivity(DomainVideoAddEditActivity.class,
				new Intent().putExtra("bundle", new Bundle())).setup().get();
		waitIdle();
		((Spinner) activity.findViewById(R.id.telname_video_provider)).setSelection(1);
		((EditText) activity.findViewById(R.id.video_url)).setText("https://vimeo.com/12345");
		activity.acceptActionPressed();
		TestServer.waitFor(activity::isFinishing);
		// Spinner position 1 is stored as the provider name 'vimeo', and the URL is kept as typed.
		DomainVideo video = (DomainVideo) ((List<?>) fetch(l -> DataStore.getInstance().getDomainVideo(l))).get(0);
		assertEquals("vimeo", video.getProvider());
		assertEquals("https://vimeo.com/12345", video.getUrl());
	}

	@Test
	public void paymentItemIsAddedAndReturned() {
		// Type 1 with an empty TelnamesPayment opens the editor to add an item; ProfileJobsTest
		// shows the list screen sending type 1 for add and type 2 for edit.
		Intent intent = new Intent().putExtra("type", 1).putExtra("item", new TelnamesPayment());
		TelnamesPaymentAddEditActivity activity = Robolectric.buildActivity(TelnamesPaymentAddEditActivity.class, intent).setup().get();
		((EditText) activity.findViewById(R.id.telnames_add_payment_title)).setText("Boiler service");
		((EditText) activity.findViewById(R.id.telnames_add_payment_amount)).setText("60.00");
		((EditText) activity.findViewById(R.id.telnames_add_payment_merchant)).setText("pay@plumber.example.com");
		// The currency button opens a list of currencies; row 7 of its adapter is the one stored
		// as GBP.
		activity.findViewById(R.id.telnames_add_payment_btn_select_currency).performClick();
		ListView currencies = (ListView) activity.findViewById(R.id.telnames_add_payment_list_payment_currency);
		currencies.getAdapter().getView(7, null, currencies).performClick();
		activity.acceptActionPressed();
		TestServer.waitFor(activity::isFinishing);
		// The editor returns the saved item under 'item', and an apiId above zero shows the server
		// gave it an id.
		TelnamesPayment item = shadowOf(activity).getResultIntent().getParcelableExtra("item");
		assertTrue(item.getApiId() > 0);
		assertEquals("GBP", item.getCurrencyCode());
		List<?> stored = (List<?>) fetch(l -> DataStore.getInstance().getTelnamesPayments(l));
		// Matched by apiId, as other items may already be in the domain's list.
		assertTrue(stored.stream().anyMatch(p -> ((TelnamesPayment) p).getApiId() == item.getApiId()));
	}

	@Test
	public void designIconColourIsChosenAndStored() {
		// DesignActivity is started with no extras.
		DesignActivity design = Robolectric.buildActivity(DesignActivity.class, new Intent()).setup().get();
		waitIdle();
		// The colour row starts the picker for a result; the picker is then built from that same
		// intent so it gets the same extras.
		design.findViewById(R.id.design_icon_colour).performClick();
		Intent pick = shadowOf(design).getNextStartedActivityForResult().intent;
		DesignSelectColourActivity colours = Robolectric.buildActivity(DesignSelectColourActivity.class, pick).setup().get();
		((ViewGroup) colours.findViewById(R.id.color_picker_view)).getChildAt(5).performClick();
		// receiveResult finds the pending request by this intent, so it must be the one
		// DesignActivity started; the picker's own result code and intent are passed on.
		shadowOf(design).receiveResult(pick, shadowOf(colours).getResultCode(), shadowOf(colours).getResultIntent());
		// DesignActivity stores the choice with a server call; idling lets it complete before the
		// read.
		waitIdle();
		DesignProperties stored = (DesignProperties) fetch(l -> DataStore.getInstance().getDesignProperties(l));
		// The swatch at index 5 is expected to be stored as 0x1565C0.
		assertEquals(0x1565C0, stored.getIconColour());
	}

	@Test
	public void designBackgroundIsChosenFromTheGalleryAndStored() {
		DesignActivity design = Robolectric.buildActivity(DesignActivity.class, new Intent()).setup().get();
		waitIdle();
		// The gallery row starts DesignTelnamesGallaryActivity for a result.
		design.findViewById(R.id.design_image_from_telnames).performClick();
		Intent galleryIntent = shadowOf(design).getNextStartedActivityForResult().intent;
		DesignTelnamesGallaryActivity gallery = Robolectric.buildActivity(DesignTelnamesGallaryActivity.class, galleryIntent).setup().get();
		GridView grid = (GridView) gallery.findViewById(R.id.telnames_gallary);
		// Grid item 1, then next and set-as-background, makes the gallery finish with the
		// picture's URL under 'image_url'.
		grid.getAdapter().getView(1, null, grid).performClick();
		gallery.findViewById(R.id.gallary_item_next_button).performClick();
		gallery.findViewById(R.id.gallary_item_set_bg_button).performClick();
		String imageUrl = shadowOf(gallery).getResultIntent().getStringExtra("image_url");
		assertTrue(imageUrl.endsWith("/grass.png"));
		// RESULT_OK is passed explicitly with the gallery's intent; DesignActivity then stores
		// that URL as the background.
		shadowOf(design).receiveResult(galleryIntent, Activity.RESULT_OK, shadowOf(gallery).getResultIntent());
		waitIdle();
		DesignProperties stored = (DesignProperties) fetch(l -> DataStore.getInstance().getDesignProperties(l));
		assertEquals(imageUrl, stored.getBackgroundImageUrl());
	}
}
