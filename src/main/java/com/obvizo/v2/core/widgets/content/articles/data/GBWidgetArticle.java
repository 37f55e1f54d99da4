/*
 * Holds one GBArticle for an article widget. The nested Builder hands a new, empty item to the
 * GBWidgetItem builder and fills in its article, returning itself so calls can be chained.
 */
package com.obvizo.v2.core.widgets.content.articles.data;

import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.widgets.GBWidgetItem;

/**
 * A widget item showing one article.
 */
public class GBWidgetArticle extends GBWidgetItem {

    private GBArticle article;

    /**
     * Built only through the Builder.
     */
    private GBWidgetArticle() {
    }

    public GBArticle getArticle() {
        return article;
    }

    public void setArticle(GBArticle article) {
        this.article = article;
    }

    public static class Builder extends GBWidgetItem.Builder {

        public Builder(String widgetId, int itemType) {
            super(new GBWidgetArticle(), widgetId, itemType);
        }

        /**
         * The cast holds because the constructor gave the parent builder a GBWidgetArticle as its
         * item.
         */
        public Builder setArticle(GBArticle article) {
            ((GBWidgetArticle) itemBuilt).setArticle(article);
            return this;
        }
    }
}
