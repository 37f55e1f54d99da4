// Stand-in for the app's platform server, which cannot be had here: what the app sends to it
// (comments, reports, submissions, uploads, forms, newsletter mails, users) kept in memory so
// that it can be read back.
package com.obvizo.stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicLong;

final class Store {

    private final Data data;
    private final AtomicLong ids = new AtomicLong(1001);

    /** Everything received, in order, for GET /stub/received */
    final List<ObjectNode> received = new ArrayList<>();
    /** item id -> comments posted through the app */
    final Map<String, List<ObjectNode>> postedComments = new LinkedHashMap<>();
    final Set<String> reportedComments = new LinkedHashSet<>();
    final Set<String> newsletterMails = new LinkedHashSet<>();
    /** uploaded object name -> upload record (with the session that sent it) */
    final Map<String, ObjectNode> uploads = new LinkedHashMap<>();
    /** form response id -> form record */
    final Map<String, ObjectNode> formResponses = new LinkedHashMap<>();
    /** user id -> user record (with its password), data users first; shared by the v1 and v3 user APIs */
    final Map<String, ObjectNode> users = new LinkedHashMap<>();
    /** v1 login token -> user id */
    final Map<String, String> loginTokens = new LinkedHashMap<>();
    /** v3 JWT -> user id; v3 refresh token -> user id; anonymous JWTs */
    final Map<String, String> jwts = new LinkedHashMap<>();
    final Map<String, String> refreshTokens = new LinkedHashMap<>();
    final Set<String> anonymousJwts = new LinkedHashSet<>();
    /** user id -> password reset token sent by mail */
    final Map<String, String> resetTokens = new LinkedHashMap<>();
    /** user id -> communication means (push tokens) of the v3 API */
    final Map<String, List<ObjectNode>> communications = new LinkedHashMap<>();
    /** user id -> ids of its favorite coupons */
    final Map<String, Set<Integer>> couponFavorites = new LinkedHashMap<>();
    /** coupon redemptions: {user_id, coupon_id, date} */
    final List<ObjectNode> couponRedemptions = new ArrayList<>();
    /** user id -> punches on its punch card */
    final Map<String, Integer> punches = new LinkedHashMap<>();
    /** gifts won by users: {id, user_id, webzine_id, rewarded_on, redeemed_on, has_expired, reward} */
    final List<ObjectNode> gifts = new ArrayList<>();
    /** chat messages: {id, from, to, message, date}; chat tokens -> user id; user id -> blocked user ids */
    final List<ObjectNode> chatMessages = new ArrayList<>();
    final Map<String, String> chatTokens = new LinkedHashMap<>();
    final Map<String, Set<String>> chatBlocked = new LinkedHashMap<>();
    /** user id -> other user id -> id of the last message of their conversation the user read / hid it at */
    final Map<String, Map<String, Integer>> chatRead = new LinkedHashMap<>();
    final Map<String, Map<String, Integer>> chatHidden = new LinkedHashMap<>();
    /** user id -> uploaded profile picture */
    final Map<String, byte[]> pictures = new LinkedHashMap<>();

    Store(Data data) {
        this.data = data;
        reset();
    }

    synchronized void reset() {
        received.clear();
        postedComments.clear();
        reportedComments.clear();
        newsletterMails.clear();
        uploads.clear();
        formResponses.clear();
        users.clear();
        loginTokens.clear();
        jwts.clear();
        refreshTokens.clear();
        anonymousJwts.clear();
        resetTokens.clear();
        communications.clear();
        pictures.clear();
        couponFavorites.clear();
        couponRedemptions.clear();
        punches.clear();
        gifts.clear();
        chatMessages.clear();
        chatTokens.clear();
        chatBlocked.clear();
        chatRead.clear();
        chatHidden.clear();
        for (JsonNode message : data.chat.path("messages")) {
            ObjectNode m = message.deepCopy();
            m.put("id", chatMessages.size() + 1);
            chatMessages.add(m);
        }
        for (JsonNode user : data.users) {
            users.put(user.path("id").asText(), user.deepCopy());
        }
    }

    String nextId(String prefix) {
        return prefix + ids.getAndIncrement();
    }

    static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    /** Adds an entry to the received log and returns it (for the caller to fill in). */
    synchronized ObjectNode record(String kind, Req req) throws java.io.IOException {
        ObjectNode entry = Resp.JSON.createObjectNode();
        entry.put("kind", kind);
        entry.put("method", req.method);
        entry.put("path", req.path);
        entry.put("host", req.host());
        entry.put("date", now());
        ObjectNode params = entry.putObject("params");
        for (Map.Entry<String, String> e : req.allParams().entrySet()) {
            params.put(e.getKey(), e.getKey().toLowerCase(Locale.ROOT).contains("password") ? "***" : e.getValue());
        }
        ArrayNode files = entry.putArray("files");
        for (Req.Part part : req.files()) {
            ObjectNode f = files.addObject();
            f.put("field", part.field);
            f.put("filename", part.filename);
            f.put("contentType", part.contentType);
            f.put("size", part.data.length);
        }
        received.add(entry);
        return entry;
    }

    /** A new random token. */
    static String token() {
        return java.util.UUID.randomUUID().toString().replace("-", "");
    }

    synchronized ObjectNode userByEmail(String email) {
        for (ObjectNode user : users.values()) {
            if (email != null && user.path("email").asText().equalsIgnoreCase(email.trim())) {
                return user;
            }
        }
        return null;
    }

    /** Adds a user with a new numeric id. */
    synchronized ObjectNode newUser(String email, String password) {
        long id = 1;
        for (String existing : users.keySet()) {
            try {
                id = Math.max(id, Long.parseLong(existing) + 1);
            } catch (NumberFormatException ignored) {
                // ids of the data files are numeric
            }
        }
        ObjectNode user = Resp.JSON.createObjectNode();
        user.put("id", String.valueOf(id));
        user.put("email", email.trim());
        user.put("login", email.trim());
        user.put("password", password);
        user.put("created_at", now());
        user.put("lg", "en");
        user.putArray("groups").add("members");
        user.putObject("attribs").put("allowContact", "1").putObject("intern");
        users.put(String.valueOf(id), user);
        return user;
    }

    /** Removes a user and every token of it. */
    synchronized void deleteUser(String userId) {
        users.remove(userId);
        loginTokens.values().removeIf(userId::equals);
        jwts.values().removeIf(userId::equals);
        refreshTokens.values().removeIf(userId::equals);
        resetTokens.remove(userId);
        communications.remove(userId);
        pictures.remove(userId);
    }

    synchronized List<ObjectNode> comments(String itemId) {
        List<ObjectNode> all = new ArrayList<>(data.comments.getOrDefault(itemId, List.of()));
        all.addAll(postedComments.getOrDefault(itemId, List.of()));
        return all;
    }

    synchronized boolean commentExists(String commentId) {
        for (List<ObjectNode> list : data.comments.values()) {
            for (ObjectNode c : list) {
                if (c.path("id").asText().equals(commentId)) {
                    return true;
                }
            }
        }
        for (List<ObjectNode> list : postedComments.values()) {
            for (ObjectNode c : list) {
                if (c.path("id").asText().equals(commentId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A user as others see it: typed as a content item, without password, login, email, and
     * without the profile fields the profile section marks private or hidden.
     */
    ObjectNode publicUser(ObjectNode user) {
        ObjectNode copy = user.deepCopy();
        copy.remove("password");
        copy.remove("email");
        copy.remove("login");
        copy.put("type", "user");
        JsonNode intern = copy.path("attribs").get("intern");
        for (JsonNode section : data.sections()) {
            if ("GBModuleTypeProfile".equals(section.path("type").asText()) && intern instanceof ObjectNode) {
                for (JsonNode field : section.path("fields")) {
                    String state = field.path("state").asText();
                    if ("private".equals(state) || "hidden".equals(state)) {
                        ((ObjectNode) intern).remove(field.path("id").asText());
                    }
                }
            }
        }
        return copy;
    }
}
