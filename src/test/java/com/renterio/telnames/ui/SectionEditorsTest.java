package com.renterio.telnames.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;

import com.renterio.telnames.R;
import com.renterio.telnames.TelnamesApp;
import com.renterio.telnames.TestServer;
import com.renterio.telnames.model.BusinessAddress;
import com.renterio.telnames.model.BusinessProfile;
import com.renterio.telnames.model.Contact;
import com.renterio.telnames.model.DomainImage;
import com.renterio.telnames.model.KeywordField;
import com.renterio.telnames.model.MoreInformation;
import com.renterio.telnames.ui.widget.ListAdapter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The domain list and the section editors (logo, contacts, business address and profile, more
 * information, gallery), each opened as its caller opens it, checking what the stand-in server then
 * holds or what the caller reads back.
 */
@RunWith(RobolectricTestRunner.class)
public class SectionEditorsTest extends ScreenTestBase {

	private static Intent fromProfile(Bundle bundle) {
		return new Intent().putExtra("bundle", bundle);
	}

	@Test
	public void domainListOpensWelcomeForTheChosenDomain() {
		DomainListActivity activity = Robolectric.buildActivity(DomainListActivity.class, new Intent()).setup().get();
		ListView list = activity.getListView();
		TestServer.waitFor(() -> list.getAdapter().getCount() == 1);
		TelnamesApp.setCurrentDomain(null, false);
		list.performItemClick(null, 0, 0);
		assertEquals(WelcomeScreenActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals(DOMAIN, TelnamesApp.getCurrentDomain());
		assertEquals(DomainCheckActivity.class.getName(), tapText(activity, R.string.buy_tel).getComponent().getClassName());
	}

	@Test
	public void logoIsUploadedStoredAndReturned() throws Exception {
		ActivityController<LogoSetupActivity> screen = Robolectric.buildActivity(LogoSetupActivity.class,
				fromProfile(new Bundle())).setup();
		screen.get().findViewById(R.id.take_photo_item).performClick();
		Intent capture = shadowOf(screen.get()).getNextStartedActivityForResult().intent;
		Uri photo = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The screen is recreated while the camera is open.
		screen.recreate();
		Files.copy(new File(photo().getPath()).toPath(), new File(photo.getPath()).toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		LogoSetupActivity activity = screen.get();
		shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
		TestServer.waitFor(activity::isFinishing);
		assertEquals(photo, shadowOf(activity).getResultIntent().getParcelableExtra("image_url"));
		HttpURLConnection logo = (HttpURLConnection) new URL(mServer.getRootUrl()
				+ "/g3/json/avatar/image.action?domain=" + DOMAIN).openConnection();
		assertEquals(200, logo.getResponseCode());
	}

	@SuppressWarnings("unchecked")
	@Test
	public void contactsAreRearranged() throws Exception {
		JSONObject data = mServer.getStore().getAccount("telnames2").domains.get(DOMAIN).data;
		synchronized (mServer.getStore()) {
			data.put("records", new JSONArray("[{\"apiId\":901,\"value\":\"+44 20 1\",\"serviceKeys\":[\"phone\"],"
					+ "\"global\":true},{\"apiId\":902,\"value\":\"shop@example.com\",\"serviceKeys\":[\"email\"]}]"));
		}
		ContactInformationActivity activity = Robolectric.buildActivity(ContactInformationActivity.class,
				fromProfile(new Bundle())).setup().get();
		ListAdapter<Contact> adapter = (ListAdapter<Contact>) activity.getListView().getAdapter();
		TestServer.waitFor(() -> adapter.getCount() == 2);
		pressAction(activity, R.id.rearrange_items);
		ShadowLooper.idleMainLooper();
		drag(activity, activity.getListView(), 0, 1);
		pressAction(activity, R.id.rearrange_items);
		waitIdle();
		synchronized (mServer.getStore()) {
			assertEquals(902, data.getJSONArray("records").getJSONObject(0).getInt("apiId"));
		}
	}

	@Test
	public void businessAddressIsStoredAndReturned() {
		Bundle bundle = new Bundle();
		bundle.putParcelable("business_address", new BusinessAddress());
		BusinessAddressActivity activity = Robolectric.buildActivity(BusinessAddressActivity.class, fromProfile(bundle)).setup().get();
		((EditText) activity.findViewById(R.id.address_1_text)).setText("1 Pipe Street");
		((EditText) activity.findViewById(R.id.town_or_city)).setText("Leeds");
		activity.acceptActionPressed();
		TestServer.waitFor(activity::isFinishing);
		BusinessAddress stored = shadowOf(activity).getResultIntent().getParcelableExtra("business_address");
		assertEquals("1 Pipe Street", stored.values.get(KeywordField.ADDRESS_LINE_1));
		assertEquals("Leeds", stored.values.get(KeywordField.TOWN_OR_CITY));
	}

	@Test
	public void businessProfileSectionIsEditedAndReturned() {
		BusinessProfileActivity activity = Robolectric.buildActivity(BusinessProfileActivity.class, fromProfile(new Bundle())).setup().get();
		TestServer.waitFor(() -> shadowOf(activity).getResultIntent() != null);
		activity.findViewById(R.id.section_biography).performClick();
		Intent edit = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(EditTextActivity.class.getName(), edit.getComponent().getClassName());
		shadowOf(activity).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("text", "Plumbers since 1990"));
		TestServer.waitFor(() -> "Plumbers since 1990".equals(((BusinessProfile) shadowOf(activity).getResultIntent()
				.getParcelableExtra("business_profile")).values.get(KeywordField.BIOGRAPHY)));
	}

	@SuppressWarnings("unchecked")
	@Test
	public void moreInformationIsAdded() {
		MoreInformationActivity activity = Robolectric.buildActivity(MoreInformationActivity.class, fromProfile(new Bundle())).setup().get();
		waitIdle();
		pressAction(activity, R.id.action_bar_add_item);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.more_info_title)).setText("Parking");
		((EditText) dialog.findViewById(R.id.more_info_content)).setText("Free parking behind the shop");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ListAdapter<MoreInformation> adapter = (ListAdapter<MoreInformation>) activity.getListView().getAdapter();
		TestServer.waitFor(() -> adapter.getItemList().stream().anyMatch(i -> "Parking".equals(i.getTitle())));
	}

	@SuppressWarnings("unchecked")
	@Test
	public void galleryImageIsUploadedWithItsCaption() throws Exception {
		DomainImagesActivity activity = Robolectric.buildActivity(DomainImagesActivity.class, fromProfile(new Bundle())).setup().get();
		waitIdle();
		pressAction(activity, R.id.add_domain_image_item);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
				Activity.RESULT_OK, new Intent().setData(photo()));
		TestServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.domain_image_caption) != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.domain_image_caption)).setText("Our van");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ListAdapter<DomainImage> adapter = (ListAdapter<DomainImage>) activity.getListView().getAdapter();
		TestServer.waitFor(() -> adapter.getItemList().stream().anyMatch(i -> "Our van".equals(i.getCaption())));
		assertTrue(adapter.getItemList().get(adapter.getCount() - 1).getApiId() > 0);
	}
}
