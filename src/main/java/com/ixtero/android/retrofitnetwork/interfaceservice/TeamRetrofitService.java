/*
 * Declares the Retrofit endpoints for team (group) chat operations. Each method binds one POST
 * path and sends its request message as the HTTP body, and the response body is parsed into the
 * declared result type by the converters the Retrofit instance is built with. Because every path
 * starts with "/", Retrofit resolves it against the host of the base URL rather than appending it
 * to the base URL's path. Most endpoints sit under /v1/team, while the three solitaire endpoints
 * use /ucwebservice/groupchat. The interface holds no state, and each returned Call does nothing
 * until the caller runs execute() or enqueue() on it.
 */
package com.ixtero.android.retrofitnetwork.interfaceservice;

import com.ixtero.android.retrofitnetwork.entity.CreateTeamReqProto;
import com.ixtero.android.retrofitnetwork.entity.CreateTeamResProto;
import com.ixtero.android.retrofitnetwork.entity.DismissTeamReqProto;
import com.ixtero.android.retrofitnetwork.entity.DismissTeamResProto;
import com.ixtero.android.retrofitnetwork.entity.FetchTeamCategoryReq;
import com.ixtero.android.retrofitnetwork.entity.FetchTeamInfoReqProto;
import com.ixtero.android.retrofitnetwork.entity.FetchTeamInfoResProto;
import com.ixtero.android.retrofitnetwork.entity.FetchTeamMembersReqProto;
import com.ixtero.android.retrofitnetwork.entity.FetchTeamMembersResProto;
import com.ixtero.android.retrofitnetwork.entity.FetchTeamsReqProto;
import com.ixtero.android.retrofitnetwork.entity.FetchTeamsResProto;
import com.ixtero.android.retrofitnetwork.entity.QuitTeamReqProto;
import com.ixtero.android.retrofitnetwork.entity.QuitTeamResProto;
import com.ixtero.android.retrofitnetwork.entity.SolitaireReqProto;
import com.ixtero.android.retrofitnetwork.entity.SolitaireResProto;
import com.ixtero.android.retrofitnetwork.entity.TeamAddManagersReqProto;
import com.ixtero.android.retrofitnetwork.entity.TeamAddManagersResProto;
import com.ixtero.android.retrofitnetwork.entity.TeamChangeToAdvanceReqProto;
import com.ixtero.android.retrofitnetwork.entity.TeamChangeToAdvanceResProto;
import com.ixtero.android.retrofitnetwork.entity.TeamInviteMemberReqProto;
import com.ixtero.android.retrofitnetwork.entity.TeamInviteMemberResProto;
import com.ixtero.android.retrofitnetwork.entity.TeamKickMemberReqProto;
import com.ixtero.android.retrofitnetwork.entity.TeamKickMemberResProto;
import com.ixtero.android.retrofitnetwork.entity.TeamMuteMemberReqProto;
import com.ixtero.android.retrofitnetwork.entity.TeamMuteMemberResProto;
import com.ixtero.android.retrofitnetwork.entity.TeamMuteReqProto;
import com.ixtero.android.retrofitnetwork.entity.TeamMuteResProto;
import com.ixtero.android.retrofitnetwork.entity.TeamRelieveMuteMemberReqProto;
import com.ixtero.android.retrofitnetwork.entity.TeamRelieveMuteMemberResProto;
import com.ixtero.android.retrofitnetwork.entity.TeamRemoveManagersReqProto;
import com.ixtero.android.retrofitnetwork.entity.TeamRemoveManagersResProto;
import com.ixtero.android.retrofitnetwork.entity.TeamTransferReqProto;
import com.ixtero.android.retrofitnetwork.entity.TeamTransferResProto;
import com.ixtero.android.retrofitnetwork.entity.TeamUpdateAnnouncementReqProto;
import com.ixtero.android.retrofitnetwork.entity.TeamUpdateAnnouncementResProto;
import com.ixtero.android.retrofitnetwork.entity.TeamUpdateExtensionReqProto;
import com.ixtero.android.retrofitnetwork.entity.TeamUpdateExtensionResProto;
import com.ixtero.android.retrofitnetwork.entity.TeamUpdateIconReqProto;
import com.ixtero.android.retrofitnetwork.entity.TeamUpdateIconResProto;
import com.ixtero.android.retrofitnetwork.entity.TeamUpdateIntroduceReqProto;
import com.ixtero.android.retrofitnetwork.entity.TeamUpdateIntroduceResProto;
import com.ixtero.android.retrofitnetwork.entity.TeamUpdateMemberNickReqProto;
import com.ixtero.android.retrofitnetwork.entity.TeamUpdateMemberNickResProto;
import com.ixtero.android.retrofitnetwork.entity.TeamUpdateNameReqProto;
import com.ixtero.android.retrofitnetwork.entity.TeamUpdateNameResProto;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 描述：群组接口
 */
public interface TeamRetrofitService {

    /**
     * 获取群列表
     */
    @POST("/v1/team/fetchteams")
    Call<FetchTeamsResProto.FetchTeamsRes> fetchTeams(@Body FetchTeamsReqProto.FetchTeamsReq track);

    /**
     * Add, join and get share the same SolitaireReq body type and the same SolitaireRes result
     * type, so the operation the server performs is chosen only by which method, and therefore
     * which path, the caller uses.
     */
    @POST("/ucwebservice/groupchat/addsolitaire")
    Call<SolitaireResProto.SolitaireRes> addsolitaire(@Body SolitaireReqProto.SolitaireReq track);

    /**
     * Posts the same SolitaireReq message type as addsolitaire to the join path, and its reply is
     * parsed as the same SolitaireRes type.
     */
    @POST("/ucwebservice/groupchat/joinsolitaire")
    Call<SolitaireResProto.SolitaireRes> joinsolitaire(@Body SolitaireReqProto.SolitaireReq track);

    @POST("/ucwebservice/groupchat/getsolitaire")
    Call<SolitaireResProto.SolitaireRes> getsolitaire(@Body SolitaireReqProto.SolitaireReq track);

    /**
     * 获取群信息
     */
    @POST("/v1/team/fetchteaminfo")
    Call<FetchTeamInfoResProto.FetchTeamInfoRes> fetchTeamInfo(@Body FetchTeamInfoReqProto.FetchTeamInfoReq track);

    /**
     * 获取群组分类
     */
    @POST("/v1/team/fetchteamcategory")
    Call<FetchTeamsResProto.FetchTeamsRes> fetchTeamCategory(@Body FetchTeamCategoryReq track);

    /**
     * 获取群成员
     */
    @POST("/v1/team/fetchteammembers")
    Call<FetchTeamMembersResProto.FetchTeamMembersRes> fetchTeamMembers(@Body FetchTeamMembersReqProto.FetchTeamMembersReq track);

    /**
     * 添加管理员
     */
    @POST("/v1/team/teamaddmanagers")
    Call<TeamAddManagersResProto.TeamAddManagersRes> teamAddManagers(@Body TeamAddManagersReqProto.TeamAddManagersReq track);

    /**
     * 移除管理员
     */
    @POST("/v1/team/teamremovemanagers")
    Call<TeamRemoveManagersResProto.TeamRemoveManagersRes> teamRemoveManagers(@Body TeamRemoveManagersReqProto.TeamRemoveManagersReq track);

    /**
     * 邀请队员
     */
    @POST("/v1/team/teaminvitemember")
    Call<TeamInviteMemberResProto.TeamInviteMemberRes> teamInviteMember(@Body TeamInviteMemberReqProto.TeamInviteMemberReq track);

    /**
     * 踢出队员
     */
    @POST("/v1/team/teamkickmember")
    Call<TeamKickMemberResProto.TeamKickMemberRes> teamKickMember(@Body TeamKickMemberReqProto.TeamKickMemberReq track);

    /**
     * 修改群扩展字段
     */
    @POST("/v1/team/teamupdateextension")
    Call<TeamUpdateExtensionResProto.TeamUpdateExtensionRes> teamUpdateExtension(@Body TeamUpdateExtensionReqProto.TeamUpdateExtensionReq track);

    /**
     * 更新群名称
     */
    @POST("/v1/team/teamupdatename")
    Call<TeamUpdateNameResProto.TeamUpdateNameRes> teamUpdateName(@Body TeamUpdateNameReqProto.TeamUpdateNameReq track);

    /**
     * 创建群
     */
    @POST("/v1/team/createteam")
    Call<CreateTeamResProto.CreateTeamRes> createTeam(@Body CreateTeamReqProto.CreateTeamReq track);

    /**
     * 退出群
     */
    @POST("/v1/team/quitteam")
    Call<QuitTeamResProto.QuitTeamRes> quitTeam(@Body QuitTeamReqProto.QuitTeamReq track);

    /**
     * 转让群主
     */
    @POST("/v1/team/teamtransfer")
    Call<TeamTransferResProto.TeamTransferRes> teamTransfer(@Body TeamTransferReqProto.TeamTransferReq track);

    /**
     * 解散群
     */
    @POST("/v1/team/dismissteam")
    Call<DismissTeamResProto.DismissTeamRes> dismissTeam(@Body DismissTeamReqProto.DismissTeamReq track);

    /**
     * 禁言
     */
    @POST("/v1/team/teammute")
    Call<TeamMuteResProto.TeamMuteRes> teamMute(@Body TeamMuteReqProto.TeamMuteReq track);

    /**
     * 禁言队员
     */
    @POST("/v1/team/teammutemember")
    Call<TeamMuteMemberResProto.TeamMuteMemberRes> teamMuteMember(@Body TeamMuteMemberReqProto.TeamMuteMemberReq track);

    /**
     * 解禁
     */
    @POST("/v1/team/teamrelievemutemember")
    Call<TeamRelieveMuteMemberResProto.TeamRelieveMuteMemberRes> teamRelieveMuteMember(@Body TeamRelieveMuteMemberReqProto.TeamRelieveMuteMemberReq track);

    /**
     * 修改群介绍
     */
    @POST("/v1/team/teamupdateintroduce")
    Call<TeamUpdateIntroduceResProto.TeamUpdateIntroduceRes> teamUpdateIntroduce(@Body TeamUpdateIntroduceReqProto.TeamUpdateIntroduceReq track);

    /**
     * 修改群组头像
     */
    @POST("/v1/team/teamupdateicon")
    Call<TeamUpdateIconResProto.TeamUpdateIconRes> teamUpdateIcon(@Body TeamUpdateIconReqProto.TeamUpdateIconReq track);

    /**
     * 修改群中的昵称
     */
    @POST("/v1/team/teamupdatemembernick")
    Call<TeamUpdateMemberNickResProto.TeamUpdateMemberNickRes> teamUpdateMemberNick(@Body TeamUpdateMemberNickReqProto.TeamUpdateMemberNickReq track);

    /**
     * 修改群公告
     */
    @POST("/v1/team/teamupdateannouncement")
    Call<TeamUpdateAnnouncementResProto.TeamUpdateAnnouncementRes> teamUpdateAnnouncement(@Body TeamUpdateAnnouncementReqProto.TeamUpdateAnnouncementReq track);


    /**
     * The body and result are typed with the outer TeamChangeToAdvanceReqProto and
     * TeamChangeToAdvanceResProto classes themselves, not with a nested message class such as
     * FetchTeamsReqProto.FetchTeamsReq, so the converter serializes and parses those outer types
     * for this call.
     */
    @POST("/v1/team/teamchangetoadvance")
    Call<TeamChangeToAdvanceResProto> teamChangeToAdvance(@Body TeamChangeToAdvanceReqProto track);
}
