/*
 * Commerce helpers that format weights and prices and give the shop's time zone.
 */
package com.obvizo.v2.modules.commerce.interfaces;

import java.util.TimeZone;

public interface ICommerceUtils {

    String getFormattedWeight(double weight);

    String getFormattedPrice(double amount);

    TimeZone getShopTimeZone();

}
