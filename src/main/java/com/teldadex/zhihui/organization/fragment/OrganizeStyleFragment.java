/*
 * Shows an organization's showcase page: product images, qualification images, style images, style
 * videos, up to three external links and a WeChat QR code. onCreate reads the group uri and an
 * edit flag from the arguments, and onCreateView builds the lists and click handlers. Every
 * onResume posts the group uri as JSON and fills all sections from the reply. The reply is kept in
 * style, which the edit buttons pass to their editing screens and the QR preview reads; until the
 * first load succeeds, those taps do nothing.
 */
package com.teldadex.zhihui.organization.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.previewlibrary.GPreviewBuilder;
import com.teldadex.sdk.uikit.session.helper.AvatarLoader;
import com.teldadex.sdk.uikit.util.common.string.StringUtils;
import com.teldadex.zhihui.main.fragment.PicturePreviewFragment;
import com.teldadex.zhihui.main.model.ImagePreviewInfo;
import com.teldadex.zhihui.organization.EditExternalLinksActivity;
import com.teldadex.zhihui.organization.EditOrganizeStyleActivity;
import com.teldadex.zhihui.organization.EditProductDisplayActivity;
import com.teldadex.zhihui.organization.OrganizeHonorActivity;
import com.teldadex.zhihui.organization.adapter.ExternalLinkAdapter;
import com.teldadex.zhihui.organization.adapter.OrganizeStyleImageAdapter;
import com.teldadex.zhihui.organization.adapter.OrganizeStyleVideoAdapter;
import com.teldadex.zhihui.organization.model.OrganizeStyleModel;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.teldadex.zhihui.retrofit.BaseCallback;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.laiya.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class OrganizeStyleFragment extends Fragment {
    private TextView productShowTitle, qualificationTitle, styleTitle;
    private TextView productShowEdit, qualificationEdit, styleEdit, externalLinkEdit;
    private RecyclerView videoList;
    private RecyclerView productShowList, qualificationList, styleList;
    private OrganizeStyleImageAdapter productShowAdapter, qualificationAdapter, styleAdapter;
    private OrganizeStyleVideoAdapter videoAdapter;
    private ExternalLinkAdapter externalLinkAdapter;
    private RecyclerView externalLinkList;
    private LinearLayout wechatLayout;
    private ImageView wechatImage;
    private OrganizeStyleModel style;
    private String groupUri;
    /**
     * Decides whether the four edit buttons are shown; it is set from the arguments in onCreate,
     * before initView reads it.
     */
    private boolean isEdit = false;

    /**
     * Views whose on-screen bounds are handed to the image preview, matched to the preview images
     * by index.
     */
    private List<ImageView> imageViews = new ArrayList<>();

    private void initView(View view) {
        productShowTitle = view.findViewById(R.id.tv_product_show);
        qualificationTitle = view.findViewById(R.id.tv_company_qualification);
        styleTitle = view.findViewById(R.id.tv_company_style);
        productShowEdit = view.findViewById(R.id.tv_product_show_edit);
        qualificationEdit = view.findViewById(R.id.tv_company_qualification_edit);
        styleEdit = view.findViewById(R.id.tv_company_style_edit);
        externalLinkEdit = view.findViewById(R.id.tv_external_link_edit);
        productShowList = view.findViewById(R.id.rv_product_show);
        productShowAdapter = new OrganizeStyleImageAdapter(productShowList, null);
        productShowList.setAdapter(productShowAdapter);
        qualificationList = view.findViewById(R.id.rv_company_qualification);
        qualificationAdapter = new OrganizeStyleImageAdapter(qualificationList, null, true);
        qualificationList.setAdapter(qualificationAdapter);
        styleList = view.findViewById(R.id.rv_company_style);
        styleAdapter = new OrganizeStyleImageAdapter(styleList, null);
        videoList = view.findViewById(R.id.rv_company_video);
        videoAdapter = new OrganizeStyleVideoAdapter(videoList, null);
        videoList.setAdapter(videoAdapter);
        styleList.setAdapter(styleAdapter);
        externalLinkList = view.findViewById(R.id.rv_external_link);
        externalLinkAdapter = new ExternalLinkAdapter(externalLinkList, null);
        externalLinkList.setAdapter(externalLinkAdapter);
        wechatLayout = view.findViewById(R.id.ll_wechat);
        wechatImage = view.findViewById(R.id.iv_wechat);
        // Hidden buttons use INVISIBLE rather than GONE, so they still take up their space and the
        // layout keeps the same spacing in view and edit mode.
        if (isEdit) {
            productShowEdit.setVisibility(View.VISIBLE);
            qualificationEdit.setVisibility(View.VISIBLE);
            styleEdit.setVisibility(View.VISIBLE);
            externalLinkEdit.setVisibility(View.VISIBLE);
        } else {
            productShowEdit.setVisibility(View.INVISIBLE);
            qualificationEdit.setVisibility(View.INVISIBLE);
            styleEdit.setVisibility(View.INVISIBLE);
            externalLinkEdit.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, groupUri stays null and isEdit stays false, so the edit buttons are
        // hidden.
        if (getArguments() != null) {
            groupUri = getArguments().getString("groupUri");
            isEdit = getArguments().getBoolean("isEdit");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_organize_style, container, false);
        initView(view);
        setClickListeners();
        return view;
    }

    /**
     * Loading on every resume makes edits saved in the launched editing screens appear when the
     * user returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadDetail(groupUri);
    }

    /**
     * Each edit button passes the last loaded model to its editor and is ignored while nothing has
     * loaded yet.
     */
    private void setClickListeners() {
        productShowEdit.setOnClickListener(v -> {
            if (style == null) return;
            EditProductDisplayActivity.launch(getContext(), style);
        });
        qualificationEdit.setOnClickListener(v -> {
            if (style == null) return;
            OrganizeHonorActivity.start(getContext(), style);
        });
        styleEdit.setOnClickListener(v -> {
            if (style == null) return;
            EditOrganizeStyleActivity.launch(getContext(), style);
        });
        externalLinkEdit.setOnClickListener(v -> {
            if (style == null) return;
            EditExternalLinksActivity.launch(getContext(), style);
        });
        // Opens the QR code as a one-image preview. imageViews is rebuilt with just this view so
        // that index 0 of the image list matches it, its bounds are copied in, and the preview
        // starts at that image.
        wechatImage.setOnClickListener(v -> {
            if (style == null) return;
            imageViews.clear();
            imageViews.add(this.wechatImage);
            List<ImagePreviewInfo> imageList = new ArrayList<>();
            imageList.add(new ImagePreviewInfo(style.getWechatQrCodeUrl()));
            prepareImagePreview(imageList);
            GPreviewBuilder builder = GPreviewBuilder.from(getActivity());
            builder.setUserFragment(PicturePreviewFragment.class);
            builder.setData(imageList);
            builder.setCurrentIndex(0);
            builder.setSingleFling(false);
            builder.setDrag(false,0.4F);
            // Indicator type
            builder.setType(GPreviewBuilder.IndicatorType.Number);
            builder.start();
        });
    }

    /**
     * Both keys must match the ones onCreate reads.
     */
    public static OrganizeStyleFragment newInstance(String groupUri, boolean isEdit) {
        OrganizeStyleFragment fragment = new OrganizeStyleFragment();
        Bundle args = new Bundle();
        args.putString("groupUri", groupUri);
        args.putBoolean("isEdit", isEdit);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Pairs image i with imageViews entry i and stores that view's visible area on screen as the
     * image's bounds; a null view leaves an empty rectangle. The caller must fill imageViews with
     * at least as many entries as there are images, or get throws IndexOutOfBoundsException.
     */
    private void prepareImagePreview(List<ImagePreviewInfo> imageInfoList) {
        for (int i = 0; i < imageInfoList.size(); i++) {
            ImageView imageView = imageViews.get(i);

            Rect bounds = new Rect();
            if (imageView != null) {
                imageView.getGlobalVisibleRect(bounds);
            }
            imageInfoList.get(i).setBounds(bounds);
            imageInfoList.get(i).setUrl(imageInfoList.get(i).getUrl());
        }
    }

    /**
     * Builds a JSON body of the form {"groupUri":"..."} and posts it. The parsed model arrives in
     * handleData and error text arrives in handleError.
     */
    private void loadDetail(String groupUri) {
        JsonObject object = new JsonObject();
        object.addProperty("groupUri", groupUri);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), object.toString());
        ApiServices.getRetrofitService().getEnterpriseDetail(requestBody).enqueue(new BaseCallback<OrganizeStyleModel>() {
            @Override
            protected void handleData(OrganizeStyleModel result) {
                style = result;
                productShowAdapter.setNewData(result.getProductDisplayList());
                productShowTitle.setText(String.format("产品展示(%s)", result.getProductDisplayList().size()));
                qualificationAdapter.setNewData(result.getHonorDisplayList());
                qualificationTitle.setText(String.format("企业资质(%s)", result.getHonorDisplayList().size()));
                styleAdapter.setNewData(result.getGroupStylePicList());
                styleTitle.setText(String.format("企业风采(%s)", result.getGroupStylePicList().size()));
                videoAdapter.setNewData(result.getGroupStyleVideo());
                showLinksAndWechat(result);
            }

            @Override
            protected void handleError(String error) {
                GlobalToastUtils.showNormalShort(error);
            }
        });
    }

    /**
     * Keeps only the non-empty link fields, in order 1 to 3, so a blank link 2 with a set link 3
     * shows two rows. The whole QR section is hidden when no QR URL is given.
     */
    private void showLinksAndWechat(OrganizeStyleModel result) {
        List<String> links = new ArrayList<>();
        if (!StringUtils.isEmpty(result.getLinkAddress1())) {
            links.add(result.getLinkAddress1());
        }
        if (!StringUtils.isEmpty(result.getLinkAddress2())) {
            links.add(result.getLinkAddress2());
        }
        if (!StringUtils.isEmpty(result.getLinkAddress3())) {
            links.add(result.getLinkAddress3());
        }
        externalLinkAdapter.setNewData(links);
        if (!StringUtils.isEmpty(result.getWechatQrCodeUrl())) {
            wechatLayout.setVisibility(View.VISIBLE);
            AvatarLoader.getInstance().loadUrl(result.getWechatQrCodeUrl(), wechatImage);
        } else {
            wechatLayout.setVisibility(View.GONE);
        }
    }
}
