/*
 * Describes one board menu entry with display name, client type, visibility, ordering, picture and
 * link. Equality and hashing look only at clientType and name, so lists and sets treat two entries
 * with those values matching as the same entry, however the other fields differ. isModify and
 * isDefalt start at 1; per the field notes, 1 means the entry can be modified and is default data.
 */
package com.teldadex.zhihui.main.model;

import java.io.Serializable;
import java.util.Objects;

public class BoardInfoItem implements Serializable {

    /**
     * Fixed serial version, so serialized instances stay compatible as long as the field layout is
     * kept.
     */
    private static final long serialVersionUID = -2869519470852321662L;

    /**
     * clientType : 1
     * hideType : 1
     * name : 修改项目
     * parentCode :
     * sort : 1
     * state : 1
     * subdirectoryType : 1
     * isModify : 1   // 是否可以修改  1 可以  0不可以
     * isDefalt : 1 // 是否是默认数据 1是 0不是
     */
    private String uri;
    private int clientType;
    private int hideType;
    private String name;
    private String parentCode;
    private String pictureUrl;
    private int sort;
    private int state;
    private int subdirectoryType;
    /**
     * Starts as an empty string, while pictureUrl and parentCode start null.
     */
    private String url = "";
    private int isModify = 1;
    private int isDefalt = 1;

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }

        // Uses an exact class match rather than instanceof, so a subclass instance is never equal
        // to a BoardInfoItem.
        if (o == null || BoardInfoItem.class != o.getClass()) {
            return false;
        }

        final BoardInfoItem other = (BoardInfoItem) o;
        // Only these two fields decide equality. For example, items with clientType 1 and name
        // 修改项目 are equal even if their sort, state or uri differ.
        if (clientType != other.clientType || !Objects.equals(name, other.name)) {
            return false;
        }

        return true;
    }

    public int getClientType() {
        return clientType;
    }

    public int getHideType() {
        return hideType;
    }

    public int getIsDefalt() {
        return isDefalt;
    }

    public int getIsModify() {
        return isModify;
    }

    public String getName() {
        return name;
    }

    public String getParentCode() {
        return parentCode;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public int getSort() {
        return sort;
    }

    public int getState() {
        return state;
    }

    public int getSubdirectoryType() {
        return subdirectoryType;
    }

    public String getUri() {
        return uri;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, which keeps the equals/hashCode
        // contract; changing one method without the other would break HashSet and HashMap lookups.
        // Changing clientType or name after insertion into a hash collection leaves the item in
        // the wrong bucket.
        return Objects.hash(clientType, name);
    }

    public void setClientType(int clientType) {
        this.clientType = clientType;
    }

    public void setHideType(int hideType) {
        this.hideType = hideType;
    }

    public void setIsDefalt(int isDefalt) {
        this.isDefalt = isDefalt;
    }

    public void setIsModify(int isModify) {
        this.isModify = isModify;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentCode(String parentCode) {
        this.parentCode = parentCode;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setSubdirectoryType(int subdirectoryType) {
        this.subdirectoryType = subdirectoryType;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
