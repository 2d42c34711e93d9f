/*
 * Hosts the industry feed. It places a DynamicFragment in its container, offers buttons to publish
 * a post and to open message reminders, and shows a red dot when the server reports unread
 * messages. The unread result is also kept in the public static articleUnReadCount, and a
 * clear_dynamic_number event on RxBus hides the dot. Ids chosen in a forward screen come back
 * through onActivityResult and are reposted on RxBus as a ShareToAppRequest.
 */
package com.teldadex.zhihui.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.rxbus.RxBus;
import com.teldadex.sdk.uikit.common.activity.UI;
import com.teldadex.sdk.uikit.model.ActionBarConfig;
import com.teldadex.zhihui.main.fragment.DynamicFragment;
import com.teldadex.zhihui.main.model.ArticleUnReadCount;
import com.teldadex.zhihui.main.model.ShareToAppRequest;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.teldadex.zhihui.retrofit.BaseResponse;
import com.ixtero.laiya.R;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 业界圈
 */
@Route(path = "/app/IndustrialDynamicActivity")
public class IndustrialDynamicActivity extends UI {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_industrial_dynamic);
        initView();
        loadUnReadCount();
        // The payload is ignored: any event on this tag just hides the red dot. The subscription
        // belongs to this activity and is released in onDestroy.
        RxBus.getDefault().subscribe(this, "clear_dynamic_number", new RxBus.Callback<String>() {
            @Override
            public void onEvent(String picUrl) {
                redPointCard.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked; a cancelled picker is filtered out only by null data or
        // an empty id list.
        switch (requestCode) {
            case 523://转发动态到会话
                if (data == null) {
                    return;
                }
                ArrayList<String> resultForwardIds = data.getStringArrayListExtra("RESULT_DATA");//返回的转发对象的id（可以为群）
                if (resultForwardIds != null && !resultForwardIds.isEmpty()) {
                    boolean resultForwardIsGroup = data.getBooleanExtra("result_send_is_group", false);    //返回的转发对象是否为群
                    ShareToAppRequest shareToAppRequest = new ShareToAppRequest();
                    if (resultForwardIsGroup) {//群组
                        // The same bracket stripping as on the home page: [g1, g2] becomes "g1,
                        // g2".
                        shareToAppRequest.setGroupIds(resultForwardIds.toString().substring(1, resultForwardIds.toString().length() - 1));
                    } else {//用户
                        shareToAppRequest.setUserIds(resultForwardIds.toString().substring(1, resultForwardIds.toString().length() - 1));
                    }
                    RxBus.getDefault().post(shareToAppRequest, "on_share_dynamic_to_session");
                }
                break;
            default:
                break;
        }
    }

    private ImageView releaseDynamicIcon;
    private RelativeLayout reminderLayout;
    private CardView redPointCard;

    private void initView() {
        ActionBarConfig config = new ActionBarConfig();
        config.title = "  ";
        setToolBar(R.id.toolbar, config);

        // Both flags default to false when absent and are passed unchanged to
        // ReleaseDynamicActivity.
        personAuth = getIntent().getBooleanExtra("isPersonAuth", false);
        orgAuth = getIntent().getBooleanExtra("isOrgAuth", false);

        releaseDynamicIcon = (ImageView) findView(R.id.releaseDynamic);     //发布动态
        redPointCard = (CardView) findView(R.id.cvRedPoint);     //红点
        releaseDynamicIcon.setOnClickListener(view -> {
            Intent intent = new Intent(IndustrialDynamicActivity.this, ReleaseDynamicActivity.class);
            intent.putExtra("isPersonAuth", personAuth);
            intent.putExtra("isOrgAuth", orgAuth);
            startActivity(intent);
        });

        reminderLayout = (RelativeLayout) findView(R.id.dynamicRemindertLayout);     //动态消息提醒
        reminderLayout.setOnClickListener(view -> {
            DynamicNewsActivity.launch(IndustrialDynamicActivity.this);
        });

        // Uses the no-argument constructor, so the fragment gets none of the author arguments the
        // home page passes through newInstance.
        DynamicFragment dynamicFragment = new DynamicFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.flDynamicContainer, dynamicFragment);
        // commit throws IllegalStateException once state has been saved; the exception is only
        // printed, and the container then stays empty.
        try {
            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean personAuth;     //个人实名认证
    private boolean orgAuth;        //组织商家认证

    /**
     * 文章未读数量
     */
    public static ArticleUnReadCount articleUnReadCount = new ArticleUnReadCount();

    /**
     * 查询未读动态和消息数量
     */
    private void loadUnReadCount() {
        ApiServices.getRetrofitService().queryUnReadCount().enqueue(new Callback<BaseResponse<ArticleUnReadCount>>() {
            @Override
            public void onResponse(Call<BaseResponse<ArticleUnReadCount>> call, Response<BaseResponse<ArticleUnReadCount>> response) {
                BaseResponse<ArticleUnReadCount> unReadCount = response.body();
                // The dot changes only on a 200 response that carries a result; other codes and
                // failures leave it as it was.
                if (unReadCount != null && unReadCount.code == 200 && unReadCount.result != null) {
                    articleUnReadCount = unReadCount.result;
                    redPointCard.setVisibility(unReadCount.result.getUnReadMessageCount() > 0 ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<ArticleUnReadCount>> call, Throwable t) {

            }
        });
    }
}
