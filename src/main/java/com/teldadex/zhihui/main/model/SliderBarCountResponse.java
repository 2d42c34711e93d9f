/*
 * Holds one int counter, reachable both as a public field and through its getter and setter; it is
 * 0 until set.
 */
package com.teldadex.zhihui.main.model;

import java.io.Serializable;

public class SliderBarCountResponse implements Serializable {
    public int engineeringCompanyNumber;//工程公司数量

    public int getEngineeringCompanyNumber() {
    return engineeringCompanyNumber;
  }

    public void setEngineeringCompanyNumber(int engineeringCompanyNumber) {
		this.engineeringCompanyNumber = engineeringCompanyNumber;
	}
}
