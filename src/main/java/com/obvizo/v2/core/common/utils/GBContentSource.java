/*
 * Holds a content endpoint read from JSON, a URL plus string query parameters, and turns it into
 * the request URL to call. Construction copies "url" and each field of "params" from the JSON,
 * optionally starting from another source's URL. getRequestString resolves the URL against the
 * content API base and appends the parameters; the other helpers substitute the [SORT] and
 * [GEOLOC] placeholders or add lat and lon. Parameters can change through setPerpageValue and
 * through the map getParams returns.
 */
package com.obvizo.v2.core.common.utils;

import android.location.Location;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.data.APIUrlHelper;
import com.obvizo.v2.core.data.links.GBLinksManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class GBContentSource
{
    /**
     * A HashMap, so the order in which parameters are appended is unspecified.
     */
    private Map<String, String> params = new HashMap<String, String>();
    private String url;

    public GBContentSource(JsonNode sourceJson)
    {
        initObjectWithJson(sourceJson);
    }

    /**
     * Constructor starting from the URL of a default source, which sourceJson may override
     * @param sourceJson, json containing new params
     * @param defaultSource
     */
    public GBContentSource(JsonNode sourceJson, GBContentSource defaultSource)
    {
        // Only the URL is taken from the default source, not its params; a "url" in sourceJson
        // replaces it.
        url = defaultSource.getUrl();
        initObjectWithJson(sourceJson);
    }

    private void initObjectWithJson(JsonNode sourceJson)
    {
        // A null JSON leaves url and params as they were.
        if(sourceJson == null)
            return ;

        if(sourceJson.has("url"))
        {
            url = sourceJson.get("url").asText();
        }

        if(sourceJson.has("params"))
        {
            JsonNode paramsJson = sourceJson.get("params");

            Iterator<String> it = paramsJson.fieldNames();
            while(it.hasNext())
            {
                String name = it.next();
                // Each value is stored as its text form, so a number 20 becomes "20".
                params.put(name, paramsJson.get(name).asText());
            }
        }
    }

    public Map<String, String> getParams()
    {
        return params;
    }

    public String getUrl()
    {
        return url;
    }

    public boolean isValid()
    {
        return Utils.isStringValid(url);
    }

    /**
     * Generate the url to call, from the url and params
     * @return the url to call, with or without params
     */
    public String getRequestString()
    {
        if(!isValid())
            return null;

        String requestString = GBLinksManager.buildAbsoluteUrl(url, APIUrlHelper.getContentSourceApiBaseUrl(true));

        if(! params.isEmpty())
        {
            boolean usedParam = !requestString.contains("?");

            for(String paramName : params.keySet())
            {
                String paramValue = params.get(paramName);
                // Entries with an empty or null name are skipped; values are appended as stored,
                // without encoding.
                if(Utils.isStringValid(paramName))
                {
                    requestString += (usedParam?"?":"&") +paramName+"="+paramValue;
                    usedParam = false;
                }
            }
        }

        return requestString;
    }

    /**
     * Generate the url to call, from the url and params, and replace the [SORT]
     * pattern by actually used sort
     * @return the url to call, with or without params
     */
    public String getRequestStringWithSortReplacement()
    {
        String url = getRequestString();
        // getRequestString already returns null for an invalid source, so url is non-null past
        // this check.
        if(!isValid())
            return null;

        // The sort value is substituted here and has also been appended as a query parameter by
        // getRequestString.
        if(url.contains("[SORT]") && params.containsKey("sort"))
        {
            url = url.replace("[SORT]", params.get("sort"));
        }

        return url;
    }

    public boolean useGeoloc()
    {
        // && binds tighter than ||, so this is true when the geoloc param is exactly "1" or when
        // the URL holds the [GEOLOC] placeholder.
        return  Utils.isStringValid(params.get("geoloc")) && params.get("geoloc").contentEquals("1") ||
                isValid() && hasGeolocPattern(url);
    }

    private static boolean hasGeolocPattern(String url)
    {
        return url.contains("[GEOLOC]");
    }

    public static String putGeolocInUrl(String url, Location location)
    {
        if(!Utils.isStringValid(url))
            return "";

        // With latitude 48.8 and longitude 2.3, "/near/[GEOLOC]" becomes "/near/48.8,2.3", or
        // "/near/," with no location; "/list?a=1" without the placeholder becomes
        // "/list?a=1&lat=48.8&lon=2.3". An empty or null URL gives "".
        if(hasGeolocPattern(url))
        {
            if(location == null)
            {
                url = url.replace("[GEOLOC]", ",");
            }
            else
            {
                url = url.replace("[GEOLOC]", location.getLatitude() + "," + location.getLongitude());
            }
        }
        else if(location != null)
        {
            url += url.contains("?") ? "&" : "?";
            url += "lat=" + location.getLatitude() + "&lon=" + location.getLongitude();
        }

        return url;
    }

    public boolean hasPerpageValue()
    {
        return Utils.isStringValid(params.get("per_page"));
    }

    /**
     * Overwrites any per_page value that came from the JSON.
     */
    public void setPerpageValue(int perpage)
    {
        params.put("per_page", String.valueOf(perpage));
    }
}
