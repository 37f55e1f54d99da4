/*
 * Turns one submitted form field, given as a JSON object keyed by the field id, into a label and a
 * readable content string. The constructor parses the JSON and takes the label from Settings by
 * section and field id. It then formats the value by field type: addresses become multi-line text,
 * checkbox arrays become one line per entry, and any other type keeps the value's string form.
 * JSON that fails to parse or has no keys produces empty strings and type UNKNOWN.
 */
package com.obvizo.v2.core.forms;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.forms.utils.LocalizedCountries;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.FormsFieldType;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GBFormFieldData implements Serializable {
    private static final String TAG = GBFormData.class.getSimpleName();

    /**
     * Set from the constructor argument, but replaced with UNKNOWN when the JSON yields no key.
     */
    private SettingsConstants.FormsFieldType mFieldType;
    private String mFieldId;
    private String mLabel;
    private String mContent;

    public GBFormFieldData(String sectionId, SettingsConstants.FormsFieldType formsFieldType, String json) {
        mFieldType = formsFieldType;

        // Stays null when parsing fails; the error is logged and the else branch fills in empty
        // values.
        JSONObject fieldJson = null;
        try {
            fieldJson = new JSONObject(json);
        } catch (JSONException e) {
            GBLog.e(TAG, e.getMessage(), e);
        }
        // Each keys() call returns a fresh iterator, so next() gives the first key. Only that key
        // is used as the field id, and any further keys are ignored.
        if (fieldJson != null && fieldJson.keys().hasNext()){
            mFieldId = fieldJson.keys().next();

            // The label comes from the placeholder setting, with the field's required flag passed
            // as the third argument.
            mLabel = Settings.getGbsettingsSectionsFieldsPlaceholder(
                    sectionId, mFieldId,
                    Settings.getGbsettingsSectionsFieldsRequired(sectionId, mFieldId));

            // The same value is read three ways. optJSONObject and optJSONArray return null unless
            // the value has that type, so each switch case uses the form that matches its field
            // type.
            String textId = fieldJson.optString(mFieldId);
            JSONObject addresJson = fieldJson.optJSONObject(mFieldId);
            JSONArray checkboxList = fieldJson.optJSONArray(mFieldId);

            switch (formsFieldType) {
                case ADDRESS:
                    // A non-object value leaves mContent null for an ADDRESS field.
                    if (addresJson == null) break;

                    String address =  addresJson.optString("address");
                    String address2 =  addresJson.optString("address2");
                    String city = addresJson.optString("city");
                    String state = addresJson.optString("state");
                    String zipCode = addresJson.optString("zipCode");
                    String country = LocalizedCountries.getInstance().getCountryNameByCode(addresJson.optString("country"));

                    // Example: zip "02807", city "Town", state "RI" and country "United States"
                    // give "02807 Town\nRI, United States", with address lines first when present.
                    mContent = "";
                    if (Utils.isStringValid(address)) mContent += address + "\n";
                    if (Utils.isStringValid(address2)) mContent += address2 + "\n";

                    if (Utils.isStringValid(zipCode) && Utils.isStringValid(city))
                        mContent += zipCode+ " " + city + "\n";
                    else if (Utils.isStringValid(zipCode) || Utils.isStringValid(city))
                        mContent += zipCode+city + "\n";

                    // The state/country line is last and gets no trailing newline.
                    if (Utils.isStringValid(state) && Utils.isStringValid(country))
                        mContent += state+ ", " + country;
                    else
                        mContent += state+country;

                    break;
                case CHECKBOXES:
                    if (checkboxList == null) break;
                    // Entries are joined with "\n" and no newline follows the last one. For
                    // example, ["Red","Blue"] gives "Red\nBlue", and an empty array gives "".
                    String checked = "";

                    for (int i = 0; i < checkboxList.length(); i++) {
                        checked += checkboxList.optString(i);
                        if (i != checkboxList.length() - 1)
                            checked +=  "\n";
                    }
                    mContent = checked;
                    break;
                default:
                    if (textId != null) mContent = textId;
                    break;
            }

        }else{
            mFieldId = "";
            mFieldType = SettingsConstants.FormsFieldType.UNKNOWN;
            mLabel = "";
            mContent = "";
        }
    }

    /**
     * Both label and content must pass isStringValid.
     */
    public boolean isValidData(){
        return Utils.isStringValid(mLabel) && Utils.isStringValid(mContent);
    }

    public SettingsConstants.FormsFieldType getFieldType() {
        return mFieldType;
    }

    public String getLabel() {
        return mLabel;
    }

    public String getContent() {
        return mContent;
    }

}
