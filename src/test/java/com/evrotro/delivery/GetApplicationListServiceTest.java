/*
 * Installs three packages into Robolectric's package manager, then checks what
 * GetApplicationListService reports about them. getList's JSON is parsed with fastjson and keyed
 * by packageName, so each app can be looked up by name. checkProhibitApp takes a JSON array string
 * of package names and must match only whole names.
 */
package com.evrotro.delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class GetApplicationListServiceTest {

    private final GetApplicationListService service = new GetApplicationListService();

    @Before
    public void installPackages() {
        // Only com.example.shop is expected to appear in the list. com.google.maps has no system
        // flag but is still expected to be left out, and org.vendor.updater carries FLAG_SYSTEM.
        install("com.example.shop", "Shop", 0);
        install("com.google.maps", "Maps", 0);
        install("org.vendor.updater", "Updater", ApplicationInfo.FLAG_SYSTEM);
    }

    /**
     * Every package gets versionName "1.2" and versionCode 12. The nonLocalizedLabel is the name
     * the test expects back as appName.
     */
    private static void install(String packageName, String label, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = "1.2";
        info.versionCode = 12;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void listHoldsUserAppsOnlyWithTheirDetails() {
        // Collectors.toMap throws on a duplicate key, so a package listed twice makes the test
        // fail here.
        Map<String, JSONObject> apps = JSON.parseArray(service.getList()).stream().map(JSONObject.class::cast)
                .collect(Collectors.toMap(app -> app.getString("packageName"), app -> app));

        JSONObject shop = apps.get("com.example.shop");
        assertEquals("Shop", shop.getString("appName"));
        assertEquals("1.2", shop.getString("versionName"));
        assertEquals(12, shop.getIntValue("versionCode"));
        assertFalse(apps.containsKey("com.google.maps"));
        assertFalse(apps.containsKey("org.vendor.updater"));
    }

    @Test
    public void prohibitedAppIsFoundByExactName() {
        assertTrue(service.checkProhibitApp(JSONArray.toJSONString(new String[] {"com.other", "com.example.shop"})));
        // "com.example" is a prefix of an installed package but must not count as a match, so a
        // prefix is not enough.
        assertFalse(service.checkProhibitApp("[\"com.example\", \"com.other\"]"));
    }
}
