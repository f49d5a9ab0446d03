/*
 * Shows the profile editing screen for the current domain: each section row opens an editor
 * activity, and tick icons, item counts and a map show which sections already hold data. On
 * resume, refreshData fires one DataStore request per section, and most listeners either mark
 * their section loaded, retry once, or clear the section's indicator. Most successful loads also
 * schedule one delayed refresh through a Timer. Per-section retry counters, the Profile object and
 * its update flags are shared between these listeners and onActivityResult, which stores edited
 * values and raises a flag so the next request for that section passes true to DataStore. Error
 * toasts are capped by a static counter that onResume resets.
 */
package com.renterio.telnames.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.renterio.telnames.R;
import com.renterio.telnames.TelnamesApp;
import com.renterio.telnames.datastore.DataStore;
import com.renterio.telnames.http.ImageCache;
import com.renterio.telnames.http.experimental.core.RestCall;
import com.renterio.telnames.lib.BasicResponseListener;
import com.renterio.telnames.lib.ContextResponseListener;
import com.renterio.telnames.lib.ResponseListener;
import com.renterio.telnames.lib.RenterioMapActionBarActivity;
import com.renterio.telnames.model.BusinessAddress;
import com.renterio.telnames.model.BusinessAddressHelper;
import com.renterio.telnames.model.BusinessProfile;
import com.renterio.telnames.model.BusinessProfileHelper;
import com.renterio.telnames.model.Contact;
import com.renterio.telnames.model.ContactHelper;
import com.renterio.telnames.model.DomainDescription;
import com.renterio.telnames.model.DomainImage;
import com.renterio.telnames.model.DomainImagesHelper;
import com.renterio.telnames.model.DomainProfile;
import com.renterio.telnames.model.DomainVideo;
import com.renterio.telnames.model.KeywordField;
import com.renterio.telnames.model.MoreInformation;
import com.renterio.telnames.model.MoreInformationHelper;
import com.renterio.telnames.model.PrimaryKeyword;
import com.renterio.telnames.model.Profile;
import com.renterio.telnames.model.TelnamesOffer;
import com.renterio.telnames.model.TelnamesPayment;
import com.renterio.telnames.model.RenterioLocation;
import com.renterio.telnames.ui.maps.PinOverlay;
import com.renterio.telnames.ui.widget.ErrorDialog;
import com.renterio.telnames.ui.widget.LoadableImageView;
import com.renterio.telnames.utils.AppLog;
import com.renterio.telnames.utils.ImageUtils;
import com.renterio.telnames.utils.NetUtils;
import com.renterio.telnames.utils.UiUtils;

import greendroid.widget.ActionBarItem;
import greendroid.widget.NormalActionBarItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Extends the project's map action bar activity so the screen can host the MapView and the
 * GreenDroid action bar items used below.
 */
public class ProfileActivity extends RenterioMapActionBarActivity {

    /**
     * Request codes passed to startActivityForResult through IntentMapping and matched again in
     * onActivityResult. Each value must stay distinct, because the switch there picks the section
     * purely by this number.
     */
    private final int TITLE_EDIT = 1;
    private final int DESCRIPTION_EDIT = 2;
    private final int PHOTO_EDIT = 3;
    private final int CONTACT_EDIT = 4;
    private final int LOCATION_EDIT = 5;
    private final int BUSINESS_ADDRESS_EDIT = 6;
    private final int BUSINESS_PROFILE_EDIT = 7;
    private final int MORE_INFORMATION_EDIT = 8;
    private final int MANAGE_IMAGES_EDIT = 9;
    private final int MANAGE_OFFER_EDIT = 10;
    private final int MANAGE_VIDEO_EDIT = 11;
    private final int MANAGE_PAYMENTS_EDIT = 12;
    private final int IMAGE_ADVERT_EDIT = 13;

    protected ProgressDialog mLoadingProgress;

    /**
     * Section rows, filled by initLayoutItemList. setLayoutOnClickListeners walks this list, so
     * the list must be built before the listeners are set.
     */
    private List<LinearLayout> mLayoutItemList;

    /**
     * Marker image for the PinOverlay that updateLocationOnMap builds; loaded once in onCreate.
     */
    private Drawable mPinDrawable;
    private MapView mMapLocation;

    /**
     * The map and its wrapper are always shown or hidden together by showLocation and
     * hideLocation.
     */
    private RelativeLayout mMapLocationWrapper;
    /**
     * Count labels whose text always comes from formatCount, so they read "" while nothing is
     * known and "(n)" once a list arrives.
     */
    private TextView mContactCount;
    private TextView mImagesCount;
    private TextView mPaymentsCount;

    private LoadableImageView mPhotoImage;

    /**
     * Tick icons start hidden in onCreate and are shown only when the matching section is found to
     * hold content.
     */
    private ImageView mTickTitle;
    private ImageView mTickDescription;
    private ImageView mTickOffer;
    private ImageView mTickVideo;
    private ImageView mTickProfile;
    private ImageView mTickMoreInformation;
    private ImageView mTickAddress;
    private ImageView mTickImageAdvert;

    private ActionBarItem mViewAction;

    /**
     * Single timer that runs one delayed refreshData; see scheduleTimerToRefreshUi.
     */
    private Timer uiTimer;

    /**
     * Local copy of what the editors returned and of some loaded data (location, business
     * address). It also carries the updateTitle, updateBusinessAddress and updateBusinessProfile
     * flags read when the next request is made.
     */
    private Profile mProfile;

    /**
     * Each section's counter has three states. Below MAX_RETRY (1), another request may be made.
     * At MAX_RETRY, the last attempt is in flight. At DATA_IS_LOADED (3), data arrived once.
     * Example: starting at INIT_RETRY (0), a bad response raises it to 1 and re-requests; a second
     * bad response finds 1 not below 1, so the indicator is cleared instead. Payments start at
     * INIT_RETRY_MORE (-1) and so get two retries: -1, 0, 1.
     */
    private final static int INIT_RETRY_MORE = -1;
    private final static int INIT_RETRY = 0;
    private int mRetryTitle = INIT_RETRY;
    private int mRetryDescription = INIT_RETRY;
    /**
     * Passed unchanged to NetUtils.asyncLoadDomainLogoRequest. It starts at 1, and resetRetries
     * sets it back to 1 rather than to INIT_RETRY.
     */
    private int mRetryLogo = 1;
    private int mRetryContacts = INIT_RETRY;
    private int mRetryLocation = INIT_RETRY;
    private int mRetryBusinessAddress = INIT_RETRY;
    private int mRetryBusinessProfile = INIT_RETRY;
    private int mRetryMoreInfo = INIT_RETRY;
    private int mRetryGallary = INIT_RETRY;
    private int mRetryOffer = INIT_RETRY;
    private int mRetryVideo = INIT_RETRY;
    private int mRetryActiveProfile = INIT_RETRY;
    private int mRetryPaymentItems = INIT_RETRY_MORE;

    private static final int MAX_RETRY = 1;
    /**
     * Static, so one toast count is shared by every instance of this activity in the process.
     * ToastErrorMessage stops after MAX_ERROR_TOASTS (2), and onResume sets the count back to 0.
     */
    private static int mErrorToasted = 0;
    private static final int MAX_ERROR_TOASTS = 2;
    /**
     * Kept above MAX_RETRY so that the two tests "counter < MAX_RETRY" and "counter <
     * DATA_IS_LOADED" tell a loaded section apart from one still retrying. At 3, a later bad
     * response neither retries nor clears an indicator that was already set.
     */
    private static final int DATA_IS_LOADED = 3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A fresh Profile is created before anything reads it; displayLocation at the end of this
        // method depends on it.
        super.onCreate(savedInstanceState);

        mProfile = new Profile();

        // The content view must be set before any findViewById call below, or those calls find
        // nothing.
        setContentView(R.layout.activity_profile);

        setTitle(TelnamesApp.getCurrentDomain());

        mPinDrawable = getResources().getDrawable(R.drawable.renterio_pin);

        // Builds the row list first, because setLayoutOnClickListeners iterates that list to
        // attach the click handlers.
        initLayoutItemList();

        setLayoutOnClickListeners();

        mPhotoImage = (LoadableImageView) findViewById(R.id.profile_image_loader);

        mContactCount = (TextView) findViewById(R.id.contact_information_count);
        mImagesCount = (TextView) findViewById(R.id.images_count);
        mPaymentsCount = (TextView) findViewById(R.id.paypal_items_count);

        // --- Show initially
        mContactCount.setVisibility(View.VISIBLE);
        mImagesCount.setVisibility(View.VISIBLE);
        mPaymentsCount.setVisibility(View.VISIBLE);

        // formatCount(-1) yields an empty string, so the labels are visible but blank until their
        // lists arrive.
        mContactCount.setText( formatCount(-1) );
        mImagesCount.setText( formatCount(-1) );
        mPaymentsCount.setText( formatCount(-1) );

        mMapLocation = (MapView) findViewById(R.id.mapview);
        mMapLocationWrapper = (RelativeLayout) findViewById(R.id.mapview_wrapper);

        // Every tick is hidden until a request or an editor result proves the section has content.
        mTickTitle = (ImageView) findViewById(R.id.title_tick);
        UiUtils.hideUiElement(mTickTitle);

        mTickImageAdvert = (ImageView) findViewById(R.id.image_advert_tick);
        UiUtils.hideUiElement(mTickImageAdvert);

        mTickDescription = (ImageView) findViewById(R.id.description_tick);
        UiUtils.hideUiElement(mTickDescription);

        mTickAddress = (ImageView) findViewById(R.id.business_address_tick);
        UiUtils.hideUiElement(mTickAddress);

        mTickOffer = (ImageView) findViewById(R.id.manage_offers_tick);
        UiUtils.hideUiElement(mTickOffer);

        mTickVideo = (ImageView) findViewById(R.id.manage_videos_tick);
        UiUtils.hideUiElement(mTickVideo);

        mTickProfile = (ImageView) findViewById(R.id.business_profile_tick);
        UiUtils.hideUiElement(mTickProfile);

        mTickMoreInformation = (ImageView) findViewById(R.id.more_information_tick);
        UiUtils.hideUiElement(mTickMoreInformation);

        // With no location loaded yet, this normally hides the map until getLocation returns one
        // with a non-zero id.
        displayLocation();

        addActionBarButtons();
    }

    /**
     * Adds one view button whose id, action_bar_view_telname, is matched in
     * onHandleActionBarItemClick.
     */
    private void addActionBarButtons() {
        mViewAction = getGDActionBar().newActionBarItem(NormalActionBarItem.class).setDrawable(R.drawable.bg_view_button);
        addActionBarItem(mViewAction, R.id.action_bar_view_telname);
    }

    @Override
    public boolean onHandleActionBarItemClick(ActionBarItem item, int position) {
        boolean status = false;

        switch (item.getItemId()) {
            case R.id.action_bar_view_telname:
                viewTelnamesPage();
                status = true;

                break;
            default :
                status = super.onHandleActionBarItemClick(item, position);

                break;
        }

        return status;
    }

    private void viewTelnamesPage() {
        UiUtils.showCurrentTelnamesPage(this);
    }

    /**
     * Timer threads are not the UI thread, so the task posts refreshData back through
     * runOnUiThread before touching any view. A timer is only created while uiTimer is null, and
     * nothing shown resets it, so the first call on an instance schedules the single refresh 3000
     * ms later and later calls do nothing. The method is synchronized because it can be reached
     * from several listeners.
     */
    private synchronized void scheduleTimerToRefreshUi() {
        if ( uiTimer == null ) {

            uiTimer = new Timer();
            uiTimer.schedule(
                    new TimerTask() {

                        @Override
                        public void run() {

                            this.runOnUI(new Runnable() {

                                @Override
                                public void run() {
                                    refreshData();
                                }
                            });
                        }

                        // Wraps Activity.runOnUiThread. It returns the task only to allow
                        // chaining, and that return value is not used.
                        private TimerTask runOnUI(Runnable runnable) {

                            runOnUiThread(runnable);

                            return this;
                        }
                    },
                    3000
            );
        }
    }

    /**
     * Must mirror the field initializers, including mRetryLogo at 1 and payments at
     * INIT_RETRY_MORE. onResume calls it so that each visit starts with fresh retries, even for
     * sections that reached DATA_IS_LOADED before.
     */
    private void resetRetries() {
        mRetryTitle = INIT_RETRY;
        mRetryDescription = INIT_RETRY;
        mRetryLogo = 1;
        mRetryContacts = INIT_RETRY;
        mRetryLocation = INIT_RETRY;
        mRetryBusinessAddress = INIT_RETRY;
        mRetryBusinessProfile = INIT_RETRY;
        mRetryMoreInfo = INIT_RETRY;
        mRetryGallary = INIT_RETRY;
        mRetryOffer = INIT_RETRY;
        mRetryVideo = INIT_RETRY;
        mRetryActiveProfile = INIT_RETRY;
        mRetryPaymentItems = INIT_RETRY_MORE;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops this context's entries from the image cache's fast cache when the activity goes
        // away.
        ImageCache.getInstance().clearFastCache(this);
    }

    @Override
    public void onResume() {
        // Retries are reset before refreshData, so every request made here starts from its initial
        // counter. The toast count is then cleared for this visit.
        super.onResume();

        // --- reset values
        resetRetries();

        refreshData();

        mErrorToasted = 0;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Cancels the pending delayed refresh so it cannot run refreshData while the activity is
        // paused.
        cancelRefreshTimer();
    }

    private void cancelRefreshTimer() {
        if ( uiTimer != null )
            uiTimer.cancel();
    }

    /**
     * Starts every section request. The description is not requested here, because
     * getActiveProfile requests it after the active profile id is set. The logo is loaded with
     * invalidateCache false, so a cached image may be reused.
     */
    private void refreshData() {
        getActiveProfile();

        requestDomainTitle();

        requestBusinessAddress();

        requestContactCount();

        requestDomainVideo();

        requestImagesCount();

        requestDomainBusinessProfile();

        requestDomainMoreInfo();

        requestDomainOffer();

        requestDomainPayments();

        getLocation();

        populateLogoImage(false);
    }

    //
    // Util method to format the counts for any DomainItems
    //

    private String formatCount(int intCount) {
        return ( intCount < 0 ) ? "" : ("(" + String.valueOf( intCount ) + ")");
    }

    /**
     * Loads the offers and shows the offer tick when at least one offer exists. This request is
     * also re-issued from its own listener for retries.
     */
    private void requestDomainOffer() {
        BasicResponseListener basicResponseListener = new BasicResponseListener() {
            @Override
            public void onSuccess(Object response) {
                super.onSuccess(response);

                // The first element's type decides whether the reply is a list of offers. An empty
                // list fails this test, so it is treated as a bad reply: retried once, then the
                // tick is hidden.
                if ( response != null && response instanceof List<?> ) {
                    List<?> tmpList = (List<?>) response;
                    ArrayList<TelnamesOffer> offers = new ArrayList<TelnamesOffer>();

                    if ( tmpList != null && tmpList.size() > 0 && tmpList.get(0) instanceof TelnamesOffer) {

                        // --- Set to completed
                        mRetryOffer = DATA_IS_LOADED;

                        List<TelnamesOffer> allOffers = (List<TelnamesOffer>)response;

                        if ( allOffers != null && allOffers.size() > 0 )
                            UiUtils.showUiElement( mTickOffer );
                        else
                            UiUtils.hideUiElement( mTickOffer );

                        scheduleTimerToRefreshUi();
                    }
                    else if ( mRetryOffer < MAX_RETRY ) {
                        mRetryOffer ++;

                        requestDomainOffer();
                    }
                    else if ( mRetryOffer < DATA_IS_LOADED ) {
                        UiUtils.hideUiElement( mTickOffer );
                    }
                }
                else if ( mRetryOffer < MAX_RETRY ) {
                    mRetryOffer ++;

                    requestDomainOffer();
                }
                else if ( mRetryOffer < DATA_IS_LOADED ) {
                    UiUtils.hideUiElement(mTickOffer);
                }
            }

            @Override
            public boolean onFailure(int statusCode, Object response, RestCall restCall) {
                // Calls the base listener first; a false result means the base did not handle the
                // failure. A non-empty String error is taken as a server message and hides the
                // tick without a retry. Any other failure toasts on the last attempt and retries
                // while the counter is below MAX_RETRY. The listener always reports true.
                if ( ! super.onFailure(statusCode, response) ) {
                    // only automatically display error messages for network failures
                    if (response != null && response instanceof String && ! TextUtils.isEmpty( (String) response)) {
                        if ( mRetryOffer < DATA_IS_LOADED )
                            UiUtils.hideUiElement(mTickOffer);
                    } else {
                        // The toast fires on the failure of the final attempt. Starting at 0, the
                        // first failure retries with the counter at 1, and the second failure
                        // finds it equal to MAX_RETRY.
                        if (mRetryOffer == MAX_RETRY)
                            ToastErrorMessage();

                        if ( mRetryOffer < MAX_RETRY ) {
                            mRetryOffer ++;

                            requestDomainOffer();
                        } else if ( mRetryOffer < DATA_IS_LOADED )
                            UiUtils.hideUiElement(mTickOffer);
                    }
                }
                return true;
            }
        };

        DataStore.getInstance().getTelnamesOffer(basicResponseListener);
    }

    /**
     * Loads the payment items and shows their count. The counter starts at -1, so up to three
     * requests are made: -1 and 0 each retry, and 1 gives up and blanks the label.
     */
    private void requestDomainPayments() {
        BasicResponseListener basicResponseListener = new BasicResponseListener() {
            @Override
            public void onSuccess(Object response) {
                super.onSuccess(response);

                if ( response != null && response instanceof List<?> ) {
                    List<?> tmpList = (List<?>) response;
                    ArrayList<TelnamesPayment> payments = new ArrayList<TelnamesPayment>();

                    if ( tmpList != null && tmpList.size() > 0 && tmpList.get(0) instanceof TelnamesPayment) {

                        mRetryPaymentItems = DATA_IS_LOADED;

                        List<TelnamesPayment> paymentsList = (List<TelnamesPayment>)response;

                        // Shows the list size, for example "(4)" for four items. An empty list
                        // never reaches here, because the first-element check rejects it.
                        mPaymentsCount.setText( formatCount(paymentsList.size()) );

                        mPhotoImage.invalidate();

                        scheduleTimerToRefreshUi();
                    }
                    else if ( mRetryPaymentItems < MAX_RETRY ) {
                        mRetryPaymentItems ++;

                        requestDomainPayments();
                    }
                    else if ( mRetryPaymentItems < DATA_IS_LOADED ) {
                        mPaymentsCount.setText( formatCount(-1) );
                    }
                }
                else if ( mRetryPaymentItems < MAX_RETRY ) {
                    mRetryPaymentItems ++;

                    requestDomainPayments();
                }
                else if ( mRetryPaymentItems < DATA_IS_LOADED ) {
                    mPaymentsCount.setText( formatCount(-1) );
                }
            }

            @Override
            public boolean onFailure(int errorCode, Object errorObject, RestCall restCall) {
                // Unlike the offer listener, a non-empty String error here only blanks the label.
                // Control still falls through to the toast and the retry below.
                if ( !super.onFailure(errorCode, errorObject) ) {
                    if (errorObject != null && errorObject instanceof String && !TextUtils.isEmpty((String)errorObject)) {
                        if ( mRetryPaymentItems < DATA_IS_LOADED )
                            mPaymentsCount.setText( formatCount(-1) );
                    }

                    if ( mRetryPaymentItems == MAX_RETRY )
                        ToastErrorMessage();

                    if ( mRetryPaymentItems < MAX_RETRY ) {
                        mRetryPaymentItems ++;

                        requestDomainPayments();
                    }
                    else if ( mRetryPaymentItems < DATA_IS_LOADED )
                        mPaymentsCount.setText( formatCount(-1) );

                }
                return true;
            }

        };

        DataStore.getInstance().getTelnamesPayments(basicResponseListener);
    }

    /**
     * Loads the more-information keywords and ticks the section when they convert to at least one
     * entry. The DataStore call always passes true as its second argument.
     */
    private void requestDomainMoreInfo() {
        BasicResponseListener basicResponseListener = new BasicResponseListener() {
            @Override
            public void onSuccess(Object response) {
                super.onSuccess(response);

                if ( response != null && response instanceof List<?> ) {
                    List<?> tmpList = (List<?>) response;
                    List<MoreInformation> informationList = new ArrayList<MoreInformation>();

                    if ( tmpList != null && tmpList.size() > 0 && tmpList.get(0) instanceof PrimaryKeyword) {

                        // --- Set to completed
                        mRetryMoreInfo = DATA_IS_LOADED;

                        // The keyword list is converted through MoreInformationHelper, and the
                        // tick depends on the size of the converted list, not on the raw keyword
                        // count.
                        informationList = MoreInformationHelper.createFrom( (ArrayList<PrimaryKeyword>)response );

                        if ( informationList != null && informationList.size() > 0 )
                            UiUtils.showUiElement( mTickMoreInformation );
                        else
                            UiUtils.hideUiElement( mTickMoreInformation );
                    }
                    else if ( mRetryMoreInfo < MAX_RETRY ) {
                        mRetryMoreInfo ++;

                        requestDomainMoreInfo();
                    }
                    else if ( mRetryMoreInfo < DATA_IS_LOADED )
                        UiUtils.hideUiElement( mTickMoreInformation );

                    // Reached for any List reply, including ones that just triggered a retry or
                    // cleared the tick.
                    scheduleTimerToRefreshUi();
                }
                else if ( mRetryMoreInfo < MAX_RETRY ) {
                    mRetryMoreInfo ++;

                    requestDomainMoreInfo();
                }
                else if ( mRetryMoreInfo < DATA_IS_LOADED )
                    UiUtils.hideUiElement( mTickMoreInformation );
            }

            @Override
            public boolean onFailure(int errorCode, Object errorObject, RestCall restCall) {
                if ( !super.onFailure(errorCode, errorObject) ) {
                    if (errorObject != null && errorObject instanceof String && !TextUtils.isEmpty((String)errorObject)) {
                        if ( mRetryMoreInfo < DATA_IS_LOADED )
                            UiUtils.hideUiElement( mTickMoreInformation );
                    }
                    else {
                        if ( mRetryMoreInfo == MAX_RETRY )
                            ToastErrorMessage();

                        if ( mRetryMoreInfo < MAX_RETRY ) {
                            mRetryMoreInfo ++;

                            requestDomainMoreInfo();
                        }
                        else if ( mRetryMoreInfo < DATA_IS_LOADED )
                            UiUtils.hideUiElement( mTickMoreInformation );
                    }
                }
                return true;
            }
        };

        DataStore.getInstance().getMoreInformation(basicResponseListener, true);
    }

    /**
     * Loads the business profile keywords and ticks the section through tickBusinessProfile. The
     * update flag is cleared on every reply, so only the first request after an edit passes true
     * to DataStore.
     */
    private void requestDomainBusinessProfile() {
        BasicResponseListener basicResponseListener = new BasicResponseListener() {
            @Override
            public void onSuccess(Object response) {
                super.onSuccess(response);

                if ( mProfile != null )
                    mProfile.updateBusinessProfile = false;

                if ( response != null && response instanceof List<?> ) {

                    List<?> tmpList = (List<?>) response;
                    ArrayList<PrimaryKeyword> postList = new ArrayList<PrimaryKeyword>();

                    if ( tmpList != null && tmpList.size() > 0 && tmpList.get(0) instanceof PrimaryKeyword) {

                        // --- Set to completed
                        mRetryBusinessProfile = DATA_IS_LOADED;

                        BusinessProfile businessProfile;

                        postList = (ArrayList<PrimaryKeyword>) response;
                        businessProfile = BusinessProfileHelper.createFrom(postList);

                        // Uses the same content test as onActivityResult, so the tick reads alike
                        // whether the data came from the server or from the editor.
                        tickBusinessProfile( businessProfile );
                    }
                    else if ( mRetryBusinessProfile < MAX_RETRY ) {
                        mRetryBusinessProfile ++;

                        requestDomainBusinessProfile();
                    }
                    else if ( mRetryBusinessProfile < DATA_IS_LOADED )
                        UiUtils.hideUiElement(mTickProfile);

                    scheduleTimerToRefreshUi();
                }
                else if ( mRetryBusinessProfile < MAX_RETRY ) {
                    mRetryBusinessProfile ++;

                    requestDomainBusinessProfile();
                }
                else if ( mRetryBusinessProfile < DATA_IS_LOADED )
                    UiUtils.hideUiElement(mTickProfile);
            }

            @Override
            public boolean onFailure(int errorCode, Object errorObject, RestCall restCall) {

                if ( !super.onFailure(errorCode, errorObject) ) {
                    if ( mProfile != null )
                        mProfile.updateBusinessProfile = false;

                    if (errorObject != null && errorObject instanceof String && !TextUtils.isEmpty((String)errorObject)) {
                        if ( mRetryBusinessProfile < DATA_IS_LOADED )
                            UiUtils.hideUiElement(mTickProfile);
                    }
                    else {
                        if (mRetryBusinessProfile == MAX_RETRY)
                            ToastErrorMessage();

                        if ( mRetryBusinessProfile < MAX_RETRY ) {
                            mRetryBusinessProfile ++;

                            requestDomainBusinessProfile();
                        }
                        else if ( mRetryBusinessProfile < DATA_IS_LOADED )
                            UiUtils.hideUiElement(mTickProfile);
                    }
                }
                return true;
            }
        };

        // The flag is read when the request is sent, so an edit saved after this point affects
        // only the next request.
        final boolean updating = ( mProfile != null && mProfile.updateBusinessProfile );

        DataStore.getInstance().getBusinessProfile(basicResponseListener, updating);
    }

    /**
     * Loads the domain videos and shows the video tick when the reply holds at least one
     * DomainVideo.
     */
    private void requestDomainVideo() {
        BasicResponseListener basicResponseListener = new BasicResponseListener() {
            @Override
            public void onSuccess(Object response) {
                super.onSuccess(response);

                if ( response != null && response instanceof List<?> ) {
                    List<?> tmpList = (List<?>) response;
                    ArrayList<DomainVideo> domainVideos = new ArrayList<DomainVideo>();

                    if ( tmpList != null && tmpList.size() > 0 && tmpList.get(0) instanceof DomainVideo ) {

                        // --- Set to completed
                        mRetryVideo = DATA_IS_LOADED;

                        domainVideos = (ArrayList<DomainVideo>) response;

                        if ( domainVideos != null && domainVideos.size() > 0 )
                            UiUtils.showUiElement( mTickVideo );
                        else
                            UiUtils.hideUiElement( mTickVideo );
                    }
                    else if ( mRetryVideo < MAX_RETRY ) {
                        mRetryVideo ++;

                        requestDomainVideo();
                    }
                    else if ( mRetryVideo < DATA_IS_LOADED )
                        UiUtils.hideUiElement(mTickVideo);

                    scheduleTimerToRefreshUi();
                }
                else if ( mRetryVideo < MAX_RETRY ) {
                    mRetryVideo ++;

                    requestDomainVideo();
                }
                else if ( mRetryVideo < DATA_IS_LOADED )
                    UiUtils.hideUiElement(mTickVideo);
            }

            @Override
            public boolean onFailure(int errorCode, Object errorObject, RestCall restCall) {
                if ( !super.onFailure(errorCode, errorObject) ) {
                    if ( errorObject != null && errorObject instanceof String && !TextUtils.isEmpty((String)errorObject) ) {
                        if ( mRetryVideo < DATA_IS_LOADED )
                            UiUtils.hideUiElement(mTickVideo);
                    }
                    else {
                        if ( mRetryVideo == MAX_RETRY )
                            ToastErrorMessage();

                        if (mRetryVideo < MAX_RETRY) {
                            mRetryVideo ++;

                            requestDomainVideo();
                        }
                        else if ( mRetryVideo < DATA_IS_LOADED )
                            UiUtils.hideUiElement(mTickVideo);
                    }
                }
                return true;
            }
        };

        DataStore.getInstance().getDomainVideo(basicResponseListener);
    }

    /**
     * Called only from getActiveProfile's success path and from its own retries, so it runs after
     * the current profile id is set. Its failure path never toasts.
     */
    private void requestDomainDescription() {
        BasicResponseListener responseListener = new BasicResponseListener() {

            @Override
            public void onSuccess(Object response) {
                super.onSuccess(response);

                if ( response != null && response instanceof DomainDescription ) {

                    // --- Set to completed
                    mRetryDescription = DATA_IS_LOADED;

                    DomainDescription desc = (DomainDescription) response;

                    // The tick needs a non-empty description text, not just a DomainDescription
                    // object.
                    if ( desc != null && !TextUtils.isEmpty(desc.getDiscription()) )
                        UiUtils.showUiElement(mTickDescription);
                    else
                        UiUtils.hideUiElement(mTickDescription);

                    scheduleTimerToRefreshUi();
                }
                else if (mRetryDescription < MAX_RETRY) {
                    mRetryDescription ++;

                    requestDomainDescription();
                }
                else if ( mRetryDescription < DATA_IS_LOADED )
                    UiUtils.hideUiElement(mTickDescription);

            }

            @Override
            public boolean onFailure(int errorCode, Object errorObject, RestCall restCall) {
                if ( !super.onFailure(errorCode, errorObject) ) {
                    if ( errorObject != null && errorObject instanceof String && !TextUtils.isEmpty((String)errorObject) ) {
                        if ( mRetryDescription < DATA_IS_LOADED )
                            UiUtils.hideUiElement(mTickDescription);
                    }
                    else {
                        if (mRetryDescription < MAX_RETRY) {
                            mRetryDescription++;

                            requestDomainDescription();
                        }
                        else if ( mRetryDescription < DATA_IS_LOADED )
                            UiUtils.hideUiElement(mTickDescription);
                    }
                }
                return true;
            }
        };

        DataStore.getInstance().getDomainDescription(responseListener);
    }

    /**
     * Loads the business address into mProfile, where the location and address editors' bundles
     * pick it up, and ticks the section when the address is not empty.
     */
    private void requestBusinessAddress() {
        ResponseListener responseListener = new BasicResponseListener() {
            @Override
            public void onSuccess(Object response) {
                super.onSuccess(response);

                if ( mProfile != null )
                    mProfile.updateBusinessAddress = false;

                if ( response != null && response instanceof List<?> ) {
                    List<?> tmpList = (List<?>) response;
                    ArrayList<PrimaryKeyword> postList = new ArrayList<PrimaryKeyword>();

                    if ( tmpList != null && tmpList.size() > 0 && tmpList.get(0) instanceof PrimaryKeyword) {

                        // --- Set to completed
                        mRetryBusinessAddress = DATA_IS_LOADED;

                        postList = (ArrayList<PrimaryKeyword>) response;
                        // Dereferences mProfile, which onCreate always sets before any request is
                        // made.
                        mProfile.businessAddress = BusinessAddressHelper.createFrom(postList);

                        if ( !mProfile.businessAddress.isEmpty() )
                            UiUtils.showUiElement(mTickAddress);
                        else
                            UiUtils.hideUiElement(mTickAddress);

                        scheduleTimerToRefreshUi();
                    }
                    else if (mRetryBusinessAddress < MAX_RETRY) {
                        mRetryBusinessAddress ++;

                        requestBusinessAddress();
                    }
                    else if ( mRetryBusinessAddress < DATA_IS_LOADED )
                        UiUtils.hideUiElement(mTickAddress);
                }
                else if ( mRetryBusinessAddress < MAX_RETRY ) {
                    mRetryBusinessAddress ++;

                    requestBusinessAddress();
                }
                else if ( mRetryBusinessAddress < DATA_IS_LOADED )
                    UiUtils.hideUiElement(mTickAddress);
            }

            @Override
            public boolean onFailure(int errorCode, Object errorObject, RestCall restCall) {
                if ( !super.onFailure(errorCode, errorObject) ) {
                    if ( mProfile != null )
                        mProfile.updateBusinessAddress = false;

                    // On an unhandled failure, the address becomes an empty BusinessAddress, so
                    // the editors open with no fields filled.
                    mProfile.businessAddress = new BusinessAddress();

                    if ( errorObject != null && errorObject instanceof String && !TextUtils.isEmpty((String)errorObject) ) {
                        if ( mRetryBusinessAddress < DATA_IS_LOADED )
                            UiUtils.hideUiElement(mTickAddress);
                    }
                    else {
                        if (mRetryBusinessAddress == MAX_RETRY)
                            ToastErrorMessage();

                        if (mRetryBusinessAddress < MAX_RETRY) {
                            mRetryBusinessAddress ++;

                            requestBusinessAddress();
                        }
                        else if ( mRetryBusinessAddress < DATA_IS_LOADED )
                            UiUtils.hideUiElement(mTickAddress);
                    }
                    // Unlike the other listeners, this one reports false after handling an
                    // unhandled failure itself, and true when the base class handled it.
                    return false;
                }
                else
                    return true;
            }
        };

        final boolean updating = ( mProfile != null && mProfile.updateBusinessAddress );

        DataStore.getInstance().getBusinessAddress(responseListener, updating);
    }


    /**
     * Loads the domain logo into mPhotoImage. Pass true to bypass cached data, as onActivityResult
     * does after a new photo is picked.
     */
    public void populateLogoImage(boolean invalidateCache) {

        NetUtils.asyncLoadDomainLogoRequest(this, mPhotoImage, invalidateCache, mRetryLogo);
    }

    /**
     * The map is shown only for a location with a positive api id. A null location, such as the
     * one on a fresh Profile, keeps it hidden.
     */
    private void displayLocation() {
        if ( mProfile.currentLocation != null && mProfile.currentLocation.getApiId() > 0 )
            showLocation();
        else
            hideLocation();
    }

    /**
     * Every id here must name a LinearLayout in activity_profile and must have an entry in
     * getIntentMappings. Both lists hold the same 13 ids.
     */
    private void initLayoutItemList() {
        mLayoutItemList = new LinkedList<LinearLayout>();

        // ---
        mLayoutItemList.add((LinearLayout) findViewById(R.id.title_item));
        mLayoutItemList.add((LinearLayout) findViewById(R.id.description_item));
        mLayoutItemList.add((LinearLayout) findViewById(R.id.photo_item));
        mLayoutItemList.add((LinearLayout) findViewById(R.id.image_advert_item));

        // ---
        mLayoutItemList.add((LinearLayout) findViewById(R.id.contact_information_item));
        mLayoutItemList.add((LinearLayout) findViewById(R.id.location_item));
        mLayoutItemList.add((LinearLayout) findViewById(R.id.business_address_item));
        mLayoutItemList.add((LinearLayout) findViewById(R.id.business_profile_item));
        mLayoutItemList.add((LinearLayout) findViewById(R.id.more_information_item));

        // ---
        mLayoutItemList.add((LinearLayout) findViewById(R.id.manage_domain_images));
        mLayoutItemList.add((LinearLayout) findViewById(R.id.manage_offers));
        mLayoutItemList.add((LinearLayout) findViewById(R.id.manage_videos));

        mLayoutItemList.add((LinearLayout) findViewById(R.id.manage_domain_paypal_items));
    }

    private void setLayoutOnClickListeners() {

        HashMap<Integer, IntentMapping> intentMap = getIntentMappings();

        for ( LinearLayout layout : mLayoutItemList ) {
            int layoutId = layout.getId();
            // The mapping is looked up once, when the listener is attached. A row without a
            // mapping gets a null here and would throw a NullPointerException when clicked.
            final IntentMapping intentMapping = intentMap.get( layoutId );

            layout.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Rebuilds the bundle at click time, so it carries the current
                            // mProfile values. Each mapping reuses one Bundle, so keys written on
                            // earlier clicks stay unless they are overwritten.
                            intentMapping.onBuildBundle();

                            Intent tmpIntent = new Intent(intentMapping.packageContext, intentMapping.targetClass);
                            // Editors receive their data nested under the single extra "bundle",
                            // not as top-level extras.
                            tmpIntent.putExtra("bundle", intentMapping.bundle);

                            startActivityForResult(tmpIntent, intentMapping.requestCode);
                        }
                    }
            );
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if ( resultCode == Activity.RESULT_OK ) {
            Bundle extras = data.getExtras();

            // With no extras, nothing is stored and updateUi is not called either.
            if ( extras != null ) {
                switch (requestCode) {

                    case TITLE_EDIT : {
                        if ( resultCode == RESULT_OK ) {
                            // The edited title is kept only locally; requestDomainTitle never
                            // writes mProfile.title.
                            mProfile.title = extras.getString("text");

                            if ( mProfile != null )
                                mProfile.updateTitle = true;

                            if (!TextUtils.isEmpty(mProfile.title))
                                UiUtils.showUiElement(mTickTitle);
                            else
                                UiUtils.hideUiElement(mTickTitle);
                        }
                    }
                    break;

                    case DESCRIPTION_EDIT : {
                        if ( resultCode == RESULT_OK ) {
                            // ProfileEditTextActivity returns the saved text under "text".
                            mProfile.description = new DomainDescription();
                            mProfile.description.setDescription(extras.getString("text"));

                            // Raising this flag does nothing now; it takes effect only if a
                            // request that reads updateDescription is sent later.
                            if ( mProfile != null )
                                mProfile.updateDescription = true;

                            if ( mProfile.description != null && !TextUtils.isEmpty(mProfile.description.getDiscription()) )
                                UiUtils.showUiElement(mTickDescription);
                            else
                                UiUtils.hideUiElement(mTickDescription);
                        }
                    }
                    break;

                    case PHOTO_EDIT : {
                        if ( resultCode == RESULT_OK ) {

                            // The picked image arrives as a Uri under "image_url". It is decoded
                            // into mProfile.photo, and the logo is then reloaded with the cache
                            // bypassed.
                            Uri path = (Uri) extras.getParcelable("image_url");

                            mProfile.photo = ImageUtils.bitmapFromStream(path, 8, mProfile.photo, this);

                            populateLogoImage( true );
                        }
                    }
                    break;

                    case CONTACT_EDIT : {

                    }
                    break;

                    case LOCATION_EDIT : {
                        if ( resultCode == Activity.RESULT_OK ) {
                            // Stores the returned location and then fetches it again. A successful
                            // getLocation replaces mProfile.currentLocation with the server's copy
                            // and shows or hides the map.
                            mProfile.currentLocation = (RenterioLocation) extras.getParcelable("current_location");

                            getLocation();
                        }
                    }
                    break;

                    case BUSINESS_ADDRESS_EDIT : {
                        if ( resultCode == Activity.RESULT_OK ) {
                            // The tick follows the returned address at once, before any request
                            // confirms it; the raised flag makes the next requestBusinessAddress
                            // pass true.
                            mProfile.businessAddress = (BusinessAddress) extras.getParcelable("business_address");

                            if ( mProfile != null )
                                mProfile.updateBusinessAddress = true;

                            if ( mProfile.businessAddress != null && !mProfile.businessAddress.isEmpty() )
                                UiUtils.showUiElement(mTickAddress);
                            else
                                UiUtils.hideUiElement(mTickAddress);
                        }
                    }
                    break;

                    case BUSINESS_PROFILE_EDIT : {
                        if ( resultCode == Activity.RESULT_OK ) {
                            mProfile.businessProfile = (BusinessProfile) extras.getParcelable("business_profile");

                            if ( mProfile != null )
                                mProfile.updateBusinessProfile = true;

                            tickBusinessProfile( mProfile.businessProfile );
                        }
                    }
                    break;

                    case MORE_INFORMATION_EDIT : {

                    }
                    break;

                    case MANAGE_IMAGES_EDIT : {

                    }
                    break;

                    case MANAGE_OFFER_EDIT : {

                    }
                    break;

                    case MANAGE_VIDEO_EDIT : {

                    }
                    break;

                    case MANAGE_PAYMENTS_EDIT : {

                    }
                    break;

                    case IMAGE_ADVERT_EDIT : {
                        if ( resultCode == Activity.RESULT_OK ) {
                            // The advert tick is shown only when the returned image has a positive
                            // api id; a null item hides it.
                            DomainImage image = (DomainImage) extras.getParcelable("item");

                            if ( image != null && image.getApiId() > 0 )
                                UiUtils.showUiElement(mTickImageAdvert);
                            else
                                UiUtils.hideUiElement(mTickImageAdvert);
                        }
                    }
                    break;
                }

                // Runs after every handled result, even for request codes whose case does nothing,
                // so the title tick and the map always match mProfile.
                updateUi();
            }
        }
    }

    /**
     * Syncs the title tick and the map visibility with mProfile. Public, so it can be called from
     * outside as well as after an editor result.
     */
    public void updateUi() {
        if (!TextUtils.isEmpty(mProfile.title))
            UiUtils.showUiElement(mTickTitle);
        else
            UiUtils.hideUiElement(mTickTitle);

        displayLocation();
    }

    /**
     * Maps each row's view id to its editor activity, request code and, where needed, a builder
     * that copies the section's current data into the outgoing bundle.
     */
    private HashMap<Integer, IntentMapping> getIntentMappings() {

        HashMap<Integer, IntentMapping> intentMap = new HashMap<Integer, IntentMapping>();

        // --- Identification Information
        intentMap.put(
                R.id.title_item, IntentMapping.create(this, ProfileEditTextActivity.class, TITLE_EDIT)
                .setBundleBuilder(
                        new IntentMapping.BundleBuilder() {
                            @Override
                            public void buildBundle(Bundle bundle) {
                                // The title editor gets the current title plus the layout, section
                                // type, heading and hint it should use. The edited text comes back
                                // under "text".
                                bundle.putString( "text", mProfile.title );

                                // Which view the text edit activity resource should use
                                bundle.putInt( "resource", R.layout.activity_title_edit );

                                // Which section it is
                                bundle.putInt( "section_type", ProfileEditTextActivity.TYPE_TITLE );

                                // The title for the section
                                bundle.putString( "section_title", getResources().getString(R.string.title) );

                                // Hint for the section
                                bundle.putString( "section_hint", getResources().getString(R.string.hint_title) );
                            }
                        }
                )
        );
        // Builders that add nothing send an empty Bundle under "bundle"; these editors get no
        // section data from this screen.
        intentMap.put(
                R.id.image_advert_item, IntentMapping.create(this, DomainImageAdvertAddEditActivity.class, IMAGE_ADVERT_EDIT)
                .setBundleBuilder(
                        new IntentMapping.BundleBuilder() {
                            @Override
                            public void buildBundle(Bundle bundle) {
                            }
                        }
                )
        );
        intentMap.put(
                R.id.description_item, IntentMapping.create(this, ProfileEditTextActivity.class, DESCRIPTION_EDIT)
                .setBundleBuilder(
                        new IntentMapping.BundleBuilder() {
                            @Override
                            public void buildBundle(Bundle bundle) {
                                // Sent under "domain_description"; the DESCRIPTION_EDIT result
                                // comes back as "text".
                                bundle.putParcelable( "domain_description", mProfile.description );

                                // Which view the text edit activity resource should use
                                bundle.putInt( "resource", R.layout.activity_description_edit );

                                // Which section it is
                                bundle.putInt( "section_type", ProfileEditTextActivity.TYPE_DESCRIPTION );

                                // The title for the section
                                bundle.putString( "section_title", getResources().getString(R.string.description_title) );

                                // Hint for the description section
                                bundle.putString( "section_hint", getResources().getString(R.string.hint_description) );
                            }
                        }
                )
        );
        intentMap.put(
                R.id.photo_item, IntentMapping.create(this, LogoSetupActivity.class, PHOTO_EDIT)
                .setBundleBuilder(
                        new IntentMapping.BundleBuilder() {
                            @Override
                            public void buildBundle(Bundle bundle) {
                            }
                        }
                )
        );

        // --- Contact Information
        intentMap.put(
                R.id.contact_information_item, IntentMapping.create(this, ContactInformationActivity.class, CONTACT_EDIT)
        );
        intentMap.put(
                R.id.location_item, IntentMapping.create(this, LocationActivity.class, LOCATION_EDIT)
                .setBundleBuilder(
                        new IntentMapping.BundleBuilder() {
                            @Override
                            public void buildBundle(Bundle bundle) {
                                // The location editor gets both the current location and the
                                // business address; either may be null before they have loaded.
                                bundle.putParcelable( "current_location", mProfile.currentLocation );
                                bundle.putParcelable( "business_address", mProfile.businessAddress );
                            }
                        }
                )
        );
        intentMap.put(
                R.id.business_address_item, IntentMapping.create(this, BusinessAddressActivity.class, BUSINESS_ADDRESS_EDIT)
                .setBundleBuilder(
                        new IntentMapping.BundleBuilder() {
                            @Override
                            public void buildBundle(Bundle bundle) {
                                bundle.putParcelable( "business_address", mProfile.businessAddress );
                            }
                        }
                )
        );
        intentMap.put(
                R.id.business_profile_item, IntentMapping.create(this, BusinessProfileActivity.class, BUSINESS_PROFILE_EDIT)
               .setBundleBuilder(
                       new IntentMapping.BundleBuilder() {
                           @Override
                           public void buildBundle(Bundle bundle) {
                               bundle.putParcelable( "business_profile", mProfile.businessProfile );
                           }
                       }
               )
        );
        intentMap.put(
                R.id.more_information_item, IntentMapping.create(this, MoreInformationActivity.class, MORE_INFORMATION_EDIT)
                        .setBundleBuilder(
                                new IntentMapping.BundleBuilder() {
                                    @Override
                                    public void buildBundle(Bundle bundle) {
                                    }
                                }
                        )
        );

        // --- Domain Images
        intentMap.put(
                R.id.manage_domain_images, IntentMapping.create(this, DomainImagesActivity.class, MANAGE_IMAGES_EDIT)
                        .setBundleBuilder(
                                new IntentMapping.BundleBuilder() {
                                    @Override
                                    public void buildBundle(Bundle bundle) {
                                    }
                                }
                        )
        );
        intentMap.put(
                R.id.manage_domain_paypal_items, IntentMapping.create(this, TelnamesPaymentItemsActivity.class, MANAGE_PAYMENTS_EDIT)
                        .setBundleBuilder(
                                new IntentMapping.BundleBuilder() {
                                    @Override
                                    public void buildBundle(Bundle bundle) {
                                    }
                                }
                        )
        );
        intentMap.put(
                R.id.manage_offers, IntentMapping.create(this, TelnamesOfferAddEditActivity.class, MANAGE_OFFER_EDIT)
                        .setBundleBuilder(
                                new IntentMapping.BundleBuilder() {
                                    @Override
                                    public void buildBundle(Bundle bundle) {
                                    }
                                }
                        )
        );
        intentMap.put(
                R.id.manage_videos, IntentMapping.create(this, DomainVideoAddEditActivity.class, MANAGE_VIDEO_EDIT)
                        .setBundleBuilder(
                                new IntentMapping.BundleBuilder() {
                                    @Override
                                    public void buildBundle(Bundle bundle) {
                                    }
                                }
                        )
        );

        return intentMap;
    }

    /**
     * Fetches the active domain profile. On success, it schedules the delayed refresh, records the
     * profile id in TelnamesApp and only then requests the description, so the description request
     * runs after the id is set.
     */
    private void getActiveProfile() {
        ContextResponseListener contextResponseListener = new ContextResponseListener(this) {
            @Override
            public void onSuccess(Object response) {
                super.onSuccess(response);

                if (response != null && response instanceof DomainProfile) {
                    DomainProfile activeProfile = (DomainProfile) response;

                    if ( activeProfile != null ) {
                        scheduleTimerToRefreshUi();

                        TelnamesApp.setCurrentProfileId(activeProfile.getId());

                        requestDomainDescription();
                    }
                    else if ( mRetryActiveProfile < MAX_RETRY ) {
                        mRetryActiveProfile ++;

                        getActiveProfile();
                    }
                } else {
                    // A reply that is not a DomainProfile toasts on the last attempt and retries
                    // while the counter is below MAX_RETRY; no indicator is touched.
                    if ( mRetryActiveProfile == MAX_RETRY )
                        ToastErrorMessage();

                    if ( mRetryActiveProfile < MAX_RETRY ) {
                        mRetryActiveProfile ++;

                        getActiveProfile();
                    }
                }
            }

            @Override
            public boolean onFailure(int errorCode, Object errorObject, RestCall restCall) {
                if ( !super.onFailure(errorCode, errorObject) ) {
                    // A server message string is deliberately ignored here: no retry and no toast.
                    if (errorObject != null && errorObject instanceof String && !TextUtils.isEmpty((String)errorObject)) {

                    } else {
                        if ( mRetryActiveProfile == MAX_RETRY )
                            ToastErrorMessage();

                        if ( mRetryActiveProfile < MAX_RETRY ) {
                            mRetryActiveProfile ++;

                            getActiveProfile();
                        }
                    }
                }
                return true;
            }

        };

        DataStore.getInstance().getActiveProfile(contextResponseListener);
    }


    /**
     * Loads the saved location into mProfile and shows or hides the map from it. A reply of the
     * wrong type retries once; after that the map is left as it was.
     */
    private void getLocation() {
        BasicResponseListener basicResponseListener = new BasicResponseListener() {
            @Override
            public void onSuccess(Object response) {
                super.onSuccess(response);

                if ( response != null && response instanceof RenterioLocation ) {
                    final RenterioLocation location = (RenterioLocation) response;

                    mRetryLocation = DATA_IS_LOADED;
                    mProfile.currentLocation = location;

                    // An api id of 0 marks "no saved location", so the map is hidden. Any other id
                    // shows the pin.
                    if ( mProfile.currentLocation.getApiId() == 0 )
                        hideLocation();
                    else
                        showLocation();

                    scheduleTimerToRefreshUi();
                }
                else if ( mRetryLocation < MAX_RETRY ) {

                    mRetryLocation ++;

                    getLocation();
                }
            }

            @Override
            public boolean onFailure(int errorCode, Object errorObject, RestCall restCall) {
                if ( !super.onFailure(errorCode, errorObject) ) {
                    // A non-empty String error hides the map without retrying. Other failures
                    // toast on the last attempt and retry while the counter allows.
                    if ( errorObject != null && errorObject instanceof String && !TextUtils.isEmpty( (String)errorObject) )
                        hideLocation();
                    else {
                        if (mRetryLocation == MAX_RETRY)
                            ToastErrorMessage();
                        if (mRetryLocation < MAX_RETRY) {
                            mRetryLocation++;

                            getLocation();
                        }
                    }
                }
                return true;
            }
        };

        DataStore.getInstance().getLocation(basicResponseListener);
    }

    /**
     * Hides both the map and its wrapper so that no empty frame stays on screen.
     */
    protected void hideLocation() {
        mMapLocation.setVisibility(View.GONE);
        mMapLocationWrapper.setVisibility(View.GONE);
    }

    /**
     * The pin and zoom are updated before the map is made visible, so the map never appears
     * showing an old position.
     */
    protected void showLocation() {
        updateLocationOnMap();

        mMapLocation.setVisibility(View.VISIBLE);
        mMapLocationWrapper.setVisibility(View.VISIBLE);
    }

    /**
     * Requires mProfile.currentLocation to be non-null; callers only reach here after checking the
     * location. All overlays are cleared and one new pin overlay is added at the location, at zoom
     * level 15, and the map then animates to the point.
     */
    private void updateLocationOnMap() {
        mMapLocation.getOverlays().clear();

        GeoPoint point = mProfile.currentLocation.getGeoPoint();

        PinOverlay pinOverlay = new PinOverlay(mPinDrawable);

        pinOverlay.clear();
        pinOverlay.updateItem(new OverlayItem(point, "", ""));
        ensurePinOverlayAdded(pinOverlay);

        mMapLocation.getController().setZoom(15);
        mMapLocation.invalidate();
        mMapLocation.getController().animateTo(point);
    }

    /**
     * Adds the overlay only if it is not already in the map's overlay list, so repeated calls
     * don't stack the same pin.
     */
    private void ensurePinOverlayAdded(PinOverlay pinOverlay) {
        if (!mMapLocation.getOverlays().contains(pinOverlay)) {
            mMapLocation.getOverlays().add(pinOverlay);
        }
    }

    /**
     * Fetches the domain display name and uses it only to set the title tick; a non-empty String
     * counts as loaded. The update flag is cleared on every reply.
     */
    private void requestDomainTitle() {
        BasicResponseListener responseListener = new BasicResponseListener() {

            @Override
            public void onSuccess(Object response) {
                super.onSuccess(response);

                if ( mProfile != null )
                    mProfile.updateTitle = false;

                if ( response != null && response instanceof String && !TextUtils.isEmpty( (String) response) ) {
                    mRetryTitle = DATA_IS_LOADED;
                    UiUtils.showUiElement(mTickTitle);
                }
                else {
                    if (mRetryTitle < MAX_RETRY) {
                        mRetryTitle++;

                        requestDomainTitle();
                    }
                    else if ( mRetryTitle < DATA_IS_LOADED )
                        UiUtils.hideUiElement(mTickTitle);
                }

                // Runs on every success callback, including empty replies that just triggered a
                // retry.
                scheduleTimerToRefreshUi();
            }

            @Override
            public boolean onFailure(int errorCode, Object errorObject, RestCall restCall) {
                if ( !super.onFailure(errorCode, errorObject) ) {

                    if ( mProfile != null )
                        mProfile.updateTitle = false;

                    // A non-empty String error blanks the tick, but unlike most sections it still
                    // falls through to the toast and the retry below.
                    if ( errorObject != null && errorObject instanceof String && !TextUtils.isEmpty((String)errorObject) ) {
                        if ( mRetryTitle < DATA_IS_LOADED )
                            UiUtils.hideUiElement(mTickTitle);
                    }

                    if ( mRetryTitle == MAX_RETRY )
                        ToastErrorMessage();

                    if (mRetryTitle < MAX_RETRY) {
                        mRetryTitle ++;

                        requestDomainTitle();
                    }
                    else if ( mRetryTitle < DATA_IS_LOADED )
                        UiUtils.hideUiElement(mTickTitle);
                }
                return true;
            }
        };

        final boolean updating = ( mProfile != null && mProfile.updateTitle );

        DataStore.getInstance().getDomainDisplayName(responseListener, updating);
    }

    /**
     * Loads the contact list and shows how many contacts ContactHelper reports as having a known
     * category. Contacts filtered out by the helper do not count.
     */
    private void requestContactCount() {
        BasicResponseListener basicResponseListener = new BasicResponseListener() {
            @Override
            public void onSuccess(Object response) {
                super.onSuccess(response);

                if ( response != null && response instanceof List<?> ) {
                    List<?> tmpList = (List<?>) response;
                    ArrayList<Contact> postList = new ArrayList<Contact>();

                    if ( tmpList != null && tmpList.size() > 0 && tmpList.get(0) instanceof Contact) {

                        // --- Set to completed
                        mRetryContacts = DATA_IS_LOADED;

                        // The count is taken after filtering. For example, five contacts of which
                        // two have an unknown category show "(3)".
                        List<Contact> contactList = ContactHelper.getContactsWithKnownCategory( (List<Contact>)response );

                        mContactCount.setText( formatCount(contactList.size()) );

                        mPhotoImage.invalidate();

                        scheduleTimerToRefreshUi();
                    }
                    else if ( mRetryContacts < MAX_RETRY ) {
                        mRetryContacts ++;

                        requestContactCount();
                    }
                    else if ( mRetryContacts < DATA_IS_LOADED ) {
                        mContactCount.setText( formatCount(-1) );
                    }
                }
                else if ( mRetryContacts < MAX_RETRY ) {
                    mRetryContacts ++;

                    requestContactCount();
                }
                else if ( mRetryContacts < DATA_IS_LOADED )
                    mContactCount.setText( formatCount(-1) );
            }

            @Override
            public boolean onFailure(int errorCode, Object errorObject, RestCall restCall) {
                if ( !super.onFailure(errorCode, errorObject) ) {
                    if (errorObject != null && errorObject instanceof String && !TextUtils.isEmpty((String)errorObject)) {
                        if ( mRetryContacts < DATA_IS_LOADED )
                            mContactCount.setText( formatCount(-1) );
                    }

                    if ( mRetryContacts == MAX_RETRY )
                        ToastErrorMessage();

                    if ( mRetryContacts < MAX_RETRY ) {
                        mRetryContacts ++;

                        requestContactCount();
                    }
                    else if ( mRetryContacts < DATA_IS_LOADED )
                        mContactCount.setText( formatCount(-1) );
                }
                return true;
            }

        };

        DataStore.getInstance().getContactList(basicResponseListener);
    }

    /**
     * Loads the domain image from the list's image contact, but only while mPhotoImage has no
     * image URL yet. This avoids replacing a loaded logo.
     */
    private void repopulateDomainImage(List<Contact> contactList) {
        try {
            final Contact imageContact = ContactHelper.getImageContact(contactList);

            if (imageContact != null && mPhotoImage.getImageURL() == null) {
                mPhotoImage.showLoading();

                if (TelnamesApp.DEBUG_MODE)
                    AppLog.d("image url " + imageContact.getValue());

                // The contact's value is used as a host and path, and the scheme is added here.
                final String url = "https://" + imageContact.getValue();

                // Tags the view with the contact's api id, so the view records which contact its
                // image came from.
                mPhotoImage.setTag(Integer.valueOf(imageContact.getApiId()));

                NetUtils.populateImageViewByUrl(this, mPhotoImage, url);
            }
        }
        catch (Exception e) {
        }
    }


    /**
     * Loads the domain images, shows the count of the filtered images and ticks the image advert
     * when one is found in the full list.
     */
    private void requestImagesCount() {
        BasicResponseListener basicResponseListener = new BasicResponseListener() {
            @Override
            public void onSuccess(Object response) {
                super.onSuccess(response);

                if ( response != null && response instanceof List<?> ) {
                    List<?> tmpList = (List<?>) response;
                    ArrayList<DomainImage> images = new ArrayList<DomainImage>();

                    if ( tmpList != null && tmpList.size() > 0 && tmpList.get(0) instanceof DomainImage) {

                        mRetryGallary = DATA_IS_LOADED;

                        List<DomainImage> allImages = (List<DomainImage>)response;

                        // The advert is picked from the full list before allImages is replaced by
                        // the filtered list. Swapping these two lines would search the filtered
                        // list instead.
                        DomainImage imageAdvert = DomainImagesHelper.filterDomainImagesGetAdvert( allImages );
                        allImages = DomainImagesHelper.filterDomainImages( allImages );

                        mImagesCount.setText( formatCount(allImages.size()) );

                        if ( imageAdvert != null ) {
                            UiUtils.showUiElement( mTickImageAdvert );
                        }
                        else {
                            UiUtils.hideUiElement( mTickImageAdvert );
                        }

                        scheduleTimerToRefreshUi();
                    }
                    else if ( mRetryGallary < MAX_RETRY ) {
                        mRetryGallary ++;

                        requestImagesCount();
                    }
                    else if ( mRetryGallary < DATA_IS_LOADED ) {
                        mImagesCount.setText( formatCount(-1) );

                        UiUtils.hideUiElement( mTickImageAdvert );
                    }
                }
                else if ( mRetryGallary < MAX_RETRY ) {
                    mRetryGallary ++;

                    requestImagesCount();
                }
                else if ( mRetryGallary < DATA_IS_LOADED ) {
                    mImagesCount.setText( formatCount(-1) );

                    UiUtils.hideUiElement( mTickImageAdvert );
                }
            }

            @Override
            public boolean onFailure(int errorCode, Object errorObject, RestCall restCall) {
                if ( !super.onFailure(errorCode, errorObject) ) {
                    if (errorObject != null && errorObject instanceof String && !TextUtils.isEmpty((String)errorObject)) {
                        if ( mRetryGallary < DATA_IS_LOADED ) {
                            mImagesCount.setText( formatCount(-1) );

                            UiUtils.hideUiElement( mTickImageAdvert );
                        }
                    }

                    if ( mRetryGallary == MAX_RETRY )
                        ToastErrorMessage();

                    if ( mRetryGallary < MAX_RETRY ) {
                        mRetryGallary ++;

                        requestImagesCount();
                    }
                    else if ( mRetryGallary < DATA_IS_LOADED ) {
                        mImagesCount.setText( formatCount(-1) );

                        UiUtils.hideUiElement( mTickImageAdvert );
                    }
                }
                return true;
            }

        };

        DataStore.getInstance().getDomainImages(basicResponseListener);
    }

    /**
     * Starts from hidden and shows the tick if any of the six keyword fields holds text. A null
     * profile, or a field missing from values (null), counts as empty.
     */
    private void tickBusinessProfile( BusinessProfile businessProfile ) {
        UiUtils.hideUiElement(mTickProfile);

        if ( businessProfile != null &&
                ( !TextUtils.isEmpty(businessProfile.values.get( KeywordField.PRODUCTS_AND_SERVICES ) ) ||
                        !TextUtils.isEmpty( businessProfile.values.get( KeywordField.SERVICE_AREAS ) ) ||
                        !TextUtils.isEmpty( businessProfile.values.get( KeywordField.PAYMENT_METHODS ) ) ||
                        !TextUtils.isEmpty( businessProfile.values.get( KeywordField.OPENING_HOURS ) ) ||
                        !TextUtils.isEmpty( businessProfile.values.get( KeywordField.ASSOCIATIONS ) ) ||
                        !TextUtils.isEmpty( businessProfile.values.get( KeywordField.BIOGRAPHY ) )
                )
          ) {
            UiUtils.showUiElement(mTickProfile);
        }
    }

    /**
     * Shows the generic "unable to perform" toast at most MAX_ERROR_TOASTS times until onResume
     * resets the static count.
     */
    private void ToastErrorMessage() {
        if ( mErrorToasted < MAX_ERROR_TOASTS ) {

            mErrorToasted ++;

            ErrorDialog.toastMessage(this, R.string.messages_unable_to_perfom);
        }
    }

    /**
     * Describes one editor launch: the context, the target activity, the request code and one
     * Bundle that the optional builder fills on each click.
     */
    protected static class IntentMapping {
        public int requestCode;
        public Context packageContext;
        public Class<? extends Activity> targetClass;
        public BundleBuilder bundleBuilder;
        public Bundle bundle;

        public IntentMapping( Context packageContext, Class<? extends Activity> targetClass, int requestCode ) {
            this.packageContext = packageContext;
            this.targetClass = targetClass;
            this.requestCode = requestCode;
            // The bundle is created once per mapping and reused on every click.
            this.bundle = new Bundle();
        }

        public static IntentMapping create(Context packageContext, Class<? extends Activity> targetClass, int requestCode) {
            return new IntentMapping( packageContext, targetClass, requestCode );
        }

        /**
         * Fills the shared bundle from the builder, if any, and returns this so a call can be
         * chained.
         */
        public IntentMapping onBuildBundle() {
            if ( bundleBuilder != null )
                bundleBuilder.buildBundle(bundle);

            return this;
        }

        /**
         * Returns this so the builder can be set inline where create is called in
         * getIntentMappings.
         */
        public IntentMapping setBundleBuilder(BundleBuilder bundleBuilder) {
            this.bundleBuilder = bundleBuilder;

            return this;
        }

        /**
         * Callback that writes a section's current data into the outgoing bundle just before its
         * editor is started.
         */
        public static interface BundleBuilder {
            void buildBundle(Bundle dataBundle);
        }
    }

}
