package com.ixtero.android.sdk.uinfo;

import com.ixtero.android.sdk.InvocationFuture;
import com.ixtero.android.sdk.uinfo.model.IxteRoUserInfo;

import java.util.List;

public interface UserService {

    /** The user as stored locally, or null. */
    IxteRoUserInfo getUserInfo(String account);

    /** Fetches the users from the server and stores them. */
    InvocationFuture<List<IxteRoUserInfo>> fetchUserInfo(List<String> accounts);

    /** Same as fetchUserInfo, on the calling thread; null when the fetch failed. */
    List<IxteRoUserInfo> fetchUserInfoSync(List<String> accounts);
}
