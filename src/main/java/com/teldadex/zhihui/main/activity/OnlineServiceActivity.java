/*
 * Shows an embedded customer-service fragment under a toolbar whose status label tracks the
 * current account's online-service presence. onCreate places the fragment, binds the label,
 * registers presenceObserver and builds the status popup, and onDestroy unregisters the observer.
 * Tapping the status area dims the window and opens the popup; choosing an item dismisses it,
 * which restores full opacity, and asks the SDK service for a new presence. The label itself
 * changes only when a presence event reaches the observer, never directly from a popup choice.
 */
package com.teldadex.zhihui.main.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.blankj.utilcode.util.LogUtils;
import com.teldadex.sdk.uikit.common.activity.UI;
import com.teldadex.sdk.uikit.media.ScreenHelper;
import com.teldadex.sdk.uikit.model.ActionBarConfig;
import com.teldadex.zhihui.common.ui.popup.OnlineStatusPopup;
import com.teldadex.zhihui.main.fragment.CustomerServiceFragment;
import com.ixtero.android.SDKGlobal;
import com.ixtero.android.sdk.Observer;
import com.ixtero.android.sdk.UcSTARSDKClient;
import com.ixtero.android.sdk.presence.PresenceObserver;
import com.ixtero.android.sdk.presence.constant.PresenceEnum;
import com.ixtero.android.sdk.presence.model.Presence;
import com.ixtero.android.sdk.serviceonline.ServiceOnlineService;
import com.ixtero.laiya.R;

public class OnlineServiceActivity extends UI {

    /**
     * Written only by presenceObserver; it is bound in onCreate before the observer is registered,
     * so events never find it null.
     */
    private TextView statusText;
    private OnlineStatusPopup statusPopup;

    /**
     * Picks the label background by comparing getValue() codes: Busy gives red, Online green,
     * Offline gray, and any other value yellow.
     */
    Observer<Presence> presenceObserver = new Observer<Presence>() {
        @Override
        public void onEvent(Presence presence) {
            // The SDK's own text is used as the label in every branch except the last.
            String status = presence.getPresence().toServiceOnlineString();
            LogUtils.d("status : " + status);
            if (presence.getPresence().getValue() == PresenceEnum.Presence_Busy.getValue()) {
                Log.d("在线客服状态同步监听", "未就绪");
                statusText.setBackground(getResources().getDrawable(R.drawable.shape_red_radius_8));
            } else if (presence.getPresence().getValue() == PresenceEnum.Presence_Online.getValue()) {
                Log.d("在线客服状态同步监听", "未就绪");
                statusText.setBackground(getResources().getDrawable(R.drawable.shape_green_radius_8));
            } else if (presence.getPresence().getValue() == PresenceEnum.Presence_Offline.getValue()) {
                Log.d("在线客服状态同步监听", "未就绪");
                statusText.setBackground(getResources().getDrawable(R.drawable.shape_gray_radius_8));
            } else {
                Log.d("在线客服状态同步监听", "未就绪");
                statusText.setBackground(getResources().getDrawable(R.drawable.shape_yellow_radius_8));
                // The fallback branch replaces the SDK text with a fixed label.
                status = "休息";
            }
            statusText.setText(status);
        }
    };
    
    /**
     * Type 0 dims the window to 0.7 alpha while the popup is open, and type 1 restores it to 1.0;
     * any other type reapplies the current attributes unchanged.
     */
    public void setWindowAlpha(int type) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        switch (type) {
            case 0:
                lp.alpha = 0.7f;//这句就是设置窗口里崆件的透明度的．０.０全透明．１.０不透明．
                break;
            case 1:
                lp.alpha = 1f;//这句就是设置窗口里崆件的透明度的．０.０全透明．１.０不透明．
                break;
        }
        // Assigning alpha on the params object alone does not change the window; setAttributes
        // applies it.
        getWindow().setAttributes(lp);
    }

    /**
     * Has to run before the status area can be tapped, which is why onCreate calls it before
     * installing that click listener.
     */
    public void initStatusPopup() {
        statusPopup = new OnlineStatusPopup(this);
        statusPopup.setClickListener(v -> {
            // Dismissing first fires the dismiss listener, so opacity is restored before the
            // presence request; ids outside the four cases only close the popup.
            statusPopup.dismiss();
            switch (v.getId()) {
                case R.id.ll_sign_out:
                    //签出
                    setPresence(PresenceEnum.Presence_Away);
                    break;
                case R.id.ll_not_ready:
                    //未就绪
                    setPresence(PresenceEnum.Presence_Busy);
                    break;
                case R.id.ll_be_ready:
                    //就绪
                    setPresence(PresenceEnum.Presence_Online);
                    break;
                case R.id.ll_rest:
                    setPresence(PresenceEnum.Presence_Hide);
                    break;
            }
        });
        // Restores opacity on every dismissal, whether it comes from an item click or from any
        // other cause.
        statusPopup.setOnDismissListener(() -> setWindowAlpha(1));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_service);
        statusText = findViewById(R.id.tv_service_online_status);
        ActionBarConfig actionBarConfig = new ActionBarConfig();
        // A whitespace-only title leaves the toolbar without visible text.
        actionBarConfig.title = "  ";
        setToolBar(R.id.toolbar, actionBarConfig);
        CustomerServiceFragment fragment = new CustomerServiceFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.flOnlineService, fragment);
        transaction.commit();
        // Paired with observePresence(false) in onDestroy.
        observePresence(true);
        initStatusPopup();
        findView(R.id.fl_service_online_status).setOnClickListener(view -> {
            setWindowAlpha(0);
            // The x offset puts the popup's right edge 7dp inside the anchor's right edge, and it
            // is shown 3dp below the anchor. For example, with a 300px anchor, a 200px popup and
            // 7dp = 14px, the offset is 300 − 200 − 14 = 86.
            statusPopup.showAsDropDown(view, view.getWidth() - statusPopup.getWidth() - ScreenHelper.dpToPx(OnlineServiceActivity.this, 7.0F), ScreenHelper.dpToPx(OnlineServiceActivity.this, 3.0F));
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the observer so events stop touching this activity's views.
        observePresence(false);
    }

    /**
     * Only sends the request with an empty second argument; the result is not checked here.
     */
    private void setPresence(PresenceEnum presenceEnum) {
        SDKGlobal.getService(ServiceOnlineService.class).setSelfPresence(presenceEnum, "");
    }

    /**
     * true registers presenceObserver and false removes it; both paths go through the same SDK
     * call.
     */
    private void observePresence(boolean observe) {
        Log.d("监听多端同步状态", "registerKefu");
        UcSTARSDKClient.getService(PresenceObserver.class).observeServiceOnlinePresence(presenceObserver, observe);
    }
}
