/*
 * Hosts two customer-service pages in a view pager, a recent online session list and a queue list,
 * and a radio tab bar switches between them. initData builds the tab list, whose order fixes the
 * page positions, and sets the adapter. initListener maps each tab check to a page. The queue
 * fragment polls only while the queue tab is checked and this fragment is visible to the user. It
 * is also handed this fragment as a back reference.
 */
package com.teldadex.zhihui.main.fragment;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.teldadex.sdk.uikit.common.fragment.BaseUIFragment;
import com.teldadex.sdk.uikit.recent.RecentContactsCallback;
import com.teldadex.sdk.uikit.recent.RecentServiceOnlineFragment;
import com.teldadex.zhihui.databinding.FragmentMyWorkbenchBinding;
import com.teldadex.zhihui.session.SessionHelper;
import com.ixtero.android.sdk.msg.attachment.MsgAttachment;
import com.ixtero.android.sdk.msg.constant.SessionTypeEnum;
import com.ixtero.android.sdk.msg.model.RecentContact;
import com.ixtero.laiya.R;

import java.util.ArrayList;
import java.util.List;

public class CustomerServiceFragment extends BaseUIFragment<FragmentMyWorkbenchBinding> {

    /**
     * Serves fragments built ahead of time from the tab list, so a page keeps the same fragment
     * instance for its position.
     */
    class TabPagerAdapter extends FragmentStatePagerAdapter {

        private List<TabInfo> tabs;

        public TabPagerAdapter(FragmentManager fm, List<TabInfo> tabs) {
            // Behavior flag 0 is passed to FragmentStatePagerAdapter's two-argument constructor.
            super(fm, 0);
            this.tabs = tabs;
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public Fragment getItem(int position) {
            try {
                // Returns the fragment stored in the tab, not a new one. A position outside the
                // list fails in tabs.get.
                return tabs.get(position).getFragment();
            } catch (Fragment.InstantiationException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabs.get(position).getTitle();
        }

        /**
         * Empty, so the base adapter never removes a page's fragment when the pager drops that
         * page.
         */
        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {

        }
    }

    /**
     * Pairs a page title with its already created fragment.
     */
    public class TabInfo {

        private String title;
        private Fragment fragment;

        public TabInfo(String title, Fragment fragment) {
            this.title = title;
            this.fragment = fragment;
        }

        public Fragment getFragment() {
            return fragment;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * Stays null until createTabs runs. setUserVisibleHint checks for that null before it touches
     * polling.
     */
    FromCustomerSessionFragment queueFragment;

    private List<TabInfo> createTabs() {
        List<TabInfo> tabs = new ArrayList<>();
        RecentServiceOnlineFragment onlineFragment = new RecentServiceOnlineFragment();
        // A click opens a Team session with the default opener, a P2P session with the quick P2P
        // opener and a ServiceOnline session with the quick opener. Any other session type does
        // nothing.
        onlineFragment.setCallback(new RecentContactsCallback() {
            @Override
            public void onRecentContactsLoaded() {

            }

            @Override
            public void onUnreadCountChange(int unreadCount) {

            }

            @Override
            public void onItemClick(RecentContact recent) {
                if (recent.getSessionType() == SessionTypeEnum.Team) {
                    SessionHelper.openSessionDefault(getActivity(), recent.getContactId());
                } else if (recent.getSessionType() == SessionTypeEnum.P2P) {
                    SessionHelper.openP2PSessionQuick(getActivity(), recent.getContactId());
                } else if (recent.getSessionType() == SessionTypeEnum.ServiceOnline) {
                    SessionHelper.openSessionQuick(getActivity(), recent.getContactId());
                }
            }

            @Override
            public String getDigestOfAttachment(MsgAttachment attachment) {
                return null;
            }

            @Override
            public String getDigestOfTipMsg(RecentContact recent) {
                return null;
            }
        });
        // List order sets the pager positions: 0 is the session list and 1 is the queue list. The
        // tab listener relies on this.
        tabs.add(new TabInfo("会话列表", onlineFragment));
        queueFragment = new FromCustomerSessionFragment();
        // The queue fragment gets a reference back to this fragment.
        queueFragment.setCustomerServiceFragment(this);
        tabs.add(new TabInfo("排队列表", queueFragment));
        return tabs;
    }

    private void initViewPager() {
        List<TabInfo> tabs = createTabs();
        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getChildFragmentManager(), tabs);
        // The offscreen limit equals the tab count, so both pages stay created while the other one
        // is shown.
        getBinding().viewPager.setOffscreenPageLimit(tabPagerAdapter.getCount());
        getBinding().viewPager.setAdapter(tabPagerAdapter);
        getBinding().viewPager.setCurrentItem(0);
        getBinding().viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initListener() {
        getBinding().viewPager.setNoScroll(true);
        // Choosing the session tab shows page 0 and stops queue polling. Choosing the queue tab
        // shows page 1 and starts polling.
        getBinding().tabBar.tabGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == getBinding().tabBar.sessionTab.getId()) {
                getBinding().viewPager.setCurrentItem(0);
                queueFragment.stopPolling();
            } else if(checkedId == getBinding().tabBar.queueTab.getId()) {
                getBinding().viewPager.setCurrentItem(1);
                queueFragment.startPolling();
            } else {
                getBinding().viewPager.setCurrentItem(2);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_workbench;
    }

    @Override
    protected void initData() {

        createTabs();
        initViewPager();
    }

    /**
     * Sets both the page and the radio button. If the session tab was not already checked,
     * checking it fires the tab listener, which also stops queue polling.
     */
    public void selectSession() {
        getBinding().viewPager.setCurrentItem(0);
        getBinding().tabBar.sessionTab.setChecked(true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (queueFragment == null) {
            return;
        }
        // Polling resumes only when the fragment becomes visible with the queue tab checked. Any
        // other change stops it.
        if (isVisibleToUser && getBinding().tabBar.queueTab.isChecked()) {
            queueFragment.startPolling();
        } else {
            queueFragment.stopPolling();
        }
    }
}
