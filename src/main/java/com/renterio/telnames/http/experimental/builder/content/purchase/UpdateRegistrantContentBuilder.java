/*
 * Builds the JSON body for changing a domain's registrant contact. The credentials and domain name
 * come from the arguments, and every registrant field is copied out of a DomainContactInfo at
 * construction. buildJson then writes those values plus app_key into the object it is given and
 * returns it.
 */
package com.renterio.telnames.http.experimental.builder.content.purchase;

import com.renterio.telnames.http.experimental.builder.content.JsonRequestContentBuilder;
import com.renterio.telnames.model.DomainContactInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateRegistrantContentBuilder extends JsonRequestContentBuilder {
	
	public final String WHOIS_TYPE_LEGAL = "Legal";
	public final String WHOIS_TYPE_NATURAL = "Natural";
	public final String WHOIS_PUBLISH_Y = "Y";
	public final String WHOIS_PUBLISH_N = "N";
	
	private final String mUsername;
	private final String mPassword;
	private final String mDomainName;
	
	private final String mRegName;
	private final String mRegOrg;
	private final String mRegStreet;
	private final String mRegStreet2;
	private final String mRegStreet3;
	private final String mRegCity;
	private final String mRegState;
	private final String mRegPostCode;
	private final String mRegCountryCode;
	private final String mRegEmail;
	private final String mRegPhone;
	private final String mRegFax;
	
	/**
	 * contact_info must be non-null, since its getters are called right away. The values are read
	 * once here, so reassigning that object's fields later does not reach the request.
	 */
	public UpdateRegistrantContentBuilder(
						String username, 
						String password, 
						String domainName, 
						DomainContactInfo contact_info) {
		
		mUsername = username;
		mPassword = password;
		mDomainName = domainName;
		
		mRegName = contact_info.getName();
		mRegOrg = contact_info.getOrganization();
		mRegStreet = contact_info.getStreet1();
		mRegStreet2 = contact_info.getStreet2();
		mRegStreet3 = contact_info.getStreet3();
		mRegCity = contact_info.getCity();
		mRegState = contact_info.getState();
		mRegPostCode = contact_info.getPostCode();
		mRegCountryCode = contact_info.getCountryCode();
		mRegEmail = contact_info.getEmail();
		mRegPhone = contact_info.getPhone();
		mRegFax = contact_info.getFax();
	}

	/**
	 * form must be non-null. The keys match the assign builder's reg* names, and org.json omits
	 * any key whose value is null, such as an absent regStreet3. No whoisType or whoisPublish
	 * entry is written here.
	 */
	@Override
	protected JSONObject buildJson(JSONObject form) throws JSONException {
		form.put("userName", mUsername);
		form.put("password", mPassword);
		
		form.put("domainName", mDomainName);
		form.put("regName", mRegName);
		form.put("regOrg", mRegOrg);
		form.put("regStreet", mRegStreet);
		form.put("regStreet2", mRegStreet2);
		form.put("regStreet3", mRegStreet3);
		form.put("regCity", mRegCity);
		form.put("regState", mRegState);
		form.put("regPostCode", mRegPostCode);
		form.put("regCountryCode", mRegCountryCode);
		form.put("regEmail", mRegEmail);
		form.put("regPhone", mRegPhone);
		form.put("regFax", mRegFax);
		form.put("app_key", "YOUR_APP_KEY");
		return form;
	}

}
