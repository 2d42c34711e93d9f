/*
 * Mutable holder for one shared post: author name, text, time string, share id, location and three
 * lists. Every setter stores the given reference directly and every getter returns it as is, so
 * list changes are shared with callers. The list types are used as declared: images holds Comment
 * objects and comments holds ImageItem objects. onRefresh does nothing.
 */
package com.teldadex.zhihui.net.model;

import java.util.ArrayList;

public class ShareInfo {
	private String userName;
	private String content;
	/**
	 * Kept as raw text; the class does no parsing or validation of it.
	 */
	private String time;
	private String shareId;
	private String location;
	private ArrayList<Comment> images;
	private ArrayList<ImageItem> comments;
	private ArrayList<WorkCirclePraise> praises;

	public String getShareId() {
		return shareId;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setPraises(ArrayList<WorkCirclePraise> praises) {
		this.praises = praises;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getContent() {
		return content;
	}

	public ArrayList<ImageItem> getComments() {
		return comments;
	}

	public ArrayList<Comment> getImages() {
		return images;
	}

	public String getUserName() {
		return userName;
	}

	public void setShareId(String shareId) {
		this.shareId = shareId;
	}

	public void setComments(ArrayList<ImageItem> comments) {
		this.comments = comments;
	}

	public void setImages(ArrayList<Comment> images) {
		this.images = images;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void onRefresh(String url) {

	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getLocation() {
		return location;
	}

	public String getTime() {
		return time;
	}

	public ArrayList<WorkCirclePraise> getPraises() {
		return praises;
	}

}
