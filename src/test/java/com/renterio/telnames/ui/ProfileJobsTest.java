/*
 * Opens the profile dashboard and each editor it leads to in Robolectric, against a domain created
 * afresh for every test under the 'profile' account in the server's store. useOwnDomain creates
 * the domain, logs in and makes it current; seed replaces the domain's JSON before a screen loads
 * it; open keeps every ActivityController so pauseScreens can pause them after the test. Screens
 * are built from the intents the dashboard or editor actually started, and their results are fed
 * back with receiveResult. Saved data is checked through DataStore with fetch or read from the
 * store directly under its lock; location tests also use LocationsDatabase, the per-domain local
 * history.
 */
package com.renterio.telnames.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ZoomButtonsController;
import android.widget.ZoomControls;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.renterio.telnames.R;
import com.renterio.telnames.TelnamesApp;
import com.renterio.telnames.TestServer;
import com.renterio.telnames.datastore.DataStore;
import com.renterio.telnames.model.DomainDescription;
import com.renterio.telnames.model.DomainImage;
import com.renterio.telnames.model.DomainImagesHelper;
import com.renterio.telnames.model.LocationHistory;
import com.renterio.telnames.model.RenterioLocation;
import com.renterio.telnames.model.TelnamesPayment;
import com.renterio.telnames.ui.maps.PinOverlay;
import com.renterio.telnames.ui.widget.LoadableImageView;
import com.renterio.telnames.utils.LocationsDatabase;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowZoomButtonsController;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.AccountStore;

/**
 * The profile dashboard and the editors it opens (title, description, image
 * advert, payment items, location), each started from the dashboard's row as the app starts it,
 * on a domain of their own in the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProfileJobsTest.ZoomButtons.class)
public class ProfileJobsTest extends ScreenTestBase {

	/**
	 * Robolectric's ZoomButtonsController shadow skips the constructor that makes the zoom
	 * controls, which LocationActivity shows and hides: this one gives it a real ZoomControls.
	 */
	@Implements(ZoomButtonsController.class)
	public static class ZoomButtons extends ShadowZoomButtonsController {
		/**
		 * Made once per shadow, so every getZoomControls call returns the same view and showing
		 * and hiding act on one object.
		 */
		private final View mControls = new ZoomControls(RuntimeEnvironment.getApplication());

		@Implementation
		protected View getZoomControls() {
			return mControls;
		}
	}

	/**
	 * The domain made for the current test; seed and the direct store checks work on its data.
	 */
	private AccountStore.Domain mDomain;

	@Before
	public void useOwnDomain() throws Exception {
		AccountStore store = mServer.getStore();
		synchronized (store) {
			// The account is created only once, because TestServer keeps one server, and so one
			// store, for all tests in the class loader.
			if (store.getAccount("profile") == null) {
				store.addAccount("profile", "profile-secret", "profile@example.com");
			}
			// System.nanoTime() makes the name unique per test, so data from an earlier test on
			// the same server never shows up.
			mDomain = store.addDomain(store.getAccount("profile"), "profile-" + System.nanoTime() + ".tel");
		}
		// The login must be as the account that owns the new domain, or its calls would be
		// refused.
		assertTrue(TestServer.login("profile", "profile-secret").success);
		// As DomainListActivity does (through UiUtils.showWelcomeScreen) when a domain is chosen.
		TelnamesApp.setCurrentDomain(mDomain.name, false);
		TelnamesApp.setDomain(mDomain.name);
	}

	private void seed(String json) throws Exception {
		synchronized (mServer.getStore()) {
			// Replaces the domain's whole data object, so sections left out of the JSON are gone;
			// must run before a screen opens, as screens load when created.
			mDomain.data = new JSONObject(json);
		}
	}

	/**
	 * Every controller opened in a test, for pauseScreens.
	 */
	private final List<ActivityController<?>> mOpened = new ArrayList<ActivityController<?>>();

	private <T extends Activity> T open(Class<T> screen, Intent intent) {
		// setup() runs the lifecycle through resume, so the screen starts loading at once.
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		mOpened.add(controller);
		return controller.get();
	}

	/** A dashboard left running refreshes itself 3 s later, which would land in the next test. */
	@After
	public void pauseScreens() {
		for (ActivityController<?> controller : mOpened) {
			controller.pause();
		}
	}

	/** Taps a dashboard row and gives back the intent it started, checking its request code. */
	private static Intent row(ProfileActivity profile, int rowId, int requestCode) {
		profile.findViewById(rowId).performClick();
		// Taking the intent removes it from Robolectric's queue, so each row tap is paired with
		// its own intent; a wrong request code fails here.
		org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(profile).getNextStartedActivityForResult();
		assertEquals(requestCode, started.requestCode);
		return started.intent;
	}

	private static boolean shown(Activity activity, int id) {
		// True only for VISIBLE; INVISIBLE and GONE both count as hidden.
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static String dialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Null when no dialog was shown or the latest one is dismissed, so a wait on a message
		// can't match a stale dialog.
		return dialog == null || !dialog.isShowing() ? null : String.valueOf(shadowOf(dialog).getMessage());
	}

	// ---- Dashboard, title and description, image advert, payment items

	@Test
	public void dashboardShowsTheServersDataAndRowsOpenTheirEditors() throws Exception {
		// Fills the sections the dashboard counts or ticks: two payments, one phone record, one
		// image whose URL is on this server, plus title, description, location, offer, video and
		// three keyword sections.
		seed("{displayString:'Baker',textHeader:{apiId:1,description:'Fresh bread'},location:{apiId:2,latitude:51.5,"
				+ "longitude:-0.12},payments:[{apiId:3,productName:'Loaf'},{apiId:4,productName:'Cake'}],"
				+ "records:[{apiId:5,value:'+44 1',serviceKeys:['phone'],global:true}],offers:[{apiId:6,headline:'Deal'}],"
				+ "images:[{apiId:7,imageUrl:'" + mServer.getRootUrl() + "/images/van.jpg',caption:'Van'}],"
				+ "videos:[{apiId:8,provider:'youtube',url:'http://youtu.be/x'}],keywords:[{apiId:9,field:'TOWN_OR_CITY',"
				+ "value:'Leeds'},{apiId:10,field:'OPENING_HOURS',value:'9-5'},{apiId:11,field:'MORE_INFORMATION',"
				+ "value:'Parking',title:'Parking'}],nextId:12}");
		ProfileActivity profile = open(ProfileActivity.class, new Intent());
		TextView payments = profile.findViewById(R.id.paypal_items_count);
		TextView contacts = profile.findViewById(R.id.contact_information_count);
		TextView images = profile.findViewById(R.id.images_count);
		int[] ticks = { R.id.title_tick, R.id.description_tick, R.id.mapview_wrapper, R.id.manage_offers_tick,
				R.id.manage_videos_tick, R.id.business_address_tick, R.id.business_profile_tick, R.id.more_information_tick };
		// Counts and ticks appear only after the dashboard's server calls answer, so they are all
		// awaited together.
		TestServer.waitFor(() -> "(2)".equals(payments.getText().toString()) && "(1)".equals(contacts.getText().toString())
				&& "(1)".equals(images.getText().toString()) && Arrays.stream(ticks).allMatch(id -> shown(profile, id)));
		// The seeded image is not an advert, so the advert tick stays hidden while the image count
		// is 1.
		assertFalse(shown(profile, R.id.image_advert_tick));
		MapView map = profile.findViewById(R.id.mapview);
		// GeoPoint takes microdegrees: 51.5 × 1e6 = 51500000 and -0.12 × 1e6 = -120000.
		assertEquals(new GeoPoint(51500000, -120000), map.getMapCenter());
		// The stored location is marked by a PinOverlay, the map's first overlay.
		assertTrue(map.getOverlays().get(0) instanceof PinOverlay);

		// Each pair is a row id and the request code its editor must be started with; the title
		// and description rows both open ProfileEditTextActivity and differ by section_type.
		int[][] rows = { { R.id.title_item, 1 }, { R.id.location_item, 5 }, { R.id.manage_domain_paypal_items, 12 },
				{ R.id.image_advert_item, 13 }, { R.id.description_item, 2 } };
		Class<?>[] editors = { ProfileEditTextActivity.class, LocationActivity.class, TelnamesPaymentItemsActivity.class,
				DomainImageAdvertAddEditActivity.class, ProfileEditTextActivity.class };
		Intent editor = null;
		for (int i = 0; i < rows.length; i++) {
			editor = row(profile, rows[i][0], rows[i][1]);
			// Compared by class name, as the started intent holds a ComponentName rather than a
			// Class.
			assertEquals(editors[i].getName(), editor.getComponent().getClassName());
		}
		// After the loop editor is the description row's intent, whose section_type is 1.
		assertEquals(1, editor.getBundleExtra("bundle").getInt("section_type"));
		// The description editor answers with "text": the tick follows it.
		shadowOf(profile).receiveResult(editor, Activity.RESULT_OK, new Intent().putExtra("text", ""));
		// An empty text hides the tick and a non-empty one shows it again, checked at once without
		// waiting on the server.
		assertFalse(shown(profile, R.id.description_tick));
		shadowOf(profile).receiveResult(editor, Activity.RESULT_OK, new Intent().putExtra("text", "Hot bread"));
		assertTrue(shown(profile, R.id.description_tick));
	}

	@Test
	public void titleAndDescriptionAreLoadedSavedAndDeleted() throws Exception {
		// Only a title is seeded, so the editor has something to load.
		seed("{displayString:'Old title'}");
		ProfileActivity profile = open(ProfileActivity.class, new Intent());
		ProfileEditTextActivity title = open(ProfileEditTextActivity.class, row(profile, R.id.title_item, 1));
		EditText titleField = title.findViewById(R.id.edit_text);
		// The field fills from the server after opening, so the test waits for it before typing.
		TestServer.waitFor(() -> "Old title".equals(titleField.getText().toString()));
		titleField.setText("New title");
		pressAction(title, R.id.action_bar_accept_item);
		TestServer.waitFor(title::isFinishing);
		// Accept saves, finishes with the text under 'text', and the server then holds the new
		// display name.
		assertEquals("New title", shadowOf(title).getResultIntent().getStringExtra("text"));
		assertEquals("New title", fetch(l -> DataStore.getInstance().getDomainDisplayName(l, false)));

		// Kept to open the description editor twice: first to save a description, then to empty
		// it.
		Intent descriptionIntent = row(profile, R.id.description_item, 2);
		ProfileEditTextActivity description = open(ProfileEditTextActivity.class, descriptionIntent);
		EditText field = description.findViewById(R.id.edit_text);
		waitIdle();
		pressAction(description, R.id.action_bar_accept_item);
		// An empty new description is refused with error_empty_value on the field and the screen
		// stays open.
		assertEquals(description.getString(R.string.error_empty_value), String.valueOf(field.getError()));
		field.setText("Fresh bread daily");
		pressAction(description, R.id.action_bar_accept_item);
		TestServer.waitFor(description::isFinishing);
		assertEquals("Fresh bread daily",
				((DomainDescription) fetch(l -> DataStore.getInstance().getDomainDescription(l))).getDiscription());

		ProfileEditTextActivity emptied = open(ProfileEditTextActivity.class, descriptionIntent);
		EditText emptiedField = emptied.findViewById(R.id.edit_text);
		TestServer.waitFor(() -> "Fresh bread daily".equals(emptiedField.getText().toString()));
		emptiedField.setText("");
		pressAction(emptied, R.id.action_bar_accept_item);
		TestServer.waitFor(emptied::isFinishing);
		// Emptying an existing description deletes it: getDomainDescription still answers, but
		// with an apiId of 0.
		assertEquals(0, ((DomainDescription) fetch(l -> DataStore.getInstance().getDomainDescription(l))).getApiId());
	}

	@SuppressWarnings("unchecked")
	@Test
	public void imageAdvertIsUploadedStoredWithItsLinkAndDeleted() throws Exception {
		// Request code 13 belongs to the image advert row.
		Intent intent = row(open(ProfileActivity.class, new Intent()), R.id.image_advert_item, 13);
		DomainImageAdvertAddEditActivity advert = open(DomainImageAdvertAddEditActivity.class, intent);
		waitIdle();
		advert.findViewById(R.id.image_from_library_item).performClick();
		// The library pick starts a picker whose result is faked with the photo() URI.
		shadowOf(advert).receiveResult(shadowOf(advert).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(photo()));
		waitIdle();
		// A refused link, then the corrected one is stored with the same upload.
		EditText weblink = advert.findViewById(R.id.domain_image_advert_weblink);
		// Text with spaces and no domain is refused as a link; here the dialog is awaited, while
		// on the reopened screen below it shows at once.
		weblink.setText("lind bakery offers!");
		pressAction(advert, R.id.action_bar_add_item);
		TestServer.waitFor(() -> advert.getString(R.string.error_required_fields_missing).equals(dialogMessage()));
		weblink.setText("example.com/shop");
		pressAction(advert, R.id.action_bar_add_item);
		TestServer.waitFor(advert::isFinishing);
		// The result carries the saved advert with an id from the server.
		assertTrue(((DomainImage) shadowOf(advert).getResultIntent().getParcelableExtra("item")).getApiId() > 0);
		// filterDomainImagesGetAdvert picks the advert out of the domain's images; it gives null
		// when there is none, as checked after the delete.
		DomainImage stored = DomainImagesHelper.filterDomainImagesGetAdvert(
				(List<DomainImage>) fetch(l -> DataStore.getInstance().getDomainImages(l)));
		assertEquals("http://example.com/shop", stored.getLinkUrl());

		// Reopened with the same row intent, so it edits the stored advert; its link field fills
		// from the server.
		DomainImageAdvertAddEditActivity again = open(DomainImageAdvertAddEditActivity.class, intent);
		EditText link = again.findViewById(R.id.domain_image_advert_weblink);
		TestServer.waitFor(() -> "http://example.com/shop".equals(link.getText().toString()));
		waitIdle();
		link.setText("not a link");
		pressAction(again, R.id.action_bar_add_item);
		assertEquals(again.getString(R.string.error_required_fields_missing), dialogMessage());
		pressAction(again, R.id.action_bar_delete_item);
		// Delete asks first, and only the positive button goes ahead.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestServer.waitFor(again::isFinishing);
		// After a delete the result carries no item.
		assertNull(shadowOf(again).getResultIntent().getParcelableExtra("item"));
		assertNull(DomainImagesHelper.filterDomainImagesGetAdvert(
				(List<DomainImage>) fetch(l -> DataStore.getInstance().getDomainImages(l))));
	}

	/** A cloud document provider: it answers the file path column empty. */
	public static class CloudProvider extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// One row for any query; MatrixCursor.addRow throws unless the row has as many values
			// as the projection has columns, so the screen's query must ask for three, and the
			// first is answered null.
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { null, 7, 0 });
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			// Reports every document as a PNG image.
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Writes do nothing: insert gives no URI, and delete and update report zero rows.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	/** A library picture that gives no file path, and a camera photo that returns to a recreated screen. */
	@SuppressWarnings("unchecked")
	@Test
	public void imageAdvertTakesACloudPictureAndACameraPhotoAfterARecreate() throws Exception {
		Intent intent = row(open(ProfileActivity.class, new Intent()), R.id.image_advert_item, 13);
		DomainImageAdvertAddEditActivity advert = open(DomainImageAdvertAddEditActivity.class, intent);
		waitIdle();
		// The authority matches the provider created below, so queries on this URI reach
		// CloudProvider, while reading its bytes gives the photo file registered for it.
		Uri cloud = Uri.parse("content://com.example.cloud/document/7");
		Robolectric.buildContentProvider(CloudProvider.class).create("com.example.cloud");
		shadowOf(advert.getContentResolver()).registerInputStream(cloud, new FileInputStream(photo().getPath()));
		advert.findViewById(R.id.image_from_library_item).performClick();
		shadowOf(advert).receiveResult(shadowOf(advert).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(cloud));
		waitIdle();
		((EditText) advert.findViewById(R.id.domain_image_advert_weblink)).setText("example.com/cloud");
		pressAction(advert, R.id.action_bar_add_item);
		TestServer.waitFor(advert::isFinishing);
		String cloudImage = DomainImagesHelper.filterDomainImagesGetAdvert(
				(List<DomainImage>) fetch(l -> DataStore.getInstance().getDomainImages(l))).getImageUrl();
		assertTrue(cloudImage.startsWith(mServer.getRootUrl() + "/images/"));

		// Built directly rather than with open, so the controller can be recreated; it is still
		// added to mOpened to be paused.
		ActivityController<DomainImageAdvertAddEditActivity> camera = Robolectric.buildActivity(
				DomainImageAdvertAddEditActivity.class, intent).setup();
		mOpened.add(camera);
		waitIdle();
		camera.get().findViewById(R.id.take_photo_item).performClick();
		Intent capture = shadowOf(camera.get()).getNextStartedActivityForResult().intent;
		// The camera intent names in EXTRA_OUTPUT the file the photo must be written to.
		Uri target = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Recreates the activity while the camera is out, as after a configuration change; the new
		// instance must still know the target file for the upload to find the photo.
		camera.recreate();
		waitIdle();
		// Plays the camera by copying the test photo to the target file.
		Files.copy(new File(photo().getPath()).toPath(), new File(target.getPath()).toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		// The camera result carries no data intent; the photo is read from the target path.
		shadowOf(camera.get()).receiveResult(capture, Activity.RESULT_OK, null);
		waitIdle();
		// The link is not set again, so the one saved with the cloud picture is kept.
		pressAction(camera.get(), R.id.action_bar_add_item);
		TestServer.waitFor(camera.get()::isFinishing);
		DomainImage stored = DomainImagesHelper.filterDomainImagesGetAdvert(
				(List<DomainImage>) fetch(l -> DataStore.getInstance().getDomainImages(l)));
		// A new upload, so the image URL differs from the cloud picture's.
		assertFalse(cloudImage.equals(stored.getImageUrl()));
		assertEquals("http://example.com/cloud", stored.getLinkUrl());
	}

	@Test
	public void businessProfileSectionIsDeleted() throws Exception {
		// Two keyword sections: opening hours with apiId 1 and biography with apiId 2.
		seed("{keywords:[{apiId:1,field:'OPENING_HOURS',value:'9-5'},{apiId:2,field:'BIOGRAPHY',value:'Since 1990'}],"
				+ "nextId:3}");
		ProfileActivity profile = open(ProfileActivity.class, new Intent());
		TestServer.waitFor(() -> shown(profile, R.id.business_profile_tick));
		// Request code 7 belongs to the business profile row.
		BusinessProfileActivity sections = open(BusinessProfileActivity.class, row(profile, R.id.business_profile_item, 7));
		TestServer.waitFor(() -> shown(sections, R.id.biography_tick));
		sections.findViewById(R.id.section_opening_hours).performClick();
		Intent edit = shadowOf(sections).getNextStartedActivityForResult().intent;
		EditTextActivity editor = open(EditTextActivity.class, edit);
		pressAction(editor, R.id.action_bar_delete_item);
		// Delete in the section editor finishes at once with a result and no server call;
		// BusinessProfileActivity does the delete when it gets that result.
		assertTrue(editor.isFinishing());
		shadowOf(sections).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		// Only the opening hours tick goes, and the biography section stays.
		TestServer.waitFor(() -> !shown(sections, R.id.opening_hours_tick));
		assertTrue(shown(sections, R.id.biography_tick));
		synchronized (mServer.getStore()) {
			// Read under the store's lock: only the keyword with apiId 2 remains.
			assertEquals(1, mDomain.data.getJSONArray("keywords").length());
			assertEquals(2, mDomain.data.getJSONArray("keywords").getJSONObject(0).getInt("apiId"));
		}
	}

	@SuppressWarnings("unchecked")
	@Test
	public void paymentItemsAreListedLimitedToFiveAndRearranged() throws Exception {
		// Four items, the last with an empty name, leaving one slot below the limit of five.
		seed("{payments:[{apiId:1,productName:'A'},{apiId:2,productName:'B'},{apiId:3,productName:'C'},"
				+ "{apiId:4,productName:''}],nextId:5}");
		Intent intent = row(open(ProfileActivity.class, new Intent()), R.id.manage_domain_paypal_items, 12);
		TelnamesPaymentItemsActivity payments = open(TelnamesPaymentItemsActivity.class, intent);
		ListView list = payments.getListView();
		// The list fills from the server after opening.
		TestServer.waitFor(() -> list.getAdapter().getCount() == 4);
		View untitled = list.getAdapter().getView(3, null, list);
		// The row with an empty productName shows the untitled marker.
		assertTrue(untitled.findViewById(R.id.item_untitled).getVisibility() == View.VISIBLE);
		untitled.performClick();
		Intent edit = shadowOf(payments).getNextStartedActivity();
		// A row tap starts the editor with type 2 and the tapped item, where add uses type 1.
		assertEquals(2, edit.getIntExtra("type", 0));
		assertEquals(4, ((TelnamesPayment) edit.getParcelableExtra("item")).getApiId());

		pressAction(payments, R.id.add_telnames_payment_item);
		Intent add = shadowOf(payments).getNextStartedActivity();
		assertEquals(1, add.getIntExtra("type", 0));
		TelnamesPayment e = add.getParcelableExtra("item");
		e.setProductName("E");
		// Instead of opening the editor, the fifth item is stored straight through DataStore and
		// fed back as the editor's result.
		TelnamesPayment fifth = (TelnamesPayment) fetch(l -> DataStore.getInstance().storeTelnamesPayment(l, e));
		shadowOf(payments).receiveResult(add, Activity.RESULT_OK, new Intent().putExtra("item", fifth));
		// Add is still on the bar until the list reloads: a sixth item is refused.
		pressAction(payments, R.id.add_telnames_payment_item);
		// The limit message is formatted with 5.
		assertEquals(String.format(payments.getString(R.string.telnames_payments_error_limited_list), 5), dialogMessage());

		// Once the list holds five, getItem(1) on the action bar is null: the add action is gone.
		TestServer.waitFor(() -> list.getAdapter().getCount() == 5 && payments.getGDActionBar().getItem(1) == null);
		// Rearrange mode is switched on, the first row dragged to position 2, then switched off,
		// which saves the new order.
		pressAction(payments, R.id.rearrange_items);
		// Runs posted layout work so the list is ready for the drag.
		ShadowLooper.idleMainLooper();
		drag(payments, list, 0, 2);
		pressAction(payments, R.id.rearrange_items);
		// Moving item 1 from position 0 to 2 shifts items 2 and 3 up, so the server's order starts
		// 2, 3, 1; the fetch repeats until the save lands.
		TestServer.waitFor(() -> {
			List<TelnamesPayment> stored = (List<TelnamesPayment>) fetch(l -> DataStore.getInstance().getTelnamesPayments(l));
			return stored.get(2).getApiId() == 1 && stored.get(0).getApiId() == 2;
		});
	}

	@SuppressWarnings("unchecked")
	@Test
	public void paymentItemGetsAPictureAndLosesIt() throws Exception {
		Intent intent = row(open(ProfileActivity.class, new Intent()), R.id.manage_domain_paypal_items, 12);
		TelnamesPaymentItemsActivity payments = open(TelnamesPaymentItemsActivity.class, intent);
		waitIdle();
		pressAction(payments, R.id.add_telnames_payment_item);
		Intent add = shadowOf(payments).getNextStartedActivity();
		TelnamesPaymentAddEditActivity editor = open(TelnamesPaymentAddEditActivity.class, add);
		((EditText) editor.findViewById(R.id.telnames_add_payment_title)).setText("Loaf");
		((EditText) editor.findViewById(R.id.telnames_add_payment_amount)).setText("2.50");
		((EditText) editor.findViewById(R.id.telnames_add_payment_merchant)).setText("pay@bakery.example.com");
		// The picture group stays hidden until add image is tapped.
		assertFalse(shown(editor, R.id.telnames_add_payment_image_uploader_group));
		editor.findViewById(R.id.telnames_add_payment_btn_add_image).performClick();
		editor.findViewById(R.id.telnames_add_payment_image_uploader_group).performClick();
		// Add image shows the group, tapping the group offers a choice dialog, and item 1 starts a
		// picker whose result is the test photo.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(photo()));
		LoadableImageView picture = editor.findViewById(R.id.telnames_add_payment_image_uploader);
		// The picture is uploaded when chosen: the view gets the server's URL, then shows the
		// bitmap.
		TestServer.waitFor(() -> picture.getImageURL() != null && loaded(picture));
		pressAction(editor, R.id.action_bar_add_item);
		TestServer.waitFor(editor::isFinishing);
		shadowOf(payments).receiveResult(add, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
		TelnamesPayment stored = ((List<TelnamesPayment>) fetch(l -> DataStore.getInstance().getTelnamesPayments(l))).get(0);
		// The stored item keeps the URL the view was given.
		assertEquals(picture.getImageURL(), stored.getImageUrl());
		ListView list = payments.getListView();
		TestServer.waitFor(() -> list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		LoadableImageView rowPicture = row.findViewById(R.id.item_image_loader);
		// A row view built fresh from the adapter must load the same picture.
		TestServer.waitFor(() -> stored.getImageUrl().equals(rowPicture.getImageURL()) && loaded(rowPicture));

		row.performClick();
		TelnamesPaymentAddEditActivity edit = open(TelnamesPaymentAddEditActivity.class,
				shadowOf(payments).getNextStartedActivity());
		assertTrue(shown(edit, R.id.telnames_add_payment_image_uploader_group));
		// The no-image button drops the picture; the stored imageUrl becomes the empty string.
		edit.findViewById(R.id.telnames_add_payment_btn_no_image).performClick();
		pressAction(edit, R.id.action_bar_add_item);
		TestServer.waitFor(edit::isFinishing);
		assertEquals("", ((List<TelnamesPayment>) fetch(l -> DataStore.getInstance().getTelnamesPayments(l))).get(0)
				.getImageUrl());
	}

	/**
	 * Whether the view shows the picture it was given, not the spinner; Volley's ImageLoader hands
	 * bitmaps over 100 ms after they arrive, so the main looper's clock is moved on first.
	 */
	private static boolean loaded(LoadableImageView view) {
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		return view.findViewById(R.id.photo_loading_progress).getVisibility() != View.VISIBLE;
	}

	// ---- Location and its history

	private static final String STORED_LOCATION = "{location:{apiId:2,latitude:51.5,longitude:-0.12},nextId:3}";

	/** Opens Profile, waits for its location and taps the Location row. */
	private Intent locationIntent() {
		ProfileActivity profile = open(ProfileActivity.class, new Intent());
		Intent[] intent = { null };
		// The Location row is tapped again until the intent it starts carries the current
		// location, which comes only after the dashboard's server call; each tap takes one started
		// intent, and the last one is kept.
		TestServer.waitFor(() -> (intent[0] = row(profile, R.id.location_item, 5)).getBundleExtra("bundle")
				.getParcelable("current_location") != null);
		return intent[0];
	}

	private List<LocationHistory> history() {
		// A new database object each time, closed after reading.
		LocationsDatabase database = new LocationsDatabase(RuntimeEnvironment.getApplication());
		List<LocationHistory> history = database.queryAllHistoryItems(mDomain.name);
		database.close();
		return history;
	}

	private static RenterioLocation storedLocation() {
		return (RenterioLocation) fetch(l -> DataStore.getInstance().getLocation(l));
	}

	@Test
	public void storedLocationIsPinnedOnOpenAndGoesBackToProfile() throws Exception {
		seed(STORED_LOCATION);
		LocationActivity location = open(LocationActivity.class, locationIntent());
		// The delete button is enabled only while a location is stored, so it also marks the end
		// of loading.
		TestServer.waitFor(() -> location.findViewById(R.id.location_delete_button).isEnabled());
		MapView map = location.findViewById(R.id.mapview);
		// 51.5 and -0.12 in microdegrees, as on the dashboard.
		assertEquals(new GeoPoint(51500000, -120000), map.getMapCenter());
		assertTrue(map.getOverlays().stream().anyMatch(o -> o instanceof PinOverlay));
		location.onBackPressed();
		// Back hands the location to the dashboard under 'current_location', with the stored apiId
		// 2.
		RenterioLocation back = shadowOf(location).getResultIntent().getParcelableExtra("current_location");
		assertEquals(2, back.getApiId());
	}

	@Test
	public void setLocationStoresTheMapCentreAndAddsItToTheHistory() throws Exception {
		// Nothing is seeded, so no location is stored and delete starts disabled.
		LocationActivity location = open(LocationActivity.class, locationIntent());
		waitIdle();
		assertFalse(location.findViewById(R.id.location_delete_button).isEnabled());
		MapView map = location.findViewById(R.id.mapview);
		// Moves the map centre to 53.48, -2.24 in microdegrees; set location stores the centre.
		map.getController().animateTo(new GeoPoint(53480000, -2240000));
		location.findViewById(R.id.location_set_location_button).performClick();
		TestServer.waitFor(() -> location.findViewById(R.id.location_delete_button).isEnabled());
		assertEquals(53.48, storedLocation().getLocation().getLatitude(), 1e-6);
		// A toast confirms the save.
		assertEquals(location.getString(R.string.set_location_message), ShadowToast.getTextOfLatestToast());
		// Robolectric's Geocoder finds no address: "lat, lon" and the not-found message.
		assertEquals(location.getString(R.string.error_geocoder_address_not_found), dialogMessage());
		assertEquals("53.48, -2.24", history().get(0).getAddress());
	}

	@Test
	public void deleteAsksFirstAndRemovesTheStoredLocation() throws Exception {
		seed(STORED_LOCATION);
		LocationActivity location = open(LocationActivity.class, locationIntent());
		View delete = location.findViewById(R.id.location_delete_button);
		TestServer.waitFor(delete::isEnabled);
		delete.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestServer.waitFor(() -> !delete.isEnabled());
		// After the delete the location answers with apiId 0 and the pin is gone.
		assertEquals(0, storedLocation().getApiId());
		assertFalse(((MapView) location.findViewById(R.id.mapview)).getOverlays().stream()
				.anyMatch(o -> o instanceof PinOverlay));
		delete.performClick();
		// Delete with nothing stored shows my_location_not_set instead of asking.
		assertEquals(location.getString(R.string.my_location_not_set), dialogMessage());
	}

	@Test
	public void historyRowAndGpsChoicesAreStoredAndHistoryIsCleared() throws Exception {
		LocationHistory leeds = new LocationHistory();
		leeds.setLatitude("53.8");
		leeds.setLongitude("-1.55");
		leeds.setAddress("Leeds");
		leeds.setDomain(mDomain.name);
		LocationsDatabase database = new LocationsDatabase(RuntimeEnvironment.getApplication());
		// One history row for this domain, put in before the screen opens, so the chooser lists
		// it.
		database.insertLocation(leeds, 1000);
		database.close();
		LocationActivity location = open(LocationActivity.class, locationIntent());
		waitIdle();

		location.findViewById(R.id.location_search_button).performClick();
		Intent choose = shadowOf(location).getNextStartedActivityForResult().intent;
		LocationSetLocationListActivity list = open(LocationSetLocationListActivity.class, choose);
		assertEquals(1, list.getListView().getAdapter().getCount());
		// Choosing the Leeds row stores its coordinates; the wait repeats until latitude 53.8 is
		// stored.
		list.getListView().performItemClick(null, 0, 0);
		shadowOf(location).receiveResult(choose, Activity.RESULT_OK, shadowOf(list).getResultIntent());
		TestServer.waitFor(() -> Math.abs(storedLocation().getLocation().getLatitude() - 53.8) < 1e-6);

		// Fine location is granted and the GPS provider given a last fix at 52.2, 0.12, which the
		// current-location choice uses.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(52.2);
		fix.setLongitude(0.12);
		LocationManager manager = (LocationManager) location.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		// The chooser is opened anew from the same intent for each choice.
		LocationSetLocationListActivity gps = open(LocationSetLocationListActivity.class, choose);
		gps.findViewById(R.id.locations_current_location).performClick();
		shadowOf(location).receiveResult(choose, Activity.RESULT_OK, shadowOf(gps).getResultIntent());
		TestServer.waitFor(() -> Math.abs(storedLocation().getLocation().getLatitude() - 52.2) < 1e-6);

		LocationSetLocationListActivity clear = open(LocationSetLocationListActivity.class, choose);
		// Three rows, up from the one seeded: each stored choice added one.
		assertEquals(3, clear.getListView().getAdapter().getCount());
		clear.findViewById(R.id.location_clear_history_button).performClick();
		// Clearing empties both the list and this domain's rows in LocationsDatabase.
		assertEquals(0, clear.getListView().getAdapter().getCount());
		assertTrue(history().isEmpty());
	}
}
