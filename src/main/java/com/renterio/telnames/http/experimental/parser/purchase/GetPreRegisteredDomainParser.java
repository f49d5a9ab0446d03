/*
 * Extracts the pre-registered domain name from a response once PurchaseBaseParser has checked its
 * response_status. parse runs the base check, stores the object and calls
 * getParsedGetPreRegisteredDomainData. On success that method copies domainName. On a failed
 * status or a JSONException it resets the name to an empty string. getDomainName therefore returns
 * a non-null string unless setDomainName is given null.
 */
package com.renterio.telnames.http.experimental.parser.purchase;

import android.text.TextUtils;

import com.renterio.telnames.http.experimental.parser.ParserException;
import com.renterio.telnames.utils.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPreRegisteredDomainParser extends PurchaseBaseParser
{
    private JSONObject mJsonObject;
    private String[] mMessages = null;

    /**
     * Starts as "" so the name reads as empty, not null, before any parse.
     */
    private String     mDomainName = "";

    public GetPreRegisteredDomainParser()
    {

    }

    public GetPreRegisteredDomainParser(JSONObject res)
    {
        mJsonObject = res;
    }

    @Override
    public void parse(JSONObject json) throws JSONException, ParserException
    {
        // Runs first so that the success test below uses this response's status.
        super.parse(json);

        mJsonObject = json;
        
        getParsedGetPreRegisteredDomainData();

    }

    public boolean getParsedGetPreRegisteredDomainData()
    {
        try
        {
            if (isSuccessful())
            {
	            // A successful response without domainName, or with it null, keeps the current name, which is "" for
	            // a new parser.
	            if (mJsonObject.has("domainName")
	                    && !mJsonObject.isNull("domainName"))
	            {
	                String domainName = mJsonObject.getString("domainName");
	                this.setDomainName(domainName);
	            }
            }
            else
            {
            	this.setDomainName("");
            }
            // True for any status; only a JSONException returns false, and that path clears the
            // name first.
            return true;
        }
		catch (JSONException e)
        {
            AppLog.exception(GetPreRegisteredDomainParser.class.getSimpleName(), e,
                    "exception on parsing keyword JSON");
            this.setDomainName("");
            return false;
        }
		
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
        // Joins the set messages with newlines, and gives "" when none were set.
        return (mMessages != null ? TextUtils.join("\n", mMessages) : "");
    }
    
    /**
     * @param domainName the mDomainName to set
     */
    public void setDomainName(String domainName)
    {
        this.mDomainName = domainName;
    }

    /**
     * @return the mDomainName
     */
    public String getDomainName()
    {
        return mDomainName;
    }


}
