/*
 * Builds a DomainContactInfo record from a contact-info response once PurchaseBaseParser has
 * checked its response_status. parse runs the base check, stores the object and calls
 * getParsedDomainContactInfoData. That method replaces mContactInfo with a new record on every
 * call and, only for a successful response, copies up to fifteen string fields into it. A failed
 * status therefore yields an empty record rather than null. The record stays null only if neither
 * parse nor setDomainContactInfo has run. Messages are a separate array that callers set and read.
 */
package com.renterio.telnames.http.experimental.parser.purchase;

import android.text.TextUtils;

import com.renterio.telnames.http.experimental.parser.ParserException;
import com.renterio.telnames.model.DomainContactInfo;
import com.renterio.telnames.utils.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class DomainContactInfoParser extends PurchaseBaseParser
{
    /**
     * Kept apart from PurchaseBaseParser's private mJsonObject, and the field reads below use this
     * copy.
     */
    private JSONObject mJsonObject;
    private String[] mMessages = null;

    /**
     * Null until getParsedDomainContactInfoData or setDomainContactInfo runs. If a read throws
     * midway through a parse, it holds the fields copied so far.
     */
    private DomainContactInfo mContactInfo;

    public DomainContactInfoParser()
    {

    }

    /**
     * Stores the object without the response_status check that parse performs.
     */
    public DomainContactInfoParser(JSONObject res)
    {
        mJsonObject = res;
    }

    @Override
    public void parse(JSONObject json) throws JSONException, ParserException
    {
        // Must precede the field reads, since it sets the status that the success test below
        // reports for this response.
        super.parse(json);

        mJsonObject = json;
        getParsedDomainContactInfoData();

    }

    public boolean getParsedDomainContactInfoData()
    {
        boolean result = false;

        try
        {
        	// A fresh record on each call, so fields from an earlier response never carry over
        	// into this one.
        	mContactInfo = new DomainContactInfo();

        	// Each field is copied only when its key is present. Absent or null keys leave that field of
        	// DomainContactInfo at its default.
        	if (isSuccessful())
            {
	            if (mJsonObject.has("registrantRoid") && !mJsonObject.isNull("registrantRoid"))
	            {
	                String registrantRoid = mJsonObject.getString("registrantRoid");
	                mContactInfo.setRegistrantRoid(registrantRoid);
	            }	            
	            if (mJsonObject.has("status") && !mJsonObject.isNull("status"))
	            {
	                String status = mJsonObject.getString("status");
	                mContactInfo.setStatus(status);
	            }	            
	            if (mJsonObject.has("name") && !mJsonObject.isNull("name"))
	            {
	                String name = mJsonObject.getString("name");
	                mContactInfo.setName(name);
	            }	            
	            if (mJsonObject.has("organisation") && !mJsonObject.isNull("organisation"))
	            {
	                String organisation = mJsonObject.getString("organisation");
	                // The JSON key is spelled organisation, while the setter is setOrganization.
	                mContactInfo.setOrganization(organisation);
	            }	            
	            if (mJsonObject.has("street1") && !mJsonObject.isNull("street1"))
	            {
	                String street1 = mJsonObject.getString("street1");
	                mContactInfo.setStreet1(street1);
	            }	            
	            if (mJsonObject.has("street2") && !mJsonObject.isNull("street2"))
	            {
	                String street2 = mJsonObject.getString("street2");
	                mContactInfo.setStreet2(street2);
	            }	            
	            if (mJsonObject.has("street3") && !mJsonObject.isNull("street3"))
	            {
	                String street3 = mJsonObject.getString("street3");
	                mContactInfo.setStreet3(street3);
	            }	            
	            if (mJsonObject.has("city") && !mJsonObject.isNull("city"))
	            {
	                String city = mJsonObject.getString("city");
	                mContactInfo.setCity(city);
	            }	            
	            if (mJsonObject.has("state") && !mJsonObject.isNull("state"))
	            {
	                String state = mJsonObject.getString("state");
	                mContactInfo.setState(state);
	            }	            
	            if (mJsonObject.has("postcode") && !mJsonObject.isNull("postcode"))
	            {
	                String postcode = mJsonObject.getString("postcode");
	                mContactInfo.setPostCode(postcode);
	            }	            
	            if (mJsonObject.has("countryCode") && !mJsonObject.isNull("countryCode"))
	            {
	                String countryCode = mJsonObject.getString("countryCode");
	                mContactInfo.setCountryCode(countryCode);
	            }	            
	            if (mJsonObject.has("phone") && !mJsonObject.isNull("phone"))
	            {
	                String phone = mJsonObject.getString("phone");
	                mContactInfo.setPhone(phone);
	            }	            
	            if (mJsonObject.has("fax") && !mJsonObject.isNull("fax"))
	            {
	                String fax = mJsonObject.getString("fax");
	                mContactInfo.setFax(fax);
	            }	            
	            if (mJsonObject.has("email") && !mJsonObject.isNull("email"))
	            {
	                String email = mJsonObject.getString("email");
	                mContactInfo.setEmail(email);
	            }	            
	            // This key is all lowercase, authinfo, unlike the camel-case keys above.
	            if (mJsonObject.has("authinfo") && !mJsonObject.isNull("authinfo"))
	            {
	                String authInfo = mJsonObject.getString("authinfo");
	                mContactInfo.setAuthInfo(authInfo);
	            }	            
            }
            // True for any status, including failure. False only after a JSONException, which
            // leaves mContactInfo partly filled.
            result = true;
        } catch (JSONException e)
        {
            AppLog.exception(DomainContactInfoParser.class.getSimpleName(), e,
                    "exception on parsing domain contact info JSON");
        }
        return result;
    }

    public void setMessages(String[] aExtractedString)
    {
        mMessages = aExtractedString;
    }

    public String[] getMessagesArray()
    {
        return mMessages;
    }

    public String getMessage()
    {
        // Newline-joined messages, or an empty string when none were set.
        return (mMessages != null ? TextUtils.join("\n", mMessages) : "");
    }
    
    /**
     * @param aContactInfo the mContactInfo to set
     */
    public void setDomainContactInfo(DomainContactInfo aContactInfo)
    {
        // Replaces the record, and the next parse replaces it again with a new one.
        this.mContactInfo = aContactInfo;
    }

    /**
     * @return the mContactInfo
     */
    public DomainContactInfo getDomainContactInfo()
    {
        return mContactInfo;
    }


}
