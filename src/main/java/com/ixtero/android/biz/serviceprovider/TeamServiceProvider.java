/*
 * Declares the team (group) calls: creating, dismissing and listing teams, reading a team's
 * details and members, editing its fields, changing managers and mutes, membership changes,
 * transfer and the solitaire entries. Each method takes one request message and a retrofit2
 * Callback typed to the same response message the method returns. An implementation therefore has
 * two routes for handing back a result, and callers need to know which one it fills. The interface
 * states no call order between methods.
 */
package com.ixtero.android.biz.serviceprovider;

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

import retrofit2.Callback;

/**
 * Requests and responses come in paired message classes, mostly nested types such as
 * CreateTeamReqProto.CreateTeamReq. The methods that break this pattern note it in their own
 * comments.
 */
public interface TeamServiceProvider extends BaseServiceProvider {
    /*创建群组*/
    CreateTeamResProto.CreateTeamRes createTeam(CreateTeamReqProto.CreateTeamReq req, Callback<CreateTeamResProto.CreateTeamRes> cb);

    /**
     * Dismissal has its own DismissTeamReq and DismissTeamRes, separate from quitTeam's types, so
     * the two calls cannot share a request object or a Callback.
     */
    DismissTeamResProto.DismissTeamRes dismissTeam(DismissTeamReqProto.DismissTeamReq req, Callback<DismissTeamResProto.DismissTeamRes> cb);

    /*群组列表*/
    FetchTeamsResProto.FetchTeamsRes fetchTeams(FetchTeamsReqProto.FetchTeamsReq req, Callback<FetchTeamsResProto.FetchTeamsRes> cb);

    /**
     * The request is FetchTeamCategoryReq, a top-level class rather than a nested type. The answer
     * is FetchTeamsRes, the same response type as fetchTeams. One Callback<FetchTeamsRes> can
     * therefore serve both calls, and code handling the response cannot tell from its type which
     * call produced it.
     */
    FetchTeamsResProto.FetchTeamsRes fetchTeamCategory(FetchTeamCategoryReq req, Callback<FetchTeamsResProto.FetchTeamsRes> cb);

    /*查询群基本资料*/
    FetchTeamInfoResProto.FetchTeamInfoRes fetchTeamInfo(FetchTeamInfoReqProto.FetchTeamInfoReq req, Callback<FetchTeamInfoResProto.FetchTeamInfoRes> cb);

    /*群成员列表*/
    FetchTeamMembersResProto.FetchTeamMembersRes fetchTeamMembers(FetchTeamMembersReqProto.FetchTeamMembersReq req, Callback<FetchTeamMembersResProto.FetchTeamMembersRes> cb);

    /*更新群图标*/
    TeamUpdateIconResProto.TeamUpdateIconRes teamUpdateIcon(TeamUpdateIconReqProto.TeamUpdateIconReq req, Callback<TeamUpdateIconResProto.TeamUpdateIconRes> cb);

    /*更新群附加信息*/
    TeamUpdateExtensionResProto.TeamUpdateExtensionRes teamUpdateExtension(TeamUpdateExtensionReqProto.TeamUpdateExtensionReq req, Callback<TeamUpdateExtensionResProto.TeamUpdateExtensionRes> cb);

    /*更新群名称*/
    TeamUpdateNameResProto.TeamUpdateNameRes teamUpdateName(TeamUpdateNameReqProto.TeamUpdateNameReq req, Callback<TeamUpdateNameResProto.TeamUpdateNameRes> cb);

    /*转让群*/
    TeamTransferResProto.TeamTransferRes teamTransfer(TeamTransferReqProto.TeamTransferReq req, Callback<TeamTransferResProto.TeamTransferRes> cb);

    /*添加群管理员*/
    TeamAddManagersResProto.TeamAddManagersRes teamAddManagers(TeamAddManagersReqProto.TeamAddManagersReq req, Callback<TeamAddManagersResProto.TeamAddManagersRes> cb);

    /*移除群管理员*/
    TeamRemoveManagersResProto.TeamRemoveManagersRes teamRemoveManagers(TeamRemoveManagersReqProto.TeamRemoveManagersReq req, Callback<TeamRemoveManagersResProto.TeamRemoveManagersRes> cb);

    /*变更群升级*/
    TeamChangeToAdvanceResProto teamChangeToAdvance(TeamChangeToAdvanceReqProto req, Callback<TeamChangeToAdvanceResProto> cb);

    /*禁言全部群成员*/
    TeamMuteResProto.TeamMuteRes teamMute(TeamMuteReqProto.TeamMuteReq req, Callback<TeamMuteResProto.TeamMuteRes> cb);

    /*禁言群成员*/
    TeamMuteMemberResProto.TeamMuteMemberRes teamMuteMember(TeamMuteMemberReqProto.TeamMuteMemberReq req, Callback<TeamMuteMemberResProto.TeamMuteMemberRes> cb);

    /**
     * Uses a request type separate from TeamMuteMemberReq, so mute and unmute for a single member
     * are two distinct calls. teamMute, which acts on the whole team, has no counterpart method in
     * this interface.
     */
    TeamRelieveMuteMemberResProto.TeamRelieveMuteMemberRes teamRelieveMuteMember(TeamRelieveMuteMemberReqProto.TeamRelieveMuteMemberReq req, Callback<TeamRelieveMuteMemberResProto.TeamRelieveMuteMemberRes> cb);

    /*更新群公告*/
    TeamUpdateAnnouncementResProto.TeamUpdateAnnouncementRes teamUpdateAnnouncement(TeamUpdateAnnouncementReqProto.TeamUpdateAnnouncementReq req, Callback<TeamUpdateAnnouncementResProto.TeamUpdateAnnouncementRes> cb);

    /**
     * The introduction is changed with its own TeamUpdateIntroduceReq, distinct from the
     * announcement request above. Updating both texts takes two calls, each with its own response.
     */
    TeamUpdateIntroduceResProto.TeamUpdateIntroduceRes teamUpdateIntroduce(TeamUpdateIntroduceReqProto.TeamUpdateIntroduceReq req, Callback<TeamUpdateIntroduceResProto.TeamUpdateIntroduceRes> cb);

    /*邀请入群*/
    TeamInviteMemberResProto.TeamInviteMemberRes teamInviteMember(TeamInviteMemberReqProto.TeamInviteMemberReq req, Callback<TeamInviteMemberResProto.TeamInviteMemberRes> cb);

    /*参与群接龙*/
    SolitaireResProto.SolitaireRes joinsolitaire(SolitaireReqProto.SolitaireReq req, Callback<SolitaireResProto.SolitaireRes> cb);

    /*群成员退群*/
    QuitTeamResProto.QuitTeamRes quitTeam(QuitTeamReqProto.QuitTeamReq req, Callback<QuitTeamResProto.QuitTeamRes> cb);

    /*踢出群成员*/
    TeamKickMemberResProto.TeamKickMemberRes teamKickMember(TeamKickMemberReqProto.TeamKickMemberReq req, Callback<TeamKickMemberResProto.TeamKickMemberRes> cb);

    /*更新群成员昵称*/
    TeamUpdateMemberNickResProto.TeamUpdateMemberNickRes teamUpdateMemberNick(TeamUpdateMemberNickReqProto.TeamUpdateMemberNickReq req, Callback<TeamUpdateMemberNickResProto.TeamUpdateMemberNickRes> cb);

    /**
     * Shares SolitaireReq and SolitaireRes with joinsolitaire and addsolitaire. The request type
     * alone does not tell which of the three operations is meant; the method called decides. A
     * Callback written for one of them also compiles for the other two.
     */
    SolitaireResProto.SolitaireRes getsolitaire(SolitaireReqProto.SolitaireReq req, Callback<SolitaireResProto.SolitaireRes> cb);

    /*创建群接龙*/
    SolitaireResProto.SolitaireRes addsolitaire(SolitaireReqProto.SolitaireReq req, Callback<SolitaireResProto.SolitaireRes> cb);



}
