/*
 * Models one line of a bag: a variant together with its quantities and its offline state. Lines
 * made from a variant and a count are marked offline, have commerce_id -1, and build their own
 * JSON text with "quantity", "real_qty", "variant" and "is_offline". Lines parsed from server JSON
 * take those fields from it. setQuantity reports each change to the commerce stats manager and
 * keeps a running net change in quantityChanged. addQuantity moves quantity and real_qty together
 * and reports nothing.
 */
package com.obvizo.v2.core.data.commerce.models;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.modules.commerce.data.types.BagActionType;
import com.obvizo.v2.modules.commerce.data.types.BagRequestType;

import java.util.Date;

import org.json.JSONObject;

public class GBBagVariant extends AbsCommerceBaseModel{

    private static final String TAG = GBBagVariant.class.getSimpleName();

    private int quantity;
    private GBVariant variant;
    private int real_qty;
    private int commerce_id;
    private boolean isOffline;
    private String createdAt;
    private Date createdAtDate;
    private String updatedAt;

    private Date updatedAtDate;
    /**
     * Net sum of all setQuantity deltas since this object was made.
     */
    private int quantityChanged = 0;


    private BagRequestType offlineRequestType;
    private BagActionType offlineBagActionType;

    /**
     * The variant must already carry its JSON text, since it is nested into this line's JSON. The
     * id field is left null here.
     */
    public GBBagVariant(int quantity, GBVariant variant) {
        super();
        this.quantity = quantity;
        this.real_qty = quantity;
        this.variant = variant;
        this.commerce_id = -1;
        this.isOffline = true;

        JSONObject json = new JSONObject();
        try{
            json.put("quantity", quantity);
            json.put("real_qty", real_qty);
            json.put("variant", new JSONObject(variant.getItemJsonString()));
            json.put("is_offline", isOffline);
            this.itemJsonString = json.toString();
        } catch (Exception e) {
            GBLog.e(TAG, e.getMessage(), e);
        }
    }


    public GBBagVariant(JSONObject json) {
        super(json);
        this.quantity = json.optInt("quantity");
        this.variant = new GBVariant(json.optJSONObject("variant"));
        this.real_qty = json.optInt("real_qty");
        this.commerce_id = json.optInt("commerce_id");
        // Missing "is_offline" means a server-side line, so the default is false.
        this.isOffline = json.optBoolean("is_offline", false);

        this.updatedAt = json.optString("updated_at");
        this.createdAt = json.optString("created_at");
    }

    public int getQuantity() {
        return quantity;
    }
    /**
     * The delta is measured against the old quantity before it is overwritten. For example, going
     * from 2 to 5 and then to 3 sends +3 and then -2, and leaves quantityChanged at +1. The stats
     * event is skipped when no commerce stats manager exists. real_qty is left unchanged.
     */
    public void setQuantity(int quantity) {
        int quantityDiff = quantity - getQuantity();
        if (StatsManager.getInstance().getCommerceStatsManager() != null) {
            StatsManager.getInstance().getCommerceStatsManager().trackCartEvent(variant, quantityDiff,
                                                                                BagActionType.UPDATE_QUANTITY);
        }
        setQuantityChanged(quantityDiff + getQuantityChanged());
        this.quantity = quantity;
    }

    public GBVariant getVariant() {
        return variant;
    }
    public void setVariant(GBVariant variant) {
        this.variant = variant;
    }

    public int getReal_qty() {
        return real_qty;
    }
    public void setReal_qty(int real_qty) {
        this.real_qty = real_qty;
    }

    public int getCommerce_id() {
        return commerce_id;
    }
    public void setCommerce_id(int commerce_id) {
        this.commerce_id = commerce_id;
    }

    public boolean isOffline() {
        return isOffline;
    }
    public void setOffline(boolean offline) {
        isOffline = offline;
    }

    public BagRequestType getOfflineRequestType() {
        return offlineRequestType;
    }
    public void setOfflineRequestType(BagRequestType offlineRequestType) {
        this.offlineRequestType = offlineRequestType;
    }

    public BagActionType getOfflineBagActionType() {
        return offlineBagActionType;
    }
    public void setOfflineBagActionType(BagActionType offlineBagActionType) {
        this.offlineBagActionType = offlineBagActionType;
    }

    public void addQuantity(int val) {
        this.quantity += val;
        this.real_qty += val;
    }

    /**
     * A stock of -1 counts as unlimited. Otherwise there is room only while quantity stays below
     * stock: with stock 5, a quantity of 4 gives true and a quantity of 5 gives false.
     */
    public boolean hasMoreInStock () {
        boolean isQuantityLessThanStock = this.getQuantity() < this.variant.stock;
        boolean hasNoStockLimite = this.variant.stock == -1;
        return isQuantityLessThanStock || hasNoStockLimite;
    }

    /**
     * Uses quantity, whereas GBBag's subtotal uses real_qty, so the two can differ when the counts
     * diverge.
     */
    public double getTotalPrice() {
        return this.quantity * (this.variant.price);
    }

    /**
     * Quantity times the variant's compareAt value; for example 3 units with compareAt 12.0 give
     * 36.0.
     */
    public double getTotalStrikePrice() {
        return this.quantity * (this.variant.compareAt);
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public int getQuantityChanged() {
        return quantityChanged;
    }

    public void setQuantityChanged(int quantityChanged) {
        this.quantityChanged = quantityChanged;
        GBLog.d(TAG, "Quantity Changed: " + quantityChanged);
    }
}
