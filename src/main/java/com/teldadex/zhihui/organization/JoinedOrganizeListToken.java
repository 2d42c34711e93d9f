/*
 * A Gson type token for List<JoinedOrganizeModel>, so a JSON array can be parsed into that generic
 * list type.
 */
package com.teldadex.zhihui.organization;

import com.google.gson.reflect.TypeToken;
import com.teldadex.zhihui.organization.model.JoinedOrganizeModel;

import java.util.List;

class JoinedOrganizeListToken extends TypeToken<List<JoinedOrganizeModel>> {
    JoinedOrganizeListToken(OrganizationDetailsActivity activity) {}
}
