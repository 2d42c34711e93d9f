package com.teldadex.zhihui.main.helper;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.teldadex.sdk.uikit.UserPrefs;
import com.teldadex.zhihui.IxteroApplication;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.teldadex.zhihui.retrofit.BaseResponse;
import com.tencent.liteav.GlobalToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Version check of the settings screen. The newest version offered is asked of the server and
 * stored as the mobile update (UserPrefs.getMobileUpdate, a version name like "1.2.3"); without an
 * answer the stored one counts. It is newer when its numbers are larger than this app's version name.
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
        ApiServices.getRetrofitService().getLatestVersion("android").enqueue(new Callback<BaseResponse<String>>() {
            @Override
            public void onResponse(Call<BaseResponse<String>> call, Response<BaseResponse<String>> response) {
                BaseResponse<String> body = response.body();
                if (body != null && body.getCode() == 200) {
                    UserPrefs.setMobileUpdate(body.getResult());
                }
                showResult(tip, manual);
            }

            @Override
            public void onFailure(Call<BaseResponse<String>> call, Throwable t) {
                showResult(tip, manual);
            }
        });
    }

    private void showResult(View tip, boolean manual) {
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
