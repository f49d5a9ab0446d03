/*
 * Turns a domain-availability response into a boolean once PurchaseBaseParser has checked its
 * response_status. parse runs the base check, stores the object and calls
 * getParsedCheckDomainData. On success that method reads availability as text. On a failed status
 * or a JSONException it forces availability to false. Callers read the answer through
 * getAvailability, and the message array is only set and read by callers.
 */
package com.renterio.telnames.http.experimental.parser.purchase;

import android.text.TextUtils;

import com.renterio.telnames.http.experimental.parser.ParserException;
import com.renterio.telnames.utils.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckDomainParser extends PurchaseBaseParser
{
    private JSONObject mJsonObject;
    private String[] mMessages = null;

    private boolean     mAvailability;

    public CheckDomainParser()
    {

    }

    public CheckDomainParser(JSONObject res)
    {
        mJsonObject = res;
    }

    @Override
    public void parse(JSONObject json) throws JSONException, ParserException
    {
        // Runs first so that the success test below uses this response's status.
        super.parse(json);

        mJsonObject = json;
        getParsedCheckDomainData();

    }

    public boolean getParsedCheckDomainData()
    {
        boolean result = false;

        try
        {
            if (isSuccessful())
            {
	            // A successful response without the availability key, or with it null, keeps the previous value,
	            // false for a new parser.
	            if (mJsonObject.has("availability")
	                    && !mJsonObject.isNull("availability"))
	            {
	                String availability = mJsonObject.getString("availability");
	                this.setAvailability(availability);
	            }	            
            }
            else
            {
            	// A failed status never leaves an earlier true in place.
            	this.setAvailability(false);
            }
            result = true;
        } catch (JSONException e)
        {
            AppLog.exception(CheckDomainParser.class.getSimpleName(), e,
                    "exception on parsing keyword JSON");
            // Availability is also cleared here and false is returned, while a failed status still
            // returns true.
            this.setAvailability(false);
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
     * @param extractedString the mAvailability to set
     */
    public void setAvailability(String extractedString)
    {
        // Boolean.parseBoolean ignores case and gives false for anything but "true": "TRUE" gives
        // true, while "yes" or null gives false.
        this.mAvailability = Boolean.parseBoolean(extractedString);
    }

    /**
     * @param isAvailable the mAvailability to set
     */
    public void setAvailability(boolean isAvailable)
    {
        this.mAvailability = isAvailable;
    }

    /**
     * @return the mAvailability
     */
    public boolean getAvailability()
    {
        return mAvailability;
    }


}
