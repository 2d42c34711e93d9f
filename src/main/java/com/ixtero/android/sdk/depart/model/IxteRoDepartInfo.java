package com.ixtero.android.sdk.depart.model;

import java.io.Serializable;

/**
 * 普通部门信息
 */
public interface IxteRoDepartInfo extends Serializable{

    /**
     * 获得部门id
     * @return 部门id（每个部门标识唯一）
     */
    String getId();

    /**
     * 获得部门名称
     * @return 部门名称
     */
    String getName();

    /**
     * 获得部门标志位
     */
    long getBits();

    /**
     * 获得部门下员工数量
     * @return 员工数量
     */
    int getCount();

    /**
     * 获得部门父ID
     */
    String getPid();

    /**
     * 获得所属域
     */
    String getDomain();

    /**
     * 获得部门类型
     * @return 部门类型
     */
    int getType();

    /**
     * 获得部门扩展字段
     * @return 部门扩展字段
     */
    String getExtension();

    /**
     * 获得部门标签
     */
    String getLabel();

    /**
     * 获得优先级
     * @return 优先级
     */
    long getPriority();

    /**
     * 获得部门更新时间
     * @return 部门更新时间
     */
    long getUpdatetime();

    /**
     * 获得群号
     * @return 群号
     */
    String getGroupNo();
}
