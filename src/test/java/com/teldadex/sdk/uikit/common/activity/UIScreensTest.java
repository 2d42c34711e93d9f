/*
 * Checks two screens of the UI kit on the host runner. The first screen sets its toolbar as the
 * support action bar with a navigation icon, and finishes when that navigation is used. The second
 * screen is built on a view binding that fills its title and port field during setup, and finishes
 * when the title bar's back frame is tapped.
 */
package com.teldadex.sdk.uikit.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.widget.Toolbar;

import com.ixtero.android.SDKGlobal;
import com.teldadex.sdk.uikit.UserPrefs;
import com.teldadex.sdk.uikit.common.media.VideoPreViewActivity;
import com.teldadex.zhihui.main.activity.ShowServiceAddressActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.teldadex.zhihui.AndroidHostRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(AndroidHostRunner.class)
@Config(application = android.app.Application.class)
public class UIScreensTest {

    @Test
    public void uiScreenSetsItsToolBarAndGoesBackFromIt() {
        // The controller is kept so that the test can later pause, stop and destroy the same
        // activity instance.
        ActivityController<VideoPreViewActivity> controller = Robolectric.buildActivity(VideoPreViewActivity.class).setup();
        VideoPreViewActivity activity = controller.get();
        Toolbar toolbar = activity.getToolBar();
        assertNotNull(toolbar);
        assertTrue(activity.getSupportActionBar() != null);
        assertNotNull(toolbar.getNavigationIcon());

        // Up navigation finishes this screen instead of starting another one; isFinishing only
        // shows the request, and the destruction itself comes from the controller below.
        activity.onNavigateUpClicked();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        // The compatible destroyed check is asserted only after destroy() has run through the
        // lifecycle.
        assertTrue(activity.isDestroyedCompatible());
    }

    @Test
    public void baseUIActivityScreenGetsItsBindingAndRunsItsInitSteps() {
        // the app's Application hands the SDK its context; this test runs on a plain one
        SDKGlobal.setContext(RuntimeEnvironment.getApplication());
        ShowServiceAddressActivity activity = Robolectric.buildActivity(ShowServiceAddressActivity.class).setup().get();
        assertNotNull(activity.getBinding());
        assertEquals("服务器设置", activity.getBinding().titleBar.tvTitle.getText().toString());
        // The port field shows the value held in UserPrefs, so the expected text is read from
        // there rather than being a fixed number.
        assertEquals(UserPrefs.getServerPort(), activity.getBinding().tvServerPort.getText().toString());

        activity.getBinding().titleBar.flBack.performClick();
        assertTrue(activity.isFinishing());
    }
}
