/*
 * Binds workbench application tiles in a RecyclerView and decides what a tap on a tile opens.
 * convert fills in the icon, name, unread badge, expired marker and optional client tag, then sets
 * a click handler. The 添加常用 entry opens a web page for adding apps. For other apps, #authtoken and
 * #oausername in the Android URL are replaced, and the URL is routed to a check-in page, the
 * schedule list, an external viewer or the in-app web view. With directOpen the server is asked
 * first through appCheck, and apps with status "2" go through a renew or contact-the-admin flow
 * instead; without directOpen the URL is routed at once.
 */
package com.teldadex.zhihui.main.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.teldadex.sdk.uikit.cache.AppConfigCache;
import com.teldadex.sdk.uikit.common.ui.dialog.ConfirmDialog;
import com.teldadex.sdk.uikit.common.ui.dialog.LoadingDialogManager;
import com.teldadex.sdk.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.teldadex.sdk.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.teldadex.sdk.uikit.UserPrefs;
import com.teldadex.sdk.uikit.media.ScreenHelper;
import com.teldadex.sdk.uikit.util.common.string.StringUtils;
import com.teldadex.zhihui.common.webview.CommonWebActivity;
import com.teldadex.zhihui.contact.model.OrganizeInfoModel;
import com.teldadex.zhihui.main.activity.NameCertificationActivity;
import com.teldadex.zhihui.main.model.WorkbenchAppModel;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.teldadex.zhihui.retrofit.BaseResponse;
import com.teldadex.zhihui.schedule.activity.ScheduleListActivity;
import com.teldadex.zhihui.session.SessionHelper;
import com.teldadex.zhihui.workbench.activity.DakaLocationActivity;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.android.SDKGlobal;
import com.ixtero.android.SDKSharedPreferences;
import com.ixtero.android.util.RoleManagerUtil;
import com.ixtero.laiya.R;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WorkbenchAppAdapter extends BaseQuickAdapter<WorkbenchAppModel, BaseViewHolder> {
    /**
     * Sent to appCheck together with checkScope on each verified open. They are set by the first
     * constructor or later through setCheckParams.
     */
    private boolean checkRequired = false;
    private String checkScope = "";
    /**
     * True by default, so only the layout-taking constructor can turn off the server check and the
     * expired-app flow.
     */
    private boolean directOpen = true;
    /**
     * Stays 0 unless the layout-taking constructor sets it. convert compares it with
     * item_commonly_used_app to decide whether to apply the five-column sizing.
     */
    private int layoutRes;

    /**
     * Glide options shared by every tile icon: rounded corners of 4 dp.
     */
    private RequestOptions iconOptions;

    public WorkbenchAppAdapter(RecyclerView recyclerView, List<WorkbenchAppModel> datas, boolean checkRequired, String checkScope) {
        super(recyclerView, R.layout.item_workbench_app, datas);
        iconOptions = RequestOptions.bitmapTransform(new RoundedCorners(SizeUtils.dp2px(4.0F)));
        this.checkRequired = checkRequired;
        this.checkScope = checkScope;
    }

    public WorkbenchAppAdapter(RecyclerView recyclerView, int layoutRes, List<WorkbenchAppModel> datas, boolean directOpen) {
        super(recyclerView, layoutRes, datas);
        this.layoutRes = layoutRes;
        this.directOpen = directOpen;
        iconOptions = RequestOptions.bitmapTransform(new RoundedCorners(SizeUtils.dp2px(4.0F)));
    }

    public WorkbenchAppAdapter(RecyclerView recyclerView, List<WorkbenchAppModel> datas) {
        super(recyclerView, R.layout.item_workbench_app, datas);
        iconOptions = RequestOptions.bitmapTransform(new RoundedCorners(SizeUtils.dp2px(4.0F)));
    }

    @Override
    protected void convert(BaseViewHolder helper, WorkbenchAppModel item, int position, boolean isScrolling) {
        ImageView iv = helper.getView(R.id.appIcon);
        ImageView clientTag = helper.getView(R.id.clientTag);
        TextView name = helper.getView(R.id.tvAppName);
        LinearLayout appLayout = helper.getView(R.id.appLayout);
        // The badge caps at 99+: a count of 150 shows "99+", 5 shows "5", and 0 or less hides the
        // badge. The expired layout shows only for status "2".
        helper.setText(R.id.tvAppUnread, item.getUnReadCount() > 99 ? "99+" : item.getUnReadCount() + "")
                .setVisible(R.id.tvAppUnread, item.getUnReadCount() > 0)
                .setVisible(R.id.expiredLayout, TextUtils.equals(item.getStatus(), "2"));
        if (null != clientTag) {
            // Hidden first so that a recycled holder never keeps a tag from an earlier item.
            clientTag.setVisibility(View.GONE);
        }
        if (null != clientTag && (item.isShowClient() || TextUtils.equals(item.getCode(), "xingongchengsaas"))) {
            //工程application code/公司saas  没有配置图标时  显示默认工程图标
            int clientTagId;
            if (TextUtils.isEmpty(item.getVersionCode())) {
                clientTag.setVisibility(View.VISIBLE);
                clientTag.setBackgroundResource(R.drawable.icon_gongchenggongsi_client);
            } else {
                // A versionCode outside "1" to "6" maps to 0, and the tag stays hidden.
                clientTagId = getClientTagIcon(item);
                if (clientTagId != 0) {
                    clientTag.setVisibility(View.VISIBLE);
                    clientTag.setBackgroundResource(clientTagId);
                }
            }
        }
        if (layoutRes == R.layout.item_commonly_used_app) { // 判断是首页应用列表还是常用应用列表
            // The line count is known only after layout, so this check is posted to run once the
            // name has been measured. A name that wrapped to two lines is then pinned to two
            // lines.
            name.post(() -> {
                if (name.getLineCount() == 2) { // 当应用名称超过一行则显示两行，以免出现挤压出现省略号的情况
                    name.setLines(2);
                }
            });
            // Fits five tiles per row across the screen minus 25 dp on each side. For example, a
            // 1080 px screen at density 3 gives (1080 - 150) / 5 = 186 px per tile.
            appLayout.getLayoutParams().width = (ScreenHelper.getScreenWidth(mContext) - ScreenHelper.dpToPx(mContext, 25.0f * 2)) / 5;
        }
        name.setText(item.getApplicationName());
        // The 添加常用 entry uses a local drawable; every other tile loads its icon URL through Glide.
        if ("添加常用".equals(item.getApplicationName())) {
            iv.setImageResource(R.drawable.icon_workbench_apply);
        } else {
            Glide.with(mContext)
                    .load(item.getIcon())
                    .apply(iconOptions)
                    .into(iv);
        }
        appLayout.setOnClickListener(v -> {
            if ("添加常用".equals(item.getApplicationName())) {
                // The stored access token is appended as the token query value. The cast requires
                // mContext to be an Activity.
                String startUrl = AppConfigCache.getInstance().getServerUrl() + "/addApplication?token=";
                String url = startUrl + SDKSharedPreferences.getInstance().getAccessToken();
                CommonWebActivity.startForResult((Activity) mContext, url, 7);
            } else {
                String androidUrl = item.getAndroidUrl();
                // An app without an Android URL is not opened; a toast is shown instead.
                if (com.blankj.utilcode.util.StringUtils.isEmpty(androidUrl)) {
                    GlobalToastUtils.showNormalShort("该应用暂不支持移动端");
                    return;
                }

                // Placeholders in the URL are replaced with the stored access token and the
                // current account before any routing or server check.
                String url = androidUrl
                        .replace("#authtoken", SDKSharedPreferences.getInstance().getAccessToken())
                        .replace("#oausername", SDKGlobal.currAccount());
                if (directOpen) {
                    // Expired apps never reach appCheck. They go to the renew or contact-admin
                    // flow even though directOpen is true.
                    if (TextUtils.equals("2", item.getStatus())) {
                        handleAppClick(item);
                        return;
                    }

                    verifyAndOpen(item, url);
                } else {
                    // Uses the same routing order as a 200 from appCheck: a check-in URL first,
                    // then a lingzhu: schedule link, then browsertype=2 for an external
                    // ACTION_VIEW, and the in-app web page otherwise.
                    if (url.contains("/sys/attend/")) {
                        DakaLocationActivity.launchLocationPage(mContext, "签到服务", url);
                    } else if (!TextUtils.isEmpty(url) && url.startsWith("lingzhu:") && url.contains("daylylist")) {
                        mContext.startActivity(new Intent(mContext, ScheduleListActivity.class));
                    } else if (url.contains("browsertype=2")) {
                        Intent intent = new Intent();
                        intent.setData(Uri.parse(url));
                        intent.setAction(Intent.ACTION_VIEW);
                        mContext.startActivity(intent);
                    } else {
                        CommonWebActivity.start(mContext, url);
                    }
                }
            }
        });
    }

    /**
     * Maps versionCode "1" to "6" to one client tag drawable each. Any other value, including
     * null, gives 0.
     */
    private int getClientTagIcon(WorkbenchAppModel item) {
        int clientTagId = 0;
        if (TextUtils.equals("1", item.getVersionCode())) {
            clientTagId = R.drawable.icon_gongchenggongsi_client;
        } else if (TextUtils.equals("2", item.getVersionCode())) {
            clientTagId = R.drawable.icon_shangwujingli_client;
        } else if (TextUtils.equals("3", item.getVersionCode())) {
            clientTagId = R.drawable.icon_xiangmubu_client;
        } else if (TextUtils.equals("4", item.getVersionCode())) {
            clientTagId = R.drawable.icon_shigongdui_client;
        } else if (TextUtils.equals("5", item.getVersionCode())) {
            clientTagId = R.drawable.icon_laowugongsi_client;
        } else if (TextUtils.equals("6", item.getVersionCode())) {
            clientTagId = R.drawable.icon_gongyingshang_client;
        }
        return clientTagId;
    }

    /**
     * When RoleManagerUtil has an empty domain, renewal is offered directly. Otherwise the
     * organization info decides whether the user may renew.
     */
    private void handleAppClick(WorkbenchAppModel item) {
        if (StringUtils.isEmpty(RoleManagerUtil.getInstance().getDomain())) {
            showRenewDialog(item);
        } else {
            checkPermissionThenOpen(item);
        }
    }

    /**
     * A loading dialog covers the request and is dismissed on success and on failure. Only the
     * company admin, matched by account, is offered renewal; anyone else is offered a chat with
     * that admin. A missing body or result shows the same toast as a network failure.
     */
    private void checkPermissionThenOpen(WorkbenchAppModel item) {
        LoadingDialogManager.show(mContext, "");
        ApiServices.getRetrofitService().requestOrganizeInfo(null).enqueue(new Callback<BaseResponse<OrganizeInfoModel>>() {
            @Override
            public void onFailure(Call<BaseResponse<OrganizeInfoModel>> call, Throwable t) {
                LoadingDialogManager.dismiss();
                GlobalToastUtils.showNormalShort("判断用户权限失败，请稍后再试");
            }

            @Override
            public void onResponse(Call<BaseResponse<OrganizeInfoModel>> call, Response<BaseResponse<OrganizeInfoModel>> response) {
                LoadingDialogManager.dismiss();
                if (null != response && null != response.body() && null != response.body().getResult()) {
                    OrganizeInfoModel organizeInfoModel = response.body().getResult();
                    if (UserPrefs.getAccount().equals(organizeInfoModel.getCompanyAdmin())) {
                        showRenewDialog(item);
                    } else {
                        showContactAdminDialog(organizeInfoModel.getCompanyAdmin());
                    }
                } else {
                    GlobalToastUtils.showNormalShort("判断用户权限失败，请稍后再试");
                }
            }
        });
    }

    /**
     * Confirming opens the application detail page with the item's uri as its id; cancel does
     * nothing.
     */
    private void showRenewDialog(WorkbenchAppModel item) {
        ConfirmDialog.create(mContext, "温馨提示", "该应用服务已到期，请重新订阅！", "去订阅", "暂不续订", true, new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                String startUrl = AppConfigCache.getInstance().getServerUrl() + "/applicationDetail?id=";
                String url = startUrl + item.getUri();
                CommonWebActivity.startForResult((Activity) mContext, url, 7);
            }

            @Override
            public void onCancel() {

            }
        }).show();
    }

    /**
     * Confirming opens a one-to-one session with the admin account taken from the organization
     * info.
     */
    private void showContactAdminDialog(String companyAdmin) {
        ConfirmDialog.create(mContext, "温馨提示", "该应用服务已到期，请联系管理员", "去联系", "暂不联系", true, new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                SessionHelper.openP2PSessionQuick(mContext, companyAdmin);
            }

            @Override
            public void onCancel() {

            }
        }).show();
    }

    /**
     * Asks the server whether the item may be opened, passing its uri and the current
     * checkRequired and checkScope values. Code 200 routes the URL, 202 offers real-name
     * certification, and any other code shows the server's message.
     */
    private void verifyAndOpen(WorkbenchAppModel item, String url) {
        if (null == item) {
            return;
        }
        LoadingDialogManager.show(mContext, "");
        ApiServices.getRetrofitService().appCheck(item.getUri(), checkRequired, checkScope).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                LoadingDialogManager.dismiss();
                // A response with no body counts as abnormal data, which gets a different toast
                // from the network failure in onFailure.
                if (null == response || null == response.body()) {
                    GlobalToastUtils.showHintShort(mContext.getString(R.string.abnormal_data));
                    return;
                }
                BaseResponse result = response.body();
                int code = result.getCode();
                switch (code) {
                    case 200:
                        if (url.contains("/sys/attend/")) {
                            DakaLocationActivity.launchLocationPage(mContext, "签到服务", url);
                        } else if (!TextUtils.isEmpty(url) && url.startsWith("lingzhu:") && url.contains("daylylist")) {
                            mContext.startActivity(new Intent(mContext, ScheduleListActivity.class));
                        } else if (url.contains("browsertype=2")) {
                            Intent intent = new Intent();
                            intent.setData(Uri.parse(url));
                            intent.setAction(Intent.ACTION_VIEW);
                            mContext.startActivity(intent);
                        } else {
                            CommonWebActivity.start(mContext, url);
                        }
                        break;
                    case 202:
                        ConfirmDialog.create(mContext, "账号未实名认证", "您还没有进行实名认证，认证后才能使用", "立即认证", "暂不认证", true, new ConfirmDialog.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                Intent intent = new Intent(mContext, NameCertificationActivity.class);
                                mContext.startActivity(intent);
                            }

                            @Override
                            public void onCancel() {

                            }
                        }).show();
                        break;
                    default:
                        GlobalToastUtils.showNormalShort(result.getMessage());
                        break;
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                LoadingDialogManager.dismiss();
                GlobalToastUtils.showHintShort(mContext.getString(R.string.request_failed));
            }
        });
    }

    /**
     * Affects later taps only, because verifyAndOpen reads these fields when each request is made.
     */
    public void setCheckParams(boolean checkRequired, String checkScope) {
        this.checkRequired = checkRequired;
        this.checkScope = checkScope;
    }
}
