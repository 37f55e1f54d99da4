package com.obvizo.v2.modules.commerce.data.types;

/**
 * Bag request kept to be sent once the network is back; the commerce module gives its values.
 */
public enum BagRequestType {
}
