/*
 * Maps in-app billing response codes to localized messages held as string resource ids. Two tables
 * are kept: one for store codes 0 to 8, and one for helper codes 0 and -1001 to -1010, both filled
 * when the class loads. getErrorMessage splits codes at -1000, sending lower codes to the helper
 * table and the rest to the store table. Codes outside a table's range get the number followed by
 * a default message, and each public lookup refills the tables if either is empty.
 */
package com.renterio.telnames.billing.google.v3;

import android.content.Context;

import com.renterio.telnames.R;

import java.util.HashMap;

public class IabErrorMessages {
    private static String LOG_TAG = IabErrorMessages.class.getSimpleName();
    /**
     * Keyed by the code as a decimal string, not an int, so lookups convert with String.valueOf.
     */
    private static HashMap<String, Integer> iab_errors;
    private static HashMap<String, Integer> iab_helper_errors;

    static {
        // Fills both tables when the class is initialized, so the size checks below normally find
        // them populated.
        populateErrorCodes();
    }

    public static String getErrorMessage(Context aContext, int aErrorCode) {
        // Rebuilds both tables when either is empty; populateErrorCodes replaces both maps, so no
        // entries are duplicated.
        if (iab_errors.size() == 0 || iab_helper_errors.size() == 0) {
            IabErrorMessages.populateErrorCodes();
        }
        String ret = "";
        if (aErrorCode <= -1000) {
            // Turns a helper code into a zero-based index: -1005 gives 5, -1000 gives 0 and -1011
            // gives 11.
            int iabhelperCodeIndex = -1000 - aErrorCode;
            // The helper table has 11 entries, so indexes 0 to 10 are looked up. -1005 gets its
            // own message. -1000 passes the check but has no key, so it gets the default helper
            // text. -1011 becomes "-1011" followed by the default helper text.
            if (iabhelperCodeIndex >= 0 && iabhelperCodeIndex < iab_helper_errors.size()) {
                ret = IabErrorMessages.getIabHelperErrorMessage(aContext, aErrorCode);
            } else
                ret = String.valueOf(aErrorCode)
                        + aContext.getString(R.string.iab_helper_error_msg_default);
        } else {
            // The store table has 9 entries, so codes 0 to 8 are looked up. 9 becomes "9" plus the
            // default text, and a code such as -5, which is above -1000, becomes "-5" plus the
            // default text.
            if (aErrorCode >= 0 && aErrorCode < iab_errors.size()) {
                ret = IabErrorMessages.getIabErrorMessage(aContext, aErrorCode);
            } else
                ret = String.valueOf(aErrorCode)
                        + aContext.getString(R.string.iab_error_msg_default);
        }
        return ret;
    }

    public static String getIabErrorMessage(Context aContext, int errorCode) {
        if (iab_errors.size() == 0 || iab_helper_errors.size() == 0) {
            IabErrorMessages.populateErrorCodes();
        }
        String errorMsg;
        // Negative codes never reach the table; a code with no entry, or with a non-positive
        // resource id, also falls back to the default message.
        if (errorCode < 0) {
            errorMsg = aContext.getString(R.string.iab_error_msg_default);
        } else {
            errorMsg = IabErrorMessages
                    .lookupIabErrorMessage(aContext, String.valueOf(errorCode));
            if (errorMsg == null) {
                errorMsg = aContext
                        .getString(R.string.iab_error_msg_default);
            }
        }
        return errorMsg;
    }

    private static String lookupIabErrorMessage(Context aContext, String aError) {
        if (iab_errors.size() == 0 || iab_helper_errors.size() == 0) {
            IabErrorMessages.populateErrorCodes();
        }
        Integer resID = iab_errors.get(aError);
        String message = null;
        // Null means the code is absent, and a non-positive id counts as no resource.
        if (resID != null && resID > 0) {
            message = aContext.getString(resID);
        }
        return message;
    }

    /**
     * Positive codes get the default helper message at once. Zero and negative codes are looked
     * up, with the default used when the key is absent, as happens for -1000.
     */
    public static String getIabHelperErrorMessage(Context aContext, int aErrorCode) {
        if (iab_errors.size() == 0 || iab_helper_errors.size() == 0) {
            IabErrorMessages.populateErrorCodes();
        }
        String errorMsg;
        if (aErrorCode > 0) {
            errorMsg = aContext
                    .getString(R.string.iab_helper_error_msg_default);
        } else {
            errorMsg = lookupIabHelperErrorMessage(aContext,
                    String.valueOf(aErrorCode));
            if (errorMsg == null) {
                errorMsg = aContext
                        .getString(R.string.iab_helper_error_msg_default);
            }
        }
        return errorMsg;
    }

    /**
     * Unlike the store lookup, it does not refill the tables itself; its only caller has already
     * checked them.
     */
    private static String lookupIabHelperErrorMessage(Context aContext, String aError) {
        Integer resID = iab_helper_errors.get(aError);
        String message = null;
        if (resID != null && resID > 0) {
            message = aContext.getString(resID);
        }
        return message;
    }

    /**
     * Creates the map if it is absent; adding an existing code overwrites its resource id.
     */
    private static void addIabErrorCodeMessage(String aCode, int aMessageResourceId) {
        if (iab_errors == null) {
            iab_errors = new HashMap<>();
        }
        iab_errors.put(aCode, aMessageResourceId);
    }

    private static void addIabHelperErrorCodeMessage(String aCode, int aMessageResourceId) {
        if (iab_helper_errors == null) {
            iab_helper_errors = new HashMap<>();
        }
        iab_helper_errors.put(aCode, aMessageResourceId);
    }

    private static void populateErrorCodes() {
        // Fresh maps each time, so a refill replaces earlier entries rather than adding to them.
        iab_errors = new HashMap<>();
        iab_helper_errors = new HashMap<>();

        addIabErrorCodeMessage("0", R.string.iab_error_msg_0);
        addIabErrorCodeMessage("1", R.string.iab_error_msg_1);
        addIabErrorCodeMessage("2", R.string.iab_error_msg_2);
        addIabErrorCodeMessage("3", R.string.iab_error_msg_3);
        addIabErrorCodeMessage("4", R.string.iab_error_msg_4);
        addIabErrorCodeMessage("5", R.string.iab_error_msg_5);
        addIabErrorCodeMessage("6", R.string.iab_error_msg_6);
        addIabErrorCodeMessage("7", R.string.iab_error_msg_7);
        addIabErrorCodeMessage("8", R.string.iab_error_msg_8);

        addIabHelperErrorCodeMessage("0", R.string.iab_helper_error_msg_0);
        addIabHelperErrorCodeMessage("-1001", R.string.iab_helper_error_msg_1001);
        addIabHelperErrorCodeMessage("-1002", R.string.iab_helper_error_msg_1002);
        addIabHelperErrorCodeMessage("-1003", R.string.iab_helper_error_msg_1003);
        addIabHelperErrorCodeMessage("-1004", R.string.iab_helper_error_msg_1004);
        addIabHelperErrorCodeMessage("-1005", R.string.iab_helper_error_msg_1005);
        addIabHelperErrorCodeMessage("-1006", R.string.iab_helper_error_msg_1006);
        addIabHelperErrorCodeMessage("-1007", R.string.iab_helper_error_msg_1007);
        addIabHelperErrorCodeMessage("-1008", R.string.iab_helper_error_msg_1008);
        addIabHelperErrorCodeMessage("-1009", R.string.iab_helper_error_msg_1009);
        addIabHelperErrorCodeMessage("-1010", R.string.iab_helper_error_msg_1010);

    }
}
