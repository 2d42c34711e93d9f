/*
 * Declares the team operations the SDK offers an app: creating, dismissing, joining and leaving
 * teams, managing members, managers and mutes, and reading or changing team fields. Most calls
 * return an InvocationFuture that completes later. The methods named with Block, and
 * queryMutedTeamMembers, return their result directly instead. Several reads come in both forms,
 * for example queryTeam and queryTeamBlock, or queryTeamListByType and queryTeamListByTypeBlock.
 * Members to add are passed as a list of maps from a string to a MemberKindType, so one entry can
 * name either a User or a Department.
 */
package com.ixtero.android.sdk.team;

import com.ixtero.android.retrofitnetwork.entity.SolitaireModel;
import com.ixtero.android.retrofitnetwork.entity.TeamProto;
import com.ixtero.android.sdk.InvocationFuture;
import com.ixtero.android.sdk.team.constant.MemberKindType;
import com.ixtero.android.sdk.team.constant.TeamFieldEnum;
import com.ixtero.android.sdk.team.constant.TeamTypeEnum;
import com.ixtero.android.sdk.team.model.Team;
import com.ixtero.android.sdk.team.model.TeamMember;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

public interface TeamService {

    InvocationFuture<Void> acceptInvite(String tid, String inviter);

    InvocationFuture<List<TeamMember>> addManagers(String tid, List<String> accounts);

    /**
     * Each map in members pairs a string with its kind, User or Department. addMembersExt takes
     * the same list plus an extension map.
     */
    InvocationFuture<Void> addMembers(String tid, List<Map<String, MemberKindType>> members);

    InvocationFuture<Void> addMembersExt(String tid, List<Map<String, MemberKindType>> members, Map<String, Object> extension);

    InvocationFuture<Team> applyJoinTeam(String tid, String postscript);

    InvocationFuture<Void> changeToAdvance(String tid);

    /**
     * createTeam takes its initial fields keyed by TeamFieldEnum, whose getFieldType gives the
     * class each value must have, together with the type, id, postscript and first members.
     */
    InvocationFuture<Team> createTeam(Map<TeamFieldEnum, Serializable> fields, TeamTypeEnum teamType, String tid, String postscript, List<Map<String, MemberKindType>> members);

    InvocationFuture<SolitaireModel> dealSolitaire(int type, SolitaireModel msg);

    InvocationFuture<Void> declineInvite(String tid, String inviter, String reason);

    InvocationFuture<Void> dismissTeam(String tid);

    InvocationFuture<List<TeamProto.Team>> fetchTeamCategory(String username, int clientType, int deviceType, String pid);

    InvocationFuture<Void> muteTeam(String tid, boolean mute);

    InvocationFuture<Void> muteTeamMember(String tid, String account, boolean mute);

    InvocationFuture<Void> passApply(String tid, String account);

    InvocationFuture<List<TeamMember>> queryMemberList(String tid);

    List<TeamMember> queryMutedTeamMembers(String tid);

    InvocationFuture<List<TeamMember>> queryServiceMemberList(String tid);

    InvocationFuture<Team> queryTeam(String tid);

    Team queryTeamBlock(String tid);

    int queryTeamCountBlock();

    int queryTeamCountByTypeBlock(TeamTypeEnum type);

    InvocationFuture<List<Team>> queryTeamList();

    List<Team> queryTeamListBlock();

    InvocationFuture<List<Team>> queryTeamListById(List<String> tids);

    List<Team> queryTeamListByIdBlock(List<String> tids);

    InvocationFuture<List<Team>> queryTeamListByType(TeamTypeEnum type);

    List<Team> queryTeamListByTypeBlock(TeamTypeEnum type);

    InvocationFuture<TeamMember> queryTeamMember(String tid, String account);

    TeamMember queryTeamMemberBlock(String tid, String account);

    InvocationFuture<Void> quitTeam(String tid);

    InvocationFuture<Void> rejectApply(String tid, String account, String reason);

    InvocationFuture<List<TeamMember>> removeManagers(String tid, List<String> accounts);

    InvocationFuture<Void> removeMember(String tid, String account);

    InvocationFuture<Void> removeMembers(String tid, List<String> accounts);

    InvocationFuture<Team> searchTeam(String tid);

    InvocationFuture<List<TeamMember>> transferTeam(String tid, String account, boolean quit);

    InvocationFuture<Void> updateMemberNick(String tid, String account, String nick);

    InvocationFuture<Void> updateMyMemberExtension(String tid, Map<String, Object> extension);

    InvocationFuture<Void> updateMyTeamNick(String tid, String nick);

    InvocationFuture<Void> updateName(String tid, String name);

    /**
     * updateTeam changes one field, and updateTeamFields below takes several at once, keyed the
     * same way.
     */
    InvocationFuture<Void> updateTeam(String tid, TeamFieldEnum field, Serializable value);

    InvocationFuture<Void> updateTeamFields(String tid, Map<TeamFieldEnum, Serializable> fields);
}
