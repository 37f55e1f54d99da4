// Stand-in for the app's platform server, which cannot be had here: one received HTTP request
// (query, url-encoded form and multipart body) as the stand-in's handlers read it.
package com.obvizo.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Req {

    /** One file part of a multipart body. */
    static final class Part {
        final String field;
        final String filename;
        final String contentType;
        final byte[] data;

        Part(String field, String filename, String contentType, byte[] data) {
            this.field = field;
            this.filename = filename;
            this.contentType = contentType;
            this.data = data;
        }
    }

    final HttpExchange exchange;
    final String method;
    /** Decoded path, e.g. /apiv3/feed/101 */
    final String path;
    final String rawQuery;
    final Map<String, List<String>> query;
    private byte[] body;
    private Map<String, List<String>> form;
    private final List<Part> files = new ArrayList<>();

    Req(HttpExchange exchange) {
        this.exchange = exchange;
        // a POST naming another method in X-HTTP-Method-Override (PATCH from clients without it) is that method
        String override = exchange.getRequestHeaders().getFirst("X-HTTP-Method-Override");
        String method = "POST".equalsIgnoreCase(exchange.getRequestMethod()) && override != null ? override : exchange.getRequestMethod();
        this.method = method.toUpperCase(Locale.ROOT);
        this.path = exchange.getRequestURI().getPath();
        this.rawQuery = exchange.getRequestURI().getRawQuery();
        this.query = parseUrlEncoded(rawQuery);
    }

    /** Host name the client asked for (Host header, without port), lower case. */
    String host() {
        String host = header("Host");
        if (host == null) {
            return "localhost";
        }
        int colon = host.lastIndexOf(':');
        if (colon > 0 && host.indexOf(']') < colon) {
            host = host.substring(0, colon);
        }
        return host.toLowerCase(Locale.ROOT);
    }

    /** Absolute base URL of this request, e.g. http://localhost:8089 */
    String base() {
        String host = header("Host");
        String scheme = exchange instanceof HttpsExchange ? "https" : "http";
        if (host == null) {
            host = "localhost:" + exchange.getLocalAddress().getPort();
        }
        return scheme + "://" + host;
    }

    String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /** Value of a cookie sent with the request, or null. */
    String cookie(String name) {
        List<String> all = exchange.getRequestHeaders().get("Cookie");
        if (all == null) {
            return null;
        }
        for (String line : all) {
            for (String pair : line.split(";")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).trim().equals(name)) {
                    return pair.substring(eq + 1).trim();
                }
            }
        }
        return null;
    }

    byte[] body() throws IOException {
        if (body == null) {
            try (InputStream in = exchange.getRequestBody()) {
                body = in.readAllBytes();
            }
        }
        return body;
    }

    /** Fields of an url-encoded or multipart body (text parts only). */
    Map<String, List<String>> form() throws IOException {
        if (form == null) {
            String type = header("Content-Type");
            if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
                form = new LinkedHashMap<>();
                parseMultipart(type);
            } else if (("POST".equals(method) || "PUT".equals(method)) && (type == null || !type.toLowerCase(Locale.ROOT).startsWith("application/json"))) {
                form = parseUrlEncoded(new String(body(), StandardCharsets.UTF_8));
            } else {
                form = new LinkedHashMap<>();
            }
        }
        return form;
    }

    /** File parts of a multipart body. */
    List<Part> files() throws IOException {
        form();
        return files;
    }

    /** A parameter from the body, else from the query string; null when absent. */
    String param(String name) throws IOException {
        List<String> values = form().get(name);
        if (values == null || values.isEmpty()) {
            values = query.get(name);
        }
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    /** Every value of a parameter, body first then query string. */
    List<String> params(String name) throws IOException {
        List<String> all = new ArrayList<>();
        List<String> values = form().get(name);
        if (values != null) {
            all.addAll(values);
        }
        values = query.get(name);
        if (values != null) {
            all.addAll(values);
        }
        return all;
    }

    /** All parameters (body and query), first value of each, for the received log. */
    Map<String, String> allParams() throws IOException {
        Map<String, String> all = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> e : query.entrySet()) {
            all.put(e.getKey(), e.getValue().isEmpty() ? "" : e.getValue().get(0));
        }
        for (Map.Entry<String, List<String>> e : form().entrySet()) {
            all.put(e.getKey(), e.getValue().isEmpty() ? "" : e.getValue().get(0));
        }
        return all;
    }

    static Map<String, List<String>> parseUrlEncoded(String text) {
        Map<String, List<String>> map = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return map;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            map.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
        return map;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private void parseMultipart(String contentType) throws IOException {
        String boundary = null;
        for (String piece : contentType.split(";")) {
            piece = piece.trim();
            if (piece.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                boundary = piece.substring(9).replace("\"", "");
            }
        }
        if (boundary == null) {
            return;
        }
        byte[] data = body();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(data, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < data.length && data[start] == '-' && data[start + 1] == '-') {
                break;
            }
            start = skipLineBreak(data, start);
            int next = indexOf(data, delimiter, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > next) {
                break;
            }
            String headers = new String(data, start, headerEnd - start, StandardCharsets.UTF_8);
            int contentStart = headerEnd + 4;
            int contentEnd = next;
            if (contentEnd >= 2 && data[contentEnd - 2] == '\r' && data[contentEnd - 1] == '\n') {
                contentEnd -= 2;
            }
            byte[] content = new byte[Math.max(0, contentEnd - contentStart)];
            System.arraycopy(data, contentStart, content, 0, content.length);
            addPart(headers, content);
            pos = next;
        }
    }

    private void addPart(String headers, byte[] content) {
        String name = null;
        String filename = null;
        String type = null;
        for (String line : headers.split("\r\n")) {
            String lower = line.toLowerCase(Locale.ROOT);
            if (lower.startsWith("content-disposition:")) {
                name = attribute(line, "name");
                filename = attribute(line, "filename");
            } else if (lower.startsWith("content-type:")) {
                type = line.substring(line.indexOf(':') + 1).trim();
            }
        }
        if (name == null) {
            return;
        }
        if (filename != null) {
            files.add(new Part(name, filename, type, content));
        } else {
            form.computeIfAbsent(name, k -> new ArrayList<>()).add(new String(content, StandardCharsets.UTF_8));
        }
    }

    private static String attribute(String line, String attr) {
        for (String piece : line.split(";")) {
            piece = piece.trim();
            if (piece.startsWith(attr + "=")) {
                return piece.substring(attr.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    private static int skipLineBreak(byte[] data, int pos) {
        if (pos < data.length && data[pos] == '\r') {
            pos++;
        }
        if (pos < data.length && data[pos] == '\n') {
            pos++;
        }
        return pos;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
