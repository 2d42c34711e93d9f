/*
 * Selection row holder whose checkbox mode is always on from construction.
 */
package com.teldadex.sdk.uikit.select.holder;

public class CheckableContactHolder extends ContactSelectHolder {

    public CheckableContactHolder() {
        super(true);
    }
}
