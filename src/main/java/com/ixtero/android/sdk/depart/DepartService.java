/*
 * Reads a department tree by department id: the sub-departments, the users and their combined
 * wrapper. Some lookups return results directly, while fetchDepartAndUserList completes through a
 * future. The delete methods clear departs or users, either all of them or those under one
 * department id.
 */
package com.ixtero.android.sdk.depart;

import com.ixtero.android.sdk.InvocationFuture;
import com.ixtero.android.sdk.depart.DepartAndUserWraper;
import com.ixtero.android.sdk.depart.model.IxteRoDepartInfo;
import com.ixtero.android.sdk.uinfo.model.IxteRoUserInfo;
import java.util.List;

public interface DepartService {

    void deleteAllDeparts();

    void deleteAllUsers();

    void deleteDepartsByDepartId(String departId);

    void deleteUsersByDepartId(String departId);

    InvocationFuture<DepartAndUserWraper> fetchDepartAndUserList(String departId);

    /**
     * Returns the result directly, whereas fetchDepartAndUserList delivers it through an
     * InvocationFuture.
     */
    DepartAndUserWraper getDepartAndUserList(String departId);

    /**
     * An account can map to several departments, hence a list of ids.
     */
    List<String> getDepartIdByUser(String account);

    IxteRoDepartInfo getDepartInfo(String departId);

    List<IxteRoDepartInfo> getDepartList(String parentId);

    List<IxteRoUserInfo> getUserList(String departId);

    /**
     * The same query as getUserList but capped at limit entries.
     */
    List<IxteRoUserInfo> getUserListLimit(String departId, int limit);

    DepartAndUserWraper syncFetchDepartAndUserList(String departId);
}
