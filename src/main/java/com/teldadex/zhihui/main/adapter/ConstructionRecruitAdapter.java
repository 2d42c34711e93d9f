/*
 * Binds a mixed list of four recruit model types into one row layout, choosing in convert by each
 * item's runtime class which fields fill the shared title and price views. An item of any other
 * class leaves the row's views as they were.
 */
package com.teldadex.zhihui.main.adapter;

import com.teldadex.sdk.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.teldadex.sdk.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.teldadex.zhihui.main.model.ConstructionLeaderRecruitInfoModel;
import com.teldadex.zhihui.main.model.ConstructionTeamRecruitModel;
import com.teldadex.zhihui.main.model.ConstructionWorkerRecruitModel;
import com.teldadex.zhihui.main.model.ProjectManagerRecruitInfoModel;
import com.ixtero.laiya.R;

public class ConstructionRecruitAdapter extends BaseQuickAdapter<Object, BaseViewHolder> {

    protected ConstructionRecruitAdapter() {
        super(null, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item, int position, boolean isScrolling) {
        if (item instanceof ConstructionTeamRecruitModel) {
            ConstructionTeamRecruitModel recruitModel = (ConstructionTeamRecruitModel) item;
            // Shows the team amount followed by the yuan suffix in the price view, with the
            // project name as the title.
            helper.setText(R.id.recruitPrice, recruitModel.getAmount() + "元")
                    .setText(R.id.recruitTitle, recruitModel.getProjectName());
        } else if(item instanceof ConstructionWorkerRecruitModel) {
            ConstructionWorkerRecruitModel workerRecruitModel = (ConstructionWorkerRecruitModel) item;
            // Shows the daily wage with a per-day-worker suffix, and puts the trade after a fixed
            // label in the title.
            helper.setText(R.id.recruitPrice, workerRecruitModel.getDailyPrice() + "元/日工")
                    .setText(R.id.recruitTitle, "招工专业: " + workerRecruitModel.getProfessional());
        } else if (item instanceof ConstructionLeaderRecruitInfoModel) {
            ConstructionLeaderRecruitInfoModel leaderRecruitModel = (ConstructionLeaderRecruitInfoModel) item;
            // Uses the 333333 text color when the applicant total is zero or below, and the main
            // accent color otherwise, so rows with applicants stand out.
            helper.setVisible(R.id.signUpNum, true)
                    .setTextColor(R.id.recruitPrice, mContext.getResources().
                            getColor(leaderRecruitModel.getTotalApply() <= 0 ? R.color.color_text_333333 : R.color.main_color_4876F9));
            // Reuses the price view for the applicant count, capped for display: a total of 42
            // shows "42", and 100 shows "99+".
            helper.setText(R.id.recruitTitle, leaderRecruitModel.getProjectName())
                    .setText(R.id.recruitPrice, leaderRecruitModel.getTotalApply() <= 99 ? String.valueOf(leaderRecruitModel.getTotalApply()) : "99+")
            ;
        } else if (item instanceof ProjectManagerRecruitInfoModel) {
            ProjectManagerRecruitInfoModel recruitModel = (ProjectManagerRecruitInfoModel) item;
            // Styles and caps the count the same way as the leader branch, and also writes a fixed
            // label into signUpNum.
            helper.setVisible(R.id.signUpNum, true)
                    .setTextColor(R.id.recruitPrice, mContext.getResources().
                            getColor(recruitModel.getTotalApply() <= 0 ? R.color.color_text_333333 : R.color.main_color_4876F9));
            helper.setText(R.id.recruitTitle, recruitModel.getProjectName())
                    .setText(R.id.recruitPrice, recruitModel.getTotalApply() <= 99 ? String.valueOf(recruitModel.getTotalApply()) : "99+")
                    .setText(R.id.signUpNum, "报名团队")
            ;
        }
    }
}
