/*
 * Turns each hosting operation into a RestCall sent through RestCallBuilder with this object as
 * the JSON listener. Each call carries a Method, a RecordContentBuilder whose Fields lambda adds
 * the operation's body fields, and a RecordParser for the Kind of model the answer holds. The
 * caller's listener gets onLoading once the send has started, then one onSuccess or onFailure from
 * the two callbacks at the end. Several getters share one server call: the address, profile and
 * more-information screens all read KEYWORD_MANAGEMENT__GET and pick their part afterwards.
 */
package com.renterio.telnames.datastore;

import com.renterio.telnames.datastore.RecordParser.Kind;
import com.renterio.telnames.http.JsonListener;
import com.renterio.telnames.http.experimental.api.TelnamesApi.Method;
import com.renterio.telnames.http.experimental.builder.content.LoginContentBuilder;
import com.renterio.telnames.http.experimental.core.RestCall;
import com.renterio.telnames.http.experimental.parser.DomainImageParser;
import com.renterio.telnames.http.experimental.parser.JsonResponseParser;
import com.renterio.telnames.http.experimental.parser.LoginParser;
import com.renterio.telnames.http.experimental.parser.RenterioBaseParser;
import com.renterio.telnames.lib.ResponseListener;
import com.renterio.telnames.model.BusinessAddress;
import com.renterio.telnames.model.BusinessProfile;
import com.renterio.telnames.model.DomainDescription;
import com.renterio.telnames.model.DomainImage;
import com.renterio.telnames.model.DomainVideo;
import com.renterio.telnames.model.KeywordField;
import com.renterio.telnames.model.MoreInformation;
import com.renterio.telnames.model.RenterioLocation;
import com.renterio.telnames.model.TelnamesOffer;
import com.renterio.telnames.model.TelnamesPayment;
import com.renterio.telnames.ui.RestCallBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.Map;

/**
 * Singleton that sends the hosting API calls of the current domain and reports each answer to the
 * ResponseListener given with the call: onSuccess with the model the call reads (see
 * RecordParser), or onFailure with the server's message when the server refused, else a plain
 * Object.
 */
public class DataStore implements JsonListener<Method> {

	private static DataStore mInstance = null;

	/**
	 * The instance is created lazily under the class lock, and the private constructor leaves this
	 * as the only way to get one.
	 */
	public static synchronized DataStore getInstance() {
		if (null == mInstance) {
			mInstance = new DataStore();
		}
		return mInstance;
	}

	private DataStore() {
	}

	private void send(ResponseListener aListener, Method aMethod, Kind aKind, RecordContentBuilder.Fields aFields) {
		RestCallBuilder.buildAndSend(aMethod, new RecordContentBuilder(aFields), new RecordParser(aKind), aListener,
				this, aListener);
		// onLoading comes only after buildAndSend returns, so if the send throws, the listener
		// never hears onLoading.
		aListener.onLoading();
	}

	private void send(ResponseListener aListener, Method aMethod, Kind aKind) {
		// The identity Fields adds no body fields of its own.
		send(aListener, aMethod, aKind, aOutput -> aOutput);
	}

	/** The record ids as the "apiIds" array of a body. */
	private static RecordContentBuilder.Fields apiIds(Integer... aApiIds) {
		// For example, apiIds(3, 7) adds "apiIds": [3,7], and a single id still becomes a
		// one-element array.
		return aOutput -> aOutput.put("apiIds", new JSONArray(Arrays.asList(aApiIds)));
	}

	public void loginRequest(ResponseListener aListener, String aUsername, String aPassword) {
		// Login skips send and uses its own content builder and LoginParser. Its onSuccess
		// therefore receives the LoginParser itself, as onJsonOpSuccessful shows.
		RestCallBuilder.buildAndSend(Method.LOGIN__LOGIN, new LoginContentBuilder(aUsername, aPassword),
				new LoginParser(), aListener, this, aListener);
		aListener.onLoading();
	}

	/** The logged-in account's domains. */
	public void getDomainList(ResponseListener aListener) {
		send(aListener, Method.FOLDERS__GET_SUB_FOLDER_LIST, Kind.STRING);
	}

	public void getActiveProfile(ResponseListener aListener) {
		send(aListener, Method.PROFILES__LIST_PROFILES, Kind.PROFILE);
	}

	/** aUpdating (the title was just edited) needs nothing here: every call reads the server. */
	public void getDomainDisplayName(ResponseListener aListener, boolean aUpdating) {
		send(aListener, Method.FOLDERS__GET_DISPLAY_STRING, Kind.STRING);
	}

	public void setDomainDisplayName(ResponseListener aListener, String aTitle) {
		send(aListener, Method.FOLDERS__SET_DISPLAY_STRING, Kind.STRING, aOutput -> aOutput.put("title", aTitle));
	}

	public void getDomainDescription(ResponseListener aListener) {
		send(aListener, Method.TEXT_HEADER__GET, Kind.DESCRIPTION);
	}

	public void setDomainDescription(ResponseListener aListener, DomainDescription aDescription) {
		send(aListener, Method.TEXT_HEADER__STORE, Kind.DESCRIPTION, aOutput -> aDescription.toJson(aOutput));
	}

	public void deleteDomainDescription(ResponseListener aListener, DomainDescription aDescription) {
		// This delete sends a single apiId field, while the image, offer, video and payment
		// deletes send an apiIds array.
		send(aListener, Method.TEXT_HEADER__DELETE, Kind.DONE, aOutput -> aOutput.put("apiId", aDescription.getApiId()));
	}

	/** All keywords of the domain; BusinessAddressHelper picks the address. */
	public void getBusinessAddress(ResponseListener aListener, boolean aUpdating) {
		send(aListener, Method.KEYWORD_MANAGEMENT__GET, Kind.KEYWORD);
	}

	/** All keywords of the domain; BusinessProfileHelper picks the profile. */
	public void getBusinessProfile(ResponseListener aListener, boolean aUpdating) {
		send(aListener, Method.KEYWORD_MANAGEMENT__GET, Kind.KEYWORD);
	}

	/** All keywords of the domain; MoreInformationHelper picks the entries. */
	public void getMoreInformation(ResponseListener aListener, boolean aUpdating) {
		send(aListener, Method.KEYWORD_MANAGEMENT__GET, Kind.KEYWORD);
	}

	/** Sets every address field; an empty one is removed on the server. */
	public void storeBusinessAddress(ResponseListener aListener, BusinessAddress aAddress) {
		storeKeywordValues(aListener, KeywordField.ADDRESS_FIELDS, aAddress.values);
	}

	/** Sets every profile section; an empty one is removed on the server. */
	public void storeBusinessProfile(ResponseListener aListener, BusinessProfile aProfile) {
		storeKeywordValues(aListener, KeywordField.PROFILE_FIELDS, aProfile.values);
	}

	private void storeKeywordValues(ResponseListener aListener, KeywordField[] aFields, Map<KeywordField, String> aValues) {
		send(aListener, Method.KEYWORD_MANAGEMENT__ADD, Kind.KEYWORD, aOutput -> {
			JSONArray keywords = new JSONArray();
			for (KeywordField field : aFields) {
				// A missing or null value is sent as "", so every field in aFields is in the body.
				// Each field is named by its enum constant's name.
				String value = aValues.get(field);
				keywords.put(new JSONObject().put("field", field.name()).put("value", value == null ? "" : value));
			}
			return aOutput.put("keywords", keywords);
		});
	}

	/** Adds the entry when it has no api id yet, else changes it. */
	public void storeMoreInformation(ResponseListener aListener, MoreInformation aInfo) {
		// An api id of 0 or below counts as new. EDIT sends the entry's fields at the top level of
		// the body, while ADD wraps the same object in a one-element keywords array.
		if (aInfo.getApiId() > 0) {
			send(aListener, Method.KEYWORD_MANAGEMENT__EDIT, Kind.KEYWORD, aOutput -> moreInformation(aOutput, aInfo));
		} else {
			send(aListener, Method.KEYWORD_MANAGEMENT__ADD, Kind.KEYWORD, aOutput -> aOutput.put("keywords",
					new JSONArray().put(moreInformation(new JSONObject(), aInfo))));
		}
	}

	private static JSONObject moreInformation(JSONObject aOutput, MoreInformation aInfo) throws JSONException {
		// apiId is sent on add as well, so a new entry carries its 0 or negative id.
		return aOutput.put("apiId", aInfo.getApiId()).put("field", KeywordField.MORE_INFORMATION.name())
				.put("value", aInfo.getInformation()).put("title", aInfo.getTitle());
	}

	public void deleteMoreInformation(ResponseListener aListener, MoreInformation aInfo) {
		send(aListener, Method.KEYWORD_MANAGEMENT__DELETE, Kind.KEYWORD, apiIds(aInfo.getApiId()));
	}

	public void getContactList(ResponseListener aListener) {
		send(aListener, Method.RECORD_MANAGEMENT__GET_LIST, Kind.CONTACT);
	}

	public void toggleEnableContact(ResponseListener aListener, int aApiId, boolean aEnable) {
		// Each call enables or disables one record, and the answer is parsed as the contact list.
		send(aListener, aEnable ? Method.RECORD_MANAGEMENT__ENABLE_RECORDS : Method.RECORD_MANAGEMENT__DISABLE_RECORDS,
				Kind.CONTACT, apiIds(aApiId));
	}

	public void orderContacts(ResponseListener aListener, Integer[] aApiIds) {
		send(aListener, Method.RECORD_MANAGEMENT__ORDER_RECORDS, Kind.CONTACT, apiIds(aApiIds));
	}

	public void getDomainImages(ResponseListener aListener) {
		send(aListener, Method.IMAGE_GALLERY__GET, Kind.IMAGE);
	}

	/** Stores the image advert; the listener gets the DomainImageParser. */
	public void storeDomainAdvert(ResponseListener aListener, DomainImage aImage) {
		// Follows the same sequence as send but uses DomainImageParser, which is not a
		// RecordParser, so onJsonOpSuccessful passes the parser through whole.
		RestCallBuilder.buildAndSend(Method.IMAGE_GALLERY__STORE,
				new RecordContentBuilder(aOutput -> aImage.toJson(aOutput, true)), new DomainImageParser(), aListener,
				this, aListener);
		aListener.onLoading();
	}

	/** Stores a gallery image. */
	public void storeDomainImage(ResponseListener aListener, DomainImage aImage) {
		send(aListener, Method.IMAGE_GALLERY__STORE, Kind.IMAGE, aOutput -> aImage.toJson(aOutput, false));
	}

	public void removeDomainImage(ResponseListener aListener, DomainImage aImage) {
		send(aListener, Method.IMAGE_GALLERY__DELETE, Kind.DONE, apiIds(aImage.getApiId()));
	}

	public void orderDomainImages(ResponseListener aListener, Integer[] aApiIds) {
		// Sends the ids in the wanted order, and the answer is parsed as Kind.IMAGE, as with the
		// gallery read.
		send(aListener, Method.IMAGE_GALLERY__ORDER, Kind.IMAGE, apiIds(aApiIds));
	}

	public void getTelnamesOffer(ResponseListener aListener) {
		send(aListener, Method.OFFER_MANAGEMENT__GET, Kind.OFFER);
	}

	public void storeTelnamesOffer(ResponseListener aListener, TelnamesOffer aOffer) {
		send(aListener, Method.OFFER_MANAGEMENT__STORE, Kind.OFFER, aOutput -> aOffer.toJson(aOutput));
	}

	public void deleteTelnamesOffer(ResponseListener aListener, TelnamesOffer aOffer) {
		send(aListener, Method.OFFER_MANAGEMENT__DELETE, Kind.DONE, apiIds(aOffer.getApiId()));
	}

	public void getDomainVideo(ResponseListener aListener) {
		send(aListener, Method.DOMAIN_VIDEO__GET, Kind.VIDEO);
	}

	public void storeDomainVideo(ResponseListener aListener, DomainVideo aVideo) {
		send(aListener, Method.DOMAIN_VIDEO__STORE, Kind.VIDEO, aOutput -> aVideo.toJson(aOutput));
	}

	public void deleteDomainVideo(ResponseListener aListener, DomainVideo aVideo) {
		send(aListener, Method.DOMAIN_VIDEO__DELETE, Kind.DONE, apiIds(aVideo.getApiId()));
	}

	public void getTelnamesPayments(ResponseListener aListener) {
		send(aListener, Method.PAYMENTS__GET, Kind.PAYMENT);
	}

	public void storeTelnamesPayment(ResponseListener aListener, TelnamesPayment aPayment) {
		send(aListener, Method.PAYMENTS__STORE, Kind.PAYMENT, aOutput -> aPayment.toJson(aOutput));
	}

	public void deleteTelnamesPayment(ResponseListener aListener, TelnamesPayment aPayment) {
		send(aListener, Method.PAYMENTS__DELETE, Kind.DONE, apiIds(aPayment.getApiId()));
	}

	public void saveOrderTelnamesPayments(ResponseListener aListener, Integer[] aApiIds) {
		// Sends the ids in the wanted order, and the answer is parsed as Kind.PAYMENT, as with the
		// payments read.
		send(aListener, Method.PAYMENTS__ORDER, Kind.PAYMENT, apiIds(aApiIds));
	}

	public void getLocation(ResponseListener aListener) {
		send(aListener, Method.LOCATION_MANAGEMENT__GET, Kind.LOCATION);
	}

	public void saveLocation(ResponseListener aListener, RenterioLocation aLocation) {
		send(aListener, Method.LOCATION_MANAGEMENT__STORE, Kind.LOCATION, aOutput -> aLocation.toJson(aOutput));
	}

	public void deleteLocation(ResponseListener aListener, RenterioLocation aLocation) {
		send(aListener, Method.LOCATION_MANAGEMENT__DELETE, Kind.DONE, aOutput -> aOutput.put("apiId", aLocation.getApiId()));
	}

	/** Makes the uploaded image at aImageUrl the domain's logo; the listener gets the logo's URL. */
	public void storeLogo(ResponseListener aListener, String aImageUrl) {
		send(aListener, Method.AVATAR__STORE, Kind.STRING, aOutput -> aOutput.put("imageUrl", aImageUrl));
	}

	public void getProxyLoggingSettings(ResponseListener aListener) {
		send(aListener, Method.PROXY_LOGGING_SETTINGS__GET, Kind.STRING);
	}

	public void changeProxyLoggingSettings(ResponseListener aListener, String aDomain, String aAnalyticsId) {
		send(aListener, Method.PROXY_LOGGING_SETTINGS__CHANGE, Kind.STRING,
				aOutput -> aOutput.put("domain", aDomain).put("analyticsId", aAnalyticsId));
	}

	public void getDesignProperties(ResponseListener aListener) {
		send(aListener, Method.DESIGN_PROPERTIES__GET, Kind.DESIGN);
	}

	/** aColourType is DesignProperties.COLOUR_ICON or COLOUR_BACKGROUND. */
	public void changeDesignColour(ResponseListener aListener, int aColourType, int aColour) {
		send(aListener, Method.DESIGN_COLOUR__CHANGE, Kind.DESIGN,
				aOutput -> aOutput.put("colourType", aColourType).put("colour", aColour));
	}

	public void setDesignBackgroundImage(ResponseListener aListener, String aImageUrl) {
		send(aListener, Method.DESIGN_BACKGROUND_IMAGE__SET, Kind.DESIGN, aOutput -> aOutput.put("imageUrl", aImageUrl));
	}

	public void deleteDesignBackgroundImage(ResponseListener aListener) {
		send(aListener, Method.DESIGN_BACKGROUND_IMAGE__DELETE, Kind.DESIGN);
	}

	/**
	 * Sends the call again; its answer goes where the first one's would have.
	 */
	public void retryRequest(RestCall restCall) {
		// The same RestCall object is sent again, so its parser and listener are reused. onLoading
		// is skipped when the call has no listener.
		RestCallBuilder.resend(restCall);
		if (restCall.getListener() != null) {
			restCall.getListener().onLoading();
		}
	}

	@Override
	public void onJsonOpSuccessful(RestCall<Method> restCall) {
		JsonResponseParser parser = restCall.getParser();
		if (restCall.getListener() != null) {
			// A RecordParser is unwrapped to its result. Any other parser, such as the login or
			// advert image parser, is passed whole, so a listener must expect the type its call
			// uses.
			restCall.getListener().onSuccess(parser instanceof RecordParser ? ((RecordParser) parser).getResult() : parser);
		}
	}

	/**
	 * Status 0 (or below) means the server answered and refused: the listener gets its message. Otherwise
	 * the call did not get through and the listener gets a plain Object.
	 */
	@Override
	public void onJsonOpFailure(int statusCode, RestCall<Method> restCall) {
		// The error starts as a fresh Object. For example, statusCode 404 leaves that Object even
		// when the parser holds a message, and so does a status of 0 with a parser that is not a
		// RenterioBaseParser.
		Object error = new Object();
		if (statusCode <= 0 && restCall.getParser() instanceof RenterioBaseParser) {
			error = ((RenterioBaseParser) restCall.getParser()).getMessage();
		}
		// A call without a listener fails without any report.
		if (restCall.getListener() != null) {
			restCall.getListener().onFailure(statusCode, error, restCall);
		}
	}
}
