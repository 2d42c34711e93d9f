/*
 * Wraps the gateway's REST endpoints as Retrofit calls. Every method, in the outer singleton and
 * in the three static nested groups, asks api() for an ImRetrofitService. It then either enqueues
 * the call with the caller's Callback or runs it through execute() on the current thread. api() is
 * called again for each request, so each request uses whatever Retrofit instance HttpClient gives
 * at that moment for the gateway URL. The four shared instances are made when the class
 * initializes and are handed out by the static getters.
 */
package com.ixtero.android.biz.serviceprovider;

import com.ixtero.android.retrofitnetwork.ApiGatewayUtils;
import com.ixtero.android.retrofitnetwork.HttpClient;
import com.ixtero.android.retrofitnetwork.entity.AudioToTextRes;
import com.ixtero.android.retrofitnetwork.entity.ClientMessageSyncReqProto;
import com.ixtero.android.retrofitnetwork.entity.ClientMessageSyncResProto;
import com.ixtero.android.retrofitnetwork.entity.ConfigureReqProto;
import com.ixtero.android.retrofitnetwork.entity.ConfigureResProto;
import com.ixtero.android.retrofitnetwork.entity.ConfigureSetReqProto;
import com.ixtero.android.retrofitnetwork.entity.ConfigureSetResProto;
import com.ixtero.android.retrofitnetwork.entity.FetchAppListReqProto;
import com.ixtero.android.retrofitnetwork.entity.FetchAppListResProto;
import com.ixtero.android.retrofitnetwork.entity.FetchDepartReqProto;
import com.ixtero.android.retrofitnetwork.entity.FetchDepartResProto;
import com.ixtero.android.retrofitnetwork.entity.FetchMessageReq;
import com.ixtero.android.retrofitnetwork.entity.FindMessageReq;
import com.ixtero.android.retrofitnetwork.entity.MsgReadStatisticReq;
import com.ixtero.android.retrofitnetwork.entity.MsgReceiptReplyReq;
import com.ixtero.android.retrofitnetwork.entity.MsgReceiptReplyRes;
import com.ixtero.android.retrofitnetwork.entity.RegistPushPlatformReqProto;
import com.ixtero.android.retrofitnetwork.entity.RegistPushPlatformResProto;
import com.ixtero.android.retrofitnetwork.interfaceimpl.TeamRetrofitProviderImpl;
import com.ixtero.android.retrofitnetwork.interfaceservice.ImRetrofitService;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;

/**
 * The SDK's REST calls on the API gateway: getInstance() for team and message calls,
 * getDepartApi(), getSettingsApi() and getPushInstance() for the others. Each call enqueues and
 * reports through its Callback; the ...Sync variants run on the calling thread and give null on
 * failure.
 */
public class ServiceProvider extends TeamRetrofitProviderImpl {

    /**
     * Created once at class initialization; DepartApi, SettingsApi and PushApi have no fields, so
     * one shared instance of each serves every caller.
     */
    private static final ServiceProvider INSTANCE = new ServiceProvider();
    private static final DepartApi DEPART = new DepartApi();
    private static final SettingsApi SETTINGS = new SettingsApi();
    private static final PushApi PUSH = new PushApi();

    public static ServiceProvider getInstance() {
        return INSTANCE;
    }

    public static DepartApi getDepartApi() {
        return DEPART;
    }

    public static SettingsApi getSettingsApi() {
        return SETTINGS;
    }

    public static PushApi getPushInstance() {
        return PUSH;
    }

    /**
     * HttpClient is given the current gateway URL and this class's name; the Retrofit it returns
     * builds a proxy implementing ImRetrofitService.
     */
    public static ImRetrofitService api() {
        return HttpClient.getInstance().getRetrofit(ApiGatewayUtils.getApiGatewayUrl(), ServiceProvider.class.getName()).create(ImRetrofitService.class);
    }

    /**
     * Runs the call synchronously, and on Android's main thread the network exception this causes
     * is caught like any other, so the result is simply null. Retrofit's body() is also null for a
     * non-2xx reply, so null covers every failure and the caller cannot tell them apart.
     */
    static <T> T execute(Call<T> call) {
        try {
            return call.execute().body();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The Callback gets onResponse for any HTTP reply, including error statuses where body() is
     * null, and onFailure only when no reply could be read or converted.
     */
    public void clientMessageSync(ClientMessageSyncReqProto.ClientMessageSyncReq req, Callback<ClientMessageSyncResProto.ClientMessageSyncRes> callback) {
        api().clientMessageSync(req).enqueue(callback);
    }

    /** On the calling thread; null when the call failed. */
    public ClientMessageSyncResProto.ClientMessageSyncRes clientMessageSync(ClientMessageSyncReqProto.ClientMessageSyncReq req) {
        return execute(api().clientMessageSync(req));
    }

    public void fetchMessage(FetchMessageReq req, Callback<ClientMessageSyncResProto.ClientMessageSyncRes> callback) {
        api().fetchMessage(req).enqueue(callback);
    }

    public void findMessage(FindMessageReq req, Callback<ClientMessageSyncResProto.ClientMessageSyncRes> callback) {
        api().findMessage(req).enqueue(callback);
    }

    public void getMsgReadStatistic(MsgReadStatisticReq req, Callback<ResponseBody> callback) {
        api().getMsgReadStatistic(req).enqueue(callback);
    }

    public void msgReceiptreply(MsgReceiptReplyReq req, Callback<MsgReceiptReplyRes> callback) {
        api().msgReceiptreply(req).enqueue(callback);
    }

    /**
     * The request body is a two-key map, e.g. ("a.amr", "amr") gives {url=a.amr, format=amr}; how
     * it is encoded depends on the converters of HttpClient's Retrofit.
     */
    public void audioToText(String audioUrl, String audioFormat, Callback<AudioToTextRes> callback) {
        Map<String, String> body = new HashMap<>();
        body.put("url", audioUrl);
        body.put("format", audioFormat);
        api().audioToText(body).enqueue(callback);
    }

    /**
     * The department list call, in an asynchronous form and a blocking form.
     */
    public static class DepartApi {

        public void fetchDepartList(FetchDepartReqProto.FetchDepartReq req, Callback<FetchDepartResProto.FetchDepartRes> callback) {
            api().fetchDepartList(req).enqueue(callback);
        }

        /**
         * Blocking; null means the call threw, got a non-2xx status or had no body.
         */
        public FetchDepartResProto.FetchDepartRes fetchDepartListSync(FetchDepartReqProto.FetchDepartReq req) {
            return execute(api().fetchDepartList(req));
        }
    }

    /**
     * Configuration read and write plus the app list; only the configuration read has a blocking
     * form.
     */
    public static class SettingsApi {

        public void fetchConfigure(ConfigureReqProto.ConfigureReq req, Callback<ConfigureResProto.ConfigureRes> callback) {
            api().fetchConfigure(req).enqueue(callback);
        }

        public ConfigureResProto.ConfigureRes fetchConfigureSync(ConfigureReqProto.ConfigureReq req) {
            return execute(api().fetchConfigure(req));
        }

        public void setConfigure(ConfigureSetReqProto.ConfigureSetReq req, Callback<ConfigureSetResProto.ConfigureSetRes> callback) {
            api().setConfigure(req).enqueue(callback);
        }

        public void fetchAppList(FetchAppListReqProto.FetchAppListReq req, Callback<FetchAppListResProto.FetchAppListRes> callback) {
            api().fetchAppList(req).enqueue(callback);
        }
    }

    /**
     * Registration with a push platform; asynchronous only.
     */
    public static class PushApi {

        public void registPushPlatform(RegistPushPlatformReqProto.RegistPushPlatformReq req, Callback<RegistPushPlatformResProto.RegistPushPlatformRes> callback) {
            api().registPushPlatform(req).enqueue(callback);
        }
    }
}
