package com.ixtero.android.sdk.team;

import com.ixtero.android.retrofitnetwork.entity.CreateTeamResProto.CreateTeamRes;
import com.ixtero.android.retrofitnetwork.entity.DismissTeamResProto.DismissTeamRes;
import com.ixtero.android.retrofitnetwork.entity.FetchTeamInfoResProto.FetchTeamInfoRes;
import com.ixtero.android.retrofitnetwork.entity.FetchTeamMembersResProto.FetchTeamMembersRes;
import com.ixtero.android.retrofitnetwork.entity.FetchTeamsResProto.FetchTeamsRes;
import com.ixtero.android.retrofitnetwork.entity.QuitTeamResProto.QuitTeamRes;
import com.ixtero.android.retrofitnetwork.entity.SolitaireModel;
import com.ixtero.android.retrofitnetwork.entity.SolitaireResProto.SolitaireRes;
import com.ixtero.android.retrofitnetwork.entity.TeamAddManagersResProto.TeamAddManagersRes;
import com.ixtero.android.retrofitnetwork.entity.TeamChangeToAdvanceResProto;
import com.ixtero.android.retrofitnetwork.entity.TeamInviteMemberResProto.TeamInviteMemberRes;
import com.ixtero.android.retrofitnetwork.entity.TeamKickMemberResProto.TeamKickMemberRes;
import com.ixtero.android.retrofitnetwork.entity.TeamMuteMemberResProto.TeamMuteMemberRes;
import com.ixtero.android.retrofitnetwork.entity.TeamMuteResProto.TeamMuteRes;
import com.ixtero.android.retrofitnetwork.entity.TeamProto;
import com.ixtero.android.retrofitnetwork.entity.TeamRelieveMuteMemberResProto.TeamRelieveMuteMemberRes;
import com.ixtero.android.retrofitnetwork.entity.TeamRemoveManagersResProto.TeamRemoveManagersRes;
import com.ixtero.android.retrofitnetwork.entity.TeamTransferResProto.TeamTransferRes;
import com.ixtero.android.retrofitnetwork.entity.TeamUpdateAnnouncementResProto.TeamUpdateAnnouncementRes;
import com.ixtero.android.retrofitnetwork.entity.TeamUpdateExtensionResProto.TeamUpdateExtensionRes;
import com.ixtero.android.retrofitnetwork.entity.TeamUpdateIconResProto.TeamUpdateIconRes;
import com.ixtero.android.retrofitnetwork.entity.TeamUpdateIntroduceResProto.TeamUpdateIntroduceRes;
import com.ixtero.android.retrofitnetwork.entity.TeamUpdateMemberNickResProto.TeamUpdateMemberNickRes;
import com.ixtero.android.retrofitnetwork.entity.TeamUpdateNameResProto.TeamUpdateNameRes;
import com.ixtero.android.sdk.InvocationFuture;
import com.ixtero.android.sdk.RequestCallback;
import com.ixtero.android.sdk.team.constant.MemberKindType;
import com.ixtero.android.sdk.team.constant.TeamFieldEnum;
import com.ixtero.android.sdk.team.constant.TeamTypeEnum;
import com.ixtero.android.sdk.team.model.Team;
import com.ixtero.android.sdk.team.model.TeamMember;
import com.ixtero.android.sdk.uinfo.model.IxteRoUserInfo;
import java.io.Serializable;
import java.util.List;
import java.util.Map;
import retrofit2.Call;
import retrofit2.Response;

public interface TeamService {

    InvocationFuture<Void> acceptInvite(String tid, String inviter);

    InvocationFuture<List<TeamMember>> addManagers(String tid, List<String> accounts);

    void onResponse(Call<TeamAddManagersRes> call, Response<TeamAddManagersRes> res);

    void onFailure(Call<TeamAddManagersRes> call, Throwable e);

    InvocationFuture<Void> addMembers(String tid, List<Map<String, MemberKindType>> members);

    InvocationFuture<Void> addMembersExt(String tid, List<Map<String, MemberKindType>> members, Map<String, Object> extension);

    void onResponse(Call<TeamInviteMemberRes> call, Response<TeamInviteMemberRes> res);

    void onFailure(Call<TeamInviteMemberRes> call, Throwable e);

    InvocationFuture<Team> applyJoinTeam(String tid, String postscript);

    void onResponse(com.ixtero.android.biz.response.Response res);

    InvocationFuture<Void> changeToAdvance(String tid);

    InvocationFuture<Team> createTeam(Map<TeamFieldEnum, Serializable> fields, TeamTypeEnum teamType, String tid, String postscript, List<Map<String, MemberKindType>> members);

    void onResponse(Call<CreateTeamRes> call, Response<CreateTeamRes> res);

    void onFailure(Call<CreateTeamRes> call, Throwable e);

    InvocationFuture<SolitaireModel> dealSolitaire(int type, SolitaireModel msg);

    void onResponse(Call<SolitaireRes> call, Response<SolitaireRes> res);

    void onFailure(Call<SolitaireRes> call, Throwable e);

    InvocationFuture<Void> declineInvite(String tid, String inviter, String reason);

    InvocationFuture<Void> dismissTeam(String tid);

    void onResponse(Call<DismissTeamRes> call, Response<DismissTeamRes> res);

    void onFailure(Call<DismissTeamRes> call, Throwable e);

    InvocationFuture<List<TeamProto.Team>> fetchTeamCategory(String username, int clientType, int deviceType, String pid);

    void onResponse(Call<FetchTeamsRes> call, Response<FetchTeamsRes> res);

    void onFailure(Call<FetchTeamsRes> call, Throwable e);

    InvocationFuture<Void> muteTeam(String tid, boolean mute);

    void onResponse(Call<TeamMuteRes> call, Response<TeamMuteRes> res);

    void onFailure(Call<TeamMuteRes> call, Throwable e);

    InvocationFuture<Void> muteTeamMember(String tid, String account, boolean mute);

    void onResponse(Call<TeamMuteMemberRes> call, Response<TeamMuteMemberRes> res);

    void onFailure(Call<TeamMuteMemberRes> call, Throwable e);

    void onResponse(Call<TeamRelieveMuteMemberRes> call, Response<TeamRelieveMuteMemberRes> res);

    void onFailure(Call<TeamRelieveMuteMemberRes> call, Throwable e);

    InvocationFuture<Void> passApply(String tid, String account);

    InvocationFuture<List<TeamMember>> queryMemberList(String tid);

    void onResponse(Call<FetchTeamMembersRes> call, Response<FetchTeamMembersRes> res);

    void onFailure(Call<FetchTeamMembersRes> call, Throwable e);

    List<TeamMember> queryMutedTeamMembers(String tid);

    InvocationFuture<List<TeamMember>> queryServiceMemberList(String tid);

    InvocationFuture<Team> queryTeam(String tid);

    Team queryTeamBlock(String tid);

    int queryTeamCountBlock();

    int queryTeamCountByTypeBlock(TeamTypeEnum type);

    InvocationFuture<List<Team>> queryTeamList();

    void setCallback(RequestCallback<List<Team>> callback);

    void run();

    List<Team> queryTeamListBlock();

    InvocationFuture<List<Team>> queryTeamListById(List<String> tids);

    List<Team> queryTeamListByIdBlock(List<String> tids);

    InvocationFuture<List<Team>> queryTeamListByType(TeamTypeEnum type);

    List<Team> queryTeamListByTypeBlock(TeamTypeEnum type);

    InvocationFuture<TeamMember> queryTeamMember(String tid, String account);

    TeamMember queryTeamMemberBlock(String tid, String account);

    InvocationFuture<Void> quitTeam(String tid);

    void onResponse(Call<QuitTeamRes> call, Response<QuitTeamRes> res);

    void onFailure(Call<QuitTeamRes> call, Throwable e);

    InvocationFuture<Void> rejectApply(String tid, String account, String reason);

    InvocationFuture<List<TeamMember>> removeManagers(String tid, List<String> accounts);

    void onResponse(Call<TeamRemoveManagersRes> call, Response<TeamRemoveManagersRes> res);

    void onFailure(Call<TeamRemoveManagersRes> call, Throwable e);

    InvocationFuture<Void> removeMember(String tid, String account);

    void onResponse(Call<TeamKickMemberRes> call, Response<TeamKickMemberRes> res);

    void onFailure(Call<TeamKickMemberRes> call, Throwable e);

    InvocationFuture<Void> removeMembers(String tid, List<String> accounts);

    InvocationFuture<Team> searchTeam(String tid);

    void onResponse(Call<FetchTeamInfoRes> call, Response<FetchTeamInfoRes> res);

    void onFailure(Call<FetchTeamInfoRes> call, Throwable e);

    InvocationFuture<List<TeamMember>> transferTeam(String tid, String account, boolean quit);

    void onResponse(Call<TeamTransferRes> call, Response<TeamTransferRes> res);

    void onFailure(Call<TeamTransferRes> call, Throwable e);

    InvocationFuture<Void> updateMemberNick(String tid, String account, String nick);

    void onResponse(Call<TeamUpdateMemberNickRes> call, Response<TeamUpdateMemberNickRes> res);

    void onFailure(Call<TeamUpdateMemberNickRes> call, Throwable e);

    InvocationFuture<Void> updateMyMemberExtension(String tid, Map<String, Object> extension);

    InvocationFuture<Void> updateMyTeamNick(String tid, String nick);

    InvocationFuture<Void> updateName(String tid, String name);

    InvocationFuture<Void> updateTeam(String tid, TeamFieldEnum field, Serializable value);

    InvocationFuture<Void> updateTeamFields(String tid, Map<TeamFieldEnum, Serializable> fields);

    void onResponse(Call<TeamUpdateNameRes> call, Response<TeamUpdateNameRes> res);

    void onFailure(Call<TeamUpdateNameRes> call, Throwable e);

    void onResponse(Call<TeamUpdateIntroduceRes> call, Response<TeamUpdateIntroduceRes> res);

    void onFailure(Call<TeamUpdateIntroduceRes> call, Throwable e);

    void onResponse(Call<TeamUpdateAnnouncementRes> call, Response<TeamUpdateAnnouncementRes> res);

    void onFailure(Call<TeamUpdateAnnouncementRes> call, Throwable e);

    void onResponse(Call<TeamUpdateExtensionRes> call, Response<TeamUpdateExtensionRes> res);

    void onFailure(Call<TeamUpdateExtensionRes> call, Throwable e);

    void onResponse(Call<TeamUpdateIconRes> call, Response<TeamUpdateIconRes> res);

    void onFailure(Call<TeamUpdateIconRes> call, Throwable e);

    void onResponse(Call<TeamChangeToAdvanceResProto> call, Response<TeamChangeToAdvanceResProto> res);

    void onFailure(Call<TeamChangeToAdvanceResProto> call, Throwable e);

    void onResult(int code, List<IxteRoUserInfo> infos, Throwable e);
}
