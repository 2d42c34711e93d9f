/*
 * Binds the organizations the user belongs to for the switch-organization list. Row 0 is drawn as
 * the personal organization with the user's avatar, and other rows show the organization logo and
 * a badge based on its company auth flag. Each row also shows auth badges and its joined duties. A
 * check mark and highlight appear when the row's domain uri matches the current domain from
 * RoleManagerUtil.
 */
package com.teldadex.zhihui.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.carbs.android.avatarimageview.library.AvatarImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.teldadex.sdk.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.teldadex.sdk.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.teldadex.sdk.uikit.UserPrefs;
import com.teldadex.sdk.uikit.session.helper.AvatarLoader;
import com.teldadex.sdk.uikit.util.common.string.StringUtils;
import com.teldadex.zhihui.organization.model.JoinedOrganizeModel;
import com.ixtero.android.util.RoleManagerUtil;
import com.ixtero.laiya.R;

import java.util.List;

public class SwitchOrganizationDialogAdapter extends BaseQuickAdapter<JoinedOrganizeModel, BaseViewHolder> {
    /**
     * Shared avatar loader, used only to build the avatar URL for row 0.
     */
    private AvatarLoader avatarLoader = AvatarLoader.getInstance();

    public SwitchOrganizationDialogAdapter(Activity activity, RecyclerView recyclerView, List<JoinedOrganizeModel> companies) {
        super(recyclerView, R.layout.item_switch_organization, companies);

    }

    @Override
    protected void convert(BaseViewHolder holder, JoinedOrganizeModel model, int position, boolean isScrolling) {
        AvatarImageView headImageView = (AvatarImageView) holder.getView(R.id.imgHeadView);
        RequestOptions options=new RequestOptions();
        String url;
        // Only the position decides which row is personal, so the list must put the personal
        // organization first.
        if (position == 0) {
            // 第一项为个人组织，显示用户头像
            holder.setImageResource(R.id.type_bg, model.isAuth() ? R.drawable.ic_org_single_auth : R.drawable.ic_org_single_no_auth);
            holder.setVisible(R.id.tv_office, false);
            options.error(R.drawable.nim_avatar_default);
            url = avatarLoader.buildAvatarUrl(UserPrefs.getAccount());
        } else {
            // The badge is highlighted only when auth info is present and its company auth flag
            // equals 3.
            holder.setImageResource(R.id.type_bg, (model.getCompanyAuthInfoList() != null && model.getCompanyAuthInfoList().getIfCompanyAuth() == 3) ? R.drawable.bg_type_organization_sel : R.drawable.bg_type_organization_normal);
            holder.setVisible(R.id.tv_office, true);
            options.error(R.drawable.organization_default_logo);
            url = model.getDomainLogo();
        }

        // The error drawable set in each branch above is shown when the avatar or logo fails to
        // load.
        RequestManager requestManager = Glide.with(mContext);
        requestManager.load(url).apply(options).into(headImageView);
        // Each of the three auth badges shows only when its own flag in the auth info equals 3.
        holder.setVisible(R.id.materiaAuth,model.getCompanyAuthInfoList().getIfMateriaAuth() == 3).setVisible(R.id.laborAuth,model.getCompanyAuthInfoList().getIfLaborAuth() == 3).setVisible(R.id.engineeringAuth,model.getCompanyAuthInfoList().getIfEngineeringAuth() == 3);




        holder.setText(R.id.tv_name, model.getDomainName());
        // Overrides the office visibility set in the branches above, so the label shows only when
        // the duties list is non-empty, with the duties joined into one string.
        if (model.getDutys() != null && model.getDutys().size() > 0) {
            holder.setVisible(R.id.tv_office, true);
            holder.setText(R.id.tv_office, StringUtils.join(model.getDutys()));
        } else {
            holder.setVisible(R.id.tv_office, false);
        }
        View itemParent = holder.getView(R.id.item_parent);
        // Both branches set the checkbox and the background, so a recycled row never keeps another
        // organization's highlight.
        if (TextUtils.equals(RoleManagerUtil.getInstance().getDomain(), model.getDomainUri())) {
            holder.setVisible(R.id.checkbox, true);
            itemParent.setBackground(mContext.getDrawable(R.drawable.shape_bg_f0f4fb_8));
        } else {
            holder.setVisible(R.id.checkbox, false);
            itemParent.setBackground(null);
        }
    }
}
