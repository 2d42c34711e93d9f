/*
 * Builds a dashboard card whose one layout holds six header tabs, and each tab shows one content
 * panel below it. convert sets the click handlers for the tab strip and the panels, then shows the
 * task panel. A tab tap calls updateTabVisibility and then fills the matching panel, either from
 * the item's object list or from an async load: a Retrofit clock-in call or an SDK query of
 * broadcast messages. The async callbacks write into the same BaseViewHolder that convert
 * received. Panel taps go through openModuleByKey, which takes most URLs from the model passed to
 * setLinkUrlModel and puts the stored access token in place of #authtoken.
 */
package com.teldadex.zhihui.main.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.teldadex.sdk.uikit.cache.AppConfigCache;
import com.teldadex.sdk.uikit.common.ui.recyclerview.adapter.BaseMultiItemQuickAdapter;
import com.teldadex.sdk.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.teldadex.sdk.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.teldadex.sdk.uikit.common.ui.recyclerview.holder.MultiItemViewHolder;
import com.teldadex.sdk.uikit.common.ui.recyclerview.listener.OnItemClickListener;
import com.teldadex.sdk.uikit.media.DateUtils;
import com.teldadex.zhihui.bean.WorkStatusVO;
import com.teldadex.zhihui.common.webview.CommonWebActivity;
import com.teldadex.zhihui.main.model.AttendanceModel;
import com.teldadex.zhihui.main.model.CustomizeKanbanModel;
import com.teldadex.zhihui.main.model.KanbanLinkUrlModel;
import com.teldadex.zhihui.main.model.TodoListModel;
import com.teldadex.zhihui.main.model.TodoModel;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.teldadex.zhihui.retrofit.BaseResponse;
import com.teldadex.zhihui.schedule.activity.ScheduleListActivity;
import com.teldadex.zhihui.schedule.model.DailyTaskModel;
import com.teldadex.zhihui.schedule.model.DailyTaskResult;
import com.teldadex.zhihui.session.SessionHelper;
import com.teldadex.zhihui.workbench.activity.DakaLocationActivity;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.android.SDKSharedPreferences;
import retrofit2.Callback;
import com.ixtero.android.sdk.RequestCallbackWrapper;
import com.ixtero.android.sdk.UcSTARSDKClient;
import com.ixtero.android.sdk.msg.MessageBuilder;
import com.ixtero.android.sdk.msg.MsgService;
import com.ixtero.android.sdk.msg.constant.SessionTypeEnum;
import com.ixtero.android.sdk.msg.model.IMMessage;
import com.ixtero.android.sdk.msg.model.QueryDirectionEnum;
import com.ixtero.laiya.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class KanbanAdapter extends BaseMultiItemQuickAdapter<CustomizeKanbanModel, BaseViewHolder> {
    /**
     * Read only in the constructor, so a token stored later is not seen by this adapter instance.
     */
    private String accessToken;
    /**
     * Source of most URLs in openModuleByKey. It stays null until setLinkUrlModel is called, so it
     * must be set before any key other than dailyTask or oAApprove is opened.
     */
    private KanbanLinkUrlModel linkUrlModel;

    public KanbanAdapter(RecyclerView recyclerView, List<CustomizeKanbanModel> data) {
        super(recyclerView, data);
        accessToken = SDKSharedPreferences.getInstance().getAccessToken();
        // Only view type 0 is registered, and convert acts only on that case.
        addItemType(0, R.layout.item_kanban_general_user_administrative, MultiItemViewHolder.class);
    }

    @Override
    protected int getViewType(CustomizeKanbanModel entity) {
        return entity.getViewType();
    }

    @Override
    protected void convert(BaseViewHolder helper, CustomizeKanbanModel item, int position, boolean isScrolling) {
        super.convert(helper, item, position, isScrolling);
        switch (helper.getItemViewType()) {
            case 0:
                List<Object> list = (List<Object>) item.getObject();
                // These listeners sit on the panel containers. The inner lists forward their
                // touches to the same containers, so a tap on a row also opens the module.
                helper.getView(R.id.taskLayout).setOnClickListener(view -> openModuleByKey("task"));
                helper.getView(R.id.pendingLayout).setOnClickListener(view -> {
                    String todoUrl = AppConfigCache.getInstance().getTodoCenterUrl();
                    // When no to-do URL is cached yet, buildCache is started and the user is asked
                    // to retry, so a later tap can find the URL.
                    if (!StringUtils.isEmpty(todoUrl)) {
                        CommonWebActivity.start(mContext, todoUrl);
                    } else {
                        AppConfigCache.getInstance().buildCache();
                        GlobalToastUtils.showNormalShort("消息中心地址为空，稍后再试");
                    }
                });
                helper.getView(R.id.dailyTaskLayout).setOnClickListener(view -> openModuleByKey("dailyTask"));
                helper.getView(R.id.flOAApprove).setOnClickListener(view -> openModuleByKey("oAApprove"));
                // Opens the same broadcast account that loadCompanyNotices queries for the notice
                // panel.
                helper.getView(R.id.llMsgLayout).setOnClickListener(view -> SessionHelper.openBroadcastSessionQuick(mContext, "companynotice-robot"));
                helper.getView(R.id.tvGoToCard).setOnClickListener(view -> {
                    String url = AppConfigCache.getInstance().getClockInAddress();
                    if (!StringUtils.isEmpty(url)) {
                        // The clock-in address carries a #authtoken placeholder, which is replaced
                        // with the token read in the constructor.
                        DakaLocationActivity.launchLocationPage(mContext, "签到服务", url.replace("#authtoken", accessToken));
                    } else {
                        GlobalToastUtils.showNormalShort("考勤打卡地址为空!");
                    }
                });
                // The tab order must match the position cases in the tab listener and in
                // updateTabVisibility. Reordering one requires reordering all three. The first
                // constructor flag is true only for the first tab, which agrees with selectItem(0)
                // below.
                List<WorkStatusVO> headerTabs = new ArrayList<>();
                headerTabs.add(new WorkStatusVO(true, "任务\n管理", R.drawable.ic_tag_task_sel, R.drawable.ic_tag_task_normal));
                headerTabs.add(new WorkStatusVO(false, "待办\n中心", R.drawable.ic_tag_agency_center_sel, R.drawable.ic_tag_agency_center_narmal));
                headerTabs.add(new WorkStatusVO(false, "日程\n清单", R.drawable.ic_tag_daily_list_sel, R.drawable.ic_tag_daily_list_narmal));
                headerTabs.add(new WorkStatusVO(false, "OA\n审批", R.drawable.ic_tag_oa_approve_sel, R.drawable.ic_tag_oa_approve_narmal));
                headerTabs.add(new WorkStatusVO(false, "考勤\n打卡", R.drawable.ic_tag_location_sel, R.drawable.ic_tag_location_narmal));
                headerTabs.add(new WorkStatusVO(false, "公司\n通知", R.drawable.icon_company_notice_sel, R.drawable.icon_company_notice_narmal));

                // A new header adapter is built on every bind, so the selection goes back to the
                // task tab whenever this card is rebound.
                RecyclerView rvHeaderTagList = helper.getView(R.id.rvHeaderTagList);
                WorkHeaderAdapter headerAdapter = new WorkHeaderAdapter(rvHeaderTagList);
                rvHeaderTagList.setAdapter(headerAdapter);
                headerAdapter.setNewData(headerTabs);
                headerAdapter.selectItem(0);
                // The initial state matches a tap on tab 0: at most three tasks, with only the
                // task panel visible.
                setupTaskList(helper, (List<Object>) list.get(0), 3);
                updateTabVisibility(helper, 0);
                // Bound views are reused, so the previous bind's listener is kept in a view tag
                // and removed first. Without this, each rebind would add another listener, and one
                // tap would run all of them, some against older data.
                Object oldTabListener = rvHeaderTagList.getTag(R.id.rvHeaderTagList);
                if (oldTabListener instanceof RecyclerView.OnItemTouchListener) {
                    rvHeaderTagList.removeOnItemTouchListener((RecyclerView.OnItemTouchListener) oldTabListener);
                }
                // The listener captures this bind's helper and list, so a tap acts on the data
                // from the most recent bind.
                OnItemClickListener<WorkHeaderAdapter> tabListener = new OnItemClickListener<WorkHeaderAdapter>() {
                    @Override
                    public void onItemClick(WorkHeaderAdapter adapter, View view, int position) {
                        adapter.selectItem(position);
                        updateTabVisibility(helper, position);
                        // Tabs 0 to 2 fill from the preloaded list. Tab 3 only hooks up touch
                        // forwarding. Tabs 4 and 5 start a new load on every tap, and the result
                        // is written into the helper when it returns.
                        switch (position) {
                            case 0:
                                setupTaskList(helper, (List<Object>) list.get(0), 3);
                                break;
                            case 1:
                                setupPendingList(helper, (TodoListModel) list.get(1));
                                break;
                            case 2:
                                setupDailyTaskList(helper, (DailyTaskResult) list.get(2), 3);
                                break;
                            case 3:
                                forwardOAApproveTouch(helper);
                                break;
                            case 4:
                                loadClockInfo(helper);
                                break;
                            case 5:
                                loadCompanyNotices(helper);
                                break;
                        }
                    }
                };
                rvHeaderTagList.addOnItemTouchListener(tabListener);
                // Stored under the view's own id as the tag key, so the next bind can find and
                // remove it.
                rvHeaderTagList.setTag(R.id.rvHeaderTagList, tabListener);
                break;
        }
    }

    @Override
    protected String getItemKey(CustomizeKanbanModel entity) {
        // The key depends only on the view type, so two type-0 models both yield "0".
        return entity.getViewType() + "";
    }

    /**
     * For positions 0 to 5 exactly one of the six panels is visible. Any other position hides all
     * six.
     */
    private void updateTabVisibility(BaseViewHolder helper, int position) {
        helper.setVisible(R.id.taskLayout, position == 0)
                .setVisible(R.id.pendingLayout, position == 1)
                .setVisible(R.id.dailyTaskLayout, position == 2)
                .setVisible(R.id.flOAApprove, position == 3)
                .setVisible(R.id.vLocationCard, position == 4)
                .setVisible(R.id.llMsgLayout, position == 5);
    }

    /**
     * i caps the number of rows: with i = 3 and five tasks, only the first three are listed.
     * subList is a view over the caller's list, not a copy.
     */
    private void setupTaskList(BaseViewHolder helper, List<Object> list, int i) {
        RecyclerView recyclerView = helper.getView(R.id.taskList);
        if (list.size() > i) {
            list = list.subList(0, i);
        }
        BaseQuickAdapter adapter = new KanbanCommonAdapter(recyclerView, list);
        // The placeholder is attached only when there are no rows, and it keeps its layout's
        // default text.
        if (list.size() == 0) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.kanban_placeholder_empty_view, null);
            adapter.setEmptyView(view);
        }
        recyclerView.setAdapter(adapter);
        // Touches on the inner list go to the task container's own onTouchEvent, so tapping a row
        // acts like tapping the panel, which opens the task module.
        recyclerView.setOnTouchListener((view, motionEvent) -> helper.getView(R.id.taskLayout).onTouchEvent(motionEvent));
    }

    private void forwardOAApproveTouch(BaseViewHolder helper) {
        // No data is loaded for this tab. Only touches on the inner scroll view are passed on to
        // the OA panel container.
        helper.getView(R.id.slOAApprove).setOnTouchListener((view, motionEvent) -> helper.getView(R.id.flOAApprove).onTouchEvent(motionEvent));
    }

    private void setupPendingList(BaseViewHolder helper, TodoListModel result) {
        RecyclerView recyclerView = helper.getView(R.id.pendingList);
        List<Object> list = new ArrayList<>();
        // Records are copied into a List<Object> because KanbanCommonAdapter takes mixed item
        // types. The first three are kept.
        for (TodoModel todoModel : result.getRecords()) {
            list.add(todoModel);
        }
        int itemNum = 3;
        if (list.size() > itemNum) {
            list = list.subList(0, itemNum);
        }
        BaseQuickAdapter adapter = new KanbanCommonAdapter(recyclerView, list);
        if (list.size() == 0) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.kanban_placeholder_empty_view, null);
            TextView textView = view.findViewById(R.id.placeholderText);
            // Replaces the placeholder's default text with a message for the empty to-do case.
            textView.setText("您暂无待办消息…");
            adapter.setEmptyView(view);
        }
        recyclerView.setAdapter(adapter);
        recyclerView.setOnTouchListener((view, motionEvent) -> helper.getView(R.id.pendingLayout).onTouchEvent(motionEvent));
    }

    private void setupDailyTaskList(BaseViewHolder helper, DailyTaskResult data, int num) {
        RecyclerView recyclerView = helper.getView(R.id.dailyTask);
        List<DailyTaskModel> list = new ArrayList<>();
        // To-do entries come before expired ones, and the cap of num applies after joining them.
        // With two to-do entries, two expired entries and num 3, both to-do entries and the first
        // expired one are shown.
        list.addAll(data.getTodoList());
        list.addAll(data.getExpireList());
        if (list.size() > num) {
            list = list.subList(0, num);
        }
        BaseQuickAdapter adapter = new KanbanDailyTaskAdapter(recyclerView, list);
        if (list.size() == 0) {
            // 空布局
            View view = LayoutInflater.from(mContext).inflate(R.layout.kanban_placeholder_view, null);
            // The empty view shows the new-task prompt and opens the schedule list with true. The
            // panel itself opens the list with false through openModuleByKey.
            view.findViewById(R.id.newDaylyTask).setVisibility(View.VISIBLE);
            // The cast requires mContext to be an Activity.
            view.setOnClickListener(v -> ScheduleListActivity.startScheduleList((Activity) mContext, true));
            adapter.setEmptyView(view);
        }
        recyclerView.setAdapter(adapter);
        recyclerView.setOnTouchListener((view, motionEvent) -> helper.getView(R.id.dailyTaskLayout).onTouchEvent(motionEvent));
    }

    /**
     * i encodes the outcome: 0 for exception, 1 for failure, 2 for a result. The empty view is
     * always attached but only appears when the list is empty. The empty-data text is set only for
     * outcome 2 with no messages.
     */
    private void setupMessageList(BaseViewHolder helper, int i, List<IMMessage> messages) {
        RecyclerView recyclerView = (RecyclerView) helper.getView(R.id.msgListView);
        List<Object> tempList = new ArrayList<>();
        for (IMMessage item : messages) {
            tempList.add(item);
        }
        BaseQuickAdapter adapter = new KanbanCommonAdapter(recyclerView, tempList);
        View view = LayoutInflater.from(mContext).inflate(R.layout.kanban_placeholder_empty_view, null);
        TextView textView = view.findViewById(R.id.placeholderText);
        if (i == 0) {
            textView.setText("服务器出错了");
        } else if (i == 1) {
            textView.setText("加载失败");
        }
        if (i == 2 && tempList.size() == 0) {
            textView.setText("暂无数据");
        }
        adapter.setEmptyView(view);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnTouchListener((view1, motionEvent) -> helper.getView(R.id.llMsgLayout).onTouchEvent(motionEvent));
    }

    // 打卡信息
    private void loadClockInfo(BaseViewHolder helper) {
        // The call is enqueued, so the views are updated later, when the response or the failure
        // arrives.
        ApiServices.getRetrofitService().getClockInfo(1).enqueue(new Callback<BaseResponse<AttendanceModel>>() {
            @Override
            public void onResponse(Call<BaseResponse<AttendanceModel>> call, Response<BaseResponse<AttendanceModel>> response) {
                if (response != null) {
                    BaseResponse<AttendanceModel> resp = response.body();
                    // Only an HTTP 200 whose body and result are both non-null shows the card. Any
                    // other response, and any failed call, goes to showLoadError.
                    if (response.code() == 200 && resp != null && resp.result != null) {
                        helper.setVisible(R.id.slNoCardRule, false).setVisible(R.id.llCardRule, true);
                        AttendanceModel result = resp.result;
                        // A getDes of 0 shows the rule card. Any other value shows the no-rule
                        // view but, unlike showLoadError, does not set its content text.
                        if (result.getDes() == 0) {
                            // isFlagClock picks between the clock-in button and the closed tip,
                            // and exactly one of them is visible.
                            helper.setVisible(R.id.tvGoToCard, result.isFlagClock())
                                    .setVisible(R.id.tvCardCloseTips, !result.isFlagClock());
                            if (result != null && result.getTimeData() != null) {
                                AttendanceModel.TimeData timeData = result.getTimeData();
                                // Rewrites the yyyy-MM-dd date into the year-month-day pattern and
                                // appends the weekday after two spaces.
                                String date = DateUtils.convertDateFormat(timeData.date, "yyyy-MM-dd", "yyyy年MM月dd日") + "  " + timeData.weekday;

                                // Hours default to 09:00-18:00. A server time is cut to its first
                                // five characters when it has at least five: "08:30:00"
                                // becomes "08:30", while a value of exactly five characters is
                                // used as is.
                                String on = "09:00",off = "18:00";
                                if(!TextUtils.isEmpty(timeData.ontime) && timeData.ontime.length() >= 5){
                                    on = timeData.ontime.substring(0,5);
                                }
                                if(!TextUtils.isEmpty(timeData.offime) && timeData.offime.length() >= 5){
                                    off = timeData.offime.substring(0,5);
                                }
                                // A server value shorter than five characters is ignored and its
                                // default kept. For example, "08:30:00" with an empty offime
                                // yields "08:30-18:00".
                                String workTime = on + "-" + off;
                                helper.setText(R.id.tvLocationDate, date)
                                        .setText(R.id.tvTimeHours, workTime);
                            } else {
                                helper.setText(R.id.tvLocationDate, "")
                                        .setText(R.id.tvTimeHours, "");
                            }
                            // A rest day hides the on/off clock rows and the hours line and skips
                            // the record data.
                            if (result.isRest()) {
                                helper.setVisible(R.id.llWorkRest, true)
                                        .setVisible(R.id.llWorkTime, false)
                                        .setVisible(R.id.tvTimeHours, false);
                            } else {
                                List<AttendanceModel.RecordData> list = result.getRecordData();
                                int size = list.size();
                                // With one record, clockType 1 fills the off-duty slot and any
                                // other value fills the on-duty slot. The opposite slot reads as
                                // not clocked, with no status label.
                                if (size == 1 && list.get(0) != null) {
                                    AttendanceModel.RecordData data = list.get(0);
                                    // The timestamp is cut down to hours and minutes only, for
                                    // example "…12:05:33" becomes "12:05".
                                    String time = DateUtils.convertDateFormat(data.attendanceTime, "yyyy-MM-dd HH:mm:ss", "HH:mm");
                                    if (data.clockType == 1) {
                                        // 下班
                                        helper.setText(R.id.tvEndWork, "下班   " + time)
                                                .setText(R.id.tvEndLocation, data.location)
                                                .setVisible(R.id.tvEndLocation, !TextUtils.isEmpty(data.location))
                                                .setVisible(R.id.tvStartLocation, false)
                                                .setVisible(R.id.tvStartStatue, false)
                                                .setText(R.id.tvStartWork, "上班  未打卡");
                                        setRecordStatus(helper, R.id.tvEndStatue, data);
                                    } else {
                                        // 上班

                                        helper.setText(R.id.tvStartWork, "上班  " + time)
                                                .setText(R.id.tvStartLocation, data.location)
                                                .setVisible(R.id.tvStartLocation, !TextUtils.isEmpty(data.location))
                                                .setVisible(R.id.tvEndLocation, false)
                                                .setVisible(R.id.tvEndStatue, false)
                                                .setText(R.id.tvEndWork, "下班  未打卡");
                                        setRecordStatus(helper, R.id.tvStartStatue, data);
                                    }
                                } else if (size >= 2) {
                                    // With two or more records, the first is shown as on-duty and
                                    // the last as off-duty, whatever their clockType, and the
                                    // records between them are not shown. Records at 08:50, 12:00
                                    // and 18:05 show 08:50 and 18:05.
                                    AttendanceModel.RecordData timeData = list.get(0);
                                    if (timeData != null) {
                                        String time = DateUtils.convertDateFormat(timeData.attendanceTime, "yyyy-MM-dd HH:mm:ss", "HH:mm");

                                        helper.setText(R.id.tvStartWork, "上班  " + time)
                                                .setText(R.id.tvStartLocation, timeData.location)
                                                .setVisible(R.id.tvStartLocation, !TextUtils.isEmpty(timeData.location));

                                        setRecordStatus(helper, R.id.tvStartStatue, timeData);
                                    }
                                    AttendanceModel.RecordData lastTimeData = list.get(list.size() - 1);
                                    if (lastTimeData != null) {
                                        String time = DateUtils.convertDateFormat(lastTimeData.attendanceTime, "yyyy-MM-dd HH:mm:ss", "HH:mm");
                                        helper.setText(R.id.tvEndWork, "下班   " + time)
                                                .setText(R.id.tvEndLocation, lastTimeData.location)
                                                .setVisible(R.id.tvEndLocation, !TextUtils.isEmpty(lastTimeData.location));
                                        setRecordStatus(helper, R.id.tvEndStatue, lastTimeData);
                                    }
                                } else {
                                    // With no records, both slots read as not clocked, and their
                                    // location and status labels are hidden.
                                    helper.setText(R.id.tvStartWork, "上班  未打卡")
                                            .setText(R.id.tvEndWork, "下班  未打卡")
                                            .setVisible(R.id.tvStartLocation, false)
                                            .setVisible(R.id.tvEndLocation, false)
                                            .setVisible(R.id.tvStartStatue, false)
                                            .setVisible(R.id.tvEndStatue, false);
                                }
                            }
                        } else {
                            helper.setVisible(R.id.slNoCardRule, true).setVisible(R.id.llCardRule, false);
                        }
                    } else {
                        showLoadError(helper);
                    }
                } else {
                    showLoadError(helper);
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<AttendanceModel>> call, Throwable t) {
                showLoadError(helper);
            }
        });
    }

    /**
     * Each recordType from 0 to 7 sets a label and one of two colour and background pairs: 0, 4,
     * 5, 6 and 7 share one pair, and 1, 2 and 3 share the other. Any other value leaves the view
     * visible with the text and style it had before.
     */
    private void setRecordStatus(BaseViewHolder helper, int id, AttendanceModel.RecordData data) {
        TextView textView = helper.getView(id);
        textView.setVisibility(View.VISIBLE);
        switch (data.recordType) {
            case 0:
                textView.setText("正常");
                textView.setTextColor(Color.parseColor("#FF638CFF"));
                textView.setBackgroundResource(R.drawable.shape_bg_ecf1fe_4);
                break;
            case 1:
                textView.setText("早退");
                textView.setTextColor(Color.parseColor("#FFFF5F5F"));
                textView.setBackgroundResource(R.drawable.shape_bg_ffefef_4);
                break;
            case 2:
                textView.setText("迟到");
                textView.setTextColor(Color.parseColor("#FFFF5F5F"));
                textView.setBackgroundResource(R.drawable.shape_bg_ffefef_4);
                break;
            case 3:
                textView.setText("缺卡");
                textView.setTextColor(Color.parseColor("#FFFF5F5F"));
                textView.setBackgroundResource(R.drawable.shape_bg_ffefef_4);
                break;
            case 4:
                textView.setText("外勤");
                textView.setTextColor(Color.parseColor("#FF638CFF"));
                textView.setBackgroundResource(R.drawable.shape_bg_ecf1fe_4);
                break;
            case 5:
                textView.setText("请假");
                textView.setTextColor(Color.parseColor("#FF638CFF"));
                textView.setBackgroundResource(R.drawable.shape_bg_ecf1fe_4);
                break;
            case 6:
                textView.setText("出差");
                textView.setTextColor(Color.parseColor("#FF638CFF"));
                textView.setBackgroundResource(R.drawable.shape_bg_ecf1fe_4);
                break;
            case 7:
                textView.setText("外出");
                textView.setTextColor(Color.parseColor("#FF638CFF"));
                textView.setBackgroundResource(R.drawable.shape_bg_ecf1fe_4);
                break;
        }
    }

    /**
     * Errors reuse the no-rule view and overwrite its content text, which the getDes branch leaves
     * unchanged.
     */
    private void showLoadError(BaseViewHolder helper) {
        helper.setVisible(R.id.slNoCardRule, true)
                .setVisible(R.id.llCardRule, false);
        TextView tvContentText = helper.getView(R.id.tvContentText);
        tvContentText.setText("出错了");
    }

    // 最新公司通知
    private void loadCompanyNotices(BaseViewHolder helper) {
        // The query starts from an empty anchor message for the companynotice-robot broadcast
        // session, the same session that a tap on the panel opens.
        IMMessage message = MessageBuilder.createEmptyMessage("companynotice-robot", SessionTypeEnum.Broadcast, 0);
        UcSTARSDKClient.getService(MsgService.class).queryMessageListEx(
                message,
                QueryDirectionEnum.QUERY_OLD,
                3,
                true).setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                // Error outcomes pass an empty list, so the empty view appears with the text for
                // that outcome.
                setupMessageList(helper, 0, new ArrayList<>());
            }

            @Override
            public void onFailed(int code) {
                super.onFailed(code);
                setupMessageList(helper, 1, new ArrayList<>());
            }

            @Override
            public void onResult(int code, List<IMMessage> messages, Throwable exception) {
                // The messages are passed through as returned, and the empty-data text appears
                // only if there are none.
                setupMessageList(helper, 2, messages);
            }
        });
    }

    /**
     * dailyTask opens the schedule list and returns early, and every other key becomes a web URL.
     * A key not listed leaves url as "" and opens CommonWebActivity with it. Except for oAApprove,
     * every URL comes from linkUrlModel.
     */
    public void openModuleByKey(String key) {
        String url = "";
        if ("dailyTask".equals(key)) {
            ScheduleListActivity.startScheduleList((Activity) mContext, false);
            return;
        }
        switch (key) {
            case "task":
                url = linkUrlModel.getTask();
                break;
            case "oAApprove":
                // Built from the eco base URL with the same #authtoken placeholder, which is
                // filled in below.
                url = ApiServices.getEcoUrl() + "/#/OA/mobileApply?token=#authtoken";
                break;
            case "mall_huazhu":
                url = linkUrlModel.getMall_huazhu();
                break;
            case "mall_teldadex":
                url = linkUrlModel.getMall_teldadex();
                break;
            case "saas":
                url = linkUrlModel.getSaas();
                break;
            case "chamber_growthPlan":
                url = linkUrlModel.getChamber_growthPlan();
                break;
            case "chamber_groupList":
                url = linkUrlModel.getChamber_groupList();
                break;
            case "industryArticle":
                url = linkUrlModel.getIndustryArticle();
                break;
            case "zhaogong_leader_homepage":
                url = linkUrlModel.getZhaogong_leader_homepage();
                break;
            case "zhaogong_worker_homepage":
                url = linkUrlModel.getZhaogong_worker_homepage();
                break;
            case "personal_files":
                url = linkUrlModel.getPersonal_files();
                break;
            case "zhaogong_leader_mine":
                url = linkUrlModel.getZhaogong_leader_mine();
                break;
            case "insurance":
                url = linkUrlModel.getInsurance();
                break;
        }
        // replace swaps every occurrence of #authtoken for the token read in the constructor.
        url = url.replace("#authtoken", accessToken);
        CommonWebActivity.start(mContext, url);
    }

    /**
     * openModuleByKey reads the field at tap time, so taps made after this call use the new model.
     */
    public void setLinkUrlModel(KanbanLinkUrlModel linkUrlModel) {
        this.linkUrlModel = linkUrlModel;
    }
}
