/*
 * Chooses and initializes the view class for a profile field from the field type stored in
 * Settings, with plain, editable, public and next-step variants. Each factory switches on the type
 * for a row, creates a view, then calls its initField with the section, the row and a shared
 * GBProfileFieldBaseUIParemeters bundle. One helper reformats a date string between two patterns,
 * and another orders push settings by section title and then by subsection title.
 */
package com.obvizo.v2.core.users.v1.profile.utils;

import android.content.Context;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.models.GBPushSetting;
import com.obvizo.v2.core.users.v1.login.views.GBNextstepFieldBasic;
import com.obvizo.v2.core.users.v1.login.views.GBNextstepFieldDate;
import com.obvizo.v2.core.users.v1.login.views.GBNextstepFieldDropdown;
import com.obvizo.v2.core.users.v1.profile.fields.GBProfileFieldBasic;
import com.obvizo.v2.core.users.v1.profile.fields.GBProfileFieldCommon;
import com.obvizo.v2.core.users.v1.profile.fields.GBProfileFieldDate;
import com.obvizo.v2.core.users.v1.profile.fields.GBProfileFieldDropdown;
import com.obvizo.v2.core.users.v1.profile.fields.GBProfileFieldEmpty;
import com.obvizo.v2.core.users.v1.profile.fields.GBPublicProfileFieldBasic;
import com.obvizo.v2.core.users.v1.profile.fields.GBPublicProfileFieldCommon;
import com.obvizo.v2.core.users.v1.profile.fields.GBPublicProfileFieldDate;
import com.obvizo.v2.core.users.v1.profile.fields.GBPublicProfileFieldEmpty;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.ProfileFieldType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GBProfileUtils {
    private static final String TAG =GBProfileUtils.class.getSimpleName();


    public static GBProfileFieldCommon createProfileField(Context context,String sectionID, int row, GBProfileFieldBaseUIParemeters params){
        GBProfileFieldCommon field;
        // Nine text-like types share one basic view, while DROPDOWN and DATE get their own views.
        // Any other value falls through to an empty view, and a null type would throw
        // NullPointerException because Java cannot switch on a null enum.
        switch (Settings.getGbsettingsSectionsProfileFieldsFieldtype(sectionID, row)){
            case TEXT:
            case NUMBER:
            case EXTERNAL_LINK:
            case MAIL:
            case PARAGRAPH:
            case NAME:
            case PHONE:
            case LOCATION:
            case DESCRIPTION:

                field=new GBProfileFieldBasic(context);
                break;
            case DROPDOWN:
                field=new GBProfileFieldDropdown(context);
                break;
            case DATE:
                field=new GBProfileFieldDate(context);
                break;
            default:
                field=new GBProfileFieldEmpty(context);
        }
        // The third argument is false here and true in createEditProfileField, which is the only
        // difference between the two factories.
        field.initField(sectionID,row,false, params);
        return field;
    }

    public static GBProfileFieldCommon createEditProfileField(Context context,String sectionID, int row, GBProfileFieldBaseUIParemeters params){
        GBProfileFieldCommon field;
        switch (Settings.getGbsettingsSectionsProfileFieldsFieldtype(sectionID, row)){
            case TEXT:
            case NUMBER:
            case EXTERNAL_LINK:
            case MAIL:
            case PARAGRAPH:
            case NAME:
            case PHONE:
            case LOCATION:
            case DESCRIPTION:
                field=new GBProfileFieldBasic(context);
                break;
            case DROPDOWN:
                field=new GBProfileFieldDropdown(context);
                break;
            case DATE:
                field=new GBProfileFieldDate(context);
                break;
            default:
                field=new GBProfileFieldEmpty(context);
        }
        field.initField(sectionID,row,true, params);
        return field;
    }

    public static GBPublicProfileFieldCommon createPublicProfileField(Context context,String sectionID, int row, GBProfileFieldBaseUIParemeters params){
        GBPublicProfileFieldCommon field;
        // The type is looked up under Settings.getProfileSectionId(), not the sectionID argument,
        // which only goes to initField. DROPDOWN shares the basic public view here.
        switch (Settings.getGbsettingsSectionsProfileFieldsFieldtype(Settings.getProfileSectionId(), row)){
            case TEXT:
            case NUMBER:
            case EXTERNAL_LINK:
            case MAIL:
            case PARAGRAPH:
            case NAME:
            case PHONE:
            case LOCATION:
            case DESCRIPTION:
            case DROPDOWN:
                field=new GBPublicProfileFieldBasic(context);
                break;

            case DATE:
                field=new GBPublicProfileFieldDate(context);
                break;

            default:
                field=new GBPublicProfileFieldEmpty(context);
        }
        field.initField(sectionID,row, params);
        return field;
    }

    /**
     * Uses the next-step view classes, which must be GBProfileFieldCommon subclasses to be
     * assigned to field. An unknown type still falls back to GBProfileFieldEmpty, and initField
     * gets false.
     */
    public static GBProfileFieldCommon createNextStepField(Context context,String sectionID, int row, GBProfileFieldBaseUIParemeters params){
        GBProfileFieldCommon field;
        switch (Settings.getGbsettingsSectionsProfileFieldsFieldtype(Settings.getProfileSectionId(), row)){
            case TEXT:
            case NUMBER:
            case EXTERNAL_LINK:
            case MAIL:
            case PARAGRAPH:
            case NAME:
            case PHONE:
            case LOCATION:
            case DESCRIPTION:
                field=new GBNextstepFieldBasic(context);
                break;

            case DROPDOWN:
                field=new GBNextstepFieldDropdown(context);
                break;

            case DATE:
                field=new GBNextstepFieldDate(context);
                break;

            default:
                field=new GBProfileFieldEmpty(context);
        }
        field.initField(sectionID,row, false, params);
        return field;
    }

    /**
     * Parses dateToParse with dateFormatIn and prints the result with dateFormatOut, both being
     * SimpleDateFormat patterns in the default locale. With yyyy-MM-dd in and dd/MM/yyyy out, for
     * example, the year moves to the end. An invalid pattern throws IllegalArgumentException,
     * which is not caught here.
     */
    public static String getDateFormattedString(String dateToParse, String dateFormatIn, String dateFormatOut) {
        SimpleDateFormat sdfIn = new SimpleDateFormat(dateFormatIn);
        SimpleDateFormat sdfOut = new SimpleDateFormat(dateFormatOut);

        try {
            Date sendFormatDate = sdfIn.parse(dateToParse);
            String formattedDate = sdfOut.format(sendFormatDate);
            return formattedDate;
        } catch (ParseException e) {
            GBLog.e(TAG, "Impossible to parse send date", e);
        }

        // On ParseException the input string is returned as it came, so the caller sees the
        // unformatted text rather than an error.
        return dateToParse;
    }

    /**
     * Returns a new LinkedHashMap whose iteration order follows the sorted section titles from
     * Settings, and null or empty input gives an empty map. Each list is sorted in place and put
     * into the result as the same object, so the caller's lists are reordered too.
     */
    public static Map<String, List<GBPushSetting>> orderPushSettingsAlphabetically(Map<String, List<GBPushSetting>> pushSettings) {
        Map<String, List<GBPushSetting>> settingsToBeSorted = new LinkedHashMap<>();
        if(pushSettings == null || pushSettings.isEmpty()) {
            return settingsToBeSorted;
        }

        ArrayList<String> sectionsTitle = new ArrayList<>();
        for (String sectionId : pushSettings.keySet()){
            sectionsTitle.add(Settings.getGbsettingsSectionsTitle(sectionId));
        }
        // Natural String order is case-sensitive, so a title starting with an uppercase Z sorts
        // before one starting with a lowercase a.
        Collections.sort(sectionsTitle);

        // Each sorted title claims one section id. The containsKey check and the break let two
        // sections with the same title, say both titled News, each take one pass instead of the
        // first id winning twice.
        for (String sectionTitle : sectionsTitle){
            for (String sectionId: pushSettings.keySet()) {
                if (Settings.getGbsettingsSectionsTitle(sectionId).equals(sectionTitle) &&
                        !settingsToBeSorted.containsKey(sectionId)) {
                    Collections.sort(pushSettings.get(sectionId), new Comparator<GBPushSetting>() {
                        @Override
                        public int compare(GBPushSetting lhs, GBPushSetting rhs) {
                            // A missing subsection title compares equal to anything, so such
                            // entries have no defined place relative to titled ones.
                            if (lhs.getSubsectionTitle() == null || rhs.getSubsectionTitle() == null) {
                                return 0;
                            }
                            return lhs.getSubsectionTitle().compareToIgnoreCase(rhs.getSubsectionTitle());
                        }
                    });
                    settingsToBeSorted.put(sectionId, pushSettings.get(sectionId));
                    break;
                }
            }
        }

        return settingsToBeSorted;
    }
}
