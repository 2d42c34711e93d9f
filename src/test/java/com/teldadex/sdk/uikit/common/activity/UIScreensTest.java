package com.teldadex.sdk.uikit.common.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.widget.Toolbar;

import com.teldadex.sdk.uikit.common.media.VideoPreViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UIScreensTest {

    @Test
    public void uiScreenSetsItsToolBarAndGoesBackFromIt() {
        ActivityController<VideoPreViewActivity> controller = Robolectric.buildActivity(VideoPreViewActivity.class).setup();
        VideoPreViewActivity activity = controller.get();
        Toolbar toolbar = activity.getToolBar();
        assertNotNull(toolbar);
        assertTrue(activity.getSupportActionBar() != null);
        assertNotNull(toolbar.getNavigationIcon());

        activity.onNavigateUpClicked();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        assertTrue(activity.isDestroyedCompatible());
    }
}
