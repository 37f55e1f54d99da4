package com.obvizo.v2.core.common.utils;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The attribute tokens of a text, written "{{NAME}}" (for example "{{CAT_12}}"), filled from a
 * map of values.
 */
public class TokenSystem {

    private static final Pattern TOKEN = Pattern.compile("\\{\\{([A-Za-z0-9_\\-]+)\\}\\}");

    /** Replaces each token whose name is in the map by its value (null counts as empty). */
    public static String replaceGBAttributes(String text, Map<String, String> attributes) {
        if (text == null || attributes == null) {
            return text;
        }
        Matcher matcher = TOKEN.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            String name = matcher.group(1);
            String replacement = attributes.containsKey(name) ? attributes.get(name) : matcher.group(0);
            matcher.appendReplacement(sb, Matcher.quoteReplacement(replacement == null ? "" : replacement));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    /** Removes the tokens no value filled. */
    public static String removeEmptyTokens(String text) {
        if (text == null) {
            return null;
        }
        return TOKEN.matcher(text).replaceAll("");
    }
}
