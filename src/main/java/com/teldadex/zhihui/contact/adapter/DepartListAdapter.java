/*
 * Backs a department browser list whose single item list mixes department rows and member rows,
 * deciding each row's look by the item's runtime type. getView reuses inflated rows through a
 * ViewHolder kept in the view tag, then sets the visibility of every row widget for the current
 * item type. Member rows also load a text avatar, show the "duty" extension value, show a manager
 * badge via isDeptAdmin, and wire an edit button that opens UpdateStaffInfoActivity for a result.
 * setAdmin and setDepartId set shared state that is read at bind and click time; only setAdmin
 * triggers a rebind.
 */
package com.teldadex.zhihui.contact.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.carbs.android.avatarimageview.library.AvatarImageView;

import com.teldadex.sdk.uikit.session.helper.AvatarLoader;
import com.teldadex.zhihui.contact.activity.DepartListActivity;
import com.teldadex.zhihui.contact.activity.UpdateStaffInfoActivity;
import com.ixtero.android.sdk.depart.model.IxteRoDepartInfo;
import com.ixtero.android.sdk.uinfo.model.IxteRoUserInfo;
import com.ixtero.laiya.R;

import java.util.List;
import java.util.Map;

/**
 * Rows come from one list that mixes department entries (IxteRoDepartInfo) and member entries
 * (IxteRoUserInfo). Any other item type gets a blank title.
 */
public class DepartListAdapter extends BaseAdapter {

    private final AvatarLoader avatarHelper = AvatarLoader.getInstance();
    private                Context         context;
    /**
     * Same list object the adapter renders and getItems returns, so outside edits show up after
     * notifyDataSetChanged.
     */
    private List<Object> items;
    /**
     * Controls whether member rows show the edit button, and is passed to the edit screen.
     */
    private boolean isAdmin;
    /**
     * Compared with each member's "dept_admin_id"; may be swapped for the host activity's
     * domainUri in setDepartId.
     */
    private String departId;

    public DepartListAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    public List<Object> getItems() {
        return items;
    }

    /**
     * 获取单元格数量.
     *
     * @return 单元格数量.
     */
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View resView = null;
        ViewHolder cache = null;
        // Views are looked up once per inflated row and cached in its tag, so recycled rows skip
        // findViewById.
        if (convertView == null) {
            resView = LayoutInflater.from(context).inflate(R.layout.item_depart_list, null, false);
            cache = new ViewHolder();
            cache.titleView = (TextView) resView.findViewById(R.id.tv_depart_title);
            cache.headView = (AvatarImageView) resView.findViewById(R.id.iv_depart_head_view);
            cache.arrowView = (TextView) resView.findViewById(R.id.iv_depart_arrow_right);
            cache.updateView = (TextView) resView.findViewById(R.id.update);
            cache.dutyView = (TextView) resView.findViewById(R.id.tv_duty_name);
            cache.managerView = (TextView) resView.findViewById(R.id.tv_depart_manager);
            resView.setTag(cache);
        } else {
            resView = convertView;
            cache = (ViewHolder) convertView.getTag();
        }

        // Stays empty for items that are neither departments nor members, giving a blank title.
        String name = "";
        Object item = items.get(position);
        if (item instanceof IxteRoDepartInfo) {
            IxteRoDepartInfo departInfo = (IxteRoDepartInfo) item;
            name = departInfo.getName();
            // Each branch sets all five optional widgets because a recycled row may still show the
            // other type's state.
            cache.headView.setVisibility(View.GONE);
            cache.dutyView.setVisibility(View.GONE);
            cache.updateView.setVisibility(View.GONE);
            cache.arrowView.setVisibility(View.VISIBLE);
            cache.managerView.setVisibility(View.GONE);
        } else if (item instanceof IxteRoUserInfo) {
            IxteRoUserInfo userInfo = (IxteRoUserInfo) item;
            name = userInfo.getName();
            // Requires the context to be an Activity; the avatar URL is built from the member's
            // account.
            avatarHelper.loadUserTextAvatar((Activity) context,
                    avatarHelper.buildAvatarUrl(userInfo.getAccount()),
                    cache.headView, name);
            cache.headView.setVisibility(View.VISIBLE);
            cache.dutyView.setVisibility(View.VISIBLE);
            cache.arrowView.setVisibility(View.GONE);
            cache.managerView.setVisibility(isDeptAdmin(userInfo, departId)?View.VISIBLE:View.GONE);

            if(isAdmin){
                cache.updateView.setVisibility(View.VISIBLE);
            }else{
                cache.updateView.setVisibility(View.GONE);
            }
            Map<String, Object> extensionMap = userInfo.getExtensionMap();
            String duty = "";
            // Duty must be stored as a String; a missing map or key leaves it empty.
            if(extensionMap != null  && extensionMap.containsKey("duty")){
                duty = (String) extensionMap.get("duty");
            }
            // Empty or missing duty falls back to a fixed placeholder text.
            if(TextUtils.isEmpty(duty)){
                duty = "暂无岗位";
            }
            cache.dutyView.setText(duty);

            // A new listener is set on every bind so it captures this row's member; isAdmin and
            // departId are read from the fields at click time, and request code 310 returns to the
            // hosting activity.
            cache.updateView.setOnClickListener(v ->{
                Intent intent = new Intent(context, UpdateStaffInfoActivity.class);
                intent.putExtra("organize_member", userInfo);
                intent.putExtra("organize_admin", isAdmin);
                intent.putExtra("depart_id", departId);
                ((Activity)context).startActivityForResult(intent,310);
            });
        }
        cache.titleView.setText(name);
        return resView;
    }

    static class ViewHolder {
        TextView        titleView;
        AvatarImageView headView;
        TextView arrowView;
        TextView updateView;
        TextView dutyView;
        TextView managerView;
    }

    public void setAdmin(boolean isAdmin){
        this.isAdmin = isAdmin;
        // Rebinds visible rows so edit buttons appear or hide at once.
        notifyDataSetChanged();
    }

    /**
     * "0" is replaced by the DepartListActivity's domainUri when hosted there, e.g.
     * setDepartId("0") stores domainUri while setDepartId("12") stores "12"; no rebind happens, so
     * call this before rows are bound.
     */
    public void setDepartId(String departId) {
        this.departId = departId;
        if(TextUtils.equals("0", departId) && context instanceof DepartListActivity){
            DepartListActivity activity = (DepartListActivity)context;
            if(activity != null){
                this.departId = activity.domainUri;
            }
        }
    }

    /**
     * True only when the member's extension map exists and its "dept_admin_id" equals departId;
     * with TextUtils.equals a null departId also matches a member lacking that key.
     */
    public boolean isDeptAdmin(IxteRoUserInfo userInfo,String departId) {
        if(userInfo != null){
            Map<String, Object> extensionMap = userInfo.getExtensionMap();
            if(extensionMap != null  && TextUtils.equals(departId, (CharSequence) extensionMap.get("dept_admin_id"))){
                return true;
            }
        }
        return false;
    }
}
