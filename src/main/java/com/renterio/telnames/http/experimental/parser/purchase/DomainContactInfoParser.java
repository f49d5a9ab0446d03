package com.renterio.telnames.http.experimental.parser.purchase;

import android.text.TextUtils;

import com.renterio.telnames.http.experimental.parser.ParserException;
import com.renterio.telnames.model.DomainContactInfo;
import com.renterio.telnames.utils.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser for the domain contact info response. It fills a DomainContactInfo from flat top-level
 * fields of the response.
 */
public class DomainContactInfoParser extends PurchaseBaseParser
{
    private JSONObject mJsonObject;
    private String[] mMessages = null;

    private DomainContactInfo mContactInfo;

    public DomainContactInfoParser()
    {

    }

    public DomainContactInfoParser(JSONObject res)
    {
        mJsonObject = res;
    }

    @Override
    public void parse(JSONObject json) throws JSONException, ParserException
    {
        super.parse(json);

        mJsonObject = json;
        // Runs after super.parse, so isSuccessful() reflects the response_status of this same
        // json.
        getParsedCheckDomainData();

    }

    public boolean getParsedCheckDomainData()
    {
        boolean result = false;

        try
        {
        	// A new DomainContactInfo is made on every call and replaces any object set earlier
        	// through setDomainContactInfo. A failed response therefore yields an empty object,
        	// not null.
        	mContactInfo = new DomainContactInfo();

        	// Each field is copied only when its key is present. Absent keys leave that field of
        	// DomainContactInfo at its default.
        	if (isSuccessful())
            {
	            if (mJsonObject.has("registrantRoid") && mJsonObject.getString("registrantRoid") != null)
	            {
	                String registrantRoid = mJsonObject.getString("registrantRoid");
	                mContactInfo.setRegistrantRoid(registrantRoid);
	            }	            
	            if (mJsonObject.has("status") && mJsonObject.getString("status") != null)
	            {
	                String status = mJsonObject.getString("status");
	                mContactInfo.setStatus(status);
	            }	            
	            if (mJsonObject.has("name") && mJsonObject.getString("name") != null)
	            {
	                String name = mJsonObject.getString("name");
	                mContactInfo.setName(name);
	            }	            
	            // The key is spelled "organisation" although the setter is setOrganization. The
	            // key must match the response, not the setter.
	            if (mJsonObject.has("organisation") && mJsonObject.getString("organisation") != null)
	            {
	                String organisation = mJsonObject.getString("organisation");
	                mContactInfo.setOrganization(organisation);
	            }	            
	            if (mJsonObject.has("street1") && mJsonObject.getString("street1") != null)
	            {
	                String street1 = mJsonObject.getString("street1");
	                mContactInfo.setStreet1(street1);
	            }	            
	            if (mJsonObject.has("street2") && mJsonObject.getString("street2") != null)
	            {
	                String street2 = mJsonObject.getString("street2");
	                mContactInfo.setStreet2(street2);
	            }	            
	            if (mJsonObject.has("street3") && mJsonObject.getString("street3") != null)
	            {
	                String street3 = mJsonObject.getString("street3");
	                mContactInfo.setStreet3(street3);
	            }	            
	            if (mJsonObject.has("city") && mJsonObject.getString("city") != null)
	            {
	                String city = mJsonObject.getString("city");
	                mContactInfo.setCity(city);
	            }	            
	            if (mJsonObject.has("state") && mJsonObject.getString("state") != null)
	            {
	                String state = mJsonObject.getString("state");
	                mContactInfo.setState(state);
	            }	            
	            if (mJsonObject.has("postcode") && mJsonObject.getString("postcode") != null)
	            {
	                String postcode = mJsonObject.getString("postcode");
	                mContactInfo.setPostCode(postcode);
	            }	            
	            if (mJsonObject.has("countryCode") && mJsonObject.getString("countryCode") != null)
	            {
	                String countryCode = mJsonObject.getString("countryCode");
	                mContactInfo.setCountryCode(countryCode);
	            }	            
	            if (mJsonObject.has("phone") && mJsonObject.getString("phone") != null)
	            {
	                String phone = mJsonObject.getString("phone");
	                mContactInfo.setPhone(phone);
	            }	            
	            if (mJsonObject.has("fax") && mJsonObject.getString("fax") != null)
	            {
	                String fax = mJsonObject.getString("fax");
	                mContactInfo.setFax(fax);
	            }	            
	            if (mJsonObject.has("email") && mJsonObject.getString("email") != null)
	            {
	                String email = mJsonObject.getString("email");
	                mContactInfo.setEmail(email);
	            }	            
	            // This key is all lower case, "authinfo", unlike the camel-case keys above.
	            if (mJsonObject.has("authinfo") && mJsonObject.getString("authinfo") != null)
	            {
	                String authInfo = mJsonObject.getString("authinfo");
	                mContactInfo.setAuthInfo(authInfo);
	            }	            
            }
            // True means only that no JSONException was thrown, not that the response succeeded.
            result = true;
        } catch (JSONException e)
        {
            // After an exception, the fields copied before the failing key stay set in
            // mContactInfo.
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
        return (mMessages != null ? TextUtils.join("\n", mMessages) : "");
    }
    
    /**
     * @param aContactInfo the mContactInfo to set
     */
    public void setDomainContactInfo(DomainContactInfo aContactInfo)
    {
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
