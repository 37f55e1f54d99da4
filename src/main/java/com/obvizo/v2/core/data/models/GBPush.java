package com.obvizo.v2.core.data.models;

import android.content.Context;
import android.text.format.DateUtils;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.utils.Utils;

import java.util.Date;

import org.json.JSONObject;

/**
 * A push notification of the history: its text, when it was sent and where it leads (a section
 * and item of the app, or a url).
 */
public class GBPush {

    private String message;
    private String date;
    private String sectionId;
    private String itemId;
    private String url;

    public GBPush(JSONObject json) {
        message = json.optString("message", "");
        date = json.isNull("date") ? null : json.optString("date");
        sectionId = json.isNull("sectionId") ? null : json.optString("sectionId");
        itemId = json.isNull("itemId") ? null : json.optString("itemId");
        url = json.isNull("url") ? null : json.optString("url");
    }

    public String getMessage() {
        return message;
    }

    /**
     * The sending date and time in the device's format, or "" when the date cannot be read.
     */
    public String getFormattedDate(Context context) {
        Date dateObject = Utils.parseDate(date, CommonConstants.FORMATERS);
        if (dateObject == null || context == null) {
            return "";
        }
        return DateUtils.formatDateTime(context, dateObject.getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
    }

    public String getSectionId() {
        return sectionId;
    }

    public String getItemId() {
        return itemId;
    }

    public String getUrl() {
        return url;
    }
}
