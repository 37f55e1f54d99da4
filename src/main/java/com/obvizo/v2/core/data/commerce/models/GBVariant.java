package com.obvizo.v2.core.data.commerce.models;

import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *
 * Model for variant item
 */
public class GBVariant extends AbsCommerceBaseModel {

	//The media of variant
	public GBMedia media;

	//Variants parent product model
	public GBProduct product;

	//The price of product variant
	public double price;

	//The compare-at price of product variant, -1 if missing
	public double compareAt;

	//The weight of product variant
	public double weight;

	//The stock of product variant
	public int stock;

	//The position of product variant in parent product model
	public int position;

	//The product id of parent product model
	public int product_id;

	//The media id of variant model
	public int media_id;

	//The SKU of product variant
	public String sku;

	//The variant selected options e.g. size : M, color : Red model list
	public List<GBVariantSelectedOption> option_values;

	//The formatted selected options of variant e.g. "Size : M | Color : Red"
	public String optionsText;

	//Construct a new empty object GBVariant
	public GBVariant(){
	}

	/**
	 * Constructor which convert json object to GBVariant object
	 * @param json Json object
	 */
	public GBVariant(JSONObject json) {
		// Every field keeps its Java default when json is null, so option_values stays null and
		// optionsText too; the text methods check for the null list.
		super(json);
		if(json != null){
			this.price = json.optDouble("price", 0);
			// -1 marks a missing compare-at price, so a real price of 0 can still be told apart
			// from "absent".
			this.compareAt = json.optDouble("compare_at", -1);
			this.weight = json.optDouble("weight", 0);
			this.stock = json.optInt("stock", 0);
			this.position = json.optInt("position", 0);
			// The SKU falls back to "--" when the key is missing, so callers never get a null SKU
			// from this path.
			this.sku = Utils.retrieveStringValueFromJsonObject(json, "sku", "--");

			// A product object is always built, even when "product" is absent, so
			// getVariantShareUrl can read product.slug without a null check.
			this.product = new GBProduct(json.optJSONObject("product"));

			// Media stays null when the key is missing; callers must check it before use.
			if(json.optJSONObject("media") != null)
			this.media = new GBMedia(json.optJSONObject("media"));

			this.option_values = new ArrayList<>();
			JSONArray array = json.optJSONArray("option_values");
			if(array != null){
				for (int i = 0; i < array.length(); i++) {
					option_values.add(new GBVariantSelectedOption(array.optJSONObject(i)));
				}
			}

			// The list is sorted before optionsText is built, so the text follows the sort order
			// of GBVariantSelectedOption, not the JSON order.
			Collections.sort(option_values);

			// Cached once here, so later changes to option_values are not reflected in
			// optionsText.
			optionsText = getSelectedOptionsText();
		}
	}

	/*
     * Returns the absolute share url of the variant
     * Returns <base url>/products/product-slug#id
     */
	public String getVariantShareUrl(String baseUrl)
	{
		StringBuilder sb = new StringBuilder();
		String mobileUrl = Settings.getMobileUrl();
		// The mobile URL wins when it is valid; the app base URL is used only as a fallback. The
		// baseUrl parameter is not read.
		sb.append( (!Utils.isStringValid(mobileUrl)) ? GBLinksManager.getAppBaseURL() : mobileUrl );
		// For example, slug "red-shirt" and id 42 give "<base>/products/red-shirt#42".
		sb.append("/products/").append(product.slug).append("#").append(id);

		return sb.toString();
	}

	/**
     * Returns the formatted selected options text of the variant
     * Returns model list as string e.g. "size : M | color : White"
     * @return String
     */
	private String getSelectedOptionsText() {
		StringBuilder sb = new StringBuilder();
		// An empty or null list yields "", not null.
		if (option_values != null && !option_values.isEmpty()) {
			for (int i = 0; i < option_values.size(); i++) {
				if (i > 0) {
					sb.append(" | ");
				}
				GBVariantSelectedOption selectedOption = option_values.get(i);
				sb.append(Utils.upperCaseFirstLetter(selectedOption.option.name));
				sb.append(" : ").append(selectedOption.label);
			}
		}
		return sb.toString();
	}

	/**
	 * Returns the formatted selected options text of the variant for RTL language
	 * equivalent of getSelectedOptionsText , but read selected option list from last to first
	 * @return String
	 */
	public String getSelectedOptionsTextInRTL() {
		StringBuilder sb = new StringBuilder();
		if (option_values != null && !option_values.isEmpty()) {
			// Walks the list from the last entry, so for two options A and B the result is "B : b
			// | A : a".
			for (int i = option_values.size() -1 ; i >= 0 ; i--) {
				// A separator goes before every entry except the first one written, which is the
				// last index.
				if (i < option_values.size()-1) {
					sb.append(" | ");
				}
				GBVariantSelectedOption selectedOption = option_values.get(i);
				sb.append(Utils.upperCaseFirstLetter(selectedOption.option.name));
				sb.append(" : ").append(selectedOption.label);
			}
		}
		return sb.toString();
	}

	/**
	 * Returns the formatted selected options text of the variant, used for stats
	 * @return String
	 */
	public String getOptionsTextStats() {
		StringBuilder sb = new StringBuilder();
		if (option_values != null && !option_values.isEmpty()) {
			for (int i = 0; i < option_values.size(); i++) {
				if (i > 0) {
					sb.append(" | ");
				}
				GBVariantSelectedOption selectedOption = option_values.get(i);
				sb.append(Utils.upperCaseFirstLetter(selectedOption.option.name));
				sb.append(" : ").append(selectedOption.label);
			}
		}
		return sb.toString();
	}

	/**
	 * Get parent product of the variant
	 * @return GBProduct
	 */
	public GBProduct getProduct() {
		return product;
	}

	/**
	 * Check if the variant has stock or not
	 * Return true if stock value of the variant is -1 or at least 1
	 * @return boolean
	 */
	public boolean hasStock() {
		return hasStock(1);
	}

	/**
	 * Check if the variant has enough stock for the given quantity
	 * (a stock of -1 means unlimited)
	 * @param quantity
	 * @return boolean
	 */
	public boolean hasStock(int quantity) {
		int stock = this.stock;
		// -1 means unlimited stock, so it passes for any quantity; other negative values fail.
		return (stock >= quantity || stock == -1);
	}

	public int getStock() {
		return stock;
	}
}
