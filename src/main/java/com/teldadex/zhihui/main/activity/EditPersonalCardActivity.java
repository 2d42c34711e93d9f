/*
 * Lets the user edit a business card passed in through the intent and save it to the server.
 * onCreate fills the form from the card, then starts asynchronous loads: the province, city and
 * area tree for the work-place picker, and the organizations the user has joined for the
 * organization picker. Picking an organization starts a third load that overwrites the work place
 * and detail address with that organization's own address. The pickers' callbacks share the name
 * lists, joinedOrganizes and organizeDomain with the form fields. Tapping save checks the email,
 * copies the form into the card and posts it; on code 200 the activity returns RESULT_OK and
 * closes.
 */
package com.teldadex.zhihui.main.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.view.OptionsPickerView;

import com.teldadex.sdk.uikit.common.activity.UI;
import com.teldadex.sdk.uikit.common.ui.dialog.LoadingDialogManager;
import com.teldadex.sdk.uikit.model.ActionBarConfig;
import com.teldadex.sdk.uikit.util.string.EmailUtils;
import com.teldadex.sdk.uikit.util.common.string.StringUtils;
import com.teldadex.zhihui.contact.model.BusinessCardModel;
import com.teldadex.zhihui.contact.model.OrganizeInfoModel;
import com.teldadex.zhihui.contact.model.ProvinceInfoModel;
import com.teldadex.zhihui.organization.model.JoinedOrganizeModel;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.teldadex.zhihui.retrofit.BaseResponse;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.laiya.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditPersonalCardActivity extends UI implements View.OnClickListener {
    private TextView organizeNameView;
    private EditText jobNameInput;
    private EditText emailInput;
    private TextView workPlaceView;
    private EditText detailAddressInput;
    // ----- data -------------
    private BusinessCardModel businessCard;
    /**
     * Null until loadJoinedOrganizes succeeds, and while null every pick in the organization
     * picker is ignored. Entry i backs picker row i + 1, because row 0 is the placeholder.
     */
    private List<JoinedOrganizeModel> joinedOrganizes;
    /**
     * After a real organization is picked this holds that organization's domain URI, not its
     * display name; picking the placeholder row stores the placeholder text itself.
     */
    private String organizeDomain;
    // region -------------- 市区选择 --------------
    private OptionsPickerView cityPicker;
    /**
     * One-level picker whose row 0 is the no-organization placeholder and whose later rows follow
     * joinedOrganizes in order.
     */
    private OptionsPickerView organizePicker;
    /**
     * Province models in server order, index-aligned with provinceNames; unlike the name lists
     * they still hold cities and areas named 全部.
     */
    private List<ProvinceInfoModel> provinces = new ArrayList<>();
    /**
     * Filled alongside provinces, one name per province, so a first-level picker index is also an
     * index into provinces.
     */
    private ArrayList<String> provinceNames = new ArrayList<>();
    /**
     * Only provinces with at least one city add an entry here; each entry lists that province's
     * city names minus any named 全部.
     */
    private ArrayList<ArrayList<String>> cityNames = new ArrayList<>();
    /**
     * Nested like cityNames: for each listed city one list of area names minus 全部, empty when the
     * city has no areas.
     */
    private ArrayList<ArrayList<ArrayList<String>>> areaNames = new ArrayList<>();

    /**
     * Reads the card from the intent extra or starts from an empty card, wires the three tap
     * targets to onClick and copies the card's fields into the form.
     */
    private void initView() {
        // organizeDomain starts from the card's domain name and changes when an organization is picked.
        // Whatever it holds at save time is written back as the card's domain name.
        this.businessCard = (BusinessCardModel) this.getIntent().getSerializableExtra("businessCardModel");
        // Without this, a launch lacking the extra would throw a NullPointerException on the first
        // getter below.
        if (businessCard == null) {
            businessCard = new BusinessCardModel();
        }
        organizeDomain = businessCard.getDomainName();
        ActionBarConfig actionBarConfig = new ActionBarConfig();
        actionBarConfig.title = " ";
        this.setToolBar(R.id.toolbar, actionBarConfig);
        this.findViewById(R.id.tvSaveCard).setOnClickListener(this);
        this.findViewById(R.id.llCardOrganizeName).setOnClickListener(this);
        this.findViewById(R.id.llCardWorkPlace).setOnClickListener(this);
        organizeNameView = this.findViewById(R.id.tvCardOrganizeName);
        jobNameInput = this.findViewById(R.id.etCardJobName);
        emailInput = this.findViewById(R.id.etCardEmail);
        workPlaceView = this.findViewById(R.id.tvCardWorkPlace);
        detailAddressInput = this.findViewById(R.id.etCardDetailAddress);
        organizeNameView.setText(businessCard.getGroupName());
        jobNameInput.setText(businessCard.getOutDuty());
        emailInput.setText(businessCard.getEmail());
        // 特殊处理-无邮箱
        if("暂无邮箱".equals(businessCard.getEmail())){
            emailInput.setText("");
        }
        workPlaceView.setText(businessCard.getWorkArea());
        detailAddressInput.setText(businessCard.getAddress());
    }

    /**
     * 加载已加入组织列表
     */
    private void loadJoinedOrganizes() {
        // Any failure only shows a toast, leaving the picker without rows and joinedOrganizes at
        // its old value, so organization picks stay ignored.
        ApiServices.getRetrofitService()
                .getUserDomains()
                .enqueue(new Callback<BaseResponse<List<JoinedOrganizeModel>>>() {
                    @Override
                    public void onFailure(Call<BaseResponse<List<JoinedOrganizeModel>>> call, Throwable t) {
                        GlobalToastUtils.showNormalShort(getResources().getString(R.string.request_failed));
                    }

                    @Override
                    public void onResponse(Call<BaseResponse<List<JoinedOrganizeModel>>> call, Response<BaseResponse<List<JoinedOrganizeModel>>> response) {
                        BaseResponse<List<JoinedOrganizeModel>> baseResponse = response.body();
                        // A missing body or result ends here with a toast before joinedOrganizes
                        // is touched.
                        if (baseResponse == null || baseResponse.getResult() == null || baseResponse.result == null) {
                            GlobalToastUtils.showNormalShort(getResources().getString(R.string.abnormal_data));
                            return;
                        }
                        joinedOrganizes = baseResponse.result;
                        List<String> organizeList = new ArrayList<>();
                        // "暂无组织" 是作为占位数据
                        organizeList.add("暂无组织");
                        // Names follow server order after the placeholder, so row r maps to
                        // joinedOrganizes.get(r - 1).
                        for (JoinedOrganizeModel joinedOrganize : joinedOrganizes) {
                            organizeList.add(joinedOrganize.getDomainName());
                        }
                        organizePicker.setPicker(organizeList);
                        // 设置默认数据
                        if (organizeList.size() > 0) {
                            // The placeholder makes the list non-empty, so this always runs; the
                            // start row is the middle by integer division, e.g. three
                            // organizations give four rows and select row 2, the second
                            // organization.
                            organizePicker.setSelectOptions(organizeList.size() / 2);
                        }
                    }
                });
    }

    /**
     * Reads and trims the form, stops with a toast and no request when a non-empty email is
     * malformed, then writes the values into businessCard and posts it. The card is changed before
     * the request, so a failed save leaves the new values in the in-memory card.
     */
    private void validateAndCollectCard() {
        String jobName = jobNameInput.getText().toString().trim();
        String email = emailInput.getText().toString().trim();
        String address = detailAddressInput.getText().toString().trim();
        String workAddress = workPlaceView.getText().toString().trim();
        // An empty email is allowed; only a typed-in address has to pass EmailUtils.isEmail.
        if (!StringUtils.isEmpty(email) && !EmailUtils.isEmail(email)) {
            GlobalToastUtils.showNormalShort("邮箱格式不对");
            return;
        }
        // Saves whatever organizeDomain holds now: the card's original domain name, a picked
        // organization's URI, or the placeholder text.
        businessCard.setDomainName(organizeDomain);
        businessCard.setOutDuty(jobName);
        // An empty email is stored as the 暂无邮箱 placeholder, which initView turns back into an
        // empty field next time.
        businessCard.setEmail(StringUtils.isEmpty(email) ? "暂无邮箱" : email);
        businessCard.setWorkArea(workAddress);
        businessCard.setAddress(address);
        submitCardInfo();
    }

    // 上传保存名片
    private void submitCardInfo() {
        // Each callback dismisses this loading dialog before doing anything else, so it closes on
        // success, server error and network failure alike.
        LoadingDialogManager.show(EditPersonalCardActivity.this, "");
        ApiServices.getRetrofitService()
                .updateBusinessCardInfo(businessCard)
                .enqueue(new Callback<BaseResponse<String>>() {
                    @Override
                    public void onFailure(Call<BaseResponse<String>> call, Throwable t) {
                        LoadingDialogManager.dismiss();
                        GlobalToastUtils.showNormalShort(R.string.request_failed);
                    }

                    @Override
                    public void onResponse(Call<BaseResponse<String>> call, Response<BaseResponse<String>> response) {
                        LoadingDialogManager.dismiss();
                        // Retrofit gives a null body for a non-2xx HTTP status, so such replies
                        // are reported as abnormal data.
                        if (response == null || response.body() == null) {
                            GlobalToastUtils.showNormalShort(R.string.abnormal_data);
                            return;
                        }
                        BaseResponse<String> baseResponse = response.body();
                        // Only code 200 in the body counts as saved; the caller then gets
                        // RESULT_OK. Any other code shows the server's message and keeps the form
                        // open for another try.
                        if (baseResponse.getCode() == 200) {
                            GlobalToastUtils.showNormalShort("保存成功");
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            GlobalToastUtils.showNormalShort(baseResponse.getMessage());
                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llCardOrganizeName:
                // Both picker rows hide the soft keyboard before opening a picker.
                showKeyboard(false);
                if (organizePicker != null) {
                    organizePicker.show();
                }
                break;
            case R.id.tvSaveCard:
                validateAndCollectCard();
                break;
            case R.id.llCardWorkPlace:
                showKeyboard(false);
                // An empty province list means the first load failed, returned nothing, or was
                // cleared after a setPicker error, so this tap retries the load instead of opening
                // the picker; the user taps again once it finishes.
                if (provinces.size() == 0) {
                    loadAreaData();
                } else {
                    cityPicker.show();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.actiivty_edit_personal_card);
        initView();
        // Called before cityPicker exists. It still works because Retrofit runs this callback on
        // the main thread, which cannot happen until onCreate has returned and initCityPicker has
        // built the picker.
        loadAreaData();
        initCityPicker();
        initOrganizePicker();
        // Called after initOrganizePicker, whose picker its callback fills with rows.
        loadJoinedOrganizes();
    }

    /**
     * 加载组织信息-工作地点相关
     */
    private void loadOrganizeInfo(String organizeDomain) {
        // A network failure clears the work place and detail address; any response, even one
        // without a body, goes to showOrganizeInfo, which clears them too when no result came
        // back.
        LoadingDialogManager.show(EditPersonalCardActivity.this, "");
        ApiServices.getRetrofitService()
                .requestOrganizeInfo(organizeDomain)
                .enqueue(new Callback<BaseResponse<OrganizeInfoModel>>() {
                    @Override
                    public void onFailure(Call<BaseResponse<OrganizeInfoModel>> call, Throwable t) {
                        LoadingDialogManager.dismiss();
                        workPlaceView.setText("");
                        detailAddressInput.setText("");
                    }

                    @Override
                    public void onResponse(Call<BaseResponse<OrganizeInfoModel>> call, Response<BaseResponse<OrganizeInfoModel>> response) {
                        LoadingDialogManager.dismiss();
                        BaseResponse<OrganizeInfoModel> baseResponse = response.body();
                        showOrganizeInfo(baseResponse);
                    }
                });
    }

    /**
     * Builds the bottom-anchored province, city and area picker; its rows arrive later from
     * loadAreaData, and a confirmed pick writes the work-place text.
     */
    private void initCityPicker() {
        com.bigkoo.pickerview.builder.OptionsPickerBuilder cityPickerBuilder = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(this, new com.bigkoo.pickerview.listener.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // The picker indexes point into the name lists, which leave out 全部 entries, so the
                // text comes straight from them; e.g. picks 0, 1, 2 give province 0, its city 1
                // and that city's area 2, separated by single spaces.
                String provinceName = provinceNames.get(options1);
                String cityName = cityNames.get(options1).get(options2);
                String areaName = areaNames.get(options1).get(options2).get(options3);
                String cardCityInfo = provinceName + " " + cityName + " " + areaName;
                workPlaceView.setText(cardCityInfo);
                ProvinceInfoModel provinceInfoModel = provinces.get(options1);
                List<ProvinceInfoModel.CityInfoModel> cityModels = provinceInfoModel.getSubList();
                // To reach the models, which still contain 全部 entries, the picker index is shifted
                // past each one at or before it. The bound grows with cityIndex, so every skipped
                // entry widens the scan; e.g. models [全部, A, B] with options2 = 1: i = 0 hits 全部
                // and makes cityIndex 2, i = 1 and 2 see A and B, and index 2 selects B.
                int cityIndex = options2;
                for (int i = 0; i <= cityIndex && i < cityModels.size(); i++) {
                    if (TextUtils.equals("全部", cityModels.get(i).getName())) {
                        cityIndex++;
                    }
                }
                ProvinceInfoModel.CityInfoModel cityInfoModel = cityModels.get(cityIndex);
                List<ProvinceInfoModel.AreaInfoModel> areaInfoModelList = cityInfoModel.getSubList();
                // Same shift for areas inside the chosen city model.
                int areaIndex = options3;
                for (int i = 0; i <= areaIndex && i < areaInfoModelList.size(); i++) {
                    if (TextUtils.equals("全部", areaInfoModelList.get(i).getName())) {
                        areaIndex++;
                    }
                }
                ProvinceInfoModel.AreaInfoModel areaInfoModel = areaInfoModelList.get(areaIndex);
            }
        });
        // Look and behaviour shared with the organization picker: Chinese confirm, cancel and
        // title texts, colours from resources, non-cyclic wheels and five visible rows.
        cityPickerBuilder.setSubmitText("确定");
        cityPickerBuilder.setCancelText("取消");
        cityPickerBuilder.setTitleText("城市选择");
        cityPickerBuilder.setSubCalSize(15);
        cityPickerBuilder.setTitleSize(16);
        cityPickerBuilder.setTitleColor(getResources().getColor(R.color.color_black_333333));
        cityPickerBuilder.setSubmitColor(getResources().getColor(R.color.main_color_4876F9));
        cityPickerBuilder.setCancelColor(getResources().getColor(R.color.color_grey_999999));
        cityPickerBuilder.setTitleBgColor(getResources().getColor(R.color.bg_main_color));
        cityPickerBuilder.setBgColor(getResources().getColor(R.color.white));
        cityPickerBuilder.setContentTextSize(16);
        cityPickerBuilder.setLineSpacingMultiplier(2.2f);
        cityPickerBuilder.isCenterLabel(false);
        cityPickerBuilder.setCyclic(false, false, false);
        cityPickerBuilder.setOutSideCancelable(false);
        cityPickerBuilder.isDialog(false);
        cityPickerBuilder.setItemVisibleCount(5);
        cityPickerBuilder.setOutSideCancelable(true);
        cityPickerBuilder.isRestoreItem(false);
        cityPicker = cityPickerBuilder.build();
        // Only when the library created a dialog: its content is stretched full width at the
        // bottom, slides in with picker_view_slide_anim, and the screen behind is dimmed by 0.3.
        Dialog mDialog = cityPicker.getDialog();
        if (mDialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            cityPicker.getDialogContainerLayout().setLayoutParams(params);
            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                dialogWindow.setDimAmount(0.3f);
            }
        }
    }

    /**
     * Builds the organization picker with the same look as the city picker; a pick updates the
     * organization name, organizeDomain, job title and, through loadOrganizeInfo, the address
     * fields.
     */
    private void initOrganizePicker() {
        com.bigkoo.pickerview.builder.OptionsPickerBuilder organizePickerBuilder = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(this, new com.bigkoo.pickerview.listener.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Picks are ignored until the organization list has loaded, because the
                // row-to-model mapping below needs joinedOrganizes.
                if (joinedOrganizes != null) {
                    // Row 0 is the placeholder: the domain becomes the placeholder text and job,
                    // work place and address are emptied, so a save sends those empty values with
                    // it.
                    if (options1 == 0) {
                        organizeNameView.setText("暂无组织");
                        organizeDomain = "暂无组织";
                        // 特殊处理-清空工作地址信息
                        workPlaceView.setText("");
                        detailAddressInput.setText("");
                        jobNameInput.setText("");
                    } else {
                        // options1 - 1 undoes the placeholder offset; e.g. row 2 selects
                        // joinedOrganizes.get(1).
                        JoinedOrganizeModel organizeModel = joinedOrganizes.get(options1 - 1);
                        organizeNameView.setText(organizeModel.getDomainName());
                        // The URI, not the shown name, is kept for saving and is also the key used
                        // to fetch the organization's address.
                        organizeDomain = organizeModel.getDomainUri();
                        if (organizeModel.getDutys() != null && organizeModel.getDutys().size() > 0) {
                            // Several duties are merged into one job string by StringUtils.join;
                            // an organization with no duties clears the field.
                            jobNameInput.setText(StringUtils.join(organizeModel.getDutys()));
                        } else {
                            jobNameInput.setText("");
                        }
                        // The work place and detail address are then replaced asynchronously, or
                        // cleared if the request fails.
                        loadOrganizeInfo(organizeModel.getDomainUri());
                    }
                }
            }
        });
        organizePickerBuilder.setSubmitText("确定");
        organizePickerBuilder.setCancelText("取消");
        organizePickerBuilder.setTitleText("组织选择");
        organizePickerBuilder.setSubCalSize(15);
        organizePickerBuilder.setTitleSize(16);
        organizePickerBuilder.setTitleColor(getResources().getColor(R.color.color_black_333333));
        organizePickerBuilder.setSubmitColor(getResources().getColor(R.color.main_color_4876F9));
        organizePickerBuilder.setCancelColor(getResources().getColor(R.color.color_grey_999999));
        organizePickerBuilder.setTitleBgColor(getResources().getColor(R.color.bg_main_color));
        organizePickerBuilder.setBgColor(getResources().getColor(R.color.white));
        organizePickerBuilder.setContentTextSize(16);
        organizePickerBuilder.setLineSpacingMultiplier(2.2f);
        organizePickerBuilder.isCenterLabel(false);
        organizePickerBuilder.setCyclic(false, false, false);
        organizePickerBuilder.setOutSideCancelable(false);
        organizePickerBuilder.isDialog(false);
        organizePickerBuilder.setItemVisibleCount(5);
        organizePickerBuilder.setOutSideCancelable(true);
        organizePickerBuilder.isRestoreItem(false);
        organizePicker = organizePickerBuilder.build();
        Dialog mDialog = organizePicker.getDialog();
        if (mDialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            organizePicker.getDialogContainerLayout().setLayoutParams(params);
            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                dialogWindow.setDimAmount(0.3f);
            }
        }
    }

    /**
     * 加载省市区
     */
    private void loadAreaData() {
        // Requests the area tree and flattens it into the three name lists the city picker needs;
        // the loading dialog is dismissed on both the failure and the response path.
        LoadingDialogManager.show(EditPersonalCardActivity.this, "", false);
        ApiServices.getRetrofitService()
                .queryAreaData(true)
                .enqueue(new Callback<BaseResponse<List<ProvinceInfoModel>>>() {
                    @Override
                    public void onFailure(Call<BaseResponse<List<ProvinceInfoModel>>> call, Throwable t) {
                        LoadingDialogManager.dismiss();
                        GlobalToastUtils.showNormalShort("区域列表请求失败");
                    }

                    @Override
                    public void onResponse(Call<BaseResponse<List<ProvinceInfoModel>>> call, Response<BaseResponse<List<ProvinceInfoModel>>> response) {
                        BaseResponse<List<ProvinceInfoModel>> baseResponse = response.body();
                        // A missing or empty result leaves every list as it was, so if they were
                        // empty the next work-place tap requests again.
                        if (baseResponse != null && baseResponse.result != null && baseResponse.result.size() > 0) {
                            // The lists are appended to, and cleared only if the picker rejects them.
                            provinces.addAll(baseResponse.result);
                            for (ProvinceInfoModel infoModel : baseResponse.result) {
                                provinceNames.add(infoModel.getName());
                                List<ProvinceInfoModel.CityInfoModel> cityInfoModels = infoModel.getSubList();
                                if (cityInfoModels != null && cityInfoModels.size() > 0) {
                                    ArrayList<String> cityNamesItem = new ArrayList<>();
                                    ArrayList<ArrayList<String>> areaNamesItem = new ArrayList<>();
                                    for (ProvinceInfoModel.CityInfoModel cityInfoModel : cityInfoModels) {
                                        // 全部 cities are left out of the names so the picker never
                                        // shows them; initCityPicker shifts indexes back to match
                                        // the models.
                                        if (TextUtils.equals("全部", cityInfoModel.getName())) {
                                            continue;
                                        }
                                        cityNamesItem.add(cityInfoModel.getName());
                                        List<ProvinceInfoModel.AreaInfoModel> areaModels = cityInfoModel.getSubList();
                                        // Each listed city gets an area list, even an empty one,
                                        // keeping areaNamesItem index-aligned with cityNamesItem.
                                        ArrayList<String> areaNamesSubs = new ArrayList<>();
                                        if (areaModels != null && areaModels.size() > 0) {
                                            for (ProvinceInfoModel.AreaInfoModel areaModel : areaModels) {
                                                if (TextUtils.equals("全部", areaModel.getName())) {
                                                    continue;
                                                }
                                                areaNamesSubs.add(areaModel.getName());
                                            }
                                        }
                                        // Added once per kept city, so areaNamesItem and
                                        // cityNamesItem grow in step.
                                        areaNamesItem.add(areaNamesSubs);
                                    }
                                    cityNames.add(cityNamesItem);
                                    areaNames.add(areaNamesItem);
                                }
                            }
                            // If the nested lists don't line up, the picker throws here. The
                            // exception is logged, the lists are cleared so the next tap loads
                            // again, and the loading dialog is still dismissed below.
                            try {
                                cityPicker.setPicker(provinceNames, cityNames, areaNames);
                            } catch (IndexOutOfBoundsException e) {
                                e.printStackTrace();
                                provinces.clear();
                                provinceNames.clear();
                                cityNames.clear();
                                areaNames.clear();
                            }
                        }
                        // Reached after a successful setPicker and after the caught error alike.
                        LoadingDialogManager.dismiss();
                    }
                });
    }

    /**
     * Writes the organization's province, city and area joined by single spaces, the same format
     * the city picker produces, plus its street address; a missing body or result clears both
     * fields instead.
     */
    private void showOrganizeInfo(BaseResponse<OrganizeInfoModel> organizeInfoModelBaseResponse) {
        if (organizeInfoModelBaseResponse == null || organizeInfoModelBaseResponse.getResult() == null) {
            // 特殊处理-清空工作地址信息
            workPlaceView.setText("");
            detailAddressInput.setText("");
            return;
        }
        OrganizeInfoModel organizeInfoModel = organizeInfoModelBaseResponse.getResult();
        String workPlace = organizeInfoModel.getProvince() + " " + organizeInfoModel.getCity() + " " + organizeInfoModel.getArea();
        workPlaceView.setText(workPlace);
        detailAddressInput.setText(organizeInfoModel.getAddress());
    }
}
