/*
 * Hosts three dynamic feeds under tabs. The fragments are built once in initContentView, a
 * FragmentStateAdapter hands them to the ViewPager2 by position, and TabLayoutMediator labels each
 * tab from tabTitles at the same index.
 */
package com.teldadex.zhihui.main.fragment;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.ixtero.android.util.RoleManagerUtil;
import com.ixtero.laiya.R;

import java.util.ArrayList;
import java.util.List;

public class NewDynamicFragment extends MainTabFragment {

    private ViewPager2 viewPager;
    private TabLayout tabLayout;

    /**
     * Titles are read by position, so their order and count must match pageFragments.
     */
    private String[] tabTitles = new String[]{"广场", "组织", "关注"};
    private List<Fragment> pageFragments = new ArrayList<>();

    public NewDynamicFragment() {
        setContainerId(R.layout.fragment_new_dynamic);
    }

    @Override
    protected void initContentView() {
        tabLayout = findView(R.id.tabLayout);
        viewPager = findView(R.id.viewPager);
        // square: the whole feed; organization: the current organization's dynamics; following: the feed
        pageFragments.add(new DynamicFragment());
        // The organization page is bound to the domain that is current when the view is built.
        pageFragments.add(DynamicFragment.newInstance(1, RoleManagerUtil.getInstance().getDomain()));
        pageFragments.add(new DynamicFragment());

        FragmentStateAdapter adapter = new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                // Returns the instance built for that position rather than creating a new one.
                return pageFragments.get(position);
            }

            @Override
            public int getItemCount() {
                return pageFragments.size();
            }
        };
        viewPager.setAdapter(adapter);
        // Keeps one page on each side of the visible page alive.
        viewPager.setOffscreenPageLimit(1);

        new TabLayoutMediator(tabLayout, viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                tab.setText(tabTitles[position]);
            }
        }).attach();
    }
}
