package com.obvizo.v2.data;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.Utils;

/**
 * Class containing all module design getter methods. You must specify the module type to have the correct design value
 */

public class DesignSettings {

    /**
     * Each type carries its designCommon key and the section paths that are searched inside the
     * section node.
     */
    public enum DesignType {
        COMMERCE(false, "GBModuleTypeCommerce", "design"),
        COMMERCE_COLLECTIONLIST(false, "GBModuleTypeCommercecollectionslist", "design"),
        COMMERCE_SEARCH(false, "GBModuleTypeCommercesearch", "design"),
        COMMERCE_TOS(false, "GBModuleTypeCommercetos", "design"),
        COMMERCE_PROFILE(false, "GBModuleTypeCommerceprofile", "design"),
        COMMERCE_BAG(true,"GBModuleTypeCommercebag", "design"),
        COMMERCE_PRODUCTDETAILS(true,"GBCommerceProductDetail", "detail"),
        /**
         * NONE has an empty key and one empty path, so it never matches a module name and its path
         * lookup yields null.
         */
        NONE(false,"","") ;

        private String designCommonKey;
        private String[] sectionPaths;
        private boolean isDesignCommonPrimarySource;
        DesignType(boolean isDesignCommonPrimarySource, String designCommonKey, String ... sectionPaths) {
            this.designCommonKey = designCommonKey;
            this.sectionPaths = sectionPaths;
            this.isDesignCommonPrimarySource = isDesignCommonPrimarySource;
        }

        public String getDesignCommonKey() { return this.designCommonKey; }
        public String[] getSectionPaths() { return this.sectionPaths; }
        public boolean isDesignCommonPrimarySource() { return this.isDesignCommonPrimarySource; }

        /**
         * Matches the designCommon key case-insensitively; null, invalid or unknown names all give
         * NONE.
         */
        public static DesignType getModuleTypeByName(String moduleTypeString) {
            if ( Utils.isStringValid(moduleTypeString)) {
                DesignType[] values = DesignType.values();
                if (values != null) {
                    for (DesignType designType : values) {
                        if (designType.getDesignCommonKey().equalsIgnoreCase(moduleTypeString))
                            return designType;
                    }
                }
            }
            return DesignType.NONE;
        }
    }

    /**
     * Public and mutable; turning it off skips both reading and writing CacheSettingsManager.
     */
    public static boolean CACHE_MECHANISM_ENABLED = true;

    // ================================================================================
    // MODULE DESIGN GETTERS
    // ================================================================================

    public static JsonNode getGbsettingsDesignCommon() {
        return Settings.getObject(Settings.getGbsettings(), "designCommon");
    }

    public static JsonNode getGbsettingsDesignCommonByType(DesignType designType) {
        // NONE returns the whole designCommon object rather than a child of it.
        if ( designType != DesignType.NONE ) {
            return Settings.getObject(getGbsettingsDesignCommon(), designType.getDesignCommonKey());
        }
        return getGbsettingsDesignCommon();
    }

    /**
     * Returns the design node of a section. For types flagged as designCommon primary source, the designCommon
     * chunk is checked first and the section paths are the fallback; for the other types it is the opposite.
     * When several section paths are given, the last one defines the result.
     * @param sectionId the section id
     * @param designType the DesignType we want to grab the design JsonNode of. If this value equals NONE, we'll try to get the type defined by the section "type" value
     * @return the design node, or null if none was found
     */
    public static JsonNode getGbsettingsSectionsDesign(String sectionId, DesignType designType) {
        JsonNode json = null;
        String cacheKey = null;
        if ( CACHE_MECHANISM_ENABLED ) {
            // The key uses the type passed in, before NONE is resolved, so a NONE lookup is stored
            // under "id_" even though the section type decides the node.
            cacheKey = sectionId + "_" + designType.getDesignCommonKey();
            json = CacheSettingsManager.getInstance().getCacheKeyNode(cacheKey);
        }
        if ( json == null ) {
            // Resolving NONE from the section's own "type" string picks the lookup order and paths
            // used below.
            if ( designType == DesignType.NONE )
                designType = DesignType.getModuleTypeByName(Settings.getGbsettingsSectionsTypeString(sectionId));
            if ( designType.isDesignCommonPrimarySource() ) {
                json = getGbsettingsDesignCommonByType(designType); // Check first into designCommon
                if (json == null) // If the object is not defined in designCommon, check into the specified sections/design
                    json = getGbsettingsSectionsDesignFromSectionPath(sectionId, designType.getSectionPaths());
            } else {
                json = getGbsettingsSectionsDesignFromSectionPath(sectionId, designType.getSectionPaths());
                if ( json == null )
                    json = getGbsettingsDesignCommonByType(designType);
            }
            // Null results are never cached, so a missing design is looked up again on every call.
            if ( CACHE_MECHANISM_ENABLED && json != null )
                CacheSettingsManager.getInstance().putJsonNodeOnCache(cacheKey, json);
        }
        return json;
    }

    /**
     * Get the JsonNode part that matches the last object of the section paths.
     * For example it is possible to have a path : design/subnode1/node2/node3. We will return as result the node3 value (if there is)
     * @param sectionId the section id
     * @param sectionPaths the paths to follow inside the section node
     * @return the node found with the last path, or null
     */
    private static JsonNode getGbsettingsSectionsDesignFromSectionPath(String sectionId, String[] sectionPaths) {
        JsonNode json = null;
        // Start from the json section node since sectionPaths contains the steps
        if ( sectionPaths != null && sectionPaths.length > 0 ) {
            for ( String path : sectionPaths ) {
                // Every path restarts from the section node, so an earlier path's result is
                // overwritten and only the last path counts.
                json = Settings.getGbsettingsSections(sectionId);
                // A path with one segment, such as "design", splits to length 1 and goes to the
                // single-key branch below.
                String[] splittedPath = path.split("/");
                if ( splittedPath != null && splittedPath.length > 1 ) {
                    for (String _path : splittedPath) {
                        json = Settings.getObject(json, _path);
                        // Stops at the first missing segment, so the result for that path is null.
                        if ( json == null )
                            break;
                    }
                } else {
                    // An empty path leaves json as the section node fetched above, not null.
                    if ( Utils.isStringValid(path) && path.length() > 0 ) {
                        json = Settings.getObject(Settings.getGbsettingsSections(sectionId), path);
                    }
                }
            }
        }
        return json;
    }

    /**
     * Reads the "template" field of the resolved design node.
     */
    public static SettingsConstants.TemplateType getGbsettingsSectionsDesignTemplate(String sectionId, DesignType designType) {
        return Settings.getTemplateType(getGbsettingsSectionsDesign(sectionId, designType), "template");
    }
}
