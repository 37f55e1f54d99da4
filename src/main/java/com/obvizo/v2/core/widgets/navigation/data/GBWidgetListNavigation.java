/*
 * A widget item that carries one navigation link plus two display flags: whether the item stands
 * alone and whether it shows a carousel effect. Items are created only through the nested Builder.
 * The Builder hands a new instance to the parent builder, and each of its setters casts itemBuilt
 * back to this type and returns the Builder so calls can be chained.
 */
package com.obvizo.v2.core.widgets.navigation.data;

import com.obvizo.v2.core.data.models.GBLinkNavigationElement;
import com.obvizo.v2.core.widgets.GBWidgetItem;

public class GBWidgetListNavigation extends GBWidgetItem
{
    // data fields
    private GBLinkNavigationElement gbLinkNavigation;
    /**
     * Both flags stay false unless the Builder sets them.
     */
    private boolean isUnique = false;
    private boolean hasCarouselEffect = false;

    /**
     * Private, so the Builder is the only way to create an item.
     */
    private GBWidgetListNavigation() {}

    // GETTERS AND SETTERS

    public GBLinkNavigationElement getGbLinkNavigation() {
        return gbLinkNavigation;
    }

    public void setGbLinkNavigation(GBLinkNavigationElement gbLinkNavigation) {
        this.gbLinkNavigation = gbLinkNavigation;
    }

    public boolean isUnique() 
    {
        return isUnique;
    }

    public void setUnique(boolean isUnique) 
    {
        this.isUnique = isUnique;
    }

    public boolean hasCarouselEffect()
    {
        return hasCarouselEffect;
    }

    public void setHasCarouselEffect(boolean hasCarouselEffect)
    {
        this.hasCarouselEffect = hasCarouselEffect;
    }

    public static class Builder extends GBWidgetItem.Builder
    {
        public Builder(String widgetId, int itemType)
        {
            // The parent builder keeps this instance as itemBuilt, which every setter below casts
            // back to GBWidgetListNavigation.
            super(new GBWidgetListNavigation(), widgetId, itemType);
        }

        public Builder setGBLinkNavigation(GBLinkNavigationElement linkNav)
        {
            ((GBWidgetListNavigation)itemBuilt).setGbLinkNavigation(linkNav);
            return this;
        }
        
        public Builder setIsUnique(boolean isUnique) 
        {
        	((GBWidgetListNavigation)itemBuilt).setUnique(isUnique);
        	return this;
        }

        public Builder setHasCarouselEffect(boolean carouselEffect)
        {
            ((GBWidgetListNavigation)itemBuilt).setHasCarouselEffect(carouselEffect);
            return this;
        }
    }
}
