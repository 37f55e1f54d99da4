// Stand-in for the app's platform server, which cannot be had here: the content it serves, read
// from the files of stubs/server/data (settings, items per section, comments, users, ads,
// pushes, app info, coupons, loyalty rewards, chat messages, minimum app versions).
package com.obvizo.stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Data {

    final File dir;
    final ObjectNode settings;
    final long settingsTimestamp;
    /** section id -> its items, in feed order */
    final Map<String, List<ObjectNode>> itemsBySection = new LinkedHashMap<>();
    /** item id -> comments of the data files */
    final Map<String, List<ObjectNode>> comments = new LinkedHashMap<>();
    final ArrayNode users;
    final ObjectNode ads;
    final ObjectNode pushs;
    final ObjectNode appInfo;
    final ObjectNode coupons;
    final ObjectNode loyalty;
    final ObjectNode chat;
    /** platform -> minVersionCode, message, url of the status API */
    final ObjectNode status;
    /** section id -> the account its feed names (SoundCloud: author, nbLikes, cover, url) */
    final ObjectNode pageInfos;

    Data(File dir) throws IOException {
        this.dir = dir.getCanonicalFile();
        File settingsFile = new File(this.dir, "settings.json");
        settings = (ObjectNode) Resp.JSON.readTree(settingsFile);
        settingsTimestamp = settingsFile.lastModified();

        JsonNode items = Resp.JSON.readTree(new File(this.dir, "items.json"));
        for (Iterator<String> it = items.fieldNames(); it.hasNext(); ) {
            String sectionId = it.next();
            List<ObjectNode> list = new ArrayList<>();
            for (JsonNode item : items.get(sectionId)) {
                list.add((ObjectNode) item);
            }
            itemsBySection.put(sectionId, list);
        }

        JsonNode commentsNode = Resp.JSON.readTree(new File(this.dir, "comments.json"));
        for (Iterator<String> it = commentsNode.fieldNames(); it.hasNext(); ) {
            String itemId = it.next();
            List<ObjectNode> list = new ArrayList<>();
            for (JsonNode c : commentsNode.get(itemId)) {
                list.add((ObjectNode) c);
            }
            comments.put(itemId, list);
        }

        users = (ArrayNode) Resp.JSON.readTree(new File(this.dir, "users.json"));
        ads = (ObjectNode) Resp.JSON.readTree(new File(this.dir, "ads.json"));
        pushs = (ObjectNode) Resp.JSON.readTree(new File(this.dir, "pushs.json"));
        appInfo = (ObjectNode) Resp.JSON.readTree(new File(this.dir, "appinfo.json"));
        coupons = (ObjectNode) Resp.JSON.readTree(new File(this.dir, "coupons.json"));
        loyalty = (ObjectNode) Resp.JSON.readTree(new File(this.dir, "loyalty.json"));
        chat = (ObjectNode) Resp.JSON.readTree(new File(this.dir, "chat.json"));
        status = (ObjectNode) Resp.JSON.readTree(new File(this.dir, "status.json"));
        File pageInfosFile = new File(this.dir, "pageinfos.json");
        pageInfos = pageInfosFile.exists() ? (ObjectNode) Resp.JSON.readTree(pageInfosFile) : Resp.JSON.createObjectNode();
    }

    JsonNode sections() {
        return settings.path("gbsettings").path("sections");
    }

    /** The settings node of a section, or null. */
    JsonNode section(String sectionId) {
        JsonNode node = sections().get(sectionId);
        return node == null || !node.isObject() ? null : node;
    }

    String sectionType(String sectionId) {
        JsonNode section = section(sectionId);
        return section == null ? null : section.path("type").asText(null);
    }

    /** The item whose id (or type + id) is the given one, with the section holding it. */
    Map.Entry<String, ObjectNode> findItem(String id) {
        for (Map.Entry<String, List<ObjectNode>> e : itemsBySection.entrySet()) {
            for (ObjectNode item : e.getValue()) {
                String itemId = item.path("id").asText();
                if (itemId.equals(id) || (item.path("type").asText() + itemId).equals(id)) {
                    return Map.entry(e.getKey(), item);
                }
            }
        }
        return null;
    }

    /** A file of the data folder for a path like /data/html/ferry.html, or null. */
    byte[] staticFile(String relative) throws IOException {
        Path file = dir.toPath().resolve(relative.startsWith("/") ? relative.substring(1) : relative).normalize();
        if (!file.startsWith(dir.toPath()) || !Files.isRegularFile(file)) {
            return null;
        }
        return Files.readAllBytes(file);
    }
}
