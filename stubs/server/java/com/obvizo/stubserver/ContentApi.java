// Stand-in for the app's platform server, which cannot be had here: settings, language, section
// feeds with paging, search, items by id and by url, published plugin files, and the static
// files, images and sounds the content points at.
package com.obvizo.stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class ContentApi {

    static final String PUBLISHED_FILES_SEPARATOR = "----------------";
    /** Audio bytes between two ICY metadata blocks of a live stream */
    static final int ICY_METAINT = 4000;

    private final Data data;
    private final Store store;

    ContentApi(Data data, Store store) {
        this.data = data;
        this.store = store;
    }

    /** GET /apiv3/getSettings?platform=android */
    Resp settings(Req req) {
        ObjectNode settings = data.settings.deepCopy();
        settings.put("timestamp", data.settingsTimestamp);
        return Resp.ok(settings);
    }

    /** GET /apiv3/getLanguage/<lg>: the language file written for the app, {} until it exists */
    Resp language(Req req) throws IOException {
        String lg = req.path.substring("/apiv3/getLanguage/".length()).replace("/", "");
        if (!lg.matches("[A-Za-z_-]{1,10}")) {
            return Resp.error(400, "bad language code: " + lg);
        }
        byte[] file = data.staticFile("language_" + lg + ".json");
        if (file == null) {
            return Resp.ok(Resp.JSON.createObjectNode());
        }
        return new Resp(200, "application/json; charset=utf-8", file);
    }

    /** GET /apiv3/feed/<sectionId>?page=&nb=|per_page=&cat= */
    Resp feed(Req req) throws IOException {
        String sectionId = lastSegment(req.path, "/apiv3/feed/");
        if (data.section(sectionId) == null) {
            return Resp.notFound("section " + sectionId);
        }
        List<ObjectNode> items = new ArrayList<>();
        if ("GBModuleTypeUserslist".equals(data.sectionType(sectionId))) {
            synchronized (store) {
                for (ObjectNode user : store.users.values()) {
                    items.add(store.publicUser(user));
                }
            }
        } else {
            String cat = req.param("cat");
            for (ObjectNode item : data.itemsBySection.getOrDefault(sectionId, List.of())) {
                if (cat == null || cat.isEmpty() || hasCategory(item, cat)) {
                    items.add(withLiveFields(item, sectionId));
                }
            }
        }
        ObjectNode infos = (ObjectNode) data.pageInfos.get(sectionId);
        return page(req, items, "items", infos == null ? null : infos.deepCopy().put("nbTracks", items.size()));
    }

    /** GET /apiv3/search/<searchSectionId>?keyword=a,b&sections=101,107 */
    Resp search(Req req) throws IOException {
        String searchSectionId = lastSegment(req.path, "/apiv3/search/");
        JsonNode searchSection = data.section(searchSectionId);
        if (searchSection == null) {
            return Resp.notFound("section " + searchSectionId);
        }
        Set<String> sections = new LinkedHashSet<>();
        String sectionsParam = req.param("sections");
        if (sectionsParam != null && !sectionsParam.isEmpty()) {
            for (String s : sectionsParam.split(",")) {
                sections.add(s.trim());
            }
        } else {
            for (JsonNode tab : searchSection.path("sorting").path("tabs")) {
                for (JsonNode id : tab.path("searchableSectionIds")) {
                    sections.add(id.asText());
                }
            }
        }
        List<String> keywords = new ArrayList<>();
        String keywordParam = req.param("keyword");
        if (keywordParam != null) {
            for (String k : keywordParam.split(",")) {
                if (!k.isBlank()) {
                    keywords.add(k.trim().toLowerCase(Locale.ROOT));
                }
            }
        }
        List<ObjectNode> found = new ArrayList<>();
        for (String sectionId : sections) {
            for (ObjectNode item : data.itemsBySection.getOrDefault(sectionId, List.of())) {
                if (keywords.isEmpty() || matches(item, keywords)) {
                    found.add(withLiveFields(item, sectionId));
                }
            }
        }
        return page(req, found, "items");
    }

    /** GET /apiv3/getItem/<itemId> : an item of a section, or a user (id or "user" + id) */
    Resp item(Req req) {
        String id = lastSegment(req.path, "/apiv3/getItem/");
        Map.Entry<String, ObjectNode> found = data.findItem(id);
        if (found == null) {
            synchronized (store) {
                ObjectNode user = store.users.get(id.startsWith("user") ? id.substring(4) : id);
                if (user != null) {
                    return one(store.publicUser(user));
                }
            }
            return Resp.notFound("item " + id);
        }
        return one(withLiveFields(found.getValue(), found.getKey()));
    }

    /** GET /apiv3/getItemByUrl/<sectionId>/<url> */
    Resp itemByUrl(Req req) {
        String rest = req.path.substring("/apiv3/getItemByUrl/".length());
        int slash = rest.indexOf('/');
        if (slash <= 0) {
            return Resp.error(400, "expected /apiv3/getItemByUrl/<sectionId>/<url>");
        }
        String sectionId = rest.substring(0, slash);
        String url = rest.substring(slash + 1);
        if (req.rawQuery != null) {
            url += "?" + req.rawQuery;
        }
        url = url.replaceFirst("^(https?):/(?!/)", "$1://");
        if (data.section(sectionId) == null) {
            return Resp.notFound("section " + sectionId);
        }
        ObjectNode item = findByUrl(data.itemsBySection.getOrDefault(sectionId, List.of()), url);
        String holder = sectionId;
        if (item == null) {
            for (Map.Entry<String, List<ObjectNode>> e : data.itemsBySection.entrySet()) {
                item = findByUrl(e.getValue(), url);
                if (item != null) {
                    holder = e.getKey();
                    break;
                }
            }
        }
        if (item == null) {
            return Resp.notFound("item with url " + url);
        }
        return one(withLiveFields(item, holder));
    }

    /**
     * POST /apiv3/getPublishedFiles, form format=text and files[] (one value holding the urls
     * joined by "&files[]=", or one value per url): for each file found, a line with its url as
     * sent, a line with its content in base64, then a line of 16 dashes.
     */
    Resp publishedFiles(Req req) throws IOException {
        if (!"text".equals(req.param("format"))) {
            return Resp.error(400, "format=text expected");
        }
        List<String> urls = new ArrayList<>();
        for (String value : req.params("files[]")) {
            for (String url : value.split("&files\\[\\]=")) {
                if (!url.isBlank()) {
                    urls.add(url.trim());
                }
            }
        }
        if (urls.isEmpty()) {
            return Resp.error(400, "no files[]");
        }
        StringBuilder out = new StringBuilder();
        for (String url : urls) {
            byte[] content = resource(pathOf(url));
            if (content == null) {
                continue;
            }
            out.append(url).append('\n');
            out.append(Base64.getEncoder().encodeToString(content)).append('\n');
            out.append(PUBLISHED_FILES_SEPARATOR).append('\n');
        }
        return Resp.text(200, "text/plain; charset=utf-8", out.toString());
    }

    /**
     * GET /data/..., /img/..., /media/... A live stream asked with "Icy-MetaData: 1" carries the
     * title on air (the first item of the live section streaming this path) every ICY_METAINT bytes.
     */
    Resp file(Req req) throws IOException {
        byte[] content = resource(req.path);
        if (content == null) {
            return Resp.notFound(req.path);
        }
        String onAir = "1".equals(req.header("Icy-MetaData")) ? onAir(req.path) : null;
        if (onAir != null) {
            return new Resp(200, contentType(req.path), Media.withIcyTitle(content, ICY_METAINT, onAir))
                    .header("icy-metaint", String.valueOf(ICY_METAINT));
        }
        return new Resp(200, contentType(req.path), content);
    }

    /** The title of the first item of the live section whose stream is this path, or null. */
    private String onAir(String path) {
        for (Iterator<Map.Entry<String, JsonNode>> it = data.sections().fields(); it.hasNext(); ) {
            Map.Entry<String, JsonNode> section = it.next();
            String stream = section.getValue().path("streamUrlAndroid").asText(section.getValue().path("streamUrl").asText(""));
            List<ObjectNode> items = data.itemsBySection.getOrDefault(section.getKey(), List.of());
            if (stream.endsWith(path) && !items.isEmpty()) {
                return items.get(0).path("title").asText(null);
            }
        }
        return null;
    }

    /**
     * GET https://itunes.apple.com/search?term=&entity=song&limit=: the items of the live sections
     * whose title ("Artist - Title") is the term, with their picture as artworkUrl100.
     */
    Resp itunesSearch(Req req) throws IOException {
        // Unlike the iTunes Search API, whose answer also carries resultCount and whose results
        // hold track, artist and other fields, this stub answers only a results array whose
        // entries have just artworkUrl100. It ignores the entity parameter. Instead of running a
        // search, it keeps a live item only when its title, with " - " turned into a space, equals
        // the term apart from case.
        String term = req.param("term") == null ? "" : req.param("term").trim();
        int limit = intParam(req, "limit", 50);
        ObjectNode answer = Resp.JSON.createObjectNode();
        ArrayNode results = answer.putArray("results");
        for (Map.Entry<String, List<ObjectNode>> e : data.itemsBySection.entrySet()) {
            for (ObjectNode item : e.getValue()) {
                String title = item.path("title").asText("").replace(" - ", " ");
                if ("live".equals(item.path("type").asText()) && title.equalsIgnoreCase(term) && results.size() < limit) {
                    results.addObject().put("artworkUrl100", item.path("songImage").asText(item.path("thumbnail").asText(null)));
                }
            }
        }
        return Resp.ok(answer);
    }

    /** Bytes for a path of this server: a data file, a generated image or a generated sound. */
    byte[] resource(String path) throws IOException {
        if (path.startsWith("/img/")) {
            return Media.png(path);
        }
        if (path.startsWith("/media/")) {
            return path.endsWith(".wav") ? Media.wav() : null;
        }
        if (path.startsWith("/data/")) {
            return data.staticFile(path.substring("/data/".length()));
        }
        return null;
    }

    /** An item as served: a copy with its section and its current comment count. */
    ObjectNode withLiveFields(ObjectNode item, String sectionId) {
        ObjectNode copy = item.deepCopy();
        if (!copy.has("parentSectionId")) {
            copy.put("parentSectionId", sectionId);
        }
        if (copy.has("commentsUrl")) {
            copy.put("nbcomments", store.comments(copy.path("id").asText()).size());
        }
        return copy;
    }

    /** The list envelope for one page of the given items; next_page is absent on the last page. */
    static Resp page(Req req, List<ObjectNode> all, String key) throws IOException {
        return page(req, all, key, null);
    }

    /** A page of the list, with the "page_infos" of its section's account when there are some. */
    static Resp page(Req req, List<ObjectNode> all, String key, ObjectNode pageInfos) throws IOException {
        int size = intParam(req, "nb", intParam(req, "per_page", 10));
        int page = intParam(req, "page", 1);
        if (size <= 0 || page <= 0) {
            return Resp.error(400, "page and page size must be positive");
        }
        int from = Math.min(all.size(), (page - 1) * size);
        int to = Math.min(all.size(), from + size);
        ObjectNode envelope = Resp.statOk();
        ArrayNode items = envelope.putArray(key);
        for (ObjectNode item : all.subList(from, to)) {
            items.add(item);
        }
        if (pageInfos != null) {
            envelope.set("page_infos", pageInfos);
        }
        if (to < all.size()) {
            envelope.put("next_page", req.base() + req.path + "?" + withPage(req.rawQuery, page + 1));
        }
        return Resp.ok(envelope);
    }

    static Resp one(ObjectNode item) {
        ObjectNode envelope = Resp.statOk();
        envelope.putArray("items").add(item);
        return Resp.ok(envelope);
    }

    static int intParam(Req req, String name, int fallback) throws IOException {
        String value = req.param(name);
        if (value == null || value.isEmpty()) {
            return fallback;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String withPage(String rawQuery, int page) {
        StringBuilder query = new StringBuilder();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                if (!pair.isEmpty() && !pair.startsWith("page=")) {
                    query.append(pair).append('&');
                }
            }
        }
        return query.append("page=").append(page).toString();
    }

    static String lastSegment(String path, String prefix) {
        String rest = path.substring(prefix.length());
        int slash = rest.indexOf('/');
        return slash < 0 ? rest : rest.substring(0, slash);
    }

    private static boolean hasCategory(JsonNode item, String cat) {
        for (JsonNode c : item.path("categories")) {
            if (c.asText().equalsIgnoreCase(cat)) {
                return true;
            }
        }
        return false;
    }

    private static boolean matches(JsonNode item, List<String> keywords) {
        String text = (item.path("title").asText("") + " " + item.path("summary").asText("") + " "
                + item.path("content").asText("") + " " + item.path("address").asText("")).toLowerCase(Locale.ROOT);
        for (String keyword : keywords) {
            if (text.contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    private static ObjectNode findByUrl(List<ObjectNode> items, String url) {
        for (ObjectNode item : items) {
            String itemUrl = item.path("url").asText("");
            if (itemUrl.equals(url) || itemUrl.equals(Req.decode(url)) || (!itemUrl.isEmpty() && pathOf(itemUrl).equals(pathOf(url)))) {
                return item;
            }
        }
        return null;
    }

    /** The path part of an absolute or relative url, without query. */
    static String pathOf(String url) {
        String path = url;
        int scheme = path.indexOf("://");
        if (scheme >= 0) {
            int slash = path.indexOf('/', scheme + 3);
            path = slash < 0 ? "/" : path.substring(slash);
        }
        int q = path.indexOf('?');
        return q < 0 ? path : path.substring(0, q);
    }

    static String contentType(String path) {
        String p = path.toLowerCase(Locale.ROOT);
        if (p.startsWith("/img/") || p.endsWith(".png")) return "image/png";
        if (p.endsWith(".wav")) return "audio/wav";
        if (p.endsWith(".html")) return "text/html; charset=utf-8";
        if (p.endsWith(".js")) return "application/javascript; charset=utf-8";
        if (p.endsWith(".css")) return "text/css; charset=utf-8";
        if (p.endsWith(".json") || p.endsWith(".geojson")) return "application/json; charset=utf-8";
        return "application/octet-stream";
    }
}
