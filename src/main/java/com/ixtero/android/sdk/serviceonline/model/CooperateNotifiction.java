package com.ixtero.android.sdk.serviceonline.model;

import java.io.Serializable;

/**
 * A request to invite an agent into, or transfer, a customer-service session.
 */
public interface CooperateNotifiction extends Serializable {

    String getSessionId();

    String getFromUsername();

    String getToUsername();
}
