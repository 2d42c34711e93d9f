/*
 * A read-only holder of one value, domainUri, with no setter or constructor that takes it.
 */
package com.teldadex.sdk.uikit.session.bean;

/**
 * 系统通知链接（lingzhu:…org_apply_list / franchisee_apply_list）里的 JSON 参数：申请所涉的组织。
 */
public class SecretaryData {

    private String domainUri;

    public String getDomainUri() {
        return domainUri;
    }
}
