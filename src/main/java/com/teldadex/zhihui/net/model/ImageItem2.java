package com.teldadex.zhihui.net.model;

public class ImageItem2 {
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
