// Stand-in for the app's platform server, which cannot be had here: one HTTP answer of the
// stand-in (status, content type, body, extra headers).
package com.obvizo.stubserver;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

final class Resp {

    static final ObjectMapper JSON = new ObjectMapper();

    final int status;
    final String type;
    final byte[] body;
    final Map<String, String> headers = new LinkedHashMap<>();

    Resp(int status, String type, byte[] body) {
        this.status = status;
        this.type = type;
        this.body = body;
    }

    Resp header(String name, String value) {
        headers.put(name, value);
        return this;
    }

    static Resp json(int status, JsonNode node) {
        try {
            return new Resp(status, "application/json; charset=utf-8", JSON.writeValueAsBytes(node));
        } catch (JsonProcessingException e) {
            throw new IllegalStateException(e);
        }
    }

    static Resp ok(JsonNode node) {
        return json(200, node);
    }

    static Resp text(int status, String type, String text) {
        return new Resp(status, type, text.getBytes(StandardCharsets.UTF_8));
    }

    /** {"stat":"error","message":...} with the given HTTP status. */
    static Resp error(int status, String message) {
        ObjectNode node = JSON.createObjectNode();
        node.put("stat", "error");
        node.put("message", message);
        return json(status, node);
    }

    static Resp notFound(String what) {
        return error(404, "not found: " + what);
    }

    /** {"stat":"ok"} plus the given fields. */
    static ObjectNode statOk() {
        ObjectNode node = JSON.createObjectNode();
        node.put("stat", "ok");
        return node;
    }
}
