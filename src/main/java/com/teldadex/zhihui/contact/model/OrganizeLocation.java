/*
 * Declares no fields or methods; it only implements Serializable.
 */
package com.teldadex.zhihui.contact.model;

import java.io.Serializable;

public class OrganizeLocation implements Serializable {
}
