/*
 * Keeps session settings in memory as a two-level map: the outer key names a setting, and the
 * inner key is usually the session id joined to the session type value with an underscore. Writers
 * store entries through addConfig or addCustomConfig, and readers look them up by building the
 * same key. getSessionType and getAllNoDisturbSessionIds split that key back apart at its last
 * underscore. One shared instance is reached through get(), and setConfig can swap the whole map
 * at once.
 */
package com.ixtero.android.sdk.configure;

import android.text.TextUtils;

import com.ixtero.android.sdk.msg.constant.SessionTypeEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 描述：会话配置管理
 */
public class SessionConfigManager {

    /**
     * 获取会话配置 管理器单例
     */
    private static SessionConfigManager instance = new SessionConfigManager();
    /**
     * Example: the outer key "ixtero.session.dnd" maps to an inner map in which "abc_1" holds "1",
     * meaning session "abc" of type value 1 has the setting turned on.
     */
    private Map<String,Map<String, String>> configMap = new ConcurrentHashMap<>();

    public static SessionConfigManager get() {
        return instance;
    }

    /**
     * 获取单个会话配置
     */
    public String getConfig(String sessionId,SessionTypeEnum sessionType,String key) {
        Map<String,String>  conf = configMap.get(key);
        if(conf != null){
            // Builds the same composite key that addConfig writes, so a read only finds values
            // stored with an identical sessionId and type.
            String _key = sessionId + "_" + sessionType.getValue();
            return conf.get(_key);
        }
        return null;
    }

    /**
     * 获取私有会话配置:key,json
     */
    public String getCustomConfig(String key,String conf) {
        Map<String,String>  _conf = configMap.get(conf);
        if(_conf != null){
            return _conf.get(key);
        }
        return null;
    }
    /**
     * 获取会话配置
     */
    public Map<String, String> getConfigMap(String conf) {
        return configMap.get(conf);
    }

    /**
     * 私有构造，仅通过 get() 获取实例
     */
    private SessionConfigManager() {
    }

    /**
     * 配置设置
     */
    public void setConfig(Map<String,Map<String, String>>  _conf_map) {
        // Replaces the map reference outright, dropping all earlier entries, so later addConfig
        // calls write into the map passed in here; that map must therefore be non-null and
        // modifiable.
        configMap = _conf_map;
    }

    /**
     * 添加个人 配置
     */
    public synchronized void addConfig(String sessionId,SessionTypeEnum sessionType,String configKey,String configValue) {
        String _key = sessionId + "_" + sessionType.getValue();
        Map<String,String> conf = configMap.get(configKey);
        if(conf == null){
            conf = new ConcurrentHashMap<>();
        }
        conf.put(_key,configValue);
        // This put registers a newly created inner map; when the inner map already existed, it
        // just stores the same reference again.
        configMap.put(configKey,conf);
    }

    public synchronized void addCustomConfig(String key,String configKey,String configValue) {
        Map<String,String> conf = configMap.get(configKey);
        if(conf == null){
            conf = new ConcurrentHashMap<>();
        }
        conf.put(key,configValue);
        configMap.put(configKey,conf);
    }

    public SessionTypeEnum getSessionType(String key) {
        if(!TextUtils.isEmpty(key) && key.contains("_")) {
            // Takes the text after the last underscore, so ids that contain underscores still
            // parse: "a_b_2" yields "2". A non-numeric suffix such as "a_x" throws
            // NumberFormatException, which is caught, and the method then returns None.
            String sessionType = key.substring(key.lastIndexOf("_") + 1);
            try {
                return SessionTypeEnum.typeOfValueDef(Integer.valueOf(sessionType));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return SessionTypeEnum.None;
    }
    public boolean isSession(String key){
        return getSessionType(key) != SessionTypeEnum.None;
    }

    /**
     * 是否开启免打扰
     */
    public boolean isSessionNoDisturb(String sessionId,SessionTypeEnum sessionType){
        if(configMap!=null && configMap.get(SessionConfigKeys.DndKey)!=null){
            String id = sessionId + "_" + sessionType.getValue();
            if("1".equals(configMap.get(SessionConfigKeys.DndKey).get(id))){
                return true;
            }
        }
        return false;
    }

    public List<String> getAllNoDisturbSessionIds(){
        List<String> ids = new ArrayList<>();
        if(configMap!=null && configMap.get(SessionConfigKeys.DndKey)!=null) {
            for (Map.Entry<String, String> entry : configMap.get(SessionConfigKeys.DndKey).entrySet()) {
                String key = entry.getKey();
                String v = entry.getValue();
                // Keeps only entries set to "1" and strips the type suffix, so "abc_1" becomes
                // "abc". The check lastIndexOf > 0 skips keys that have no underscore, or whose
                // only underscore is at index 0, such as "_1".
                if("1".equals(v) && key != null && key.lastIndexOf("_") > 0){
                    ids.add(key.substring(0,key.lastIndexOf("_")));
                }
            }
        }
        return ids;
    }

    /**
     * 是否置顶
     */
    public boolean isSessionSticky(String sessionId,SessionTypeEnum sessionType){
        if(configMap!=null && configMap.get(SessionConfigKeys.StickyKey)!=null) {
            String _key = sessionId + "_" + sessionType.getValue();
            // A missing entry, or any value other than "1" such as "0", counts as not sticky.
            if ("1".equals(configMap.get(SessionConfigKeys.StickyKey).get(_key))) {
                return true;
            }
        }
        return false;
    }
}
