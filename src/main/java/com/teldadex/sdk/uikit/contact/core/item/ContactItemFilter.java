package com.teldadex.sdk.uikit.contact.core.item;

import java.io.Serializable;

/**
 * 列表过滤：filter 返回 true 的行不显示（用作 disableFilter 时则显示为不可选）。
 */
public interface ContactItemFilter extends Serializable {

    boolean filter(ContactItem item);
}
