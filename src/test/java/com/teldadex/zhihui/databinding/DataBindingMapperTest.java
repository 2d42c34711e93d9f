/*
 * Checks that the app's generated data-binding classes are found when its layouts are inflated
 * under Robolectric, using a plain Application and a bare Activity as host. One test goes through
 * DataBindingUtil's layout-to-binding lookup and then back from the root view. The other inflates
 * a binding class directly and checks that an included title-bar layout gets its own nested
 * binding.
 */
package com.teldadex.zhihui.databinding;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ixtero.laiya.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.teldadex.zhihui.AndroidHostRunner;
import org.robolectric.annotation.Config;

@RunWith(AndroidHostRunner.class)
@Config(application = android.app.Application.class)
public class DataBindingMapperTest {

    @Test
    public void splashLayoutGivesItsBindingThroughTheAppMapper() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // setContentView looks up the binding class for the layout id, so the instanceof check
        // below shows that the lookup resolved it.
        ViewDataBinding binding = DataBindingUtil.setContentView(activity, R.layout.activity_splash);
        assertTrue(binding instanceof ActivitySplashBinding);
        // getBinding on the root view must return this same instance, which shows that the binding
        // is attached to the view it created.
        assertTrue(DataBindingUtil.getBinding(binding.getRoot()) == binding);
    }

    @Test
    public void includedTitleBarIsBoundToo() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Inflated without a parent, so the binding's root is not attached to the activity.
        ActivityPasswordChangeBinding binding = ActivityPasswordChangeBinding.inflate(LayoutInflater.from(activity));
        assertNotNull(binding.titleBar);
        assertNotNull(binding.titleBar.tvTitle);
        assertNotNull(binding.etNewPassword);
        // The nested binding's root must be the very view found by the include's id inside the
        // parent's tree.
        assertTrue(binding.getRoot().findViewById(R.id.titleBar) == binding.titleBar.getRoot());
    }
}
