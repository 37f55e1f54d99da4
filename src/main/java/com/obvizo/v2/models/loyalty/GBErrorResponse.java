/*
 * Reads a loyalty API error object into its error text, status and optional language key, and
 * turns a message supplied by the caller into display text. The object must be built from JSON
 * first, since getLanguageFinalMessage relies on the language key read there.
 */
package com.obvizo.v2.models.loyalty;

import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.loyalty.data.LoyaltyApiUtils;

import org.json.JSONObject;

public class GBErrorResponse extends GBBaseModel {

    private static final String TAG = GBErrorResponse.class.getSimpleName();

    private String err;
    private String stat;
    private String languageKey;

    /**
     * A null object leaves all three fields null and, through the base constructor, marks the
     * instance as not validly generated.
     */
    public GBErrorResponse(JSONObject jsonObject) {
        super(jsonObject);

        if (jsonObject != null) {
            err = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "err", null);
            stat = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "stat", null);
            languageKey = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "language_key", null);
        }
    }

    public String getLanguageFinalMessage(final String errMessage) {
        String finalMessage = null;

        // A null or empty key returns errMessage as given; otherwise the key is looked up for the
        // current language, with errMessage passed along. The stored err field plays no part in
        // this.
        if (languageKey == null || languageKey.isEmpty())
            finalMessage = errMessage;
        else {
            //Translate
            finalMessage = Languages.getString(Languages.getCurrentLanguage(), languageKey, errMessage);
        }

        return finalMessage;
    }

    public String getErr() {
        return err;
    }

    public void setErr(String err) {
        this.err = err;
    }

    public String getStat() {
        return stat;
    }

    public void setStat(String stat) {
        this.stat = stat;
    }

    public String getLanguageKey() {
        return languageKey;
    }

    public void setLanguageKey(String languageKey) {
        this.languageKey = languageKey;
    }
}
