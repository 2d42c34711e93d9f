package com.teldadex.sdk.uikit.search.match;

/**
 * 被搜索接口
 */
public interface Searchable {}
