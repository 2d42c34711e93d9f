package com.teldadex.zhihui.main.helper;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.teldadex.sdk.uikit.UserPrefs;
import com.teldadex.zhihui.IxteroApplication;
import com.tencent.liteav.GlobalToastUtils;

/**
 * Version check of the settings screen. The newest version offered is the one stored as the
 * mobile update (UserPrefs.getMobileUpdate, a version name like "1.2.3"); it is newer when its
 * numbers are larger than this app's version name.
 */
public class AppUpdater {

    private final Activity activity;

    public AppUpdater(Activity activity) {
        this.activity = activity;
    }

    /**
     * Shows the new-version tip (when given) if a newer version is offered; a manual check also
     * tells the result.
     */
    public void checkUpdate(View tip, boolean manual) {
        String latest = UserPrefs.getMobileUpdate();
        boolean newer = !TextUtils.isEmpty(latest) && compareVersions(latest, IxteroApplication.getVersionName()) > 0;
        if (tip != null) {
            tip.setVisibility(newer ? View.VISIBLE : View.GONE);
        }
        if (manual && !activity.isFinishing()) {
            GlobalToastUtils.showNormalShort(newer ? "发现新版本 " + latest : "已是最新版本");
        }
    }

    static int compareVersions(String a, String b) {
        String[] pa = a == null ? new String[0] : a.split("\\.");
        String[] pb = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int na = i < pa.length ? parse(pa[i]) : 0;
            int nb = i < pb.length ? parse(pb[i]) : 0;
            if (na != nb) {
                return na < nb ? -1 : 1;
            }
        }
        return 0;
    }

    private static int parse(String part) {
        try {
            return Integer.parseInt(part.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
