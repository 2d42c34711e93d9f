/*
 * Configures and starts the Baidu face SDK through a lazily created singleton, picks the liveness
 * actions it asks for, and uploads a captured face image so a web page can receive its download
 * URL. initialize2 writes detection thresholds into the SDK's shared FaceConfig through
 * applyConfig, then starts SDK initialization, whose callbacks set the initialized flag on the
 * activity's UI thread. configureLivenessTypes reads the static livenessTypes, shuffleLiveness and
 * livenessCount fields, so those must be set before it runs. uploadImage decodes a base64 image,
 * posts it as multipart, and either calls sendImageData in the WebView with the returned
 * downloadUrl or shows a failure toast.
 */
package com.teldadex.zhihui.face;

import android.app.Activity;
import android.os.Build;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.baidu.idl.face.platform.listener.IInitCallback;
import com.blankj.utilcode.util.LogUtils;
import com.teldadex.sdk.uikit.UserPrefs;
import com.teldadex.zhihui.login.RetrofitService;
import com.teldadex.zhihui.utils.retrofit.RetrofitClient;
import com.tencent.liteav.GlobalToastUtils;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FaceManager {
    /**
     * volatile makes the double-checked locking in getInstance work, so no thread sees a
     * half-built instance.
     */
    private static volatile FaceManager instance = null;

    /**
     * Written only on the UI thread by the init callbacks, so it still reads false right after
     * initialize2 returns and stays false until the success callback has run.
     */
    private boolean initialized;

    public boolean isInitialized() {
        return initialized;
    }

    public static FaceManager getInstance() {
        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (FaceManager.class) {
                if (instance == null) {
                    instance = new FaceManager();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化
     *
     * @param activity 上下文
     */
    public void initialize2(Activity activity) {
        LogUtils.i("FACE", "初始化百度人脸识别");
        // Applied before initialize so the SDK starts with these thresholds.
        applyConfig();
        // 参数：上下文、License ID、assets目录下的License文件名
        FaceSDKManager.getInstance().initialize(activity, "YOUR_FACE_LICENSE_ID", "idl-license.face-android_3.1.1", new IInitCallback() {
            @Override
            public void initSuccess() {
                // The flag change is posted to the activity's UI thread rather than made in the
                // callback itself.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.i("FACE", "初始化成功");
                        initialized = true;
                    }
                });
            }

            @Override
            public void initFailure(int errCode, String errMsg) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.e("FACE", "初始化失败 = " + errCode + " " + errMsg);
                        initialized = false;
                    }
                });
            }
        });
    }

    private void applyConfig() {
        // Edits the SDK's own config object and writes it back below, so the values set here are
        // what the SDK uses.
        FaceConfig faceConfig = FaceSDKManager.getInstance().getFaceConfig();
        // 设置最小检测人脸阈值
        faceConfig.setMinFaceSize(200);
        // 设置可检测到人脸的阈值
        faceConfig.setNotFaceValue(0.6f);
        // 设置人脸模糊度阈值
        faceConfig.setBlurnessValue(0.3f);
        // 设置最小光照阈值（暗）
        faceConfig.setBrightnessValue(82);
        // 设置遮挡阈值
        faceConfig.setOcclusionValue(0.5f);
        // 设置人脸姿态角阈值
        faceConfig.setHeadPitchValue(8);
        faceConfig.setHeadYawValue(8);
        // 设置闭眼阈值
        faceConfig.setEyeClosedValue(0.7f);
        // 设置图片缓存数量
        faceConfig.setCacheImageNum(3);
        // 是否开启口罩遮挡功能
        faceConfig.setOpenMask(true);
        // 设置口罩置信度
        faceConfig.setMaskValue(0.7f);
        // 设置提示音开关，TRUE为开，FALSE为关闭
        faceConfig.setSound(sound);
        // 设置缩放倍数
        faceConfig.setScale(1.0f);
        // 设置抠图高
        faceConfig.setCropHeight(640);
        faceConfig.setEnlargeRatio(1.5f);
        faceConfig.setSecType(0);

        FaceSDKManager.getInstance().setFaceConfig(faceConfig);
        LogUtils.i("活体检测初始化:", faceConfig);
    }

    public void configureLivenessTypes() {
        if (shuffleLiveness) {
            /**
             * 获取随机动作
             */
            Collections.shuffle(livenessTypes);
            // subList is a view of the first livenessCount shuffled entries, not a copy;
            // livenessCount must lie between 0 and the list size (7 by default) or this throws
            // IndexOutOfBoundsException. With the default of 1, one random action out of seven is
            // asked for.
            List<LivenessTypeEnum> randomTypes = livenessTypes.subList(0, livenessCount);
            LogUtils.i("FACE", "随机打卡:" + randomTypes);
            FaceSDKManager.getInstance().getFaceConfig().setLivenessTypeList(randomTypes);
        } else {
            // Passes the whole list in its current order, which may already be shuffled by an
            // earlier call with shuffleLiveness on.
            FaceSDKManager.getInstance().getFaceConfig().setLivenessTypeList(livenessTypes);
        }
    }

    /**
     * Shared by every caller and filled with seven actions by the static block below;
     * configureLivenessTypes shuffles it in place.
     */
    public static List<LivenessTypeEnum> livenessTypes = new ArrayList<>(); // 要检测的动作
    public static boolean shuffleLiveness = true; // 是否随机检测
    public static int livenessCount = 1; // 随机检查多少个动作
    public static boolean sound = true; // 提示音

    static {
        livenessTypes.clear();
        livenessTypes.add(LivenessTypeEnum.Eye);
        livenessTypes.add(LivenessTypeEnum.Mouth);
        livenessTypes.add(LivenessTypeEnum.HeadRight);
        livenessTypes.add(LivenessTypeEnum.HeadLeft);
        livenessTypes.add(LivenessTypeEnum.HeadUp);
        livenessTypes.add(LivenessTypeEnum.HeadDown);
        livenessTypes.add(LivenessTypeEnum.HeadLeftOrRight);
    }

    public void uploadImage(Activity activity, String base64ImageContent, WebView webView) {
        // The name carries a millisecond timestamp, so two uploads in the same millisecond get the
        // same name.
        String fileName = "androidface_" + System.currentTimeMillis() + ".png";
        String momentsServerIp = UserPrefs.getServerIp() + "/fileservice/ucstarftp/shareUpload";
        String uploadUrl = momentsServerIp + "?action=1&output=json";
        uploadUrl = uploadUrl + "&streamid=" + fileName;
        LogUtils.i("FACE", "上传图片:", uploadUrl);
        // Retrofit needs a base URL ending in a slash; the full uploadUrl with its query string is
        // passed separately to getUploadRes.
        RetrofitService retrofitService = RetrofitClient.createRetrofit(momentsServerIp + "/").create(RetrofitService.class);
        // 设置为base64编码
        byte[] imageContent = Base64.decode(base64ImageContent, Base64.DEFAULT);
        MultipartBody.Part bodyPart = MultipartBody.Part.createFormData("file", fileName, RequestBody.create(MediaType.parse("multipart/form-data"), imageContent));
        String description = "this is description";
        RequestBody body_description = RequestBody.create(MediaType.parse("multipart/form-data"), description);

        retrofitService.getUploadRes(uploadUrl, body_description, bodyPart).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Retrofit returns a null body for non-2xx responses, so the failure toast then
                // shows "null".
                String res = response.body();
                LogUtils.i("FACE", "结果", res);
                if (response.code() == 200) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            JSONObject json = null;
                            // A parse failure is only logged; json stays null and the code falls
                            // through to the failure toast.
                            try {
                                json = JSON.parseObject(res);
                            } catch (RuntimeException e) {
                                LogUtils.e("FACE", e);
                            }
                            String imgUrl = json != null ? json.getString("downloadUrl") : null;
                            LogUtils.i("FACE", "设置FACE图片:" + imgUrl);
                            if (imgUrl != null && imgUrl.length() > 0) {
                                // toJSONString turns the URL into a quoted, escaped JavaScript
                                // string literal, so quotes in it cannot break the generated call.
                                String jScript = "javascript: sendImageData(" + JSON.toJSONString(imgUrl) + ");";
                                // evaluateJavascript exists only from API 19, so older devices run
                                // the script through loadUrl.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                    webView.evaluateJavascript(jScript, null); //4.4版本
                                } else {
                                    webView.loadUrl(jScript); //要在Android 4.4版本以前使用
                                }
                            } else {
                                GlobalToastUtils.showNormalShort("调用失败:" + res);
                            }
                        }
                    });
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            GlobalToastUtils.showNormalShort("调用失败:" + res);
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                LogUtils.e("FACE", t);
                final String errMsg = t.getMessage();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        GlobalToastUtils.showNormalShort("调用失败:" + errMsg);
                    }
                });
            }
        });
    }
}
