/*
 * Shares a local video file to the com.tencent.mm app through an ACTION_SEND chooser. It first
 * checks that the path is non-empty and that the installed app reports a high enough API level.
 * The IWXAPI handle is created on the first check and kept in the static wxApi field for later
 * calls.
 */
package com.teldadex.sdk.uikit.media;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.teldadex.sdk.uikit.util.common.string.StringUtils;
import com.tencent.liteav.GlobalToastUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;

public class WxShareHelper {
    public static IWXAPI wxApi;
    public static void shareVideo(Context context, String uri) {
        if(StringUtils.isEmpty(uri)){
            GlobalToastUtils.showNormalShort("文件获取失败");
            return;
        }
        if(!isWxSupported(context)){
            GlobalToastUtils.showNormalShort("微信版本过低，暂无法分享");
            return;
        }
        File file = new File(uri);
        Intent intent = new Intent();
        intent.setPackage("com.tencent.mm");
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("video/*");
        Uri contentUri = null;
        try {
            if (context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.N || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                contentUri = Uri.fromFile(file);
            }else {
                contentUri = FileProvider.getUriForFile(context.getApplicationContext(), context.getApplicationContext().getPackageName()+".provider", file);
            }
            intent.putExtra(Intent.EXTRA_STREAM, contentUri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // NEW_TASK lets the chooser start from a non-Activity context, such as an application
        // context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, contentUri);
        Intent chooser = Intent.createChooser(intent, "分享文件");
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    public static boolean isWxSupported(Context context) {
        if(wxApi==null){
            wxApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), "YOUR_WECHAT_APP_ID",true);
            wxApi.registerApp("YOUR_WECHAT_APP_ID");
        }
        // The app's reported API level is compared with a fixed minimum; the handle is created and
        // registered once, then reused.
        int wxSdkVersion = wxApi.getWXAppSupportAPI();
        // minimum WeChat API level required for sharing
        return wxSdkVersion >= 654314752;
    }
}
