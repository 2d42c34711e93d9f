/*
 * Plain holder for a title and content string, with three empty callbacks that take a URL;
 * ShareInfo keeps lists of it as its images.
 */
package com.teldadex.zhihui.net.model;

public class Comment {

	private String title;
	private String content;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}

	public void onSelect(String url) {

	}

	public void onRemove(String url) {

	}

	public void onEdit(String url) {

	}
}
