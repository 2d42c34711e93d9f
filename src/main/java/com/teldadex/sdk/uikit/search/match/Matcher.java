package com.teldadex.sdk.uikit.search.match;

/**
 * 匹配接口
 */
public interface Matcher {
}
