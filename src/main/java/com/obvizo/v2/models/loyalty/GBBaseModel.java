package com.obvizo.v2.models.loyalty;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Base for loyalty models parsed from JSON; a null JSON object marks the instance as not validly
 * generated while its fields keep their defaults.
 */
public class GBBaseModel implements Serializable {

    private static final String TAG = GBBaseModel.class.getSimpleName();

    /**
     * True if the object was built without JSON or from a non-null JSON object.
     */
    private boolean isValidGeneration;

    public GBBaseModel() {
        this.isValidGeneration = true;
    }

    public GBBaseModel(JSONObject jsonObject) {
        this.isValidGeneration = (jsonObject != null);
    }

    public boolean isValidGeneration() {
        return isValidGeneration;
    }

    public void setIsValidGeneration(boolean isValidGeneration) {
        this.isValidGeneration = isValidGeneration;
    }
}
