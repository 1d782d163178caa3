/*
 * Checks with Robolectric, through the generated R ids, that every resource the theme declares
 * resolves and loads. Many string resources hold drawable names, so assertDrawable resolves those
 * names and fails on any string that points at a missing file. attributes collects one attribute
 * from every start tag with a given name, in document order.
 */
package com.talverel.apex.theme.plate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThemeTest {
    private final Resources res = RuntimeEnvironment.getApplication().getResources();

    private void assertDrawable(String name) {
        int id = res.getIdentifier(name, "drawable", RuntimeEnvironment.getApplication().getPackageName());
        // getIdentifier returns 0 for an unknown name; checking it first makes the failure message
        // name the missing drawable.
        assertTrue("no drawable " + name, id != 0);
        assertNotNull(name, res.getDrawable(id, null));
    }

    private List<String> attributes(int xml, String tag, String attribute) throws Exception {
        List<String> values = new ArrayList<>();
        try (XmlResourceParser parser = res.getXml(xml)) {
            for (int event = parser.getEventType(); event != XmlResourceParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlResourceParser.START_TAG && parser.getName().equals(tag)) {
                    // A tag that lacks the attribute contributes null, so list sizes still count
                    // the tags.
                    values.add(parser.getAttributeValue(null, attribute));
                }
            }
        }
        return values;
    }

    @Test
    public void everyIdOfRNamesItsResource() throws Exception {
        for (Class<?> type : R.class.getDeclaredClasses()) {
            for (Field field : type.getFields()) {
                int id = field.getInt(null);
                // For each nested R class, such as R.drawable, every id must map back to the same
                // type name and entry name, so a stale or mismatched R fails here.
                assertEquals(type.getSimpleName(), res.getResourceTypeName(id));
                assertEquals(field.getName(), res.getResourceEntryName(id));
            }
        }
    }

    @Test
    public void themeEntryAndPreviewsLoad() {
        for (int text : new int[] {R.string.theme_title, R.string.theme_description, R.string.developer_name, R.string.developer_link}) {
            assertFalse(res.getString(text).isEmpty());
        }
        assertTrue(res.getString(R.string.developer_link).startsWith("http"));
        // These ids are strings whose values are drawable names, so each goes through getString
        // before assertDrawable.
        for (int drawable : new int[] {R.string.theme_feature, R.string.theme_preview1, R.string.theme_preview2,
                R.string.theme_preview3, R.string.theme_preview4, R.string.theme_preview5, R.string.default_wallpaper}) {
            assertDrawable(res.getString(drawable));
        }
    }

    @Test
    public void iconPackDrawablesLoad() throws Exception {
        assertTrue(res.getBoolean(R.bool.config_iconpack));
        List<String> names = attributes(R.xml.appfilter, "item", "drawable");
        assertFalse(names.isEmpty());
        for (String tag : new String[] {"iconback", "iconmask", "iconupon"}) {
            List<String> images = attributes(R.xml.appfilter, tag, "img1");
            // Exactly one of each fallback tag is required, and its image joins the names that are
            // loaded below.
            assertEquals(tag, 1, images.size());
            names.addAll(images);
        }
        List<String> iconPack = Arrays.asList(res.getStringArray(R.array.icon_pack));
        // List equality compares position by position, so icon_pack and drawable.xml must list the
        // same names in the same order.
        assertEquals(iconPack, attributes(R.xml.drawable, "item", "drawable"));
        names.addAll(iconPack);
        for (String name : names) {
            assertDrawable(name);
        }
    }

    @Test
    public void skinColorsLoad() throws Exception {
        assertTrue(res.getBoolean(R.bool.config_apexskin));
        for (Field color : R.color.class.getFields()) {
            // getColor throws on an id it cannot resolve, so a thrown exception is the failure and
            // no assertion is needed.
            res.getColor(color.getInt(null), null);
        }
    }

    @Test
    public void wallpapersAndThumbnailsLoad() {
        List<String> wallpapers = new ArrayList<>(Arrays.asList(res.getStringArray(R.array.wallpapers)));
        // Entries from both wallpapers and wallpaperlist are checked, and each must have a _small
        // thumbnail.
        wallpapers.addAll(Arrays.asList(res.getStringArray(R.array.wallpaperlist)));
        assertFalse(wallpapers.isEmpty());
        for (String name : wallpapers) {
            assertDrawable(name);
            assertDrawable(name + "_small");
        }
        // The default wallpaper must be one of the listed entries, not just any drawable that
        // loads.
        assertTrue(wallpapers.contains(res.getString(R.string.default_wallpaper)));
    }

    @Test
    public void dockBackgroundsLoad() {
        String[] docks = res.getStringArray(R.array.dock_backgroundlist);
        assertTrue(docks.length > 0);
        for (String name : docks) {
            assertDrawable(name);
        }
    }
}
