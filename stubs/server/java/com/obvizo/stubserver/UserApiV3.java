// Stand-in for the app's platform server, which cannot be had here: the "ClassicV3" user API of
// https://userclassic.api.example/userapi/v3/front/<webzine>/ (register, login, refresh, logout,
// details, picture, pwdchange, pwd-reset mail, reset-pwd, communication), with JSON bodies and the
// JWT / JWT-User-Id headers the app sends, on the same users as the v1 API. Also the anonymous
// token of https://accounts.service.example (no subscription: billing is unpaid here).
package com.obvizo.stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

final class UserApiV3 {

    private final Data data;
    private final Store store;

    UserApiV3(Data data, Store store) {
        this.data = data;
        this.store = store;
    }

    /** Requests to host userclassic.api.example */
    Resp route(Req req) throws IOException {
        String prefix = "/userapi/v3/front/" + data.settings.path("idWebzine").asText() + "/";
        if (!req.path.startsWith(prefix)) {
            return Resp.notFound(req.path);
        }
        String[] parts = req.path.substring(prefix.length()).split("/");
        String m = req.method;
        if (parts.length == 2 && "mail".equals(parts[0]) && "pwd-reset".equals(parts[1]) && "POST".equals(m)) {
            return startResetPassword(req);
        }
        if (parts.length < 2 || !"user".equals(parts[0])) {
            return Resp.notFound(req.path);
        }
        if (parts.length == 2) {
            switch (parts[1] + " " + m) {
                case "register POST": return register(req);
                case "login POST": return login(req);
                case "refresh POST": return refresh(req);
                case "logout GET":
                case "logout POST": return logout(req);
                default: break;
            }
        }
        String userId = parts[1];
        String action = parts.length > 2 ? parts[2] : "";
        switch (action + " " + m) {
            case " GET": return details(req, userId);
            case " PATCH": return update(req, userId);
            case " DELETE": return delete(req, userId);
            case "picture POST": return setPicture(req, userId);
            case "picture DELETE": return deletePicture(req, userId);
            case "pwdchange POST": return changePassword(req, userId);
            case "reset-pwd POST": return resetPassword(req, userId);
            case "communication POST": return addCommunication(req, userId);
            case "communication DELETE": return deleteCommunication(req, userId);
            default: return Resp.notFound(m + " " + req.path);
        }
    }

    /** Requests to host accounts.service.example */
    Resp accounts(Req req) throws IOException {
        String prefix = "/userapi/v3/front/" + data.settings.path("idWebzine").asText() + "/";
        if (req.path.equals(prefix + "anonymous/bulk/login/") && "POST".equals(req.method)) {
            String token = Store.token();
            synchronized (store) {
                store.anonymousJwts.add(token);
            }
            store.record("v3.anonymousLogin", req).put("result", "anonymous token");
            ObjectNode answer = Resp.JSON.createObjectNode();
            answer.put("token", token);
            answer.putArray("access_levels");
            return Resp.ok(answer);
        }
        if (req.path.equals(prefix + "restricted/is_restorable/") && "POST".equals(req.method)) {
            return isRestorable(req);
        }
        return Resp.notFound(req.path);
    }

    /**
     * {purchase_ids}: per access level, the sent purchases that a user holds ("purchases" of its
     * record: purchase token -> access level), as restorable to that account. The data's users hold
     * none and nothing here sells one (billing is unpaid), so the answer is empty.
     */
    Resp isRestorable(Req req) throws IOException {
        ObjectNode entry = store.record("v3.isRestorable", req);
        JsonNode body = body(req);
        entry.set("body", body);
        JsonNode ids = body.path("purchase_ids");
        ObjectNode answer = Resp.JSON.createObjectNode();
        synchronized (store) {
            for (JsonNode id : ids) {
                for (ObjectNode user : store.users.values()) {
                    String level = user.path("purchases").path(id.asText()).asText("");
                    if (!level.isEmpty()) {
                        ObjectNode section = answer.withObjectProperty(level);
                        section.put("authenticated_is_restorable", true);
                        ArrayNode authenticated = section.withArrayProperty("authenticated");
                        ObjectNode owners = authenticated.size() == 0 ? authenticated.addObject() : (ObjectNode) authenticated.get(0);
                        owners.put(id.asText(), user.path("email").asText());
                    }
                }
            }
        }
        entry.put("result", answer.size() + " access levels restorable");
        return Resp.ok(answer);
    }

    Resp register(Req req) throws IOException {
        ObjectNode entry = store.record("v3.register", req);
        JsonNode body = body(req);
        entry.set("body", withoutPasswords(body));
        String email = body.path("email").asText("");
        String password = body.path("password").asText("");
        if (!ParticipationApi.EMAIL.matcher(email.trim()).matches()) {
            entry.put("result", "refused: bad email");
            return error(400, "3001", "Invalid email", "GBUserV3ErrorInvalidEmail");
        }
        if (password.length() < UserApiV1.MIN_PASSWORD) {
            entry.put("result", "refused: short password");
            return error(400, "3002", "Password too short", "GBUserV3ErrorPasswordTooShort");
        }
        ObjectNode user;
        synchronized (store) {
            if (store.userByEmail(email) != null) {
                entry.put("result", "refused: email taken");
                return error(400, "3003", "This email is already used", "GBUserV3ErrorEmailAlreadyUsed");
            }
            user = store.newUser(email, password);
            String name = body.path("username").asText("").trim();
            ((ObjectNode) user.get("attribs")).put("displayName", name.isEmpty() ? email.trim() : name);
            user.put("first_name", name);
            user.put("last_name", "");
            if (!body.path("phone").asText("").isEmpty()) {
                user.put("phone", body.path("phone").asText());
            }
            user.put("accept_terms", body.path("accept_terms").asBoolean(false));
        }
        entry.put("result", "created " + user.path("id").asText());
        return Resp.json(201, view(user));
    }

    Resp login(Req req) throws IOException {
        ObjectNode entry = store.record("v3.login", req);
        JsonNode body = body(req);
        entry.set("body", withoutPasswords(body));
        ObjectNode user = store.userByEmail(body.path("email").asText(null));
        if (user == null || !user.path("password").asText().equals(body.path("password").asText(null))) {
            entry.put("result", "refused: wrong email or password");
            return error(401, "3101", "Wrong email or password", "GBUserV3ErrorWrongCredentials");
        }
        entry.put("result", "logged in " + user.path("id").asText());
        synchronized (store) {
            user.put("last_login", Store.now());
        }
        return Resp.ok(withTokens(user));
    }

    /** {refresh_token, user_id}: new token and refresh token (the old refresh token is spent) */
    Resp refresh(Req req) throws IOException {
        ObjectNode entry = store.record("v3.refresh", req);
        JsonNode body = body(req);
        String refreshToken = body.path("refresh_token").asText("");
        ObjectNode user;
        synchronized (store) {
            String owner = store.refreshTokens.get(refreshToken);
            if (owner == null || !owner.equals(body.path("user_id").asText())) {
                entry.put("result", "refused: bad refresh token");
                return error(401, "2103", "Invalid refresh token", "GBUserV3ErrorSessionExpired");
            }
            store.refreshTokens.remove(refreshToken);
            user = store.users.get(owner);
        }
        entry.put("result", "refreshed");
        return Resp.ok(withTokens(user));
    }

    Resp logout(Req req) throws IOException {
        ObjectNode entry = store.record("v3.logout", req);
        String userId = authorized(req, req.header("JWT-User-Id"));
        if (userId == null) {
            entry.put("result", "refused: bad token");
            return unauthorized();
        }
        synchronized (store) {
            store.jwts.values().removeIf(userId::equals);
            store.refreshTokens.values().removeIf(userId::equals);
        }
        entry.put("result", "logged out");
        return Resp.ok(Resp.JSON.createObjectNode());
    }

    Resp details(Req req, String userId) throws IOException {
        if (authorized(req, userId) == null) {
            return unauthorized();
        }
        synchronized (store) {
            return Resp.ok(view(store.users.get(userId)));
        }
    }

    /** PATCH {email, first_name, last_name} */
    Resp update(Req req, String userId) throws IOException {
        ObjectNode entry = store.record("v3.updateUser", req);
        if (authorized(req, userId) == null) {
            entry.put("result", "refused: bad token");
            return unauthorized();
        }
        JsonNode body = body(req);
        entry.set("body", body);
        synchronized (store) {
            ObjectNode user = store.users.get(userId);
            String email = body.path("email").asText(null);
            if (email != null) {
                ObjectNode other = store.userByEmail(email);
                if (!ParticipationApi.EMAIL.matcher(email.trim()).matches()) {
                    entry.put("result", "refused: bad email");
                    return error(400, "3001", "Invalid email", "GBUserV3ErrorInvalidEmail");
                }
                if (other != null && other != user) {
                    entry.put("result", "refused: email taken");
                    return error(400, "3003", "This email is already used", "GBUserV3ErrorEmailAlreadyUsed");
                }
                user.put("email", email.trim());
                user.put("login", email.trim());
            }
            if (body.has("first_name")) {
                user.put("first_name", body.path("first_name").asText("").trim());
            }
            if (body.has("last_name")) {
                user.put("last_name", body.path("last_name").asText("").trim());
            }
            String displayName = (user.path("first_name").asText("") + " " + user.path("last_name").asText("")).trim();
            if (!displayName.isEmpty()) {
                ((ObjectNode) user.get("attribs")).put("displayName", displayName);
            }
            entry.put("result", "updated");
            return Resp.ok(view(user));
        }
    }

    Resp delete(Req req, String userId) throws IOException {
        ObjectNode entry = store.record("v3.deleteUser", req);
        if (authorized(req, userId) == null) {
            entry.put("result", "refused: bad token");
            return unauthorized();
        }
        store.deleteUser(userId);
        entry.put("result", "deleted");
        return Resp.ok(Resp.JSON.createObjectNode());
    }

    /** multipart with the part "picture": answers the picture (url) */
    Resp setPicture(Req req, String userId) throws IOException {
        ObjectNode entry = store.record("v3.picture", req);
        if (authorized(req, userId) == null) {
            entry.put("result", "refused: bad token");
            return unauthorized();
        }
        Req.Part picture = null;
        for (Req.Part part : req.files()) {
            if ("picture".equals(part.field)) {
                picture = part;
            }
        }
        if (picture == null || picture.data.length == 0) {
            entry.put("result", "refused: no picture");
            return error(400, "3201", "No picture received", "GBUserV3ErrorNoPicture");
        }
        String url = req.base() + req.path + "?v=" + System.currentTimeMillis();
        ObjectNode media = Resp.JSON.createObjectNode();
        media.put("url", url);
        synchronized (store) {
            store.pictures.put(userId, picture.data);
            store.users.get(userId).set("picture", media);
        }
        entry.put("result", "picture stored");
        return Resp.ok(media);
    }

    Resp deletePicture(Req req, String userId) throws IOException {
        if (authorized(req, userId) == null) {
            return unauthorized();
        }
        synchronized (store) {
            store.pictures.remove(userId);
            store.users.get(userId).remove("picture");
        }
        return Resp.ok(Resp.JSON.createObjectNode());
    }

    /** {old_password, new_password}: answers a new token */
    Resp changePassword(Req req, String userId) throws IOException {
        ObjectNode entry = store.record("v3.pwdchange", req);
        if (authorized(req, userId) == null) {
            entry.put("result", "refused: bad token");
            return unauthorized();
        }
        JsonNode body = body(req);
        synchronized (store) {
            ObjectNode user = store.users.get(userId);
            if (!user.path("password").asText().equals(body.path("old_password").asText(null))) {
                entry.put("result", "refused: wrong old password");
                return error(400, "3102", "Wrong password", "GBUserV3ErrorWrongPassword");
            }
            String newPassword = body.path("new_password").asText("");
            if (newPassword.length() < UserApiV1.MIN_PASSWORD) {
                entry.put("result", "refused: short password");
                return error(400, "3002", "Password too short", "GBUserV3ErrorPasswordTooShort");
            }
            user.put("password", newPassword);
            store.jwts.values().removeIf(userId::equals);
            entry.put("result", "password changed");
            return Resp.ok(withTokens(user));
        }
    }

    /** {email}: the reset mail is recorded with its token (readable at /stub/received) */
    Resp startResetPassword(Req req) throws IOException {
        ObjectNode entry = store.record("v3.pwdResetMail", req);
        JsonNode body = body(req);
        ObjectNode user = store.userByEmail(body.path("email").asText(null));
        if (user == null) {
            entry.put("result", "refused: unknown email");
            return error(404, "3103", "No account with this email", "GBUserV3ErrorUnknownEmail");
        }
        String token = Store.token();
        synchronized (store) {
            store.resetTokens.put(user.path("id").asText(), token);
        }
        entry.put("result", "reset mail sent");
        entry.put("userId", user.path("id").asText());
        entry.put("resetToken", token);
        return Resp.ok(Resp.JSON.createObjectNode());
    }

    /** {token, password} with the JWT header holding the token of the reset mail */
    Resp resetPassword(Req req, String userId) throws IOException {
        ObjectNode entry = store.record("v3.resetPassword", req);
        JsonNode body = body(req);
        synchronized (store) {
            String token = store.resetTokens.get(userId);
            if (token == null || !token.equals(body.path("token").asText(null)) || !token.equals(req.header("JWT"))) {
                entry.put("result", "refused: bad reset token");
                return error(401, "3105", "Invalid reset link", "GBUserV3ErrorInvalidResetLink");
            }
            String password = body.path("password").asText("");
            if (password.length() < UserApiV1.MIN_PASSWORD) {
                entry.put("result", "refused: short password");
                return error(400, "3002", "Password too short", "GBUserV3ErrorPasswordTooShort");
            }
            store.users.get(userId).put("password", password);
            store.resetTokens.remove(userId);
        }
        entry.put("result", "password reset");
        return Resp.ok(Resp.JSON.createObjectNode());
    }

    /** {comtype, value, enabled}: the push token of a device */
    Resp addCommunication(Req req, String userId) throws IOException {
        ObjectNode entry = store.record("v3.communication", req);
        if (authorized(req, userId) == null) {
            entry.put("result", "refused: bad token");
            return unauthorized();
        }
        JsonNode body = body(req);
        entry.set("body", body);
        synchronized (store) {
            List<ObjectNode> list = store.communications.computeIfAbsent(userId, k -> new ArrayList<>());
            list.removeIf(c -> c.path("value").asText().equals(body.path("value").asText()));
            list.add((ObjectNode) body);
        }
        entry.put("result", "stored");
        return Resp.json(201, body);
    }

    Resp deleteCommunication(Req req, String userId) throws IOException {
        ObjectNode entry = store.record("v3.communicationDelete", req);
        if (authorized(req, userId) == null) {
            entry.put("result", "refused: bad token");
            return unauthorized();
        }
        JsonNode body = body(req);
        synchronized (store) {
            List<ObjectNode> list = store.communications.getOrDefault(userId, new ArrayList<>());
            list.removeIf(c -> c.path("value").asText().equals(body.path("value").asText()));
        }
        entry.put("result", "deleted");
        return Resp.ok(Resp.JSON.createObjectNode());
    }

    /** The user id when the JWT header is a token of that user (and JWT-User-Id names it), else null. */
    private String authorized(Req req, String userId) {
        String jwt = req.header("JWT");
        String headerUser = req.header("JWT-User-Id");
        synchronized (store) {
            String owner = jwt == null ? null : store.jwts.get(jwt);
            if (owner == null || !owner.equals(userId) || !owner.equals(headerUser) || !store.users.containsKey(owner)) {
                return null;
            }
            return owner;
        }
    }

    private ObjectNode withTokens(ObjectNode user) {
        String token = Store.token();
        String refresh = Store.token();
        synchronized (store) {
            store.jwts.put(token, user.path("id").asText());
            store.refreshTokens.put(refresh, user.path("id").asText());
            ObjectNode answer = view(user);
            answer.put("token", token);
            answer.put("refresh_token", refresh);
            return answer;
        }
    }

    /** The user as the v3 API gives it. */
    static ObjectNode view(ObjectNode user) {
        ObjectNode v = Resp.JSON.createObjectNode();
        v.put("id", Long.parseLong(user.path("id").asText()));
        v.put("email", user.path("email").asText());
        v.put("created_at", user.path("created_at").asText("2025-01-01T00:00:00+0000"));
        v.put("is_active", true);
        v.put("first_name", user.has("first_name") ? user.path("first_name").asText() : user.path("attribs").path("displayName").asText(""));
        v.put("last_name", user.path("last_name").asText(""));
        if (user.has("last_login")) {
            v.put("last_login", user.path("last_login").asText());
        }
        // every account has a picture: its own, else the default one a new account gets
        v.set("picture", user.has("picture") ? user.get("picture").deepCopy()
                : Resp.JSON.createObjectNode().put("url", user.path("urlPhoto").asText(StubServer.BASE_URL + "/img/user-default.png")));
        // the profile the platform keeps for each account (the app holds a v3 user valid only with it)
        v.putObject("social_user").put("id", user.path("id").asText()).put("created_at", v.path("created_at").asText());
        ArrayNode groups = v.putArray("groups");
        for (JsonNode g : user.path("groups")) {
            groups.addObject().put("id", g.asText()).put("name", g.asText());
        }
        v.putArray("access_levels");
        return v;
    }

    private static JsonNode body(Req req) throws IOException {
        byte[] bytes = req.body();
        if (bytes.length == 0) {
            return Resp.JSON.createObjectNode();
        }
        try {
            JsonNode node = Resp.JSON.readTree(bytes);
            return node != null && node.isObject() ? node : Resp.JSON.createObjectNode();
        } catch (IOException e) {
            return Resp.JSON.createObjectNode();
        }
    }

    private static JsonNode withoutPasswords(JsonNode body) {
        ObjectNode copy = body.deepCopy();
        copy.remove("password");
        return copy;
    }

    private static Resp unauthorized() {
        return error(401, "2101", "Invalid or expired token", "GBUserV3ErrorSessionExpired");
    }

    static Resp error(int status, String code, String description, String languageVar) {
        ObjectNode node = Resp.JSON.createObjectNode();
        node.put("error_code", code);
        node.put("error_description", description);
        node.put("error_language_var", languageVar);
        return Resp.json(status, node);
    }
}
