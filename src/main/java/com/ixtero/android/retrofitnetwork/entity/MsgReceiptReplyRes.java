/*
 * Declares no fields, so a receipt reply answer carries no readable data.
 */
package com.ixtero.android.retrofitnetwork.entity;

import java.io.Serializable;

public class MsgReceiptReplyRes implements Serializable {

}
