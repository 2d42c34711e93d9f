/*
 * Shows an organization's read-only profile: short name, region, street address, contact person,
 * phone, tags and description. onCreateView inflates the layout and looks up the text views.
 * fillInfo then copies a model into those views, so it may only be called once the view exists;
 * before that the fields are still null.
 */
package com.teldadex.zhihui.organization.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.teldadex.zhihui.contact.model.OrganizeInfoModel;
import com.ixtero.laiya.R;

public class OrganizeInfoFragment extends Fragment {
    private TextView tvShortName, tvAddress, tvAddressDetail, tvContact, tvPhone, tvTags, tvDescription;

    private void initView(View view) {
        tvShortName = view.findViewById(R.id.tvShortName);
        tvAddress = view.findViewById(R.id.tvOrganizeAddress);
        tvAddressDetail = view.findViewById(R.id.tvAddressDetail);
        tvContact = view.findViewById(R.id.tvOrganizeContact);
        tvPhone = view.findViewById(R.id.tvOrganizePhone);
        tvTags = view.findViewById(R.id.tvOrganizeTag);
        tvDescription = view.findViewById(R.id.tv_description);
    }

    public static OrganizeInfoFragment newInstance() {
        return new OrganizeInfoFragment();
    }

    /**
     * Joins province, city and area with single spaces, so "A", "B" and "C" give "A B C". If any
     * getter returns null, string concatenation writes the word null in its place.
     */
    public void fillInfo(OrganizeInfoModel model){
        tvShortName.setText(model.getAsname());
        tvAddress.setText(model.getProvince() + " " + model.getCity() + " " + model.getArea());
        tvAddressDetail.setText(model.getAddress());
        tvContact.setText(model.getContact());
        tvPhone.setText(model.getContactMobile());
        tvTags.setText(model.getTags());
        tvDescription.setText(model.getDescription());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_organize_info, container, false);
        initView(view);
        return view;
    }

}
