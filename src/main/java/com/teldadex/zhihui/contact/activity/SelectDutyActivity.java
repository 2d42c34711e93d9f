/*
 * Lists the organization's duties as toggle rows and returns the chosen ones as the
 * "contact_select_duty" extra with RESULT_OK. Incoming duties seed two lists. initialDuties is
 * read once when the list loads, to mark matching rows by uri. selectedDuties is changed by row
 * taps and by the review screen (request code 330), and confirm returns it. initView must run
 * before loadDutyList, which reads organizeId and fills dutyAdapter.
 */
package com.teldadex.zhihui.contact.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teldadex.sdk.uikit.common.activity.UI;
import com.teldadex.sdk.uikit.common.ui.dialog.LoadingDialogManager;
import com.teldadex.sdk.uikit.model.ActionBarConfig;
import com.teldadex.zhihui.contact.adapter.SelectDutyAdapter;
import com.teldadex.zhihui.contact.model.DutyModel;
import com.teldadex.zhihui.retrofit.BaseResponse;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.laiya.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 该页面用于选择岗位
 */

public class SelectDutyActivity extends UI implements View.OnClickListener, SelectDutyAdapter.DutyListener {
    private String organizeId;
    private RecyclerView dutyRecyclerView;
    private SelectDutyAdapter dutyAdapter;
    /**
     * Current selection; confirm returns this list, and it is what the review screen receives.
     */
    private ArrayList<DutyModel> selectedDuties;
    /**
     * Duties passed in by the caller. They are used only to pre-mark rows once the fetched list
     * arrives.
     */
    private ArrayList<DutyModel> initialDuties;
    private TextView dutyNumberText;

    public SelectDutyActivity() {
        selectedDuties = new ArrayList<>();
        initialDuties = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_duty);
        initView();
        loadDutyList();
    }

    /**
     * Fetches the duty list for organizeId; failure shows a fixed error toast.
     */
    private void loadDutyList() {
        LoadingDialogManager.show(this, "");
        Call<BaseResponse<List<DutyModel>>> call = ApiServices.getRetrofitService().queryDutyList(organizeId);
        call.enqueue(new Callback<BaseResponse<List<DutyModel>>>() {
            @Override
            public void onFailure(Call<BaseResponse<List<DutyModel>>> call, Throwable t) {
                LoadingDialogManager.dismiss();
                GlobalToastUtils.showNormalShort("获取岗位数据失败");
            }

            @Override
            public void onResponse(Call<BaseResponse<List<DutyModel>>> call, Response<BaseResponse<List<DutyModel>>> response) {
                BaseResponse bean = response.body();
                // A null body shows nothing and only dismisses the dialog; a body with a null
                // result toasts the server message.
                if (bean != null) {
                    if (bean.result != null) {
                        // Rebuilds the selection from the fetched row objects whose uri matches an
                        // initial duty. selectedDuties then holds the same instances the rows
                        // hold, so onDutyClick's remove(model) can find them even under identity
                        // equality.
                        selectedDuties.clear();
                        List<DutyModel> dutyModels = (List<DutyModel>) bean.result;
                        if (initialDuties.size() > 0) {
                            for (DutyModel model : dutyModels) {
                                for (DutyModel selected : initialDuties) {
                                    if (TextUtils.equals(model.getUri(), selected.getUri())) {
                                        model.setSelect(true);
                                        selectedDuties.add(model);
                                    }
                                }
                            }
                        }
                        dutyAdapter.setNewData(dutyModels);
                        dutyAdapter.notifyDataSetChanged();
                    } else {
                        GlobalToastUtils.showNormalShort(bean.message);
                    }
                }
                LoadingDialogManager.dismiss();
            }
        });
    }

    private void initView() {
        ActionBarConfig config = new ActionBarConfig();
        config.title = " ";
        setToolBar(R.id.toolbar, config);
        Intent intent = getIntent();
        organizeId = intent.getStringExtra("organize_id");
        dutyRecyclerView = findViewById(R.id.rvSelectDuty);
        dutyNumberText = findViewById(R.id.tvDutyNumber);
        // A null or empty extra leaves both lists empty; the label below shows the incoming count
        // before the list has loaded.
        ArrayList duties = intent.getParcelableArrayListExtra("contact_select_duty");
        if (duties != null) {
            if (duties.size() > 0) {
                initialDuties.addAll(duties);
                selectedDuties.addAll(duties);
            }
        }
        dutyNumberText.setText("已选择: " + initialDuties.size() + " 项");
        findViewById(R.id.tvDutyConfirm).setOnClickListener(this);
        dutyRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        dutyAdapter = new SelectDutyAdapter(dutyRecyclerView);
        View emptyView = LayoutInflater.from(this).inflate(R.layout.item_no_date_default, null);
        dutyAdapter.setEmptyView(emptyView);
        dutyRecyclerView.setAdapter(dutyAdapter);

        dutyAdapter.setListener(this);
        dutyNumberText.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            // 330 matches the request code in onClick. The selection is replaced, and every loaded
            // row's select flag is recomputed by uri match so the rows agree with the returned
            // list.
            if (requestCode == 330) {
                selectedDuties.clear();
                selectedDuties.addAll(data.getParcelableArrayListExtra("contact_select_duty"));
                List<DutyModel> models = dutyAdapter.getData();
                for (DutyModel duty : models) {
                    boolean selected = false;
                    for (DutyModel selectedDuty : selectedDuties) {
                        if (TextUtils.equals(duty.getUri(), selectedDuty.getUri())) {
                            selected = true;
                        }
                    }
                    duty.setSelect(selected);
                }
                dutyAdapter.notifyDataSetChanged();
                dutyNumberText.setText("已选择: " + selectedDuties.size() + " 项");
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvDutyConfirm) {
            // Actually select duty
            Intent data = new Intent();
            data.putParcelableArrayListExtra("contact_select_duty", selectedDuties);
            setResult(RESULT_OK, data);
            finish();
        } else if (v.getId() == R.id.tvDutyNumber) {
            Intent intent = new Intent(this, SelectedDutyListActivity.class);
            intent.putParcelableArrayListExtra("contact_select_duty", selectedDuties);
            startActivityForResult(intent, 330);
        }
    }

    /**
     * Flips the row's flag, redraws only that position, then adds or removes the model so
     * selectedDuties matches the flag; remove(Object) uses the model's equals.
     */
    @Override
    public void onDutyClick(DutyModel model, View view, int position) {
        model.setSelect(! model.isSelected());
        dutyAdapter.notifyItemChanged(position);
        if (model.isSelected()) {
            selectedDuties.add(model);
        } else {
            selectedDuties.remove(model);
        }
        dutyNumberText.setText("已选择: " + selectedDuties.size() + " 项");
    }
}
