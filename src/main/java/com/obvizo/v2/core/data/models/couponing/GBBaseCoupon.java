package com.obvizo.v2.core.data.models.couponing;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * What every coupon of the coupon API has: its id, and whether it was read from a usable JSON
 * object (GBCoupon narrows this with its own fields).
 */
public class GBBaseCoupon implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id = -1;
    private boolean correctlyGenerated;

    public GBBaseCoupon(JSONObject json) {
        if (json != null) {
            id = json.optInt("id", -1);
        }
        correctlyGenerated = json != null;
    }

    public int getId() {
        return id;
    }

    public boolean isCorrectlyGenerated() {
        return correctlyGenerated;
    }

    public void setCorrectlyGenerated(boolean correctlyGenerated) {
        this.correctlyGenerated = correctlyGenerated;
    }
}
