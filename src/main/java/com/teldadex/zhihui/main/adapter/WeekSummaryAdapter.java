/*
 * Lists weekly summaries, each showing its week number, year and date range, and opens the
 * summary's detail page in CommonWebActivity when tapped. The detail URL is built from the
 * ecosystem base URL and the item's domain, account, week start and week number.
 */
package com.teldadex.zhihui.main.adapter;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.teldadex.sdk.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.teldadex.sdk.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.teldadex.sdk.uikit.media.DateUtils;
import com.teldadex.zhihui.common.webview.CommonWebActivity;
import com.teldadex.zhihui.main.model.WeekSummaryModel;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.ixtero.laiya.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class WeekSummaryAdapter extends BaseQuickAdapter<WeekSummaryModel, BaseViewHolder> {
    public WeekSummaryAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_week_summary_layout, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, WeekSummaryModel item, int position, boolean isScrolling) {
        // Dates arrive as yyyy-MM-dd and are shown as month and day in the MM月dd日 pattern.
        String startTime = DateUtils.convertDateFormat(item.getWeekStartTime(), "yyyy-MM-dd", "MM月dd日");
        String endTime = DateUtils.convertDateFormat(item.getWeekEndTime(), "yyyy-MM-dd", "MM月dd日");
        // 取创建日期
        String createTime = item.getCreateTime();
        String year = "--";
        // The year is the first four characters of the creation time, which must be longer than
        // four characters; otherwise "--" is shown.
        if (!TextUtils.isEmpty(createTime) && createTime.length() > 4) {
            year = createTime.substring(0, 4);
        }
        helper.setText(R.id.tvWeek, "第" + item.getWeekOfYear() + "周")
                .setText(R.id.tvYear, year + "年")
                .setText(R.id.tvDateDuration, startTime + "-" + endTime);

        helper.getView(R.id.slRootSummary).setOnClickListener(v -> {
            String url;
            try {
                // Only the account name is URL-encoded; the other parameters are inserted as they
                // are. If encoding fails, nothing is opened and the stack trace is printed.
                url = String.format(
                        ApiServices.getEcoUrl() + "/#/summary/detail?fkDomain=%s&username=%s&weekDate=%s&weekOfYear=%s&accountName=%s",
                        item.getFkDomain(), item.getFromAccount(), item.getWeekStartTime(), item.getWeekOfYear() + "", URLEncoder.encode(item.getFromAccountName(), "UTF-8")
                );
                // The extras carry a share flag plus the week number and the start and end dates
                // alongside the URL.
                Bundle options = new Bundle();
                options.putBoolean("isShowShare", true);
                options.putInt("currentWeekNum", item.getWeekOfYear());
                options.putString("startTime", item.getWeekStartTime());
                options.putString("endTime", item.getWeekEndTime());
                CommonWebActivity.startWithOptions(mContext, url, options);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        });
    }
}
