/*
 * Holds a payment card's descriptive fields read from a JSON object. The constructor copies each
 * key into a private string, keeps no other state, and the class exposes no accessors.
 */
package com.obvizo.v2.core.users.data;

import com.obvizo.v2.core.common.utils.Utils;

import org.json.JSONObject;

public class GBCustomerCard {
	
	private String brand;
	private String country;
	private String expMonth;
	private String expYear;
	private String funding;
	private String last4;
	private String threeDSecure;
	
	/**
	 * Each key is read with "" passed as the fallback argument, and every field, expiry month and
	 * year included, is kept as a string.
	 */
	public GBCustomerCard(JSONObject json) {
		this.brand = Utils.retrieveStringValueFromJsonObject(json, "brand", "");
		this.country = Utils.retrieveStringValueFromJsonObject(json, "country", "");
		this.expMonth = Utils.retrieveStringValueFromJsonObject(json, "exp_month", "");
		this.expYear = Utils.retrieveStringValueFromJsonObject(json, "exp_year", "");
		this.funding = Utils.retrieveStringValueFromJsonObject(json, "funding", "");
		this.last4 = Utils.retrieveStringValueFromJsonObject(json, "last4", "");
		this.threeDSecure = Utils.retrieveStringValueFromJsonObject(json, "three_d_secure", "");
	}

}
