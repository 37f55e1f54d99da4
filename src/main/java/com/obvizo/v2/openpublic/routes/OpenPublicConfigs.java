package com.obvizo.v2.openpublic.routes;

/**
 * Sections of this app whose screens are replaced by screens of its own (OpenPublic). This app
 * replaces none.
 */
public class OpenPublicConfigs {

    public static boolean isSectionOverridden(String sectionId) {
        return false;
    }
}
