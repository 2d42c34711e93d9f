/*
 * Read-only organisation profile. It holds the names (name, asname), the location (province, city,
 * area, address), the admin and the contact with their mobiles, departUri, description, logo and
 * tags. It also holds the int fields flag, ifType, typea, typeg, typel and typem. There are no
 * setters, so values are filled from outside normal calls, such as by deserialization.
 */
package com.teldadex.zhihui.contact.model;

import java.io.Serializable;

public class OrganizeInfoModel implements Serializable {
    private String address;
    private String area;
    private String asname;
    private String city;
    private String companyAdmin;
    private String companyAdminMobile;
    private String contact;
    private String contactMobile;
    /**
     * departUri is a single string here, while AddEmployeeMobileRequest sends departUri as a list.
     */
    private String departUri;
    private String description;
    /**
     * flag, ifType and the type fields are primitive ints: when unset they read as 0, so 0 cannot
     * be told apart from a missing value.
     */
    private int flag;
    private int ifType;
    private String logo;
    private String name;
    private String province;
    private String tags;
    private int typea;
    private int typeg;
    private int typel;
    private int typem;

    public String getAddress() {
        return address;
    }

    public String getArea() {
        return area;
    }

    public String getAsname() {
        return asname;
    }

    public String getCity() {
        return city;
    }

    public String getCompanyAdmin() {
        return companyAdmin;
    }

    public String getCompanyAdminMobile() {
        return companyAdminMobile;
    }

    public String getContact() {
        return contact;
    }

    public String getContactMobile() {
        return contactMobile;
    }

    public String getDepartUri() {
        return departUri;
    }

    public String getDescription() {
        return description;
    }

    public int getFlag() {
        return flag;
    }

    public int getIfType() {
        return ifType;
    }

    public String getLogo() {
        return logo;
    }

    public String getName() {
        return name;
    }

    public String getProvince() {
        return province;
    }

    public String getTags() {
        return tags;
    }

    public int getTypea() {
        return typea;
    }

    public int getTypeg() {
        return typeg;
    }

    public int getTypel() {
        return typel;
    }

    public int getTypem() {
        return typem;
    }
}
