/*
 * Builds the JSON body for a pre-registration request from a domain name, a term and a client
 * token. It can optionally carry a store receipt made of signed data and its signature. The short
 * constructor leaves both receipt fields null.
 */
package com.renterio.telnames.http.experimental.builder.content.purchase;

import com.renterio.telnames.http.experimental.builder.content.JsonRequestContentBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class PreRegisterContentBuilder extends JsonRequestContentBuilder {
	
	private final String REQUEST_SOURCE = "Android";
	
	private final String mDomainName;
	private final String mClientToken;
	private final int mTerm;
	private String mSignedData;
	private String mSignature;
	
	public PreRegisterContentBuilder(String domainName, int term, String clientToken) {
		mDomainName = domainName;
		mClientToken = clientToken;
		mTerm = term;
	}
	
	public PreRegisterContentBuilder(String domainName, int term, String clientToken, String signedData, String signature) {
		mDomainName = domainName;
		mClientToken = clientToken;
		mTerm = term;
		mSignedData = signedData;
		mSignature = signature;
	}

	/**
	 * The storeReceipt entry is always written, even when it is empty. Each receipt field is added
	 * only if it is non-null, so the short constructor yields storeReceipt {}. The term is written
	 * as a JSON number.
	 */
	@Override
	protected JSONObject buildJson(JSONObject output) throws JSONException {
		JSONObject store_receipt = new JSONObject();
		if(mSignedData != null) {
			store_receipt.put("data", mSignedData);
		}
		if(mSignature != null) {
			store_receipt.put("signature", mSignature);
		}
		
		output.put("domainName", mDomainName);
		output.put("clientToken", mClientToken);
		output.put("requestSource", REQUEST_SOURCE);
		output.put("storeReceipt", store_receipt);
		output.put("term", mTerm);
		output.put("app_key", "YOUR_APP_KEY");
		return output;
	}

}
