/*
 * Holds a banner widget's configuration: its child widget items, pager indicator and margin flags,
 * swipe effect, starting position, background flag and height. Instances are created only through
 * Builder, whose setters write into the item under construction. Setting the item list and setting
 * the swipe effect both rebuild the list for the current effect, so the two calls can come in
 * either order. Under the carousel pager effect, a list of three or more items is repeated until
 * it has at least 1000 entries; a shorter list instead has its first and last items marked.
 */
package com.obvizo.v2.core.widgets;

import com.obvizo.recyclerindicator.GBRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class GBWidgetBannerItem extends GBWidgetItem {

    /**
     * Starts empty and is only appended to, so setWidgetItemsList adds to whatever is already
     * here.
     */
    private List<GBWidgetItem> widgetItemsList = new ArrayList<GBWidgetItem>();

    private boolean displayPagerIndicator = false, applyPagerBottomMargin = false;
    private boolean onlyVerticalMargin = true;
    /**
     * Defaults to NONE, under which updateWidgetItemsList leaves the list unchanged.
     */
    private GBRecyclerView.SwipeHorizontalEffect mSwipeHorizontalEffect = GBRecyclerView.SwipeHorizontalEffect.NONE;

    /**
     * Index of the first item shown; it stays 0 unless the carousel expansion moves it.
     */
    private int initialItemPositionSelection = 0;
    private boolean shouldApplyBackgroundColor = true;

    /**
     * Height in pixels, as passed through Builder.setWidgetHeight; it defaults to 0.
     */
    private int widgetHeight = 0;

    /**
     * Private, so instances come only from Builder, which hands a new one to the base builder.
     */
    private GBWidgetBannerItem() {
        super();
    }

    public List<GBWidgetItem> getWidgetItemsList() {
        return widgetItemsList;
    }

    public void setWidgetItemsList(List<GBWidgetItem> itemsList) {
        // The given items are appended rather than replacing the current ones; a null list makes
        // addAll throw a NullPointerException.
        widgetItemsList.addAll(itemsList);

        updateWidgetItemsList();
    }

    /**
     * Changes the list only under CAROUSEL_PAGER_EFFECT.
     */
    private void updateWidgetItemsList() {
        if (getSwipeHorizontalEffect() == GBRecyclerView.SwipeHorizontalEffect.CAROUSEL_PAGER_EFFECT) {
            if (widgetItemsList != null) {
                if (widgetItemsList.size() >= 3) {
                    // Each pass doubles the list by appending it to itself. Three items become 6,
                    // 12 and so on up to 768; since 768 is over 500, the start position is set to
                    // 768 before the last doubling to 1536, which puts it in the middle. A list
                    // that already has 1000 or more entries is left alone and keeps its start
                    // position.
                    while (widgetItemsList.size() < 1000) {
                        if (widgetItemsList.size() > 500) {
                            //Update the first selection position to the center of the list, if the list is very large
                            setInitialItemPositionSelection(widgetItemsList.size());
                        }
                        widgetItemsList.addAll(widgetItemsList);
                    }
                } else {
                    // A list of one or two items is not repeated; its first and last items are
                    // flagged instead, and a single item receives both flags.
                    if (widgetItemsList != null && !widgetItemsList.isEmpty()) {
                        GBWidgetItem firstWidgetItem = widgetItemsList.get(0);
                        GBWidgetItem lastWidgetItem = widgetItemsList.get(widgetItemsList.size() - 1);

                        if (firstWidgetItem != null) {
                            firstWidgetItem.setFirstItem(true);
                        }

                        if (lastWidgetItem != null) {
                            lastWidgetItem.setLastItem(true);
                        }
                    }
                }
            }
        }
    }

    public int getWidgetHeight() {
        return widgetHeight;
    }

    public void setWidgetHeight(int widgetHeight) {
        this.widgetHeight = widgetHeight;
    }

    public boolean isDisplayPagerIndicator() {
        return displayPagerIndicator;
    }

    public void setDisplayPagerIndicator(boolean displayPagerIndicator) {
        this.displayPagerIndicator = displayPagerIndicator;
    }

    public void setOnlyVerticalMargin(boolean onlyVerticalMargin) {
        this.onlyVerticalMargin = onlyVerticalMargin;
    }

    public boolean getOnlyVerticalMargin() {
        return onlyVerticalMargin;
    }

    public boolean getShouldApplyWidgetBackgroundColor() {
        return shouldApplyBackgroundColor;
    }

    public GBRecyclerView.SwipeHorizontalEffect getSwipeHorizontalEffect() {
        return this.mSwipeHorizontalEffect;
    }

    public void setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect swipeHorizontalEffect) {
        this.mSwipeHorizontalEffect = swipeHorizontalEffect;

        //Rebuild the item list for the new effect
        this.updateWidgetItemsList();
    }

    public int getInitialItemPositionSelection() {
        return initialItemPositionSelection;
    }

    public void setInitialItemPositionSelection(int initialItemPositionSelection) {
        this.initialItemPositionSelection = initialItemPositionSelection;
    }

    public boolean isApplyIndicatorBottomMargin() {
        return applyPagerBottomMargin;
    }

    public void setApplyIndicatorBottomMargin(boolean applyPagerBottomMargin) {
        this.applyPagerBottomMargin = applyPagerBottomMargin;
    }

    /**
     * Each setter casts itemBuilt to GBWidgetBannerItem, which holds because the constructor
     * passes a new GBWidgetBannerItem to the base builder.
     */
    public static class Builder extends GBWidgetItem.Builder {

        public Builder(String widgetId, int placeHolderId) {
            super(new GBWidgetBannerItem(), widgetId, placeHolderId);
        }

        public Builder setWidgetItemsList(List<GBWidgetItem> widgetItemsList) {
            ((GBWidgetBannerItem) this.itemBuilt).setWidgetItemsList(widgetItemsList);
            return this;
        }

        public Builder setDisplayPagerIndicator(boolean displayPagerIndicator) {
            ((GBWidgetBannerItem) this.itemBuilt).setDisplayPagerIndicator(displayPagerIndicator);
            return this;
        }

        public Builder setApplyIndicatorBottomMargin(boolean applyIndicatorBottomMargin) {
            ((GBWidgetBannerItem) this.itemBuilt).setApplyIndicatorBottomMargin(applyIndicatorBottomMargin);
            return this;
        }

        public Builder setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect swipeHorizontalEffect) {
            ((GBWidgetBannerItem) this.itemBuilt).setSwipeHorizontalEffect(swipeHorizontalEffect);
            return this;
        }

        public Builder setWidgetHeight(int widgetHeightPx) {
            ((GBWidgetBannerItem) this.itemBuilt).setWidgetHeight(widgetHeightPx);
            return this;
        }

        public Builder setOnlyVerticalMargin(boolean onlyVerticalMargin) {
            ((GBWidgetBannerItem) this.itemBuilt).setOnlyVerticalMargin(onlyVerticalMargin);
            return this;
        }

        /**
         * Writes the field directly because the item has no setter for it.
         */
        public Builder setShouldApplyWidgetBackgroundColor(boolean shouldApplyBackgroundColor) {
            ((GBWidgetBannerItem) this.itemBuilt).shouldApplyBackgroundColor = shouldApplyBackgroundColor;
            return this;
        }

    }
}
