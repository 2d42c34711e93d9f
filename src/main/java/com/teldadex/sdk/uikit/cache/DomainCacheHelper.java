/*
 * Passes lifecycle calls on to the account-scoped caches. Observer registration reaches only
 * DepartInfoCache, clearCache empties four caches, and refresh reloads the organization and the
 * client configuration.
 */
package com.teldadex.sdk.uikit.cache;

/**
 * 与当前帐号 / 组织相关的各缓存的统一入口。
 */
public class DomainCacheHelper {

    public static void registerObservers(boolean register) {
        DepartInfoCache.getInstance().registerObservers(register);
    }

    /**
     * 换帐号或退出时清空全部缓存。
     */
    public static void clearCache() {
        UcUserInfoCache.getInstance().clearCache();
        TeamDataCache.getInstance().clear();
        DepartInfoCache.getInstance().clear();
        AppConfigCache.getInstance().clear();
    }

    /**
     * 组织变化后：丢弃组织架构缓存，重新取顶级部门和客户端配置。
     */
    public static void refresh() {
        // Clearing before loading makes loadDepartAndUser read the local store and query the
        // server, instead of returning the old top node.
        DepartInfoCache.getInstance().clear();
        DepartInfoCache.getInstance().loadDepartAndUser("0");
        AppConfigCache.getInstance().buildCache();
    }
}
