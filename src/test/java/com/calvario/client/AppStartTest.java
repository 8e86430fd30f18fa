/*
 * Checks app start-up under Robolectric: the Application instance and the config singletons, the
 * launcher's routing by saved privacy consent, and the agree and disagree paths of the privacy
 * dialog. setUp calls AppTestSupport.freshCaches before each test, and the routing test relies on
 * starting with no consent saved. The dialog tests click R.id.confirm_view or R.id.cancel_view and
 * run the main looper afterwards so that posted work completes before the checks.
 */
package com.calvario.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.calvario.client.AppTestSupport.ExitTrap;
import com.calvario.client.activity.HomeActivity;
import com.calvario.client.activity.LoadingActivity;
import com.calvario.client.activity.SplashActivity;
import com.calvario.client.aliyun.log.SLSLogManager;
import com.calvario.client.app.HDBaseApplication;
import com.calvario.sdk.env.HDBaseConfig;
import com.calvario.sdk.env.HDEnv;
import com.calvario.sdk.hybridengine.HdHybridEngineer;
import com.calvario.sdk.util.ShareStoreHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import sdk.core.SdkCore;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void setUp() {
        // Runs before each test; launcherRoutesBySavedConsent expects no saved consent at its
        // start.
        AppTestSupport.freshCaches();
    }

    @Test
    public void appStartBuildsOneConfigAndRunsInitTasks() {
        HDBaseApplication app = HDBaseApplication.getInstance();
        assertSame(RuntimeEnvironment.getApplication(), app);
        // The manifest's HdTeachEnv "qa", readable through both config names.
        assertEquals(HDEnv.QA, HDBaseConfig.getInstance().getHdEnv());
        // SdkCore must report the same environment as HDBaseConfig.
        assertEquals(HDEnv.QA, SdkCore.getInstance().getEnv());
        assertSame(app, HDBaseConfig.getInstance().getApplication());
        assertSame(app, SdkCore.getInstance().getApplication());
        // The Application itself serves as SdkCore's activity controller.
        assertSame(app, SdkCore.getInstance().getActivityController());
        // HybridTask registered the bridge handlers, SLSLogTask created the log client.
        assertTrue(HdHybridEngineer.mIHybridMap.containsKey("standard.getCache"));
        assertTrue(HdHybridEngineer.mIHybridMap.containsKey("hdteach.share"));
        assertNotNull(SLSLogManager.getInstance().client);
    }

    @Test
    public void launcherRoutesBySavedConsent() {
        // With no consent saved, the launcher must route to SplashActivity and leave the
        // application's isPreStartHome flag set.
        LoadingActivity first = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(HDBaseApplication.getInstance().isPreStartHome());

        // Saves consent through the config builder, so the second launch takes the consented
        // route.
        HDBaseConfig.getInstance().getBuilder().setAgreePrivacy(true).build();
        // The GT_PUSH extra must reach HomeActivity unchanged.
        LoadingActivity again = Robolectric.buildActivity(LoadingActivity.class,
                new Intent().putExtra("GT_PUSH", "{\"pushType\":1}")).setup().get();
        next = shadowOf(again).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("{\"pushType\":1}", next.getStringExtra("GT_PUSH"));
    }

    @Test
    public void agreeingToPrivacyStoresConsent() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The privacy dialog must already be showing once SplashActivity is set up.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.confirm_view).performClick();
        // Runs the work posted by the click before the stored values are checked.
        shadowOf(Looper.getMainLooper()).idle();

        // Consent must land in three places: the shared store key "agreePrivacy", HDBaseConfig,
        // and the quinoxless privacy utility.
        assertTrue(ShareStoreHelper.getBoolean(splash, "agreePrivacy"));
        assertTrue(HDBaseConfig.getInstance().isAgreePrivacy());
        assertTrue(com.alipay.mobile.framework.quinoxless.QuinoxlessPrivacyUtil.isUserAgreed(splash));
    }

    @Test
    public void disagreeingAsksAgainThenExits() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog privacy = ShadowDialog.getLatestDialog();
        // Declining does not exit at once; it must open a second dialog whose confirm button
        // contains the exit string.
        privacy.findViewById(R.id.cancel_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Dialog confirmExit = ShadowDialog.getLatestDialog();
        assertTrue(confirmExit != privacy && confirmExit.isShowing());
        assertTrue(((TextView) confirmExit.findViewById(R.id.confirm_view)).getText().toString()
                .contains(splash.getString(R.string.exit)));
        // With ExitTrap installed, an exit attempt is expected to surface as ExitTrap.Exit with
        // status 0. The previous security manager is restored in finally, even if the click throws
        // something else.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new ExitTrap());
        try {
            confirmExit.findViewById(R.id.confirm_view).performClick();
        } catch (ExitTrap.Exit exit) {
            assertEquals(0, exit.status);
        } finally {
            System.setSecurityManager(before);
        }
        // After the exit is confirmed, the splash must be finishing and the privacy dialog closed.
        assertTrue(splash.isFinishing());
        assertTrue(!privacy.isShowing());
    }
}
