package com.teldadex.sdk.uikit.contact_selector.activity.extra;

/**
 * 服务器 "teamaddusercheck" 的应答：result 为 false 表示所选成员里有不能直接加入该群的人。
 */
public class CheckResult {

    public boolean result;
}
