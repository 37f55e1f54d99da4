// Stand-in for the app's platform server, which cannot be had here: the "classic" (v1) user API of
// https://api.obvizo.net (/userapi/user/*, /userapi/app/isAvailable/) and the user search of
// https://api.appbuilder.example, on the users of data/users.json and those signed up since.
// Requests are url-encoded forms; calls for the signed-in user carry userId and the login token
// of the login/create answer in the header X-Login-Token (a wrong token gets 403).
package com.obvizo.stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class UserApiV1 {

    static final String TOKEN_HEADER = "X-Login-Token";
    static final int MIN_PASSWORD = 6;

    private final Data data;
    private final Store store;

    UserApiV1(Data data, Store store) {
        this.data = data;
        this.store = store;
    }

    /** Requests to host api.obvizo.net */
    Resp route(Req req) throws IOException {
        String p = req.path.endsWith("/") ? req.path.substring(0, req.path.length() - 1) : req.path;
        switch (p) {
            case "/userapi/user/login": return login(req);
            case "/userapi/user/create": return create(req);
            case "/userapi/app/isAvailable": return isAvailable(req);
            case "/userapi/user/forgot": return forgot(req);
            case "/userapi/user/getUser": return getUser(req);
            case "/userapi/user/updateUser": return updateUser(req);
            case "/userapi/user/updatePassword": return updatePassword(req);
            case "/userapi/user/updateLogin": return updateLogin(req);
            case "/userapi/user/updateGeoloc": return updateGeoloc(req);
            case "/userapi/user/updatePhoto": return updatePhoto(req);
            case "/userapi/user/logout": return logout(req);
            case "/userapi/user/deleteUser": return deleteUser(req);
            case "/pushapi/subscribeAutoPush": return pushSubscribe(req);
            default:
                if (p.startsWith("/userphoto/")) {
                    return photo(p.substring("/userphoto/".length()));
                }
                return Resp.notFound(req.path);
        }
    }

    Resp login(Req req) throws IOException {
        ObjectNode entry = store.record("v1.login", req);
        ObjectNode user = store.userByEmail(req.param("email"));
        if (user == null || !user.path("password").asText().equals(req.param("password"))) {
            entry.put("result", "refused: wrong email or password");
            return ko(401, "GB_TXT_USER_WRONG_CREDENTIALS", "Wrong email or password");
        }
        entry.put("result", "logged in " + user.path("id").asText());
        return withToken(user);
    }

    /** email, password, displayName [, description, location, attribs (JSON object of profile field id -> value)] */
    Resp create(Req req) throws IOException {
        ObjectNode entry = store.record("v1.create", req);
        String email = req.param("email");
        String password = req.param("password");
        if (email == null || !ParticipationApi.EMAIL.matcher(email.trim()).matches()) {
            entry.put("result", "refused: bad email");
            return ko(400, "GB_TXT_USER_EMAIL_INVALID", "Invalid email");
        }
        if (password == null || password.length() < MIN_PASSWORD) {
            entry.put("result", "refused: short password");
            return ko(400, "GB_TXT_USER_PASSWORD_TOO_SHORT", "Password too short");
        }
        if (!setProfileValues(Resp.JSON.createObjectNode(), req.param("attribs"))) {
            entry.put("result", "refused: attribs is not a JSON object");
            return ko(400, "GB_TXT_USER_BAD_ATTRIBS", "Invalid profile fields");
        }
        ObjectNode user;
        synchronized (store) {
            if (store.userByEmail(email) != null) {
                entry.put("result", "refused: email taken");
                return ko(409, "GB_TXT_USER_EMAIL_ALREADY_USED", "This email is already used");
            }
            user = store.newUser(email, password);
            ObjectNode attribs = (ObjectNode) user.get("attribs");
            String displayName = req.param("displayName");
            attribs.put("displayName", displayName == null || displayName.isBlank() ? email.trim() : displayName.trim());
            setIfPresent(attribs, "description", req.param("description"));
            setIfPresent(attribs, "location", req.param("location"));
            setProfileValues(attribs, req.param("attribs"));
        }
        entry.put("result", "created " + user.path("id").asText());
        return withToken(user);
    }

    /** GET ?email= : ok when no user has it */
    Resp isAvailable(Req req) throws IOException {
        String email = req.param("email");
        if (email == null || email.isBlank()) {
            return ko(400, "GB_TXT_USER_EMAIL_INVALID", "Invalid email");
        }
        if (store.userByEmail(email) != null) {
            return ko(200, "GB_TXT_USER_EMAIL_ALREADY_USED", "This email is already used");
        }
        return Resp.ok(Resp.statOk());
    }

    /** email: a reset mail is "sent" (recorded, readable at /stub/received) when the user exists */
    Resp forgot(Req req) throws IOException {
        ObjectNode entry = store.record("v1.forgot", req);
        ObjectNode user = store.userByEmail(req.param("email"));
        if (user == null) {
            entry.put("result", "refused: unknown email");
            return ko(404, "GB_TXT_USER_UNKNOWN_EMAIL", "No account with this email");
        }
        String token = Store.token();
        synchronized (store) {
            store.resetTokens.put(user.path("id").asText(), token);
        }
        entry.put("result", "reset mail sent");
        entry.put("resetToken", token);
        return Resp.ok(Resp.statOk());
    }

    Resp getUser(Req req) throws IOException {
        ObjectNode user = signedIn(req);
        return user == null ? forbidden() : okUser(user);
    }

    /** displayName, description, location, allowContact, attribs (JSON object of profile field id -> field), socialAccountsUrl */
    Resp updateUser(Req req) throws IOException {
        ObjectNode entry = store.record("v1.updateUser", req);
        ObjectNode user = signedIn(req);
        if (user == null) {
            entry.put("result", "refused: not signed in");
            return forbidden();
        }
        if (!setProfileValues(Resp.JSON.createObjectNode(), req.param("attribs"))) {
            entry.put("result", "refused: attribs is not a JSON object");
            return ko(400, "GB_TXT_USER_BAD_ATTRIBS", "Invalid profile fields");
        }
        synchronized (store) {
            ObjectNode attribs = (ObjectNode) user.get("attribs");
            setIfPresent(attribs, "displayName", req.param("displayName"));
            setIfPresent(attribs, "description", req.param("description"));
            setIfPresent(attribs, "location", req.param("location"));
            setIfPresent(attribs, "allowContact", req.param("allowContact"));
            setProfileValues(attribs, req.param("attribs"));
            setSocialAccounts(attribs, req.param("socialAccountsUrl"));
        }
        entry.put("result", "updated");
        return okUser(user);
    }

    /** oldPassword, newPassword */
    Resp updatePassword(Req req) throws IOException {
        ObjectNode entry = store.record("v1.updatePassword", req);
        ObjectNode user = signedIn(req);
        if (user == null) {
            entry.put("result", "refused: not signed in");
            return forbidden();
        }
        String newPassword = req.param("newPassword");
        if (!user.path("password").asText().equals(req.param("oldPassword"))) {
            entry.put("result", "refused: wrong old password");
            return ko(400, "GB_TXT_USER_WRONG_PASSWORD", "Wrong password");
        }
        if (newPassword == null || newPassword.length() < MIN_PASSWORD) {
            entry.put("result", "refused: short password");
            return ko(400, "GB_TXT_USER_PASSWORD_TOO_SHORT", "Password too short");
        }
        synchronized (store) {
            user.put("password", newPassword);
        }
        entry.put("result", "password changed");
        return okUser(user);
    }

    /** login (the new email) */
    Resp updateLogin(Req req) throws IOException {
        ObjectNode entry = store.record("v1.updateLogin", req);
        ObjectNode user = signedIn(req);
        if (user == null) {
            entry.put("result", "refused: not signed in");
            return forbidden();
        }
        String login = req.param("login");
        if (login == null || !ParticipationApi.EMAIL.matcher(login.trim()).matches()) {
            entry.put("result", "refused: bad email");
            return ko(400, "GB_TXT_USER_EMAIL_INVALID", "Invalid email");
        }
        synchronized (store) {
            ObjectNode other = store.userByEmail(login);
            if (other != null && other != user) {
                entry.put("result", "refused: email taken");
                return ko(409, "GB_TXT_USER_EMAIL_ALREADY_USED", "This email is already used");
            }
            user.put("email", login.trim());
            user.put("login", login.trim());
        }
        entry.put("result", "login changed");
        return okUser(user);
    }

    /** lat, lon */
    Resp updateGeoloc(Req req) throws IOException {
        ObjectNode user = signedIn(req);
        if (user == null) {
            return forbidden();
        }
        String lat = req.param("lat");
        String lon = req.param("lon");
        if (lat == null || lon == null) {
            return ko(400, "GB_TXT_USER_BAD_LOCATION", "lat and lon expected");
        }
        synchronized (store) {
            ((ObjectNode) user.get("attribs")).put("geoloc", lat + "," + lon);
        }
        return okUser(user);
    }

    /** photo: the picture in base64; answers its url */
    Resp updatePhoto(Req req) throws IOException {
        ObjectNode entry = store.record("v1.updatePhoto", req);
        ObjectNode user = signedIn(req);
        if (user == null) {
            entry.put("result", "refused: not signed in");
            return forbidden();
        }
        byte[] photo;
        try {
            photo = Base64.getMimeDecoder().decode(req.param("photo") == null ? "" : req.param("photo"));
        } catch (IllegalArgumentException e) {
            photo = new byte[0];
        }
        if (photo.length == 0) {
            entry.put("result", "refused: no photo");
            return ko(400, "GB_TXT_USER_NO_PHOTO", "No photo received");
        }
        String id = user.path("id").asText();
        String url = req.base() + "/userphoto/" + id + "?v=" + System.currentTimeMillis();
        synchronized (store) {
            store.pictures.put(id, photo);
            user.put("urlPhoto", url);
        }
        entry.put("result", "photo stored");
        ObjectNode answer = Resp.statOk();
        answer.put("url", url);
        return Resp.ok(answer);
    }

    Resp logout(Req req) throws IOException {
        ObjectNode entry = store.record("v1.logout", req);
        // the app ends its local session as it sends this (its token may already be gone from
        // the request): a logout without a live session has nothing left to end
        ObjectNode user = signedIn(req);
        synchronized (store) {
            store.loginTokens.remove(req.header(TOKEN_HEADER));
        }
        entry.put("result", user == null ? "no session" : "logged out");
        return Resp.ok(Resp.statOk());
    }

    Resp deleteUser(Req req) throws IOException {
        ObjectNode entry = store.record("v1.deleteUser", req);
        ObjectNode user = signedIn(req);
        if (user == null) {
            entry.put("result", "refused: not signed in");
            return forbidden();
        }
        store.deleteUser(user.path("id").asText());
        entry.put("result", "deleted");
        return Resp.ok(Resp.statOk());
    }

    Resp pushSubscribe(Req req) throws IOException {
        store.record("v1.subscribeAutoPush", req).put("result", "stored");
        return Resp.ok(Resp.statOk());
    }

    private Resp photo(String userId) {
        byte[] photo;
        synchronized (store) {
            photo = store.pictures.get(userId);
        }
        return photo == null ? Resp.notFound("photo of " + userId) : new Resp(200, "image/jpeg", photo);
    }

    /**
     * GET https://api.appbuilder.example/userapi/app/searchUsers/<webzine>/<lat,lon>/<page>/<nb>/
     * with keywords and filters ({"arrayFields":[{fieldId:value}],"groups":[groupId]}).
     */
    Resp searchUsers(Req req) throws IOException {
        String[] parts = req.path.split("/");
        // "", userapi, app, searchUsers, webzine, geoloc, page, nb
        if (parts.length < 8 || !"searchUsers".equals(parts[3])) {
            return Resp.notFound(req.path);
        }
        if (!parts[4].equals(data.settings.path("idWebzine").asText())) {
            return Resp.notFound("webzine " + parts[4]);
        }
        int page;
        int size;
        try {
            page = Integer.parseInt(parts[6]);
            size = Integer.parseInt(parts[7]);
        } catch (NumberFormatException e) {
            return Resp.error(400, "page and size expected");
        }
        String keywords = req.param("keywords");
        JsonNode filters = Resp.JSON.createObjectNode();
        if (req.param("filters") != null && !req.param("filters").isBlank()) {
            try {
                filters = Resp.JSON.readTree(req.param("filters"));
            } catch (IOException e) {
                return Resp.error(400, "filters is not JSON");
            }
        }
        List<ObjectNode> found = new ArrayList<>();
        synchronized (store) {
            for (ObjectNode user : store.users.values()) {
                if (matchesKeywords(user, keywords) && matchesFilters(user, filters)) {
                    ObjectNode pub = store.publicUser(user);
                    pub.remove("type");
                    found.add(pub);
                }
            }
        }
        int from = Math.min(found.size(), (Math.max(page, 1) - 1) * size);
        int to = Math.min(found.size(), from + size);
        ObjectNode answer = Resp.statOk();
        ArrayNode users = answer.putArray("users");
        found.subList(from, to).forEach(users::add);
        if (to < found.size()) {
            parts[6] = String.valueOf(page + 1);
            answer.put("next_page", req.base() + String.join("/", parts) + "/");
        }
        return Resp.ok(answer);
    }

    private static boolean matchesKeywords(ObjectNode user, String keywords) {
        if (keywords == null || keywords.isBlank()) {
            return true;
        }
        JsonNode attribs = user.path("attribs");
        String text = (attribs.path("displayName").asText("") + " " + attribs.path("description").asText("") + " "
                + attribs.path("location").asText("")).toLowerCase(Locale.ROOT);
        for (String k : keywords.toLowerCase(Locale.ROOT).split("[\\s,]+")) {
            if (!k.isEmpty() && text.contains(k)) {
                return true;
            }
        }
        return false;
    }

    private static boolean matchesFilters(ObjectNode user, JsonNode filters) {
        JsonNode groups = filters.path("groups");
        if (groups.isArray() && groups.size() > 0) {
            boolean inGroup = false;
            for (JsonNode g : groups) {
                for (JsonNode userGroup : user.path("groups")) {
                    inGroup |= userGroup.asText().equals(g.asText());
                }
            }
            if (!inGroup) {
                return false;
            }
        }
        for (JsonNode field : filters.path("arrayFields")) {
            for (Iterator<Map.Entry<String, JsonNode>> it = field.fields(); it.hasNext(); ) {
                Map.Entry<String, JsonNode> e = it.next();
                String value = user.path("attribs").path("intern").path(e.getKey()).path("value").asText("");
                if (!e.getValue().asText().isEmpty() && !value.equalsIgnoreCase(e.getValue().asText())) {
                    return false;
                }
            }
        }
        return true;
    }

    /** The user of the userId param when the X-Login-Token header is one of its tokens, else null. */
    private ObjectNode signedIn(Req req) throws IOException {
        String token = req.header(TOKEN_HEADER);
        String userId = req.param("userId");
        synchronized (store) {
            String owner = token == null ? null : store.loginTokens.get(token);
            if (owner == null || !owner.equals(userId)) {
                return null;
            }
            return store.users.get(owner);
        }
    }

    private Resp withToken(ObjectNode user) {
        String token = Store.token();
        synchronized (store) {
            store.loginTokens.put(token, user.path("id").asText());
        }
        ObjectNode answer = Resp.statOk();
        answer.set("user", view(user));
        answer.put("loginToken", token);
        return Resp.ok(answer);
    }

    private Resp okUser(ObjectNode user) {
        ObjectNode answer = Resp.statOk();
        synchronized (store) {
            answer.set("user", view(user));
        }
        return Resp.ok(answer);
    }

    /** The signed-in user's own record as the v1 API gives it (no password). */
    static ObjectNode view(ObjectNode user) {
        ObjectNode copy = user.deepCopy();
        copy.remove("password");
        copy.remove("first_name");
        copy.remove("last_name");
        copy.put("userId", copy.path("id").asText());
        copy.put("hasPasswd", true);
        return copy;
    }

    private static void setIfPresent(ObjectNode node, String key, String value) {
        if (value != null) {
            node.put(key, value.trim());
        }
    }

    /** Profile field values sent as a JSON object field id -> value, kept under attribs.intern; false when not JSON. */
    private static boolean setProfileValues(ObjectNode attribs, String json) {
        if (json == null || json.isBlank()) {
            return true;
        }
        JsonNode values;
        try {
            values = Resp.JSON.readTree(json);
        } catch (IOException e) {
            return false;
        }
        if (!values.isObject()) {
            return false;
        }
        ObjectNode intern = attribs.has("intern") ? (ObjectNode) attribs.get("intern") : attribs.putObject("intern");
        for (Iterator<Map.Entry<String, JsonNode>> it = values.fields(); it.hasNext(); ) {
            Map.Entry<String, JsonNode> e = it.next();
            // The app sends each field as {"type", "value", "name"}; a plain value is taken as the value.
            if (e.getValue().isObject()) {
                intern.set(e.getKey(), e.getValue().deepCopy());
            } else {
                intern.putObject(e.getKey()).put("value", e.getValue().asText());
            }
        }
        return true;
    }

    /** The social accounts sent as a JSON object service -> account url, kept as attribs.socialAccountsUrl. */
    private static void setSocialAccounts(ObjectNode attribs, String json) {
        if (json == null || json.isBlank()) {
            return;
        }
        try {
            JsonNode accounts = Resp.JSON.readTree(json);
            if (accounts.isObject()) {
                attribs.set("socialAccountsUrl", accounts);
            }
        } catch (IOException e) {
            // not JSON: the accounts stay as they were
        }
    }

    private static Resp forbidden() {
        return ko(403, "GB_TXT_USER_NOT_LOGGED", "Not signed in");
    }

    static Resp ko(int status, String jsonCode, String message) {
        ObjectNode answer = Resp.JSON.createObjectNode();
        answer.put("stat", "ko");
        ObjectNode error = answer.putObject("error");
        error.put("jsonCode", jsonCode);
        error.put("defaultMessage", message);
        error.put("hiddenMessage", message);
        return Resp.json(status, answer);
    }
}
