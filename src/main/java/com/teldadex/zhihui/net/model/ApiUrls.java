/*
 * Builds request URLs for share, image, cover and comment endpoints that sit under one port and
 * base path. Actions and their parameters go in ACTION and DATA query fields, with DATA written as
 * JSON-like text. The class also holds shared mutable static settings and two UI helpers. One
 * helper turns a "yyyy/MM/dd HH:mm:ss" timestamp into a relative-time label. The other sizes a
 * ListView to the full height of its rows. SocialActionTask matches request URLs against these
 * builders to tag responses, so the prefixes must stay stable.
 */
package com.teldadex.zhihui.net.model;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.teldadex.sdk.uikit.UserPrefs;
import com.teldadex.sdk.uikit.cache.UcUserInfoCache;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

public class ApiUrls {
	/**
	 * Public and mutable; SocialActionTask reads it when tagging, so changing it after a URL is
	 * built makes that URL's tag undetectable.
	 */
	public static String host = "www.server.example";
	public static String token = "";
	public static int maxCount = 0;
	private static String basePath = ":8184/mobilebiz/";

	public static String buildShareUrl(String host) {
		return "http://" + host + basePath + "ucmbfriends/ucmbShare.jsp";

	}

	public static String buildImageUploadUrl(String host) {
		return "http://" + host + basePath + "ucmbfriends/ucmbImageUpload.jsp";

	}

	public static String buildImageDownloadUrl(String host) {
		return "http://" + host + basePath + "ucmbfriends/ucmbImageDownload.jsp";

	}

	public static String buildCoverUrl(String host) {
		return "http://" + host + basePath + "ucmbfriends/ucmbCover.jsp";

	}

	public static String buildShareCommentUrl(String host) {
		return "http://" + host + basePath + "ucmbfriends/ucmbShareComment.jsp";

	}

	/**
	 * The argument is written into LIMIT while START is fixed at "1", e.g. start 20 gives DATA
	 * {"START":"1","LIMIT":"20","TYPE":"PERRING"}; the DATA text is not URL-encoded.
	 */
	public static String buildListUrl(int start, String host) {
		return ApiUrls.buildShareUrl(host)
				+ "?ACTION=GET&DATA={\"START\":\"1\",\"LIMIT\":\"" + start
				+ "\",\"TYPE\":\"PERRING\"}";
	}

	public static String buildLikeUrl(String host, String userId,
			String accounts, String praiseId) {
		// JSONObject.quote adds the surrounding quotes and escapes the values; no value here is
		// URL-encoded.
		return buildShareCommentUrl(host)
				+ "?ACTION=POST&DATA={\"TYPE\":\"LIKE\",\"FKSHARE\":"
				+ JSONObject.quote(userId) + ",\"USERID\":" + JSONObject.quote(accounts)
				+ ",\"PERPARISE\":" + JSONObject.quote(praiseId) + "}";
	}

	public static String buildCommentUrl(String id, String content,
			String commentId, String host)
			throws UnsupportedEncodingException {
		// CONTENT alone is JSON-escaped and then URL-encoded as UTF-8, so spaces become '+' and
		// non-ASCII text is percent-encoded. The user id is looked up from the cache for the
		// current account at call time.
		return buildShareCommentUrl(host)
				+ "?ACTION=POST&DATA={\"TYPE\":\"COMMENT\";\"USERID\":"
				+ JSONObject.quote(UcUserInfoCache.getInstance().getUserId(UserPrefs.getAccount()))
				+ ",\"FKSHARE\":" + JSONObject.quote(id) + ",\"CONTENT\":\""
				+ URLEncoder.encode(jsonEscape(content), "utf-8") + "\",\"COMMENTTO\":"
				+ JSONObject.quote(commentId) + "}";
	}

	/**
	 * quote turns a"b into "a\"b"; cutting off the first and last character leaves a\"b to place
	 * inside quotes written by the caller.
	 */
	private static String jsonEscape(String value) {
		String quoted = JSONObject.quote(value);
		return quoted.substring(1, quoted.length() - 1);
	}

	public static String buildDeleteUrl(String host, String id) {
		return buildShareUrl(host)
				+ "?ACTION=POST&DATA={\"TYPE\":\"DELETE\",\"FKSHARE\":"
				+ JSONObject.quote(id) + "}";
	}

	public static String buildUnlikeUrl(String host, String praiseId) {
		return buildShareCommentUrl(host)
				+ "?ACTION=POST&DATA={\"PRAISEID\":" + JSONObject.quote(praiseId)
				+ ",\"TYPE\":\"UNLIKE\"}";
	}
	
	/**
	 * Finds the fields by the positions of '/', ' ' and ':' in the text, so any other layout
	 * throws NumberFormatException or StringIndexOutOfBoundsException.
	 */
	public static void setRelativeTime(String time, TextView tv) {
		int oldYear = Integer.parseInt(time.substring(0, time.indexOf("/")));
		time.substring(time.indexOf("/") + 1, time.lastIndexOf("/"));
		int oldMonth = Integer.parseInt(time.substring(time.indexOf("/") + 1,
				time.lastIndexOf("/")));
		int oldDay = Integer.parseInt(time.substring((time.lastIndexOf("/") + 1),
				time.lastIndexOf(" ")));
		int oldHour = Integer.parseInt(time.substring((time.indexOf(" ") + 1),
				time.indexOf(":")));
		int oldMinute = Integer.parseInt(time.substring(time.indexOf(":") + 1,
				time.lastIndexOf(":")));
		int oldSecond = Integer.parseInt(time.substring(time.lastIndexOf(":") + 1,
				time.length()));
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		// Now is shifted 100 seconds ahead, and the same shift is used for elapsed below, so both
		// month and second comparisons count from that point.
		String newTime = formatter.format(new Date(
				System.currentTimeMillis() + 100000));
		int newYear = Integer.parseInt(newTime.substring(0, newTime.indexOf("/")));
		int newMonth = Integer.parseInt(newTime.substring(newTime.indexOf("/") + 1,
				newTime.lastIndexOf("/")));
		int newDay = Integer.parseInt(newTime.substring((newTime.lastIndexOf("/") + 1),
				newTime.lastIndexOf(" ")));
		int newHour = Integer.parseInt(newTime.substring((newTime.indexOf(" ") + 1),
				newTime.indexOf(":")));
		int newMinute = Integer.parseInt(newTime.substring(newTime.indexOf(":") + 1,
				newTime.lastIndexOf(":")));
		int newSecond = Integer.parseInt(newTime.substring(newTime.lastIndexOf(":") + 1,
				newTime.length()));
		
		// GregorianCalendar months start at zero, hence the minus one; the default time zone
		// applies to both the old and current times.
		long elapsed = (System.currentTimeMillis() + 100000 - new GregorianCalendar(oldYear,
				oldMonth - 1, oldDay, oldHour, oldMinute, oldSecond).getTimeInMillis()) / 1000;
		// A partial month is not counted: for old day 31 and current day 1 of the next month,
		// months starts at 1, the day-time comparison is smaller, and months drops to 0.
		int months = (newYear - oldYear) * 12 + newMonth - oldMonth;
		if (newDay * 86400 + newHour * 3600 + newMinute * 60 + newSecond
				< oldDay * 86400 + oldHour * 3600 + oldMinute * 60 + oldSecond) {
			months--;
		}
		// Checks from largest unit down. For example, elapsed 7500 gives 2 hours, and elapsed 150
		// is 2 minutes, so under 3 minutes shows the just-now label. If elapsed is zero or less,
		// the TextView keeps its existing text.
		if (months >= 12) {
			tv.setText((months / 12) + "年前");
		} else {
			if (months > 0) {
				tv.setText(months + "月前");
			} else {
				if (elapsed >= 86400) {
					tv.setText((elapsed / 86400) + "天前");
				} else {
					if (elapsed >= 3600) {
						tv.setText((elapsed / 3600) + "小时前");
					} else {
						if (elapsed >= 60) {
							if (elapsed / 60 < 3) {
								tv.setText("刚刚");
							} else {
								tv.setText(elapsed / 60 + "分钟前");
							}
						} else {
							if (elapsed > 0) {
								tv.setText("刚刚");
							}
						}
					}
				}
			}
		}

	}
	
	/**
	 * Sums the measured height of every row plus the dividers between rows, e.g. 3 rows of 100 px
	 * with 2 px dividers give 304. With zero rows, the height becomes minus one divider height.
	 */
	public static void setListViewHeight(ListView lv) {
		ListAdapter listAdapter = lv.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int count = listAdapter.getCount();
		int totalheight = 0;
		for (int i = 0; i < count; i++) {
			// A null convertView makes the adapter build a fresh row for each position just for
			// measuring.
			View listView = listAdapter.getView(i, null, lv);
			// Zero specs are UNSPECIFIED, so each row reports its natural height.
			listView.measure(0, 0);
			totalheight += listView.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = lv.getLayoutParams();
		params.height = totalheight
				+ (lv.getDividerHeight() * (listAdapter.getCount() - 1));
		lv.setLayoutParams(params);
	}

}
