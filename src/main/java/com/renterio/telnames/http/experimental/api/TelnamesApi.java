/*
 * Describes the account and domain-management endpoints of the main service as a ServiceApi keyed
 * by the nested Method enum. The constructor takes the root URL from TelnamesApp and a
 * SlashUrlBuildStrategy. initMethods then derives two API roots from getRootUrl(), one ending in
 * /g2/json and one in /g3/json, and registers every Method constant once as a POST call whose
 * RequestUrlSpec carries a path and one of those roots. defaultHeaders sets three headers for
 * every verb and a JSON Content-Type for POST only; four image-related calls remove or replace
 * that Content-Type on their own Call. No call declares URL keys, so request data is not described
 * here.
 */
package com.renterio.telnames.http.experimental.api;

import com.renterio.telnames.TelnamesApp;
import com.renterio.telnames.http.experimental.builder.url.RequestUrlSpec;
import com.renterio.telnames.http.experimental.builder.url.strategy.SlashUrlBuildStrategy;
import com.renterio.telnames.http.experimental.core.Request;
import com.renterio.telnames.http.experimental.core.ServiceApi;

/**
 * Every RequestUrlSpec in this class is given its own root through setRootUrl, built from
 * getRootUrl() plus a version suffix.
 */
public class TelnamesApi extends ServiceApi<TelnamesApi.Method> {

    /**
     * The root string is taken from TelnamesApp when the instance is built, and the g2 and g3
     * roots in initMethods are derived from getRootUrl().
     */
    public TelnamesApi() {
        super(TelnamesApp.getServiceApi(), new SlashUrlBuildStrategy());
    }

    /**
     * Content-Type application/json is registered for POST alone; since every call in this class
     * is POST, each one starts from that value unless its Call removes or replaces it, as the
     * image calls further down do.
     */
    @Override
    protected void defaultHeaders() {
        addDefaultHeader(Request.Method.ALL, "User-Agent", "Android");
        addDefaultHeader(Request.Method.ALL, "Accept", "*/*");
        addDefaultHeader(Request.Method.ALL, "Connection", "keep-alive");
        addDefaultHeader(Request.Method.POST, "Content-Type", "application/json");
    }

    /**
     * Constants are named AREA__ACTION, and each one is registered exactly once in initMethods, in
     * a different order from this list.
     */
    public enum Method {
        /**
         * Login and logout both post to the g2 root, at login.action and logout.action.
         */
        LOGIN__LOGIN,
        LOGIN__LOGOUT,

        /**
         * All folder calls use the g2 root under domain/: getsubfolderlist, the two display-string
         * calls, storefolder, renamefolder and deletefolder.
         */
        FOLDERS__GET_SUB_FOLDER_LIST,
        FOLDERS__GET_DISPLAY_STRING,
        FOLDERS__SET_DISPLAY_STRING,
        FOLDERS__STORE,
        FOLDERS__RENAME,
        FOLDERS__DELETE,

        /**
         * Posts to domain/profile/list.action on the g2 root.
         */
        PROFILES__LIST_PROFILES,

        /**
         * All seven record calls use the g2 root under domain/record/; STORE_NAPTR posts to
         * storentnaptrrecord.action, separate from the storerecord.action used by STORE.
         */
        RECORD_MANAGEMENT__GET_LIST,
        /**
         * domain/record/deleterecords.action on g2 is also the target of the video, offer, image
         * gallery and payment delete keys, so changing that path affects all five keys.
         */
        RECORD_MANAGEMENT__DELETE_RECORDS,
        RECORD_MANAGEMENT__ENABLE_RECORDS,
        RECORD_MANAGEMENT__DISABLE_RECORDS,
        RECORD_MANAGEMENT__STORE,
        RECORD_MANAGEMENT__STORE_NAPTR,
        RECORD_MANAGEMENT__ORDER_RECORDS,

        /**
         * Location get, delete and store stay on the g2 root, using getlocrecord, deletelocation
         * and storelocation.
         */
        LOCATION_MANAGEMENT__GET,
        LOCATION_MANAGEMENT__DELETE,
        LOCATION_MANAGEMENT__STORE,

        /**
         * GET and STORE post to the g3 root, while DELETE posts to deleterecords.action on g2, so
         * one area spans both API roots; offers, payments and the image gallery follow the same
         * split.
         */
        DOMAIN_VIDEO__GET,
        DOMAIN_VIDEO__DELETE,
        DOMAIN_VIDEO__STORE,

        OFFER_MANAGEMENT__GET,
        OFFER_MANAGEMENT__DELETE,
        OFFER_MANAGEMENT__STORE,

        /**
         * GET, STORE and ORDER use the g3 paths getpaymentlist, storepayment and orderpayments;
         * only DELETE goes to the shared g2 deleterecords path.
         */
        PAYMENTS__GET,
        PAYMENTS__DELETE,
        PAYMENTS__STORE,
        PAYMENTS__ORDER,

        /**
         * The gallery follows the payments pattern: getimageadlist, storeimagead and orderimageads
         * on g3, with delete on the shared g2 path.
         */
        IMAGE_GALLERY__GET,
        IMAGE_GALLERY__DELETE,
        IMAGE_GALLERY__STORE,
        IMAGE_GALLERY__ORDER,

        /**
         * Text header calls keep their own get, store and delete paths on g2 rather than the
         * shared deleterecords path.
         */
        TEXT_HEADER__GET,
        TEXT_HEADER__STORE,
        TEXT_HEADER__DELETE,

        /**
         * Keyword calls post to searchdata/ paths on g2; ADD maps to addkeywordstructure.action
         * and EDIT to updatekeyword.action.
         */
        KEYWORD_MANAGEMENT__GET,
        KEYWORD_MANAGEMENT__EDIT,
        KEYWORD_MANAGEMENT__ADD,
        KEYWORD_MANAGEMENT__DELETE,

        /**
         * Both proxy logging calls post to settings/ paths on g2.
         */
        PROXY_LOGGING_SETTINGS__GET,
        PROXY_LOGGING_SETTINGS__CHANGE,

        /**
         * All six design keys post to design/ paths on g2; DESIGN_HEADER_BACKGROUND_IMAGE__SET
         * maps to setheaderbackground.action and DESIGN_COLOUR__CHANGE to changecolours.action.
         */
        DESIGN_PROPERTIES__GET,
        DESIGN_BACKGROUND_IMAGE__SET,
        DESIGN_HEADER_BACKGROUND_IMAGE__SET,
        DESIGN_BACKGROUND_IMAGE__DELETE,
        DESIGN_CSS_STYLE__CHANGE,
        DESIGN_COLOUR__CHANGE,

        /**
         * Image upload and upload status both post to image/ paths on g3, and each changes the
         * default Content-Type on its own Call.
         */
        IMAGE__UPLOAD,
        IMAGE__GET_UPLOAD_STATUS,

        /**
         * AVATAR__STORE_CACHED_IMAGE and CACHED_IMAGE__STORE both post to
         * image/storecachedimage.action on g3; they differ only in that the avatar key replaces
         * Content-Type with text/html.
         */
        AVATAR__STORE_CACHED_IMAGE,
        AVATAR__CACHED_IMAGE,

        CACHED_IMAGE__STORE,

        /**
         * Posts to avatar/store.action on g3 with the default headers.
         */
        AVATAR__STORE
    }

    /**
     * Each registration chains setKey, setMethod and setUrlSpec on a new Call before addApiCall;
     * every RequestUrlSpec here names a path and, through setRootUrl, either the g2 or the g3
     * root, and none adds URL keys.
     */
    @Override
    protected void initMethods() {
        // Both roots are plain string concatenations, so a trailing slash on getRootUrl() doubles
        // the separator: a root ending in /api gives .../api/g2/json, while one ending in /api/
        // gives .../api//g2/json.
        String urlApi_v2 = getRootUrl() + "/g2/json";
        // The g3 root is built the same way; the video, offer, payment, gallery, image and avatar
        // calls use it, while their delete keys stay on g2.
        String urlApi_v3 = getRootUrl() + "/g3/json";

        // Login / Logout

        // login.action
        addApiCall(new Call<Method>()
                .setKey(Method.LOGIN__LOGIN)
                .setMethod(Request.Method.POST)
                .setUrlSpec(new RequestUrlSpec("login.action").setRootUrl(urlApi_v2)));

        // logout.action
        addApiCall(new Call<Method>()
                .setKey(Method.LOGIN__LOGOUT)
                .setMethod(Request.Method.POST)
                .setUrlSpec(new RequestUrlSpec("logout.action").setRootUrl(urlApi_v2)));

        // domain/getsubfolderlist.action
        addApiCall(new Call<Method>()
                .setKey(Method.FOLDERS__GET_SUB_FOLDER_LIST)
                .setMethod(Request.Method.POST)
                .setUrlSpec(new RequestUrlSpec("domain/getsubfolderlist.action").setRootUrl(urlApi_v2)));

        // domain/getdisplaystring.action
        addApiCall(new Call<Method>()
                .setKey(Method.FOLDERS__GET_DISPLAY_STRING)
                .setMethod(Request.Method.POST)
                .setUrlSpec(new RequestUrlSpec("domain/getdisplaystring.action").setRootUrl(urlApi_v2)));

        // domain/setdisplaystring.action
        addApiCall(new Call<Method>()
                .setKey(Method.FOLDERS__SET_DISPLAY_STRING)
                .setMethod(Request.Method.POST)
                .setUrlSpec(new RequestUrlSpec("domain/setdisplaystring.action").setRootUrl(urlApi_v2)));


        // domain/profile/list.action
        addApiCall(new Call<Method>()
                .setKey(Method.PROFILES__LIST_PROFILES)
                .setMethod(Request.Method.POST)
                .setUrlSpec(new RequestUrlSpec("domain/profile/list.action").setRootUrl(urlApi_v2)));

        // searchdata/getkeywords.action
        addApiCall(new Call<Method>()
                .setKey(Method.KEYWORD_MANAGEMENT__GET)
                .setMethod(Request.Method.POST)
                .setUrlSpec(new RequestUrlSpec("searchdata/getkeywords.action").setRootUrl(urlApi_v2)));

        // searchdata/updatekeyword.action
        addApiCall(new Call<Method>()
                .setKey(Method.KEYWORD_MANAGEMENT__EDIT)
                .setMethod(Request.Method.POST)
                .setUrlSpec(new RequestUrlSpec("searchdata/updatekeyword.action").setRootUrl(urlApi_v2)));

        // searchdata/addkeywordstructure.action
        addApiCall(new Call<Method>()
                .setKey(Method.KEYWORD_MANAGEMENT__ADD)
                .setMethod(Request.Method.POST)
                .setUrlSpec(new RequestUrlSpec("searchdata/addkeywordstructure.action").setRootUrl(urlApi_v2)));

        // searchdata/deletekeywords.action
        addApiCall(new Call<Method>()
                .setKey(Method.KEYWORD_MANAGEMENT__DELETE)
                .setMethod(Request.Method.POST)
                .setUrlSpec(new RequestUrlSpec("searchdata/deletekeywords.action").setRootUrl(urlApi_v2)));

        // domain/record/getrecordlist.action
        addApiCall(new Call<Method>()
                .setKey(Method.RECORD_MANAGEMENT__GET_LIST)
                .setMethod(Request.Method.POST)
                .setUrlSpec(new RequestUrlSpec("domain/record/getrecordlist.action").setRootUrl(urlApi_v2)));

        // domain/record/getlocrecord.action
        addApiCall(new Call<Method>()
                .setKey(Method.LOCATION_MANAGEMENT__GET)
                .setMethod(Request.Method.POST)
                .setUrlSpec(new RequestUrlSpec("domain/record/getlocrecord.action").setRootUrl(urlApi_v2)));

        // domain/record/deletelocation.action
        addApiCall(new Call<Method>()
                .setKey(Method.LOCATION_MANAGEMENT__DELETE)
                .setMethod(Request.Method.POST)
                .setUrlSpec(new RequestUrlSpec("domain/record/deletelocation.action").setRootUrl(urlApi_v2)));

        // domain/record/storelocation.action
        addApiCall(new Call<Method>()
                .setKey(Method.LOCATION_MANAGEMENT__STORE)
                .setMethod(Request.Method.POST)
                .setUrlSpec(new RequestUrlSpec("domain/record/storelocation.action").setRootUrl(urlApi_v2)));

        // domain/record/getvideolist.action
        addApiCall(new Call<Method>()
                .setKey(Method.DOMAIN_VIDEO__GET)
                .setMethod(Request.Method.POST)
                .setUrlSpec(new RequestUrlSpec("domain/record/getvideolist.action").setRootUrl(urlApi_v3)));

        // domain/record/deleterecords.action
        addApiCall(new Call<Method>()
                .setKey(Method.DOMAIN_VIDEO__DELETE)
                .setMethod(Request.Method.POST)
                .setUrlSpec(new RequestUrlSpec("domain/record/deleterecords.action").setRootUrl(urlApi_v2)));

        // domain/record/storevideo.action
        addApiCall(new Call<Method>()
                .setKey(Method.DOMAIN_VIDEO__STORE)
                .setMethod(Request.Method.POST)
                .setUrlSpec(new RequestUrlSpec("domain/record/storevideo.action").setRootUrl(urlApi_v3)));

        // domain/record/getofferlist.action
        addApiCall(new Call<Method>()
                .setKey(Method.OFFER_MANAGEMENT__GET)
                .setMethod(Request.Method.POST)
                .setUrlSpec(new RequestUrlSpec("domain/record/getofferlist.action").setRootUrl(urlApi_v3)));

        // domain/record/storeoffer.action
        addApiCall(new Call<Method>()
                .setKey(Method.OFFER_MANAGEMENT__STORE)
                .setMethod(Request.Method.POST)
                .setUrlSpec(new RequestUrlSpec("domain/record/storeoffer.action").setRootUrl(urlApi_v3)));

        // domain/record/deleterecords.action
        addApiCall(new Call<Method>()
                .setKey(Method.OFFER_MANAGEMENT__DELETE)
                .setMethod(Request.Method.POST)
                .setUrlSpec(new RequestUrlSpec("domain/record/deleterecords.action").setRootUrl(urlApi_v2)));

        // domain/record/getimageadlist.action
        addApiCall(new Call<Method>()
                .setKey(Method.IMAGE_GALLERY__GET)
                .setMethod(Request.Method.POST)
                .setUrlSpec(new RequestUrlSpec("domain/record/getimageadlist.action").setRootUrl(urlApi_v3)));

        // domain/record/deleterecords.action
        addApiCall(new Call<Method>()
                .setKey(Method.IMAGE_GALLERY__DELETE)
                .setMethod(Request.Method.POST)
                .setUrlSpec(new RequestUrlSpec("domain/record/deleterecords.action").setRootUrl(urlApi_v2)));

        // domain/record/storeimagead.action
        addApiCall(new Call<Method>()
                .setKey(Method.IMAGE_GALLERY__STORE)
                .setMethod(Request.Method.POST)
                .setUrlSpec(new RequestUrlSpec("domain/record/storeimagead.action").setRootUrl(urlApi_v3)));

        // domain/record/orderimageads.action
        addApiCall(new Call<Method>()
                .setKey(Method.IMAGE_GALLERY__ORDER)
                .setMethod(Request.Method.POST)
                .setUrlSpec(new RequestUrlSpec("domain/record/orderimageads.action").setRootUrl(urlApi_v3)));

        // domain/record/getpaymentlist.action
        addApiCall(new Call<Method>()
                .setKey(Method.PAYMENTS__GET)
                .setMethod(Request.Method.POST)
                .setUrlSpec(new RequestUrlSpec("domain/record/getpaymentlist.action").setRootUrl(urlApi_v3)));

        // domain/record/deleterecords.action
        addApiCall(new Call<Method>()
                .setKey(Method.PAYMENTS__DELETE)
                .setMethod(Request.Method.POST)
                .setUrlSpec(new RequestUrlSpec("domain/record/deleterecords.action").setRootUrl(urlApi_v2)));

        // domain/record/storepayment.action
        addApiCall(new Call<Method>()
                .setKey(Method.PAYMENTS__STORE)
                .setMethod(Request.Method.POST)
                .setUrlSpec(new RequestUrlSpec("domain/record/storepayment.action").setRootUrl(urlApi_v3)));

        // domain/record/orderpayments.action
        addApiCall(new Call<Method>()
                .setKey(Method.PAYMENTS__ORDER)
                .setMethod(Request.Method.POST)
                .setUrlSpec(new RequestUrlSpec("domain/record/orderpayments.action").setRootUrl(urlApi_v3)));

        // domain/record/gettextheader.action
        addApiCall(new Call<Method>()
                .setKey(Method.TEXT_HEADER__GET)
                .setMethod(Request.Method.POST)
                .setUrlSpec(new RequestUrlSpec("domain/record/gettextheader.action").setRootUrl(urlApi_v2)));

        // domain/record/storetextheader.action
        addApiCall(new Call<Method>()
                .setKey(Method.TEXT_HEADER__STORE)
                .setMethod(Request.Method.POST)
                .setUrlSpec(new RequestUrlSpec("domain/record/storetextheader.action").setRootUrl(urlApi_v2)));

        // domain/record/deletetextheader.action
        addApiCall(new Call<Method>()
                .setKey(Method.TEXT_HEADER__DELETE)
                .setMethod(Request.Method.POST)
                .setUrlSpec(new RequestUrlSpec("domain/record/deletetextheader.action").setRootUrl(urlApi_v2)));

        // domain/record/deleterecords.action
        addApiCall(new Call<Method>()
                .setKey(Method.RECORD_MANAGEMENT__DELETE_RECORDS)
                .setMethod(Request.Method.POST)
                .setUrlSpec(new RequestUrlSpec("domain/record/deleterecords.action").setRootUrl(urlApi_v2)));

        // domain/record/enablerecords.action
        addApiCall(new Call<Method>()
                .setKey(Method.RECORD_MANAGEMENT__ENABLE_RECORDS)
                .setMethod(Request.Method.POST)
                .setUrlSpec(new RequestUrlSpec("domain/record/enablerecords.action").setRootUrl(urlApi_v2)));

        // domain/record/disablerecords.action
        addApiCall(new Call<Method>()
                .setKey(Method.RECORD_MANAGEMENT__DISABLE_RECORDS)
                .setMethod(Request.Method.POST)
                .setUrlSpec(new RequestUrlSpec("domain/record/disablerecords.action").setRootUrl(urlApi_v2)));

        // domain/record/orderrecords.action
        addApiCall(new Call<Method>()
                .setKey(Method.RECORD_MANAGEMENT__ORDER_RECORDS)
                .setMethod(Request.Method.POST)
                .setUrlSpec(new RequestUrlSpec("domain/record/orderrecords.action").setRootUrl(urlApi_v2)));

        // domain/record/storerecord.action
        addApiCall(new Call<Method>()
                .setKey(Method.RECORD_MANAGEMENT__STORE)
                .setMethod(Request.Method.POST)
                .setUrlSpec(new RequestUrlSpec("domain/record/storerecord.action").setRootUrl(urlApi_v2)));

        // domain/record/storentnaptrrecord.action
        addApiCall(new Call<Method>()
                .setKey(Method.RECORD_MANAGEMENT__STORE_NAPTR)
                .setMethod(Request.Method.POST)
                .setUrlSpec(new RequestUrlSpec("domain/record/storentnaptrrecord.action").setRootUrl(urlApi_v2)));

        // domain/storefolder.action
        addApiCall(new Call<Method>()
                .setKey(Method.FOLDERS__STORE)
                .setMethod(Request.Method.POST)
                .setUrlSpec(new RequestUrlSpec("domain/storefolder.action").setRootUrl(urlApi_v2)));

        // domain/renamefolder.action
        addApiCall(new Call<Method>()
                .setKey(Method.FOLDERS__RENAME)
                .setMethod(Request.Method.POST)
                .setUrlSpec(new RequestUrlSpec("domain/renamefolder.action").setRootUrl(urlApi_v2)));

        // domain/deletefolder.action
        addApiCall(new Call<Method>()
                .setKey(Method.FOLDERS__DELETE)
                .setMethod(Request.Method.POST)
                .setUrlSpec(new RequestUrlSpec("domain/deletefolder.action").setRootUrl(urlApi_v2)));

        // proxy_logging_settings_get
        addApiCall(new Call<Method>()
                .setKey(Method.PROXY_LOGGING_SETTINGS__GET)
                .setMethod(Request.Method.POST)
                .setUrlSpec(new RequestUrlSpec("settings/getproxyloggingsettings.action").setRootUrl(urlApi_v2)));

        // proxy_logging_settings_change
        addApiCall(new Call<Method>()
                .setKey(Method.PROXY_LOGGING_SETTINGS__CHANGE)
                .setMethod(Request.Method.POST)
                .setUrlSpec(new RequestUrlSpec("settings/changeproxyloggingsettings.action").setRootUrl(urlApi_v2)));

        // domain_settings_get_design_properties
        addApiCall(new Call<Method>()
                .setKey(Method.DESIGN_PROPERTIES__GET)
                .setMethod(Request.Method.POST)
                .setUrlSpec(new RequestUrlSpec("design/getdesignproperties.action").setRootUrl(urlApi_v2)));

        // domain_settings_change_colour_scheme
        addApiCall(new Call<Method>()
                .setKey(Method.DESIGN_COLOUR__CHANGE)
                .setMethod(Request.Method.POST)
                .setUrlSpec(new RequestUrlSpec("design/changecolours.action").setRootUrl(urlApi_v2)));

        // domain_settings_change_css_template
        addApiCall(new Call<Method>()
                .setKey(Method.DESIGN_CSS_STYLE__CHANGE)
                .setMethod(Request.Method.POST)
                .setUrlSpec(new RequestUrlSpec("design/changecsstemplate.action").setRootUrl(urlApi_v2)));

        // domain_settings_set_background_image
        addApiCall(new Call<Method>()
                .setKey(Method.DESIGN_BACKGROUND_IMAGE__SET)
                .setMethod(Request.Method.POST)
                .setUrlSpec(new RequestUrlSpec("design/setbackgroundimage.action").setRootUrl(urlApi_v2)));

        // domain_settings_set_header_background_image
        addApiCall(new Call<Method>()
                .setKey(Method.DESIGN_HEADER_BACKGROUND_IMAGE__SET)
                .setMethod(Request.Method.POST)
                .setUrlSpec(new RequestUrlSpec("design/setheaderbackground.action").setRootUrl(urlApi_v2)));

        // domain_settings_delete_background_image
        addApiCall(new Call<Method>()
                .setKey(Method.DESIGN_BACKGROUND_IMAGE__DELETE)
                .setMethod(Request.Method.POST)
                .setUrlSpec(new RequestUrlSpec("design/deletebackgroundimage.action").setRootUrl(urlApi_v2)));

        // Image upload calls removeHeader on Content-Type, so this call does not keep the
        // application/json default that defaultHeaders sets for POST.
        addApiCall(new Call<Method>()
                .setKey(Method.IMAGE__UPLOAD)
                .setMethod(Request.Method.POST)
                .setUrlSpec(new RequestUrlSpec("image/upload_image.action").setRootUrl(urlApi_v3))
                .removeHeader("Content-Type")
        );

        // The upload-status call replaces Content-Type with text/html instead of removing it; the
        // two avatar cached-image calls below do the same.
        addApiCall(new Call<Method>()
                .setKey(Method.IMAGE__GET_UPLOAD_STATUS)
                .setMethod(Request.Method.POST)
                .setUrlSpec(new RequestUrlSpec("image/getuploadstatus.action").setRootUrl(urlApi_v3))
                .replaceHeader("Content-Type", "text/html")
        );

        // image_cached_get
        addApiCall(new Call<Method>()
                .setKey(Method.AVATAR__CACHED_IMAGE)
                .setMethod(Request.Method.POST)
                .setUrlSpec(new RequestUrlSpec("image/cached_image.action").setRootUrl(urlApi_v3))
                .replaceHeader("Content-Type", "text/html")
        );

        // Same path as CACHED_IMAGE__STORE below; this key differs only by its text/html
        // Content-Type.
        addApiCall(new Call<Method>()
                .setKey(Method.AVATAR__STORE_CACHED_IMAGE)
                .setMethod(Request.Method.POST)
                .setUrlSpec(new RequestUrlSpec("image/storecachedimage.action").setRootUrl(urlApi_v3))
                .replaceHeader("Content-Type", "text/html")
        );

        // image_cached_store
        addApiCall(new Call<Method>()
                .setKey(Method.CACHED_IMAGE__STORE)
                .setMethod(Request.Method.POST)
                .setUrlSpec(new RequestUrlSpec("image/storecachedimage.action").setRootUrl(urlApi_v3)));

        // AVATAR__STORE is the last registration and, like CACHED_IMAGE__STORE, keeps the default
        // JSON Content-Type for POST.
        addApiCall(new Call<Method>()
                .setKey(Method.AVATAR__STORE)
                .setMethod(Request.Method.POST)
                .setUrlSpec(new RequestUrlSpec("avatar/store.action").setRootUrl(urlApi_v3)));
    }
}
