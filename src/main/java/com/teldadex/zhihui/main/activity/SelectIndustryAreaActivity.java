/*
 * Runs a stepwise picker where the user chooses an industry, then a company type, then any number
 * of roles, and saves the result. loadIndustryList fills the industry list and preselects entries
 * from the server's selected flags. The tap listeners and the two step buttons move currentStep
 * between 0, 1 and 2, and refreshStepView shows the views for that step. companyTypeList and
 * roleList are shared with their flow adapters and are refilled in place. An industry coded "sxh"
 * skips the company-type step. submitSelection posts the choice, and onSaveSuccess picks the next
 * screen.
 */
package com.teldadex.zhihui.main.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.rxbus.RxBus;
import com.google.gson.Gson;
import com.teldadex.sdk.uikit.common.activity.UI;
import com.teldadex.sdk.uikit.common.ui.dialog.LoadingDialogManager;
import com.teldadex.sdk.uikit.common.ui.recyclerview.listener.OnItemClickListener;
import com.teldadex.zhihui.common.ui.flowlayout.TagFlowLayout;
import com.teldadex.zhihui.common.webview.CommonWebActivity;
import com.teldadex.zhihui.main.adapter.IndustryFlowAdapter;
import com.teldadex.zhihui.main.adapter.SelectIndustryAreaAdapter;
import com.teldadex.zhihui.main.model.IndustryModel;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.teldadex.zhihui.retrofit.BaseCallback;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.laiya.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class SelectIndustryAreaActivity extends UI {
    private TextView preferencesTitleView;
    private TextView singleChoiceHint;
    private RecyclerView industryAreaList;
    private SelectIndustryAreaAdapter industryAdapter;
    /**
     * Backing list of industryAdapter; it is refilled in place by loadIndustryList so the adapter
     * keeps the same list instance.
     */
    private List<IndustryModel> industryList = new ArrayList<>();

    /**
     * Adapter and list for step 1; companyTypeList is refilled from selectedIndustry.getList()
     * each time step 0 is left.
     */
    private IndustryFlowAdapter companyTypeAdapter;
    private List<IndustryModel> companyTypeList = new ArrayList<>();
    private TagFlowLayout companyTypeTagLayout;

    /**
     * Adapter and list for step 2; roleList always holds the roles of the company type currently
     * in play, and its indices are what roleTagLayout's selected positions refer to.
     */
    private IndustryFlowAdapter roleAdapter;
    private List<IndustryModel> roleList = new ArrayList<>();
    private TagFlowLayout roleTagLayout;

    private TextView lastStepButton;
    private TextView nextStepButton;

    /**
     * Stays null until the industry list loads or an industry is tapped; the step buttons and back
     * key read its code, so they rely on it being set first.
     */
    private IndustryModel selectedIndustry;
    private IndustryModel selectedCompanyType;

    /**
     * Read from the "home_fragment_tag" extra; it decides when the next button shows the final
     * label and what happens after a successful save.
     */
    private boolean fromHomeFragment;
    //当前配置
    private int currentStep = 0; // 0:选择行业 1:选择单位类型 2:选择岗位

    /**
     * Installs every handler that moves between steps; it must run after initView because it uses
     * the views that initView looks up.
     */
    private void initListener() {
        industryAreaList.addOnItemTouchListener(new OnItemClickListener<SelectIndustryAreaAdapter>() {
            @Override
            public void onItemClick(SelectIndustryAreaAdapter adapter, View view, int position) {
                IndustryModel industryModel = adapter.getItem(position);
                // The industry with code "sxh" skips the company-type step and goes straight to
                // step 2. The company type is cleared so the submitted entry carries no company
                // URI. The roles of an industry tapped before go as well; another industry takes
                // its own preselected company type and that type's roles.
                roleList.clear();
                if (TextUtils.equals(industryModel.getCode(), "sxh")) {
                    currentStep = 2;
                    nextStepButton.setText("进入生态");
                    selectedCompanyType = null;
                } else {
                    currentStep = 0;
                    nextStepButton.setText("下一步");
                    selectedCompanyType = null;
                    for (IndustryModel companyType : industryModel.getList()) {
                        if (companyType.isSelected()) {
                            selectedCompanyType = companyType;
                            roleList.addAll(companyType.getRoleList());
                            break;
                        }
                    }
                }
                selectedIndustry = adapter.getItem(position);
                industryAdapter.setSelectedIndex(position);
            }
        });

        companyTypeTagLayout.setOnTagClickListener((view, position, parent) -> {
            selectedCompanyType = companyTypeList.get(position);
            roleList.clear();
            roleList.addAll(selectedCompanyType.getRoleList());

            return true;
        });

        // Steps back one page; with an "sxh" industry it always returns to step 0, because step 1
        // was never shown for it.
        lastStepButton.setOnClickListener(v -> {
            currentStep--;
            if (TextUtils.equals(selectedIndustry.getCode(), "sxh")) {
                currentStep = 0;
            }
            nextStepButton.setText("下一步");
            refreshStepView();
        });

        // Advances the wizard, or submits when the last page is reached; the steps are 0 to 1 to
        // 2, or 0 straight to 2 for "sxh".
        nextStepButton.setOnClickListener(v -> {
            // 行业列表尚未加载成功
            if (selectedIndustry == null) {
                return;
            }
            String nextStepText = "下一步";
            // Leaving step 0 after the user returned to it: "sxh" uses the industry's own list as
            // roles, while other industries load their company types and preselect the flagged
            // ones.
            if (currentStep == 0) {
                if (TextUtils.equals(selectedIndustry.getCode(), "sxh")) {
                    currentStep = 2;
                    selectedCompanyType = null;
                    companyTypeList.clear();

                    roleList.clear();
                    roleList.addAll(selectedIndustry.getList());
                    roleTagLayout.setAdapter(roleAdapter);
                    roleAdapter.notifyDataChanged();
                    // The "sxh" branch sets its own views here, since the refreshStepView call at
                    // the end of the listener is skipped for "sxh".
                    lastStepButton.setVisibility(View.GONE);
                    nextStepButton.setText("进入生态");
                } else {
                    currentStep++;
                    companyTypeList.clear();
                    companyTypeList.addAll(selectedIndustry.getList());
                    companyTypeAdapter.setSelectedList(collectSelectedIndices(companyTypeList));
                    companyTypeTagLayout.setAdapter(companyTypeAdapter);
                    companyTypeAdapter.notifyDataChanged();
                    // The final label shows early when opened from home and the first company type
                    // has no roles. For example, types [A with 0 roles, B with 2 roles] give the
                    // final label; [B, ...] gives the next-step label.
                    nextStepText = fromHomeFragment && companyTypeList.size() > 0 && companyTypeList.get(0).getRoleList().isEmpty() ? "进入生态" : "下一步";
                    nextStepButton.setText(nextStepText);
                }
            } else if (currentStep == 1) {
                // A company type must be picked; roleList was already filled by the tag click or
                // by the preselection on load.
                if (companyTypeTagLayout.getSelectedList().size() == 0) {
                    GlobalToastUtils.showNormalShort("请选择单位类型");
                    return;
                }
                //设置岗位对应关系
                roleAdapter.setSelectedList(collectSelectedIndices(roleList));
                roleTagLayout.setAdapter(roleAdapter);
                roleAdapter.notifyDataChanged();

                currentStep++;
                // When the chosen company type has no roles there is nothing to pick on step 2, so
                // the selection is saved at once.
                if (roleList.size() == 0) {
                    //无下一级配置项
                    submitSelection();
                } else {
                    nextStepText = (fromHomeFragment && currentStep == 2) ? "进入生态" : "下一步";
                    nextStepButton.setText(nextStepText);
                }
            } else if (currentStep == 2) {
                submitSelection();
            }

            // refreshStepView runs for every other industry after any branch, including right
            // after an immediate submit.
            if (!TextUtils.equals(selectedIndustry.getCode(), "sxh")) {
                refreshStepView();
            }

        });
    }

    /**
     * Looks up the views and builds the adapters over the field lists; nothing is loaded here, so
     * all lists start empty.
     */
    private void initView() {
        //来自切换企业
        fromHomeFragment = getIntent().getBooleanExtra("home_fragment_tag", false);

        preferencesTitleView = findView(R.id.preferencesTitle);
        singleChoiceHint = findView(R.id.isSingleChoice);

        industryAreaList = findView(R.id.industryArea);
        industryAdapter = new SelectIndustryAreaAdapter(industryAreaList, industryList);
        industryAreaList.setAdapter(industryAdapter);
        industryAdapter.notifyDataSetChanged();

        companyTypeAdapter = new IndustryFlowAdapter(this, companyTypeList);
        roleAdapter = new IndustryFlowAdapter(this, roleList);

        companyTypeTagLayout = findView(R.id.companyTypeTag);
        roleTagLayout = findView(R.id.roleTag);

        lastStepButton = findView(R.id.tvLastStep);
        nextStepButton = findView(R.id.tvNextStep);

    }

    /**
     * Hides the industry list and role tags, resets the hint, then shows what the current step
     * needs. When the first company type has no roles, the company tags and back button stay
     * visible on every step; on step 2 with no roles, only the title and hint from earlier stay as
     * they were.
     */
    private void refreshStepView() {
        boolean nextStep = false;
        // Example: companyTypeList [T with an empty role list] sets nextStep true; an empty
        // companyTypeList leaves it false.
        if (companyTypeList.size() > 0 && companyTypeList.get(0).getRoleList().isEmpty()) {
            nextStep = true;
        }
        companyTypeTagLayout.setVisibility(nextStep ? View.VISIBLE : View.GONE);
        lastStepButton.setVisibility(nextStep ? View.VISIBLE : View.GONE);

        industryAreaList.setVisibility(View.GONE);
        roleTagLayout.setVisibility(View.GONE);
        singleChoiceHint.setText("(单选)");

        switch (currentStep) {
            case 0:
                preferencesTitleView.setText("请选择从事的行业类型");
                industryAreaList.setVisibility(View.VISIBLE);
                break;
            case 1:
                preferencesTitleView.setText("请选择所在的单位类型");
                companyTypeTagLayout.setVisibility(View.VISIBLE);
                lastStepButton.setVisibility(View.VISIBLE);
                break;
            case 2:
                if (roleList.size() > 0) {
                    // 选择岗位
                    preferencesTitleView.setText("请选择工作岗位");
                    singleChoiceHint.setText("(多选)");
                    lastStepButton.setVisibility(View.VISIBLE);
                    roleTagLayout.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
//        设置系统状态栏处于可见状态
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
//            设置状态栏背景透明
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_select_industry_area);

        // Order matters: the views must exist before listeners are attached, and the load callback
        // writes into adapters that initView creates.
        initView();
        initListener();
        loadIndustryList();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (selectedIndustry == null || TextUtils.equals(selectedIndustry.getCode(), "sxh")) {
                return super.onKeyDown(keyCode, event);
            } else {
                nextStepButton.setText("下一步");
                if (currentStep == 0) {
                    return super.onKeyDown(keyCode, event);
                }
                // With no company type but roles present, the step is forced to 1 so that the
                // decrement below lands on 0. Example: step 2, null type, 3 roles gives 1, then 0.
                if (selectedCompanyType == null && roleList.size() > 0) {
                    currentStep = 1;
                }
                currentStep--;
                refreshStepView();
            }
            // Returns without calling the default handler, so the activity stays open and only the
            // step changes.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sends one entry holding the industry URI, the optional company URI and the URIs of the
     * checked roles, as a JSON array in a batchEdit request body.
     */
    private void submitSelection() {
        LoadingDialogManager.show(this, "正在保存...");
        List<IndustryModel> xbySubmitData = new ArrayList<>();
        IndustryModel xbyStageData = new IndustryModel();

        xbyStageData.setUri(selectedIndustry.getUri());
        if (selectedCompanyType != null) {
            xbyStageData.setCompanyUri(selectedCompanyType.getUri());
        }
        if (roleList.size() > 0) {
            List<Integer> roleIds = roleTagLayout.getSelectedList();
            for (Integer roleIdIndex:roleIds){
                // Selected positions beyond roleList are skipped. Example: selected {0, 3} with 3
                // roles sends only the URI at index 0.
                if(roleIdIndex<roleList.size()){
                    xbyStageData.getSelectedLabelIds().add(roleList.get(roleIdIndex).getUri());
                }
            }
        }
        xbySubmitData.add(xbyStageData);
        String json = new Gson().toJson(xbySubmitData);
        MediaType JSON = MediaType.parse("application/json;charset=UTF-8");
        RequestBody body = RequestBody.create(JSON, json);
        ApiServices.getRetrofitService().batchEdit(body).enqueue(new BaseCallback<String>() {

            @Override
            protected void handleData(String data) {
                onSaveSuccess(data);
            }

            @Override
            protected void handleError(String message) {
                LoadingDialogManager.dismiss();
                GlobalToastUtils.showNormalShort(message);
            }
        });
    }

    /**
     * Called from the save callback; it closes the loading dialog, then either opens MainActivity
     * (plus a guide web page for industries other than "sxh") or posts "1" on the
     * "switch_organization" bus tag when opened from home, and finishes in both cases.
     */
    private void onSaveSuccess(String data) {
        LoadingDialogManager.dismiss();
        if (!fromHomeFragment){
            MainActivity.start(SelectIndustryAreaActivity.this, null);
            if (selectedIndustry != null && !TextUtils.equals(selectedIndustry.getCode(), "sxh")) {
                CommonWebActivity.start(SelectIndustryAreaActivity.this, "https://pan.example/web_market/guide/pages/index/index.html");
            }
        } else {
            RxBus.getDefault().post("1", "switch_organization");
        }


        finish();
    }

    /**
     * Fetches the industries and sets the initial state: the industry, company type and role
     * preselection come from the server's selected flags. An empty or null result leaves every
     * list empty and selectedIndustry null.
     */
    private void loadIndustryList() {
        LoadingDialogManager.show(this, "加载中...");
        ApiServices.getRetrofitService().getIndustryList().enqueue(new BaseCallback<List<IndustryModel>>() {

            @Override
            protected void handleData(List<IndustryModel> data) {
                LoadingDialogManager.dismiss();
                if (data == null || data.size() == 0) {
                    return;
                }

                industryList.clear();
                industryList.addAll(data);
                // Index 0 is taken directly when it is the only item or is flagged. Otherwise the
                // first flagged index is used, and index 0 when none is flagged.
                if (data.size() == 1 || data.get(0).isSelected()) {
                    selectedIndustry = data.get(0);
                    industryAdapter.setSelectedIndex(0);
                } else {
                    int selectedIndex = findSelectedIndex(industryList);
                    selectedIndustry = data.get(selectedIndex);
                    industryAdapter.setSelectedIndex(selectedIndex);
                }
                industryAdapter.setNewData(industryList);
                if (!TextUtils.equals(selectedIndustry.getCode(), "sxh")) {
                    roleList.clear();
                    companyTypeList.clear();
                    companyTypeList.addAll(selectedIndustry.getList());
                    for (IndustryModel companyTypeItem : companyTypeList) {
                        if (companyTypeItem.isSelected()) {
                            selectedCompanyType = companyTypeItem;
                            break;
                        }
                    }
                    // With no flagged company type, the first one is used, so step 1 always starts
                    // with a choice whenever the list is non-empty.
                    if (selectedCompanyType == null && companyTypeList.size() > 0) {
                        selectedCompanyType = companyTypeList.get(0);
                    }
                    if (selectedCompanyType != null) {
                        roleList.addAll(selectedCompanyType.getRoleList());
                    }
                    // Marks the roles flagged by the server as preselected on the role tags.
                    Set<Integer> roleIndexSet = collectSelectedIndices(roleList);
                    roleAdapter.setSelectedList(roleIndexSet);
                } else {
                    // "sxh" starts directly on step 2 with the back button hidden.
                    selectedCompanyType = null;
                    currentStep = 2;
                    lastStepButton.setVisibility(View.GONE);
                    nextStepButton.setText("进入生态");
                }

            }

            @Override
            protected void handleError(String message) {
                LoadingDialogManager.dismiss();
                GlobalToastUtils.showNormalShort(message);
            }
        });
    }

    /**
     * Returns the first index whose item is flagged selected, or 0 when none is. Example: flags
     * [false, true, true] give 1.
     */
    private int findSelectedIndex(List<IndustryModel> dataList) {
        int selectedIndex = 0;
        for (int index = 0; index < dataList.size(); index++) {
            if (dataList.get(index).isSelected()) {
                selectedIndex = index;
                break;
            }
        }
        return selectedIndex;
    }

    /**
     * Collects the positions of all flagged items, for example flags [true, false, true] give {0,
     * 2}; a null or empty list gives an empty set.
     */
    private Set<Integer> collectSelectedIndices(List<IndustryModel> sourceData) {
        Set<Integer> selectedIndexes = new HashSet<>();
        if (sourceData != null && sourceData.size() != 0) {
            for (int i = 0; i < sourceData.size(); i++) {
                if (sourceData.get(i).isSelected()) {
                    selectedIndexes.add(i);
                }
            }
        }
        return selectedIndexes;
    }

}
