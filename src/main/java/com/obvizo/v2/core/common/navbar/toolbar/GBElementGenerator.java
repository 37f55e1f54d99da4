package com.obvizo.v2.core.common.navbar.toolbar;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.v2.core.data.languages.Languages;

/**
 * Builds the navbar elements that the settings do not describe: the "more" button that opens the
 * action sheet of the remaining elements, and the sheet's cancel button.
 */
public class GBElementGenerator {

    private static final String OTHER_ELEMENT_ID = "other";
    private static final String CANCEL_ELEMENT_ID = "cancel";

    private GBElementGenerator() {
    }

    /**
     * The "more" button of the navbar, in the section's navbar button colors.
     */
    public static GBNavbarElement generateNavbarOtherElement(String sectionId) {
        ObjectNode json = JsonNodeFactory.instance.objectNode();
        json.put("id", OTHER_ELEMENT_ID);
        json.put("title", Languages.getAccessibilityNavbarMoreButton());
        return new GBNavbarElement(json, sectionId, GBNavbarElement.ElementType.NAVBAR);
    }

    /**
     * The cancel button of the action sheet, in the section's action sheet colors.
     */
    public static GBNavbarElement generateActionSheetCancelElement(String sectionId) {
        ObjectNode json = JsonNodeFactory.instance.objectNode();
        json.put("id", CANCEL_ELEMENT_ID);
        json.put("title", Languages.getCancel());
        return new GBNavbarElement(json, sectionId, GBNavbarElement.ElementType.ACTION_SHEET);
    }
}
