/*
 * Binds risk entries to rows showing a count and a colour-coded icon picked from the entry's risk
 * index value.
 */
package com.teldadex.zhihui.main.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.teldadex.sdk.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.teldadex.sdk.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.teldadex.zhihui.main.model.LevelRiskModel;
import com.ixtero.laiya.R;

import java.util.List;

public class RiskInfoAdapter extends BaseQuickAdapter<LevelRiskModel.RiskInfo, BaseViewHolder> {
    public RiskInfoAdapter(RecyclerView recyclerView, List<LevelRiskModel.RiskInfo> datas) {
        super(recyclerView, R.layout.item_risk_info, datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, LevelRiskModel.RiskInfo item, int position, boolean isScrolling) {
        int resId;
        // The value is compared as text: "1" through "9" select icon_risk1 to icon_risk9, and
        // anything else, such as "0" or "10", falls back to icon_risk0. The value must not be
        // null, since switching on a null String throws NullPointerException.
        switch (item.getRiskIndexValueColor()) {
            case "1":
                resId = R.drawable.icon_risk1;
                break;
            case "2":
                resId = R.drawable.icon_risk2;
                break;
            case "3":
                resId = R.drawable.icon_risk3;
                break;
            case "4":
                resId = R.drawable.icon_risk4;
                break;
            case "5":
                resId = R.drawable.icon_risk5;
                break;
            case "6":
                resId = R.drawable.icon_risk6;
                break;
            case "7":
                resId = R.drawable.icon_risk7;
                break;
            case "8":
                resId = R.drawable.icon_risk8;
                break;
            case "9":
                resId = R.drawable.icon_risk9;
                break;
            default:
                resId = R.drawable.icon_risk0;
                break;
        }
        // Appending an empty string turns the numeric count into its decimal text, so a count of
        // 12 shows as "12".
        helper.setText(R.id.riskCount, item.getCount() + "")
                .setImageResource(R.id.riskIcon, resId);
    }
}
