/*
 * Lists the searchable content types. Each type pairs the type string passed to settings lookups
 * and responses with the item type its results carry.
 */
package com.obvizo.v2.core.searchv4.data;

import com.obvizo.v2.core.data.models.content.GBItem;

public enum SearchType {

    SEARCH_ARTICLE("GBModuleTypeArticle", GBItem.GBItemType.ARTICLE),
    SEARCH_SOUND("GBModuleTypeSound", GBItem.GBItemType.SOUND),
    SEARCH_VIDEO("GBModuleTypeVideo", GBItem.GBItemType.VIDEO),
    SEARCH_PHOTO("GBModuleTypePhoto", GBItem.GBItemType.PHOTO),
    SEARCH_MAP("GBModuleTypeMaps", GBItem.GBItemType.MAPS),
    SEARCH_EVENT("GBModuleTypeAgenda", GBItem.GBItemType.EVENT);


    //
    // Members
    //
    private String typeValue;
    private GBItem.GBItemType itemType;

    /**
     * The first argument is stored as the type value.
     */
    SearchType(String title, GBItem.GBItemType itemType) {
        this.typeValue = title;
        this.itemType = itemType;
    }

    //
    // Getters
    //


    public String getTypeValue() {
        return typeValue;
    }

    public GBItem.GBItemType getItemType() {
        return itemType;
    }

    /**
     * Compares in a fixed order and falls back to SEARCH_ARTICLE for any unmatched string, so
     * "GBModuleTypeMaps" gives SEARCH_MAP and "x" gives SEARCH_ARTICLE. A null argument throws
     * NullPointerException because equals is called on it.
     */
    public static SearchType getSearchTypeByTypeValue(String typeValue) {
        if (typeValue.equals(SearchType.SEARCH_ARTICLE.getTypeValue()))
            return SEARCH_ARTICLE;
        if (typeValue.equals(SearchType.SEARCH_EVENT.getTypeValue()))
            return SEARCH_EVENT;
        if (typeValue.equals(SearchType.SEARCH_SOUND.getTypeValue()))
            return SEARCH_SOUND;
        if (typeValue.equals(SearchType.SEARCH_PHOTO.getTypeValue()))
            return SEARCH_PHOTO;
        if (typeValue.equals(SearchType.SEARCH_MAP.getTypeValue()))
            return SEARCH_MAP;
        if (typeValue.equals(SearchType.SEARCH_VIDEO.getTypeValue()))
            return SEARCH_VIDEO;

        //return article by default
        return SEARCH_ARTICLE;
    }

}
