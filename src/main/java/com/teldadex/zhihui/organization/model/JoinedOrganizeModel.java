/*
 * Serializable bean for one organization joined by the account, holding admin flags, display
 * names, logo, department ids, duties, work number, child groups and company authentication info.
 * A few getters replace missing values: `getAsname` falls back to the organization name,
 * `getDomainUri` returns "" for null, and `getChild` and `getCompanyAuthInfoList` return fresh
 * empty objects. The other getters return the stored value as is, which may be null.
 */
package com.teldadex.zhihui.organization.model;

import android.text.TextUtils;

import com.teldadex.zhihui.ally.model.AllyGroupModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class JoinedOrganizeModel implements Serializable {

    //    是否管理员
    private boolean admin;
    //    部门名称
    private String asname;
    //    是否完成加入企业授权
    private boolean auth;
    //    部门下级
    private List<AllyGroupModel> child;
    //    企业认证信息
    private CompanyAuthInfo companyAuthInfoList;
    //   视为个人
    private boolean isPersonal = false;
    //    登陆账户归属于哪些部门
    private List<String> depts;
    private String domainLogo;
    //    组织名
    private String domainName;
    //    企业唯一标识
    private String domainUri;

    //    员工职务
    private ArrayList<String> dutys;

    //  是否为加盟商管理员
    private boolean franchiseeAdmin;

    //    员工工号
    private String workNum;

    /**
     * An empty or null department name falls back to `domainName`; e.g. asname "" with domainName
     * "Acme" returns "Acme".
     */
    public String getAsname() {
        return TextUtils.isEmpty(asname) ? domainName : asname;
    }

    public List<AllyGroupModel> getChild() {
        // The empty list is not stored, so items added to it while `child` is null are lost.
        return child == null ? new ArrayList<>() : child;
    }

    public CompanyAuthInfo getCompanyAuthInfoList() {
        // A new `CompanyAuthInfo` is built on each call while the field is null and is not kept.
        return companyAuthInfoList == null ? new CompanyAuthInfo() : companyAuthInfoList;
    }

    public List<String> getDepts() {
        // May return null, unlike `getChild`.
        return depts;
    }

    public String getDomainLogo() {
        return domainLogo;
    }

    public String getDomainName() {
        return domainName;
    }

    public String getDomainUri() {
        // Never returns null, so callers can compare it without a null check.
        return domainUri == null ? "" : domainUri;
    }

    public ArrayList<String> getDutys() {
        return dutys;
    }

    public String getWorkNum() {
        return workNum;
    }

    public boolean isAdmin() {
        return admin;
    }

    public boolean isAuth() {
        return auth;
    }

    public boolean isFranchiseeAdmin() {
        return franchiseeAdmin;
    }

    public boolean isPersonal() {
        return isPersonal;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    public void setAsname(String asname) {
        this.asname = asname;
    }

    public void setAuth(boolean auth) {
        this.auth = auth;
    }

    public void setChild(List<AllyGroupModel> child) {
        this.child = child;
    }

    public void setCompanyAuthInfoList(CompanyAuthInfo companyAuthInfoList) {
        this.companyAuthInfoList = companyAuthInfoList;
    }

    public void setDepts(List<String> depts) {
        this.depts = depts;
    }

    public void setDomainLogo(String domainLogo) {
        this.domainLogo = domainLogo;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public void setDomainUri(String domainUri) {
        this.domainUri = domainUri;
    }

    public void setDutys(ArrayList<String> dutys) {
        this.dutys = dutys;
    }

    public void setFranchiseeAdmin(boolean franchiseeAdmin) {
        this.franchiseeAdmin = franchiseeAdmin;
    }

    public void setPersonal(boolean personal) {
        isPersonal = personal;
    }

    public void setWorkNum(String workNum) {
        this.workNum = workNum;
    }
}
