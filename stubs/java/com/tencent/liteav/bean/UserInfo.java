// Stand-in for TUICalling's com.tencent.liteav.bean.UserInfo (a source module of the TUICalling kit,
// not served by Maven Central): the caller/callee data the app fills before starting a call screen.
package com.tencent.liteav.bean;

import java.io.Serializable;

public class UserInfo implements Serializable {
    public String userId;
    public String userName;
    public String userAvatar;
}
