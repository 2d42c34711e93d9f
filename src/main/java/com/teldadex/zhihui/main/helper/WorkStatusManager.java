/*
 * Wraps the work-status API: loads status names and icons from resources, then lists, sets and
 * fetches details of statuses through the Retrofit service, answering asynchronously through the
 * callback interfaces. The list fetch parses the JSON body, binds icons by matching names against
 * statusNames, appends the last named status if the server left it out, flags the selected entry,
 * and caches that entry as JSON in SPUtils under a key built from the logged-in account. The
 * constructor loads resources and the service first, since the later methods depend on
 * statusNames, statusPics or service.
 */
package com.teldadex.zhihui.main.helper;

import android.content.Context;
import android.content.res.TypedArray;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.teldadex.sdk.uikit.UserPrefs;
import com.teldadex.zhihui.bean.WorkStatusDetailVO;
import com.teldadex.zhihui.bean.WorkStatusVO;
import com.teldadex.zhihui.login.RetrofitService;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.ixtero.laiya.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WorkStatusManager implements Tagged {

    Context context;

    /**
     * Display names of the statuses; index i pairs with icon i in statusPics, and the last entry
     * is the status addDefaultStatus appends when it is missing.
     */
    public String[] statusNames;
    /**
     * Icon resources aligned by index with statusNames, looked up by bindStatusLogo.
     */
    public TypedArray statusPics;

    RetrofitService service;

    /**
     * Resources are loaded before the service is created; both must be in place before any fetch
     * or list helper runs.
     */
    public WorkStatusManager(Context context) {
        this.context = context;
        loadResources();
        initService();
    }

    public void loadResources() {
        statusNames = context.getResources().getStringArray(R.array.work_status_chinese);
        statusPics = context.getResources().obtainTypedArray(R.array.work_status_pic);
        context.getResources().getStringArray(R.array.work_status_id);
    }

    public void initService() {
        service = ApiServices.getRetrofitService();
    }

    // 列表中没有最后一项状态时把它补到末尾
    public void addDefaultStatus(List<WorkStatusVO> statusVOs, String workStatusId) {
        // The loop does not stop on a match because it also binds every entry's logo.
        boolean existsDefaultStatus = false;
        for (WorkStatusVO statusVO : statusVOs) {
            // Matched by display name, not id; the entry appended below carries an empty id.
            if (statusNames[statusNames.length - 1].equals(statusVO.getName())) {
                existsDefaultStatus = true;
            }
            bindStatusLogo(statusVO);
        }
        if (!existsDefaultStatus) {
            WorkStatusVO statusVO = new WorkStatusVO();
            // -1 stands for no icon, the same fallback bindStatusLogo gets from getResourceId.
            statusVO.setLogo(-1);
            // Preselected only when no selected id was given; with selectedId absent the caller
            // passes "", so this entry is flagged, and selectStatus later matches it by its empty
            // id.
            statusVO.setSelected(StringUtils.isEmpty(workStatusId));
            statusVO.setId("");
            statusVO.setName(statusNames[statusNames.length - 1]);
            statusVOs.add(statusVO);
        }
    }

    /**
     * First name match wins; names not in statusNames leave the logo as it was.
     */
    public void bindStatusLogo(WorkStatusVO statusVO) {
        for (int i = 0; i < statusNames.length; i++) {
            if (statusNames[i].equals(statusVO.getName())) {
                statusVO.setLogo(statusPics.getResourceId(i, -1));
                break;
            }
        }
    }

    public WorkStatusVO selectStatus(List<WorkStatusVO> statusVOs, String workStatusId) {
        // A null list or id returns null and leaves every flag untouched.
        if (statusVOs == null || workStatusId == null) {
            return null;
        }
        WorkStatusVO selectedVO = null;
        // Every entry's flag is rewritten, so one call clears any previous selection; if several
        // ids match, all are flagged but only the last one is returned.
        for (int i = 0; i < statusVOs.size(); i++) {
            if (workStatusId.equals(statusVOs.get(i).getId())) {
                selectedVO = statusVOs.get(i);
                statusVOs.get(i).setSelected(true);
            } else {
                statusVOs.get(i).setSelected(false);
            }
        }
        return selectedVO;
    }


    public void fetchWorkStatusList(final String account, final PairCallback<List<WorkStatusVO>, WorkStatusVO> onSuccess, final ValueCallback<String> onError) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("username", account);
        paramsMap.put("clientType", "0");
        service.getWorkStatusList(paramsMap).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                LogUtils.d("requestSetWorkStatus", response.toString());
                try {
                    // Retrofit gives a null body for unsuccessful responses, so the HTTP code is
                    // put in the message, e.g. "500-" followed by the text.
                    if (response.body() != null) {
                        // string() reads and consumes the body; a read failure lands in the outer
                        // IOException catch.
                        String body = response.body().string();
                        LogUtils.d("body : " + body);

                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            // Empty default, not null, so a response without selectedId still
                            // selects the appended default entry.
                            String selectedStatusId = "";
                            if (jsonObject.has("selectedId")) {
                                selectedStatusId = jsonObject.getString("selectedId");
                            }
                            List<WorkStatusVO> statusList = null;
                            WorkStatusVO selectedStatus = null;
                            // Without a data key, onSuccess still runs with (null, null) and the
                            // cache is not touched.
                            if (jsonObject.has("data")) {
                                statusList = GsonUtils.fromJson(jsonObject.getString("data"), new TypeToken<List<WorkStatusVO>>() {
                                }.getType());
                                // Gson returns null for a JSON null; throwing turns that into the
                                // parse-error callback.
                                if (statusList == null) {
                                    throw new JSONException("data is null");
                                }
                                addDefaultStatus(statusList, selectedStatusId);
                                if (selectedStatusId != null) {
                                    selectedStatus = selectStatus(statusList, selectedStatusId);
                                    // The key always uses the logged-in account; when account is a
                                    // different one, that key is emptied instead of storing the
                                    // selection.
                                    if (selectedStatus != null && UserPrefs.getAccount().equals(account)) { // 选中状态属于当前账号时缓存，否则清空
                                        SPUtils.getInstance().put("work_status" + UserPrefs.getAccount(), GsonUtils.toJson(selectedStatus));
                                    } else {
                                        SPUtils.getInstance().put("work_status" + UserPrefs.getAccount(), "");
                                    }
                                } else {
                                    SPUtils.getInstance().put("work_status" + UserPrefs.getAccount(), "");
                                }
                            }
                            onSuccess.invoke(statusList, selectedStatus);
                            LogUtils.d("requestWorkStatus success!");
                        } catch (JSONException | JsonParseException e) {
                            e.printStackTrace();
                            onError.invoke("解析工作状态列表异常!");
                            LogUtils.d("解析工作状态列表异常");
                        }

                    } else {
                        onError.invoke(response.code() + "-工作状态列表为空!");
                        LogUtils.d("工作状态列表为空");
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    onError.invoke("解析工作状态列表异常!");
                    LogUtils.d("解析工作状态列表异常");
                }
            }

            @Override
            public void onFailure(@NotNull Call<ResponseBody> call, @NotNull Throwable t) {
                // Transport failures reach onError with a fixed text; the throwable's message is
                // only logged.
                LogUtils.e("requestWorkStatus fail!", t.getMessage());
                onError.invoke("requestWorkStatus fail! ");
            }
        });
    }

    /**
     * Posts the chosen status for account; any response with a body counts as success, and the
     * body's content is logged but not checked.
     */
    public void setWorkStatus(final String account, String targetPid, String targetId, final SuccessCallback onSuccess, final ValueCallback<String> onError) {
        LogUtils.d("account : " + account + "  targetId : " + targetPid + " targetPid : " + targetId);
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("username", account);
        requestMap.put("clientType", "0");
        requestMap.put("targetId", targetId);
        requestMap.put("targetPid", targetPid);
        service.setWorkStatus(requestMap).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                LogUtils.d("requestSetWorkStatus", response.toString());
                try {
                    if (response.body() != null) {
                        String body = response.body().string();
                        LogUtils.d("body : " + body);
                        onSuccess.invoke();

                    } else {
                        onError.invoke("设置工作状态失败");
                    }

                } catch (IOException e) {
                    // A read error here is reported through onError.
                    e.printStackTrace();
                    onError.invoke("设置工作状态失败");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LogUtils.d("setWorkStatus fail!");
                LogUtils.e(t);
                onError.invoke("设置工作状态失败");
            }
        });

    }

    /**
     * Fetches one status's detail; onSuccess gets null for a missing body, unparseable JSON or
     * empty data, and onError fires only on a body read error or a call failure.
     */
    public void fetchWorkStatusDetail(String account, String id, final ValueCallback<WorkStatusDetailVO> onSuccess, final ValueCallback<String> onError) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("username", account);
        paramsMap.put("clientType", "0");
        paramsMap.put("workstatusId", id);
        service.getWorkStatusDetailInfo(paramsMap).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                LogUtils.d("getWorkStatusDetailInfo", response.toString());
                try {
                    if (response.body() != null) {
                        String body = response.body().string();
                        LogUtils.d("body : " + body);
                        WorkStatusDetailVO workStatusDetailVO;
                        try {
                            // Parse errors become null here so they share the empty-result path
                            // rather than reaching onError.
                            workStatusDetailVO = GsonUtils.fromJson(body, WorkStatusDetailVO.class);
                        } catch (JsonParseException e) {
                            workStatusDetailVO = null;
                        }
                        // Example: a body whose data list has size 0 gives onSuccess(null), the
                        // same as a null data field.
                        if (workStatusDetailVO != null && workStatusDetailVO.getData() != null && workStatusDetailVO.getData().size() > 0) {
                            onSuccess.invoke(workStatusDetailVO);
                        } else {
                            onSuccess.invoke(null);
                        }

                    } else {
                        onSuccess.invoke(null);
                    }


                } catch (IOException e) {
                    e.printStackTrace();
                    onError.invoke("解析工作状态详情失败!");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LogUtils.d("getWorkStatusDetailInfo fail!");
                LogUtils.e(t);
                onError.invoke("获取工作状态详情失败!");
            }
        });
    }

}
