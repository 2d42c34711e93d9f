package com.teldadex.zhihui.organization.model;

import java.io.Serializable;

public class MembersParam implements Serializable {
}
