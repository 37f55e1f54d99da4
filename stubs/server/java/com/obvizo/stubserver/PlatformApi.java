// Stand-in for the app's platform server, which cannot be had here: push history and push
// settings, the push and stats pings of https://api.appmaker.example (recorded), the app
// information of https://classicappinfo.ww-api.com, and the status API (may this app version run).
package com.obvizo.stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

final class PlatformApi {

    /** Section types whose new items are pushed, so that have a push setting. */
    static final Set<String> PUSHED_TYPES = Set.of("GBModuleTypeArticle", "GBModuleTypeVideo", "GBModuleTypePhoto",
            "GBModuleTypeSound", "GBModuleTypeAgenda", "GBModuleTypeMaps");

    private final Data data;
    private final Store store;

    PlatformApi(Data data, Store store) {
        this.data = data;
        this.store = store;
    }

    /** GET <base>/apiv3/getPushs?page=&nb= : the push history, newest first */
    Resp pushs(Req req) throws IOException {
        List<ObjectNode> list = new ArrayList<>();
        for (JsonNode push : data.pushs.path("history")) {
            list.add((ObjectNode) push.deepCopy());
        }
        return ContentApi.page(req, list, "items");
    }

    /** GET https://api.obvizo.net/pushapi/pushSettings/?webzine= : one setting per section whose items are pushed */
    Resp pushSettings(Req req) throws IOException {
        String webzine = req.param("webzine");
        if (webzine != null && !webzine.equals(data.settings.path("idWebzine").asText())) {
            return Resp.notFound("webzine " + webzine);
        }
        ObjectNode answer = Resp.statOk();
        ArrayNode items = answer.putArray("items");
        data.sections().fields().forEachRemaining(e -> {
            if (PUSHED_TYPES.contains(e.getValue().path("type").asText())) {
                ObjectNode setting = items.addObject();
                setting.put("id", e.getKey());
                setting.put("is_active", true);
                setting.put("section_id", e.getKey());
                setting.put("tag", e.getKey());
                setting.put("title", e.getValue().path("title").asText(""));
            }
        });
        return Resp.ok(answer);
    }

    /** Requests to host api.appmaker.example */
    Resp appmaker(Req req) throws IOException {
        String p = req.path;
        if (p.startsWith("/pushapi/geopush/list")) {
            ObjectNode answer = Resp.statOk();
            answer.set("result", data.pushs.path("geopush").deepCopy());
            return Resp.ok(answer);
        }
        if (p.startsWith("/pushapi/ping") || p.startsWith("/pushapi/geopush/ping")
                || p.startsWith("/statsapi/stats/v2") || p.startsWith("/statsapi/update_token")) {
            store.record(p.startsWith("/statsapi") ? "stats" : "pushPing", req).put("result", "stored");
            return Resp.ok(Resp.statOk());
        }
        return Resp.notFound(p);
    }

    /** GET https://classicappinfo.ww-api.com/v1/front/app/<webzine>/ */
    Resp appInfo(Req req) {
        if (!req.path.equals("/v1/front/app/" + data.settings.path("idWebzine").asText() + "/")) {
            return Resp.notFound(req.path);
        }
        return Resp.ok(data.appInfo);
    }

    /**
     * GET <status>/status/v1/<webzine>/info/?format=json&platform=&version= : the version runs
     * when its code is at least the platform's minVersionCode of status.json.
     */
    Resp status(Req req) throws IOException {
        if (!req.path.equals("/status/v1/" + data.settings.path("idWebzine").asText() + "/info/")) {
            return Resp.notFound(req.path);
        }
        JsonNode platform = data.status.path(String.valueOf(req.param("platform")));
        int version;
        try {
            version = Integer.parseInt(String.valueOf(req.param("version")));
        } catch (NumberFormatException e) {
            return Resp.error(400, "version: an integer version code is needed");
        }
        ObjectNode answer = Resp.JSON.createObjectNode();
        answer.put("isValid", version >= platform.path("minVersionCode").asInt(0));
        answer.put("message", platform.path("message").asText(""));
        answer.put("url", platform.path("url").asText(""));
        return Resp.ok(answer);
    }
}
