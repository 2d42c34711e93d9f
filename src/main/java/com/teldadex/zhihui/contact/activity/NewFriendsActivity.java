/*
 * Lists friend applications and offers a shortcut to adding a friend. On every onResume the list
 * is fetched again by sending the action "friend.apply.list" through addFriendsApi. The reply
 * string is parsed with Gson into a FriendApplyListModel and handed to NewFriendsAdapter. A
 * MultipleStatusView, set as the adapter's empty view, first shows loading and then empty or
 * load-failed depending on the reply.
 */
package com.teldadex.zhihui.contact.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.media.R;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.teldadex.sdk.uikit.common.activity.BaseUIActivity;
import com.teldadex.sdk.uikit.common.ui.dialog.LoadingDialogManager;
import com.teldadex.sdk.uikit.common.ui.widget.MultipleStatusEnum;
import com.teldadex.sdk.uikit.common.ui.widget.MultipleStatusView;
import com.teldadex.zhihui.contact.adapter.NewFriendsAdapter;
import com.teldadex.zhihui.main.model.CustomcmdModel;
import com.teldadex.zhihui.main.model.FriendApplyListModel;
import com.teldadex.zhihui.retrofit.BaseCallback;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.tencent.liteav.GlobalToastUtils;

/**
 * 新朋友
 */
public class NewFriendsActivity extends BaseUIActivity {

    private NewFriendsAdapter adapter;
    private RecyclerView recyclerView;
    private MultipleStatusView statusView;

    @Override
    protected int getLayoutId() {
        return com.ixtero.laiya.R.layout.activity_new_friends;
    }

    @Override
    protected void initView() {
        // R here is the imported androidx.media.R, which is why the app's own resources are
        // written with the full com.ixtero.laiya.R prefix.
        TextView title = findViewById(R.id.title);
        title.setText("新的好友");
        findViewById(com.ixtero.laiya.R.id.fl_right_menu).setVisibility(View.VISIBLE);
        TextView right = findViewById(com.ixtero.laiya.R.id.tv_right_menu);
        right.setText("添加");

        recyclerView = findViewById(com.ixtero.laiya.R.id.newFriends);
        adapter = new NewFriendsAdapter(recyclerView);
        // The status view starts in LOADING_DATA and serves as the adapter's empty view, so it
        // stays visible until the adapter has rows.
        statusView = new MultipleStatusView(this);
        statusView.setStatus(MultipleStatusEnum.LOADING_DATA);
        adapter.setEmptyView(statusView);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        findViewById(com.ixtero.laiya.R.id.fl_back).setOnClickListener(v -> {
            finish();
        });
        findViewById(com.ixtero.laiya.R.id.fl_right_menu).setOnClickListener(v -> {
            AddFriendActivity.start(NewFriendsActivity.this);
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The fetch runs in onResume, not initData, so coming back from AddFriendActivity or from
        // the background reloads the list. handleApplyList and handleError both dismiss the
        // dialog.
        LoadingDialogManager.show(this, "");
        CustomcmdModel customcmdModel = new CustomcmdModel();
        customcmdModel.setAction("friend.apply.list");
        ApiServices.getRetrofitService().addFriendsApi(customcmdModel).enqueue(new BaseCallback() {
            @Override
            protected void handleData(Object data) {
                // The callback's data is cast to String. handleApplyList is a helper declared in
                // this anonymous class, not an override.
                handleApplyList((String) data);
            }

            protected void handleApplyList(String successData) {
                LoadingDialogManager.dismiss();
                // If this check rejects successData, the adapter is not updated and the status
                // view switches to "empty".
                if (!com.blankj.utilcode.util.StringUtils.isEmpty(successData)) {
                    FriendApplyListModel model = new Gson().fromJson(successData, FriendApplyListModel.class);
                    adapter.setApplyList(model);
                    if (model.getTodos().size() + model.getHistory().size() == 0) {
                        statusView.setStatus(MultipleStatusEnum.EMPTY);
                    }
                } else {
                    statusView.setStatus(MultipleStatusEnum.EMPTY);
                }
            }

            @Override
            protected void handleError(String errorMessage) {
                LoadingDialogManager.dismiss();
                GlobalToastUtils.showNormalShort(errorMessage);
                // LOAD_FAIL is shown through the empty view. Data the adapter received from an
                // earlier load is not cleared here.
                statusView.setStatus(MultipleStatusEnum.LOAD_FAIL);
            }
        });
    }

    /**
     * A plain launch with no extras; the screen needs no input.
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, NewFriendsActivity.class);
        context.startActivity(intent);
    }
}
