/*
 * Builds one served list page in memory and checks what the search response parser makes of it.
 * Eleven well-formed items, one per known type, are followed by three broken ones; the page is
 * wrapped in an HTTP result with code 200, parsed, and the resulting items are compared position
 * by position with the expected model classes and ids.
 */
package com.obvizo.v2.core.data.models.content;

import static org.junit.Assert.assertEquals;

import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.data.models.GBSearchResponseData;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A list page read by the app gives the model of each item's type and drops malformed items. */
@RunWith(RobolectricTestRunner.class)
public class GBItemFactoryTest {

    /**
     * The item types the page serves, kept in step with MODELS: entry i of one pairs with entry i
     * of the other.
     */
    private static final String[] TYPES = {"article", "video", "photo", "sound", "soundcloud", "event", "maps", "twitter",
            "comment", "live", "user"};
    /**
     * The model class expected for the type at the same index in TYPES, for example "live" giving
     * GBLivePlus.
     */
    private static final Class<?>[] MODELS = {GBArticle.class, GBVideo.class, GBPhoto.class, GBSound.class, GBSoundCloud.class,
            GBEvent.class, GBMaps.class, GBTwitter.class, GBComment.class, GBLivePlus.class, GBUser.class};

    @Test
    public void eachTypeGivesItsModelAndMalformedItemsAreSkipped() throws Exception {
        JSONArray items = new JSONArray();
        for (int i = 0; i < TYPES.length; i++) {
            // Each well-formed item gets the id "0", "1" and so on, so its index in the parsed
            // list can be checked against its id.
            items.put(new JSONObject().put("id", String.valueOf(i)).put("type", TYPES[i]).put("title", "Item " + i));
        }
        // Three broken items follow: one without an id, one without a type, and one whose type
        // "status" has no model. None of them may appear in the result.
        items.put(new JSONObject().put("type", "article").put("title", "no id"));
        items.put(new JSONObject().put("id", "98").put("title", "no type"));
        items.put(new JSONObject().put("id", "99").put("type", "status"));

        HttpResult page = new HttpResult();
        page.setHTTPCode(200);
        page.setDownloadStream(new ByteArrayInputStream(
                new JSONObject().put("stat", "ok").put("items", items).toString().getBytes(StandardCharsets.UTF_8)));
        List<GBItem> read = new GBSearchResponseData(page, "101").getListItems();

        // Only the eleven well-formed items are read, so the size equals TYPES.length.
        assertEquals(TYPES.length, read.size());
        for (int i = 0; i < TYPES.length; i++) {
            assertEquals(MODELS[i], read.get(i).getClass());
            // The test expects the parsed id to be the type followed by the served id, for example
            // "video1" for the item served with id "1".
            assertEquals(TYPES[i] + i, read.get(i).getId());
        }
    }
}
