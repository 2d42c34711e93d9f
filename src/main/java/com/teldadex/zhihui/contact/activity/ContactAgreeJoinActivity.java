/*
 * Approves a pending request to join an organization: the caller launches it through start with
 * the request, organization id and list position, the user picks departments and duties on
 * separate selection screens, and the approval is sent over Retrofit. Picks come back through
 * onActivityResult (code 320 for duties, 321 for departments) into two lists, which are also
 * handed back to the selectors as the current selection and read by submitAgreeJoin. After a
 * success code the screen returns RESULT_OK with the original list position so the caller can
 * update that row.
 */
package com.teldadex.zhihui.contact.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.teldadex.sdk.uikit.common.activity.UI;
import com.teldadex.sdk.uikit.common.ui.dialog.LoadingDialogManager;
import com.teldadex.sdk.uikit.media.DateUtils;
import com.teldadex.sdk.uikit.model.ActionBarConfig;
import com.teldadex.zhihui.contact.model.AgreeJoinRequest;
import com.teldadex.zhihui.contact.model.DepartModel;
import com.teldadex.zhihui.contact.model.DutyModel;
import com.teldadex.zhihui.contact.model.JoinRequestModel;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.teldadex.zhihui.retrofit.BaseResponse;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.laiya.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ContactAgreeJoinActivity extends UI implements View.OnClickListener {

    /**
     * Read in initData; submitAgreeJoin calls getUri on it without a null check, so the launching
     * intent must carry the request.
     */
    private JoinRequestModel joinRequest;

    private TextView tvRequestName;
    private TextView tvRequestDuty;
    private TextView tvRequestDepart;

    /**
     * Replaced as a whole on each duty result and passed back to SelectDutyActivity as the
     * preselection; each entry's getUri value is submitted as a duty id.
     */
    private ArrayList<DutyModel> selectedDuties = new ArrayList<>();
    /**
     * Replaced on each department result and passed to SelectDepartActivity as the preselection;
     * each entry's getId value is submitted as a group id.
     */
    private ArrayList<DepartModel> selectedDeparts = new ArrayList<>();

    /**
     * Stays -1 when the extra is absent and is echoed back unchanged on success.
     */
    private int clickPosition;
    private String organizeId;

    /**
     * The extra keys written here are the ones initView and initData read; the caller gets the
     * outcome in onActivityResult under requestCode.
     */
    public static void start(Activity activity, JoinRequestModel requestModel, String organizeId, int clickPosition, int requestCode) {
        Intent intent = new Intent(activity, ContactAgreeJoinActivity.class);
        intent.putExtra("join_agree_item_data", requestModel);
        intent.putExtra("click_position", clickPosition);
        intent.putExtra("organize_id", organizeId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_agree_join);
        // initView runs first because initData writes into tvRequestName, which initView looks up.
        initView();
        initData();
    }

    private void initView() {
        ActionBarConfig actionBarConfig = new ActionBarConfig();
        actionBarConfig.title = " ";
        setToolBar(R.id.toolbar, actionBarConfig);
        organizeId = getIntent().getStringExtra("organize_id");
        tvRequestName = (TextView) findViewById(R.id.tvRequestName);
        TextView tvRequestRole = (TextView) findViewById(R.id.tvRequestRole);
        tvRequestDepart = (TextView) findViewById(R.id.tvRequestDepart);
        tvRequestDuty = (TextView) findViewById(R.id.tvRequestDuty);
        findViewById(R.id.rlRequestDepart).setOnClickListener(this);
        findViewById(R.id.rlRequestDuty).setOnClickListener(this);
        findViewById(R.id.rlRequestRole).setOnClickListener(this);
        findViewById(R.id.tvAgreeAction).setOnClickListener(this);
    }

    private void initData() {
        joinRequest = (JoinRequestModel) getIntent().getSerializableExtra("join_agree_item_data");
        if (joinRequest != null) {
            tvRequestName.setText(joinRequest.getApplyName());
        }
        clickPosition = getIntent().getIntExtra("click_position", -1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or data-less results leave both selections and labels as they were.
        if (data != null&& resultCode == RESULT_OK) {
            if (requestCode == 320) {
                // The returned list fully replaces the earlier duty selection rather than adding
                // to it.
                ArrayList<DutyModel> duties = data.getParcelableArrayListExtra("contact_select_duty");
                selectedDuties.clear();
                selectedDuties.addAll(duties);
                int size = duties.size();
                String dutyName = "";
                for (int i = 0; i < duties.size(); i++) {
                    // Each name except the last gets a trailing slash: for "A" and "B", i=0 yields
                    // "A/" and i=1 yields "A/B"; one item gives just its name and an empty list
                    // gives "".
                    dutyName = (i != size - 1) ? dutyName + duties.get(i).getName() + "/" : dutyName + duties.get(i).getName();
                }
                tvRequestDuty.setText(dutyName);
            } else if(requestCode == 321) {
                // Same replace-and-join steps as the duty branch, applied to departments.
                selectedDeparts.clear();
                ArrayList<DepartModel> departs = data.getParcelableArrayListExtra("contact_select_depart");
                selectedDeparts.clear();
                selectedDeparts.addAll(departs);
                int size = departs.size();
                String departName = "";
                for (int i = 0; i < departs.size(); i++) {
                    departName = (i != size - 1) ? departName + departs.get(i).getName() + "/" : departName + departs.get(i).getName();
                }
                tvRequestDepart.setText(departName);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlRequestDepart: {
                // Current picks and the organization id go to the selector so it opens with them
                // checked; code 321 routes its result to the department branch.
                Intent intent = new Intent(this, SelectDepartActivity.class);
                intent.putParcelableArrayListExtra("contact_select_depart", selectedDeparts);
                intent.putExtra("organize_id", organizeId);
                startActivityForResult(intent, 321);
            }
            break;
            case R.id.rlRequestDuty: {
                // Code 320 routes the selector's result to the duty branch.
                Intent intent = new Intent(this, SelectDutyActivity.class);
                intent.putParcelableArrayListExtra("contact_select_duty", selectedDuties);
                intent.putExtra("organize_id", organizeId);
                startActivityForResult(intent, 320);
            }
            break;
            // Tapping the role row does nothing.
            case R.id.rlRequestRole:
                break;
            case R.id.tvAgreeAction:
                submitAgreeJoin();
                break;
        }
    }

    private void submitAgreeJoin() {
        AgreeJoinRequest requestModel = new AgreeJoinRequest();
        // Status 1 marks approval; the audit time is the device's current local time in yyyy-MM-dd
        // HH:mm:ss form.
        requestModel.setStatue(1);
        requestModel.setUri(joinRequest.getUri());
        String currentTime = DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
        requestModel.setAuditTime(currentTime);
        // Empty selections are sent as empty lists, not omitted.
        List<String> departIds = new ArrayList<>();
        for (DepartModel model : selectedDeparts) {
            departIds.add(model.getId());
        }
        requestModel.setApplyGroup(departIds);
        List<String> dutyIds = new ArrayList<>();
        for (DutyModel model : selectedDuties) {
            dutyIds.add(model.getUri());
        }
        requestModel.setApplyDuty(dutyIds);
        // Shown before the call is queued and dismissed in both callbacks, so it closes on success
        // and on failure.
        LoadingDialogManager.show(this, "");
        Call<BaseResponse<Object>> call = ApiServices.getRetrofitService().agreeJoinOrganize(requestModel);
        // enqueue runs the request in the background, and Retrofit on Android delivers these
        // callbacks on the main thread, where the toasts and finish are called.
        call.enqueue(new Callback<BaseResponse<Object>>() {
            @Override
            public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                LoadingDialogManager.dismiss();
                GlobalToastUtils.showErrorShort("加入失败,请稍后重试");
            }

            @Override
            public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                LoadingDialogManager.dismiss();
                BaseResponse<Object> responseModel = response.body();
                // Only a parsed body with code 200 counts as success; a null body (e.g. an HTTP
                // error status) shows the same failure toast as a network error.
                if (responseModel != null && responseModel.getCode() == 200) {
                    Intent intent = new Intent();
                    intent.putExtra("click_position", clickPosition);
                    // The result is set before finish so the caller receives RESULT_OK with the
                    // position.
                    setResult(RESULT_OK, intent);
                    GlobalToastUtils.showNormalShort("加入成功");
                    finish();
                } else {
                    GlobalToastUtils.showErrorShort("加入失败,请稍后重试");
                }
            }
        });
    }
}
