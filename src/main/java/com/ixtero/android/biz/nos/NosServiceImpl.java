/*
 * Uploads a file as a multipart form to the gateway's file service and settles the invocation
 * transaction with the returned url or an error. The form carries a random stream id, the file's
 * md5 and name, and the access token, which also goes in the "token" header. The answer is handled
 * on OkHttp's callback thread.
 */
package com.ixtero.android.biz.nos;

import com.ixtero.android.SDKSharedPreferences;
import com.ixtero.android.invocation.BaseService;
import com.ixtero.android.invocation.InvocationTx;
import com.ixtero.android.retrofitnetwork.ApiGatewayUtils;
import com.ixtero.android.sdk.AbortableFuture;
import com.ixtero.android.sdk.nos.NosService;
import com.ixtero.android.util.Md5Utils;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads a file to the file service of the API gateway (/fileservice/upload); the result is the
 * file's download url.
 */
public class NosServiceImpl extends BaseService implements NosService {

    /**
     * One client per service instance, reused by every upload it makes.
     */
    private final OkHttpClient client = new OkHttpClient();

    @Override
    public AbortableFuture<String> upload(File file, String mimeType) {
        final InvocationTx tx = getInvocationTx();
        String token = SDKSharedPreferences.getInstance().getAccessToken();
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse(mimeType), file))
                .addFormDataPart("streamid", UUID.randomUUID().toString())
                .addFormDataPart("auth_token", token)
                .addFormDataPart("md5", String.valueOf(Md5Utils.getFileMd5(file.getPath())))
                .addFormDataPart("displayname", file.getName())
                .build();
        Request request = new Request.Builder().url(ApiGatewayUtils.getApiGatewayUrl() + "/fileservice/upload")
                .header("token", token).post(body).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                tx.withExc(e).processResult();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject json = new JSONObject(response.body().string());
                    // Success needs both a successful HTTP status and a resultCode of 0.
                    if (response.isSuccessful() && json.optInt("resultCode", -1) == 0) {
                        tx.setSuccessResult(json.optString("url")).processResult();
                    } else {
                        // HTTP 200 with resultCode 7 settles with 7, HTTP 200 without resultCode
                        // with 500, and HTTP 403 with a JSON body with 403.
                        tx.setResultCode(response.code() == 200 ? json.optInt("resultCode", 500) : response.code()).processResult();
                    }
                } catch (Exception e) {
                    // A body that is not JSON ends here and settles the transaction with the
                    // exception.
                    tx.withExc(e).processResult();
                }
            }
        });
        return null;
    }
}
