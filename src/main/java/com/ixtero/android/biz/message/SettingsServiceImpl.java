/*
 * Wraps the settings API: fetching the app list, reading configuration values by key and writing
 * one configuration item, each finishing through the InvocationTx from getInvocationTx(). The
 * session do-not-disturb, session sticky and team top message setters build a key and an item name
 * and route through setConfigures. On success setConfigures stores the value in
 * SessionConfigManager and, for session keys, notifies SettingsServiceObserver listeners.
 * Multiport push is toggled by a MultiportPushConfigRequest sent through RequestDispatcher, and
 * its state is read from BizConfig. Every method here that returns a future returns null, and the
 * outcome is set on the transaction.
 */
package com.ixtero.android.biz.message;

import android.text.TextUtils;

import com.ixtero.android.SDKGlobal;
import com.ixtero.android.biz.BizConfig;
import com.ixtero.android.biz.RequestDispatcher;
import com.ixtero.android.biz.request.BaseRequest;
import com.ixtero.android.biz.request.settings.MultiportPushConfigRequest;
import com.ixtero.android.biz.serviceprovider.ServiceProvider;
import com.ixtero.android.core.protocol.property.MessageProps;
import com.ixtero.android.invocation.BaseService;
import com.ixtero.android.invocation.InvocationTx;
import com.ixtero.android.invocation.ObserverDispatcher;
import com.ixtero.android.retrofitnetwork.entity.AppProto;
import com.ixtero.android.retrofitnetwork.entity.ConfigureProto;
import com.ixtero.android.retrofitnetwork.entity.ConfigureReqProto;
import com.ixtero.android.retrofitnetwork.entity.ConfigureResProto;
import com.ixtero.android.retrofitnetwork.entity.ConfigureSetReqProto;
import com.ixtero.android.retrofitnetwork.entity.ConfigureSetResProto;
import com.ixtero.android.retrofitnetwork.entity.FetchAppListReqProto;
import com.ixtero.android.retrofitnetwork.entity.FetchAppListResProto;
import com.ixtero.android.sdk.InvocationFuture;
import com.ixtero.android.sdk.configure.SessionConfig;
import com.ixtero.android.sdk.configure.SessionConfigManager;
import com.ixtero.android.sdk.msg.constant.SessionTypeEnum;
import com.ixtero.android.sdk.settings.SettingsService;
import com.ixtero.android.sdk.settings.SettingsServiceObserver;
import com.ixtero.android.sdk.settings.model.IxteRoApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingsServiceImpl extends BaseService implements SettingsService {


    @Override
    public InvocationFuture<List<IxteRoApp>> fetchAppList() {
        final InvocationTx tx = getInvocationTx();

        // The group id is sent empty and the user name is the current account.
        FetchAppListReqProto.FetchAppListReq request = FetchAppListReqProto.FetchAppListReq.newBuilder().setGroupid("").setUsername(SDKGlobal.currAccount()).build();
        ServiceProvider.getSettingsApi().fetchAppList(request, new Callback<FetchAppListResProto.FetchAppListRes>() {
            @Override
            public void onResponse(Call<FetchAppListResProto.FetchAppListRes> call, Response<FetchAppListResProto.FetchAppListRes> response) {
                if (response != null && response.errorBody() == null) {
                    FetchAppListResProto.FetchAppListRes res = response.body();
                    List<AppProto.App> list = res.getAppsList();
                    // Each proto app is copied field by field into an IxteRoApp; a null app list
                    // gives a successful empty list.
                    List<IxteRoApp> ucwebList = new ArrayList<>();
                    if (list != null) {
                        for (AppProto.App app : list) {
                            IxteRoApp ucwebApp = new IxteRoApp();
                            ucwebApp.setId(app.getId());
                            ucwebApp.setName(app.getName());
                            ucwebApp.setIcon(app.getIcon());
                            ucwebApp.setCreator(app.getCreator());
                            ucwebApp.setAppdesc(app.getAppdesc());
                            ucwebApp.setTags(app.getTags());
                            ucwebApp.setCreationdate(app.getCreationdate());
                            ucwebApp.setPcurl(app.getPcurl());
                            ucwebApp.setIosurl(app.getIosurl());
                            ucwebApp.setAndroidurl(app.getAndroidurl());
                            ucwebApp.setGroupid(app.getGroupid());
                            ucwebApp.setBrowser(app.getBrowser());
                            ucwebList.add(ucwebApp);
                        }
                    }
                    tx.setSuccessResult(ucwebList).processResult();
                } else {
                    // An error response completes with its HTTP status; a null response or a
                    // transport failure completes with -1.
                    tx.setResultCode(response != null ? response.code() : -1).processResult();
                }
            }

            @Override
            public void onFailure(Call<FetchAppListResProto.FetchAppListRes> call, Throwable t) {
                tx.setResultCode(-1).processResult();
            }
        });
        return null;
    }

    @Override
    public InvocationFuture<Map<String, String>> fetchConfigure(List<String> queryList) {
        final InvocationTx tx = getInvocationTx();
        ConfigureReqProto.ConfigureReq.Builder builder = ConfigureReqProto.ConfigureReq.newBuilder();
        builder.setUsername(SDKGlobal.currAccount());
        // The query keys are sent as given; the response pairs each returned key with its value.
        builder.setKeys(queryList);
        ConfigureReqProto.ConfigureReq request = builder.build();
        ServiceProvider.getSettingsApi().fetchConfigure(request, new Callback<ConfigureResProto.ConfigureRes>() {
            @Override
            public void onResponse(Call<ConfigureResProto.ConfigureRes> call, Response<ConfigureResProto.ConfigureRes> response) {
                if (response != null && response.errorBody() == null) {
                    ConfigureResProto.ConfigureRes res = response.body();
                    ConfigureProto.Configure jsonItem;
                    // A key repeated in the response keeps its last value, since HashMap replaces
                    // earlier entries: items ("a", "x") then ("a", "y") give {"a": "y"}.
                    Map<String, String> map = new HashMap<String, String>();
                    for (int i = 0; i < res.getConfiguresCount(); i++) {
                        jsonItem = res.getConfigures(i);
                        if (jsonItem != null) {
                            map.put(jsonItem.getKey(), jsonItem.getValue());
                        }
                    }
                    // An empty result completes with an empty map, as in fetchConfigureSync.
                    tx.setSuccessResult(map).processResult();
                } else {
                    tx.setResultCode(response != null ? response.code() : -1).processResult();
                }
            }

            @Override
            public void onFailure(Call<ConfigureResProto.ConfigureRes> call, Throwable t) {
                tx.setResultCode(-1).processResult();
            }
        });
        return null;
    }

    @Override
    public InvocationFuture<Map<String, String>> fetchConfigureSync(List<String> queryList) {
        // fetchConfigureSync returns the response directly, so the transaction is complete before
        // this method returns.
        InvocationTx tx = getInvocationTx();
        ConfigureProto.Configure jsonItem;
        Map<String, String> map = new HashMap<String, String>();
        ConfigureReqProto.ConfigureReq.Builder builder = ConfigureReqProto.ConfigureReq.newBuilder();
        builder.setUsername(SDKGlobal.currAccount());

        builder.setKeys(queryList);
        ConfigureReqProto.ConfigureReq request = builder.build();
        ConfigureResProto.ConfigureRes res = ServiceProvider.getSettingsApi().fetchConfigureSync(request);
        // A null response or one with no items still succeeds, with an empty map.
        if (res == null || res.getConfiguresCount() == 0) {
            tx.setSuccessResult(map).processResult();
            return null;
        }
        for (int i = 0; i < res.getConfiguresCount(); i++) {
            jsonItem = res.getConfigures(i);
            if (jsonItem != null) {
                map.put(jsonItem.getKey(), jsonItem.getValue());
            }
        }
        tx.setSuccessResult(map).processResult();
        return null;
    }

    @Override
    public boolean isMultiportPushOpen() {
        return BizConfig.isMultiportPushOpen();
    }

    @Override
    public InvocationFuture<Void> setConfigures(String id, String parent, String value, boolean toOthers) {
        final InvocationTx tx = getInvocationTx();
        // Both the key and the item name are required; if either is missing the call completes
        // with -1 and nothing is sent.
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(parent)) {
            tx.setResultCode(-1).processResult();
            return null;
        }
        // The key is the id and the item is the parent name; the value is optional and is set only
        // when given.
        ConfigureProto.Configure configure = ConfigureProto.Configure.newBuilder().setKey(id).setItem(parent).build();
        if (value != null) {
            configure.setValue(value);
        }
        ConfigureSetReqProto.ConfigureSetReq request = ConfigureSetReqProto.ConfigureSetReq.newBuilder().addConfigures(configure).setUsername(SDKGlobal.currAccount()).build();
        // toOthers is passed as the request's disable-sync flag; the session and team helpers all
        // pass false.
        request.setDisableSyncOtherClient(toOthers);
        ServiceProvider.getSettingsApi().setConfigure(request, new Callback<ConfigureSetResProto.ConfigureSetRes>() {
            @Override
            public void onResponse(Call<ConfigureSetResProto.ConfigureSetRes> call, Response<ConfigureSetResProto.ConfigureSetRes> response) {
                if (response != null && response.errorBody() == null) {
                    ConfigureSetResProto.ConfigureSetRes res = response.body();
                    int code = res.getRes();
                    // the server reports success as 0
                    if (code == 0) {
                        // The session settings are kept where the lists read them (sticky, do-not-disturb)
                        // and their observers hear of the change.
                        if (value != null) {
                            SessionConfigManager.get().addCustomConfig(id, parent, value);
                        }
                        // Only ids that SessionConfigManager treats as sessions produce a
                        // notification. The session id is the text before the last underscore, so
                        // "abc_1" gives session "abc", with the type looked up for the full id.
                        if (value != null && SessionConfigManager.get().isSession(id)) {
                            Map<String, String> values = new HashMap<>();
                            values.put(parent, value);
                            List<SessionConfig> changed = new ArrayList<>();
                            changed.add(new SessionConfig(id.substring(0, id.lastIndexOf('_')),
                                    SessionConfigManager.get().getSessionType(id), values));
                            ObserverDispatcher.notifyObservers(
                                    SettingsServiceObserver.class.getSimpleName() + "/observeSessionConfigNotify", changed);
                        }
                        // Callers see 200 for success rather than the server's 0; any other server
                        // code is passed through unchanged.
                        tx.setResultCode(200).processResult();
                    } else {
                        tx.setResultCode(code).processResult();
                    }
                } else {
                    tx.setResultCode(response != null ? response.code() : -1).processResult();
                }
            }

            @Override
            public void onFailure(Call<ConfigureSetResProto.ConfigureSetRes> call, Throwable t) {
                tx.setResultCode(-1).processResult();
            }
        });
        return null;
    }

    @Override
    public InvocationFuture<Void> setSessionDnd(String sessionId, SessionTypeEnum sessionType, boolean bDnd) {
        // "1" turns do-not-disturb on and "0" off; the key is sessionId + "_" + the type value,
        // e.g. "abc" with a type value of 1 gives "abc_1", which setConfigures splits back at the
        // last underscore.
        String toSetVal = bDnd ? "1" : "0";
        return setConfigures(sessionId + "_" + sessionType.getValue(), "ixtero.session.dnd", toSetVal, false);
    }

    @Override
    public InvocationFuture<Void> setSessionSticky(String sessionId, SessionTypeEnum sessionType, boolean bSticky) {
        // Same key scheme as setSessionDnd, written under the sticky item name.
        String toSetVal = bSticky ? "1" : "0";
        return setConfigures(sessionId + "_" + sessionType.getValue(), "ixtero.session.sticky", toSetVal, false);
    }

    @Override
    public InvocationFuture<Void> setTeamTopMsg(String teamid, String payload) {
        // The payload is the value, so a null payload sends the item without a value and stores
        // nothing locally.
        return setConfigures(teamid + ".topmsg", "private.setting.team.topmsg", payload, false);
    }

    @Override
    public InvocationFuture<Void> updateMultiportPushConfig(boolean enable) {
        MessageProps props = new MessageProps();
        // Property 1 is set to 1 to enable and to 2 to disable.
        props.set(1, (enable ? 1 : 2));
        BaseRequest request = new MultiportPushConfigRequest(props);
        // The transaction travels with the request, so the handling of the dispatched request
        // completes it, not this method.
        request.setTransaction(getInvocationTx());
        RequestDispatcher.getInstance().dispatch(request);
        return null;
    }


}
