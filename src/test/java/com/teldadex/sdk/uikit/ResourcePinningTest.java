/*
 * Checks that a layout from the UI resources inflates with its expected root tag and view types.
 * It also checks that the constants held as plain numbers in StringResources, ResourceIds,
 * UikitColorRes and ArrayRes equal the matching R ids and resolve to the same resources.
 */
package com.teldadex.sdk.uikit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtero.laiya.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.teldadex.zhihui.AndroidHostRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(AndroidHostRunner.class)
@Config(application = android.app.Application.class)
public class ResourcePinningTest {

    @Test
    public void layoutInflatesAndNumberedIdsReachTheirResources() {
        Context context = RuntimeEnvironment.getApplication();
        View root = LayoutInflater.from(context).inflate(R.layout.activity_verify_code_login, null);
        assertEquals("layout/activity_verify_code_login_0", root.getTag());
        assertTrue(root.findViewById(R.id.etVerifyCode) instanceof EditText);

        // StringResources holds the id as a number; public.xml keeps R on that number.
        assertEquals(StringResources.app_name, R.string.app_name);
        // Both ids must resolve to the same text, not just compare equal as numbers.
        assertEquals(context.getString(R.string.app_name), context.getString(StringResources.app_name));
        // The format argument "x" must appear in the result, which shows the string takes a
        // placeholder.
        assertTrue(context.getString(StringResources.authorize_tips, "x").contains("x"));
        assertEquals(R.id.tv_title, ResourceIds.tv_title);
        assertEquals(R.color.white, UikitColorRes.white);
        // The string array is expected to hold exactly five entries.
        assertEquals(5, context.getResources().getStringArray(ArrayRes.work_status_chinese).length);
    }
}
