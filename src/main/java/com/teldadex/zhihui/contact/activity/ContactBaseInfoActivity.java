/*
 * Lets a user view and edit an organization's profile: name, short name, area, address, contact,
 * phone, tags, description and logo. On create it fetches the current profile and the
 * province/city/area tree. The profile fills the form. The tree fills three parallel name lists
 * for a three-column picker, and the picker's selection is mapped back to an area code. Saving
 * checks the name fields, uploads a newly picked logo first when there is one, and then posts the
 * update with the returned download URL. The loading dialog opened in checkAndSave is closed by
 * whichever callback ends that chain, and a successful save posts an RxBus event and closes the
 * screen.
 */
package com.teldadex.zhihui.contact.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

import com.ixtero.android.util.JsonHelper;
import com.blankj.rxbus.RxBus;
import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.teldadex.sdk.uikit.common.activity.UI;
import com.teldadex.sdk.uikit.common.media.picker.PickImageHelper;
import com.teldadex.sdk.uikit.common.ui.dialog.LoadingDialogManager;
import com.teldadex.sdk.uikit.UserPrefs;
import com.teldadex.sdk.uikit.util.common.string.StringUtils;
import com.teldadex.sdk.uikit.model.ActionBarConfig;
import com.teldadex.zhihui.contact.model.OrganizeInfoModel;
import com.teldadex.zhihui.contact.model.OrganizeInfoRequest;
import com.teldadex.zhihui.contact.model.ProvinceInfoModel;
import com.teldadex.zhihui.login.RetrofitService;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.teldadex.zhihui.retrofit.BaseResponse;
import com.teldadex.zhihui.utils.retrofit.RetrofitClient;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.laiya.R;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * organizeInfo, areaCode and logoPath carry state from loading and picking into saving. The three
 * name lists and provinceList must stay index-aligned for the picker callback to resolve a
 * selection.
 */
public class ContactBaseInfoActivity extends UI implements View.OnClickListener {


    private EditText organizeNameInput;
    private LinearLayout organizeNameLayout;
    private TextView organizeAreaText;
    private EditText organizeAddressInput;
    private EditText contactsInput;
    private EditText phoneInput;
    private EditText tagInput;
    private EditText describeInput;
    private Button saveButton;

    private NestedScrollView scrollView;
    private View emptyView;
    private EditText shortNameInput;

    /**
     * Null until loadOrganizeInfo succeeds. checkAndSave does nothing while it is null, and
     * updateOrganizeInfo reuses its departUri and logo as fallbacks.
     */
    private OrganizeInfoModel organizeInfo;

    /**
     * Code of the area chosen in the picker, or empty when the pick could not be matched to a
     * model. Empty or null makes updateOrganizeInfo keep the loaded departUri.
     */
    private String areaCode;


    /**
     * These three name lists are read with the picker's (province, city, area) positions, and
     * provinceList at the same province position, in the picker callback. They are appended to and
     * never cleared, and they are only refilled while provinceList is still empty.
     */
    private ArrayList<String> provinceNames = new ArrayList<>();
    private ArrayList<ArrayList<String>> cityNames = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> areaNames = new ArrayList<>();

    private OptionsPickerView pickerView;

    /**
     * Raw area tree in server order. The picker callback walks it with the same 全部-skipping rule
     * used to build the name lists, so its province positions must match provinceNames.
     */
    private List<ProvinceInfoModel> provinceList = new ArrayList<>();
    private FrameLayout logoLayout;
    private FrameLayout bottomLayout;
    /**
     * Local file path of a newly picked logo. Empty or null means there is no new image, so saving
     * skips the upload.
     */
    private String logoPath;
    private ImageView logoImage;

    private ImageView addLogoImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first because every later step and callback touches the view fields.
        // The picker is built before the area request so pickerView already exists when that
        // response calls setPicker.
        setContentView(R.layout.activity_contact_base_info);
        initView();
        loadOrganizeInfo();
        initAreaPicker();
        loadAreaData();
    }

    private void loadOrganizeInfo() {
        ApiServices.getRetrofitService().requestOrganizeInfo(null).enqueue(new Callback<BaseResponse<OrganizeInfoModel>>() {
            @Override
            public void onResponse(Call<BaseResponse<OrganizeInfoModel>> call, Response<BaseResponse<OrganizeInfoModel>> response) {
                // Retrofit gives a null body for non-2xx responses as well as for empty ones, so
                // both cases fall through to the error screen.
                BaseResponse<OrganizeInfoModel> baseResponse = response.body();
                if (baseResponse != null) {
                    bindOrganizeInfo(baseResponse);
                } else {
                    showLoadError();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<OrganizeInfoModel>> call, Throwable t) {
                showLoadError();
            }
        });
    }

    private void showLoadError() {
        // Replaces the form with the empty view and hides the save controls, so a profile that
        // never loaded cannot be submitted.
        emptyView.setVisibility(View.VISIBLE);
        ((TextView) emptyView.findViewById(R.id.tvEmptyMessage)).setText("网络异常,请稍后重试");
        scrollView.setVisibility(View.GONE);
        saveButton.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
    }

    private void initAreaPicker() {
        // Positions arrive from the filtered name lists, which leave out entries named 全部. The
        // loops below repeat that skipping to turn picker positions back into area models.
        com.bigkoo.pickerview.builder.OptionsPickerBuilder addressAreaBuilder = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int province, int city, int area, View v) {
                // The shown text comes from the name lists. A province without cities shows blank
                // city and area parts, taken from its placeholder entries.
                String provinceStr = provinceNames.get(province);
                String cityStr = cityNames.get(province).get(city);
                String areaStr = areaNames.get(province).get(city).get(area);
                organizeAreaText.setText(provinceStr + " " + cityStr + " " + areaStr);
                // Stays null when the province has no city list or no model sits at the picked
                // positions, which leaves areaCode empty below.
                ProvinceInfoModel.AreaInfoModel areaInfoModel = null;
                List<ProvinceInfoModel.CityInfoModel> cityModels = provinceList.get(province).getSubList();
                int cityIndex = -1;
                if (cityModels != null) {
                    for (ProvinceInfoModel.CityInfoModel cityModel : cityModels) {
                        // Short-circuit evaluation advances the counter only for entries not named
                        // 全部. With cities [全部, A, B] and city = 1: 全部 leaves cityIndex at -1, A
                        // makes it 0, and B makes it 1 and matches. The area loop counts the same
                        // way, and the loops do not break early.
                        if (!TextUtils.equals("全部", cityModel.getName()) && ++cityIndex == city
                                && cityModel.getSubList() != null) {
                            int areaIndex = -1;
                            for (ProvinceInfoModel.AreaInfoModel areaModel : cityModel.getSubList()) {
                                if (!TextUtils.equals("全部", areaModel.getName()) && ++areaIndex == area) {
                                    areaInfoModel = areaModel;
                                }
                            }
                        }
                    }
                }
                // An empty code makes updateOrganizeInfo fall back to the loaded departUri, even
                // though the area text above has already changed.
                if (areaInfoModel != null) {
                    areaCode = areaInfoModel.getCode();
                } else {
                    areaCode = "";
                }
            }
        });
        // These builder settings cover labels, sizes, colors, non-cyclic wheels and five visible
        // rows. They shape look and touch handling only, not the index mapping.
        addressAreaBuilder.setSubmitText("确定");
        addressAreaBuilder.setCancelText("取消");
        addressAreaBuilder.setTitleText("城市选择");
        addressAreaBuilder.setSubCalSize(15);
        addressAreaBuilder.setTitleSize(16);
        addressAreaBuilder.setTitleColor(getResources().getColor(R.color.color_black_333333));
        addressAreaBuilder.setSubmitColor(getResources().getColor(R.color.main_color_4876F9));
        addressAreaBuilder.setCancelColor(getResources().getColor(R.color.color_grey_999999));
        addressAreaBuilder.setTitleBgColor(getResources().getColor(R.color.bg_main_color));
        addressAreaBuilder.setBgColor(getResources().getColor(R.color.white));
        addressAreaBuilder.setContentTextSize(16);
        addressAreaBuilder.setLineSpacingMultiplier(2.2f);
        addressAreaBuilder.isCenterLabel(false);
        addressAreaBuilder.setCyclic(false, false, false);
        addressAreaBuilder.setOutSideCancelable(false);
        addressAreaBuilder.isDialog(false);
        addressAreaBuilder.setItemVisibleCount(5);
        addressAreaBuilder.setOutSideCancelable(true);
        addressAreaBuilder.isRestoreItem(false);
        pickerView = addressAreaBuilder.build();
        // Only when the built picker exposes a dialog is its container stretched to full width and
        // anchored at the bottom, with a slide animation and 0.3 dim.
        Dialog mDialog = pickerView.getDialog();
        if (mDialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            pickerView.getDialogContainerLayout().setLayoutParams(params);
            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                dialogWindow.setDimAmount(0.3f);
            }
        }
    }

    private void loadAreaData() {
        // The loading dialog is closed in both callbacks, including when the body or result is
        // empty.
        LoadingDialogManager.show(this,"",false);
        ApiServices.getRetrofitService().queryAreaData(true).enqueue(new Callback<BaseResponse<List<ProvinceInfoModel>>>() {
            @Override
            public void onResponse(Call<BaseResponse<List<ProvinceInfoModel>>> call, Response<BaseResponse<List<ProvinceInfoModel>>> response) {
                BaseResponse<List<ProvinceInfoModel>> baseResponse = response.body();
                if (baseResponse != null) {
                    // A missing or empty result leaves provinceList empty, so the next tap on the
                    // area row requests the data again instead of opening an empty picker.
                    if (baseResponse.result != null && baseResponse.result.size() > 0) {
                        // Every province goes into both provinceList and provinceNames, so both
                        // share the province index that the picker reports.
                        provinceList.addAll(baseResponse.result);
                        for (ProvinceInfoModel model : baseResponse.result) {
                            provinceNames.add(model.getName());
                            List<ProvinceInfoModel.CityInfoModel> cityList = model.getSubList();
                            // A province with cities gets one city-name list plus a parallel list
                            // holding one area-name list per non-全部 city, so cityNames[p][c] and
                            // areaNames[p][c] line up.
                            if (cityList != null && cityList.size() > 0) {
                                ArrayList<String> provinceCityList = new ArrayList<>();
                                ArrayList<ArrayList<String>> cities = new ArrayList<>();
                                for (ProvinceInfoModel.CityInfoModel cityModel : cityList) {
                                    if (!TextUtils.equals("全部",cityModel.getName())) {
                                        provinceCityList.add(cityModel.getName());
                                        List<ProvinceInfoModel.AreaInfoModel> areaList = cityModel.getSubList();
                                        // This local shadows the areaNames field, which is why the
                                        // fields are reached through ContactBaseInfoActivity.this
                                        // below.
                                        ArrayList<String> areaNames = new ArrayList<>();
                                        if (areaList != null && areaList.size() > 0) {
                                            for (ProvinceInfoModel.AreaInfoModel areaModel : areaList) {
                                                if (!TextUtils.equals("全部",areaModel.getName())) {
                                                    areaNames.add(areaModel.getName());
                                                }
                                            }
                                        }
                                        // Added even when empty, so a city without areas still
                                        // keeps its slot in the per-city list.
                                        cities.add(areaNames);
                                    }
                                }
                                ContactBaseInfoActivity.this.cityNames.add(provinceCityList);
                                ContactBaseInfoActivity.this.areaNames.add(cities);
                            } else {
                                // A province without cities gets a single blank city, and that
                                // same one-blank list serves as its only area list. This keeps all
                                // three columns non-empty at that province index.
                                ArrayList<String> emptyNames = new ArrayList<>();
                                emptyNames.add("");
                                ContactBaseInfoActivity.this.cityNames.add(emptyNames);
                                ArrayList<ArrayList<String>> emptyAreas = new ArrayList<>();
                                emptyAreas.add(emptyNames);
                                ContactBaseInfoActivity.this.areaNames.add(emptyAreas);
                            }
                        }
                        try {
                            // An IndexOutOfBoundsException from setPicker is caught and logged, so
                            // execution still reaches the dismiss call below.
                            pickerView.setPicker(provinceNames, cityNames, areaNames);
                        } catch (IndexOutOfBoundsException ee) {
                            ee.printStackTrace();
                        }
                    }
                }
                LoadingDialogManager.dismiss();
            }

            @Override
            public void onFailure(Call<BaseResponse<List<ProvinceInfoModel>>> call, Throwable t) {
                LoadingDialogManager.dismiss();
                GlobalToastUtils.showNormalShort("区域列表请求失败");
            }
        });
    }

    private void bindOrganizeInfo(BaseResponse<OrganizeInfoModel> baseResponse) {
        // A null result is treated the same as a failed request.
        organizeInfo = baseResponse.result;
        if (organizeInfo != null) {
            int type = organizeInfo.getIfType();
            // Types 1 and 3 make the name read-only by removing focus and cursor, and onClick
            // shows the matching toast when the field is tapped. Any other type restores editing.
            if (type == 3 || type == 1) {
                organizeNameInput.setFocusable(false);
                organizeNameInput.setCursorVisible(false);
                organizeNameInput.setFocusableInTouchMode(false);
            } else {
                organizeNameInput.setCursorVisible(true);
                organizeNameInput.setFocusable(true);
                organizeNameInput.setFocusableInTouchMode(true);
            }
            organizeNameInput.setText(organizeInfo.getName());
            organizeAddressInput.setText(organizeInfo.getAddress());
            contactsInput.setText(organizeInfo.getContact());
            phoneInput.setText(organizeInfo.getContactMobile());
            describeInput.setText(organizeInfo.getDescription());
            shortNameInput.setText(organizeInfo.getAsname());
            String province = organizeInfo.getProvince();
            String city = organizeInfo.getCity();
            String area = organizeInfo.getArea();
            // Blank parts keep their slots. Province P with no city and area C gives "P  C".
            // Without a province the whole text is empty, even if a city or area exists.
            String provinceStr = !TextUtils.isEmpty(province) ? (province + " " + (TextUtils.isEmpty(city) ? "" : city) + " " + (TextUtils.isEmpty(area) ? "" : area)) : "";
            organizeAreaText.setText(provinceStr);
            String tags = organizeInfo.getTags();
            // Comma separators are shown as 、, so "a,b" becomes "a、b". updateOrganizeInfo sends
            // the field text as it stands, so the displayed separator is what goes back.
            if (!TextUtils.isEmpty(tags) && tags.contains(",")) {
                tags = tags.replace(",","、");
            }
            tagInput.setText(tags);
            String logoUrl = organizeInfo.getLogo();
            // A server logo hides the add button and is loaded with a placeholder. Without a logo,
            // only the add button is visible.
            if (!TextUtils.isEmpty(logoUrl)) {
                logoLayout.setVisibility(View.VISIBLE);
                addLogoImage.setVisibility(View.GONE);
                RequestOptions options = new RequestOptions();
                options.placeholder(R.drawable.organization_default_logo);
                Glide.with(this).load(logoUrl).apply(options).into(logoImage);
            } else {
                logoLayout.setVisibility(View.GONE);
                addLogoImage.setVisibility(View.VISIBLE);

            }
        } else {
            showLoadError();
        }
    }

    private void initView() {
        ActionBarConfig actionBarConfig = new ActionBarConfig();
        actionBarConfig.title = " ";
        setToolBar(R.id.toolbar, actionBarConfig);
        emptyView = findViewById(R.id.llEmptyView);
        scrollView = findViewById(R.id.nsvBaseInfo);
        organizeNameLayout = findViewById(R.id.llOrganizeName);
        organizeNameInput = findViewById(R.id.etOrganizeName);
        organizeAreaText = findViewById(R.id.tvOrganizeArea);
        organizeAddressInput = findViewById(R.id.etOrganizeAddress);
        contactsInput = findViewById(R.id.etOrganizeContacts);
        phoneInput = findViewById(R.id.etOrganizePhone);
        tagInput = findViewById(R.id.etOrganizeTag);
        describeInput = findViewById(R.id.etOrganizeDescribe);
        saveButton = findViewById(R.id.btnSaveBaeInfo);
        logoLayout = findViewById(R.id.flBaseInfoLogo);
        logoImage = findViewById(R.id.ivLogoImage);
        addLogoImage = findViewById(R.id.ivAddLogoImage);
        bottomLayout = findViewById(R.id.flBottomLayout);
        shortNameInput = findViewById(R.id.etOrganizeShortName);
        // The name row and field, the save button, the add-logo image, the area row and the
        // delete-logo icon are all handled in onClick.
        organizeNameLayout.setOnClickListener(this);
        organizeNameInput.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        addLogoImage.setOnClickListener(this);
        findViewById(R.id.rlChooseOrganizeArea).setOnClickListener(this);
        findViewById(R.id.ivDeleteLogo).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSaveBaeInfo:
                checkAndSave();
                break;
            case R.id.etOrganizeName:
            case R.id.llOrganizeName:
                // Tapping the name only explains why it is locked. With organizeInfo null or any
                // other type nothing happens here, and editing is left to the field itself.
                if (organizeInfo != null &&organizeInfo.getIfType() == 1) {
                    GlobalToastUtils.showNormalShort("该组织正在认证中,禁止修改");
                } else if (organizeInfo != null &&organizeInfo.getIfType() == 3) {
                    GlobalToastUtils.showNormalShort("该组织已认证,禁止修改");
                }
                break;
            case R.id.rlChooseOrganizeArea:
                showKeyboard(false);
                // With no area data yet, the tap retries the request instead of opening an empty
                // picker. A successful retry fills the lists but does not open the picker; the
                // user must tap again.
                if (provinceList.size() == 0) {
                    loadAreaData();
                } else {
                    pickerView.show();
                }
                break;
            case R.id.ivAddLogoImage:
                pickLogoImage();
                break;
            case R.id.ivDeleteLogo:
                // Clearing logoPath means the next save skips the upload and sends the logo URL
                // from the loaded profile.
                logoLayout.setVisibility(View.GONE);
                addLogoImage.setVisibility(View.VISIBLE);
                logoPath = "";
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent carries no file path, so the result is ignored.
        if (data == null) {
            return;
        }
        // 301 is the request code passed by pickLogoImage. logoPath is overwritten even when the
        // extra is missing, which drops any earlier pick, but the views change only for a
        // non-empty path.
        if (requestCode == 301) {
            logoPath = data.getStringExtra("file_path");
            if (!TextUtils.isEmpty(logoPath)) {
                logoLayout.setVisibility(View.VISIBLE);
                addLogoImage.setVisibility(View.GONE);
                RequestOptions options = new RequestOptions();
                options.placeholder(R.drawable.organization_default_logo);
                // Unlike bindOrganizeInfo, this sets an error drawable as well as a placeholder
                // and loads through the application context.
                options.error(R.drawable.organization_default_logo);
                Glide.with(getApplicationContext()).load(logoPath).apply(options).into(logoImage);
            }
        }
    }

    private void pickLogoImage() {
        // Asks for a single image cropped to 720 by 720. The result arrives in onActivityResult
        // under request code 301.
        PickImageHelper.PickImageOption option = new PickImageHelper.PickImageOption();
        option.titleResId = R.string.choose_logo_image;
        option.crop = true;
        option.multiSelect = false;
        option.cropOutputImageWidth = 720;
        option.cropOutputImageHeight = 720;
        PickImageHelper.pickImage(this, 301, option);
    }

    private void checkAndSave() {
        // Nothing is saved until the profile has loaded, because the update reuses its departUri
        // and logo.
        if (organizeInfo == null) {
            return;
        }
        String name = getTrimmedText(organizeNameInput);
        if (TextUtils.isEmpty(name)) {
            GlobalToastUtils.showNormalShort("请填写组织名称");
            return;
        }

        String shortName = getTrimmedText(shortNameInput);
        if (TextUtils.isEmpty(shortName)) {
            GlobalToastUtils.showNormalShort("请填写4-6个字的组织简称");
            return;
        }
        // This dialog is dismissed by the upload or update callbacks. After a successful upload it
        // stays up until the update responds.
        LoadingDialogManager.show(this,"正在更新信息...");

        // With a new logo, the upload runs first and its download URL becomes the logo field;
        // otherwise the update is sent directly.
        if (!TextUtils.isEmpty(logoPath)) {
            uploadLogo();
        } else {
            updateOrganizeInfo("");
        }
    }

    private void uploadLogo() {
        // The current time in milliseconds plus .png names the file in both the streamid query
        // value and the multipart part. For example, 1234 gives organizationLogo1234.png.
        String url_path = System.currentTimeMillis() + ".png";
        String base_url = UserPrefs.getServerIp() + "/fileservice/ucstarftp/shareUpload";
        String url = base_url + "?action=1&output=json";
        url = url + "&streamid=" + "organizationLogo" + url_path;
        LogUtils.i("FACE", "上传图片:", url);
        // A separate Retrofit instance is built for the file service. Its base URL ends in / as
        // Retrofit requires, while the full query URL is passed to the call itself.
        RetrofitService service = RetrofitClient.createRetrofit(base_url + "/").create(RetrofitService.class);
        // The file is encoded to Base64 and then decoded back, so the request body carries the
        // file's raw bytes.
        String data = readFileAsBase64(logoPath);
        byte[] decode = Base64.decode(data, Base64.DEFAULT);
        RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), decode);
        String des = "this is description";
        MultipartBody.Part file = MultipartBody.Part.createFormData(
                "file",
                "organizationLogo" + url_path,
                body);
        service.getUploadRes(
                url,
                RequestBody.create(MediaType.parse("multipart/form-data"), des),
                file
        ).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String body = response.body();
                LogUtils.i("FACE", "结果", body);
                // Only HTTP 200 with a non-empty downloadUrl in the JSON body goes on to the
                // update. It returns early so the loading dialog stays open. Every other outcome
                // shows the upload-failed message and closes the dialog.
                if (response.code() == 200) {
                    String res = JsonHelper.getString(JsonHelper.parse(body), "downloadUrl");
                    if (!StringUtils.isEmpty(res)) {
                        updateOrganizeInfo(res);
                        return;
                    } else {
                        LoadingDialogManager.dismiss();
                        GlobalToastUtils.showNormalShort(getResources().getString(R.string.upload_organization_logo_failed));
                    }
                } else {
                    GlobalToastUtils.showNormalShort(getResources().getString(R.string.upload_organization_logo_failed));
                }
                LoadingDialogManager.dismiss();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                LoadingDialogManager.dismiss();
                GlobalToastUtils.showNormalShort(getResources().getString(R.string.upload_organization_logo_failed));
            }
        });
    }

    private String readFileAsBase64(String path) {
        // Returns null for an empty path, or when opening or reading the file throws.
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        String result = null;
        FileInputStream fin = null;
        try {
            //需要读取的文件，参数是文件的路径
            fin = new FileInputStream(path);
            //定义一个字节数组，用来承接这个文件的字节码
            byte[] bytes = new byte[fin.available()];
            // The array sized by available() is filled by a single read call before encoding.
            fin.read(bytes);
            result = Base64.encodeToString(bytes, Base64.NO_CLOSE);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed whether or not reading failed; an error on close is only
            // logged.
            if (fin != null) {
                try {
                    fin.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * field is the uploaded logo URL and is used only when logoPath is set. All other values are
     * the trimmed form texts at the moment of sending.
     */
    private void updateOrganizeInfo(String field) {
        OrganizeInfoRequest ifRequest = new OrganizeInfoRequest();
        ifRequest.setAddress(getTrimmedText(organizeAddressInput));
        ifRequest.setContactMobile(getTrimmedText(phoneInput));
        ifRequest.setContact(getTrimmedText(contactsInput));
        ifRequest.setDescription(getTrimmedText(describeInput));
        ifRequest.setTags(getTrimmedText(tagInput));
        ifRequest.setAsname(getTrimmedText(shortNameInput));
        // With no picked area code, the loaded departUri is sent again, so an untouched area keeps
        // its value.
        if (TextUtils.isEmpty(areaCode)) {
            ifRequest.setDepartUri(organizeInfo.getDepartUri());
        } else {
            ifRequest.setDepartUri(areaCode);
        }
        ifRequest.setName(getTrimmedText(organizeNameInput));
        // Without a new logo path, the loaded logo URL is sent. After a delete tap this is still
        // the old logo.
        if (TextUtils.isEmpty(logoPath)) {
            ifRequest.setLogo(organizeInfo.getLogo());
        } else {
            ifRequest.setLogo(field);
        }
        ApiServices.getRetrofitService().updateDomainInfo(ifRequest).enqueue(new Callback<BaseResponse<Object>>() {
            @Override
            public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                // The dialog is dismissed on every response before the body decides between
                // success and failure.
                LoadingDialogManager.dismiss();
                BaseResponse<Object> baseResponse = response.body();
                if (baseResponse != null) {
                    // On code 200 an empty string is posted under the
                    // "update_organization_success" tag and the screen closes. Other codes show a
                    // failure toast.
                    if (baseResponse.getCode() == 200) {
                        RxBus.getDefault().post("","update_organization_success");
                        GlobalToastUtils.showNormalShort("信息修改成功");
                        finish();
                    } else {
                        GlobalToastUtils.showNormalShort("修改失败");
                    }
                } else {
                    GlobalToastUtils.showNormalShort("修改失败");
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                LoadingDialogManager.dismiss();
                GlobalToastUtils.showNormalShort("修改失败");
            }
        });
    }

    /**
     * Leading and trailing whitespace is removed, so whitespace-only input becomes empty and fails
     * the checks in checkAndSave.
     */
    private String getTrimmedText(EditText editText) {
        return editText.getText().toString().trim();
    }
}
