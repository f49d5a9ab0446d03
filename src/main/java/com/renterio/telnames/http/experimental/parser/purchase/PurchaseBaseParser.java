/*
 * Shared response_status handling for the purchase parsers. parse stores the object and sets
 * mIsSuccessful from it. On a non-OK status it also fills the error code and message. Subclasses
 * call super.parse before reading their own fields, so the success flag they test matches the
 * current response.
 */
package com.renterio.telnames.http.experimental.parser.purchase;

import com.renterio.telnames.http.experimental.parser.AbstractJsonResponseParser;
import com.renterio.telnames.http.experimental.parser.ParserException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseBaseParser extends AbstractJsonResponseParser
{
    private JSONObject mJsonObject;
    private String     mErrorMessage;

    @Override
    public void parse(JSONObject json) throws JSONException, ParserException
    {
        mJsonObject = json;
        parseResponseStatus(json);
    }

    @Override
    public void parse(JSONArray json) throws JSONException, ParserException
    {
        // Arrays get no status check here; they are passed straight to AbstractJsonResponseParser.
        super.parse(json);
    }

    /*
     * "response_status":"OK" marks success; any other value is an error
     * whose code and message are read from the response
     */
    private void parseResponseStatus(JSONObject json) throws JSONException
    {
        // isNull is true for a missing key or a JSON null, and both count as failure without
        // reading the error fields.
        if (!json.isNull("response_status"))
        {
            // The comparison is exact and case-sensitive, so "ok" counts as a failure.
            if (json.getString("response_status").equals("OK"))
            {
                mIsSuccessful = true;
            } else
            {
                mIsSuccessful = false;

                parserError(json);
            }
        } else
        {
            mIsSuccessful = false;
        }
    }

    private void parserError(JSONObject json) throws JSONException
    {
        // Each error field is written only when present, so an earlier code or message otherwise
        // remains. A non-numeric errorCode makes getInt throw JSONException out of parse.
        if (!json.isNull("errorCode"))
        {
            mErrorCode = json.getInt("errorCode");
        }
        if (!json.isNull("errorMessage"))
        {
            setErrorMessage(json.getString("errorMessage"));
        }
    }
    
    /**
     * @param mErrorMessage the mErrorMessage to set
     */
    public void setErrorMessage(String mErrorMessage)
    {
        this.mErrorMessage = mErrorMessage;
    }

    /**
     * @return the mErrorMessage
     */
    public String getErrorMessage()
    {
        return mErrorMessage;
    }

}
