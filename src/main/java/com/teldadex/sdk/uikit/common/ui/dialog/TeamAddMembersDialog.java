/*
 * Confirmation dialog shown when members are added to a team, with text and buttons chosen by the
 * team type. A Corp team gets a single confirm button and a notice that people outside the
 * organization can't be added. Any other type gets cancel and confirm, with a warning that adding
 * outside members turns it into a non-internal group. Cancel always dismisses. Confirm dismisses
 * and calls the listener only when one is set.
 */
package com.teldadex.sdk.uikit.common.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixtero.laiya.R;
import com.teldadex.sdk.uikit.ResourceIds;
import com.teldadex.sdk.uikit.util.common.system.DensityUtil;
import com.ixtero.android.sdk.team.constant.TeamTypeEnum;

public class TeamAddMembersDialog extends Dialog implements View.OnClickListener {

    /**
     * Set by the (Context, TeamTypeEnum) constructor. With the theme constructor it stays null,
     * and onCreate then takes the non-Corp branch.
     */
    private TeamTypeEnum teamType;

    private ConfirmListener confirmListener;

    public TeamAddMembersDialog(@NonNull Context context, TeamTypeEnum teamType) {
        // Uses the default dialog style and records the team type before onCreate reads it.
        this(context, R.style.dialog_default_style);
        this.teamType = teamType;
    }

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.tvCancel) {
            this.dismiss();
        } else if (v.getId() == ResourceIds.tvConfirm) {
            // With no listener set, a confirm tap does nothing and the dialog stays open.
            if (confirmListener != null) {
                this.dismiss();
                confirmListener.onClickConfirm(v);
            }
        }
    }

    public TeamAddMembersDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_add_members);
        try {
            // Sizes the content to 88% of the screen width; for example, 1080 px gives (int) 950.4
            // = 950 px. Any exception is printed, and the layout keeps its own width.
            final View content = this.findViewById(ResourceIds.llAddMembers);
            if (content != null) {
                final ViewGroup.LayoutParams lp = content.getLayoutParams();
                lp.width = (int) (DensityUtil.getScreenWidth() * 0.88);
                content.setLayoutParams(lp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (teamType == TeamTypeEnum.Corp) {
            ((TextView) findViewById(ResourceIds.content)).setText("该群组为组织内部全员群，无法添加组织外部人员");
            // Hiding cancel and its divider leaves confirm as the only button. The else branch
            // sets both visible again explicitly.
            findViewById(ResourceIds.tvCancel).setVisibility(View.GONE);
            findViewById(ResourceIds.line).setVisibility(View.GONE);
            ((TextView) findViewById(ResourceIds.tvConfirm)).setText("确定");
        } else {
            ((TextView) findViewById(ResourceIds.content)).setText("添加人员中包含了组织外成员，添加后组织类型将变更为非内部群。");
            findViewById(ResourceIds.tvCancel).setVisibility(View.VISIBLE);
            findViewById(ResourceIds.line).setVisibility(View.VISIBLE);
            ((TextView) findViewById(ResourceIds.tvConfirm)).setText("确定添加");
        }
        // Both buttons go to onClick, which tells them apart by view id.
        findViewById(ResourceIds.tvCancel).setOnClickListener(this);
        findViewById(ResourceIds.tvConfirm).setOnClickListener(this);
    }

    public interface ConfirmListener {
        void onClickConfirm(View v);
    }
}
