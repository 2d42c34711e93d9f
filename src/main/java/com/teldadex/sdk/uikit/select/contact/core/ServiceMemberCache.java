/*
 * Keeps a process-wide map from a department id to its child items. It is a plain HashMap shared
 * by all callers with no locking of its own.
 */
package com.teldadex.sdk.uikit.select.contact.core;

import com.teldadex.sdk.uikit.contacts.core.model.DepartItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 客服选择：按客服部门 id 记下的下级项（客服组等）。
 */
public class ServiceMemberCache {

    public static final Map<String, List<DepartItem>> itemsByDepart = new HashMap<>();
}
