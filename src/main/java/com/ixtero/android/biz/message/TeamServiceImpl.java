/*
 * Client-side team operations: creating teams, changing membership and roles, muting, updating
 * team fields, relay ("solitaire") requests, and reading teams and members. Each asynchronous call
 * takes the current InvocationTx from BaseService and checks the local TeamStore records against
 * the caller's role. It then builds a request, sends it through a ServiceProvider Retrofit
 * callback or the RequestDispatcher, and on success writes the change back through TeamWriter,
 * TeamStore or SyncTimeStore before completing the transaction. Most asynchronous methods return
 * null and report only through that transaction: 200 for success, -1 for a local rejection or
 * transport failure, and otherwise the server's own code. The Block methods read TeamStore or the
 * database directly on the calling thread. Member lists are refetched only when the member sync
 * time is zero or older than the team's member_tt column, and fetched team lists are written on
 * one shared single-thread executor.
 */
package com.ixtero.android.biz.message;

import android.database.Cursor;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixtero.android.SDKGlobal;
import com.ixtero.android.biz.RequestDispatcher;
import com.ixtero.android.biz.SyncTimeStore;
import com.ixtero.android.biz.handler.BaseResponseHandler;
import com.ixtero.android.biz.request.BaseRequest;
import com.ixtero.android.biz.request.team.ApplyJoinRequest;
import com.ixtero.android.biz.request.team.ApplyReplyRequest;
import com.ixtero.android.biz.request.team.InviteReplyRequest;
import com.ixtero.android.biz.request.team.TeamFieldUpdateRequest;
import com.ixtero.android.biz.request.team.TeamFieldsUpdateRequest;
import com.ixtero.android.biz.response.team.TeamInfoResponse;
import com.ixtero.android.biz.serviceprovider.ServiceProvider;
import com.ixtero.android.core.SDKTimeManager;
import com.ixtero.android.core.protocol.property.MessageProps;
import com.ixtero.android.db.DatabaseManager;
import com.ixtero.android.database.util.SqlUtils;
import com.ixtero.android.invocation.BaseService;
import com.ixtero.android.invocation.InvocationTx;
import com.ixtero.android.invocation.MessageStatusDispatcher;
import com.ixtero.android.log.LogWrapper;
import com.ixtero.android.retrofitnetwork.entity.CreateTeamReqProto.CreateTeamReq;
import com.ixtero.android.retrofitnetwork.entity.CreateTeamResProto.CreateTeamRes;
import com.ixtero.android.retrofitnetwork.entity.DismissTeamReqProto.DismissTeamReq;
import com.ixtero.android.retrofitnetwork.entity.DismissTeamResProto.DismissTeamRes;
import com.ixtero.android.retrofitnetwork.entity.FetchTeamCategoryReq;
import com.ixtero.android.retrofitnetwork.entity.FetchTeamInfoReqProto.FetchTeamInfoReq;
import com.ixtero.android.retrofitnetwork.entity.FetchTeamInfoResProto.FetchTeamInfoRes;
import com.ixtero.android.retrofitnetwork.entity.FetchTeamMembersReqProto.FetchTeamMembersReq;
import com.ixtero.android.retrofitnetwork.entity.FetchTeamMembersResProto.FetchTeamMembersRes;
import com.ixtero.android.retrofitnetwork.entity.FetchTeamsReqProto.FetchTeamsReq;
import com.ixtero.android.retrofitnetwork.entity.FetchTeamsResProto.FetchTeamsRes;
import com.ixtero.android.retrofitnetwork.entity.QuitTeamReqProto.QuitTeamReq;
import com.ixtero.android.retrofitnetwork.entity.QuitTeamResProto.QuitTeamRes;
import com.ixtero.android.retrofitnetwork.entity.SolitaireModel;
import com.ixtero.android.retrofitnetwork.entity.SolitaireReqProto.SolitaireReq;
import com.ixtero.android.retrofitnetwork.entity.SolitaireResProto.SolitaireRes;
import com.ixtero.android.retrofitnetwork.entity.TeamAddManagersReqProto.TeamAddManagersReq;
import com.ixtero.android.retrofitnetwork.entity.TeamAddManagersResProto.TeamAddManagersRes;
import com.ixtero.android.retrofitnetwork.entity.TeamChangeToAdvanceReqProto;
import com.ixtero.android.retrofitnetwork.entity.TeamChangeToAdvanceResProto;
import com.ixtero.android.retrofitnetwork.entity.TeamInviteMemberReqProto.TeamInviteMemberReq;
import com.ixtero.android.retrofitnetwork.entity.TeamInviteMemberResProto.TeamInviteMemberRes;
import com.ixtero.android.retrofitnetwork.entity.TeamKickMemberReqProto.TeamKickMemberReq;
import com.ixtero.android.retrofitnetwork.entity.TeamKickMemberResProto.TeamKickMemberRes;
import com.ixtero.android.retrofitnetwork.entity.TeamMuteMemberReqProto.TeamMuteMemberReq;
import com.ixtero.android.retrofitnetwork.entity.TeamMuteMemberResProto.TeamMuteMemberRes;
import com.ixtero.android.retrofitnetwork.entity.TeamMuteReqProto.TeamMuteReq;
import com.ixtero.android.retrofitnetwork.entity.TeamMuteResProto.TeamMuteRes;
import com.ixtero.android.retrofitnetwork.entity.TeamProto;
import com.ixtero.android.retrofitnetwork.entity.TeamRelieveMuteMemberReqProto.TeamRelieveMuteMemberReq;
import com.ixtero.android.retrofitnetwork.entity.TeamRelieveMuteMemberResProto.TeamRelieveMuteMemberRes;
import com.ixtero.android.retrofitnetwork.entity.TeamRemoveManagersReqProto.TeamRemoveManagersReq;
import com.ixtero.android.retrofitnetwork.entity.TeamRemoveManagersResProto.TeamRemoveManagersRes;
import com.ixtero.android.retrofitnetwork.entity.TeamTransferReqProto.TeamTransferReq;
import com.ixtero.android.retrofitnetwork.entity.TeamTransferResProto.TeamTransferRes;
import com.ixtero.android.retrofitnetwork.entity.TeamUpdateAnnouncementReqProto.TeamUpdateAnnouncementReq;
import com.ixtero.android.retrofitnetwork.entity.TeamUpdateAnnouncementResProto.TeamUpdateAnnouncementRes;
import com.ixtero.android.retrofitnetwork.entity.TeamUpdateExtensionReqProto.TeamUpdateExtensionReq;
import com.ixtero.android.retrofitnetwork.entity.TeamUpdateExtensionResProto.TeamUpdateExtensionRes;
import com.ixtero.android.retrofitnetwork.entity.TeamUpdateIconReqProto.TeamUpdateIconReq;
import com.ixtero.android.retrofitnetwork.entity.TeamUpdateIconResProto.TeamUpdateIconRes;
import com.ixtero.android.retrofitnetwork.entity.TeamUpdateIntroduceReqProto.TeamUpdateIntroduceReq;
import com.ixtero.android.retrofitnetwork.entity.TeamUpdateIntroduceResProto.TeamUpdateIntroduceRes;
import com.ixtero.android.retrofitnetwork.entity.TeamUpdateMemberNickReqProto.TeamUpdateMemberNickReq;
import com.ixtero.android.retrofitnetwork.entity.TeamUpdateMemberNickResProto.TeamUpdateMemberNickRes;
import com.ixtero.android.retrofitnetwork.entity.TeamUpdateNameReqProto.TeamUpdateNameReq;
import com.ixtero.android.retrofitnetwork.entity.TeamUpdateNameResProto.TeamUpdateNameRes;
import com.ixtero.android.retrofitnetwork.entity.TeamUserProto;
import com.ixtero.android.retrofitnetwork.entity.TeamUserProto.TeamUser;
import com.ixtero.android.retrofitnetwork.entity.UserProto.User;
import com.ixtero.android.sdk.InvocationFuture;
import com.ixtero.android.sdk.RequestCallback;
import com.ixtero.android.sdk.RequestCallbackWrapper;
import com.ixtero.android.sdk.team.TeamService;
import com.ixtero.android.sdk.team.constant.MemberKindType;
import com.ixtero.android.sdk.team.constant.TeamBeInviteModeEnum;
import com.ixtero.android.sdk.team.constant.TeamExtensionUpdateModeEnum;
import com.ixtero.android.sdk.team.constant.TeamFieldEnum;
import com.ixtero.android.sdk.team.constant.TeamInviteModeEnum;
import com.ixtero.android.sdk.team.constant.TeamMemberType;
import com.ixtero.android.sdk.team.constant.TeamTypeEnum;
import com.ixtero.android.sdk.team.constant.TeamUpdateModeEnum;
import com.ixtero.android.sdk.team.constant.VerifyTypeEnum;
import com.ixtero.android.sdk.team.model.Team;
import com.ixtero.android.sdk.team.model.TeamMember;
import com.ixtero.android.sdk.uinfo.model.IxteRoUserInfo;
import com.ixtero.android.team.TeamImpl;
import com.ixtero.android.team.TeamMemberImpl;
import com.ixtero.android.team.TeamStore;
import com.ixtero.android.team.TeamWriter;
import com.ixtero.android.user.UserInfoStore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 
 * 群组服务
 *
 */
public class TeamServiceImpl extends BaseService implements TeamService{

	/**
	 * Static, so all instances of this service share one worker thread. queryTeamList is the only
	 * user in this file, and it queues the insert-and-invalidate work of each non-empty team list
	 * here.
	 */
	private static final java.util.concurrent.Executor TEAM_LIST_WRITER = java.util.concurrent.Executors.newSingleThreadExecutor();
    /**
     * 校验Map中各字段值的数据类型
     */
    private static void checkFieldTypes(Map<TeamFieldEnum, Serializable> fields) {
        // Rejects the whole map with IllegalArgumentException on the first bad entry, before
        // anything is sent. updateTeamFields calls it only after the team-membership check, so for
        // a team the caller is not in, the transaction gets -1 even if the field values are
        // mistyped.
        for(Map.Entry<TeamFieldEnum, Serializable> entry : fields.entrySet()) {
            // Compares the value against the class the enum constant declares. Class.isInstance
            // returns false for null, so a null value fails here with the type message, even for a
            // valid key.
            if(!entry.getKey().getFieldType().isInstance(entry.getValue())) {
                throw new IllegalArgumentException("type of TeamFieldEnum." + entry.getKey().name() + " wrong, should be " + entry.getKey().getFieldType().getName());
            }

            // Runs after the type test, so TeamFieldEnum.undefined only reaches this message when
            // its value already matches the type that constant declares.
            if(entry.getKey() == TeamFieldEnum.undefined) {
                throw new IllegalArgumentException("undefined team field");
            }
        }
    }

    /**
     * 构建更新字段
     */
    private static MessageProps buildUpdateFields(Map<TeamFieldEnum, Serializable> fields) {
    	// Turns the field map into MessageProps keyed by each field's getValue(). Strings are
    	// copied as they are and enum values are stored as their int codes. For example, a
    	// VerifyTypeEnum value goes in as putInt(field.getValue(), value.getValue()). A field
    	// whose declared type matches none of the branches is not copied. The callers then add the
    	// team id under key 1 and hand the props to TeamWriter or a request.
    	MessageProps props = new MessageProps();

        // A null or empty map yields empty props rather than throwing, so callers can still add
        // the team id.
        if(fields != null && fields.size() > 0) {
            for(Map.Entry<TeamFieldEnum, Serializable> entry : fields.entrySet()) {
                TeamFieldEnum field = entry.getKey();
                Object value = entry.getValue();
                // Branches on the declared type, not the runtime class. The casts depend on
                // checkFieldTypes having matched each value to its declared type, or a
                // ClassCastException is thrown inside the network callback.
                if(field.getFieldType() == String.class) {
                    props.putString(field.getValue(), (String)value);
                } else if(field.getFieldType() == VerifyTypeEnum.class) {
                    props.putInt(field.getValue(), ((VerifyTypeEnum) value).getValue());
                } else if(field.getFieldType() == TeamInviteModeEnum.class) {
                    props.putInt(field.getValue(), ((TeamInviteModeEnum) value).getValue());
                } else if(field.getFieldType() == TeamBeInviteModeEnum.class) {
                    props.putInt(field.getValue(), ((TeamBeInviteModeEnum) value).getValue());
                } else if(field.getFieldType() == TeamUpdateModeEnum.class) {
                    props.putInt(field.getValue(), ((TeamUpdateModeEnum) value).getValue());
                } else if(field.getFieldType() == TeamExtensionUpdateModeEnum.class) {
                    props.putInt(field.getValue(), ((TeamExtensionUpdateModeEnum) value).getValue());
                } else if (field.getFieldType() == Integer.class) {
                    props.putInt(field.getValue(), ((Integer) value).intValue());
                }
            }
        }

        return props;
    }
    
    /**
     * 接受群邀请
     */
	@Override
	public InvocationFuture<Void> acceptInvite(String tid, String inviter) {
		// Sends an accepting invite reply with no reason. sendTransactionRequest passes the
		// server's result code straight to the transaction and changes nothing locally.
		return sendTransactionRequest(new InviteReplyRequest(tid, inviter, null, true));
	}
	
	/**
     * 添加群管理员
     */
	@Override
	public InvocationFuture<List<TeamMember>> addManagers(String tid, List<String> accounts) {
		// Promotes members to Manager. The local checks, each of which completes with -1 and sends
		// nothing, run in this order: the team must exist and be joined, every listed account must
		// be a current non-Manager member, and the caller must be the Owner. The server reply, not
		// the request, decides which members are saved as Managers.
		InvocationTx tx = BaseService.getInvocationTx();
        TeamImpl t = TeamStore.queryTeam(tid);
        TeamMemberImpl tm = TeamStore.queryMember(tid, SDKGlobal.currAccount());
        if (t==null || !t.isMyTeam()) {
        	tx.setResultCode(-1).processResult();
            return null;
        }
        
        // One account that is unknown, no longer in the team, or already a Manager rejects the
        // whole batch. An empty list passes this loop and goes on to the Owner check.
        for (String acc : accounts) {
        	TeamMemberImpl temp = TeamStore.queryMember(tid, acc);
        	if (temp!=null && temp.isInTeam() && temp.getType()!=TeamMemberType.Manager)
        		continue;
        	tx.setResultCode(-1).processResult();
            return null;
        }
        
        // The Owner test comes after the account loop, so a non-owner with a bad account list is
        // rejected by the loop first. Both paths give -1.
        if (tm.getType() != TeamMemberType.Owner) {
        	tx.setResultCode(-1).processResult();
            return null;
        }
        
        String username = SDKGlobal.currAccount();
        List<TeamUser> users = new ArrayList<TeamUser>();
        TeamMemberImpl temp;
        for (String acc : accounts) {
        	temp = TeamStore.queryMember(tid, acc);
        	users.add(TeamUser.newBuilder()
        			.setUser(User.newBuilder().setUsername(acc).build())
        			.setKindType((temp.getKindType()!=null? temp.getKindType() : MemberKindType.User).getValue())
        			.setType(temp.getType().getValue())
        			.setTeamNick(temp.getTeamNick())
        			.setBits(temp.getBits())
        			.setValid(temp.getValid())
        			.setJoinTime(temp.getJoinTime())
        			.setCustom(temp.getCustom())
        			.setMute(temp.isMute())
        			.build());
		}
        
        // The server receives only the raw account ids, together with the team id, the team type
        // code and the caller's account.
        TeamAddManagersReq req = TeamAddManagersReq.newBuilder()
        			.setTeamId(tid)
        			.setType(t.getType().getValue())
        			.setUsername(username)
        			.addAllUserIds(accounts)
        			.build();
		ServiceProvider p = ServiceProvider.getInstance();
        p.teamAddManagers(req, new Callback<TeamAddManagersRes>() {
			
			// Retrofit reports non-2xx replies through onResponse with a non-null errorBody. So a
			// missing errorBody is the transport-success test used here and in every callback
			// below.
			@Override
			public void onResponse(Call<TeamAddManagersRes> call, Response<TeamAddManagersRes> res) {
				// Members returned by the server are converted with fromProto and forced to
				// Manager before saving, whatever type the server sent. The saved list is also the
				// transaction result.
				if (res!=null && res.errorBody()==null) {
					List<TeamUserProto.TeamUser> userList = res.body().getUsersList();
					if (userList!=null && !userList.isEmpty()) {
						List<TeamMember> list = new ArrayList<TeamMember>();
						for (TeamUserProto.TeamUser user : userList) {
							TeamMemberImpl tmi = TeamMemberImpl.fromProto(tid, user);
							tmi.setType(TeamMemberType.Manager);
			                list.add(tmi);
		                }
						TeamWriter.saveMembers(list);
						tx.setResultCode(200).setResult(list).processResult();	
					} else if (userList != null) {
                        tx.setResultCode(200).setResult(new ArrayList<TeamMember>()).processResult();
                    } else {
						// A null user list completes the transaction with the short value -1 set
						// as its result, not as its result code.
						tx.setResult((short)-1).processResult();
					}
					return;
				}
				tx.setResultCode(-1).processResult();	
			}
			
			@Override
			public void onFailure(Call<TeamAddManagersRes> call, Throwable e) {
				// Network errors or exceptions while building the call end here, and the
				// transaction gets -1.
				tx.setResultCode(-1).processResult();
			}
		});
        
        return null;
	}
	
	/**
     * 添加群成员
     */
	@Override
	public InvocationFuture<Void> addMembers(String tid, List<Map<String, MemberKindType>> members) {
		// Delegates with a null extension, so the invite carries an empty extension string.
		return addMembersExt(tid,members,null);
	}
	
	/**
     * 添加用户到群，附带扩展字段
     */
	@Override
	public InvocationFuture<Void> addMembersExt(String tid, List<Map<String, MemberKindType>> members,
			Map<String, Object> extension) {
		// Invites members. Each map in members is read as a single account-to-kind pair. Only the
		// first key its iterator yields is used, so {a=User, b=Robot} contributes just one
		// account, whichever the map's iteration order gives first. The local team record must
		// exist and be joined, otherwise -1 is returned.
		InvocationTx tx = BaseService.getInvocationTx();
        TeamImpl t = TeamStore.queryTeam(tid);
        TeamMemberImpl tm = TeamStore.queryMember(tid, SDKGlobal.currAccount());
        if (t==null || !t.isMyTeam()) {
        	tx.setResultCode(-1).processResult();
            return null;
        }
        
        TeamMemberImpl temp = null;
        for (Map<String, MemberKindType> kind : members) {
        	Set<String> set = kind.keySet();
        	Iterator<String> it = set.iterator();
        	temp = null;
        	while (it.hasNext()) {
        		temp = TeamStore.queryMember(tid, it.next());
        		break;
			}
        	if (temp!=null) {
        		temp.isInTeam();
			}
		}
        
        // The role check applies only to Advanced teams, where just the Owner or a Manager may
        // invite. For other team types any joined member passes.
        if (t.getType() == TeamTypeEnum.Advanced && tm.getType() != TeamMemberType.Owner 
                && tm.getType() != TeamMemberType.Manager) {
        	tx.setResultCode(-1).processResult();
            return null;
        }
        
        String username = SDKGlobal.currAccount();
        List<TeamUser> users = new ArrayList<TeamUser>();
        for (Map<String, MemberKindType> kind : members) {
        	Set<String> set = kind.keySet();
        	Iterator<String> it = set.iterator();
        	// An empty map contributes an entry with account "" and kind User, because these
        	// defaults are set before the iterator is read.
        	String userId = "";
        	MemberKindType type = MemberKindType.User;
        	while (it.hasNext()) {
        		userId = it.next();
        		type = kind.get(userId);
        		break;
			}
        	users.add(TeamUser.newBuilder().setUser(User.newBuilder().setUsername(userId).build())
        			.setKindType(type.getValue()).build());
        }
        
        // The extension stays an empty string unless a non-empty map is given. The map is encoded
        // by ExtensionCodec.
        String ext = "";
        if (extension!=null && extension.size() > 0) {
        	ext = com.ixtero.android.message.ExtensionCodec.encode(extension);
        }
        
        // The request carries the full TeamUser list built above, each entry holding only the
        // account and kind code.
        TeamInviteMemberReq req = TeamInviteMemberReq.newBuilder()
        			.setTeamId(tid)
        			.setType(t.getType().getValue())
        			.setUsername(username)
        			.addAllMembers(users)
        			.setExtension(ext)
        			.build();
        ServiceProvider p = ServiceProvider.getInstance();
        p.teamInviteMember(req, new Callback<TeamInviteMemberRes>() {
			
			@Override
			public void onResponse(Call<TeamInviteMemberRes> call, Response<TeamInviteMemberRes> res) {
				if (res!=null && res.errorBody()==null) {
					TeamInviteMemberRes resBody = res.body();
					// For this endpoint a body code of 0 means success and is reported as 200. Any
					// other body code is forwarded unchanged.
					if (resBody.getCode()==0) {
						// The member timetag is set from the device clock before the new members
						// are written.
						TeamStore.updateMemberTimetag(tid, System.currentTimeMillis());
						
						// The local rows are rebuilt from the caller's own maps, not from the
						// response. Each is saved as a valid Normal member, using the same
						// first-key rule as the request.
						List<TeamMember> list = new ArrayList<TeamMember>();
						MemberKindType type;
						String userId;
						for (Map<String, MemberKindType> kind : members) {
				        	Set<String> set = kind.keySet();
				        	Iterator<String> it = set.iterator();
				        	userId = "";
				        	type = MemberKindType.User;
				        	while (it.hasNext()) {
				        		userId = it.next();
				        		type = kind.get(userId);
				        		break;
							}
							TeamMemberImpl tmi = new TeamMemberImpl();
							tmi.setTid(tid);
		                    tmi.setAccount(userId);
		                    tmi.setType(TeamMemberType.Normal);
		                    tmi.setValid(1);
		                    tmi.setKindType(type);
		                    list.add(tmi);
		                }
						TeamWriter.saveMembers(list);
						// The team is re-read here (shadowing the outer t) and gets member flag 1
						// and a fresh member time before being saved. If the team record is gone
						// by now, only the members are written.
						TeamImpl t = TeamStore.queryTeam(tid);
						if (t != null) {
			                t.setMemberFlag(1);
			                t.setMemberTT(System.currentTimeMillis());
			                TeamWriter.saveTeam(t);
			            }
						tx.setResultCode(200).processResult();	
					} else {
						tx.setResultCode(resBody.getCode()).processResult();	
					}
					return;
				}
				tx.setResultCode(-1).processResult();	
			}
			
			@Override
			public void onFailure(Call<TeamInviteMemberRes> call, Throwable e) {
				tx.setResultCode(-1).processResult();
			}
		});
        
        return null;
	}
	
	/**
     * 申请加入一个群
     */
	@Override
	public InvocationFuture<Team> applyJoinTeam(String tid, String postscript) {
		// Sends a join application through the RequestDispatcher. Unlike the Retrofit calls, the
		// response arrives as a biz Response that carries a result code and team properties.
		ApplyJoinRequest req = new ApplyJoinRequest(tid, postscript);
		InvocationTx tx = BaseService.getInvocationTx();
		BaseResponseHandler h = new BaseResponseHandler(req) {
			@Override
			public final void onResponse(com.ixtero.android.biz.response.Response res) {
				// Code 808 is handled like success for storage. The team from the response props
				// is saved in both cases, with member flag 1 only on real success and 0 for 808.
				if (res.isSuccess() || res.getResCode()==808) {
					TeamImpl t = TeamImpl.fromProps(((TeamInfoResponse)res).getTeamProps());
					t.setMemberFlag(res.isSuccess() ? 1 : 0);
					TeamWriter.saveTeam(t);
					tx.setSuccessResult(t);
				}
				// Runs for every response, so for 808 the transaction completes with code 808
				// while still carrying the saved team as its result.
				tx.setResultCode(res.getResCode()).processResult();
			}
		};
		RequestDispatcher.getInstance().send(h);
		
		return null;
	}
	
	/**
     * 转为高级群
     */
	@Override
	public InvocationFuture<Void> changeToAdvance(String tid) {
		// Goes through updateTeam, so the Integer code reaches the Type branch of
		// updateTeamFields. That branch sends a change-to-advance request rather than a generic
		// field update.
		return updateTeam(tid, TeamFieldEnum.Type, TeamTypeEnum.Advanced.getValue());
	}
	
	/**
     * 创建群
     */
	@Override
	public InvocationFuture<Team> createTeam(Map<TeamFieldEnum, Serializable> fields, TeamTypeEnum teamType, String tid,
			String postscript, List<Map<String, MemberKindType>> members) {
		// Creates a team with a caller-chosen id. fields must hold the team name as a String under
		// Name. Extension is optional and must also be a String when present. Nothing is checked
		// against local storage before sending.
		InvocationTx tx = BaseService.getInvocationTx();
        // A missing Name gives null here, which is passed to the request builder as it is.
        String teamName = (String)fields.get(TeamFieldEnum.Name);
        String username = SDKGlobal.currAccount();
        List<TeamUser> users = new ArrayList<TeamUser>();
        MemberKindType type;
    	String userId;
    	Set<String> set;
    	Iterator<String> it;
        // Same single-entry-map rule as addMembersExt: only the first key of each map is used, and
        // an empty map gives account "" with kind User.
        for (Map<String, MemberKindType> kind : members) {
        	set = kind.keySet();
        	it = set.iterator();
        	userId = "";
        	type = MemberKindType.User;
        	while (it.hasNext()) {
        		userId = it.next();
        		type = kind.get(userId);
        		break;
			}
        	users.add(TeamUser.newBuilder().setUser(User.newBuilder().setUsername(userId).build())
        			.setKindType(type.getValue()).build());
        }
        String ext = "";
        if (fields.containsKey(TeamFieldEnum.Extension)) {
        	ext = (String) fields.get(TeamFieldEnum.Extension);
        }
        
        CreateTeamReq req = CreateTeamReq.newBuilder()
        			.setType(teamType.getValue())
        			.setTeamId(tid)
        			.setName(teamName)
        			.setUsername(username)
        			.addAllMembers(users)
        			.setExtension(ext)
        			.build();
        ServiceProvider p = ServiceProvider.getInstance();
        p.createTeam(req, new Callback<CreateTeamRes>() {
			
			@Override
			public void onResponse(Call<CreateTeamRes> call, Response<CreateTeamRes> res) {
				if (res!=null && res.errorBody()==null) {
					CreateTeamRes resBody = res.body();
					// The optional "rstcode" entry in the response infos overrides success. "-1"
					// gives -1, and any other non-empty value must parse as an integer; a non-zero
					// value is then reported as is. For example, "403" completes with 403 and "0"
					// falls through to building the team. An absent or empty value also falls
					// through.
					if (resBody != null && resBody.getInfos() != null) {
                        String rstCode = (String) resBody.getInfos().get("rstcode");
                        if ("-1".equals(rstCode)) {
                        	tx.setResultCode(-1).processResult();
                            return;
                        } else if (!TextUtils.isEmpty(rstCode)) {
                            int code = Integer.valueOf(rstCode);
                            if (code != 0) {
                            	tx.setResultCode(code).processResult();
                                return;
                            }
                        }
                    }
					
					// A missing team in the body is reported as -1 even though the HTTP call
					// itself succeeded.
					if (resBody.getTeam()!=null) {
						// The team is built with the type the caller asked for, not a type read
						// from the response. The current account is stamped as creator, and the
						// valid and member flags are set to 1.
						TeamImpl t = TeamImpl.fromPropsProto(teamType, resBody.getTeam());
						t.setCreator(SDKGlobal.currAccount());
			            t.setValidFlag(1);
			            t.setMemberFlag(1);
			            List<TeamMember> tms = new ArrayList<TeamMember>();

			            if (!members.isEmpty()) {
			            	MemberKindType type;
			            	String userId;
			            	Set<String> set;
			            	Iterator<String> it;
			                for (Map<String, MemberKindType> kind : members) {
			                	set = kind.keySet();
			                	it = set.iterator();
			                	userId = "";
			                	type = MemberKindType.User;
			                	while (it.hasNext()) {
			                		userId = it.next();
			                		type = kind.get(userId);
			                		break;
								}
			                    // The creator is skipped here so that it is stored exactly once,
			                    // as the Owner row added after the loop, even if the caller listed
			                    // it among the members.
			                    if (userId.equals(t.getCreator())) {
			                        continue;
			                    }

			                    TeamMemberImpl tmi = new TeamMemberImpl();
			                    tmi.setTid(t.getId());
			                    tmi.setValid(1);
			                    tmi.setAccount(userId);
			                    tmi.setType(TeamMemberType.Normal);
			                    tmi.setKindType(type);
			                    tms.add(tmi);
			                }
			            }

			            // The creator is always saved as Owner with kind User, so the member list
			            // holds at least this one row even when members is empty.
			            TeamMemberImpl tm = new TeamMemberImpl();
			            tm.setTid(t.getId());
			            tm.setValid(1);
			            tm.setAccount(t.getCreator());
			            tm.setType(TeamMemberType.Owner);
			            tm.setKindType(MemberKindType.User);
			            tms.add(tm);

			            // Members are inserted before the sync time is set and before the team is
			            // saved. The member sync time becomes the team's own timetag, which later
			            // staleness checks compare against.
			            TeamStore.insertMembers(tms);
			            SyncTimeStore.setMemberSyncTime(t.getId(), t.getTimetag());
			            TeamWriter.saveTeam(t);
			            tx.setResultCode(200).setResult(t).processResult();
					} else {
						tx.setResultCode(-1).processResult();
					}
					return;
				}
				tx.setResultCode(-1).processResult();
			}
			
			@Override
			public void onFailure(Call<CreateTeamRes> call, Throwable e) {
				tx.setResultCode(-1).processResult();
			}
		});
        
        return null;
	}

    /**
     * 处理接龙
     */
    @Override
    public InvocationFuture<SolitaireModel> dealSolitaire(int type, SolitaireModel msg) {
        // Dispatches relay requests by type: 1 starts one (addsolitaire), 2 joins one
        // (joinsolitaire), 3 queries one (getsolitaire). All three copy the same seven fields from
        // msg into the request. Any other type sends nothing and leaves the transaction untouched.
        InvocationTx tx = BaseService.getInvocationTx();
//        type 1: 发起接龙  2: 接龙  3: 查询
        if (type==1) {
            // Every field of msg is copied whichever action is taken, so for a query the caller's
            // title and info fields travel too.
            SolitaireReq req = SolitaireReq.newBuiler()
                    .setFromAccount(msg.getFromAccount())
                    .setTeamId(msg.getTeamId())
                    .setSolitaireTitle(msg.getSolitaireTitle())
                    .setSolitaireExample(msg.getSolitaireExample())
                    .setSolitaireSubTitle(msg.getSolitaireSubTitle())
                    .setGroupSolitaireId(msg.getGroupSolitaireId())
                    .setSolitaireInfos(msg.getSolitaireInfos())
                    .build();
            ServiceProvider p = ServiceProvider.getInstance();
            p.addsolitaire(req, new Callback<SolitaireRes>() {
                @Override
                public void onResponse(Call<SolitaireRes> call, Response<SolitaireRes> res) {
                    if (res!=null && res.errorBody()==null) {
                        SolitaireRes resBody = res.body();
                        // These endpoints use 200 in the body as their success code, unlike the
                        // team endpoints that use 0. The server's result model becomes the
                        // transaction result.
                        if (resBody.getCode() == 200) {
                            tx.setResult(resBody.getResult());
                            tx.setResultCode(200).processResult();
                        } else {
                            tx.setResultCode(resBody.getCode()).processResult();
                        }
                        return;
                    }
                    tx.setResultCode(-1).processResult();
                }

                @Override
                public void onFailure(Call<SolitaireRes> call, Throwable e) {
                	tx.setResultCode(-1).processResult();
                }
            });
        } else if (type==2) {
            // The join path differs from the start path only in the endpoint called. The response
            // handling is identical.
            SolitaireReq req = SolitaireReq.newBuiler()
                    .setFromAccount(msg.getFromAccount())
                    .setTeamId(msg.getTeamId())
                    .setSolitaireTitle(msg.getSolitaireTitle())
                    .setSolitaireExample(msg.getSolitaireExample())
                    .setSolitaireSubTitle(msg.getSolitaireSubTitle())
                    .setGroupSolitaireId(msg.getGroupSolitaireId())
                    .setSolitaireInfos(msg.getSolitaireInfos())
                    .build();
            ServiceProvider p = ServiceProvider.getInstance();
            p.joinsolitaire(req, new Callback<SolitaireRes>() {
                @Override
                public void onResponse(Call<SolitaireRes> call, Response<SolitaireRes> res) {
                    if (res!=null && res.errorBody()==null) {
                        SolitaireRes resBody = res.body();
                        if (resBody.getCode() == 200) {
                            tx.setResult(resBody.getResult());
                            tx.setResultCode(200).processResult();
                        } else {
                            tx.setResultCode(resBody.getCode()).processResult();
                        }
                        return;
                    }
                    tx.setResultCode(-1).processResult();
                }

                @Override
                public void onFailure(Call<SolitaireRes> call, Throwable e) {
                	tx.setResultCode(-1).processResult();
                }
            });
        } else if (type==3) {
            // The query path likewise calls getsolitaire and reports the returned model on body
            // code 200.
            SolitaireReq req = SolitaireReq.newBuiler()
                    .setFromAccount(msg.getFromAccount())
                    .setTeamId(msg.getTeamId())
                    .setSolitaireTitle(msg.getSolitaireTitle())
                    .setSolitaireExample(msg.getSolitaireExample())
                    .setSolitaireSubTitle(msg.getSolitaireSubTitle())
                    .setGroupSolitaireId(msg.getGroupSolitaireId())
                    .setSolitaireInfos(msg.getSolitaireInfos())
                    .build();
            ServiceProvider p = ServiceProvider.getInstance();
            p.getsolitaire(req, new Callback<SolitaireRes>() {
                @Override
                public void onResponse(Call<SolitaireRes> call, Response<SolitaireRes> res) {
                    if (res!=null && res.errorBody()==null) {
                        SolitaireRes resBody = res.body();
                        if (resBody.getCode() == 200) {
                            tx.setResult(resBody.getResult());
                            tx.setResultCode(200).processResult();
                        } else {
                            tx.setResultCode(resBody.getCode()).processResult();
                        }
                        return;
                    }
                    tx.setResultCode(-1).processResult();
                }

                @Override
                public void onFailure(Call<SolitaireRes> call, Throwable e) {
                	tx.setResultCode(-1).processResult();
                }
            });
        }
        return null;
    }
	
	/**
     * 拒绝加群邀请
     */
	@Override
	public InvocationFuture<Void> declineInvite(String tid, String inviter, String reason) {
		// Sends a declining invite reply carrying the optional reason. The server code is passed
		// through and nothing is stored locally.
		return sendTransactionRequest(new InviteReplyRequest(tid, inviter, reason, false));
	}
	
	/**
     * 解散群
     */
	@Override
	public InvocationFuture<Void> dismissTeam(String tid) {
		// Dismisses a team. Only the Owner of a joined team may do this, otherwise -1 is returned.
		// On body code 0 the team is removed locally through TeamWriter.removeTeam and 200 is
		// reported.
		InvocationTx tx = BaseService.getInvocationTx();
        TeamImpl t = TeamStore.queryTeam(tid);
        TeamMemberImpl tm = TeamStore.queryMember(tid, SDKGlobal.currAccount());
        if (t==null || !t.isMyTeam()) {
        	tx.setResultCode(-1).processResult();
            return null;
        }
        
        // The Owner test reads the caller's own member record, which comes from the same store the
        // team check used.
        if (tm.getType() != TeamMemberType.Owner) {
        	tx.setResultCode(-1).processResult();
            return null;
        }
        
        String username = SDKGlobal.currAccount();
        DismissTeamReq req = DismissTeamReq.newBuilder()
        			.setTeamId(tid)
        			.setType(t.getType().getValue())
        			.setUsername(username)
        			.build();
        
        ServiceProvider p = ServiceProvider.getInstance();
        p.dismissTeam(req, new Callback<DismissTeamRes>() {
			
			@Override
			public void onResponse(Call<DismissTeamRes> call, Response<DismissTeamRes> res) {
				if (res!=null && res.errorBody()==null) {
					DismissTeamRes resBody = res.body();
					if (resBody.getCode()==0) {
						// Passes true for both flags, whereas quitTeam passes false for the first,
						// so the two local removals differ.
						TeamWriter.removeTeam(tid, true, true);
						tx.setResultCode(200).processResult();	
					} else {
						tx.setResultCode(resBody.getCode()).processResult();	
					}
					return;
				}
				tx.setResultCode(-1).processResult();	
			}
			
			@Override
			public void onFailure(Call<DismissTeamRes> call, Throwable e) {
				tx.setResultCode(-1).processResult();
			}
		});
        
        return null;
	}
	
	/**
     * 获取所有群的分类
     */
	@Override
	public InvocationFuture<List<TeamProto.Team>> fetchTeamCategory(String username, int clientType, int deviceType, String pid) {
		// Fetches team categories for the given account and client and device types, without any
		// local check. The result is returned but not stored.
		InvocationTx tx = BaseService.getInvocationTx();
		FetchTeamCategoryReq req = new FetchTeamCategoryReq();
		req.setClienttype(clientType);
		req.setDevicetype(deviceType);
		req.setPid(pid);
		req.setUsername(username);
		ServiceProvider p = ServiceProvider.getInstance();
		p.fetchTeamCategory(req, new Callback<FetchTeamsRes>() {
			
			@Override
			public void onResponse(Call<FetchTeamsRes> call, Response<FetchTeamsRes> res) {
				if (res!=null && res.errorBody()==null) {
					FetchTeamsRes resBody = res.body();
					// A null body still counts as success, with an empty list. Note that the teams
					// come from getTeams() here, while queryTeamList reads getTeamsList().
					if (resBody != null) {
						tx.setResultCode(200).setResult(resBody.getTeams()).processResult();
					} else {
						tx.setResultCode(200).setResult(new ArrayList<TeamProto.Team>()).processResult();
					}
					return;
				}
				tx.setResultCode(-1).processResult();	
			}
			
			@Override
			public void onFailure(Call<FetchTeamsRes> call, Throwable e) {
				tx.setResultCode(-1).processResult();
			}
		});
		
		return null;
	}
	
	/**
     * 禁言 解禁群
     */
	@Override
	public InvocationFuture<Void> muteTeam(String tid, boolean mute) {
		// Mutes or unmutes a whole team by flipping bit 0 of the team bits read from TeamStore.
		// Only team existence and membership are checked here, not the caller's role, so the
		// server decides who may do this.
		InvocationTx tx = BaseService.getInvocationTx();
        TeamImpl t = TeamStore.queryTeam(tid);
        if (t==null || !t.isMyTeam()) {
        	tx.setResultCode(-1).processResult();
            return null;
        }
        
        String username = SDKGlobal.currAccount();
        long currentBits = TeamStore.queryTeamBits(tid);
        // Only the lowest bit changes. For example, current bits 6 (binary 110) become 7 when
        // muting, and 7 becomes 6 when unmuting. Other bits are carried over as read.
        long bits = mute ? (currentBits|1L) : (currentBits&(~1L));
        TeamMuteReq req = TeamMuteReq.newBuilder()
        			.setTeamId(tid)
        			.setType(t.getType().getValue())
        			.setUsername(username)
        			.setBits(bits)
        			.build();
        ServiceProvider p = ServiceProvider.getInstance();
        p.teamMute(req, new Callback<TeamMuteRes>() {
			
			@Override
			public void onResponse(Call<TeamMuteRes> call, Response<TeamMuteRes> res) {
				if (res!=null && res.errorBody()==null) {
					TeamMuteRes resBody = res.body();
					if (resBody.getCode()==0) {
						// After a body code of 0, the new bits are written to the caller's own
						// member record through updateMember. That record is keyed by the team id
						// under 1 and the current account under 3, with the bits under 7.
						MessageProps fields = new MessageProps();
			            fields.putString(1, tid);
			            fields.putLong(7, bits);
			            fields.putString(3, SDKGlobal.currAccount());
			            TeamWriter.updateMember(fields);
			            tx.setResultCode(200).processResult();
					} else {
						tx.setResultCode(resBody.getCode()).processResult();	
					}
					return;
				}
				tx.setResultCode(-1).processResult();	
			}
			
			@Override
			public void onFailure(Call<TeamMuteRes> call, Throwable e) {
				tx.setResultCode(-1).processResult();
			}
		});
        
        return null;
	}
	
	/**
     * 禁言群成员
     */
	@Override
	public InvocationFuture<Void> muteTeamMember(String tid, String account, boolean mute) {
		// Mutes or unmutes one member. The team must be joined and the target must be a current
		// member. The caller must be Owner or Manager, and a Manager may not target the Owner or
		// another Manager. For example, a Manager muting a Normal member passes, while a Manager
		// muting a Manager gets -1.
		InvocationTx tx = BaseService.getInvocationTx();
        TeamImpl t = TeamStore.queryTeam(tid);
        TeamMemberImpl tm = TeamStore.queryMember(tid, SDKGlobal.currAccount());
        TeamMemberImpl temp = TeamStore.queryMember(tid, account);
        if (t==null || !t.isMyTeam()) {
        	tx.setResultCode(-1).processResult();
            return null;
        }
        
        if (temp==null || !temp.isInTeam()) {
        	tx.setResultCode(-1).processResult();
            return null;
        }
        
        // Same permission expression as removeMember and updateMemberNick. Changing it in one
        // place leaves the others with the old rule.
        if ((tm.getType() != TeamMemberType.Owner && tm.getType() != TeamMemberType.Manager) 
                || (tm.getType() == TeamMemberType.Manager && (temp.getType() == TeamMemberType.Owner || temp.getType() == TeamMemberType.Manager))) {
        	tx.setResultCode(-1).processResult();
            return null;
        }
        
        String username = SDKGlobal.currAccount();
        TeamMemberImpl temp2 = TeamStore.queryMember(tid, account);
        TeamUser user = TeamUser.newBuilder().setUser(User.newBuilder().setUsername(account).build())
    			.setKindType((temp2.getKindType()!=null? temp2.getKindType() : MemberKindType.User).getValue())
    			.setType(temp2.getType().getValue())
    			.setTeamNick(temp2.getTeamNick())
    			.setBits(temp2.getBits())
    			.setValid(temp2.getValid())
    			.setJoinTime(temp2.getJoinTime())
    			.setCustom(temp2.getCustom())
    			.setMute(temp2.isMute())
    			.build();
        // The flag chooses between two different endpoints, mute-member and relieve-mute-member,
        // which share the same request fields.
        if (mute) {
        	TeamMuteMemberReq req = TeamMuteMemberReq.newBuilder()
        			.setTeamId(tid)
        			.setType(t.getType().getValue())
        			.setUsername(username)
        			.setUserId(account)
        			.build();
        	ServiceProvider p = ServiceProvider.getInstance();
        	p.teamMuteMember(req, new Callback<TeamMuteMemberRes>() {
				
				@Override
				public void onResponse(Call<TeamMuteMemberRes> call, Response<TeamMuteMemberRes> res) {
					if (res!=null && res.errorBody()==null) {
						TeamMuteMemberRes resBody = res.body();
						if (resBody.getCode()==0) {
							// On body code 0 the team's member timetag is bumped with the device
							// clock, and the target's local mute flag is set through
							// TeamWriter.setMemberMute.
							TeamStore.updateMemberTimetag(tid, System.currentTimeMillis());
							MessageProps fields = new MessageProps();
				            fields.putString(1, tid);
				            fields.putString(3, SDKGlobal.currAccount());
				            fields.putInt(13, 1);
				            TeamWriter.setMemberMute(tid, account, true);
				            tx.setResultCode(200).processResult();	
						} else {
							tx.setResultCode(resBody.getCode()).processResult();	
						}
						return;
					}
					tx.setResultCode(-1).processResult();	
				}
				
				@Override
				public void onFailure(Call<TeamMuteMemberRes> call, Throwable e) {
					tx.setResultCode(-1).processResult();
				}
			});
		} else {
			// Unmuting mirrors the mute path but clears the local mute flag instead.
			TeamRelieveMuteMemberReq req = TeamRelieveMuteMemberReq.newBuilder()
        			.setTeamId(tid)
        			.setType(t.getType().getValue())
        			.setUsername(username)
        			.setUserId(account)
        			.build();
        	ServiceProvider p = ServiceProvider.getInstance();
        	p.teamRelieveMuteMember(req, new Callback<TeamRelieveMuteMemberRes>() {
				
				@Override
				public void onResponse(Call<TeamRelieveMuteMemberRes> call, Response<TeamRelieveMuteMemberRes> res) {
					if (res!=null && res.errorBody()==null) {
						TeamRelieveMuteMemberRes resBody = res.body();
						if (resBody.getCode()==0) {
							TeamStore.updateMemberTimetag(tid, System.currentTimeMillis());
							MessageProps fields = new MessageProps();
				            fields.putString(1, tid);
				            fields.putString(3, SDKGlobal.currAccount());
				            fields.putInt(13, 0);
				            TeamWriter.setMemberMute(tid, account, false);
				            tx.setResultCode(200).processResult();	
						} else {
							tx.setResultCode(resBody.getCode()).processResult();	
						}
						return;
					}
					tx.setResultCode(-1).processResult();	
				}
				
				@Override
				public void onFailure(Call<TeamRelieveMuteMemberRes> call, Throwable e) {
					tx.setResultCode(-1).processResult();
				}
			});
		}
        
        return null;
	}
	
	/**
     * 同意加群申请
     */
	@Override
	public InvocationFuture<Void> passApply(String tid, String account) {
		// Approves a join application from the given account. The server code goes to the
		// transaction as it is.
		return sendTransactionRequest(new ApplyReplyRequest(tid, account, null, true));
	}
	
	/**
     * 获取群成员列表
     */
	@Override
	public InvocationFuture<List<TeamMember>> queryMemberList(String tid) {
		// Returns the stored member list. When isMemberListStale says the local copy is out of
		// date, it first fetches members changed since the member sync time. Either way the reply
		// is produced by loadMembersAndFinish, which may first fetch missing user infos.
		InvocationTx tx = BaseService.getInvocationTx();
		if (isMemberListStale(tid)) {
			// The stored member sync time is sent as updatetime, so a value of 0 asks the server
			// for the full list.
			long updateTime = SyncTimeStore.getMemberSyncTime(tid);
			FetchTeamMembersReq req = FetchTeamMembersReq.newBuilder()
						.setTeamId(tid)
						.setUpdatetime(updateTime)
						.build();
			ServiceProvider p = ServiceProvider.getInstance();
			p.fetchTeamMembers(req, new Callback<FetchTeamMembersRes>() {
				
				@Override
				public void onResponse(Call<FetchTeamMembersRes> call, Response<FetchTeamMembersRes> res) {
					if (res!=null && res.errorBody()==null) {
						FetchTeamMembersRes resBody = res.body();
						List<TeamUserProto.TeamUser> userList = resBody.getUsersList();
						List<TeamMember> members = new ArrayList<TeamMember>();
						TeamMemberImpl tm;
						new ArrayList<TeamUserProto.TeamUser>();
						// Members whose kind is not set by the proto default to User before
						// storage.
						for (TeamUserProto.TeamUser user : userList) {
							tm = TeamMemberImpl.fromProto(tid, user);
							if (tm.getKindType() == null) {
								tm.setKindType(MemberKindType.User);
							}
							members.add(tm);
						}
						
						// A non-empty response replaces every stored member of the team: the old
						// rows are cleared before the new ones are saved.
						if (members.size() > 0){
		                    TeamWriter.clearMembers(tid);
		                    TeamWriter.saveMembers(members);
		                    SyncTimeStore.setMemberSyncTime(tid, SDKTimeManager.getInstance().getCurrentTime());
		                }

		                // Also runs after an empty response, so an empty reply still marks the
		                // list fresh and stops the next call from refetching.
		                SyncTimeStore.setMemberSyncTime(tid, SDKTimeManager.getInstance().getCurrentTime());
		                loadMembersAndFinish(tid,tx);
					}
				}
				
				@Override
				public void onFailure(Call<FetchTeamMembersRes> call, Throwable e) {
					tx.setResultCode(-1).processResult();
				}
			});
		} else {
			loadMembersAndFinish(tid,tx);
		}
		
		return null;
	}
	
	/**
     * 获取禁言群成员列表
     */
	@Override
	public List<TeamMember> queryMutedTeamMembers(String tid) {
		// Reads muted members straight from TeamStore on the calling thread, with no server round
		// trip.
		return TeamStore.queryMutedMembers(tid);
	}
	
	/**
     * 从服务器获取群成员列表
     */
	@Override
	public InvocationFuture<List<TeamMember>> queryServiceMemberList(String tid) {
		// Always asks the server, sending the stored member sync time. The converted members are
		// returned with kind forced to User, and nothing is written locally. The sync time is not
		// changed either, so the cached list and its staleness are unaffected.
		InvocationTx tx = BaseService.getInvocationTx();
        long updateTime = SyncTimeStore.getMemberSyncTime(tid);
		FetchTeamMembersReq req = FetchTeamMembersReq.newBuilder()
					.setTeamId(tid)
					.setUpdatetime(updateTime)
					.build();
		ServiceProvider p = ServiceProvider.getInstance();
		p.fetchTeamMembers(req, new Callback<FetchTeamMembersRes>() {
			
			@Override
			public void onResponse(Call<FetchTeamMembersRes> call, Response<FetchTeamMembersRes> res) {
				if (res!=null && res.errorBody()==null) {
					FetchTeamMembersRes resBody = res.body();
					List<TeamUserProto.TeamUser> userList = resBody.getUsersList();
					List<TeamMember> members = new ArrayList<TeamMember>();
					TeamMemberImpl tm;
					for (TeamUserProto.TeamUser user : userList) {
						tm = TeamMemberImpl.fromProto(tid, user);
						tm.setKindType(MemberKindType.User);
						members.add(tm);
					}
					
					tx.setResultCode(200).setResult(members).processResult();
					return;
				}
				tx.setResultCode(-1).processResult();
			}
			
			@Override
			public void onFailure(Call<FetchTeamMembersRes> call, Throwable e) {
				tx.setResultCode(-1).processResult();
			}
		});
		return null;
	}
	
	/**
     * 查询群详细信息
     */
	@Override
	public InvocationFuture<Team> queryTeam(String tid) {
		// Answers from TeamStore when the team is known, with code 200. Otherwise it hands off to
		// searchTeam, which takes its own transaction from BaseService.getInvocationTx and
		// completes that one.
		InvocationTx invocationTx = BaseService.getInvocationTx();
		TeamImpl t = TeamStore.queryTeam(tid);
		if (t == null) {
			searchTeam(tid);
        } else {
            setTeamResult(invocationTx, 200, t);
        }
		return null;
	}
	
	/**
     * 查询群详细信息,同步方式
     */
	@Override
	public Team queryTeamBlock(String tid) {
		// Local-only lookup: returns null when the team has never been stored, with no network
		// fallback.
		return TeamStore.queryTeam(tid);
	}
	
	/**
     * 查询群数量,同步方式
     */
	@Override
	public int queryTeamCountBlock() {
		// Counts only teams whose valid and member flags are both '1', so teams that were left, or
		// only seen through searchTeam, are excluded.
		String sql = "SELECT COUNT(*) from team where valid_flag='1' and member_flag='1'";
		Cursor c = DatabaseManager.getInstance().getDatabase().rawQuery(sql);
		int indexRandomCount = 0;
		// A null cursor or an empty result gives 0. The cursor is closed whenever it was returned.
		if (c != null) {
            if (c.moveToNext()) {
            	indexRandomCount = c.getInt(0);
            }
            if (!c.isClosed()) {
                c.close();
            }
        }
		return indexRandomCount;
	}
	
	/**
     * 按照群类型查询群数量，同步方式。仅查询群信息，不包括群成员列表
     */
	@Override
	public int queryTeamCountByTypeBlock(TeamTypeEnum type) {
		int count = 0;
		// Same count, filtered by the enum's int code embedded in the SQL text.
		String sql = "SELECT COUNT(*) from team where valid_flag='1' and member_flag='1' and type='"+type.getValue()+"'";
		Cursor c = DatabaseManager.getInstance().getDatabase().rawQuery(sql);
		if (c != null) {
            if (c.moveToNext()) {
            	count = c.getInt(0);
            }
            if (!c.isClosed()) {
                c.close();
            }
        }
		return count;
	}
	
	/**
     * 获取群列表，异步方式
     */
	@Override
	public InvocationFuture<List<Team>> queryTeamList() {
		// Fetches the team list changed since the stored team-list sync time, and stores it off
		// the calling thread. It returns a placeholder future whose setCallback ignores its
		// argument, so results reach callers only through the transaction.
		InvocationTx tx = BaseService.getInvocationTx();
		String k = SDKGlobal.currAccount() + "_" + "group";
        long updateTime = SyncTimeStore.getTeamListSyncTime();
        final String newAccid = SDKGlobal.currAccount();
        
        // With no logged-in account, nothing is sent. The transaction gets the short value 1 as
        // its result, not a result code.
        if (TextUtils.isEmpty(newAccid)) {
        	tx.setResult((short)1).processResult();
            return new InvocationFuture<List<Team>>() {
                @Override
                public void setCallback(RequestCallback<List<Team>> callback) {
                }
            };
        }
        
        // Start time used only for the timing log below.
        final long rTime = System.currentTimeMillis();
        FetchTeamsReq req = FetchTeamsReq.newBuilder()
        			.setUsername(newAccid)
        			.setUpdatetime(updateTime)
        			.build();
        
        ServiceProvider p = ServiceProvider.getInstance();
        p.fetchTeams(req, new Callback<FetchTeamsRes>() {
			
			@Override
			public void onResponse(Call<FetchTeamsRes> call, Response<FetchTeamsRes> res) {
				if (res!=null && res.errorBody()==null) {
					FetchTeamsRes resBody = res.body();
					if (resBody == null) return;
					List<TeamProto.Team> teamList = resBody.getTeamsList();
					final List<Team> teams = new ArrayList<Team>();
					List<String> tids = new ArrayList<String>();
                    // Builds each team with the type the proto reports, and collects the ids so
                    // that local teams missing from this answer can be invalidated.
                    for (TeamProto.Team p : teamList) {
                        TeamImpl team = TeamImpl.fromPropsProto(TeamTypeEnum.typeOfValue(p.getTeamType()), p);
                        teams.add(team);
                        tids.add(p.getId());
                    }
                    
                    // If the logged-in account changed while the request was in flight, the answer
                    // is dropped with code 509 and nothing is stored. This stops one account's
                    // teams from landing in another's store.
                    if (!TextUtils.equals(newAccid, SDKGlobal.currAccount())) {
                    	tx.setResultCode(509).processResult();
                        return;
                    }
                    
                    LogWrapper.infoUI("TeamServiceImpl: queryTeamList1 "+(System.currentTimeMillis()-rTime));
                    
                    final long time = System.currentTimeMillis();
                    if (teams.size() > 0){
                    	// Insertion and invalidation run on one writer thread, an answer at a time in
                    	// the order they came (an older list must not invalidate a team that a newer
                    	// one holds); the result below can reach callers before the local store is
                    	// written, the observers hear of the teams once it is (their kept members are
                    	// judged stale by the stored member timetag). Exceptions on that thread are swallowed.
                    	TEAM_LIST_WRITER.execute(new Runnable() {
                            @Override
                            public void run() {
                                try{
                                    TeamStore.insertTeams(teams);
                                    removeTeamsNotIn(tids);
                                }catch(Exception e){}
                                MessageStatusDispatcher.notifyTeamsUpdate(teams);
                            }
                        });
                    }
                    
                    LogWrapper.infoUI("TeamServiceImpl: queryTeamList2 "+(System.currentTimeMillis()-time)+" size="+teams.size());
                    // The sync time moves forward only for a non-empty answer, and it uses
                    // SDKTimeManager's time rather than the request start time. An empty answer
                    // completes with 200 and no result list.
                    if (teams.size() > 0) {
                        SyncTimeStore.setTeamListSyncTime(SDKTimeManager.getInstance().getCurrentTime());
                        tx.setSuccessResult(teams).processResult();
                    } else {
                        tx.setResultCode(200).processResult();
                    }
				}
			}
			
			@Override
			public void onFailure(Call<FetchTeamsRes> call, Throwable e) {
				tx.setResultCode(-1).processResult();
			}
		});
        
        // Same ignoring placeholder as the early return above.
        return new InvocationFuture<List<Team>>() {
            @Override
            public void setCallback(RequestCallback<List<Team>> callback) {
            }
        };
	}
	
	/**
     * 获取群列表，同步方式
     */
	@Override
	public List<Team> queryTeamListBlock() {
		// Reads all stored teams on the calling thread. removeTeamsNotIn also uses it to decide
		// what to invalidate.
		return TeamStore.queryAllTeams();
	}
	
	/**
     * 根据群id获取群信息，异步方式
     */
	@Override
	public InvocationFuture<List<Team>> queryTeamListById(List<String> tids) {
		// Completes immediately with whatever TeamStore holds for these ids. Ids not in the store
		// are not fetched.
		List<Team> list = TeamStore.queryTeamsById(tids);
		BaseService.getInvocationTx().setSuccessResult(list).processResult();
		return null;
	}
	
	/**
     * 根据群id获取群信息，同步方式
     */
	@Override
	public List<Team> queryTeamListByIdBlock(List<String> tids) {
		// Synchronous form of the same local lookup.
		return TeamStore.queryTeamsById(tids);
	}
	
	/**
     * 根据群类型获取群信息，异步方式。仅查询群信息，不包括群成员列表
     */
	@Override
	public InvocationFuture<List<Team>> queryTeamListByType(TeamTypeEnum type) {
		// Local-only query by team type, completed at once as a success.
		List<Team> list = TeamStore.queryTeamsByType(type);
		BaseService.getInvocationTx().setSuccessResult(list).processResult();
		return null;
	}
	
	/**
     * 根据群类型获取群信息，同步方式。仅查询群信息，不包括群成员列表
     */
	@Override
	public List<Team> queryTeamListByTypeBlock(TeamTypeEnum type) {
		return TeamStore.queryTeamsByType(type);
	}
	
	/**
     * 获取群成员信息
     */
	@Override
	public InvocationFuture<TeamMember> queryTeamMember(String tid, String account) {
		// Returns one member. When the local list is stale, it fetches the full member list for
		// the team, refreshes storage, and picks the member out. Otherwise it answers from
		// TeamStore through queryMemberInto.
		InvocationTx tx = BaseService.getInvocationTx();
		if (isMemberListStale(tid)) {
			String currentUserId = SDKGlobal.currAccount();
            // A missing account gives the short value 1 as the result. A team that is not stored
            // gives -1, because its type is needed for the request.
            if (TextUtils.isEmpty(currentUserId)) {
            	tx.setResult((short)1).processResult();
                return null;
            }
            
            TeamImpl t = TeamStore.queryTeam(tid);
            if (t == null) {
            	tx.setResultCode(-1).processResult();
                return null;
            }
            // Unlike queryMemberList, no updatetime is sent, so this asks for the team's whole
            // member list.
            FetchTeamMembersReq req = FetchTeamMembersReq.newBuilder()
            			.setTeamId(tid)
            			.setType(t.getType().getValue())
            			.build();
            
            ServiceProvider p = ServiceProvider.getInstance();
            p.fetchTeamMembers(req, new Callback<FetchTeamMembersRes>() {
				
				@Override
				public void onResponse(Call<FetchTeamMembersRes> call, Response<FetchTeamMembersRes> res) {
					if (res!=null && res.errorBody()==null) {
						FetchTeamMembersRes resBody = res.body();
						List<TeamUserProto.TeamUser> userList = resBody.getUsersList();
						List<TeamMember> members = new ArrayList<TeamMember>();
						TeamMember result = null;
						TeamMemberImpl tm;
						// Every returned member is collected for storage. If the account appears
						// more than once, the last match becomes the result.
						for (TeamUserProto.TeamUser user : userList) {
							tm = TeamMemberImpl.fromProto(tid, user);
							if (tm.getAccount().equals(account)) {
								result = tm;
							}
							members.add(tm);
						}
						
						// An account switch during the request drops the answer with 509 before
						// anything is written.
						if (!TextUtils.equals(currentUserId, SDKGlobal.currAccount())) {
							tx.setResultCode(509).processResult();
		                    return;
		                }

		                // The stored members are replaced, and the sync time advanced, only when
		                // the server returned at least one member.
		                if (members.size() > 0) {
		                    TeamWriter.clearMembers(tid);
		                    TeamWriter.saveMembers(members);
		                    SyncTimeStore.setMemberSyncTime(tid, SDKTimeManager.getInstance().getCurrentTime());
		                }

		                // A refreshed list that lacks the account completes with 404.
		                if (result != null) {
		                	tx.setSuccessResult(result).processResult();
		                } else {
		                	tx.setResultCode(404).processResult();
		                }
					}
				}
				
				@Override
				public void onFailure(Call<FetchTeamMembersRes> call, Throwable e) {
					tx.setResultCode(-1).processResult();
				}
			});
		} else {
			// The fresh-cache path answers from storage, with 404 when the member is not stored.
			queryMemberInto(tid, account, tx);
		}
		
		return null;
	}
	
	/**
     * 获取群成员信息,同步方式
     */
	@Override
	public TeamMember queryTeamMemberBlock(String tid, String account) {
		// Synchronous local lookup with no staleness check or fetch.
		return TeamStore.queryMember(tid, account);
	}
	
	/**
     * 离开一个（普通/高级）群
     */
	@Override
	public InvocationFuture<Void> quitTeam(String tid) {
		// Leaves a team. The team must be joined, and the Owner of an Advanced team is rejected
		// with -1. Owners of other team types may quit. On body code 0 the team is removed locally
		// with TeamWriter.removeTeam(tid, false, true).
		InvocationTx tx = BaseService.getInvocationTx();
        TeamImpl t = TeamStore.queryTeam(tid);
        TeamMemberImpl tm = TeamStore.queryMember(tid, SDKGlobal.currAccount());
        if (t==null || !t.isMyTeam()) {
        	tx.setResultCode(-1).processResult();
            return null;
        }
        
        if (t.getType()==TeamTypeEnum.Advanced && tm.getType()==TeamMemberType.Owner) {
        	tx.setResultCode(-1).processResult();
            return null;
        }
        
        String username = SDKGlobal.currAccount();
        QuitTeamReq req = QuitTeamReq.newBuilder()
        			.setTeamId(tid)
        			.setType(t.getType().getValue())
        			.setUsername(username)
        			.build();
        
        ServiceProvider p = ServiceProvider.getInstance();
        p.quitTeam(req, new Callback<QuitTeamRes>() {
			
			@Override
			public void onResponse(Call<QuitTeamRes> call, Response<QuitTeamRes> res) {
				if (res!=null && res.errorBody()==null) {
					QuitTeamRes resBody = res.body();
					if (resBody.getCode()==0) {
						TeamWriter.removeTeam(tid, false, true);
						tx.setResultCode(200).processResult();	
					} else {
						tx.setResultCode(resBody.getCode()).processResult();	
					}
					return;
				}
				tx.setResultCode(-1).processResult();	
			}
			
			@Override
			public void onFailure(Call<QuitTeamRes> call, Throwable e) {
				tx.setResultCode(-1).processResult();
			}
		});
        
        return null;
	}
	
	/**
     * 拒绝加群申请
     */
	@Override
	public InvocationFuture<Void> rejectApply(String tid, String account, String reason) {
		// Rejects a join application with an optional reason. The server code is passed through
		// unchanged.
		return sendTransactionRequest(new ApplyReplyRequest(tid, account, reason, false));
	}
	
	/**
     * 移除群管理员
     */
	@Override
	public InvocationFuture<List<TeamMember>> removeManagers(String tid, List<String> accounts) {
		// Demotes Managers. Every listed account must be a current Manager and the caller must be
		// the Owner, otherwise -1 is returned. Members returned by the server are saved as Normal
		// whatever type they carry.
		InvocationTx tx = BaseService.getInvocationTx();
        TeamImpl t = TeamStore.queryTeam(tid);
        TeamMemberImpl tm = TeamStore.queryMember(tid, SDKGlobal.currAccount());
        if (t==null || !t.isMyTeam()) {
        	tx.setResultCode(-1).processResult();
            return null;
        }
        
        // A single account that is not a current Manager rejects the whole batch before the role
        // check.
        for (String acc : accounts) {
        	TeamMemberImpl temp = TeamStore.queryMember(tid, acc);
        	if (temp!=null && temp.isInTeam() && temp.getType()==TeamMemberType.Manager)
        		continue;
        	tx.setResultCode(-1).processResult();
            return null;
        }
        
        if (tm.getType() != TeamMemberType.Owner) {
        	tx.setResultCode(-1).processResult();
            return null;
        }
        
        String username = SDKGlobal.currAccount();
        List<TeamUser> users = new ArrayList<TeamUser>();
        TeamMemberImpl tm2;
        for (String acc : accounts) {
        	tm2 = TeamStore.queryMember(tid, acc);
        	users.add(TeamUser.newBuilder().setUser(User.newBuilder().setUsername(acc).build())
        			.setKindType((tm2.getKindType()!=null ? tm2.getKindType() : MemberKindType.User).getValue())
        			.setType(tm2.getType().getValue())
        			.setTeamNick(tm2.getTeamNick())
        			.setBits(tm2.getBits())
        			.setValid(tm2.getValid())
        			.setJoinTime(tm2.getJoinTime())
        			.setCustom(tm2.getCustom())
        			.setMute(tm2.isMute())
        			.build());
        }
        
        // Only the account ids are sent, along with the team id, team type code and caller.
        TeamRemoveManagersReq req = TeamRemoveManagersReq.newBuilder()
        			.setTeamId(tid)
        			.setType(t.getType().getValue())
        			.setUsername(username)
        			.addAllUserIds(accounts)
        			.build();
        ServiceProvider p = ServiceProvider.getInstance();
        p.teamRemoveManagers(req, new Callback<TeamRemoveManagersRes>() {
			
			@Override
			public void onResponse(Call<TeamRemoveManagersRes> call, Response<TeamRemoveManagersRes> res) {
				if (res!=null && res.errorBody()==null) {
					TeamRemoveManagersRes resBody = res.body();
					List<TeamUserProto.TeamUser> userList = resBody.getUsersList();
					if (userList!=null && !userList.isEmpty()) {
						List<TeamMember> list = new ArrayList<TeamMember>();
						for (TeamUserProto.TeamUser user : userList) {
							TeamMemberImpl tmi = TeamMemberImpl.fromProto(tid, user);
							tmi.setType(TeamMemberType.Normal);
			                list.add(tmi);
		                }
						TeamWriter.saveMembers(list);
						tx.setResultCode(200).setResult(list).processResult();	
					} else {
						// An empty or null user list in the reply is reported as -1, so the server
						// must echo the demoted members for the call to succeed.
						tx.setResultCode(-1).processResult();	
					}
					return;
				}
				tx.setResultCode(-1).processResult();	
			}
			
			@Override
			public void onFailure(Call<TeamRemoveManagersRes> call, Throwable e) {
				tx.setResultCode(-1).processResult();
			}
		});
        
        return null;
	}
	
	/**
     * 踢群成员
     */
	@Override
	public InvocationFuture<Void> removeMember(String tid, String account) {
		// Removes one member, using the same permission rules as muteTeamMember. On body code 0
		// the member is removed from the store and the team's member timetag is bumped.
		InvocationTx tx = BaseService.getInvocationTx();
        TeamImpl t = TeamStore.queryTeam(tid);
        TeamMemberImpl tm = TeamStore.queryMember(tid, SDKGlobal.currAccount());
        TeamMemberImpl temp = TeamStore.queryMember(tid, account);
        if (t==null || !t.isMyTeam()) {
        	tx.setResultCode(-1).processResult();
            return null;
        }
        
        if (temp==null || !temp.isInTeam()) {
        	tx.setResultCode(-1).processResult();
            return null;
        }
        
        if ((tm.getType() != TeamMemberType.Owner && tm.getType() != TeamMemberType.Manager) 
        		|| (tm.getType() == TeamMemberType.Manager && (temp.getType() == TeamMemberType.Owner || temp.getType() == TeamMemberType.Manager))) {
        	tx.setResultCode(-1).processResult();
            return null;
        }
        
        String username = SDKGlobal.currAccount();
        // One-element account list kept for the local removal after success.
        List<String> users = new ArrayList<String>(1);
        users.add(account);
        
		List<TeamUser> user = new ArrayList<TeamUser>(1);
	    TeamMemberImpl temp2 = TeamStore.queryMember(tid, account);
	    user.add(TeamUser.newBuilder()
	    		.setUser(User.newBuilder().setUsername(account).build())
    			.setKindType((temp2.getKindType()!=null ? temp2.getKindType() : MemberKindType.User).getValue())
    			.setType(temp2.getType().getValue())
    			.setTeamNick(temp2.getTeamNick())
    			.setBits(temp2.getBits())
    			.setValid(temp2.getValid())
    			.setJoinTime(temp2.getJoinTime())
    			.setCustom(temp2.getCustom())
    			.setMute(temp2.isMute())
    			.build());
        
		TeamKickMemberReq req = TeamKickMemberReq.newBuilder()
					.setTeamId(tid)
					.setType(t.getType().getValue())
					.setUsername(username)
					.addAllMembers(user)
					.build();
		
		ServiceProvider p = com.ixtero.android.biz.serviceprovider.ServiceProvider.getInstance();
		p.teamKickMember(req, new Callback<TeamKickMemberRes>() {
			
			@Override
			public void onResponse(Call<TeamKickMemberRes> call, Response<TeamKickMemberRes> res) {
				if (res!=null && res.errorBody()==null) {
					TeamKickMemberRes resBody = res.body();
					if (resBody.getCode()==0) {
						// Local removal happens only after the server accepts, and the timetag is
						// updated after the rows are removed.
						TeamWriter.removeMembers(tid, users);
						TeamStore.updateMemberTimetag(tid, System.currentTimeMillis());
						tx.setResultCode(200).processResult();	
					} else {
						tx.setResultCode(resBody.getCode()).processResult();	
					}
					return;
				}
				tx.setResultCode(-1).processResult();	
			}
			
			@Override
			public void onFailure(Call<TeamKickMemberRes> call, Throwable e) {
				tx.setResultCode(-1).processResult();
			}
		});
        
        return null;
	}
	
	/**
     * 批量踢群成员
     */
	@Override
	public InvocationFuture<Void> removeMembers(String tid, List<String> accounts) {
		// Removes several members in one request. Every account must be a current member. A
		// Manager caller may remove only Normal members, while the Owner may remove anyone in the
		// list.
		InvocationTx tx = BaseService.getInvocationTx();
        TeamImpl t = TeamStore.queryTeam(tid);
        TeamMemberImpl tm = TeamStore.queryMember(tid, SDKGlobal.currAccount());
        if (t==null || !t.isMyTeam()) {
        	tx.setResultCode(-1).processResult();
            return null;
        }
        
        // Set if any target is the Owner or a Manager. For example, a Manager removing [Normal A,
        // Manager B] gets -1, while the Owner removing the same list passes.
        boolean hasManager = false;
        for (String userId : accounts) {
        	TeamMemberImpl temp = TeamStore.queryMember(tid, userId);
        	if (temp==null || !temp.isInTeam()) {
        		tx.setResultCode(-1).processResult();
                return null;
        	}
        	if (temp.getType()==TeamMemberType.Owner || temp.getType()==TeamMemberType.Manager)
        		hasManager = true;
		}
        
        // The role check runs after the membership loop, so an unknown account reports -1 even for
        // a caller without rights.
        if ((tm.getType() != TeamMemberType.Owner && tm.getType() != TeamMemberType.Manager) 
        		|| (tm.getType() == TeamMemberType.Manager && hasManager)) {
        	tx.setResultCode(-1).processResult();
            return null;
        }
        
        String username = SDKGlobal.currAccount();
		List<TeamUser> user = new ArrayList<TeamUser>();
	    TeamMemberImpl temp2;
		for (String acc : accounts) {
			temp2 = TeamStore.queryMember(tid, acc);
			user.add(TeamUser.newBuilder()
		    		.setUser(User.newBuilder().setUsername(acc).build())
	    			.setKindType((temp2.getKindType()!=null ? temp2.getKindType() : MemberKindType.User).getValue())
	    			.setType(temp2.getType().getValue())
	    			.setTeamNick(temp2.getTeamNick())
	    			.setBits(temp2.getBits())
	    			.setValid(temp2.getValid())
	    			.setJoinTime(temp2.getJoinTime())
	    			.setCustom(temp2.getCustom())
	    			.setMute(temp2.isMute())
	    			.build());
	        
		}
        
		TeamKickMemberReq req = TeamKickMemberReq.newBuilder()
					.setTeamId(tid)
					.setType(t.getType().getValue())
					.setUsername(username)
					.addAllMembers(user)
					.build();
		
		ServiceProvider p = com.ixtero.android.biz.serviceprovider.ServiceProvider.getInstance();
		p.teamKickMember(req, new Callback<TeamKickMemberRes>() {
			
			@Override
			public void onResponse(Call<TeamKickMemberRes> call, Response<TeamKickMemberRes> res) {
				if (res!=null && res.errorBody()==null) {
					TeamKickMemberRes resBody = res.body();
					if (resBody.getCode()==0) {
						// On success all listed accounts are removed locally, then the member
						// timetag is bumped with the device clock.
						TeamWriter.removeMembers(tid, accounts);
						TeamStore.updateMemberTimetag(tid, System.currentTimeMillis());
						tx.setResultCode(200).processResult();	
					} else {
						tx.setResultCode(resBody.getCode()).processResult();	
					}
					return;
				}
				tx.setResultCode(-1).processResult();	
			}
			
			@Override
			public void onFailure(Call<TeamKickMemberRes> call, Throwable e) {
				tx.setResultCode(-1).processResult();
			}
		});
        
        return null;
	}
	
	/**
     * 搜索群详细信息
     */
	@Override
	public InvocationFuture<Team> searchTeam(String tid) {
		// Fetches one team from the server and saves it locally, whether or not the user belongs
		// to it. queryTeam uses it when the team is not stored.
		InvocationTx tx = BaseService.getInvocationTx();
		// The request always names the Advanced type code, whatever the team's real type. The
		// saved team takes its type from the response.
		FetchTeamInfoReq req = FetchTeamInfoReq.newBuilder()
					.setTeamId(tid)
					.setType(TeamTypeEnum.Advanced.getValue())
					.build();
		
		ServiceProvider p = com.ixtero.android.biz.serviceprovider.ServiceProvider.getInstance();
		p.fetchTeamInfo(req, new Callback<FetchTeamInfoRes>() {
			
			@Override
			public void onResponse(Call<FetchTeamInfoRes> call, Response<FetchTeamInfoRes> res) {
				if (res!=null && res.errorBody()==null) {
					TeamProto.Team team = res.body().getTeam();
					try{
						if (team != null){
							TeamImpl t = TeamImpl.fromPropsProto(TeamTypeEnum.typeOfValue(team.getTeamType()), team);
							TeamImpl temp = TeamStore.queryTeam(t.getId());
							// Member flag 1 is kept only if the stored copy says the user is in
							// this team. A team found by search alone is saved with the flag from
							// the response props.
							if (temp != null && temp.isMyTeam()) {
								t.setMemberFlag(1);
							}
							TeamWriter.saveTeam(t);
							tx.setResultCode(200).setResult(t).processResult();	
						} else {
							tx.setResultCode(-1).processResult();	
						}
					}catch (Exception e){}					
				}
			}
			
			@Override
			public void onFailure(Call<FetchTeamInfoRes> call, Throwable e) {
				tx.setResultCode(-1).processResult();
			}
		});				
		
		return null;
	}
	
	/**
     * 群主转让群
     */
	@Override
	public InvocationFuture<List<TeamMember>> transferTeam(String tid, String account, boolean quit) {
		// Hands ownership to another current member. The caller must be the Owner and may not name
		// itself. With quit set, the caller's team is marked as quit locally; otherwise member
		// roles and the team creator are rewritten from the reply.
		InvocationTx tx = BaseService.getInvocationTx();
        TeamImpl t = TeamStore.queryTeam(tid);
        TeamMemberImpl tm = TeamStore.queryMember(tid, SDKGlobal.currAccount());
        TeamMemberImpl temp = TeamStore.queryMember(tid, account);
        if (t==null || !t.isMyTeam()) {
        	tx.setResultCode(-1).processResult();
            return null;
        }
        
        if (temp==null || !temp.isInTeam()) {
        	tx.setResultCode(-1).processResult();
            return null;
        }
        
        if (tm.getType() != TeamMemberType.Owner) {
        	tx.setResultCode(-1).processResult();
            return null;
        }
        
        // Transferring to oneself is rejected after the Owner check, so a non-owner naming itself
        // gets -1 from the Owner check first.
        if (account.equals(SDKGlobal.currAccount())) {
        	tx.setResultCode(-1).processResult();
        	return null;
        }
        
        String username = SDKGlobal.currAccount();
        List<TeamUser> users = new ArrayList<TeamUser>(1);
        TeamMemberImpl temp2 = TeamStore.queryMember(tid, account);
        users.add(TeamUser.newBuilder()
        		.setUser(User.newBuilder().setUsername(account).build())
    			.setKindType((temp2.getKindType()!=null ? temp2.getKindType() : MemberKindType.User).getValue())
    			.setType(temp2.getType().getValue())
    			.setTeamNick(temp2.getTeamNick())
    			.setBits(temp2.getBits())
    			.setValid(temp2.getValid())
    			.setJoinTime(temp2.getJoinTime())
    			.setCustom(temp2.getCustom())
    			.setMute(temp2.isMute())
    			.build());
        
        // Only the target account is sent. The TeamUser built above is not part of this request.
        TeamTransferReq req = TeamTransferReq.newBuilder()
        			.setTeamId(tid)
        			.setType(t.getType().getValue())
        			.setUsername(username)
        			.setUserId(account)
        			.build();
        
        ServiceProvider p = ServiceProvider.getInstance();
        p.teamTransfer(req, new Callback<TeamTransferRes>() {
			
			@Override
			public void onResponse(Call<TeamTransferRes> call, Response<TeamTransferRes> res) {
				if (res!=null && res.errorBody()==null) {
					TeamTransferRes resBody = res.body();
					List<TeamUserProto.TeamUser> userList = resBody.getUsersList();
					// With quit set, the user list is not read. The team is marked quit in
					// TeamStore, observers are notified with the reloaded team, and 200 is
					// reported with no member list.
					if (quit) {
						TeamStore.markTeamQuit(tid);
						MessageStatusDispatcher.notifyTeamUpdate(TeamStore.queryTeam(tid));
						tx.setResultCode(200).processResult();	
					} else {
						if (userList!=null && !userList.isEmpty()) {
							List<TeamMember> list = new ArrayList<TeamMember>();
							TeamMemberImpl tmi;
							for (TeamUserProto.TeamUser user : userList) {
								tmi = TeamMemberImpl.fromProto(tid, user);
								// The caller is stored as Normal and the target as Owner. Every
								// other returned member keeps the type the server sent.
								if (tmi.getAccount().equals(SDKGlobal.currAccount())) {
									tmi.setType(TeamMemberType.Normal);
								} else if (tmi.getAccount().equals(account)) {
									tmi.setType(TeamMemberType.Owner);
								}
				                list.add(tmi);
			                }
							TeamWriter.saveMembers(list);
							// The creator field is rewritten so that the stored team names the new
							// Owner.
							TeamImpl temp = TeamStore.queryTeam(tid);
							temp.setCreator(account);
							TeamWriter.saveTeam(temp);
							
							tx.setResultCode(200).setResult(list).processResult();	
						} else {
							tx.setResultCode(-1).processResult();	
						}
					}
					return;
				}
				tx.setResultCode(-1).processResult();	
			}
			
			@Override
			public void onFailure(Call<TeamTransferRes> call, Throwable e) {
				tx.setResultCode(-1).processResult();
			}
		});
        
        return null;
	}
	
	/**
     * 修改群成员的群昵称
     */
	@Override
	public InvocationFuture<Void> updateMemberNick(String tid, String account, String nick) {
		// Changes a member's team nickname. The caller may always rename itself; renaming others
		// follows the same Owner/Manager rules as removeMember. The team must be joined and the
		// target must be a current member.
		InvocationTx tx = BaseService.getInvocationTx();
        TeamImpl t = TeamStore.queryTeam(tid);
        TeamMemberImpl tm = TeamStore.queryMember(tid, SDKGlobal.currAccount());
        TeamMemberImpl temp = TeamStore.queryMember(tid, account);
        // Computed before any check, so updateMyTeamNick, which passes the current account, skips
        // the role test.
        boolean isSelf = account.equals(SDKGlobal.currAccount());
        if (t==null || !t.isMyTeam()) {
        	tx.setResultCode(-1).processResult();
            return null;
        }
        
        if (temp==null || !temp.isInTeam()) {
        	tx.setResultCode(-1).processResult();
            return null;
        }
        
        if (!isSelf && ((tm.getType() != TeamMemberType.Owner && tm.getType() != TeamMemberType.Manager) 
                || (tm.getType() == TeamMemberType.Manager && (temp.getType() == TeamMemberType.Owner || temp.getType() == TeamMemberType.Manager)))) {
        	tx.setResultCode(-1).processResult();
            return null;
        }
        
        String username = SDKGlobal.currAccount();
        TeamUpdateMemberNickReq req = TeamUpdateMemberNickReq.newBuilder()
        			.setTeamId(tid)
        			.setType(t.getType().getValue())
        			.setUsername(username)
        			.setUserId(account)
        			.setNick(nick)
        			.build();
        
        ServiceProvider p = ServiceProvider.getInstance();
        p.teamUpdateMemberNick(req, new Callback<TeamUpdateMemberNickRes>() {
			
			@Override
			public void onResponse(Call<TeamUpdateMemberNickRes> call, Response<TeamUpdateMemberNickRes> res) {
				if (res!=null && res.errorBody()==null) {
					TeamUpdateMemberNickRes resBody = res.body();
					if (resBody.getCode()==0) {
						// On body code 0 the nickname is written under key 5 to the member record
						// identified by the team id under 1 and the account under 3.
						MessageProps values = new MessageProps();
				        values.putString(1, tid);
				        values.putString(5, nick);
				        values.putString(3, isSelf ? SDKGlobal.currAccount() : account);
				        TeamWriter.updateMember(values);
				        tx.setResultCode(200).processResult();	
					} else {
						tx.setResultCode(resBody.getCode()).processResult();	
					}
					return;
				}
				tx.setResultCode(-1).processResult();	
			}
			
			@Override
			public void onFailure(Call<TeamUpdateMemberNickRes> call, Throwable e) {
				tx.setResultCode(-1).processResult();
			}
		});
        
        return null;
	}
	
	/**
     * 更新自己的群成员扩展字段
     */
	@Override
	public InvocationFuture<Void> updateMyMemberExtension(String tid, Map<String, Object> extension) {
		// Encodes the extension map with ExtensionCodec under key 12, next to the team id under
		// key 1. It sends the props without any local membership check; sendTeamFieldUpdate adds
		// the account after the server accepts.
		final String account = SDKGlobal.currAccount();
        MessageProps fields = new MessageProps();
        fields.putString(1, tid);
        String json = com.ixtero.android.message.ExtensionCodec.encode(extension);
        fields.putString(12, json);

        return sendTeamFieldUpdate(fields, true);
	}
	
	/**
     * 修改自己的群昵称
     */
	@Override
	public InvocationFuture<Void> updateMyTeamNick(String tid, String nick) {
		// Delegates with the current account, which makes updateMemberNick treat this as a self
		// rename.
		return updateMemberNick(tid, SDKGlobal.currAccount(), nick);
	}
	
	/**
     * 更改群的名称
     */
	@Override
	public InvocationFuture<Void> updateName(String tid, String name) {
		// Single-field shortcut through updateTeam, so it reaches the Name branch of
		// updateTeamFields.
		return updateTeam(tid, TeamFieldEnum.Name, name);
	}
	
	/**
     * 修改群的某个属性
     * @param tid 群id
     * @param field TeamFieldEnum 约束。 其中value需与{@link #checkFieldTypes(Map)}对应
     * @param value value的类型与{@link #checkFieldTypes(Map)}对应
     */
	@Override
	public InvocationFuture<Void> updateTeam(String tid, TeamFieldEnum field, Serializable value) {
		// Wraps one field in a map so that updateTeamFields applies the same checks and branch
		// order.
		Map<TeamFieldEnum, Serializable> fields = new HashMap<TeamFieldEnum, Serializable>(1);
        fields.put(field, value);

        return updateTeamFields(tid, fields);
	}
	
	/**
     * 修改群某些属性
     * @param tid 群id
     * @param fields TeamFieldEnum 约束。 其中value需与{@link #checkFieldTypes(Map)}对应
     */
	@Override
	public InvocationFuture<Void> updateTeamFields(String tid, final Map<TeamFieldEnum, Serializable> fields) {
		// AllMute is refused by throwing, before a transaction is even taken, so callers see an
		// exception rather than a result code. muteTeam is the path for that setting.
		if(fields.containsKey(TeamFieldEnum.AllMute)) {
            throw new IllegalArgumentException("unsupported team field：AllMute");
        }
		
		InvocationTx tx = BaseService.getInvocationTx();
        TeamImpl t = TeamStore.queryTeam(tid);
        TeamMemberImpl tm = TeamStore.queryMember(tid, SDKGlobal.currAccount());
        // The team must be stored and joined. No role check is done here, so the server decides
        // who may edit fields.
        if (t==null || !t.isMyTeam()) {
        	tx.setResultCode(-1).processResult();
            return null;
        }
        
        checkFieldTypes(fields);
        String username = SDKGlobal.currAccount();
        ServiceProvider p;
        // Only one request is sent per call, picked in the order Name, Introduce, Announcement,
        // Extension, ICON, Type, and otherwise the generic update. Every branch writes the whole
        // map locally on success. For example, a map with Name and Introduce sends only the name
        // request but stores both values.
        if (fields.containsKey(TeamFieldEnum.Name)) {
        	String name = (String) fields.get(TeamFieldEnum.Name);
        	TeamUpdateNameReq req = TeamUpdateNameReq.newBuilder()
        			.setTeamId(tid)
        			.setType(t.getType().getValue())
        			.setUsername(username)
        			.setName(name)
        			.build();
        	p = ServiceProvider.getInstance();
            p.teamUpdateName(req, new Callback<TeamUpdateNameRes>() {
				
				@Override
				public void onResponse(Call<TeamUpdateNameRes> call, Response<TeamUpdateNameRes> res) {
					if (res!=null && res.errorBody()==null) {
						TeamUpdateNameRes resBody = res.body();
						if (resBody.getCode()==0) {
							// The local write reuses all fields from the map, plus the team id
							// under key 1.
							MessageProps newInfo = buildUpdateFields(fields);
					        newInfo.putString(1, tid);
					        TeamWriter.updateTeam(tid, newInfo);
					        tx.setResultCode(200).processResult();	
						} else {
							tx.setResultCode(resBody.getCode()).processResult();	
						}
						return;
					}
					tx.setResultCode(-1).processResult();	
				}
				
				@Override
				public void onFailure(Call<TeamUpdateNameRes> call, Throwable e) {
					tx.setResultCode(-1).processResult();
				}
			});
		} else if (fields.containsKey(TeamFieldEnum.Introduce)) {
			String inst = (String) fields.get(TeamFieldEnum.Introduce);
        	TeamUpdateIntroduceReq req = TeamUpdateIntroduceReq.newBuilder()
        			.setTeamId(tid)
        			.setType(t.getType().getValue())
        			.setUsername(username)
        			.setIntroduce(inst)
        			.build();
        	p = ServiceProvider.getInstance();
            p.teamUpdateIntroduce(req, new Callback<TeamUpdateIntroduceRes>() {
				
				@Override
				public void onResponse(Call<TeamUpdateIntroduceRes> call, Response<TeamUpdateIntroduceRes> res) {
					if (res!=null && res.errorBody()==null) {
						TeamUpdateIntroduceRes resBody = res.body();
						if (resBody.getCode()==0) {
							MessageProps newInfo = buildUpdateFields(fields);
					        newInfo.putString(1, tid);
					        TeamWriter.updateTeam(tid, newInfo);
					        tx.setResultCode(200).processResult();	
						} else {
							tx.setResultCode(resBody.getCode()).processResult();	
						}
						return;
					}
					tx.setResultCode(-1).processResult();	
				}
				
				@Override
				public void onFailure(Call<TeamUpdateIntroduceRes> call, Throwable e) {
					tx.setResultCode(-1).processResult();
				}
			});
		} else if (fields.containsKey(TeamFieldEnum.Announcement)) {
			String message = (String) fields.get(TeamFieldEnum.Announcement);
        	TeamUpdateAnnouncementReq req = TeamUpdateAnnouncementReq.newBuilder()
        			.setTeamId(tid)
        			.setType(t.getType().getValue())
        			.setUsername(username)
        			.setAnnouncement(message)
        			.build();
        	p = ServiceProvider.getInstance();
            p.teamUpdateAnnouncement(req, new Callback<TeamUpdateAnnouncementRes>() {
				
				@Override
				public void onResponse(Call<TeamUpdateAnnouncementRes> call, Response<TeamUpdateAnnouncementRes> res) {
					if (res!=null && res.errorBody()==null) {
						TeamUpdateAnnouncementRes resBody = res.body();
						if (resBody.getCode()==0) {
							// 删除公告时，本地只保留剩余的公告
							if (message.contains("delete")){
		                    	JSONArray authArray = JSON.parseArray(message);
		                    	String temp = null;
		                    	// Scans from the end and removes the last entry whose action is
		                    	// "delete". If entries remain, they become the stored
		                    	// announcement. For example, [{action:add},{action:delete}]
		                    	// becomes [{action:add}], and [{action:delete}] becomes "". If no
		                    	// entry has that action, the original text is stored.
		                    	for (int i = authArray.size()-1; i >=0; i--) {
		                    		JSONObject jsonObject = authArray.getJSONObject(i);
		                    		String action = jsonObject.getString("action");
		                    		if (action!=null && action.equals("delete")){
		                    			authArray.remove(i);
		                    			if (authArray.size()>0){
		                        			temp = authArray.toJSONString();
		                        			break;
		                        		}else{
		                        			temp = "";
		                        		}
		                    		}
								}
		                    	// This writes into the caller's map, so the caller sees the
		                    	// trimmed announcement after success. The server received the
		                    	// untrimmed text.
		                    	if (temp!=null) fields.put(TeamFieldEnum.Announcement, temp);
		                    }
							MessageProps newInfo = buildUpdateFields(fields);
					        newInfo.putString(1, tid);
					        TeamWriter.updateTeam(tid, newInfo);
					        tx.setResultCode(200).processResult();	
						} else {
							tx.setResultCode(resBody.getCode()).processResult();	
						}
						return;
					}
					tx.setResultCode(-1).processResult();	
				}
				
				@Override
				public void onFailure(Call<TeamUpdateAnnouncementRes> call, Throwable e) {
					tx.setResultCode(-1).processResult();
				}
			});
		} else if (fields.containsKey(TeamFieldEnum.Extension)) {
			// The extension request carries no username, unlike the other field requests.
			String message = (String) fields.get(TeamFieldEnum.Extension);
        	TeamUpdateExtensionReq req = TeamUpdateExtensionReq.newBuilder()
        			.setTeamId(tid)
        			.setType(t.getType().getValue())
        			.setExtension(message)
        			.build();
        	p = ServiceProvider.getInstance();
            p.teamUpdateExtension(req, new Callback<TeamUpdateExtensionRes>() {
				
				@Override
				public void onResponse(Call<TeamUpdateExtensionRes> call, Response<TeamUpdateExtensionRes> res) {
					if (res!=null && res.errorBody()==null) {
						TeamUpdateExtensionRes resBody = res.body();
						if (resBody.getCode()==0) {
							MessageProps newInfo = buildUpdateFields(fields);
					        newInfo.putString(1, tid);
					        TeamWriter.updateTeam(tid, newInfo);
					        tx.setResultCode(200).processResult();	
						} else {
							tx.setResultCode(resBody.getCode()).processResult();	
						}
						return;
					}
					tx.setResultCode(-1).processResult();	
				}
				
				@Override
				public void onFailure(Call<TeamUpdateExtensionRes> call, Throwable e) {
					tx.setResultCode(-1).processResult();
				}
			});
		} else if (fields.containsKey(TeamFieldEnum.ICON)) {
			String link = (String) fields.get(TeamFieldEnum.ICON);
        	TeamUpdateIconReq req = TeamUpdateIconReq.newBuilder()
        			.setTeamId(tid)
        			.setType(t.getType().getValue())
        			.setUsername(username)
        			.setUrl(link)
        			.build();
        	p = ServiceProvider.getInstance();
            p.teamUpdateIcon(req, new Callback<TeamUpdateIconRes>() {
				
				@Override
				public void onResponse(Call<TeamUpdateIconRes> call, Response<TeamUpdateIconRes> res) {
					if (res!=null && res.errorBody()==null) {
						TeamUpdateIconRes resBody = res.body();
						if (resBody.getCode()==0) {
							MessageProps newInfo = buildUpdateFields(fields);
					        newInfo.putString(1, tid);
					        TeamWriter.updateTeam(tid, newInfo);
					        tx.setResultCode(200).processResult();	
						} else {
							tx.setResultCode(resBody.getCode()).processResult();	
						}
						return;
					}
					tx.setResultCode(-1).processResult();	
				}
				
				@Override
				public void onFailure(Call<TeamUpdateIconRes> call, Throwable e) {
					tx.setResultCode(-1).processResult();
				}
			});
		} else if (fields.containsKey(TeamFieldEnum.Type)) {
			((Integer) fields.get(TeamFieldEnum.Type)).intValue();
        	// The change-to-advance request carries only the team id and the caller's account, not
        	// the integer from the map.
        	TeamChangeToAdvanceReqProto req = new TeamChangeToAdvanceReqProto();
        	req.setTeamId(tid);
        	req.setUsername(username);
        	p = ServiceProvider.getInstance();
            p.teamChangeToAdvance(req, new Callback<TeamChangeToAdvanceResProto>() {
				
				@Override
				public void onResponse(Call<TeamChangeToAdvanceResProto> call, Response<TeamChangeToAdvanceResProto> res) {
					if (res!=null && res.errorBody()==null) {
						TeamChangeToAdvanceResProto resBody = res.body();
						// This endpoint signals success with 200 in the body rather than 0. The
						// stored Type is then written as an int by buildUpdateFields.
						if (resBody.getCode()==200) {
							MessageProps newInfo = buildUpdateFields(fields);
					        newInfo.putString(1, tid);
					        TeamWriter.updateTeam(tid, newInfo);
					        tx.setResultCode(200).processResult();	
						} else {
							tx.setResultCode(resBody.getCode()).processResult();	
						}
						return;
					}
					tx.setResultCode(-1).processResult();	
				}
				
				@Override
				public void onFailure(Call<TeamChangeToAdvanceResProto> call, Throwable e) {
					tx.setResultCode(-1).processResult();
				}
			});
		} else {
			// Any other fields go out together in one TeamFieldsUpdateRequest, keyed like the
			// local props. Nothing is written locally on this path here.
			MessageProps newInfo = buildUpdateFields(fields);
	        newInfo.putString(1, tid);
	        TeamFieldsUpdateRequest req = new TeamFieldsUpdateRequest();
	        req.setProps(newInfo);
	        req.setTransaction(BaseService.getInvocationTx());
	        RequestDispatcher.getInstance().sendRequest(req);
		}
        
        return null;
	}
	
	/**
     * 判断本地群成员列表是否需要从服务器更新
     */
	private static boolean isMemberListStale(String tid) {
        // Decides whether the cached member list must be refetched. It reads the team's member_tt
        // and compares it with the stored member sync time. For example, sync 1000 with member_tt
        // 1500 is stale, and sync 2000 with member_tt 1500 is fresh. A sync time of 0 is always
        // stale.
        Cursor c = null;
        long time = 0L;
        // The team id is escaped with SqlUtils.escape before being placed in the SQL text.
        String sql = "SELECT member_tt from team where id='"+ SqlUtils.escape(tid) + "'";
		c = DatabaseManager.getInstance().getDatabase().rawQuery(sql);
		// No cursor, or no row for the team, leaves time at 0. Then any non-zero sync time counts
		// as fresh.
		if (c != null) {
            if (c.moveToNext()) {
                time = c.getLong(0);
            }
            if (!c.isClosed()) {
                c.close();
            }
        }
        
        long updateTime = SyncTimeStore.getMemberSyncTime(tid);
        return updateTime == 0L || updateTime < time;
	}
	
	private void loadMembersAndFinish(String tid, final InvocationTx tx) {
        // Finishes a member query by making sure user infos are present first. It lists the team's
        // valid accounts by join time, fetches the infos that UserInfoStore reports as needed, and
        // then replies with the stored members.
        List<String> accounts = new ArrayList<String>();
        Cursor c = null;
        String sql = "SELECT account from tuser where tid='"+SqlUtils.escape(tid)+"' and valid='1' ORDER BY join_time ASC";
		c = DatabaseManager.getInstance().getDatabase().rawQuery(sql);
		if (c != null) {
	        while (c.moveToNext()){
	        	accounts.add(c.getString(0));
	        }
            if (!c.isClosed()) c.close();
        }
		
		// Only accounts that UserInfoStore marks as needing a fetch are requested. An empty list
		// skips the network entirely.
		List<String> missed = new ArrayList<String>();
        for (String account : accounts) {
            if (UserInfoStore.needsFetch(account)) {
                missed.add(account);
            }
        }

        if (!missed.isEmpty()) {
            UserInfoStore.fetchUserInfo(missed, new RequestCallbackWrapper<List<IxteRoUserInfo>>() {
                @Override
                public void onResult(int code, List<IxteRoUserInfo> infos, Throwable e) {
                	// Replies whatever the fetch result code, so a failed info fetch still returns
                	// the member list.
                	replyWithMembers(tid,tx);
                }
            });
        } else {
        	replyWithMembers(tid,tx);
        }
	}
	
	/**
	 * Sets the code and team together, then completes. queryTeam uses it for the local hit.
	 */
	private static void setTeamResult(InvocationTx tx, int resCode, Team team) {
        tx.setResultCode(resCode).setResult(team).processResult();
    }
	
	private static void queryMemberInto(String tid, String account, InvocationTx tx) {
		// A missing member completes with 404 and no result. A found member is set as the success
		// result. processResult runs in both cases.
		TeamMember member = TeamStore.queryMember(tid, account);
        if (member != null) {
        	tx.setSuccessResult(member);
        } else {
        	tx.setResultCode(404);
        }
        tx.processResult();
	}
	
	private void removeTeamsNotIn(List<String> tids) {
        // Invalidates stored teams that are absent from a freshly fetched list. It runs on
        // TEAM_LIST_WRITER after the new teams are inserted.
        List<Team> localTeams = queryTeamListBlock();
        // With no stored teams, or an empty id list, nothing is invalidated. queryTeamList calls
        // it only with a non-empty list.
        if (localTeams == null || localTeams.size() == 0 || tids == null || tids.size() == 0) {
            return;
        }

        // Each stored team is checked against the fetched ids. For example, stored [A, B, C] with
        // fetched [A, C] invalidates only B.
        for (Team team : localTeams) {
            if (!tids.contains(team.getId())) {
                TeamStore.invalidateTeam(team.getId());
            }
        }
    }

    private static void replyWithMembers(String tid,InvocationTx tx) {
        // Replies with the stored members as read from TeamStore at this moment, after any refresh
        // or info fetch has finished.
        tx.setSuccessResult(TeamStore.queryMembers(tid)).processResult();
    }
	
	private InvocationFuture<Void> sendTeamFieldUpdate(final MessageProps props, final boolean self) {
		// Sends a member-field update through the RequestDispatcher. The self flag is passed to
		// the request and also decides whether the current account is added to the local write.
		TeamFieldUpdateRequest req = new TeamFieldUpdateRequest(self);
        req.setProps(props);
        req.setTransaction(BaseService.getInvocationTx());
        RequestDispatcher.getInstance().send(new BaseResponseHandler(req) {
			@Override
			public final void onResponse(com.ixtero.android.biz.response.Response res) {
				// Storage is touched only on success. The result code is forwarded either way,
				// without being mapped to 200.
				if (res.isSuccess()) {
					// The account goes under key 3 only after the server accepts, so that the
					// local write targets the caller's own member row.
					if (self) props.putString(3, SDKGlobal.currAccount());
					TeamWriter.updateMember(props);
				}
				((InvocationTx) req.getTransaction()).setResultCode(res.getResCode()).processResult();
			}
        });
		return null;
	}
	
	/**
     * 发送结果为void的群请求
     */
    private InvocationFuture<Void> sendTransactionRequest(final BaseRequest request) {
		// Shared path for invite and application replies. The current transaction travels on the
		// request, and the handler completes it with the server's code without touching local
		// storage.
		request.setTransaction(BaseService.getInvocationTx());
        // The anonymous handler reads the transaction back from the request it was built with, so
        // no separate reference is kept here.
        RequestDispatcher.getInstance().send(new BaseResponseHandler(request) {
			@Override
			public final void onResponse(com.ixtero.android.biz.response.Response res) {
				((InvocationTx) req.getTransaction()).setResultCode(res.getResCode()).processResult();
			}
        });
        return null;
    }
	
}
