package com.ixtero.android.sdk.settings;

import com.ixtero.android.sdk.InvocationFuture;
import com.ixtero.android.sdk.msg.constant.SessionTypeEnum;
import com.ixtero.android.sdk.settings.model.IxteRoApp;

import java.util.List;
import java.util.Map;

/**
 * 设置服务
 */
public interface SettingsService {

    /**
     * 设置会话置顶
     *
     * @param sessionId 会话id
     * @param sessionTypeEnum 会话类型
     * @param sticky 是否置顶
     * @return 无返回值
     */
    InvocationFuture<Void> setSessionSticky(String sessionId, SessionTypeEnum sessionTypeEnum, boolean sticky);

    /**
     * 设置会话免打扰
     *
     * @param sessionId 会话id
     * @param sessionType 会话类型
     * @param dnd true表示免打扰，false取消免打扰
     * @return 无返回值
     */
    InvocationFuture<Void> setSessionDnd(String sessionId, SessionTypeEnum sessionType, boolean dnd);

    /**
     * 获取配置信息
     *
     * @param category 配置信息的分类
     * @return 配置信息
     */
    InvocationFuture<Map<String, String>> fetchConfigure(List<String> category);

    /**
     * 同步获取配置信息
     *
     * @param category 配置信息的分类
     * @return 配置信息
     */
    InvocationFuture<Map<String, String>> fetchConfigureSync(List<String> category);

    /**
     * 设置某一个配置
     *
     * @param category 参数配置的分类
     * @param aid 产品ID
     * @param did 终端ID
     * @param asyncflag 是否异步
     * @return 无返回值
     */
    InvocationFuture<Void> setConfigures(String category, String aid, String did, boolean asyncflag);

    /**
     * 更新【多端同步未读数】功能设置
     *
     * @param value true 开启；false 关闭。
     * @return 得到回调为设置结果
     */
    InvocationFuture<Void> updateMultiportPushConfig(boolean value);

    /**
     * 查询【多端同步未读数】功能是否开通
     *
     * @return 是否开通
     */
    boolean isMultiportPushOpen();

    /**
     * 获取应用列表
     *
     * @return 应用列表
     */
    InvocationFuture<List<IxteRoApp>> fetchAppList();

    /**
     * 群消息置顶
     *
     * @param topTid 群id
     * @param topMessageId 需要置顶的消息ID
     * @return 无返回值
     */
    InvocationFuture<Void> setTeamTopMsg(String topTid, String topMessageId);
}
