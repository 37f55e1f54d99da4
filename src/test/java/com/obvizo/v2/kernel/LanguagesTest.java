package com.obvizo.v2.kernel;

import static org.junit.Assert.assertEquals;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.DiskCache;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/** Languages reads the language JSON the app keeps, and falls back to its English text. */
@RunWith(RobolectricTestRunner.class)
public class LanguagesTest {

    @Test
    public void readsAKeyOfTheLanguageAndFallsBack() throws Exception {
        // a fresh app: no DataManager of an earlier test, with its languages and folders
        Field instance = DataManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        // a language as DataManager keeps it once downloaded
        new DiskCache(GBApplication.getSandboxDirPrefix() + "settings").saveText("{\"Ok\":\"D'accord\",\"Cancel\":null}", "zz__json");

        assertEquals("D'accord", Languages.getString("zz", "Ok", "OK"));
        assertEquals("Annuler", Languages.getString("zz", "Cancel", "Annuler"));
        assertEquals("Annuler", Languages.getString("zz", "Missing", "Annuler"));
        assertEquals("Loading...", Languages.getPullToRefreshLoading());
    }
}
