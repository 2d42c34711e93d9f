/*
 * Builds Retrofit instances whose OkHttp client adds session headers to each request made while an
 * access token is stored. createRetrofit builds a client with 40-second timeouts and a header
 * interceptor, then registers scalar, Gson and RxJava2 adapters. It stores the result in the
 * static retrofit field and returns it. createService calls createRetrofit and turns a service
 * interface into a working implementation. Each call builds a fresh client, so the static field
 * reflects only the most recent base URL.
 */
package com.teldadex.zhihui.utils.retrofit;

import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.ixtero.android.SDKGlobal;
import com.ixtero.android.SDKSharedPreferences;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class RetrofitClient {
    // 最近一次创建的网络请求实例
    public static Retrofit retrofit;

    /**
     * 创造网络请求类
     *
     * @return 网络请求类
     */
    public static Retrofit createRetrofit(String baseUrl) {
        // 创建OkHttpClient
        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
        okHttpClientBuilder.connectTimeout(40, TimeUnit.SECONDS);
        okHttpClientBuilder.readTimeout(40, TimeUnit.SECONDS);
        okHttpClientBuilder.writeTimeout(40, TimeUnit.SECONDS);
        okHttpClientBuilder.retryOnConnectionFailure(true);
        // 已登录时添加token等Header
        okHttpClientBuilder.addInterceptor(chain -> {
            LogUtils.d("token", TextUtils.isEmpty(SDKSharedPreferences.getInstance().getAccessToken()) ? "" : "******");
            LogUtils.d("clientType", String.valueOf(SDKGlobal.getSDKOption().clientType));
            LogUtils.d("loginServer", SDKGlobal.getLoginInfo() == null ? "" : SDKGlobal.getLoginInfo().getServer());
            Request newRequest;
            // With no stored token the request is sent unchanged. With a token, the token,
            // clientType and loginServer headers are added, and loginServer is empty when there is
            // no login info.
            if (!TextUtils.isEmpty(SDKSharedPreferences.getInstance().getAccessToken())) {
                newRequest = chain.request().newBuilder()
                        .addHeader("token", SDKSharedPreferences.getInstance().getAccessToken())
                        .addHeader("clientType", String.valueOf(SDKGlobal.getSDKOption().clientType))
                        .addHeader("loginServer", SDKGlobal.getLoginInfo() == null ? "" : SDKGlobal.getLoginInfo().getServer()).build();
            } else {
                newRequest = chain.request();
            }
            newRequest.cacheControl().noCache();
            return chain.proceed(newRequest);
        });
        OkHttpClient okHttpClient = okHttpClientBuilder.build();
        // 创建Retrofit 此设置适用于get/post等请求
        retrofit = new Retrofit.Builder().baseUrl(baseUrl)
                // 若接口很多 可以在此添加多个
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                // 与Observable模式和RxJava适配器配合使用
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                // 设置OkHttpClient
                .client(okHttpClient).build();
        return retrofit;
    }

    /**
     * 创建网络请求服务
     *
     * @param service      服务
     * @param configRetrofit 基础地址
     * @return 服务实例
     */
    public static <T> T createService(Class<T> service, String configRetrofit) {
        // 创建Retrofit
        return createRetrofit(configRetrofit).create(service);
    }
}
