/*
 * Robolectric tests of settings section 125 and of two settings models. The first test finds the
 * force-update cell by its localized text, clicks it and checks that the settings timestamp drops
 * to zero. The other two build models from Jackson trees: one sends a shadow setting through Java
 * serialization, and one checks the default font size of a large selection box.
 */
package com.obvizo.v2.core.settings;

import static com.obvizo.v2.core.ContentApp.findAll;
import static com.obvizo.v2.core.ContentApp.openSection;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvizo.blockislandx.R;
import com.obvizo.gbuikit.components.textfield.data.GBUITextFieldDimension;
import com.obvizo.v2.core.ContentApp;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsHelper;
import com.obvizo.v2.core.data.models.settings.GBSettingsSelectionBox;
import com.obvizo.v2.core.data.models.settings.GBSettingsShadow;
import com.obvizo.v2.core.settings.views.SettingsListClassicCell;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The settings section forces the next settings update. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void setUp() throws Exception {
        ContentApp.start();
    }

    @Test
    public void forceUpdateMakesTheSettingsOld() throws Exception {
        // A non-zero timestamp at the start gives meaning to its drop to 0 later.
        assertTrue(DataManager.instance().getSettingsTimestamp() != 0);
        Activity section = openSection("125");
        for (SettingsListClassicCell cell : findAll(section.getWindow().getDecorView(), SettingsListClassicCell.class)) {
            // Cells are matched by their text through Languages rather than by position, so the
            // match follows the language in use.
            if (Languages.getForceUpdate().contentEquals(((TextView) cell.findViewById(R.id.settings_list_classic_cell_text)).getText())) {
                cell.performClick();
            }
        }
        // A timestamp of 0 is what makes the settings count as old for the next update.
        assertEquals(0, DataManager.instance().getSettingsTimestamp());
    }

    /** A shadow setting goes through an object stream, as a bundle's serializable extra does, offset included. */
    @Test
    public void aShadowSettingGoesThroughAnObjectStream() throws Exception {
        // x and y are 2 and 3. Reading back 3 shows that the offset itself came through, not a
        // default value.
        GBSettingsShadow shadow = new GBSettingsShadow(new ObjectMapper().readTree("{\"enabled\":true,\"offset\":{\"x\":2,\"y\":3}}"));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // try-with-resources closes and flushes the stream before its bytes are read back.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(shadow);
        }
        // The object is rebuilt from the bytes alone, as when a serializable extra is read back
        // from a bundle.
        GBSettingsShadow read = (GBSettingsShadow) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals(3, read.getOffset().getY());
    }

    /** A large selection box with no text font of its own gets the large default text size. */
    @Test
    public void aLargeSelectionBoxGetsTheLargeDefaultTextSize() throws Exception {
        // The tree gives only the size and no text font, so the box's font must come from the
        // defaults.
        GBSettingsSelectionBox box = new GBSettingsSelectionBox(new ObjectMapper().readTree("{\"size\":\"large\"}"));
        // The expected size comes from the same helper with FieldSize.LARGE, not from a fixed
        // number.
        assertEquals(GBSettingsHelper.INSTANCE.buildDefaultSettingsFont(GBUITextFieldDimension.FieldSize.LARGE).getSize(), box.getTextFont().getSize());
    }
}
