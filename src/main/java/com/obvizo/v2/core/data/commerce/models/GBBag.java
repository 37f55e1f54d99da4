/*
 * Models a shopping bag: its variant lines, owner and a cached subtotal. The JSON constructor
 * parses each entry of "items" into a GBBagVariant and then computes subtotalValue from them.
 * setItems swaps the list and rewrites the kept JSON so that itemJsonString matches the new list.
 * It does not update subtotalValue, so callers call refreshSubtotal afterwards. getJsonOrderItems
 * turns the lines into the variant/quantity pairs of an order request.
 */
package com.obvizo.v2.core.data.commerce.models;

import com.obvizo.v2.core.common.utils.GBLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GBBag extends AbsCommerceBaseModel{

    private static final String TAG = GBBag.class.getSimpleName();

    /**
     * The parsed source object, kept so setItems can edit its "items" array in place; it is null
     * for bags made with the no-argument constructor.
     */
    private JSONObject jsonObject;

    public String commerce_id;
    private List<GBBagVariant> items;
    public String uuid;
    public long userId;
    public double subtotalValue;

    public GBBag () {

    }

    public GBBag (JSONObject json) {
        super(json);
        this.jsonObject = json;
        this.commerce_id = json.optString("commerce_id");

        this.items = new ArrayList<>();
        JSONArray itemsJson = json.optJSONArray("items");
        for (int i = 0; i < itemsJson.length(); i++) {
            this.items.add(new GBBagVariant(itemsJson.optJSONObject(i)));
        }

        this.uuid = json.optString("uuid");
        this.userId = json.optLong("user_id");
        // Must run after items is filled, since the sum is read from that list.
        this.subtotalValue = getSubtotal();
    }

    public List<GBBagVariant> getItems() {
        return items;
    }
    /**
     * Needs jsonObject, so it only applies to bags built from JSON. An item whose stored JSON text
     * can't be parsed is logged and left out of the array.
     */
    public void setItems(List<GBBagVariant> items) {
        this.items = items;

        // Stringify the whole data
        JSONArray itemsJson = new JSONArray();
        Iterator<GBBagVariant> iterator = items.iterator();
        while (iterator.hasNext()) {
            GBBagVariant item = iterator.next();
            try {
                itemsJson.put(new JSONObject(item.getItemJsonString()));
            } catch (Exception e) {
                GBLog.e(TAG, e.getMessage(), e);
            }
        }

        // The old array is dropped first so that the put below replaces it with the new list.
        this.jsonObject.remove("items");

        try {
            this.jsonObject.put("items", itemsJson);
        } catch (Exception e) {
            GBLog.e(TAG, e.getMessage(), e);
        }

        this.itemJsonString =  this.jsonObject.toString();
    }

    public void refreshSubtotal() {
        this.subtotalValue = getSubtotal();
    }

    /**
     * Adds price times real_qty over the lines, not price times quantity; for example a 10.0
     * variant with real_qty 3 plus a 2.5 variant with real_qty 2 gives 35.0. A null list gives 0.
     */
    private double getSubtotal() {
        double _subtotal = 0;
        if (this.items != null) {
            for (GBBagVariant item : this.items) {
                _subtotal = _subtotal + (item.getVariant().price * item.getReal_qty());
            }
        }
        return _subtotal;
    }

    /**
     *
     * @param uniqueId in this case will be the variant id
     * @return true if there are variant stock available, always true if no products added
     */
    public boolean hasVariantMoreStock (String uniqueId) {
        // Ids are compared ignoring case and only the first matching line is checked; when no line
        // matches, the result stays true.
        boolean stockAvailable = true;
        for (GBBagVariant item : this.items) {
            if (item.getVariant().id.equalsIgnoreCase(uniqueId)) {
                stockAvailable = item.hasMoreInStock();
                break;
            }
        }
        return stockAvailable;
    }

    public JSONArray getJsonOrderItems () {
        JSONArray jsonArray = new JSONArray();
        if (this.items != null) {
            for (GBBagVariant item : this.items) {
                // Lines with real_qty zero or below are left out, so an empty bag gives an empty
                // array.
                if (item.getReal_qty() > 0) {
                    try {
                        JSONObject obj = new JSONObject();
                        obj.put("variant_id", item.getVariant().id);
                        obj.put("quantity", item.getReal_qty());
                        jsonArray.put(obj);
                    } catch (Exception e) {
                        GBLog.e(TAG, e.getMessage(), e);
                    }
                }
            }
        }
        return jsonArray;
    }
}
