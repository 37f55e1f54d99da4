package com.obvizo.v2.core.data.links;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class GBSchemeFromCustomTranslator extends GBSchemeBaseTranslator {

    private static final String TAG = GBSchemeFromCustomTranslator.class.getSimpleName();

    @Override
    public GBLinkScheme translateIntoScheme(String stringToScan, GBLinkContextBundle linkContextBundle) {
        return processLinkCreation(stringToScan, linkContextBundle);
    }

    private GBLinkScheme processLinkCreation(String deepLink, GBLinkContextBundle linkContextBundle) {
        GBLinkScheme returnScheme = new GBLinkScheme();
        String customScheme = CommonConstants.DEEP_LINKING_CUSTOM_SCHEME;
        String finalSchemeWithSlashes = "";
        String gbScheme = "obvizo://";
        if (deepLink.startsWith(gbScheme)) {
            finalSchemeWithSlashes = gbScheme;
        } else if (deepLink.startsWith(customScheme)) {
            finalSchemeWithSlashes = customScheme;
        }
        if (Utils.isStringValid(finalSchemeWithSlashes)) {
            returnScheme = processLinkRecognition(deepLink, finalSchemeWithSlashes, linkContextBundle);
        } else {
            returnScheme.setType(GBLinkScheme.GBLinkType.UNKNOWN);
        }
        return returnScheme;
    }

    private GBLinkScheme processLinkRecognition(String deepLinkToBeScanned, String scheme, GBLinkContextBundle linkContextBundle) {

        GBLinkScheme returnScheme = new GBLinkScheme();
        deepLinkToBeScanned.replace(scheme, "");

        String sectionId = Utils.findParamInUrl(deepLinkToBeScanned, ".*section=([^&]+)", null);
        String itemId = Utils.findParamInUrl(deepLinkToBeScanned, ".*[?&]item=([^&]+)", null);
        String typeLink = Utils.findParamInUrl(deepLinkToBeScanned, ".*[?&]typeLink=([^&]+)", null);
        String push = Utils.findParamInUrl(deepLinkToBeScanned, ".*[?&]push=([^&]+)", null);
        String settings = Utils.findParamInUrl(deepLinkToBeScanned, ".*[?&]settings=([^&]+)", null);
        String clubcard = Utils.findParamInUrl(deepLinkToBeScanned, ".*[?&]clubcard=([^&]+)", null);

        // A missing item falls back to user, and a missing cat falls back to category, so either
        // parameter name reaches the same generator.
        if ( ! Utils.isStringValid(itemId)) {
            itemId = Utils.findParamInUrl(deepLinkToBeScanned, ".*[?&]user=([^&]+)", null);
        }
        String catIndexString = Utils.findParamInUrl(deepLinkToBeScanned, ".*[?&]cat=([^&]+)", null);
        if ( ! Utils.isStringValid(catIndexString)){
            catIndexString = Utils.findParamInUrl(deepLinkToBeScanned, ".*[?&]category=([^&]+)", null);
        }
        String urlToGo = getUrlByRegex(deepLinkToBeScanned);

        //Checks the different cases
        //CASE 1 : SECTION
        if (Utils.isStringValid(sectionId)) {
            // Within a section, the push history (with settings=1, the push settings) and the club
            // card screens come first, then item wins over category, category wins over typeLink,
            // and with none of them the link is a plain section.
            if ("1".equals(push)) {
                if ("1".equals(settings)) {
                    returnScheme.generatePushSettingsScreenScheme(sectionId);
                } else {
                    returnScheme.generatePushHistoryScreenScheme(sectionId);
                }
            } else if ("1".equals(clubcard)) {
                returnScheme.generateClubCardScreenScheme(sectionId);
            } else if (Utils.isStringValid(itemId)) {
                //1.A. Item
                returnScheme.generateItemScheme(sectionId, itemId);
            } else {
                if (Utils.isStringValid(catIndexString)) {
                    //1.B. Category
                    returnScheme.generateCategoryScheme(sectionId, catIndexString);
                } else {
                    if (Utils.isStringValid(typeLink)) {
                        //1.C. Type link
                        returnScheme.generateTypeLinkScheme(sectionId, typeLink);
                    } else {
                        //1.D. Section
                        returnScheme.generateSectionScheme(sectionId);
                    }
                }

            }
        } else if (Utils.isStringValid(urlToGo)) {

            // Only reached when there is no section; the external flag, or the text openExternal
            // anywhere in the link, sends the URL to the outside browser.
            if (isOpenExternal(deepLinkToBeScanned)) {
                //2.A. External URL
                returnScheme.generateExternBrowserScheme(urlToGo);
            } else {
                //2.B. urlToGo into universal translator
                GBLinkScheme subReturnScheme = new GBSchemeFromUrlTranslator().translateIntoScheme(urlToGo, linkContextBundle);
                // The URL translator's result is kept only when it recognised the URL; otherwise
                // the URL opens in the in-app browser.
                if (subReturnScheme.getType() != GBLinkScheme.GBLinkType.UNKNOWN) {
                    returnScheme = subReturnScheme;
                } else {
                    //2.C. Opens inside in appwebview
                    returnScheme.generateInternBrowserScheme(urlToGo);
                }
            }
        } else {
            //Home Case
            if (deepLinkToBeScanned.contains("root")) {
                // With neither a section nor a url, only a link containing root becomes HOME;
                // anything else returns the fresh UNKNOWN scheme with an empty string.
                returnScheme = returnScheme.generateHomeScheme();
            }
        }
        return returnScheme;
    }




    private boolean isOpenExternal(String deepLinkToBeScanned) {
        // Matches the flag written by GBLinkScheme.generateExternBrowserScheme; any other digit
        // falls through to the openExternal text check.
        String isOpenExternalStr = Utils.findParamInUrl(deepLinkToBeScanned, ".*[?&]external=(\\d)", null);
        if (Utils.isStringValid(isOpenExternalStr) && isOpenExternalStr.contentEquals("1")) {
            return true;
        }
        return deepLinkToBeScanned.contains("openExternal");
    }


    private String getUrlByRegex(String deepLinkToBeScanned) {
        // The match is percent-decoded because the target URL is carried encoded inside the link.
        // An empty value, a charset failure or a malformed escape returns null so callers treat it
        // as absent.
        String urlToGo = Utils.findParamInUrl(deepLinkToBeScanned, ".*url=([^&]+)", null);
        if (urlToGo != null && urlToGo.length() != 0) {
            try {
                // Example: a captured "a%2Fb+c" decodes to "a/b c", since URLDecoder turns "+"
                // into a space.
                urlToGo = URLDecoder.decode(urlToGo, "utf8");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                GBLog.e(TAG, "problem while decoding urlToGo", e);
                urlToGo = null;
            }
        } else {
            urlToGo = null;
        }
        return urlToGo;
    }

}
