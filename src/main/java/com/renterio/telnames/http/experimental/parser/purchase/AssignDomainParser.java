/*
 * Reads a domain-assignment response's expiry date once PurchaseBaseParser has checked its
 * response_status. parse runs the base check, stores the object and calls
 * getParsedAssignDomainData, which copies expiryDate only for a successful response. Callers read
 * the result through getExpieryDate. The message array is set and read by callers and is not
 * filled by parsing.
 */
package com.renterio.telnames.http.experimental.parser.purchase;

import android.text.TextUtils;

import com.renterio.telnames.http.experimental.parser.ParserException;
import com.renterio.telnames.utils.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class AssignDomainParser extends PurchaseBaseParser
{
    /**
     * Separate from PurchaseBaseParser's private mJsonObject, and parse sets both.
     */
    private JSONObject mJsonObject;
    private String[] mMessages = null;

    private String     mExpieryDate;

    public AssignDomainParser()
    {

    }

    /**
     * Only stores the object and runs none of the response_status checks that parse performs.
     */
    public AssignDomainParser(JSONObject res)
    {
        mJsonObject = res;
    }

    @Override
    public void parse(JSONObject json) throws JSONException, ParserException
    {
        // Must come first, because it records the status that the success test in
        // getParsedAssignDomainData reads.
        super.parse(json);

        mJsonObject = json;
        getParsedAssignDomainData();

    }

    public boolean getParsedAssignDomainData()
    {
        boolean result = false;

        try
        {
            // expiryDate is read only on success. On failure, or when the key is absent or null, the
            // earlier value is kept, which is null for a new parser.
            if (isSuccessful() && mJsonObject.has("expiryDate")
                    && !mJsonObject.isNull("expiryDate"))
            {
                String expiryDate = mJsonObject.getString("expiryDate");
                this.setExpieryDate(expiryDate);
            }
            // True even for a failed status; false only when reading expiryDate throws
            // JSONException.
            result = true;
        } catch (JSONException e)
        {
            AppLog.exception(AssignDomainParser.class.getSimpleName(), e,
                    "exception on parsing keyword JSON");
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
        // Joins the messages with newlines, so {"a", "b"} gives a and b on two lines; null gives
        // an empty string.
        return (mMessages != null ? TextUtils.join("\n", mMessages) : "");
    }
    
    /**
     * @param mExpieryDate the mExpieryDate to set
     */
    public void setExpieryDate(String mExpieryDate)
    {
        this.mExpieryDate = mExpieryDate;
    }

    /**
     * @return the mExpieryDate
     */
    public String getExpieryDate()
    {
        return mExpieryDate;
    }


}
