/*
 * Holds the callback type through which SessionTitleHelper reports accounts whose user info
 * changed.
 */
package com.teldadex.sdk.uikit.helper;

import java.util.List;

/**
 * 会话标题相关的资料变化回调。
 */
public class TeamObservers {

    public interface MembersObserver {
        /** 这些帐号的用户资料变了。 */
        void onUserInfoChanged(List<String> accounts);
    }
}
