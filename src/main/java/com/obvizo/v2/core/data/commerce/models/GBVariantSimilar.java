/*
 * Builds a similar-variant summary from a JSON object, covering title, variant id, prices,
 * thumbnails, slug, collection ids and stock, and checks whether the stock covers a quantity,
 * where -1 means unlimited.
 */
package com.obvizo.v2.core.data.commerce.models;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * "variant_similar": {
        "title": "Beige Jacky",
        "variant_id": 2205509,
        "price": 50,
        "compare_at": null,
        "thumbnails": {
            "single": {
                "small": "https://media.example/images/d2e29a94.JPG"
            },
            "full": {
                "small": "https://media.example/thumbs/96x96/image.jpg"
            }
        },
        "slug": "beige-jacky",
        "collections": [
            764190
        ]
    }
 *
 */
public class GBVariantSimilar extends AbsCommerceBaseModel
{
	/**
	 * Read with org.json optDouble and no default, so a compare_at that is null or missing, as in
	 * the sample above, becomes NaN; price behaves the same way.
	 */
	public double compare_at;
	public int stock;
	public double price;
	public String title;
	public int variantId;
	public GBThumbnails thumbnails;
	public String slug;
	public int[] collections;

	public GBVariantSimilar() {
	}

	/**
	 * json must not be null, since every field is read from it without a check; collections stays
	 * null when its key is absent.
	 */
	public GBVariantSimilar(JSONObject json) {
		super(json);
		this.title = json.optString("title");
		this.variantId = json.optInt("variant_id");
		this.price = json.optDouble("price");
		this.compare_at = json.optDouble("compare_at");
		this.thumbnails = new GBThumbnails(json.optJSONObject("thumbnails"));
		this.slug = json.optString("slug");

		JSONArray array = json.optJSONArray("collections");
		if(array != null)
		{
			collections = new int[array.length()];
			for(int i = 0; i < array.length(); i++)
			{
				collections[i] = array.optInt(i);
			}
		}
		this.stock = json.optInt("stock", 0);
	}

	public boolean hasStock() {
		return hasStock(1);
	}

	/**
	 * With stock 3 and quantity 5 this returns false, while stock -1 passes any quantity; a
	 * missing stock key reads as 0, so hasStock() is then false.
	 */
	public boolean hasStock(int quantity) {
		return (stock >= quantity || stock == -1);
	}
}
