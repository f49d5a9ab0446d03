/*
 * Sends purchase and domain requests to the remote API and routes each reply back to the caller's
 * ResponseListener. Every request method passes a content builder and a parser to
 * RestCallBuilder.buildAndSend, stores the listener in a shared static map under the returned key,
 * then calls onLoading. The single instance is also passed as the JsonListener, so
 * onJsonOpSuccessful and onJsonOpFailure receive the finished RestCall. They look the listener up
 * by the request id, remove it, and report either the parser or the error code. retryRequest
 * resends a call and registers its listener again under the new key.
 */
package com.renterio.telnames.purchase;

import com.renterio.telnames.TelnamesApp;
import com.renterio.telnames.http.JsonListener;
import com.renterio.telnames.http.experimental.api.PurchaseApi.Method;
import com.renterio.telnames.http.experimental.builder.content.EmptyContentBuilder;
import com.renterio.telnames.http.experimental.builder.content.purchase.AssignDomainContentBuilder;
import com.renterio.telnames.http.experimental.builder.content.purchase.CreateAccountContentBuilder;
import com.renterio.telnames.http.experimental.builder.content.purchase.GetDomainContactInfoContentBuilder;
import com.renterio.telnames.http.experimental.builder.content.purchase.PreRegisterContentBuilder;
import com.renterio.telnames.http.experimental.builder.content.purchase.UpdateRegistrantContentBuilder;
import com.renterio.telnames.http.experimental.core.Request;
import com.renterio.telnames.http.experimental.core.RestCall;
import com.renterio.telnames.http.experimental.parser.JsonResponseParser;
import com.renterio.telnames.http.experimental.parser.purchase.AssignDomainParser;
import com.renterio.telnames.http.experimental.parser.purchase.CheckDomainParser;
import com.renterio.telnames.http.experimental.parser.purchase.DomainContactInfoParser;
import com.renterio.telnames.http.experimental.parser.purchase.GetPreRegisteredDomainParser;
import com.renterio.telnames.http.experimental.parser.purchase.PurchaseBaseParser;
import com.renterio.telnames.lib.ResponseListener;
import com.renterio.telnames.model.DomainContactInfo;
import com.renterio.telnames.ui.RestCallBuilder;
import com.renterio.telnames.utils.AppLog;

import java.util.HashMap;

public class PurchaseRequestManager implements JsonListener<Method> {
	// pending requests, keyed by request id
	private static HashMap<String, ResponseListener> mListenerMap = new HashMap<String, ResponseListener>();

    private static PurchaseRequestManager mInstance = null;

    /**
     * Lazily creates the one instance, and is synchronized so concurrent first calls cannot create
     * two. With the private constructor and the throwing clone, this keeps every request's
     * callbacks going to the same object.
     */
    public static synchronized PurchaseRequestManager getInstance(){
        if(null == mInstance){
            mInstance = new PurchaseRequestManager();
        }
        return mInstance;
    }

    public Object clone()
            throws CloneNotSupportedException
    {
        throw new CloneNotSupportedException("Cloning not supported for singleton");
    }

    private PurchaseRequestManager(){

    }

	/**
	 * Checks the availability of the given domain.
	 * 
	 * @param listener
	 * @param domain
	 */
	public void checkDomain(ResponseListener listener, String domain) {
		// The callbacks look the listener up by the request's id, so this key has to be that id
		// for the listener to be found. It is stored only after buildAndSend returns, so a
		// callback arriving before this put would find no listener.
		String rcKey = RestCallBuilder.buildAndSend(Method.CHECK_DOMAIN,
				new EmptyContentBuilder(), new CheckDomainParser(), listener,
				PurchaseRequestManager.getInstance(), listener, domain,
				"YOUR_APP_ID");
		mListenerMap.put(rcKey, listener);

		listener.onLoading();
	}

	/**
	 * @param listener
	 * @param authcode
	 */
	public void getPreRegisteredDomain(ResponseListener listener, String authcode) {
		String rcKey = RestCallBuilder.buildAndSend(Method.GET_PRE_REGISTERED_DOMAIN,
				new EmptyContentBuilder(), new GetPreRegisteredDomainParser(),
				listener, PurchaseRequestManager.getInstance(), listener, authcode,
				"YOUR_APP_ID");
		mListenerMap.put(rcKey, listener);

		listener.onLoading();
	}

	/**
	 * @param listener
	 * @param domain
	 * @param data
	 * @param signature
	 * @param devPayload
	 */
	public void preRegisterDomain(ResponseListener listener, String domain, String data,
			String signature, String devPayload) {
		// Here the domain travels in the body built by PreRegisterContentBuilder rather than as a
		// trailing argument. The reply goes to the generic PurchaseBaseParser, which
		// onJsonOpSuccessful forwards without a cast.
		String rcKey = RestCallBuilder.buildAndSend(Method.PRE_REGISTER_DOMAIN,
				new PreRegisterContentBuilder(domain, 1, devPayload, data, signature),
				new PurchaseBaseParser(), listener, PurchaseRequestManager.getInstance(), listener);
		mListenerMap.put(rcKey, listener);

		listener.onLoading();
	}
	
	/**
	 * 
	 * @param listener
	 * @param accountName
	 * @param password
	 * @param email
	 */
	public void createAccount(ResponseListener listener, String accountName,
			String password, String email
	) {
		String rcKey = RestCallBuilder.buildAndSend(Method.CREATE_ACCOUNT_WITH_HOSTING,
				new CreateAccountContentBuilder(accountName, password, email),
				new PurchaseBaseParser(), listener, PurchaseRequestManager.getInstance(), listener);
		mListenerMap.put(rcKey, listener);

		listener.onLoading();
	}

	/**
	 * Assigns the domain to the account, with the registrant contact details.
	 * 
	 * @param listener
	 * @param accountName
	 * @param password
	 * @param domainName
	 * @param authcode
	 */
	public void assignAccount(ResponseListener listener, String accountName,
			String password, String domainName, String authcode, String regName,
			String regOrg, String regStreet, String regStreet2,
			String regStreet3, String regCity, String regState, String regPostCode,
			String regCountryCode, String regEmail, String regPhone,
			String regFax, String whoisType, String whoisPublish) {
		// The registrant fields are all Strings, so swapping two of them still compiles. Keep
		// their order matched to the AssignDomainContentBuilder constructor.
		String rcKey = RestCallBuilder.buildAndSend(Method.ASSIGN_DOMAIN_WITH_HOSTING,
				new AssignDomainContentBuilder(accountName, password, domainName, authcode,
						regName, regOrg, regStreet, regStreet2, regStreet3, regCity, regState, regPostCode,
						regCountryCode, regEmail, regPhone, regFax, whoisType, whoisPublish),
				new AssignDomainParser(), listener, PurchaseRequestManager.getInstance(), listener);
		mListenerMap.put(rcKey, listener);

		listener.onLoading();
	}

	/**
	 * Requests the contact information of the given domain.
	 * 
	 * @param listener
	 * @param accountId
	 * @param password
	 * @param domain
	 */
	public void getDomainContactInfo(ResponseListener listener, String accountId,
			String password, String domain) {
		String rcKey = RestCallBuilder.buildAndSend(Method.GET_DOMAIN_CONTACT_INFO,
				new GetDomainContactInfoContentBuilder(accountId, password, domain), new DomainContactInfoParser(),
				listener, PurchaseRequestManager.getInstance(), listener);
		mListenerMap.put(rcKey, listener);

		listener.onLoading();
	}

	/**
	 * @param listener
	 * @param accountId
	 * @param password
	 * @param domain
	 * @param contactInfo
	 */
	public void updateRegistrant(ResponseListener listener, String accountId,
			String password, String domain, DomainContactInfo contactInfo) {
		// This uses the same parser as getDomainContactInfo, and onJsonOpSuccessful casts to that
		// type for UPDATE_REGISTRANT.
		String rcKey = RestCallBuilder.buildAndSend(Method.UPDATE_REGISTRANT,
				new UpdateRegistrantContentBuilder(accountId, password, domain,
						contactInfo), new DomainContactInfoParser(),
				listener, PurchaseRequestManager.getInstance(), listener);
		mListenerMap.put(rcKey, listener);

		listener.onLoading();
	}

	@Override
	public void onJsonOpFailure(int errorCode, RestCall<Method> restCall) {
		if (TelnamesApp.DEBUG_MODE_BILLING)
			AppLog.d("onJsonOpFailure");

		// Failures carry no parsed body, so the listener gets a fresh empty Object as the response
		// along with the error code.
		Object response = new Object();
		Request request = restCall.getRequest();
		String uid = request.getRequestId();

		// Removing the listener means a later callback for the same id finds nothing. Ids that
		// were never registered, or were already answered, are ignored.
		if (mListenerMap.containsKey(uid)) {
			ResponseListener listener = mListenerMap.remove(uid);
			if (listener != null) {
				listener.onFailure(errorCode, response, restCall);
			}
		}
	}

	@Override
	public void onJsonOpSuccessful(RestCall<Method> restCall) {
		if (TelnamesApp.DEBUG_MODE_BILLING)
			AppLog.d("onJsonOpSuccessful");

		Request request = restCall.getRequest();
		JsonResponseParser parser = restCall.getParser();
		String uid = request.getRequestId();
		// The listener is removed before dispatch, so it is dropped even for a method the switch
		// does not list. An unknown id yields null, which sendSuccessMessage skips.
		ResponseListener listener = mListenerMap.remove(uid);

		// Each case only logs and forwards the parser as the response. The casts rely on the
		// parser type chosen by the matching send method, and would throw ClassCastException if
		// the two were changed apart.
		switch (restCall.getRemoteMethod()) {
		case CHECK_DOMAIN:
			if (TelnamesApp.DEBUG_MODE_BILLING)
				AppLog.d("checkDomain operation succeed");
			CheckDomainParser checkDomain = (CheckDomainParser) parser;
			sendSuccessMessage(listener, checkDomain);
			break;
		case PRE_REGISTER_DOMAIN:
			if (TelnamesApp.DEBUG_MODE_BILLING)
				AppLog.d("preRegisterAccount operation succeed");
			sendSuccessMessage(listener, parser);
			break;
		case CREATE_ACCOUNT_WITH_HOSTING:
			if (TelnamesApp.DEBUG_MODE_BILLING)
				AppLog.d("createAccount operation succeed");
			sendSuccessMessage(listener, parser);
			break;
		case ASSIGN_DOMAIN_WITH_HOSTING:
			if (TelnamesApp.DEBUG_MODE_BILLING)
				AppLog.d("assignDomain operation succeed");
			sendSuccessMessage(listener, parser);
			break;
		case GET_PRE_REGISTERED_DOMAIN:
			if (TelnamesApp.DEBUG_MODE_BILLING)
				AppLog.d("getPreRegisterAccount operation succeed");
			GetPreRegisteredDomainParser preReg = (GetPreRegisteredDomainParser) parser;
			sendSuccessMessage(listener, preReg);
			break;
		case GET_DOMAIN_CONTACT_INFO:
			if (TelnamesApp.DEBUG_MODE_BILLING)
				AppLog.d("GET_DOMAIN_CONTACT_INFO operation succeed");
			DomainContactInfoParser domainContactInfo = (DomainContactInfoParser) parser;
			sendSuccessMessage(listener, domainContactInfo);
			break;	
		case UPDATE_REGISTRANT:
			if (TelnamesApp.DEBUG_MODE_BILLING)
				AppLog.d("UPDATE_REGISTRANT operation succeed");
			domainContactInfo = (DomainContactInfoParser) parser;
			sendSuccessMessage(listener, domainContactInfo);
			break;
		}
	}

	private void sendSuccessMessage(ResponseListener listener, Object response) {
		if (listener != null) {
			listener.onSuccess(response);
		}
	}

	public void retryRequest(RestCall restCall) {
		// resend yields a new key, so the listener is registered again under it. A call without a
		// listener is still resent, but no one is told the result.
		String uid = RestCallBuilder.resend(restCall);
		if (restCall.getListener() != null) {
			mListenerMap.put(uid, restCall.getListener());
			restCall.getListener().onLoading();
		}
	}

}
