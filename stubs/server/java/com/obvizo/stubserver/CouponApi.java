// Stand-in for the app's platform server, which cannot be had here: the coupon API of
// https://api.backend.example/couponapi (lists, details, favorites, redemption, categories) on the
// coupons of data/coupons.json. Parameters (webzine_id, user_id, coupon_id, categories, page, ...)
// are read from the query, the form or, when absent there, request headers of the same name.
// Lists answer {"stat":"ok","items":[...],"next_page":...}, one coupon {"stat":"ok","item":{...}}.
package com.obvizo.stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class CouponApi {

    static final int PAGE_SIZE = 10;

    private final Data data;
    private final Store store;

    CouponApi(Data data, Store store) {
        this.data = data;
        this.store = store;
    }

    /** Requests to host api.backend.example under /couponapi */
    Resp route(Req req) throws IOException {
        String p = req.path.endsWith("/") ? req.path : req.path + "/";
        if (!data.settings.path("idWebzine").asText().equals(param(req, "webzine_id"))) {
            return Resp.error(400, "webzine_id " + param(req, "webzine_id") + " unknown");
        }
        switch (p) {
            case "/couponapi/coupons/": return list(req, null, false);
            case "/couponapi/coupons/available/": return withUser(req) ? list(req, param(req, "user_id"), true) : unknownUser(req);
            case "/couponapi/coupons/favorite/": return withUser(req) ? favorites(req) : unknownUser(req);
            case "/couponapi/coupons/redeemed/": return withUser(req) ? redeemed(req) : unknownUser(req);
            case "/couponapi/coupon/details/": return details(req);
            case "/couponapi/coupon/favorite/": return withUser(req) ? favorite(req, true) : unknownUser(req);
            case "/couponapi/coupon/not_favorite/": return withUser(req) ? favorite(req, false) : unknownUser(req);
            case "/couponapi/coupon/redeem/": return withUser(req) ? redeem(req) : unknownUser(req);
            case "/couponapi/category/list/": {
                ObjectNode answer = Resp.statOk();
                answer.set("items", data.coupons.path("categories").deepCopy());
                return Resp.ok(answer);
            }
            default: return Resp.notFound(req.path);
        }
    }

    private Resp list(Req req, String userId, boolean onlyUsable) throws IOException {
        Set<Integer> categories = new LinkedHashSet<>();
        String categoriesParam = param(req, "categories");
        if (categoriesParam != null) {
            for (String c : categoriesParam.replace("[", "").replace("]", "").split(",")) {
                if (!c.isBlank()) {
                    categories.add(Integer.parseInt(c.trim()));
                }
            }
        }
        List<ObjectNode> found = new ArrayList<>();
        for (JsonNode coupon : data.coupons.path("coupons")) {
            boolean inCategory = categories.isEmpty();
            for (JsonNode c : coupon.path("categories")) {
                inCategory |= categories.contains(c.asInt());
            }
            ObjectNode view = view(coupon, userId);
            if (inCategory && (!onlyUsable || usable(view))) {
                found.add(view);
            }
        }
        return page(req, found);
    }

    private Resp favorites(Req req) throws IOException {
        String userId = param(req, "user_id");
        List<ObjectNode> found = new ArrayList<>();
        synchronized (store) {
            Set<Integer> favorites = store.couponFavorites.getOrDefault(userId, Set.of());
            for (JsonNode coupon : data.coupons.path("coupons")) {
                if (favorites.contains(coupon.path("id").asInt())) {
                    found.add(view(coupon, userId));
                }
            }
        }
        return page(req, found);
    }

    private Resp redeemed(Req req) throws IOException {
        String userId = param(req, "user_id");
        List<ObjectNode> found = new ArrayList<>();
        for (JsonNode coupon : data.coupons.path("coupons")) {
            ObjectNode view = view(coupon, userId);
            if (view.path("customer_nb_uses").asInt() > 0) {
                found.add(view);
            }
        }
        return page(req, found);
    }

    private Resp details(Req req) throws IOException {
        JsonNode coupon = coupon(param(req, "coupon_id"));
        if (coupon == null) {
            return Resp.notFound("coupon " + param(req, "coupon_id"));
        }
        ObjectNode answer = Resp.statOk();
        answer.set("item", view(coupon, param(req, "user_id")));
        return Resp.ok(answer);
    }

    private Resp favorite(Req req, boolean add) throws IOException {
        ObjectNode entry = store.record(add ? "coupon.favorite" : "coupon.notFavorite", req);
        JsonNode coupon = coupon(param(req, "coupon_id"));
        if (coupon == null) {
            entry.put("result", "refused: unknown coupon");
            return Resp.notFound("coupon " + param(req, "coupon_id"));
        }
        String userId = param(req, "user_id");
        synchronized (store) {
            Set<Integer> favorites = store.couponFavorites.computeIfAbsent(userId, k -> new LinkedHashSet<>());
            if (add) {
                favorites.add(coupon.path("id").asInt());
            } else {
                favorites.remove(coupon.path("id").asInt());
            }
        }
        entry.put("result", "stored");
        ObjectNode answer = Resp.statOk();
        answer.set("item", view(coupon, userId));
        return Resp.ok(answer);
    }

    private Resp redeem(Req req) throws IOException {
        ObjectNode entry = store.record("coupon.redeem", req);
        JsonNode coupon = coupon(param(req, "coupon_id"));
        if (coupon == null) {
            entry.put("result", "refused: unknown coupon");
            return Resp.notFound("coupon " + param(req, "coupon_id"));
        }
        String userId = param(req, "user_id");
        synchronized (store) {
            ObjectNode view = view(coupon, userId);
            if (!usable(view)) {
                entry.put("result", "refused: no use left");
                return Resp.ok(ParticipationApi.error("This coupon can no longer be used"));
            }
            ObjectNode use = Resp.JSON.createObjectNode();
            use.put("user_id", userId);
            use.put("coupon_id", coupon.path("id").asInt());
            use.put("date", Store.now());
            store.couponRedemptions.add(use);
        }
        entry.put("result", "redeemed");
        ObjectNode answer = Resp.statOk();
        answer.set("item", view(coupon, userId));
        return Resp.ok(answer);
    }

    /** A coupon with its live counts: nb_uses (everyone), customer_nb_uses and last_redeem_date (this user). */
    private ObjectNode view(JsonNode coupon, String userId) {
        ObjectNode view = coupon.deepCopy();
        int id = coupon.path("id").asInt();
        int all = 0;
        int mine = 0;
        String last = null;
        synchronized (store) {
            for (ObjectNode use : store.couponRedemptions) {
                if (use.path("coupon_id").asInt() == id) {
                    all++;
                    if (use.path("user_id").asText().equals(userId)) {
                        mine++;
                        last = use.path("date").asText();
                    }
                }
            }
        }
        view.put("nb_uses", all);
        view.put("customer_nb_uses", mine);
        if (last != null) {
            view.put("last_redeem_date", last);
        }
        return view;
    }

    private static boolean usable(JsonNode view) {
        return view.path("customer_nb_uses").asInt() < view.path("max_uses_by_user").asInt()
                && view.path("nb_uses").asInt() < view.path("max_uses_global").asInt();
    }

    private JsonNode coupon(String id) {
        for (JsonNode coupon : data.coupons.path("coupons")) {
            if (coupon.path("id").asText().equals(id)) {
                return coupon;
            }
        }
        return null;
    }

    private Resp page(Req req, List<ObjectNode> all) throws IOException {
        int page = Math.max(1, ContentApi.intParam(req, "page", 1));
        int from = Math.min(all.size(), (page - 1) * PAGE_SIZE);
        int to = Math.min(all.size(), from + PAGE_SIZE);
        ObjectNode answer = Resp.statOk();
        all.subList(from, to).forEach(answer.putArray("items")::add);
        if (to < all.size()) {
            answer.put("next_page", page + 1);
        }
        return Resp.ok(answer);
    }

    private boolean withUser(Req req) throws IOException {
        String userId = param(req, "user_id");
        synchronized (store) {
            return userId != null && store.users.containsKey(userId);
        }
    }

    private Resp unknownUser(Req req) throws IOException {
        return Resp.error(403, "user_id " + param(req, "user_id") + " unknown");
    }

    /** A parameter of the query or form, else the request header of that name. */
    static String param(Req req, String name) throws IOException {
        String value = req.param(name);
        return value != null ? value : req.header(name);
    }
}
