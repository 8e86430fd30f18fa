/*
 * Installs a fake package through the shadow package manager, then calls getAppList and
 * getCamouflageApp through a WeexPage. The list must contain the fake package's name and version.
 * The camouflage reply must set hasHdCamouflage, name this app's own package, and count exactly
 * one similar app.
 */
package com.calvario.client.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calvario.client.AppTestSupport;
import com.calvario.client.WeexPage;
import com.calvario.sdk.util.AppUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A page reads the installed apps and whether a look-alike (camouflage) copy of the app is
 * installed (hdteach.getAppList / getCamouflageApp).
 */
@RunWith(RobolectricTestRunner.class)
public class SecurityHybridTest {

    @Before
    public void setUp() {
        AppTestSupport.freshCaches();
    }

    @Test
    public void lookAlikeAppIsListedAndReportedAsCamouflage() {
        Context app = RuntimeEnvironment.getApplication();
        PackageInfo copy = new PackageInfo();
        copy.packageName = "com.clone.space";
        copy.versionName = "3.1";
        copy.applicationInfo = new ApplicationInfo();
        copy.applicationInfo.packageName = copy.packageName;
        // The label begins with this app's own name, while the package name differs from this
        // app's.
        copy.applicationInfo.nonLocalizedLabel = AppUtil.getAppName(app) + "分身";
        shadowOf(app.getPackageManager()).installPackage(copy);

        WeexPage page = new WeexPage();
        JSONArray apps = page.call("hdteach", "getAppList", "{}").get(0).getJSONObject("data").getJSONArray("appList");
        // The exact substring check also fixes the key order in each entry: packageName, then
        // versionName.
        assertTrue(apps.toJSONString(), apps.toJSONString().contains("{\"packageName\":\"com.clone.space\",\"versionName\":\"3.1\"}"));

        JSONObject camouflage = page.call("hdteach", "getCamouflageApp", "{}").get(0).getJSONObject("data");
        assertTrue(camouflage.getBooleanValue("hasHdCamouflage"));
        assertEquals(app.getPackageName(), camouflage.getString("packageName"));
        // camouflageInfo arrives as a JSON string and is parsed again. A similarCount of 1 means
        // only the installed copy was counted.
        JSONObject info = JSON.parseObject(camouflage.getString("camouflageInfo"));
        assertEquals(1, info.getIntValue("similarCount"));
    }
}
