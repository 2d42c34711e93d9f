/*
 * Builds and caches Retrofit service objects and assembles page URLs for the app's backends. Each
 * service getter creates its service once through RetrofitClient.createService, using
 * double-checked locking on a volatile field. The getters and URL builders pick the environment by
 * testing whether the server address contains "uat", "sit" or "dev", in that order, and otherwise
 * use a production constant. The URL builders make that choice again on every call and append the
 * current access token and page parameters. clearServices makes the next getter call rebuild
 * retrofitService and workbenchService.
 */
package com.teldadex.zhihui.retrofit;

import com.teldadex.sdk.uikit.UserPrefs;
import com.teldadex.zhihui.IxteroApplication;
import com.teldadex.zhihui.login.BuyerService;
import com.teldadex.zhihui.login.RetrofitService;
import com.teldadex.zhihui.login.WorkbenchRetrofitService;
import com.teldadex.zhihui.utils.PreferenceUtils;
import com.teldadex.zhihui.utils.retrofit.RetrofitClient;
import com.ixtero.android.SDKSharedPreferences;

/**
 * 创建Retrofit的方法类
 */
public class ApiServices {
    /**
     * Default base URLs used when the server address matches none of the environment markers;
     * SHOP_URL already ends in a query string, so whatever getShopUrl appends joins that query.
     */
    private static String ECO_URL = "https://eco.imsvc.example";
    private static String SHOP_URL = "https://shop.appcloud.example/app/index.php?i=7&c=entry&m=ewei_shopv2&do=mobile";
    private static String PMS_URL = "https://pms.appcloud.example";
    private static String BUYER_URL = "https://dspro.appcloud.example";

    /**
     * Volatile so that a thread that sees a non-null reference outside the lock also sees the
     * fully built service.
     */
    static volatile RetrofitService retrofitService;
    static volatile WorkbenchRetrofitService workbenchService;
    static volatile BuyerService buyerService;

    /**
     * The next getRetrofitService or getWorkbenchService call builds a new service from the server
     * address stored at that moment.
     */
    public static void clearServices() {
        retrofitService = null;
        workbenchService = null;
    }

    /**
     * The base URL is the stored server address itself, read only when the service is built; a
     * later change takes effect only after clearServices.
     */
    public static RetrofitService getRetrofitService() {
        if (retrofitService == null) {
            synchronized (RetrofitService.class) {
                // The second null check inside the lock stops two threads that both passed the
                // first check from each building an instance.
                if (retrofitService == null) {
                    retrofitService = RetrofitClient.createService(RetrofitService.class, UserPrefs.getServerIp());
                }
            }
        }
        return retrofitService;
    }


    public static BuyerService getBuyerService() {
        if (buyerService == null) {
            synchronized (BuyerService.class) {
                if (buyerService == null) {
                    String serverIp = UserPrefs.getServerIp();
                    String url = BUYER_URL;
                    // The first matching test wins, so an address containing both "uat" and "dev"
                    // gets the uat URL.
                    if (serverIp.contains("uat")) {
                        url = "https://demoapi.appcloud.example";
                    } else if (serverIp.contains("sit")) {
                        url = "https://dssit.appcloud.example:9574";
                    } else if (serverIp.contains("dev")) {
                        url = "https://dsdev.appcloud.example:9574";
                    }
                    buyerService = RetrofitClient.createService(BuyerService.class, url);
                }
            }
        }
        return buyerService;
    }

    /**
     * Returns the fixed ECO_URL for every environment.
     */
    public static String getEcoUrl() {
        PreferenceUtils.getSpString(IxteroApplication.getInstance(), "serverIpToken");
        return ECO_URL;
    }

    public static WorkbenchRetrofitService getWorkbenchService() {
        if (workbenchService == null) {
            // Locks on RetrofitService.class, the same monitor getRetrofitService uses, so
            // building either of these services blocks building the other.
            synchronized (RetrofitService.class) {
                if (workbenchService == null) {
                    String serverIp = UserPrefs.getServerIp();
                    String workbenchUrl = PMS_URL;
                    if (serverIp.contains("uat")) {
                        workbenchUrl = "https://uatpms.appcloud.example";
                    } else if (serverIp.contains("sit")) {
                        workbenchUrl = "https://sitpms.appcloud.example:8585";
                    } else if (serverIp.contains("dev")) {
                        workbenchUrl = "https://devpms.appcloud.example:8585";
                    }
                    workbenchService = RetrofitClient.createService(WorkbenchRetrofitService.class, workbenchUrl);
                }
            }
        }
        return workbenchService;
    }


    /**
     * Reads the server address from the "serverIpToken" preference instead of UserPrefs, and
     * builds a fresh URL on each call so it carries the current token; for example, workBench 2
     * and tab 0 end the URL with "&workBench=2&tab=0", and a null token is written as the text
     * null.
     */
    public static String getWorkbenchUrl(int workBench, int tab) {
        String serverIp = PreferenceUtils.getSpString(IxteroApplication.getInstance(), "serverIpToken");
        String token = SDKSharedPreferences.getInstance().getAccessToken();
        if (serverIp.contains("uat")) {
            return "https://uatm.appcloud.example" + "/pages/entrance/index?token=" + token + "&workBench=" + workBench + "&tab=" + tab;
        } else if (serverIp.contains("sit")) {
            return "https://sitm.appcloud.example" + "/pages/entrance/index?token=" + token + "&workBench=" + workBench + "&tab=" + tab;
        } else if (serverIp.contains("dev")) {
            return "https://devm.appcloud.example" + "/pages/entrance/index?token=" + token + "&workBench=" + workBench + "&tab=" + tab;
        }
        return "https://m.appcloud.example" + "/pages/entrance/index?token=" + token + "&workBench=" + workBench + "&tab=" + tab;
    }

    /**
     * Uses the same environment choice as the other builders but targets an h5_pms hash route;
     * pageType always comes last, so pageType 3 ends the URL with "&pageType=3".
     */
    public static String getH5PmsUrl(int pageType) {
        String accessToken = SDKSharedPreferences.getInstance().getAccessToken();
        String serverIp = UserPrefs.getServerIp();
        if (serverIp.contains("uat")) {
            return "https://uateco.appcloud.example/h5_pms/#/pages/entrance/index?browertype=1&token=" + accessToken
                    + "&pageType=" + pageType;
        } else if (serverIp.contains("sit")) {
            return "https://siteco.appcloud.example/h5_pms/#/pages/entrance/index?browertype=1&token=" + accessToken
                    + "&pageType=" + pageType;
        } else if (serverIp.contains("dev")) {
            return "https://deveco.appcloud.example/h5_pms/#/pages/entrance/index?browertype=1&token=" + accessToken
                    + "&pageType=" + pageType;
        }
        return "https://pmsh5.appcloud.example/h5_pms/#/pages/entrance/index?browertype=1&token=" + accessToken
                + "&pageType=" + pageType;
    }

    /**
     * action is appended directly after the fixed query with no separator, so any "&" must come
     * from action itself; the token parameter always comes last.
     */
    public static String getShopUrl(String action) {
        String token = SDKSharedPreferences.getInstance().getAccessToken();
        String serverIp = UserPrefs.getServerIp();
        String shopUrl = SHOP_URL;
        if (serverIp.contains("uat")) {
            shopUrl = "https://uatshop.appcloud.example/app/index.php?i=7&c=entry&m=ewei_shopv2&do=mobile";
        } else if (serverIp.contains("sit")) {
            shopUrl = "https://sitshop.appcloud.example/app/index.php?i=7&c=entry&m=ewei_shopv2&do=mobile";
        } else if (serverIp.contains("dev")) {
            shopUrl = "https://devshop.appcloud.example/app/index.php?i=7&c=entry&m=ewei_shopv2&do=mobile";
        }
        return shopUrl + action + "&token=" + token;
    }
}
