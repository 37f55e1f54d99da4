/*
 * Base class for one field of an advanced-search form: a full-width, wrap-height RelativeLayout
 * with a 15dp top padding, which subclasses fill with their own input widget. initField reads the
 * field's id and type and the section's background colour from Settings, and sets fixed border and
 * text colours that subclasses then apply to their widgets. Callers read the entry through
 * getFieldDataAsSimpleString or getFieldDataAsJson. recoverLastSelection puts back what the last
 * of those reads captured.
 */
package com.obvizo.v2.core.users.v1.search.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public abstract class GBSearch extends RelativeLayout {
    protected String mId;
    protected int mFieldBackgroundColor;
    protected int mFieldBorderColor;
    protected int mFieldTextColor;

    protected SettingsConstants.ProfileFieldType mFieldType;
    protected String mFieldTypeString;

    public GBSearch(Context context) {
        super(context);
        setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setPadding(0, UiUtils.convertDpToPixel(15f, context), 0, 0);
    }

    public GBSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setPadding(0, UiUtils.convertDpToPixel(15f, context), 0, 0);
    }

    public GBSearch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setPadding(0, UiUtils.convertDpToPixel(15f, context), 0, 0);
    }

    /**
     * Must run before any getter or value read. The background is the section's advanced-search
     * colour with its opacity applied, which is the same value SearchFilter uses for the panel
     * behind the fields.
     */
    public void initField(String sectionId, String profileSectionId, int profileSectionIndex) {
        mId = Settings.getGbsettingsSectionsFieldsId(profileSectionId, profileSectionIndex);
        mFieldBackgroundColor = UiUtils.addOpacity(Settings.getGbsettingsSectionsSearchAdvancedsearchBackgroundcolor(sectionId), Settings.getGbsettingsSectionsSearchAdvancedsearchBackgroundopacity(sectionId));

        mFieldType = Settings.getGbsettingsSectionsProfileFieldsFieldtype(profileSectionId, profileSectionIndex);
        mFieldTypeString = Settings.getGbsettingsSectionsProfileFieldsFieldtypeString(profileSectionId, profileSectionIndex);

        // Border and text colours are fixed here rather than read from Settings. Subclasses pass
        // them to FormFactory and to their widgets.
        mFieldBorderColor = Color.parseColor("#ededed");
        mFieldTextColor = Color.parseColor("#717171");
    }

    public String getFieldId() {
        return mId;
    }

    public SettingsConstants.ProfileFieldType getSearchFieldType() {
        return mFieldType;
    }

    /**
     * Wraps the subclass's string in a one-key object. For example, id "age" with value "3" gives
     * {"age":"3"}. mId is null until initField has run.
     */
    public JsonNode getFieldDataAsJson() {
        return JsonNodeFactory.instance.objectNode().put(mId, getFieldDataAsSimpleString());
    }

    public abstract String getFieldDataAsSimpleString();

    public abstract void recoverLastSelection();
}
