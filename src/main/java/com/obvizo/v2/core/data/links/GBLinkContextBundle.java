package com.obvizo.v2.core.data.links;

import android.app.Activity;
import android.content.Context;

/**
 * What a link is followed with: the context that opens the next screen, the link as it was
 * clicked, the section it was clicked in, where it comes from (a section, a webview, the root
 * menu, another app) and, once translated, its scheme.
 */
public class GBLinkContextBundle {

    private final Context context;
    private final String originalLink;
    private final String sectionId;
    private final boolean fromBrowsingMode;
    private final boolean fromOtherApp;
    private GBLinkScheme gbLinkScheme;

    private GBLinkContextBundle(Builder builder) {
        context = builder.context;
        originalLink = builder.originalLink;
        sectionId = builder.sectionId;
        fromBrowsingMode = builder.fromBrowsingMode;
        fromOtherApp = builder.fromOtherApp;
    }

    /**
     * A link clicked in a webview (article, plugin, browser) of the given section.
     */
    public static GBLinkContextBundle createWebviewContext(Context context, String link, String sectionId) {
        return new Builder(context, link).setSectionId(sectionId).build();
    }

    /**
     * A link followed from a section's screen or menu.
     */
    public static GBLinkContextBundle createSectionContext(Context context, String link, String sectionId) {
        return new Builder(context, link).setSectionId(sectionId).setFromSection(true).build();
    }

    /**
     * A link coming from outside the app (another app, a notification).
     */
    public static GBLinkContextBundle createExternContext(Context context, String link) {
        return new Builder(context, link).setFromOtherApp(true).build();
    }

    public Context getContext() {
        return context;
    }

    public String getOriginalLink() {
        return originalLink;
    }

    public String getSectionId() {
        return sectionId;
    }

    public GBLinkScheme getGbLinkScheme() {
        return gbLinkScheme;
    }

    public void setGbLinkScheme(GBLinkScheme gbLinkScheme) {
        this.gbLinkScheme = gbLinkScheme;
    }

    public boolean isFromOtherApp() {
        return fromOtherApp;
    }

    public boolean isFromBrowsingMode() {
        return fromBrowsingMode;
    }

    /**
     * True when the link is followed from a detail screen (the screens NavigationAndDetailsFactory
     * opens with the "items_ids" of the items they show).
     */
    public boolean isFromDetail() {
        return context instanceof Activity && ((Activity) context).getIntent() != null
                && ((Activity) context).getIntent().hasExtra("items_ids");
    }

    public static class Builder {
        private final Context context;
        private final String originalLink;
        private String sectionId;
        private boolean fromBrowsingMode;
        private boolean fromOtherApp;

        public Builder(Context context, String originalLink) {
            this.context = context;
            this.originalLink = originalLink;
        }

        public Builder setSectionId(String sectionId) {
            this.sectionId = sectionId;
            return this;
        }

        /**
         * The link is followed from a section's screen (as opposed to the root menu).
         */
        public Builder setFromSection(boolean fromSection) {
            this.fromBrowsingMode = !fromSection;
            return this;
        }

        public Builder setFromBrowsingMode(boolean fromBrowsingMode) {
            this.fromBrowsingMode = fromBrowsingMode;
            return this;
        }

        public Builder setFromOtherApp(boolean fromOtherApp) {
            this.fromOtherApp = fromOtherApp;
            return this;
        }

        public GBLinkContextBundle build() {
            return new GBLinkContextBundle(this);
        }
    }
}
