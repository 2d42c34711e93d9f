/*
 * Shows three group lists as pages of a ViewPager under a TabLayout and keeps the two in step both
 * ways: choosing a tab moves the pager, and swiping the pager selects the matching tab.
 */
package com.teldadex.zhihui.contact.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.teldadex.sdk.uikit.common.activity.UI;
import com.teldadex.sdk.uikit.model.ActionBarConfig;
import com.teldadex.zhihui.contact.adapter.GroupPageAdapter;
import com.teldadex.zhihui.contact.fragment.AdminGroupFragment;
import com.teldadex.zhihui.contact.fragment.DiscussGroupFragment;
import com.teldadex.zhihui.contact.fragment.JoinGroupFragment;
import com.ixtero.laiya.R;

import java.util.ArrayList;
import java.util.List;

public class ContactGroupActivity extends UI implements TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private GroupPageAdapter pageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_group);
        initView();

    }

    private void initView() {
        ActionBarConfig actionBarConfig = new ActionBarConfig();
        actionBarConfig.title = " ";
        setToolBar(R.id.toolbar, actionBarConfig);
        viewPager = findViewById(R.id.vpGroups);
        tabLayout = findViewById(R.id.contactTabLayout);

        // The page order is discuss, admin, joined. Tabs are not generated from the adapter, so
        // the layout's tabs are matched to these pages by position alone.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(DiscussGroupFragment.newInstance("DiscussGroupFragment"));
        fragments.add(AdminGroupFragment.newInstance("AdminGroupFragment"));
        fragments.add(JoinGroupFragment.newInstance("JoinGroupFragment"));
        pageAdapter = new GroupPageAdapter(getSupportFragmentManager(), fragments);
        tabLayout.addOnTabSelectedListener(this);
        // A limit of 3 with only three pages keeps every fragment alive while switching.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(this);
        viewPager.setAdapter(pageAdapter);
        pageAdapter.notifyDataSetChanged();
        // getTabAt returns null when the layout has no tab at that position, so the layout must
        // define a tab for each page.
        tabLayout.getTabAt(0).select();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Reselecting the current tab fires onTabReselected instead, so this listener and
        // onPageSelected do not keep calling each other.
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Selecting the tab that is already selected goes to onTabReselected, which does nothing,
        // so a swipe ends here.
        tabLayout.getTabAt(position).select();
    }



    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
