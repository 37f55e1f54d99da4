// Stand-in for the app's platform server, which cannot be had here: the loyalty API (punch card,
// club card, gifts) on the rewards of data/loyalty.json, under https://api.backend.example/loyaltyapi/.
// The app's code names only the parameters (webzine_id, user_id, create_empty_card, reward_id,
// lat/lng): the paths are the stand-in's own, listed in stubs/server/README.md.
package com.obvizo.stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;

final class LoyaltyApi {

    private final Data data;
    private final Store store;

    LoyaltyApi(Data data, Store store) {
        this.data = data;
        this.store = store;
    }

    /** Requests to host api.backend.example under /loyaltyapi */
    Resp route(Req req) throws IOException {
        String p = req.path.endsWith("/") ? req.path : req.path + "/";
        if (!data.settings.path("idWebzine").asText().equals(CouponApi.param(req, "webzine_id"))) {
            return Resp.error(400, "webzine_id " + CouponApi.param(req, "webzine_id") + " unknown");
        }
        if (p.equals("/loyaltyapi/rewards/") && req.param("user_id") == null) {
            return rewardsOfType(req.param("type"));
        }
        if (p.equals("/loyaltyapi/reward/")) {
            return gift(req.param("reward_id"));
        }
        if (p.equals("/loyaltyapi/reward/redeem/")) {
            return redeem(req);
        }
        String userId = CouponApi.param(req, "user_id");
        synchronized (store) {
            if (userId == null || !store.users.containsKey(userId)) {
                return Resp.error(403, "user_id " + userId + " unknown");
            }
        }
        switch (p) {
            case "/loyaltyapi/punchcard/": return punchCard(req, userId);
            case "/loyaltyapi/punch/": return punch(req, userId);
            case "/loyaltyapi/clubcard/": return clubCard(userId);
            case "/loyaltyapi/rewards/": return userGifts(userId);
            default: return Resp.notFound(req.path);
        }
    }

    /** The user's card: its punches and the punch-card reward; the first call with create_empty_card=1 also gives the welcome gift. */
    private Resp punchCard(Req req, String userId) throws IOException {
        synchronized (store) {
            if (!store.punches.containsKey(userId)) {
                if (!"1".equals(req.param("create_empty_card"))) {
                    return Resp.notFound("punch card of " + userId);
                }
                store.punches.put(userId, 0);
                JsonNode welcome = reward("WELCOME_GIFT");
                if (welcome != null) {
                    give(userId, welcome);
                }
            }
            return Resp.ok(card(userId));
        }
    }

    /** One punch; at the reward's required_punches the user gets the gift and the card starts again. */
    private Resp punch(Req req, String userId) throws IOException {
        ObjectNode entry = store.record("loyalty.punch", req);
        JsonNode reward = reward("PUNCH_CARD_GIFT");
        synchronized (store) {
            int punches = store.punches.getOrDefault(userId, 0) + 1;
            ObjectNode answer = null;
            if (reward != null && punches >= reward.path("required_punches").asInt(Integer.MAX_VALUE)) {
                punches = 0;
                store.punches.put(userId, punches);
                answer = card(userId);
                answer.set("gift", give(userId, reward));
                entry.put("result", "gift given");
            } else {
                store.punches.put(userId, punches);
                answer = card(userId);
                entry.put("result", "punched " + punches);
            }
            return Resp.ok(answer);
        }
    }

    private Resp clubCard(String userId) {
        ObjectNode answer = Resp.statOk();
        ObjectNode clubcard = answer.putObject("item").putObject("clubcard");
        clubcard.setAll((ObjectNode) data.loyalty.path("clubcard").deepCopy());
        synchronized (store) {
            clubcard.put("member_name", store.users.get(userId).path("attribs").path("displayName").asText(""));
        }
        clubcard.put("number", String.format("%08d", Long.parseLong(userId)));
        return Resp.ok(answer);
    }

    private Resp userGifts(String userId) {
        ObjectNode answer = Resp.statOk();
        var items = answer.putArray("items");
        synchronized (store) {
            for (ObjectNode gift : store.gifts) {
                if (gift.path("user_id").asText().equals(userId)) {
                    items.add(gift.deepCopy());
                }
            }
        }
        return Resp.ok(answer);
    }

    private Resp rewardsOfType(String type) {
        ObjectNode answer = Resp.statOk();
        var items = answer.putArray("items");
        for (JsonNode reward : data.loyalty.path("rewards")) {
            if (type == null || type.equals(reward.path("type").asText())) {
                items.add(reward.deepCopy());
            }
        }
        return Resp.ok(answer);
    }

    private Resp gift(String giftId) {
        synchronized (store) {
            for (ObjectNode gift : store.gifts) {
                if (gift.path("id").asText().equals(giftId)) {
                    ObjectNode answer = Resp.statOk();
                    answer.set("item", gift.deepCopy());
                    return Resp.ok(answer);
                }
            }
        }
        return Resp.notFound("gift " + giftId);
    }

    private Resp redeem(Req req) throws IOException {
        ObjectNode entry = store.record("loyalty.redeem", req);
        String giftId = req.param("reward_id");
        synchronized (store) {
            for (ObjectNode gift : store.gifts) {
                if (gift.path("id").asText().equals(giftId)) {
                    if (gift.hasNonNull("redeemed_on")) {
                        entry.put("result", "refused: already redeemed");
                        return Resp.ok(ParticipationApi.error("This gift was already used"));
                    }
                    gift.put("redeemed_on", Store.now());
                    entry.put("result", "redeemed");
                    ObjectNode answer = Resp.statOk();
                    answer.set("item", gift.deepCopy());
                    return Resp.ok(answer);
                }
            }
        }
        entry.put("result", "refused: unknown gift");
        return Resp.notFound("gift " + giftId);
    }

    private ObjectNode card(String userId) {
        ObjectNode answer = Resp.statOk();
        ObjectNode item = answer.putObject("item");
        item.put("user_id", Integer.parseInt(userId));
        item.put("punches", store.punches.getOrDefault(userId, 0));
        JsonNode reward = reward("PUNCH_CARD_GIFT");
        if (reward != null) {
            item.set("reward", reward.deepCopy());
        }
        return answer;
    }

    private ObjectNode give(String userId, JsonNode reward) {
        ObjectNode gift = Resp.JSON.createObjectNode();
        gift.put("id", store.gifts.size() + 1);
        gift.put("user_id", Integer.parseInt(userId));
        gift.put("webzine_id", data.settings.path("idWebzine").asInt());
        gift.put("rewarded_on", Store.now());
        gift.putNull("redeemed_on");
        gift.put("has_expired", false);
        gift.set("reward", reward.deepCopy());
        store.gifts.add(gift);
        return gift;
    }

    private JsonNode reward(String type) {
        for (JsonNode reward : data.loyalty.path("rewards")) {
            if (type.equals(reward.path("type").asText())) {
                return reward;
            }
        }
        return null;
    }
}
