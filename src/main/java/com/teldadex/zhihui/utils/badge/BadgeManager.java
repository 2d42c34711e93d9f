/*
 * Sets the launcher icon badge count through one vendor-specific strategy, chosen once from the
 * device manufacturer string when the class loads. Each BadgeManager instance holds only a
 * Context. updateBadgeCount passes that Context and the count to the shared static strategy. For
 * Huawei, vivo and OPPO the strategy delegates to a helper class, and for unlisted makers it does
 * nothing. Because the choice is static, every instance on a device uses the same strategy.
 */
package com.teldadex.zhihui.utils.badge;

import android.content.Context;
import android.os.Build;

/**
 * 全局角标工具类
 *
 */
public class BadgeManager {
    /**
     * Implemented by each nested vendor class below; the static initializer picks exactly one of
     * them.
     */
    interface BadgeStrategy {
        void setBadgeCount(Context context, int count);
    }

    private static BadgeStrategy strategy;
    static {
        // 判断机型采取不同的方案
        String manufacturer = Build.MANUFACTURER;
        // Matching ignores case, so "HUAWEI" and "huawei" both select the Huawei strategy; any
        // maker not listed falls through to NoopBadge.
        if (manufacturer.equalsIgnoreCase("Huawei")) {
            strategy = new HuaweiBadge();
        } else if (manufacturer.equalsIgnoreCase("Xiaomi")) {
            strategy = new XiaomiBadge();
        } else if (manufacturer.equalsIgnoreCase("vivo")) {
            strategy = new VivoBadge();
        } else if (manufacturer.equalsIgnoreCase("OPPO")) {
            strategy = new OppoBadge();
        } else {
            strategy = new NoopBadge();
        }
    }

    private Context context;

    private BadgeManager(Context context) {
        this.context = context;
    }

    /**
     * Returns a new instance on every call; nothing is cached.
     */
    public static BadgeManager create(Context context) {
        return new BadgeManager(context);
    }

    public void updateBadgeCount(int count) {
        strategy.setBadgeCount(context, count);
    }

    /**
     * 空实现，用于不支持角标功能的厂商
     */
    static class NoopBadge implements BadgeStrategy {
        @Override
        public void setBadgeCount(Context context, int count) {
            // nothing to do
        }
    }

    static class XiaomiBadge implements BadgeStrategy {
        @Override
        public void setBadgeCount(Context context, int count) {
        }
    }

    static class HuaweiBadge implements BadgeStrategy {
        @Override
        public void setBadgeCount(Context context, int count) {
            HuaweiBadgeHelper.setBadgeCount(context, count);
        }
    }

    static class VivoBadge implements BadgeStrategy {

        @Override
        public void setBadgeCount(Context context, int count) {
            VivoBadgeHelper.setBadgeCount(context, count);
        }
    }

    static class OppoBadge implements BadgeStrategy {
        @Override
        public void setBadgeCount(Context context, int count) {
            OppoBadgeHelper.setBadgeCount(context, count);
        }
    }
}
