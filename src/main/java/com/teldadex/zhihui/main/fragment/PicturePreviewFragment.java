package com.teldadex.zhihui.main.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.huawei.hms.ml.scan.HmsScanBase;
import com.previewlibrary.enitity.IThumbViewInfo;
import com.previewlibrary.view.BasePhotoFragment;
import com.teldadex.sdk.uikit.cache.AppConfigCache;
import com.teldadex.sdk.uikit.common.ui.dialog.EasyAlertDialog;
import com.teldadex.sdk.uikit.util.common.string.StringUtils;
import com.teldadex.sdk.uikit.media.ImageSaver;
import com.teldadex.sdk.uikit.session.bean.QRCodeVO;
import com.teldadex.zhihui.common.webview.CommonWebActivity;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.ixtero.android.SDKSharedPreferences;
import com.ixtero.laiya.R;

public class PicturePreviewFragment extends BasePhotoFragment {

    private IThumbViewInfo thumbInfo;

    private EasyAlertDialog menuDialog;

    private void showMoreMenu() {
        // The dialog is created once and its items are cleared and rebuilt on each long press, so
        // the QR item reflects the current image.
        if(menuDialog == null) {
            menuDialog = new EasyAlertDialog(getContext());
        }
        menuDialog.clearItems();
        menuDialog.addItem(getString(R.string.save_to_device), () -> ImageSaver.saveImageWithPermission(getContext(), thumbInfo.getUrl()));
        // Scanning runs only for images whose URL does not contain ".gif" and whose drawable is a
        // BitmapDrawable with a bitmap; otherwise the menu offers saving alone.
        if (!thumbInfo.getUrl().toLowerCase().contains(".gif")
                && imageView.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) imageView.getDrawable()).getBitmap() != null) {
            BitmapDrawable drawable = (BitmapDrawable) imageView.getDrawable();
            Bitmap bitmap = drawable.getBitmap();
            HmsScanAnalyzerOptions options = new HmsScanAnalyzerOptions.Creator()
                    .setHmsScanTypes(HmsScanBase.QRCODE_SCAN_TYPE, HmsScanBase.DATAMATRIX_SCAN_TYPE)
                    .setPhotoMode(true)
                    .create();
            // Only the first decoded code is offered, even when several are found in the picture.
            HmsScan[] results = ScanUtil.decodeWithBitmap(getContext(), bitmap, options);
            if (results != null && results.length > 0) {
                menuDialog.addItem(getString(R.string.show_qr_code), () -> handleUrl(results[0].showResult));
            }
        }
        menuDialog.show();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        thumbInfo = getBeanViewInfo();
        imageView.setZoomable(true);
        imageView.setOnLongClickListener(v -> {
            showMoreMenu();
            // Returning false leaves the long press unconsumed by this listener.
            return false;
        });
    }

    private void handleUrl(String url) {
        if (url == null) {
            return;
        }
        if (url.contains("#authtoken") && (url.contains("lingzhu://") || isAppHost(url))) {
            String accessToken = SDKSharedPreferences.getInstance().getAccessToken();
            url = url.replace("#authtoken", accessToken);
        }
        if (url.contains("lingzhu://")) {
            String qrInfo = url.replace("lingzhu://", "");
            try {
                QRCodeVO qrCodeVO = GsonUtils.fromJson(qrInfo, QRCodeVO.class);
                if ("out_side_login".equals(qrCodeVO.getAction())) {
                    ARouter.getInstance().build("/app/OutSideLoginActivity")
                            .withString("sid", qrCodeVO.getData().getSid())
                            .navigation(getContext());
                }
            } catch (Exception e) {
                LogUtils.e(e);
            }
        } else {
            // With a redirect template configured, the scanned content is URL-encoded into
            // #redirect_url and the token goes into #authtoken, so the template's address is what
            // gets opened. Without a template the content is opened as it is.
            if (!StringUtils.isEmpty(AppConfigCache.getInstance().getQrRedirectUrl())) {
                url = AppConfigCache.getInstance().getQrRedirectUrl()
                        .replace("#redirect_url", EncodeUtils.urlEncode(url))
                        .replace("#authtoken", SDKSharedPreferences.getInstance().getAccessToken());
            }
            // browsertype=2 anywhere in the final URL sends it to the system browser instead of
            // the in-app web page.
            if (!TextUtils.isEmpty(url) && url.contains("browsertype=2")) {
                Intent intent = new Intent();
                intent.setData(Uri.parse(url));
                intent.setAction(Intent.ACTION_VIEW);
                startActivity(intent);
            } else {
                CommonWebActivity.start(getContext(), url);
            }
        }
    }

    /**
     * Compares only host names, case-insensitively, against the hosts of the eco base URL and the
     * QR redirect URL. Content with no host, and config entries that are empty, never match.
     */
    public static boolean isAppHost(String url) {
        String host = Uri.parse(url).getHost();
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        String[] appUrls = {ApiServices.getEcoUrl(), AppConfigCache.getInstance().getQrRedirectUrl()};
        for (String appUrl : appUrls) {
            if (!TextUtils.isEmpty(appUrl) && host.equalsIgnoreCase(Uri.parse(appUrl).getHost())) {
                return true;
            }
        }
        return false;
    }

}
