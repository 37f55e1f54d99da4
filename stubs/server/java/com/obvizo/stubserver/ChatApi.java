// Stand-in for the app's platform server, which cannot be had here: one-to-one chat between users
// under https://chat.service.example (token from the user's credentials, conversations, messages,
// blocking), on the messages of data/chat.json and those sent since. The app's code gives the
// first-page url /oneToOne/<webzine>/<user>/<other>/<page>/<nb>/ and the parameters (credentials,
// message, from, iduser, header X-User-Token); the other paths are listed in stubs/server/README.md.
// The app reads who read what from a conversation's "last-readed" (user id -> id of the last message
// read; reading a conversation marks it read), asks the users of several ids joined by "/", and hides
// a conversation (until a new message) with "iduser".
package com.obvizo.stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class ChatApi {

    private final Data data;
    private final Store store;

    ChatApi(Data data, Store store) {
        this.data = data;
        this.store = store;
    }

    /** Requests to host chat.service.example */
    Resp route(Req req) throws IOException {
        String[] parts = req.path.split("/");
        // "", action, webzine, user[, other, page, nb]
        if (parts.length < 3 || !parts[2].equals(data.settings.path("idWebzine").asText())) {
            return Resp.notFound(req.path);
        }
        if ("auth".equals(parts[1]) && "POST".equals(req.method)) {
            return auth(req);
        }
        if (parts.length < 4) {
            return Resp.notFound(req.path);
        }
        String userId = parts[3];
        if (!userId.equals(tokenOwner(req))) {
            return Resp.error(401, "bad or missing X-User-Token for user " + userId);
        }
        switch (parts[1]) {
            case "oneToOne":
                if (parts.length < 5) {
                    return Resp.notFound(req.path);
                }
                if ("POST".equals(req.method)) {
                    return send(req, userId, parts[4]);
                }
                return messages(req, userId, parts);
            case "conversations": return conversations(userId);
            case "users": return users(parts);
            case "hide": return "POST".equals(req.method) ? hide(req, userId) : Resp.notFound(req.path);
            case "blacklist": return "POST".equals(req.method) ? block(req, userId) : blocked(userId);
            default: return Resp.notFound(req.path);
        }
    }

    /**
     * credentials=<login>:<secret>: a token for X-User-Token. The secret is the password as the app
     * keeps it, encrypted with a key the stand-in does not hold, so only the login is checked.
     */
    private Resp auth(Req req) throws IOException {
        ObjectNode entry = store.record("chat.auth", req);
        String credentials = req.param("credentials");
        int colon = credentials == null ? -1 : credentials.indexOf(':');
        ObjectNode user = colon <= 0 ? null : store.userByEmail(credentials.substring(0, colon));
        if (user == null || colon == credentials.length() - 1) {
            entry.put("result", "refused: unknown login");
            return Resp.error(401, "unknown credentials");
        }
        String token = Store.token();
        synchronized (store) {
            store.chatTokens.put(token, user.path("id").asText());
        }
        entry.put("result", "token for " + user.path("id").asText());
        ObjectNode answer = Resp.statOk();
        answer.put("token", token);
        answer.put("userId", user.path("id").asText());
        return Resp.ok(answer);
    }

    /** GET .../oneToOne/<webzine>/<user>/<other>/<page>/<nb>/ : newest first */
    private Resp messages(Req req, String userId, String[] parts) {
        String other = parts[4];
        int page = parts.length > 5 ? Integer.parseInt(parts[5]) : 1;
        int size = parts.length > 6 ? Integer.parseInt(parts[6]) : 40;
        List<ObjectNode> list = new ArrayList<>();
        synchronized (store) {
            for (ObjectNode m : store.chatMessages) {
                if (between(m, userId, other)) {
                    list.add(0, m.deepCopy());
                }
            }
        }
        int from = Math.min(list.size(), (Math.max(page, 1) - 1) * size);
        int to = Math.min(list.size(), from + size);
        if (!list.isEmpty()) {
            synchronized (store) {
                store.chatRead.computeIfAbsent(userId, k -> new LinkedHashMap<>()).merge(other, list.get(0).path("id").asInt(), Math::max);
            }
        }
        ObjectNode answer = Resp.statOk();
        list.subList(from, to).forEach(answer.putArray("items")::add);
        if (to < list.size()) {
            answer.put("next_page", req.base() + "/oneToOne/" + parts[2] + "/" + userId + "/" + other + "/" + (page + 1) + "/" + size + "/");
        }
        return Resp.ok(answer);
    }

    /** POST .../oneToOne/<webzine>/<user>/<other>/ with message (and from) */
    private Resp send(Req req, String userId, String other) throws IOException {
        ObjectNode entry = store.record("chat.message", req);
        String text = req.param("message");
        if (text == null || text.isBlank()) {
            entry.put("result", "refused: empty message");
            return Resp.ok(ParticipationApi.error("Empty message"));
        }
        synchronized (store) {
            if (!store.users.containsKey(other)) {
                entry.put("result", "refused: unknown user");
                return Resp.notFound("user " + other);
            }
            if (store.chatBlocked.getOrDefault(other, Set.of()).contains(userId)) {
                entry.put("result", "refused: blocked");
                return Resp.ok(ParticipationApi.error("You cannot write to this user"));
            }
            ObjectNode m = Resp.JSON.createObjectNode();
            m.put("id", store.chatMessages.size() + 1);
            m.put("from", userId);
            m.put("to", other);
            m.put("message", text);
            m.put("date", Store.now());
            store.chatMessages.add(m);
            entry.put("result", "stored");
            ObjectNode answer = Resp.statOk();
            answer.set("item", m.deepCopy());
            return Resp.ok(answer);
        }
    }

    /** The user's conversations, newest first, with the other users. */
    private Resp conversations(String userId) {
        Map<String, ObjectNode> last = new LinkedHashMap<>();
        synchronized (store) {
            for (ObjectNode m : store.chatMessages) {
                String from = m.path("from").asText();
                String to = m.path("to").asText();
                if (from.equals(userId) || to.equals(userId)) {
                    String other = from.equals(userId) ? to : from;
                    last.remove(other);
                    last.put(other, m);
                }
            }
            ObjectNode answer = Resp.statOk();
            ArrayNode items = answer.putArray("items");
            ArrayNode users = answer.putArray("users");
            List<String> others = new ArrayList<>(last.keySet());
            for (int i = others.size() - 1; i >= 0; i--) {
                String other = others.get(i);
                int lastId = last.get(other).path("id").asInt();
                if (store.chatHidden.getOrDefault(userId, Map.of()).getOrDefault(other, 0) >= lastId) {
                    continue;
                }
                ObjectNode conversation = items.addObject();
                conversation.put("itemId", i + 1);
                conversation.put("other_user", other);
                conversation.set("last_message", last.get(other).deepCopy());
                ObjectNode read = conversation.putObject("last-readed");
                Integer readId = store.chatRead.getOrDefault(userId, Map.of()).get(other);
                if (readId != null) {
                    read.put(userId, readId);
                }
                ObjectNode user = store.users.get(other);
                if (user != null) {
                    users.add(store.publicUser(user));
                }
            }
            return Resp.ok(answer);
        }
    }

    /** GET .../users/<webzine>/<user>/<id>/<id>/... : those users, as other users see them */
    private Resp users(String[] parts) {
        ObjectNode answer = Resp.statOk();
        ArrayNode users = answer.putArray("users");
        synchronized (store) {
            for (int i = 4; i < parts.length; i++) {
                ObjectNode user = store.users.get(parts[i]);
                if (user != null) {
                    users.add(store.publicUser(user));
                }
            }
        }
        return Resp.ok(answer);
    }

    /** POST .../hide/<webzine>/<user>/ with iduser: the conversation leaves the user's list until a new message */
    private Resp hide(Req req, String userId) throws IOException {
        ObjectNode entry = store.record("chat.hide", req);
        String other = req.param("iduser");
        synchronized (store) {
            int lastId = 0;
            for (ObjectNode m : store.chatMessages) {
                if (between(m, userId, other)) {
                    lastId = Math.max(lastId, m.path("id").asInt());
                }
            }
            store.chatHidden.computeIfAbsent(userId, k -> new LinkedHashMap<>()).put(other, lastId);
        }
        entry.put("result", "hidden");
        return Resp.ok(Resp.statOk());
    }

    private Resp block(Req req, String userId) throws IOException {
        ObjectNode entry = store.record("chat.block", req);
        String other = req.param("iduser");
        synchronized (store) {
            if (other == null || !store.users.containsKey(other)) {
                entry.put("result", "refused: unknown user");
                return Resp.notFound("user " + other);
            }
            store.chatBlocked.computeIfAbsent(userId, k -> new LinkedHashSet<>()).add(other);
        }
        entry.put("result", "blocked");
        return Resp.ok(Resp.statOk());
    }

    private Resp blocked(String userId) {
        ObjectNode answer = Resp.statOk();
        synchronized (store) {
            answer.set("items", Resp.JSON.valueToTree(store.chatBlocked.getOrDefault(userId, Set.of())));
        }
        return Resp.ok(answer);
    }

    private String tokenOwner(Req req) {
        String token = req.header("X-User-Token");
        synchronized (store) {
            return token == null ? null : store.chatTokens.get(token);
        }
    }

    private static boolean between(JsonNode m, String a, String b) {
        String from = m.path("from").asText();
        String to = m.path("to").asText();
        return (from.equals(a) && to.equals(b)) || (from.equals(b) && to.equals(a));
    }
}
