package com.obvizo.v2.core.data.links;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants.ModuleType;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Translates the http links of the app's own web pages (and their relative paths) into schemes.
 *
 * A path is read against the app's web layout: "/" is the home, "/login", "/logout", "/profile",
 * "/subscribe" and "/restore" are actions, "/&lt;section rewritedUrl&gt;/" is a section and any
 * deeper path in it an item (looked up by its url) or a page of a plugin section,
 * "/products/&lt;slug&gt;#&lt;variant&gt;" a shop product, "/#!section=..&amp;item=.." the old
 * form, and a first segment listed in the settings' mainSlugs leads to that slug's link.
 * Links under a section's own "baseUrl" belong to that section.
 */
public class GBSchemeFromUrlTranslator extends GBSchemeBaseTranslator {

    private static final String TAG = GBSchemeFromUrlTranslator.class.getSimpleName();

    private static final String ACTION_LOGIN = "login";
    private static final String ACTION_LOGOUT = "logout";
    private static final String ACTION_PROFILE = "profile";
    private static final String ACTION_SUBSCRIBE = "subscribe";
    private static final String ACTION_RESTORE = "restore";
    private static final List<String> PROTECTED_ACTIONS = Arrays.asList(ACTION_LOGIN, ACTION_LOGOUT, ACTION_PROFILE, ACTION_SUBSCRIBE, ACTION_RESTORE);

    private static final String PRODUCTS_PATH = "products";

    @Override
    public GBLinkScheme translateIntoScheme(String url, GBLinkContextBundle linkContextBundle) {
        return translate(url, linkContextBundle, true);
    }

    private GBLinkScheme translate(String url, GBLinkContextBundle linkContextBundle, boolean followMainSlugs) {
        GBLinkScheme scheme = new GBLinkScheme();
        if (!Utils.isStringValid(url)) {
            return scheme;
        }

        // A link on one of the app's domains is read by its path
        String relativeUrl = null;
        if (url.startsWith("/")) {
            relativeUrl = url;
        } else {
            String baseUrl = GBLinksManager.getBaseUrlCorrespondingToUrl(url);
            if (Utils.isStringValid(baseUrl)) {
                relativeUrl = url.substring(baseUrl.length());
                if (!relativeUrl.startsWith("/")) {
                    relativeUrl = "/" + relativeUrl;
                }
            }
        }
        if (relativeUrl != null) {
            scheme = translateRelativeUrl(url, relativeUrl, linkContextBundle, followMainSlugs);
            if (scheme.getType() != GBLinkScheme.GBLinkType.UNKNOWN) {
                return scheme;
            }
        }

        // Otherwise a section whose own base url starts the link owns it
        if (!url.startsWith("/")) {
            String hintSectionId = linkContextBundle != null ? linkContextBundle.getSectionId() : null;
            String sectionId = GBLinksManager.instance().getSectionIdCorresponding(url, hintSectionId);
            if (Utils.isStringValid(sectionId)) {
                String rest = url.substring(Settings.getGbsettingsSectionBaseUrl(sectionId).length());
                scheme = new GBLinkScheme();
                generateSectionPathScheme(scheme, sectionId, splitPath(stripQueryAndFragment(rest)), url);
                setQueryParams(scheme, rest);
            }
        }
        return scheme;
    }

    private GBLinkScheme translateRelativeUrl(String url, String relativeUrl, GBLinkContextBundle linkContextBundle, boolean followMainSlugs) {
        GBLinkScheme scheme = new GBLinkScheme();

        // Old form: "/#!section=12&item=34" (coupon and user ids stand for the item)
        int oldFormIndex = relativeUrl.indexOf("#!");
        if (oldFormIndex != -1) {
            Map<String, List<String>> params = parseQuery(relativeUrl.substring(oldFormIndex + 2));
            String sectionId = firstValue(params, GBLinkScheme.PARAM_SECTIONID);
            if (Utils.isStringValid(sectionId)) {
                String itemId = firstValue(params, GBLinkScheme.PARAM_ITEMID);
                if (!Utils.isStringValid(itemId)) itemId = firstValue(params, "coupon");
                if (!Utils.isStringValid(itemId)) itemId = firstValue(params, "user");
                if (Utils.isStringValid(itemId)) {
                    scheme.generateItemScheme(sectionId, itemId);
                } else {
                    scheme.generateCategoryScheme(sectionId, firstValue(params, GBLinkScheme.PARAM_CATEGORYINDEX));
                }
                return scheme;
            }
        }

        String path = stripQueryAndFragment(relativeUrl);
        List<String> segments = splitPath(path);

        if (segments.isEmpty()) {
            scheme.generateHomeScheme();
        } else if (isProtectedActionWithRelativePath(path)) {
            generateActionScheme(scheme, segments.get(0));
        } else {
            String sectionId = retrieveV4SectionIdFromRelativeUrl(path);
            if (Utils.isStringValid(sectionId)) {
                int sectionDepth = splitPath(Settings.getGbsettingsSectionRewritedurl(sectionId)).size();
                generateSectionPathScheme(scheme, sectionId, segments.subList(sectionDepth, segments.size()), url);
            } else if (PRODUCTS_PATH.equals(segments.get(0)) && segments.size() > 1) {
                // The variant travels as the fragment: "/products/jacket#7" gives "jacket#7"
                int fragmentIndex = relativeUrl.indexOf('#');
                String product = segments.get(1) + (fragmentIndex != -1 ? relativeUrl.substring(fragmentIndex) : "");
                scheme.generateCommerceProductDetailLink();
                scheme.setExtraPathParams(new ArrayList<>(Arrays.asList(product)));
            } else if (followMainSlugs) {
                String slugLink = getMainSlugUrl(path);
                if (Utils.isStringValid(slugLink) && !slugLink.equals(url)) {
                    if (slugLink.startsWith(CommonConstants.DEEP_LINKING_CUSTOM_SCHEME) || slugLink.startsWith("obvizo://")) {
                        scheme = new GBSchemeFromCustomTranslator().translateIntoScheme(slugLink, linkContextBundle);
                    } else {
                        // A slug leads to one link only; its target is not read as a slug again.
                        scheme = translate(slugLink, linkContextBundle, false);
                    }
                }
            }
        }

        if (scheme.getType() != GBLinkScheme.GBLinkType.UNKNOWN) {
            setQueryParams(scheme, relativeUrl);
        }
        return scheme;
    }

    /**
     * A section link: the section itself (with its "cat" category) when no path follows, an item
     * looked up by its url in a content section, a page of a plugin section, or the section with
     * the path kept as extra params.
     */
    private void generateSectionPathScheme(GBLinkScheme scheme, String sectionId, List<String> pathAfterSection, String url) {
        if (pathAfterSection.isEmpty()) {
            scheme.generateCategoryScheme(sectionId, firstValue(parseQuery(queryOf(url)), GBLinkScheme.PARAM_CATEGORYINDEX));
            return;
        }
        ModuleType type = Settings.getGbsettingsSectionsType(sectionId);
        if (Settings.isContentSection(sectionId)) {
            scheme.generateItemUrlScheme(sectionId, url);
        } else if (type == ModuleType.PLUGIN || type == ModuleType.CUSTOM) {
            scheme.generatePluginDeepViewScheme(sectionId);
        } else {
            scheme.generateSectionScheme(sectionId);
        }
        scheme.setExtraPathParams(new ArrayList<>(pathAfterSection));
    }

    private void generateActionScheme(GBLinkScheme scheme, String action) {
        switch (action) {
            case ACTION_LOGIN:
                scheme.generateLoginScheme();
                break;
            case ACTION_LOGOUT:
                scheme.generateLogoutScheme();
                break;
            case ACTION_PROFILE:
                scheme.generateProfileScheme(Settings.getProfileSectionId());
                break;
            case ACTION_SUBSCRIBE:
                scheme.generateSubscribeScheme();
                break;
            case ACTION_RESTORE:
                scheme.generateRestoreScheme();
                break;
            default:
                break;
        }
    }

    /**
     * The section whose "rewritedUrl" path starts the given path; the longest one wins, so
     * "/news/sport/x" goes to a "/news/sport/" section before a "/news/" one. Null when none.
     */
    public static String retrieveV4SectionIdFromRelativeUrl(String relativeUrl) {
        if (relativeUrl == null) {
            return null;
        }
        List<String> segments = splitPath(stripQueryAndFragment(relativeUrl));
        String foundSectionId = null;
        int foundDepth = 0;
        JsonNode sections = Settings.getGbsettingsSections();
        if (sections != null && !segments.isEmpty()) {
            for (Iterator<String> ids = sections.fieldNames(); ids.hasNext(); ) {
                String sectionId = ids.next();
                List<String> sectionPath = splitPath(Settings.getGbsettingsSectionRewritedurl(sectionId));
                if (!sectionPath.isEmpty() && sectionPath.size() > foundDepth && sectionPath.size() <= segments.size()
                        && segments.subList(0, sectionPath.size()).equals(sectionPath)) {
                    foundSectionId = sectionId;
                    foundDepth = sectionPath.size();
                }
            }
        }
        return foundSectionId;
    }

    /**
     * The link the settings' mainSlugs give for the first segment of the path, e.g. "/shop" ->
     * mainSlugs.shop.link.url; null when the path has no such slug.
     */
    public static String getMainSlugUrl(String relativeUrl) {
        if (relativeUrl == null) {
            return null;
        }
        List<String> segments = splitPath(stripQueryAndFragment(relativeUrl));
        return segments.isEmpty() ? null : Settings.getGbsettingsMainslugsLinkUrl(segments.get(0));
    }

    /**
     * Whether the path is one of the app's reserved actions (login, logout, profile, subscribe,
     * restore), which never belong to a section.
     */
    public static boolean isProtectedActionWithRelativePath(String relativeUrl) {
        if (relativeUrl == null) {
            return false;
        }
        List<String> segments = splitPath(stripQueryAndFragment(relativeUrl));
        return segments.size() == 1 && PROTECTED_ACTIONS.contains(segments.get(0).toLowerCase());
    }

    private static String stripQueryAndFragment(String url) {
        int end = url.length();
        int query = url.indexOf('?');
        int fragment = url.indexOf('#');
        if (query != -1) end = Math.min(end, query);
        if (fragment != -1) end = Math.min(end, fragment);
        return url.substring(0, end);
    }

    private static String queryOf(String url) {
        int query = url.indexOf('?');
        if (query == -1) {
            return "";
        }
        int fragment = url.indexOf('#', query);
        return fragment == -1 ? url.substring(query + 1) : url.substring(query + 1, fragment);
    }

    private static List<String> splitPath(String path) {
        List<String> segments = new ArrayList<>();
        if (path != null) {
            for (String segment : path.split("/")) {
                if (!segment.isEmpty()) {
                    segments.add(segment);
                }
            }
        }
        return segments;
    }

    /**
     * "a=1&b=2&b=3" -> {a:[1], b:[2,3]}, values url-decoded, in the order given.
     */
    private static Map<String, List<String>> parseQuery(String query) {
        Map<String, List<String>> params = new LinkedHashMap<>();
        if (Utils.isStringValid(query)) {
            for (String pair : query.split("&")) {
                if (pair.isEmpty()) continue;
                int equal = pair.indexOf('=');
                String name = decode(equal == -1 ? pair : pair.substring(0, equal));
                String value = equal == -1 ? "" : decode(pair.substring(equal + 1));
                List<String> values = params.get(name);
                if (values == null) {
                    values = new ArrayList<>();
                    params.put(name, values);
                }
                values.add(value);
            }
        }
        return params;
    }

    private static String firstValue(Map<String, List<String>> params, String name) {
        List<String> values = params.get(name);
        return values != null && !values.isEmpty() ? values.get(0) : null;
    }

    private static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            GBLog.w(TAG, "Undecodable link parameter " + value);
            return value;
        }
    }

    /**
     * Keeps the link's query on the scheme: the first value of each parameter (read for the UTM
     * params) and all values (passed to the web views).
     */
    private static void setQueryParams(GBLinkScheme scheme, String url) {
        Map<String, List<String>> params = parseQuery(queryOf(url));
        if (params.isEmpty()) {
            return;
        }
        Map<String, String> firstValues = new HashMap<>();
        Map<String, ArrayList<String>> allValues = new HashMap<>();
        for (Map.Entry<String, List<String>> param : params.entrySet()) {
            firstValues.put(param.getKey(), param.getValue().get(0));
            allValues.put(param.getKey(), new ArrayList<>(param.getValue()));
        }
        scheme.setQparams(firstValues);
        scheme.parceAndSetqFullparams(allValues);
    }
}
