package com.obvizo.v2.core.data.models.loyalty;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The type Gb base model.
 */
public class GBBaseModel implements Serializable {

    /**
     * The constant TAG.
     */
    private static final String TAG = GBBaseModel.class.getSimpleName();

    /**
     * Starts true for the no-argument constructor and false when built from a null JSON object, so
     * callers can tell a model made from missing data apart from one made from a real payload.
     */
    private boolean isValidGeneration;

    /**
     * Instantiates a new Gb base model.
     */
    public GBBaseModel() {
        this.isValidGeneration = true;
    }

    /**
     * Instantiates a new Gb base model.
     *
     * @param jsonObject json object.
     */
    public GBBaseModel(JSONObject jsonObject) {
        // Only a null object marks the model invalid; an empty or malformed JSON object still
        // counts as a valid generation.
        this.isValidGeneration = jsonObject != null;
    }

    /**
     * Is valid generation.
     *
     * @return the boolean
     */
    public boolean isValidGeneration() {
        return isValidGeneration;
    }

    /**
     * Sets is valid generation.
     *
     * @param isValidGeneration the is valid generation
     */
    public void setIsValidGeneration(boolean isValidGeneration) {
        this.isValidGeneration = isValidGeneration;
    }
}
