package com.obvizo.v2.core.sounds.detail.activities;

import android.os.Bundle;

import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBSound;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Detail of the tracks of a SoundCloud section. SoundCloud sections have no detail template of
 * their own: their tracks always open in the toolbar-up podcast page (player, description,
 * favourite, share, comments), whatever the section's "detail.template" says.
 */
public class SoundCloudDetailActivity extends SoundPodcastDetailToolbarUpActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The podcast page and its pages (which take their item from the items cache by id) read
        // GBSound items: each loaded GBSoundCloud track is read again from its JSON as a GBSound
        // (same id, title, thumbnails, content, comments and stream URL, its duration in ms as the
        // length in s), which takes its place in the items cache; the music service plays either
        // by its stream URL.
        mItems = new ArrayList<>();
        for (GBItem track : DataManager.instance().getItemsFromCacheForDetails(getIntent().getStringArrayListExtra("items_ids"))) {
            try {
                JSONObject json = new JSONObject(track.getItemJsonString());
                mItems.add(new GBSound(json.put("length", json.optInt("duration") / 1000)));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        DataManager.instance().saveItemsIntoCache(mItems);
        super.onCreate(savedInstanceState);
    }
}
