package com.teldadex.zhihui.organization.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable bean for an organization's showcase: picture and video galleries, honor and product
 * displays, up to three link addresses, logo, name, review status and reason, and a WeChat QR code
 * URL. No getter returns null. The list getters create an empty list on first access and store it
 * in the field, so items added to the returned list stay in the model. The string getters return
 * "" for null, and the int fields read as 0 when never set. Each media entry is a nested
 * `MultimediaFileModel`.
 */
public class OrganizeStyleModel implements Serializable {


    private List<MultimediaFileModel> groupStylePicList;//群风采图片地址
    private List<MultimediaFileModel> groupStyleVideo;//群风采视频地址
    private String groupUri;
    private List<MultimediaFileModel> honorDisplayList;//荣誉展示
    private int isManager;
    private String linkAddress1;//地址1，微信
    private String linkAddress2;
    private String linkAddress3;
    private String logo;
    private String name;
    private List<MultimediaFileModel> productDisplayList;//产品展示
    private String reason;
    private int reviewStatus;
    private String uri;
    private String wechatQrCodeUrl;//微信个人二维码

    public List<MultimediaFileModel> getGroupStylePicList() {
        // The created list is stored in the field, so later calls return the same instance.
        if (groupStylePicList == null) {
            groupStylePicList = new ArrayList<>();
        }
        return groupStylePicList;
    }

    public List<MultimediaFileModel> getGroupStyleVideo() {
        if (groupStyleVideo == null) {
            groupStyleVideo = new ArrayList<>();
        }
        return groupStyleVideo;
    }

    public String getGroupUri() {
        // Returns "" when unset, so callers can use the value without a null check.
        return groupUri == null ? "" : groupUri;
    }

    public List<MultimediaFileModel> getHonorDisplayList() {
        if (honorDisplayList == null) {
            honorDisplayList = new ArrayList<>();
        }
        return honorDisplayList;
    }

    public int getIsManager() {
        // Reads 0 when never set.
        return isManager;
    }

    public String getLinkAddress1() {
        return linkAddress1 == null ? "" : linkAddress1;
    }

    public String getLinkAddress2() {
        return linkAddress2 == null ? "" : linkAddress2;
    }

    public String getLinkAddress3() {
        return linkAddress3 == null ? "" : linkAddress3;
    }

    public String getLogo() {
        return logo == null ? "" : logo;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public List<MultimediaFileModel> getProductDisplayList() {
        if (productDisplayList == null) {
            productDisplayList = new ArrayList<>();
        }
        return productDisplayList;
    }

    public String getReason() {
        return reason == null ? "" : reason;
    }

    public int getReviewStatus() {
        // Reads 0 when never set.
        return reviewStatus;
    }

    public String getUri() {
        return uri == null ? "" : uri;
    }

    public String getWechatQrCodeUrl() {
        return wechatQrCodeUrl == null ? "" : wechatQrCodeUrl;
    }

    public void setGroupStylePicList(List<MultimediaFileModel> groupStylePicList) {
        // Passing null resets the field; the next getter call then creates and stores a new empty
        // list.
        this.groupStylePicList = groupStylePicList;
    }

    public void setGroupStyleVideo(List<MultimediaFileModel> groupStyleVideo) {
        this.groupStyleVideo = groupStyleVideo;
    }

    public void setGroupUri(String groupUri) {
        this.groupUri = groupUri;
    }

    public void setHonorDisplayList(List<MultimediaFileModel> honorDisplayList) {
        this.honorDisplayList = honorDisplayList;
    }

    public void setIsManager(int isManager) {
        this.isManager = isManager;
    }

    public void setLinkAddress1(String linkAddress1) {
        this.linkAddress1 = linkAddress1;
    }

    public void setLinkAddress2(String linkAddress2) {
        this.linkAddress2 = linkAddress2;
    }

    public void setLinkAddress3(String linkAddress3) {
        this.linkAddress3 = linkAddress3;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProductDisplayList(List<MultimediaFileModel> productDisplayList) {
        this.productDisplayList = productDisplayList;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setReviewStatus(int reviewStatus) {
        this.reviewStatus = reviewStatus;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setWechatQrCodeUrl(String wechatQrCodeUrl) {
        this.wechatQrCodeUrl = wechatQrCodeUrl;
    }


    /**
     * One picture or video entry, with its file URL, name, thumbnail URL and uri; every getter
     * returns "" in place of null.
     */
    public static class MultimediaFileModel implements Serializable {
        private String fileUrl;//视频或者图片url
        private String name;//文件名称
        private String thumbnailFileUrl;//缩略图,目前用于视频的缩略图
        private String uri;

        public String getFileUrl() {
            return fileUrl == null ? "" : fileUrl;
        }

        public String getName() {
            return name == null ? "" : name;
        }

        public String getThumbnailFileUrl() {
            // The thumbnail is shown in the file's comment as being used for videos; it is "" when
            // absent.
            return thumbnailFileUrl == null ? "" : thumbnailFileUrl;
        }

        public String getUri() {
            return uri == null ? "" : uri;
        }

        public void setFileUrl(String fileUrl) {
            this.fileUrl = fileUrl;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setThumbnailFileUrl(String thumbnailFileUrl) {
            this.thumbnailFileUrl = thumbnailFileUrl;
        }

        public void setUri(String uri) {
            this.uri = uri;
        }

        /**
         * Prints the raw fields, not the getters, so a null shows as the text null; e.g. uri null
         * and name "a" gives uri='null', name='a'.
         */
        @Override
        public String toString() {
            return "MultimediaFileModel{" +
                    "uri='" + uri + '\'' +
                    ", name='" + name + '\'' +
                    ", fileUrl='" + fileUrl + '\'' +
                    ", thumbnailFileUrl='" + thumbnailFileUrl + '\'' +
                    '}';
        }
    }
}
