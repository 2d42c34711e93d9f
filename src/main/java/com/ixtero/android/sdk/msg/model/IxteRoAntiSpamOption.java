/*
 * Anti-spam switch, on by default, with optional content text.
 */
package com.ixtero.android.sdk.msg.model;

import java.io.Serializable;

public class IxteRoAntiSpamOption implements Serializable {

    public boolean enable = true;
    public String content;
}
