package com.obvizo.v2.core.data.models.content;

import org.json.JSONObject;

/**
 * The SoundCloud account of a sound section: its author, counts, cover and page url, shown as
 * the list header.
 */
public class GBSoundCloudPageinfo extends GBPageinfos {

    private String author;
    private int nbTracks;
    private int nbLikes;
    private String cover;
    private String url;

    public GBSoundCloudPageinfo(JSONObject json) {
        author = json.optString("author", "");
        nbTracks = json.optInt("nbTracks");
        nbLikes = json.optInt("nbLikes");
        cover = json.optString("cover", null);
        url = json.optString("url", null);
    }

    public String getAuthor() { return author; }

    public int getNbTracks() { return nbTracks; }

    public int getNbLikes() { return nbLikes; }

    public String getCover() { return cover; }

    public String getUrl() { return url; }
}
