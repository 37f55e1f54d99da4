package com.obvizo.v2.ads.core.widgets.data;

import android.view.View;

import com.obvizo.v2.core.widgets.GBWidgetItem;

/**
 * The item of an ads widget: the ad view its network gave.
 */
public class GBWidgetAds extends GBWidgetItem {

    private View adView;

    /**
     * Built only through the Builder.
     */
    private GBWidgetAds() {
    }

    public View getAdView() {
        return adView;
    }

    public void setAdView(View adView) {
        this.adView = adView;
    }

    public static class Builder extends GBWidgetItem.Builder {

        public Builder(String widgetId, int itemType) {
            super(new GBWidgetAds(), widgetId, itemType);
        }

        public Builder setAdView(View adView) {
            ((GBWidgetAds) itemBuilt).setAdView(adView);
            return this;
        }
    }
}
