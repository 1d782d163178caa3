/*
 * Walks a theme's resources the way an outside consumer would, resolving each one by name through
 * getIdentifier against the package's own Resources and printing a numbered report. run must fill
 * the pkg and res fields before any helper is called, since every lookup depends on them. Several
 * string resources hold drawable names rather than references, so they are read as strings and
 * then loaded by name. The icon pack and skin sections print only when their bool flags are true.
 */
package com.talverel.apex.theme.plate;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Stands in for the launcher that loads this theme: reads it by name only, never through R, and prints
 * each part. Not a test: mvn -q test -Dtest=LauncherExample -Dcomponents=package/activity,...
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherExample {
    private String pkg;
    private Resources res;

    private static void say(String line) {
        System.out.println(line);
    }

    private int id(String name, String type) {
        return res.getIdentifier(name, type, pkg);
    }

    private String drawable(String name) {
        // getIdentifier returns 0 for an unknown name, and loading id 0 throws, so a missing
        // drawable stops the run rather than printing a name that does not exist; the loaded
        // drawable is discarded.
        res.getDrawable(id(name, "drawable"), null);
        return name;
    }

    private String string(String name) {
        return res.getString(id(name, "string"));
    }

    /** Reads xml/name: each start tag's key attribute mapped to its value one; a tag without a key, its name to its img1. */
    private Map<String, String> xml(String name, String key, String value) throws Exception {
        Map<String, String> map = new HashMap<>();
        try (XmlResourceParser parser = res.getXml(id(name, "xml"))) {
            for (int event = parser.getEventType(); event != XmlResourceParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlResourceParser.START_TAG) {
                    String k = parser.getAttributeValue(null, key);
                    // Later tags with the same key overwrite earlier ones. For example, item
                    // component="ComponentInfo{a/b}" drawable="x" maps ComponentInfo{a/b} to x,
                    // and iconback img1="y" maps iconback to y. A tag with neither attribute, such
                    // as a root element, maps its name to null.
                    map.put(k != null ? k : parser.getName(), parser.getAttributeValue(null, k != null ? value : "img1"));
                }
            }
        }
        return map;
    }

    @Test
    public void run() throws Exception {
        pkg = RuntimeEnvironment.getApplication().getPackageName();
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        res = pm.getResourcesForApplication(pkg);
        ApplicationInfo info = pm.getApplicationInfo(pkg, 0);
        // info.icon is a resource id, so it is turned back into its entry name to go through the
        // same by-name load as the rest.
        say("1. Theme " + pkg + ": label " + info.loadLabel(pm) + ", icon " + drawable(res.getResourceEntryName(info.icon)));
        for (String name : new String[] {"theme_title", "theme_description", "developer_name", "developer_link"}) {
            say("   " + name + ": " + string(name));
        }
        // theme_feature's value is a drawable name, so it is resolved twice: once as a string,
        // then as a drawable.
        say("   feature: " + drawable(string("theme_feature")) + "\n2. Previews:");
        for (int i = 1; i <= 5; i++) {
            say("   theme_preview" + i + ": " + drawable(string("theme_preview" + i)));
        }
        if (res.getBoolean(id("config_iconpack", "bool"))) {
            say("3. Icon pack:");
            Map<String, String> filter = xml("appfilter", "component", "drawable");
            // With the property unset, splitting "" yields one empty entry, so one line is still
            // printed for the lookup ComponentInfo{}.
            for (String component : System.getProperty("components", "").split(",")) {
                String icon = filter.get("ComponentInfo{" + component + "}");
                // A component with no appfilter entry falls back to the generic back, mask and
                // overlay images.
                say("   " + component + ": " + (icon != null ? drawable(icon) : "iconback " + drawable(filter.get("iconback"))
                        + ", iconmask " + drawable(filter.get("iconmask")) + ", iconupon " + drawable(filter.get("iconupon"))));
            }
            // The keys are distinct drawable names, so duplicate entries in drawable.xml count
            // once. Tags without a drawable attribute map to their img1 value, which is null when
            // absent, and the filter drops those before the total is compared with icon_pack's
            // length.
            say("   picker offers " + xml("drawable", "drawable", "drawable").values().stream().filter(n -> n != null).count()
                    + " icons, icon_pack lists " + res.getStringArray(id("icon_pack", "array")).length);
        }
        if (res.getBoolean(id("config_apexskin", "bool"))) {
            say("4. Skin:");
            for (String name : ("bubble_background bubble_ring bubble_shader bubble_shadow bubble_text drawer_background"
                    + " drawer_icon_text drawer_tab_text drawer_widget_size folder_item_text folder_title homescreen_icon_text outline").split(" ")) {
                // %08X prints the ARGB int as eight hex digits, so -16777216 (opaque black) prints
                // as FF000000.
                say(String.format("   %s_color: #%08X", name, res.getColor(id(name + "_color", "color"), null)));
            }
        }
        say("5. Wallpapers:");
        for (String name : res.getStringArray(id("wallpapers", "array"))) {
            // Every wallpaper name is expected to have a companion drawable with the suffix _small
            // as its thumbnail.
            say("   " + drawable(name) + ", thumbnail " + drawable(name + "_small"));
        }
        say("   default: " + drawable(string("default_wallpaper")) + "\n6. Dock backgrounds:");
        for (String name : res.getStringArray(id("dock_backgroundlist", "array"))) {
            say("   " + drawable(name));
        }
    }
}
