/*
 * Shows the organizations the user has joined and lets them enter one. The list arrives as a
 * serializable intent extra and is reordered so the current domain sits first. It then fills a
 * LoginOrganiseAdapter that has an empty-state view. Tapping an item stores its domain, tells the
 * server through changeuserdomain and opens MainActivity whatever the outcome, while the skip
 * label opens MainActivity with the current domain. The check box saves a preference through
 * UserPrefs.
 */
package com.teldadex.zhihui.organization;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.BarUtils;
import com.teldadex.sdk.uikit.UserPrefs;
import com.teldadex.sdk.uikit.common.activity.UI;
import com.teldadex.sdk.uikit.common.ui.recyclerview.listener.OnItemClickListener;
import com.teldadex.sdk.uikit.common.ui.widget.MultipleStatusEnum;
import com.teldadex.sdk.uikit.common.ui.widget.MultipleStatusView;
import com.teldadex.zhihui.dialog.SwitchOrganizationDialog;
import com.teldadex.zhihui.main.activity.MainActivity;
import com.teldadex.zhihui.organization.adapter.LoginOrganiseAdapter;
import com.teldadex.zhihui.organization.model.JoinedOrganizeModel;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.teldadex.zhihui.retrofit.Data;
import com.ixtero.android.util.RoleManagerUtil;
import com.ixtero.laiya.R;

import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginOrganiseActivity  extends UI implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private RecyclerView organizeListView;
    private CheckBox showOrganizeCheck;

    private LoginOrganiseAdapter organizeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        View decorView = window.getDecorView();
        // Lays the content out behind the status bar. With light mode off, the status bar icons
        // are not switched to the dark style.
        int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        decorView.setSystemUiVisibility(option);
        BarUtils.setStatusBarLightMode(window, false);
        // From Lollipop on, the status bar is drawn transparent over the content, and older
        // versions fall back to the translucent status flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_login_organise);
        // This initView is the class's own private method, called after setContentView so the
        // views it looks up exist.
        initView();
    }

    private void initView() {
        List<JoinedOrganizeModel> dataList = (List<JoinedOrganizeModel>) getIntent().getSerializableExtra("organize_list");
        // move the current organization to the top of the list
        int currentIndex = 0;
        // If no entry matches the current domain, currentIndex stays 0 and the swap changes
        // nothing. With a match at index 2, entries 0 and 2 trade places and the rest keep their
        // order.
        for (int i = 0; i < dataList.size(); i++) {
            JoinedOrganizeModel organizeModel = dataList.get(i);
            if (TextUtils.equals(RoleManagerUtil.getInstance().getDomain(), organizeModel.getDomainUri())) {
                currentIndex = i;
                break;
            }
        }
        Collections.swap(dataList, 0, currentIndex);
        findViewById(R.id.tvJump).setOnClickListener(this);
        organizeListView = findViewById(R.id.rvOrganizeListView);
        showOrganizeCheck = findViewById(R.id.rbShowOrganize);
        showOrganizeCheck.setOnCheckedChangeListener(this);
        organizeAdapter = new LoginOrganiseAdapter(organizeListView);
        organizeListView.setAdapter(organizeAdapter);
        organizeAdapter.setNewData(dataList);
        // An empty status view is set so that an empty list shows that state instead of a blank
        // area.
        MultipleStatusView statusView = new MultipleStatusView(this);
        statusView.setStatus(MultipleStatusEnum.EMPTY);
        organizeAdapter.setEmptyView(statusView);
        organizeListView.addOnItemTouchListener(new OnItemClickListener<LoginOrganiseAdapter>() {
            @Override
            public void onItemClick(LoginOrganiseAdapter adapter, View view, int position) {
                JoinedOrganizeModel item = adapter.getItem(position);
                // The chosen domain is stored, and told to the server as SwitchOrganizationDialog
                // does, before MainActivity starts.
                RoleManagerUtil.getInstance().setDomain(item.getDomainUri());
                ApiServices.getRetrofitService().changeuserdomain(SwitchOrganizationDialog.changeDomainRequest(item.getDomainUri())).enqueue(new Callback<Data>() {
                    @Override
                    public void onFailure(Call<Data> call, Throwable t) {
                        // A network failure is routed into onResponse with a null response, so
                        // both outcomes open MainActivity and finish. The domain was already
                        // stored locally before the call.
                        onResponse(call, null);
                    }

                    @Override
                    public void onResponse(Call<Data> call, Response<Data> response) {
                        MainActivity.start(LoginOrganiseActivity.this, null);
                        finish();
                    }
                });
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The check box state is saved as soon as it changes, with no other action on this screen.
        UserPrefs.setNotifyOrganise(isChecked);
    }

    @Override
    public void onClick(View v) {
        // The skip label opens MainActivity without changing the stored domain.
        if (v.getId() == R.id.tvJump) {
            MainActivity.start(this, null);
            finish();
        }
    }
}
