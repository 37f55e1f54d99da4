package com.obvizo.v2.core.data;

import com.obvizo.v2.data.Settings;

/**
 * Base URLs of the platform APIs, as the settings' "engineConfig.apiBaseUrl" gives them.
 */
public class APIUrlHelper {

    /**
     * @param withScheme true to get the URL with "https://" when the settings give none
     */
    public static String getContentSourceApiBaseUrl(boolean withScheme) {
        return withScheme(Settings.getEngineConfigApiBaseUrlContentApiBaseUrl(), withScheme);
    }

    public static String getStatusApiBaseUrl(boolean withScheme) {
        return withScheme(Settings.getEngineConfigApiBaseUrlStatusBaseUrl(), withScheme);
    }

    private static String withScheme(String url, boolean withScheme) {
        if (withScheme && url != null && !url.startsWith("http://") && !url.startsWith("https://")) {
            return "https://" + url;
        }
        return url;
    }
}
