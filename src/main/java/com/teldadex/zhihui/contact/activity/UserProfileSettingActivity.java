/*
 * Account-settings screen that shows a user's avatar, nickname, gender, phone, signature, job and
 * introduction, and sends edits to other screens. onCreate fills every value row with a
 * placeholder, then loads avatar, nickname, gender, phone and signature from the user cache or its
 * remote lookup. Separately it fetches job, introduction and the authentication flag from the REST
 * API. Edited values and a picked avatar come back through onActivityResult. The avatar is
 * uploaded as multipart and then saved as the user's avatar field, guarded by a 30-second timeout
 * and a cancellable loading dialog. resetUploadState clears the in-flight handles and the timeout,
 * then reloads the user.
 */
package com.teldadex.zhihui.contact.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.carbs.android.avatarimageview.library.AvatarImageView;

import com.blankj.rxbus.RxBus;
import com.blankj.utilcode.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.previewlibrary.GPreviewBuilder;
import com.teldadex.sdk.uikit.UIKitManager;
import com.teldadex.sdk.uikit.UserPrefs;
import com.teldadex.sdk.uikit.cache.AppConfigCache;
import com.teldadex.sdk.uikit.cache.UcUserInfoCache;
import com.teldadex.sdk.uikit.common.activity.UI;
import com.teldadex.sdk.uikit.common.media.picker.PickImageHelper;
import com.teldadex.sdk.uikit.common.ui.dialog.LoadingDialogManager;
import com.teldadex.sdk.uikit.model.ActionBarConfig;
import com.teldadex.sdk.uikit.session.helper.AvatarLoader;
import com.teldadex.sdk.uikit.util.common.log.LogUtil;
import com.teldadex.zhihui.login.RetrofitService;
import com.teldadex.zhihui.main.fragment.PicturePreviewFragment;
import com.teldadex.zhihui.main.model.ImagePreviewInfo;
import com.teldadex.zhihui.main.model.UserInfoResp;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.teldadex.zhihui.retrofit.BaseResponse;
import com.teldadex.zhihui.user.info.UserInfoUpdater;
import com.teldadex.zhihui.utils.retrofit.RetrofitClient;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.android.SDKGlobal;
import com.ixtero.android.SDKSharedPreferences;
import com.ixtero.android.sdk.AbortableFuture;
import com.ixtero.android.sdk.RequestCallback;
import com.ixtero.android.sdk.RequestCallbackWrapper;
import com.ixtero.android.sdk.uinfo.constant.GenderEnum;
import com.ixtero.android.sdk.uinfo.constant.UserInfoFieldEnum;
import com.ixtero.android.sdk.uinfo.model.IxteRoUserInfo;
import com.ixtero.laiya.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 账号设置页面
 */
public class UserProfileSettingActivity extends UI implements View.OnClickListener {

	private final String logTag = UserProfileSettingActivity.class.getSimpleName();
	// data
	private String account;
	/**
	 * Stays null until the cache or the remote lookup returns a user; refreshUserInfoViews and the
	 * gender editor both check for that.
	 */
	private IxteRoUserInfo userInfo;
	/**
	 * Created lazily on the first refresh from AvatarLoader's shared instance.
	 */
	private AvatarLoader avatarHelper;
	// view
	private AvatarImageView avatarView;
	private TextView nickValue;
	private TextView genderValue;
	/**
	 * cancelUpload acts only while this or uploadCall is non-null, and resetUploadState sets both
	 * back to null.
	 */
	AbortableFuture<String> uploadRequest;
	/**
	 * Set when the upload is enqueued so that cancelUpload can cancel it; the cancelled call's
	 * onFailure then returns early.
	 */
	private Call<String> uploadCall;
	/**
	 * Bound to the looper of the thread that constructs the activity; onDestroy removes any
	 * pending timeout so it cannot fire later.
	 */
	private final Handler uploadHandler = new Handler();
	private TextView phoneValue;
	private TextView signatureValue;
	private RelativeLayout jobLayout;
	private RelativeLayout introduceLayout;
	private TextView jobValue;
	private TextView introduceValue;
	/**
	 * Starts true, so the nickname stays locked until fetchRemoteUserInfo reports the account as
	 * not authenticated.
	 */
	private boolean authenticated = true;
	private RelativeLayout headLayout;
	private RelativeLayout nickLayout;
	private RelativeLayout genderLayout;
	private RelativeLayout phoneLayout;
	private RelativeLayout signatureLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initViews must run before both loads, because they write into the TextViews it looks up;
		// the account extra drives the cache lookup and avatar.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_profile_set_activity);
		ActionBarConfig config = new ActionBarConfig();
		// Two spaces give the toolbar a visually blank title.
		config.title = "  ";
		setToolBar(R.id.toolbar,config);
		account = getIntent().getStringExtra("account");

		initViews();
		loadUserInfo();
		fetchRemoteUserInfo();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		uploadHandler.removeCallbacks(uploadTimeoutTask);
		RxBus.getDefault().unregister(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled, so a cancelled picker or editor leaves the screen unchanged.
		if (resultCode == Activity.RESULT_OK) {
			// Request code 1000 carries edited fields as extras. Each present, non-empty extra
			// overwrites only its own row, and a gender of -1 means that extra was absent.
			if (requestCode == 1000) {
				int gender = data.getIntExtra("gender", -1);
				String tel = data.getStringExtra("phone");
				String email = data.getStringExtra("email");
				String signatureValue = data.getStringExtra("sign_name");
				String nickValue = data.getStringExtra("nickname");
				String jobValue = data.getStringExtra("job_duty");
				String introduceValue = data.getStringExtra("introduce");
				if (gender != -1) {
					// Any value other than MALE's or FEMALE's falls into the third label.
					if (gender == GenderEnum.MALE.getValue()) {
						genderValue.setText("男");
					} else if (gender == GenderEnum.FEMALE.getValue()) {
						genderValue.setText("女");
					} else {
						genderValue.setText("其他");
					}
				}
				if (!StringUtils.isEmpty(tel))
					phoneValue.setText(tel);
				if (!StringUtils.isEmpty(email))
					this.introduceValue.setText(email);
				// The not-set placeholder is ignored, so returning it does not count as a
				// signature.
				if (!StringUtils.isEmpty(signatureValue) && !"未设置".equals(signatureValue))
					this.signatureValue.setText(signatureValue);
				if (!TextUtils.isEmpty(nickValue)) {
					this.nickValue.setText(nickValue);
				}
				if (!TextUtils.isEmpty(jobValue)) {
					this.jobValue.setText(jobValue);
				}
				if (!TextUtils.isEmpty(introduceValue)) {
					this.introduceValue.setText(introduceValue);
				}
			} else if (requestCode == 14) {
				String imagePath = data.getStringExtra("file_path");
				uploadAvatar(imagePath);
			}
		}
	}

	/**
	 * Every row reuses the same child ids (attribute, value, iv_user_edit_arrow), so labels and
	 * values are found through the row layout rather than the activity.
	 */
	private void initViews() {
		headLayout = (RelativeLayout) findView(R.id.head_layout);
		nickLayout = (RelativeLayout) findView(R.id.nick_layout);
		genderLayout = (RelativeLayout) findView(R.id.gender_layout);
		phoneLayout = (RelativeLayout) findView(R.id.phone_layout);
		signatureLayout = (RelativeLayout) findView(R.id.signature_layout);
		jobLayout = (RelativeLayout) findViewById(R.id.job_layout);
		introduceLayout = (RelativeLayout) findView(R.id.introduce_layout);
		avatarView = (AvatarImageView) findView(R.id.user_head);

		((TextView) headLayout.findViewById(R.id.attribute)).setText(R.string.head);
		((TextView) nickLayout.findViewById(R.id.attribute)).setText(R.string.use_name1);
		((TextView) genderLayout.findViewById(R.id.attribute)).setText(R.string.gender);
		((TextView) phoneLayout.findViewById(R.id.attribute)).setText(R.string.telphone);
		((TextView) signatureLayout.findViewById(R.id.attribute)).setText(R.string.signature);
		((TextView) jobLayout.findViewById(R.id.attribute)).setText(R.string.profession);
		((TextView) introduceLayout.findViewById(R.id.attribute)).setText(R.string.person_introduce);

		// Each value starts as the not-set placeholder. Later loads replace it only with non-empty
		// data, except the nickname, which refreshUserInfoViews sets unconditionally.
		nickValue = (TextView) nickLayout.findViewById(R.id.value);
		nickValue.setText("未设置");
		genderValue = (TextView) genderLayout.findViewById(R.id.value);
		genderValue.setText("未设置");
		phoneValue = (TextView) phoneLayout.findViewById(R.id.value);
		phoneValue.setText("未设置");
		signatureValue = (TextView) signatureLayout.findViewById(R.id.value);
		signatureValue.setText("未设置");
		jobValue = (TextView) jobLayout.findViewById(R.id.value);
		jobValue.setText("未设置");
		introduceValue = (TextView) introduceLayout.findViewById(R.id.value);
		introduceValue.setText("未设置");

		// The nickname arrow reappears once the account turns out to be unauthenticated; phone-row
		// taps reach onClick but match no branch.
		nickLayout.findViewById(R.id.iv_user_edit_arrow).setVisibility(View.INVISIBLE);
		phoneLayout.findViewById(R.id.iv_user_edit_arrow).setVisibility(View.INVISIBLE);

		// The image and its row are separate targets: tapping the image opens a preview, tapping
		// the row picks a new image.
		avatarView.setOnClickListener(this);
		headLayout.setOnClickListener(this);
		nickLayout.setOnClickListener(this);
		genderLayout.setOnClickListener(this);
		phoneLayout.setOnClickListener(this);
		signatureLayout.setOnClickListener(this);
		jobLayout.setOnClickListener(this);
		introduceLayout.setOnClickListener(this);

	}

	/**
	 * Uses the cache first. On a miss it asks the remote source and refreshes only if a non-null
	 * user returns; a failure toasts the code and an exception changes nothing. It runs again
	 * after every upload attempt, to show the new avatar.
	 */
	private void loadUserInfo() {
		userInfo = UcUserInfoCache.getInstance().getUserInfo(account);
		if (userInfo == null) {
			UcUserInfoCache.getInstance().getUserInfoFromRemote(account,
					new RequestCallback<IxteRoUserInfo>() {
						@Override
						public void onSuccess(IxteRoUserInfo param) {
							userInfo = param;
							if (userInfo == null) {
								return;
							}
							refreshUserInfoViews();
						}

						@Override
						public void onFailed(int code) {
							GlobalToastUtils.showNormalShort("getUserInfoFromRemote failed:" + code);
						}

						@Override
						public void onException(Throwable exception) {
						}
					});
		} else {
			refreshUserInfoViews();
		}

	}

	/**
	 * Queries the logged-in account from UserPrefs, not the account extra, and fills only job and
	 * introduction, keeping the placeholder for empty values. A missing body, result or user, or a
	 * network failure, returns silently, so authenticated stays true and the nickname stays
	 * locked.
	 */
	private void fetchRemoteUserInfo() {
		ApiServices.getRetrofitService().getUserInfo(UserPrefs.getAccount())
				.enqueue(new Callback<BaseResponse<UserInfoResp>>() {
					@Override
					public void onResponse(Call<BaseResponse<UserInfoResp>> call, Response<BaseResponse<UserInfoResp>> response) {
						if (response == null || response.body() == null || response.body().result == null)
							return;
						if (response.body().result.getUserInfo() == null) return;
						UserInfoResp result = response.body().result;
						UserInfoResp.UserInfo userInfo = result.getUserInfo();
						if (!StringUtils.isEmpty(userInfo.getDuty()))
							jobValue.setText(userInfo.getDuty());
						if (!StringUtils.isEmpty(userInfo.getIntroduce()))
							introduceValue.setText(userInfo.getIntroduce());
						authenticated = result.isAuthentication();
						if (!authenticated) {
							// 显示昵称的右箭头
							nickLayout.findViewById(R.id.iv_user_edit_arrow).setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onFailure(Call<BaseResponse<UserInfoResp>> call, Throwable t) {
					}
				});
	}

	/**
	 * 刷新用户信息页面(头像、昵称、性别、手机号、签名）
	 */
	private void refreshUserInfoViews() {

		// A null user changes nothing, so earlier values stay on screen.
		if (userInfo == null) {
			return;
		}

		if (avatarHelper == null)
			avatarHelper = AvatarLoader.getInstance();
		// Posts an empty string tagged onAvatarUpdate on the shared RxBus before loading the
		// image, so subscribers hear of each refresh.
		RxBus.getDefault().post("", "onAvatarUpdate");
		// The URL is built from the account extra, not from userInfo.
		avatarHelper.loadAvatarInActivity(this, avatarHelper.getAvatarUrl(account), avatarView);

		nickValue.setText(userInfo.getName());

		// 性别
		if (userInfo.getGenderEnum() != null) {
			// Same three-way mapping as in onActivityResult; a null enum leaves the current text.
			if (userInfo.getGenderEnum() == GenderEnum.MALE) {
				genderValue.setText("男");
			} else if (userInfo.getGenderEnum() == GenderEnum.FEMALE) {
				genderValue.setText("女");
			} else {
				genderValue.setText("其他");
			}
		}
		//手机号码
		String phone = userInfo.getMobile();
		if (!TextUtils.isEmpty(phone)) {
			phoneValue.setText(phone);
		}
		String sign = userInfo.getSignature();
		if (!TextUtils.isEmpty(sign)) {
			signatureValue.setText(sign);
		}

	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		if (viewId == R.id.head_layout) {
			// Asks for one image cropped to 720 by 720 pixels; the result returns under code 14,
			// and onActivityResult starts the upload.
			PickImageHelper.PickImageOption option = new PickImageHelper.PickImageOption();
			option.titleResId = R.string.set_head_image;
			option.crop = true;
			option.multiSelect = false;
			option.cropOutputImageWidth = 720;
			option.cropOutputImageHeight = 720;
			PickImageHelper.pickImage(this, 14, option);
		} else if (viewId == R.id.nick_layout) {
			// The editor opens only when authenticated is false; otherwise the tap does nothing.
			if (!authenticated) {
				com.teldadex.zhihui.contact.activity.UserProfileEditItemActivity.start(this,
						1, nickValue.getText().toString());
			}
		} else if (viewId == R.id.gender_layout) {
			// without the user's details the editor opens with no gender picked
			com.teldadex.zhihui.contact.activity.UserProfileEditItemActivity.start(this,
					2, userInfo != null && userInfo.getGenderEnum() != null ? String.valueOf(userInfo.getGenderEnum().getValue()) : "");
		} else if (viewId == R.id.job_layout) {
			// Editors get the row's current text, which is the not-set placeholder when nothing
			// was loaded.
			com.teldadex.zhihui.contact.activity.UserProfileEditItemActivity.start(this,
					8, jobValue.getText().toString());
		} else if (viewId == R.id.introduce_layout) {
			com.teldadex.zhihui.contact.activity.UserProfileEditItemActivity.start(this,
					9, introduceValue.getText().toString());
		} else if (viewId == R.id.signature_layout) {
			com.teldadex.zhihui.contact.activity.UserProfileEditItemActivity.start(this,
					6, signatureValue.getText().toString());

		} else if (viewId == R.id.user_head) {
			// The preview needs both a known user and a download URL; if either is missing the tap
			// is ignored.
			boolean showAvatar = UIKitManager.getUserInfoProvider().getUserInfo(account) != null;
			String defaultAvatarUrl = showAvatar ? AppConfigCache.getInstance().getAvatarDownloadUrl() : null;
			if (defaultAvatarUrl == null) {
				return;
			}
			// For download base D and account u1 the preview loads D?imgfile=u1.jpeg.
			String headImage = defaultAvatarUrl + "?imgfile=" + account + ".jpeg";
			List<ImagePreviewInfo> imgs = new ArrayList<>();
			imgs.add(new ImagePreviewInfo(headImage));

			Rect rect;
			// Each image starts its preview from the avatar's on-screen rectangle; with a null
			// avatarView the rectangle stays empty.
			for(int i =0;i<imgs.size(); i++){
				rect = new Rect();
				if(avatarView != null) {
					avatarView.getGlobalVisibleRect(rect);
				}
				imgs.get(i).setBounds(rect);
				imgs.get(i).setUrl(imgs.get(i).getUrl());
			}

			GPreviewBuilder builder = GPreviewBuilder.from(this);
			builder.setUserFragment(PicturePreviewFragment.class);
			builder.setData(imgs);
			// There is only one image, so index 0 is the only valid start.
			builder.setCurrentIndex(0);
			builder.setSingleFling(false);
			builder.setDrag(false,0.4f);
			builder.setType(GPreviewBuilder.IndicatorType.Dot);
			builder.start();
		}

	}

	/**
	 * Runs 30 seconds after an upload starts; if the upload has already been reset, cancelUpload
	 * does nothing.
	 */
	private Runnable uploadTimeoutTask = new Runnable() {
		@Override
		public void run() {
			cancelUpload(R.string.user_info_update_failed);
		}
	};

	/**
	 * Sends the file as multipart part photo. On HTTP 200 it sets the user's avatar field to the
	 * download URL. Every completion path ends in resetUploadState; a cancelled call's failure
	 * returns early because cancelUpload already reset.
	 */
	private void uploadAvatar(String filepath) {
		if (TextUtils.isEmpty(filepath)) {
			return;
		}
		final File file = new File(filepath);

		// Back or an outside tap cancels the dialog and aborts with the cancel message; dismiss()
		// from resetUploadState does not trigger onCancel.
		LoadingDialogManager.show(this, null, null, true, new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				cancelUpload(R.string.user_info_update_cancel);
			}
		}).setCanceledOnTouchOutside(true);

		String headImageBaseUrl = AppConfigCache.getInstance().getAvatarUploadUrl();
		final String defaultAvatarUrl = AppConfigCache.getInstance().getAvatarDownloadUrl();

		// With no upload URL configured, the dialog closes, nothing is sent and no timeout is
		// posted.
		if (TextUtils.isEmpty(headImageBaseUrl)) {
			LoadingDialogManager.dismiss();
			return;
		}
		// For base B and account u1 the query ends with
		// childdir=userhead&funame=u1.jpeg&ftype=image&fileencode=utf-8/.
		String uploadUrl = headImageBaseUrl +
				"?action=avatar" +
				"&auth_token=" +
				SDKSharedPreferences.getInstance().getAccessToken() +
				"&childdir=userhead" +
				"&funame=" + SDKGlobal.currAccount() + ".jpeg" +
				"&ftype=image" +
				"&fileencode=utf-8/";

		// Retrofit requires a base URL ending in '/', hence the appended slash.
		Retrofit retrofit = RetrofitClient.createRetrofit(headImageBaseUrl+"/");
		RetrofitService serviceStore = retrofit.create(RetrofitService.class);
		RequestBody imageBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
		// 上传的文件信息
		MultipartBody.Part part = MultipartBody.Part.createFormData("photo", file.getName(), imageBody);
		// 非文件信息
		RequestBody desc = RequestBody.create(MediaType.parse("multipart/form-data"), "this is description");
		uploadCall = serviceStore.getUploadRes(uploadUrl, desc, part);
		uploadCall.enqueue(new Callback<String>() {
			@Override
			public void onFailure(Call<String> call, Throwable throwable) {
				// cancelUpload has already toasted and reset, so a cancelled call must not do it
				// again.
				if (call.isCanceled()) {
					return;
				}
				GlobalToastUtils.showNormalShort(R.string.head_update_failed);
				resetUploadState();
			}

			@Override
			public void onResponse(Call<String> call, Response<String> response) {
				String body = response.body();
				// Only HTTP 200 goes on to save the avatar field; any other status is reported as
				// a failure.
				if (response.code()==200){
					// The stored value is the download base plus the current account, e.g.
					// D?action=avatar&id=u1.
					String afterUploadUrl = defaultAvatarUrl +
							"?action=avatar" +
							"&id=" + SDKGlobal.currAccount();
					UserInfoUpdater.updateField(UserInfoFieldEnum.AVATAR, afterUploadUrl, new RequestCallbackWrapper<Void>() {
						@Override
						public void onResult(int code, Void result, Throwable exception) {
							// 新头像加载之前清除图片缓存
							ImageLoader.getInstance().clearMemoryCache();
							ImageLoader.getInstance().clearDiskCache();
							// The caches are cleared whatever the code; both branches reset, so
							// loadUserInfo reloads the avatar.
							if (code == 200){
								GlobalToastUtils.showNormalShort(R.string.head_update_success);
								resetUploadState();
							} else{
								GlobalToastUtils.showNormalShort(R.string.head_update_failed);
								resetUploadState();
							}
						}
					});
				}else {
					GlobalToastUtils.showNormalShort(R.string.head_update_failed);
					resetUploadState();
				}
			}
		});
		LogUtil.info(logTag, "start upload avatar, local file path=" + file.getAbsolutePath());
		// 30 * 1000 = 30000 ms, posted on the activity's upload Handler.
		uploadHandler.postDelayed(uploadTimeoutTask, 30 * 1000);
	}

	// 重置上传头像状态
	private void resetUploadState() {
		// Nulling both handles makes a late timeout or dialog cancel a no-op; loadUserInfo then
		// re-posts the avatar event and reloads the image.
		uploadRequest = null;
		uploadCall = null;
		uploadHandler.removeCallbacks(uploadTimeoutTask);
		LoadingDialogManager.dismiss();
		loadUserInfo();
	}

	private void cancelUpload(int notice_id) {
		// Acts only while an upload is in flight. It aborts whichever handle is set, shows the
		// given message (cancel or update-failed) and resets.
		if (uploadRequest != null || uploadCall != null) {
			if (uploadRequest != null) {
				uploadRequest.abort();
			}
			if (uploadCall != null) {
				uploadCall.cancel();
			}
			GlobalToastUtils.showNormalShort(notice_id);
			resetUploadState();
		}
	}

	public static void startWithAccount(Context context, String account){
		Intent intent = new Intent();
		intent.setClass(context, UserProfileSettingActivity.class);
		intent.putExtra("account",account);
		// SINGLE_TOP reuses an instance already on top of the task instead of starting another.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
	}
	/**
	 * Opens the screen for the logged-in account from UserPrefs; the result returns to the caller
	 * under the given request code.
	 */
	public static void startForResult(Activity activity, int request){
		Intent intent = new Intent();
		intent.setClass(activity, UserProfileSettingActivity.class);
		intent.putExtra("account",UserPrefs.getAccount());
		activity.startActivityForResult(intent,request);
	}
}
