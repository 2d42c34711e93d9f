/*
 * Read-only holder of four certification state codes, one per kind; each stays 0 unless filled
 * from outside, and the class does not interpret them itself.
 */
package com.teldadex.zhihui.organization.model;

import java.io.Serializable;

/**
 * Certification states of an organization (company, materials, labour, engineering); 3 means
 * certified.
 */
public class CompanyAuthInfo implements Serializable {
    private int ifCompanyAuth;
    private int ifMateriaAuth;
    private int ifLaborAuth;
    private int ifEngineeringAuth;

    public int getIfCompanyAuth() {
        return ifCompanyAuth;
    }

    public int getIfMateriaAuth() {
        return ifMateriaAuth;
    }

    public int getIfLaborAuth() {
        return ifLaborAuth;
    }

    public int getIfEngineeringAuth() {
        return ifEngineeringAuth;
    }
}
