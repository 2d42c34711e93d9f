package com.teldadex.sdk.uikit.recent;

/**
 * 客服工作台"会话列表"页：客服帐号的最近会话列表。
 */
public class RecentServiceOnlineFragment extends RecentContactsFragment {
}
