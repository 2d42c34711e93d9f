package com.teldadex.zhihui.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.rxbus.RxBus;
import com.google.android.material.tabs.TabLayout;
import com.teldadex.sdk.uikit.common.activity.UI;
import com.teldadex.sdk.uikit.model.ActionBarConfig;
import com.teldadex.zhihui.contact.adapter.GroupPageAdapter;
import com.teldadex.zhihui.main.fragment.DynamicAtMeFragment;
import com.teldadex.zhihui.main.fragment.DynamicCommentFragment;
import com.teldadex.zhihui.main.fragment.DynamicLikeFragment;
import com.teldadex.zhihui.retrofit.BaseResponse;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.ixtero.laiya.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 动态消息界面
 */
@Route(path = "/app/DynamicNewsActivity")
public class DynamicNewsActivity extends UI implements TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private GroupPageAdapter pagerAdapter;

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, DynamicNewsActivity.class));
    }

    /**
     * 清除动态数据最新数量
     */
    private void clearDynamicNews2() {
        Call<BaseResponse<Object>> call = ApiServices.getRetrofitService().clearDynamicNews();
        call.enqueue(new Callback<BaseResponse<Object>>() {
            @Override
            public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                // Both the HTTP status and the body code must be 200. On failure nothing is posted
                // and the badge count stays.
                if (response.isSuccessful() && response.body() != null && response.body().getCode() == 200) {
                    RxBus.getDefault().post("", "clear_dynamic_number"); // 刷新
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {

            }
        });
    }

    /**
     * 初始化界面
     */
    private void initView() {
        ActionBarConfig barConfig = new ActionBarConfig();
        barConfig.title = "  ";
        setToolBar(R.id.toolbar, barConfig);

        viewPager = (ViewPager) findViewById(R.id.vpDynamicNews);
        tabLayout = (TabLayout) findViewById(R.id.dynamicTabLayout);
        List<Fragment> fragments = new ArrayList<>();
        // The fragment order must match the tab order: 0 is @me, 1 is comments and 2 is likes. The
        // news_type switch below relies on it.
        fragments.add(DynamicAtMeFragment.newInstance("DynamicAtMeFragment"));
        fragments.add(DynamicCommentFragment.newInstance("DynamicCommentFragment"));
        fragments.add(DynamicLikeFragment.newInstance("DynamicLikeFragment"));

        pagerAdapter = new GroupPageAdapter(getSupportFragmentManager(), fragments);
        tabLayout.addOnTabSelectedListener(this);

        // A limit of 3 keeps all three pages alive when switching tabs.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(this);
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();

        // 动态消息类型(5：@我提醒；2：评论提醒；3：点赞提醒)
        String newsType = getIntent().getStringExtra("news_type");
        // A missing type opens the @me tab. Any value other than "2" or "3" also falls through to
        // tab 0.
        if (TextUtils.isEmpty(newsType)) newsType = "5";
        switch (newsType) {
            case "2": tabLayout.getTabAt(1).select(); break;
            case "3": tabLayout.getTabAt(2).select(); break;
            default: tabLayout.getTabAt(0).select(); break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_news);
        initView();
        clearDynamicNews2();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Tab and pager update each other. The loop stops because selecting the tab that is
        // already selected goes to onTabReselected instead.
        tabLayout.getTabAt(position).select();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
