/*
 * Builds a bundle of display settings for profile fields: colour, size and typeface for the title
 * text and for the info text, plus a border colour and a right-to-left flag. Each of the two
 * static factories reads these values from Settings for one id and copies them into public fields,
 * which callers then read directly.
 */
package com.obvizo.v2.core.users.v1.profile.utils;

import android.graphics.Typeface;

import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;

public class GBProfileFieldBaseUIParemeters {

    /**
     * The fields are public and not final, so a caller can change one bundle without touching
     * Settings.
     */
    public int          mFieldEntitledColor;
    public int          mFieldEntitledSize;
    public Typeface     mFieldEntitledTypeface;

    public int          mFieldInfosColor;
    public int          mFieldInfosSize;
    public Typeface     mFieldInfosTypeface;

    public int          mFieldBorderColor;

    public boolean      mFieldisRtl;


    /**
     * Private, so instances only come from the two factories, and each factory fills every field
     * before returning.
     */
    private GBProfileFieldBaseUIParemeters() {}

    public static GBProfileFieldBaseUIParemeters generateParametersForSection(String sectionId) {
        GBProfileFieldBaseUIParemeters params = new GBProfileFieldBaseUIParemeters();

        GBSettingsFont entitledSettings = Settings.getGbsettingsSectionsEntitledfont(sectionId);
        params.mFieldEntitledColor      = entitledSettings.getColor();
        params.mFieldEntitledSize       = entitledSettings.getSize();
        params.mFieldEntitledTypeface   = entitledSettings.getTypeFace();

        GBSettingsFont infosSettings    = Settings.getGbsettingsSectionsInfosfont(sectionId);
        params.mFieldInfosColor         = infosSettings.getColor();
        params.mFieldInfosSize          = infosSettings.getSize();
        params.mFieldInfosTypeface      = infosSettings.getTypeFace();

        params.mFieldBorderColor       = Settings.getGbsettingsSectionsFieldbordercolor(sectionId);
        params.mFieldisRtl             = Settings.getGbsettingsSectionsIsrtl(sectionId);

        return params;
    }

    /**
     * Works like the section variant, except that both fonts come from the section-detail getters.
     */
    public static GBProfileFieldBaseUIParemeters generateParametersForDetail(String sectionDetailId) {
        GBProfileFieldBaseUIParemeters params = new GBProfileFieldBaseUIParemeters();

        GBSettingsFont entitledSettingsDetail = Settings.getGbsettingsSectionDetailEntitledfont(sectionDetailId);
        params.mFieldEntitledColor      = entitledSettingsDetail.getColor();
        params.mFieldEntitledSize       = entitledSettingsDetail.getSize();
        params.mFieldEntitledTypeface   = entitledSettingsDetail.getTypeFace();

        GBSettingsFont infosSettingsDetail    = Settings.getGbsettingsSectionDetailInfosfont(sectionDetailId);
        params.mFieldInfosColor         = infosSettingsDetail.getColor();
        params.mFieldInfosSize          = infosSettingsDetail.getSize();
        params.mFieldInfosTypeface      = infosSettingsDetail.getTypeFace();

        // Border colour and the RTL flag are read through the section-level getters, keyed by the
        // detail id.
        params.mFieldBorderColor       = Settings.getGbsettingsSectionsFieldbordercolor(sectionDetailId);
        params.mFieldisRtl             = Settings.getGbsettingsSectionsIsrtl(sectionDetailId);

        return params;
    }

}
