/*
 * Builds Retrofit instances on OkHttp clients that share one interceptor chain: a request
 * interceptor, a retry interceptor with 3 executions 3000 ms apart, and, in the token variant, a
 * header interceptor. Each getter then adds its own response and log interceptors and a JSON
 * (Gson) or plain-text (scalars) converter. Base URLs starting with "https" get a socket factory
 * from a default SSLContext, the platform's default trust manager and OkHttp's hostname verifier.
 * A timeout of exactly 30000 ms counts as the default. Default-timeout Retrofits from getNRetrofit
 * and getRetrofitNotoken are cached per base URL, while any other timeout builds a fresh client on
 * every call. getRetrofit hands its default case to ApiGatewayUtils.
 */
package com.ixtero.android.retrofitnetwork;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ixtero.android.SDKGlobal;
import com.ixtero.android.biz.BizConfig;
import com.ixtero.android.retrofitnetwork.intercepter.LogResponseInterceptor;
import com.ixtero.android.retrofitnetwork.intercepter.RequestInterceptor;
import com.ixtero.android.retrofitnetwork.intercepter.ResponseInterceptor;
import com.ixtero.android.retrofitnetwork.intercepter.RetryInterceptor;

import java.io.IOException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.internal.tls.OkHostnameVerifier;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class HttpClient {
    /**
     * All four constants are milliseconds and are used with TimeUnit.MILLISECONDS.
     */
    public static final long CONN_TIME = 30000;
    public static final long READ_TIME = 30000;
    public static final long SMALL_CONN_TIME = 10000;
    public static final long WRITE_TIME = 30000;
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile HttpClient instance;
    /**
     * Cache for getNRetrofit, keyed by base URL and holding only default-timeout instances.
     */
    private ConcurrentHashMap<String, Retrofit> NRetrofitMap;
    private String defaultBaseUrl;
    /**
     * Cache for getRetrofitNotoken, kept apart from NRetrofitMap because the two build different
     * clients.
     */
    private ConcurrentHashMap<String, Retrofit> retrofitMap;

    private HttpClient() {
        this.defaultBaseUrl = "";
        this.retrofitMap = new ConcurrentHashMap<>();
        this.NRetrofitMap = new ConcurrentHashMap<>();
    }

    private Retrofit.Builder createApiBuilder(OkHttpClient okHttpClient) {
        return new Retrofit.Builder().addConverterFactory(GsonConverterFactory.create()).client(okHttpClient);
    }

    /**
     * The scalars converter handles String and primitive bodies rather than JSON-mapped objects.
     */
    private Retrofit.Builder createApiBuilderString(OkHttpClient okHttpClient) {
        return new Retrofit.Builder().addConverterFactory(ScalarsConverterFactory.create()).client(okHttpClient);
    }

    private OkHttpClient.Builder createClient() {
        // Interceptors run in the order added, so the header interceptor sits after the retry one.
        // Headers are added only when a token exists, and loginServer becomes "" when there is no
        // login info.
        return new OkHttpClient.Builder().connectTimeout(CONN_TIME, TimeUnit.MILLISECONDS).readTimeout(READ_TIME, TimeUnit.MILLISECONDS).writeTimeout(WRITE_TIME, TimeUnit.MILLISECONDS).addInterceptor(new RequestInterceptor()).addInterceptor(new RetryInterceptor.Builder().executionCount(3).retryInterval(3000L).build()).addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                if (!TextUtils.isEmpty(BizConfig.getToken())) {
                    return chain.proceed(chain.request().newBuilder().addHeader("token", BizConfig.getToken()).addHeader("clientType", String.valueOf(SDKGlobal.getSDKOption().clientType)).addHeader("loginServer", SDKGlobal.getLoginInfo() == null ? "" : SDKGlobal.getLoginInfo().getServer()).build());
                }
                return chain.proceed(chain.request());
            }
        });
    }

    /**
     * Same as createClient but without the token header interceptor, so requests go out as the
     * request interceptor leaves them.
     */
    private OkHttpClient.Builder createClientNoToken() {
        return new OkHttpClient.Builder().connectTimeout(CONN_TIME, TimeUnit.MILLISECONDS).readTimeout(READ_TIME, TimeUnit.MILLISECONDS).writeTimeout(WRITE_TIME, TimeUnit.MILLISECONDS).addInterceptor(new RequestInterceptor()).addInterceptor(new RetryInterceptor.Builder().executionCount(3).retryInterval(3000L).build());
    }

    /**
     * Wraps OkHostnameVerifier in a new object on each call without changing its result.
     */
    public static HostnameVerifier getHostnameVerifier() {
        return new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return OkHostnameVerifier.INSTANCE.verify(hostname, session);
            }
        };
    }

    public static HttpClient getInstance() {
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    instance = new HttpClient();
                }
            }
        }
        return instance;
    }

    public static SSLSocketFactory getSSLSocketFactory() {
        try {
            // Passing null key and trust managers makes the context use the default providers, so
            // it agrees with getTrustManager.
            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, null, new SecureRandom());
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    // The platform's default trust manager, matching the default trust of getSSLSocketFactory()
    private static X509TrustManager getTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the platform's default trusted certificates.
            factory.init((KeyStore) null);
            for (TrustManager trustManager : factory.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    return (X509TrustManager) trustManager;
                }
            }
            throw new IllegalStateException("No X509TrustManager available");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Never cached, so each call builds a new OkHttpClient with both response and log
     * interceptors.
     */
    public Retrofit createRetrofit(String baseUrl) {
        OkHttpClient client;
        if (baseUrl.startsWith("https")) {
            client = createClient().addInterceptor(new ResponseInterceptor()).addInterceptor(new LogResponseInterceptor()).sslSocketFactory(getSSLSocketFactory(), getTrustManager()).hostnameVerifier(getHostnameVerifier()).build();
        } else {
            client = createClient().addInterceptor(new ResponseInterceptor()).addInterceptor(new LogResponseInterceptor()).build();
        }
        return createApiBuilder(client).baseUrl(baseUrl).build();
    }

    public String getDefaultBaseUrl() {
        return this.defaultBaseUrl;
    }

    /**
     * Adds neither the response nor the log interceptor and is never cached. A non-default timeout
     * changes only connect and read, so 60000 gives 60000 ms for both while write stays at 30000
     * ms.
     */
    public Retrofit getDownloadRetrofit(String baseUrl, long timeoutMillis) {
        if (TextUtils.isEmpty(baseUrl)) {
            baseUrl = this.defaultBaseUrl;
        }
        OkHttpClient.Builder clientBuilder = createClient();
        if (baseUrl.startsWith("https")) {
            clientBuilder.sslSocketFactory(getSSLSocketFactory(), getTrustManager()).hostnameVerifier(getHostnameVerifier());
        }
        if (30000 != timeoutMillis) {
            clientBuilder.connectTimeout(timeoutMillis, TimeUnit.MILLISECONDS).readTimeout(timeoutMillis, TimeUnit.MILLISECONDS);
        }
        return createApiBuilder(clientBuilder.build()).baseUrl(baseUrl).build();
    }

    /**
     * Adds only the log interceptor, so responses skip ResponseInterceptor, unlike getRetrofit.
     */
    public Retrofit getNRetrofit(String baseUrl, long timeoutMillis) {
        if (TextUtils.isEmpty(baseUrl)) {
            baseUrl = this.defaultBaseUrl;
        }
        if (30000 != timeoutMillis) {
            return createApiBuilder(baseUrl.startsWith("https") ? createClient().addInterceptor(new LogResponseInterceptor()).connectTimeout(timeoutMillis, TimeUnit.MILLISECONDS).readTimeout(timeoutMillis, TimeUnit.MILLISECONDS).sslSocketFactory(getSSLSocketFactory(), getTrustManager()).hostnameVerifier(getHostnameVerifier()).build() : createClient().addInterceptor(new LogResponseInterceptor()).connectTimeout(timeoutMillis, TimeUnit.MILLISECONDS).readTimeout(timeoutMillis, TimeUnit.MILLISECONDS).build()).baseUrl(baseUrl).build();
        }
        // The first default-timeout call for a base URL creates and stores the instance, and later
        // calls reuse it.
        Retrofit retrofit = this.NRetrofitMap.get(baseUrl);
        if (retrofit == null) {
            retrofit = createApiBuilder(createClient().addInterceptor(new LogResponseInterceptor()).build()).baseUrl(baseUrl).build();
            this.NRetrofitMap.put(baseUrl, retrofit);
        }
        return retrofit;
    }

    /**
     * Always uses the default timeout, so it always goes through the API gateway path below.
     */
    public Retrofit getRetrofit(String baseUrl, @NonNull String callerName) {
        return getRetrofit(baseUrl, 30000L, callerName);
    }

    /**
     * Unlike the other getters, an empty baseUrl does not fall back to defaultBaseUrl. The
     * non-default-timeout branch also leaves out ResponseInterceptor, which the cached branch
     * includes.
     */
    public Retrofit getRetrofitNotoken(String baseUrl, long timeoutMillis) {
        if (30000 != timeoutMillis) {
            return createApiBuilderString(baseUrl.startsWith("https") ? createClientNoToken().addInterceptor(new LogResponseInterceptor()).connectTimeout(timeoutMillis, TimeUnit.MILLISECONDS).readTimeout(timeoutMillis, TimeUnit.MILLISECONDS).sslSocketFactory(getSSLSocketFactory(), getTrustManager()).hostnameVerifier(getHostnameVerifier()).build() : createClientNoToken().addInterceptor(new LogResponseInterceptor()).connectTimeout(timeoutMillis, TimeUnit.MILLISECONDS).readTimeout(timeoutMillis, TimeUnit.MILLISECONDS).build()).baseUrl(baseUrl).build();
        }
        Retrofit retrofit = this.retrofitMap.get(baseUrl);
        if (retrofit == null) {
            retrofit = createApiBuilderString(baseUrl.startsWith("https") ? createClientNoToken().addInterceptor(new ResponseInterceptor()).addInterceptor(new LogResponseInterceptor()).sslSocketFactory(getSSLSocketFactory(), getTrustManager()).hostnameVerifier(getHostnameVerifier()).build() : createClientNoToken().addInterceptor(new ResponseInterceptor()).addInterceptor(new LogResponseInterceptor()).build()).baseUrl(baseUrl).build();
            this.retrofitMap.put(baseUrl, retrofit);
        }
        return retrofit;
    }

    public void setDefaultBaseUrl(String baseUrl) {
        this.defaultBaseUrl = baseUrl;
    }

    /**
     * Only a non-default timeout builds a local client here. For example, 15000 gives a fresh
     * client with 15000 ms connect and read times, while 30000 returns
     * ApiGatewayUtils.getApiGatewayRetrofit(baseUrl, callerName).
     */
    public Retrofit getRetrofit(String baseUrl, long timeoutMillis, @NonNull String callerName) {
        if (TextUtils.isEmpty(baseUrl)) {
            baseUrl = this.defaultBaseUrl;
        }
        if (30000 != timeoutMillis) {
            return createApiBuilder(baseUrl.startsWith("https") ? createClient().addInterceptor(new ResponseInterceptor()).addInterceptor(new LogResponseInterceptor()).connectTimeout(timeoutMillis, TimeUnit.MILLISECONDS).readTimeout(timeoutMillis, TimeUnit.MILLISECONDS).sslSocketFactory(getSSLSocketFactory(), getTrustManager()).hostnameVerifier(getHostnameVerifier()).build() : createClient().addInterceptor(new ResponseInterceptor()).addInterceptor(new LogResponseInterceptor()).connectTimeout(timeoutMillis, TimeUnit.MILLISECONDS).readTimeout(timeoutMillis, TimeUnit.MILLISECONDS).build()).baseUrl(baseUrl).build();
        }
        return ApiGatewayUtils.getApiGatewayRetrofit(baseUrl, callerName);
    }
}
