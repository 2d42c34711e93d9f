/*
 * Checks how OrganizationListBinder turns an organization's applyStatue into the join label and
 * the join button's enabled state. One holder is created and rebound three times: 0 gives 申请中 with
 * the button disabled, 1 gives 已加入 disabled, and 2 gives 加入 enabled.
 */
package com.teldadex.zhihui.organization.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.teldadex.sdk.uikit.session.binder.BaseViewHolder;
import com.teldadex.zhihui.databinding.ItemOrganizationListBinding;
import com.teldadex.zhihui.organization.model.SearchOrganizeModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.teldadex.zhihui.AndroidHostRunner;
import org.robolectric.annotation.Config;

@RunWith(AndroidHostRunner.class)
@Config(application = android.app.Application.class)
public class OrganizationListBinderTest {

    @Test
    public void joinButtonFollowsTheApplyStatus() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OrganizationListBinder binder = new OrganizationListBinder(activity);
        // The same holder is reused for every bind, so each bind has to set both the label and the
        // enabled flag, not only change them from a default.
        BaseViewHolder<ItemOrganizationListBinding> holder =
                binder.onCreateViewHolder(LayoutInflater.from(activity), new FrameLayout(activity));

        binder.bind(holder, organization(0));
        assertEquals("申请中", holder.getBinding().joinText.getText().toString());
        assertFalse(holder.getBinding().joinButton.isEnabled());

        binder.bind(holder, organization(1));
        assertEquals("已加入", holder.getBinding().joinText.getText().toString());
        assertFalse(holder.getBinding().joinButton.isEnabled());

        binder.bind(holder, organization(2));
        assertEquals("加入", holder.getBinding().joinText.getText().toString());
        assertTrue(holder.getBinding().joinButton.isEnabled());
    }

    /**
     * Built with Gson from JSON whose keys are spelled as the model's fields (qualifcations,
     * applyStatue), with an empty qualifications list and only the status varying.
     */
    private static SearchOrganizeModel organization(int applyStatue) {
        return new Gson().fromJson("{\"name\":\"A\",\"uri\":\"o1\",\"qualifcations\":[],\"applyStatue\":" + applyStatue + "}",
                SearchOrganizeModel.class);
    }
}
