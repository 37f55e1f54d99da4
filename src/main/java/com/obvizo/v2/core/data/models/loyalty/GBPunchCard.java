package com.obvizo.v2.core.data.models.loyalty;

import org.json.JSONObject;

/**
 * A punch card of the loyalty program, with the reward it gives once filled.
 */
public class GBPunchCard extends GBBaseModel {

    private GBReward reward;

    /**
     * The reward is built even when "reward" is absent; it is then not a valid generation.
     */
    public GBPunchCard(JSONObject jsonObject) {
        super(jsonObject);
        if (jsonObject != null) {
            reward = new GBReward(jsonObject.optJSONObject("reward"));
        }
    }

    public GBReward getGBReward() {
        return reward;
    }
}
