/*
 * Serializable settings that the picker receives as the "EXTRA_DATA" Intent extra. The defaults
 * give multi-select of 1 to 2000 people, a visible search view and no filters.
 */
package com.teldadex.sdk.uikit.contact_selector.activity.extra;

import com.teldadex.sdk.uikit.contact.core.item.ContactItemFilter;

import java.io.Serializable;
import java.util.ArrayList;

public class Option implements Serializable {
    public ContactSelectType type = ContactSelectType.BUDDY;

    public String teamId = null;

    public String title = "联系人选择器";

    public boolean multi = true;

    public int minSelectNum = 1;

    /**
     * When null or empty, the min and max tips are filled in from minSelectNum and maxSelectNum by
     * ServiceSelectActivity.readOption.
     */
    public String minSelectedTip = null;

    public int maxSelectNum = 2000;

    public String maxSelectedTip = null;

    public boolean showContactSelectArea = true;

    public ArrayList<String> alreadySelectedAccounts = new ArrayList<>();

    public ContactItemFilter itemFilter = null;

    public ContactItemFilter itemDisableFilter = null;

    public boolean searchVisible = true;

    public boolean allowSelectEmpty = false;

    public boolean choiceDepart = false; //是否允许直接选择部门

    public boolean isOnlyShowManager = false;

    public boolean isAddMember = false;
    public boolean isDepartOptional = false;
}
