/*
 * Holds one image address; onPick and onDelete have empty bodies, so calling them here changes
 * nothing.
 */
package com.teldadex.zhihui.net.model;

public class ImageItem {
	private String imageUrl;

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void onPick(String url) {

	}

	public void onDelete(String url) {

	}

}
