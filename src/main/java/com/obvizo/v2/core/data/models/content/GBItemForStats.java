package com.obvizo.v2.core.data.models.content;

import java.io.Serializable;

/**
 * The counters of one viewed item, sent as a page view with the next stats ping. It is kept in
 * the disk cache between sessions, so it holds only the item's texts, not the item.
 */
public class GBItemForStats implements Serializable {

    private static final long serialVersionUID = 1L;

    private String itemId;
    private String sectionId;
    private String sectionTitle;
    private String title;
    private String url;
    private String thumbUrl;
    private String date;
    private int nbViews;
    private int nbSharings;
    private int nbFavorites;
    private int nbComments;

    /**
     * An entry is created when the item is first seen, so it starts with one view.
     */
    public GBItemForStats(GBItem item, String sectionId, String sectionTitle) {
        this.itemId = item.getId();
        this.sectionId = sectionId;
        this.sectionTitle = sectionTitle;
        this.title = item.getTitle();
        this.url = item.getUrl();
        this.thumbUrl = item.getThumbnail();
        this.date = item.getDate();
        this.nbViews = 1;
    }

    public String getGBItemId() { return itemId; }

    public String getItemSectionId() { return sectionId; }

    public String getGBItemTitle() { return title; }

    public String getGBItemUrl() { return url; }

    public String getGBItemThumbUrl() { return thumbUrl; }

    public String getGBItemDate() { return date; }

    public int getItemNbViews() { return nbViews; }

    public int getItemNbSharings() { return nbSharings; }

    public int getItemNbFavorites() { return nbFavorites; }

    public int getItemNbComments() { return nbComments; }

    public void addItemNbViews() { nbViews++; }

    public void addItemNbSharings() { nbSharings++; }

    public void addItemNbFavorites() { nbFavorites++; }

    public void addItemNbComments() { nbComments++; }
}
