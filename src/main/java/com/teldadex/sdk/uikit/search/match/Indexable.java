package com.teldadex.sdk.uikit.search.match;

/**
 * 可索引接口
 */
public interface Indexable {}
