/*
 * Lists the account's work statuses, sets the one the user taps and returns it to the caller.
 * initView creates the manager, an adapter bound to the shared items list and a vertical divider;
 * initData fetches the list into that same list. A tap fetches the status detail, then sets the
 * status using the first detail id. On success it caches the item as JSON under work_status plus
 * the account and finishes with RESULT_OK, carrying the item.
 */
package com.teldadex.zhihui.main.activity;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.drakeet.multitype.MultiTypeAdapter;
import com.teldadex.sdk.uikit.common.activity.BaseUIActivity;
import com.teldadex.sdk.uikit.UserPrefs;
import com.teldadex.sdk.uikit.session.binder.OnItemClickListener;
import androidx.recyclerview.widget.DividerItemDecoration;
import com.teldadex.zhihui.bean.WorkStatusVO;
import com.teldadex.zhihui.binder.WorkStatusBinder;
import com.teldadex.zhihui.databinding.ActivityWorkStatusBinding;
import com.teldadex.zhihui.dialog.ProgressDialogHelper;
import com.teldadex.zhihui.main.helper.WorkStatusManager;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.laiya.R;

import java.util.ArrayList;
import java.util.List;

public class WorkStatusActivity extends BaseUIActivity<ActivityWorkStatusBinding> implements OnItemClickListener<WorkStatusVO> {
    WorkStatusManager manager;
    MultiTypeAdapter adapter;
    /**
     * Shared with the adapter through setItems, so initData refills it in place and only needs to
     * call notifyDataSetChanged.
     */
    List<WorkStatusVO> items = new ArrayList<>();

    @Override
    protected void initData() {
        manager.fetchWorkStatusList(UserPrefs.getAccount(), (t, ex) -> {
            // A null list leaves the current items unchanged, and error text goes to the second
            // callback as a toast.
            if (t != null) {
                items.clear();
                items.addAll(t);
                adapter.notifyDataSetChanged();
            }
        }, s -> GlobalToastUtils.showNormalShort(s));
    }

    @Override
    protected void initView() {
        getBinding().titleBar.tvTitle.setText("工作状态");
        manager = new WorkStatusManager(this);
        adapter = new MultiTypeAdapter();
        adapter.register(WorkStatusVO.class, new WorkStatusBinder(this));
        adapter.setItems(items);
        getBinding().rvWorkStatus.setAdapter(adapter);
        getBinding().rvWorkStatus.setLayoutManager(new LinearLayoutManager(this));
        // 1 is DividerItemDecoration.VERTICAL, which draws dividers between rows.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, 1);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.divider_recycler));
        getBinding().rvWorkStatus.addItemDecoration(dividerItemDecoration);
    }

    @Override
    protected void initListener() {
        getBinding().titleBar.flBack.setOnClickListener(v -> finish());
    }

    public static void start(Activity activity) {
        // With request code 6, the caller can read the selected item from the work_status extra on
        // RESULT_OK.
        activity.startActivityForResult(new Intent(activity, WorkStatusActivity.class), 6);
    }

    @Override
    public void onItemClick(int position, WorkStatusVO item) {
        showToast("设置工作状态：" + item.getName());
        manager.fetchWorkStatusDetail(UserPrefs.getAccount(), StringUtils.null2Length0(item.getId()), t -> {
            // A null detail sends an empty detail id instead of the first entry's id.
            manager.setWorkStatus(UserPrefs.getAccount(), item.getId(), t != null ? t.getData().get(0).getId() : "", () -> {
                GlobalToastUtils.showNormalShort("设置成功!");
                SPUtils.getInstance().put("work_status" + UserPrefs.getAccount(), GsonUtils.toJson(item));// 保存缓存
                // The progress dialog is dismissed in every outcome: success, set failure and
                // detail-fetch failure.
                ProgressDialogHelper.INSTANCE.dismiss();
                Intent intent = new Intent();
                intent.putExtra("work_status", item);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }, message -> {
                ProgressDialogHelper.INSTANCE.dismiss();
                GlobalToastUtils.showNormalShort(message);
            });
        }, s -> {
            ProgressDialogHelper.INSTANCE.dismiss();
            GlobalToastUtils.showNormalShort(s);
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_work_status;
    }
}
