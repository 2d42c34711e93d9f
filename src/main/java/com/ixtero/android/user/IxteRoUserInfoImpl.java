/*
 * Builds a user record from one of three sources and then serves it through plain getters and
 * setters. fromJson and fromProperties read the same numbered keys (1, 3 to 10, 13 to 15), while
 * fromProto maps named proto fields and fills several extra ones. The extension string is the only
 * stored form of the extension map: getExtensionMap decodes it through ExtensionCodec on each
 * call. fromProto also saves the nickname into SenderNickCache, remaps sex codes to gender values,
 * and merges voip fields into the extension before returning.
 */
package com.ixtero.android.user;

import android.text.TextUtils;

import com.ixtero.android.message.ExtensionCodec;
import com.ixtero.android.message.SenderNickCache;
import com.ixtero.android.core.protocol.property.MessageProps;
import com.ixtero.android.retrofitnetwork.entity.UserProto;
import com.ixtero.android.sdk.uinfo.constant.GenderEnum;
import com.ixtero.android.sdk.uinfo.model.IxteRoUserInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * UcSTAR用户信息
 */
public final class IxteRoUserInfoImpl implements IxteRoUserInfo {
    /**
     * Backs getAvatar; the setter keeps the same spelling, setAvator.
     */
    private String avator;

    /**
     * Stays 0 when the JSON has no key "14".
     */
    private long bits = 0;

    private String birthday;

    /**
     * Stays 0 when the JSON lacks key "13" or the proto's up string is empty or null.
     */
    private long updatetime = 0;

    private String email;

    private String extension;

    /**
     * Boxed so it can remain null: fromJson without key "6", or fromProto when sex is neither 0
     * nor 1; getGenderEnum passes that null on to GenderEnum.genderOfValue.
     */
    private Integer gender;

    private String mobile;

    private String name;

    private String signature;

    private String account;

    private String domain;

    /**
     * Package-private like bizrole, and filled only by fromProto.
     */
    String password;

    private String abcname;
    /**
     * 电话
     */
    private String phone;
    /**
     * 组织路径
     */
    private String path;

    private String show;
    /**
     * 标题
     */
    private String title;

    /**
     * Filled only by fromProto; the JSON and property builders leave it 0.
     */
    private long priority;

    /**
     * Filled only by fromProto; otherwise 0.
     */
    private int type;

    String bizrole;
    /**
     * 父节点ID
     */
    private String pid;

    /**
     * Checks each key with has before reading it, so an absent key leaves the field at its
     * default; a present value that cannot be converted makes getString, getInt or getLong throw
     * JSONException.
     */
    public static final IxteRoUserInfoImpl fromJson(JSONObject jobj)
            throws JSONException {
        IxteRoUserInfoImpl ui = new IxteRoUserInfoImpl();
        if (jobj.has("1")) {
            ui.setAccount(jobj.getString("1"));
        }
        if (jobj.has("3")) {
            ui.setName(jobj.getString("3"));
        }
        if (jobj.has("4")) {
            ui.setAvator(jobj.getString("4"));
        }
        if (jobj.has("5")) {
            ui.setSignature(jobj.getString("5"));
        }
        if (jobj.has("6")) {
            // getInt returns a primitive that is autoboxed into the Integer gender field.
            ui.setGender(jobj.getInt("6"));
        }
        if (jobj.has("7")) {
            ui.setEmail(jobj.getString("7"));
        }
        if (jobj.has("8")) {
            ui.setBirthday(jobj.getString("8"));
        }
        if (jobj.has("9")) {
            ui.setMobile(jobj.getString("9"));
        }
        if (jobj.has("10")) {
            ui.setExtension(jobj.getString("10"));
        }

        if (jobj.has("13")) {
            ui.setUpdatetime(jobj.getLong("13"));
        }

        if (jobj.has("14")) {
            ui.setBits(jobj.getLong("14"));
        }

        if (jobj.has("15")) {
            ui.setDomain(jobj.getString("15"));
        }

        return ui;
    }

    /**
     * Reads the same numbered keys as fromJson but with no presence check, so what an absent key
     * yields is up to MessageProps.
     */
    public static final IxteRoUserInfoImpl fromProperties(MessageProps props) {
        IxteRoUserInfoImpl ui = new IxteRoUserInfoImpl();
        ui.setAccount(props.getString(1));
        ui.setName(props.getString(3));
        ui.setAvator(props.getString(4));
        ui.setSignature(props.getString(5));
        ui.setGender(props.getInt(6));
        ui.setEmail(props.getString(7));
        ui.setBirthday(props.getString(8));
        ui.setMobile(props.getString(9));
        ui.setExtension(props.getString(10));

        ui.setUpdatetime(props.getLong(13));
        ui.setBits(props.getLong(14));
        ui.setDomain(props.getString(15));
        return ui;

    }

    public static final IxteRoUserInfoImpl fromProto(UserProto.User user) {
        IxteRoUserInfoImpl ui = new IxteRoUserInfoImpl();
        ui.setAccount(user.getUsername());
        ui.setName(user.getName());
        // The cache is keyed by the account set just above, so setAccount must run first; an empty
        // or null name is not cached.
        if (!TextUtils.isEmpty(ui.getName())) {
            SenderNickCache.get().saveNickCache(ui.getAccount(), ui.getName());
        }
        ui.setSignature(user.getLabel());
        // Sex 1 becomes gender 2 and sex 0 becomes gender 1; for example sex 5 leaves gender null.
        if(user.getSex() == 1){
            ui.setGender(2);
        }
        if(user.getSex() == 0){
            ui.setGender(1);
        }

        ui.setEmail(user.getEmail());
        // Birthday and, below, title are set to empty strings rather than left null.
        ui.setBirthday("");
        ui.setMobile(user.getMobile());
        ui.phone = user.getPhone();
        ui.title = "";
        ui.priority = Long.valueOf(user.getPriority());
        ui.type = user.getType();
        ui.pid = user.getPid();
        // Long.valueOf throws NumberFormatException if up holds non-numeric text, for example
        // "12a"; "1700" becomes 1700.
        ui.setUpdatetime(TextUtils.isEmpty(user.getUp()) ? 0 : Long.valueOf(user.getUp()));
        ui.setBits(user.getBits());
        ui.setDomain(user.getDomain());
        ui.setPath(user.getPath());
        ui.setPassword(user.getPassword());
        ui.setBizrole(user.getBizrole());
        // Must be set before getExtensionMap below, which decodes this raw proto extension as the
        // base map.
        ui.setExtension(user.getExtension());
        ui.setAbcname(user.getAbcname());
        ui.setShow(user.getShow());

        Map<String, Object> map = ui.getExtensionMap();
        // Starts from an empty map when decoding gives null.
        if(map == null) {
            map = new HashMap<>();
        }
        // Added only when non-empty, overwriting any voipphone or vpp key already in the proto
        // extension.
        if(!TextUtils.isEmpty(user.getVoipphone())) {
            map.put("voipphone", user.getVoipphone());
        }
        if(!TextUtils.isEmpty(user.getVpp())) {
            map.put("vpp", user.getVpp());
        }
        // Replaces the raw extension with the merged map, so getExtension returns the encoded
        // merged form.
        ui.setExtension(ExtensionCodec.encode(map));
        return ui;
    }


    @Override
    public String getAbcname() {
        return abcname;
    }

    @Override
    public final String getAccount() {
        return this.account;
    }

    @Override
    public final String getAvatar() {
        return this.avator;
    }

    @Override
    public final String getBirthday() {
        return this.birthday;
    }

    @Override
    public long getBits() {
        return bits;
    }

    @Override
    public String getBizrole() {
        return bizrole;
    }

    @Override
    public String getDomain() {
        return domain;
    }

    @Override
    public final String getEmail() {
        return this.email;
    }

    @Override
    public final String getExtension() {
        return this.extension;
    }

    /**
     * Decodes the stored string on every call; to keep a change, encode the map and pass it to
     * setExtension, as fromProto does.
     */
    @Override
    public final Map<String, Object> getExtensionMap() {
        return ExtensionCodec.decode(extension);
    }

    public final Integer getGender() {
        return this.gender;
    }

    /**
     * Passes the stored gender, possibly null, straight to GenderEnum.genderOfValue.
     */
    @Override
    public final GenderEnum getGenderEnum() {
        return GenderEnum.genderOfValue(gender);
    }

    @Override
    public final String getMobile() {
        return this.mobile;
    }

    @Override
    public final String getName() {
        return this.name;
    }

    @Override
    public String getPassword() {
        return password;
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public String getPhone() {
        return phone;
    }

    @Override
    public String getPid() {
        return pid;
    }

    @Override
    public long getPriority() {
        return priority;
    }

    @Override
    public String getShow(){
        return show;
    }

    @Override
    public final String getSignature() {
        return this.signature;
    }

    /**
     * Not part of IxteRoUserInfo; fromProto sets it to an empty string and the other builders
     * leave it null.
     */
    public String getTitle() {
        return title;
    }


    @Override
    public int getType() {
        return type;
    }

    /**
     * Not part of IxteRoUserInfo; holds the value from key 13 or the proto up string.
     */
    public final long getUpdatetime() {
        return this.updatetime;
    }

    public void setAbcname(String abcname) {
        this.abcname = abcname;
    }

    public final void setAccount(String account) {
        this.account = account;
    }

    public final void setAvator(String avator) {
        this.avator = avator;
    }

    public final void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setBits(long bits) {
        this.bits = bits;
    }

    public void setBizrole(String bizrole) {
        this.bizrole = bizrole;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public final void setEmail(String email) {
        this.email = email;
    }

    public final void setExtension(String extension) {
        this.extension = extension;
    }

    public final void setGender(Integer gender) {
        this.gender = gender;
    }

    public final void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setPriority(long priority) {
        this.priority = priority;
    }

    public void setShow(String show) {
        this.show = show;
    }

    public final void setSignature(String signature) {
        this.signature = signature;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public final void setUpdatetime(long updatetime) {
        this.updatetime = updatetime;
    }
}
