package com.obvizo.v2.core.widgets;

import android.view.View;

/**
 * The class which represents an item in a widget.
 */
public class GBWidgetItem {
    //Manage the parent Id

    private String parentWidgetSectionId;

    //Manage the widgetId
    private String widgetId;

    //Manage the Id of the different items
    private String id;

    //Manage the width of each item
    private float spanWidth = 1;

    //Manage the type of each item
    private int widgetItemType;

    //Manage the clickListener to extends item click listeners
    private View.OnClickListener clickListener;

    //Manage the border position and design of each item
    private boolean showBorderTop = false;
    /**
     * Corner flags are read by WidgetBaseIndicator.manageWidgetCorners, which passes them to the
     * cell along with the widget's background shape.
     */
    private boolean shouldApplyTopCorners = false;
    private boolean showBorderBottom = false;
    private boolean shouldApplyBottomCorners = false;
    private boolean shouldApplyLeftCorners = false;
    private boolean shouldApplyRightCorners = false;

    //Manage the margin position of each item
    private boolean shouldApplyMarginTop = false;
    /**
     * Margin flags only gate the margin values; WidgetBaseIndicator.manageMargins uses 0 when a
     * flag is false.
     */
    private boolean shouldApplyMarginBottom = false;
    private boolean shouldBeginUnderNavbar = false;

    //Manage the positions
    private boolean isFirstItem = false;
    private boolean isLastItem = false;

    /**
     * Handed to the indicator as its rank position in the list; the default 0 applies when nothing
     * sets it.
     */
    private int widgetRankPosition = 0;
    /**
     * Handed to the indicator as its child position within the widget group; the default 0 applies
     * when nothing sets it.
     */
    private int widgetGroupChildPosition = 0;

    /**
     * Constructor
     */
    public GBWidgetItem() {

        // Repeats the field defaults, so a new item is neither first nor last until the builder
        // says so.
        isFirstItem = false;
        isLastItem = false;

    }

    /**
     * Getter of the parent widget section id
     *
     * @return String
     */
    public String getParentWidgetSectionId() {
        return parentWidgetSectionId;
    }

    /**
     * Setter of the parent widget section id
     *
     * @param parentWidgetSectionId
     */
    private void setParentWidgetSectionId(String parentWidgetSectionId) {
        // Setters that are private here can only be reached through Builder, so these values are
        // fixed once build() returns.
        this.parentWidgetSectionId = parentWidgetSectionId;
    }

    /**
     * Getter of the widgetId
     *
     * @return String
     */
    public String getWidgetId() {
        return widgetId;
    }

    /**
     * Setter of the widgetId
     *
     * @param widgetId
     */
    private void setWidgetId(String widgetId) {
        this.widgetId = widgetId;
    }

    /**
     * Setter of the id
     *
     * @param id
     */
    private void setId(String id) {
        this.id = id;
    }

    /**
     * Getter of the span width
     *
     * @return float
     */
    public float getSpanWidth() {
        return spanWidth;
    }

    /**
     * Setter of the span width
     *
     * @param spanWidth
     */
    private void setSpanWidth(float spanWidth) {
        // Range is not checked here; Builder.setSpanWidth is the only caller and it rejects values
        // outside 0..1.
        this.spanWidth = spanWidth;
    }

    /**
     * Getter of the widget item type
     *
     * @return int
     */
    public int getWidgetItemType() {
        return widgetItemType;
    }

    /**
     * Setter of the widget item type
     *
     * @param widgetItemType
     */
    public void setWidgetItemType(int widgetItemType) {
        // Public, unlike the other identity setters, so the type can be changed after build().
        this.widgetItemType = widgetItemType;
    }

    /**
     * Getter of the clickListener
     *
     * @return OnClickListener
     */
    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    /**
     * Setter of the click listener
     *
     * @param clickListener
     */
    private void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Tells if the top border should be shown
     *
     * @return boolean
     */
    public boolean showBorderTop() {
        return showBorderTop;
    }

    /**
     * Setter of the top border
     *
     * @param showBorderTop
     */
    public void setShowBorderTop(boolean showBorderTop) {
        this.showBorderTop = showBorderTop;
    }

    /**
     * Tells if the top corners should be shown
     *
     * @return boolean
     */
    public boolean shouldApplyTopCorners() {
        return shouldApplyTopCorners;
    }

    /**
     * Setter of the top corners
     *
     * @param shouldApplyTopCorners
     */
    public void setShouldApplyTopCorners(boolean shouldApplyTopCorners) {
        this.shouldApplyTopCorners = shouldApplyTopCorners;
    }


    public boolean showBorderBottom() {
        return showBorderBottom;
    }

    public void setShowBorderBottom(boolean showBorderBottom) {
        this.showBorderBottom = showBorderBottom;
    }

    public boolean shouldApplyBottomCorners() {
        return shouldApplyBottomCorners;
    }

    public void setShouldApplyBottomCorners(boolean shouldApplyBottomCorners) {
        this.shouldApplyBottomCorners = shouldApplyBottomCorners;
    }


    /**
     * Setter of the left corners
     *
     * @param shouldApplyLeftCorners
     */
    public void setShouldApplyLeftCorners(boolean shouldApplyLeftCorners) {
        this.shouldApplyLeftCorners = shouldApplyLeftCorners;
    }

    /**
     * Setter of the right corners
     *
     * @param shouldApplyRightCorners
     */
    public void setShouldApplyRightCorners(boolean shouldApplyRightCorners) {
        this.shouldApplyRightCorners = shouldApplyRightCorners;
    }

    /**
     * Tells if the left corners should be shown
     *
     * @return boolean
     */
    public boolean shouldApplyLeftCorners() {
        return shouldApplyLeftCorners;
    }

    /**
     * Tells if the right corners should be shown
     *
     * @return boolean
     */
    public boolean shouldApplyRightCorners() {
        return shouldApplyRightCorners;
    }

    /**
     * Tells if the top margin should be shown
     *
     * @return boolean
     */
    public boolean shoudlApplyMarginTop() {
        // The misspelled name is what WidgetBaseIndicator calls; renaming it means updating that
        // caller too.
        return shouldApplyMarginTop;
    }

    /**
     * Setter of the top margin
     *
     * @param shouldApplyMarginTop
     */
    public void setShouldApplyMarginTop(boolean shouldApplyMarginTop) {
        this.shouldApplyMarginTop = shouldApplyMarginTop;
    }

    /**
     * Tells if the bottom margin should be shown
     *
     * @return boolean
     */
    public boolean shouldApplyMarginBottom() {
        return shouldApplyMarginBottom;
    }

    /**
     * Setter of the bottom margin
     *
     * @param shouldApplyMarginBottom
     */
    public void setShouldApplyMarginBottom(boolean shouldApplyMarginBottom) {
        this.shouldApplyMarginBottom = shouldApplyMarginBottom;
    }

    /**
     * Setting that indicates if the item should begin under the navigation bar
     *
     * @return boolean
     */
    public boolean shouldBeginUnderNavbar() {
        return shouldBeginUnderNavbar;
    }

    /**
     * Setter for {@link #shouldBeginUnderNavbar() }
     *
     * @param shouldBeginUnderNavbar
     */
    public void setShouldBeginUnderNavbar(boolean shouldBeginUnderNavbar) {
        this.shouldBeginUnderNavbar = shouldBeginUnderNavbar;
    }

    /**
     * Tells if it's the last item in the current widget
     * @return boolean
     */
    public boolean isLastItem() {
        return isLastItem;
    }

    /**
     * Setter for the last widget item
     * @param lastItem
     */
    public void setLastItem(boolean lastItem) {
        isLastItem = lastItem;
    }

    /**
     * Tells if it's the first item in the widget
     * @return boolean
     */
    public boolean isFirstItem() {
        return isFirstItem;
    }

    /**
     * First widget item setter
     * @param firstItem
     */
    public void setFirstItem(boolean firstItem) {
        isFirstItem = firstItem;
    }

    public int getWidgetRankPosition() {
        return widgetRankPosition;
    }

    public void setWidgetRankPosition(int widgetRankPosition) {
        this.widgetRankPosition = widgetRankPosition;
    }

    public int getWidgetGroupChildPosition() {
        return widgetGroupChildPosition;
    }

    public void setWidgetGroupChildPosition(int widgetGroupChildPosition) {
        this.widgetGroupChildPosition = widgetGroupChildPosition;
    }

    /**
     * Each setter returns the raw Builder rather than T, so a subclass setter is lost after a base
     * setter in a chain unless the caller casts.
     */
    public static class Builder<T extends Builder> {

        /**
         * Protected so subclass builders can set their own fields on the same item before build().
         */
        protected GBWidgetItem itemBuilt;

        /**
         * widgetId and type are required up front; every other field keeps its default unless a
         * setter is called.
         */
        public Builder(String widgetId, int widgetItemType) {
            itemBuilt = new GBWidgetItem();
            itemBuilt.setWidgetItemType(widgetItemType);
            itemBuilt.setWidgetId(widgetId);
        }

        /**
         * Works on an existing item rather than a new one, so the caller's object is changed in
         * place and build() returns that same instance.
         */
        public Builder(GBWidgetItem widgetItem, String widgetId, int widgetItemType) {
            itemBuilt = widgetItem;
            itemBuilt.setWidgetItemType(widgetItemType);
            itemBuilt.setWidgetId(widgetId);
        }


        public Builder setParentWidgetSectionId(String parentWidgetSectionId) {
            itemBuilt.setParentWidgetSectionId(parentWidgetSectionId);
            return this;
        }

        public Builder setId(String id) {
            itemBuilt.setId(id);
            return this;
        }

        public Builder setSpanWidth(float spanWidth) {
            // Both ends are inclusive: 0.5 fills half a row, 1 fills a full row. Anything outside
            // throws before the item is changed.
            if ((spanWidth > 1) || (spanWidth < 0)) {
                throw new IllegalArgumentException("the span width should be a value between 0 and 1");
            }
            itemBuilt.setSpanWidth(spanWidth);
            return this;
        }

        public Builder setClickListener(View.OnClickListener clickListener) {
            itemBuilt.setClickListener(clickListener);
            return this;
        }

        public Builder setShowBorderTop(boolean showBorderTop) {
            itemBuilt.setShowBorderTop(showBorderTop);
            return this;
        }

        public Builder setShouldApplyTopCorners(boolean shouldApplyTopCorners) {
            itemBuilt.setShouldApplyTopCorners(shouldApplyTopCorners);
            return this;
        }

        public Builder setShowBorderBottom(boolean showBorderBottom) {
            itemBuilt.setShowBorderBottom(showBorderBottom);
            return this;
        }

        public Builder setShouldApplyBottomCorners(boolean shouldApplyBottomCorners) {
            itemBuilt.setShouldApplyBottomCorners(shouldApplyBottomCorners);
            return this;
        }

        public Builder setShouldApplyLeftCorners(boolean shouldApplyLeftCorners) {
            itemBuilt.setShouldApplyLeftCorners(shouldApplyLeftCorners);
            return this;
        }

        public Builder setShouldApplyRightCorners(boolean shouldApplyRightCorners) {
            itemBuilt.setShouldApplyRightCorners(shouldApplyRightCorners);
            return this;
        }

        /**
         * The misspelled name is part of the public builder API; callers use it as written.
         */
        public Builder setShoulApplyMarginTop(boolean shouldApplyMarginTop) {
            itemBuilt.setShouldApplyMarginTop(shouldApplyMarginTop);
            return this;
        }

        public Builder setShoulApplyMarginBottom(boolean shouldApplyMarginBottom) {
            itemBuilt.setShouldApplyMarginBottom(shouldApplyMarginBottom);
            return this;
        }

        public Builder setShouldBeginUnderNavbar(boolean shouldBeginUnderNavbar) {
            itemBuilt.setShouldBeginUnderNavbar(shouldBeginUnderNavbar);
            return this;
        }

        public Builder setIsFirstItem(boolean isFirstItem) {
            itemBuilt.setFirstItem(isFirstItem);
            return this;
        }

        public Builder setIsLastItem(boolean isLastItem) {
            itemBuilt.setLastItem(isLastItem);
            return this;
        }

        /**
         * No copy is made: later setter calls on this builder still change the returned item.
         */
        public GBWidgetItem build() {
            return itemBuilt;
        }

    }


}
