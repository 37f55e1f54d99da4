package com.obvizo.v2.modules.commerce.data.types;

/**
 * What a change of the bag did to a variant.
 */
public enum BagActionType {
    ADD,
    UPDATE_QUANTITY,
    REMOVE
}
