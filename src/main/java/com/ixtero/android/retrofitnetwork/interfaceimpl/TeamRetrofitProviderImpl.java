/*
 * Forwards each team operation of TeamServiceProvider to the API gateway as an asynchronous
 * Retrofit call. Every method follows the same path: it reads the gateway base URL from
 * ApiGatewayUtils, asks the HttpClient singleton for a Retrofit instance keyed by this class's
 * name, builds a TeamRetrofitService proxy, binds the caller's request proto to the matching
 * service method, and enqueues the resulting Call with the caller's Callback. The class keeps no
 * fields, so nothing is carried from one request to the next except what HttpClient itself holds.
 * Results reach the caller only through the callback, and every request method returns null.
 */
package com.ixtero.android.retrofitnetwork.interfaceimpl;

import com.ixtero.android.biz.serviceprovider.ApiGatewayServiceEnum;
import com.ixtero.android.biz.serviceprovider.ServiceProviderHelper;
import com.ixtero.android.biz.serviceprovider.TeamServiceProvider;
import com.ixtero.android.retrofitnetwork.ApiGatewayUtils;
import com.ixtero.android.retrofitnetwork.HttpClient;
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
import com.ixtero.android.retrofitnetwork.interfaceservice.TeamRetrofitService;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Holds no fields. Everything a request needs is looked up again inside each method, so no method
 * depends on another having run first.
 */
public class TeamRetrofitProviderImpl implements TeamServiceProvider {

    /**
     * Sends the request to the service's addsolitaire method. It uses the same SolitaireReq and
     * SolitaireRes types as getsolitaire and joinsolitaire, so only the proxy method that is
     * called tells the three apart.
     */
    @Override
    public SolitaireResProto.SolitaireRes addsolitaire(SolitaireReqProto.SolitaireReq req, Callback<SolitaireResProto.SolitaireRes> callback) {
        // The gateway URL is read again on every call instead of being stored, so the base used is
        // whatever ApiGatewayUtils returns at that moment. The second argument is the same
        // class-name string in every method here. Retrofit.create returns a proxy that implements
        // TeamRetrofitService from its annotations.
        TeamRetrofitService networkService = HttpClient.getInstance().getRetrofit(ApiGatewayUtils.getApiGatewayUrl(), TeamRetrofitProviderImpl.class.getName()).create(TeamRetrofitService.class);
        // Creating the Call sends nothing yet; this step only binds the request proto to the
        // endpoint.
        Call<SolitaireResProto.SolitaireRes> call=networkService.addsolitaire(req);
        // enqueue starts the request in the background and returns at once. Retrofit later calls
        // callback.onResponse for any HTTP response, including error status codes, or onFailure
        // for network and conversion errors. A Call can be enqueued only once, and each invocation
        // here builds a fresh one, so that rule always holds.
        call.enqueue(callback);
        // The method returns before any response exists, so the result is always null. Callers
        // must take the decoded SolitaireRes from the callback and must not use this return value.
        return null;
    }

    /**
     * Sends a CreateTeamReq through the service's createTeam method. The outcome, whether success
     * or failure, arrives only in the callback, and the method itself returns null.
     */
    @Override
    public CreateTeamResProto.CreateTeamRes createTeam(CreateTeamReqProto.CreateTeamReq req, Callback<CreateTeamResProto.CreateTeamRes> callback) {
        TeamRetrofitService networkService = HttpClient.getInstance().getRetrofit(ApiGatewayUtils.getApiGatewayUrl(), TeamRetrofitProviderImpl.class.getName()).create(TeamRetrofitService.class);
        Call<CreateTeamResProto.CreateTeamRes> call=networkService.createTeam(req);
        call.enqueue(callback);
        return null;
    }

    /**
     * Sends a DismissTeamReq through dismissTeam. The outcome is reported only through the
     * callback, so a caller that needs to act after dismissal must do so in onResponse.
     */
    @Override
    public DismissTeamResProto.DismissTeamRes dismissTeam(DismissTeamReqProto.DismissTeamReq req, Callback<DismissTeamResProto.DismissTeamRes> callback) {
        TeamRetrofitService networkService = HttpClient.getInstance().getRetrofit(ApiGatewayUtils.getApiGatewayUrl(), TeamRetrofitProviderImpl.class.getName()).create(TeamRetrofitService.class);
        Call<DismissTeamResProto.DismissTeamRes> call=networkService.dismissTeam(req);
        call.enqueue(callback);
        return null;
    }

    /**
     * Takes a FetchTeamCategoryReq, which is not a nested proto type, but delivers the same
     * FetchTeamsRes type that fetchTeams does. A single callback implementation can therefore
     * handle the results of both methods.
     */
    @Override
    public FetchTeamsResProto.FetchTeamsRes fetchTeamCategory(FetchTeamCategoryReq req, Callback<FetchTeamsResProto.FetchTeamsRes> callback) {
        TeamRetrofitService networkService = HttpClient.getInstance().getRetrofit(ApiGatewayUtils.getApiGatewayUrl(), TeamRetrofitProviderImpl.class.getName()).create(TeamRetrofitService.class);
        Call<FetchTeamsResProto.FetchTeamsRes> call=networkService.fetchTeamCategory(req);
        call.enqueue(callback);
        return null;
    }

    /**
     * Sends a FetchTeamInfoReq through fetchTeamInfo. The team info is available only in the
     * callback, never from the null return value.
     */
    @Override
    public FetchTeamInfoResProto.FetchTeamInfoRes fetchTeamInfo(FetchTeamInfoReqProto.FetchTeamInfoReq req, Callback<FetchTeamInfoResProto.FetchTeamInfoRes> callback) {
        TeamRetrofitService networkService = HttpClient.getInstance().getRetrofit(ApiGatewayUtils.getApiGatewayUrl(), TeamRetrofitProviderImpl.class.getName()).create(TeamRetrofitService.class);
        Call<FetchTeamInfoResProto.FetchTeamInfoRes> call=networkService.fetchTeamInfo(req);
        call.enqueue(callback);
        return null;
    }

    /**
     * Sends a FetchTeamMembersReq through fetchTeamMembers. The response type is tied to the
     * callback's type parameter, which Retrofit uses when it decodes the body.
     */
    @Override
    public FetchTeamMembersResProto.FetchTeamMembersRes fetchTeamMembers(FetchTeamMembersReqProto.FetchTeamMembersReq req, Callback<FetchTeamMembersResProto.FetchTeamMembersRes> callback) {
        TeamRetrofitService networkService = HttpClient.getInstance().getRetrofit(ApiGatewayUtils.getApiGatewayUrl(), TeamRetrofitProviderImpl.class.getName()).create(TeamRetrofitService.class);
        Call<FetchTeamMembersResProto.FetchTeamMembersRes> call=networkService.fetchTeamMembers(req);
        call.enqueue(callback);
        return null;
    }

    /**
     * Sends a FetchTeamsReq through fetchTeams. The response type is shared with
     * fetchTeamCategory, but the two requests are built from different types and reach different
     * service methods.
     */
    @Override
    public FetchTeamsResProto.FetchTeamsRes fetchTeams(FetchTeamsReqProto.FetchTeamsReq req, Callback<FetchTeamsResProto.FetchTeamsRes> callback) {
        TeamRetrofitService networkService = HttpClient.getInstance().getRetrofit(ApiGatewayUtils.getApiGatewayUrl(), TeamRetrofitProviderImpl.class.getName()).create(TeamRetrofitService.class);
        Call<FetchTeamsResProto.FetchTeamsRes> call=networkService.fetchTeams(req);
        call.enqueue(callback);
        return null;
    }

    /**
     * Uses the same SolitaireReq and SolitaireRes pair as addsolitaire, but is routed to the
     * service's getsolitaire method.
     */
    @Override
    public SolitaireResProto.SolitaireRes getsolitaire(SolitaireReqProto.SolitaireReq req, Callback<SolitaireResProto.SolitaireRes> callback) {
        TeamRetrofitService networkService = HttpClient.getInstance().getRetrofit(ApiGatewayUtils.getApiGatewayUrl(), TeamRetrofitProviderImpl.class.getName()).create(TeamRetrofitService.class);
        Call<SolitaireResProto.SolitaireRes> call=networkService.getsolitaire(req);
        call.enqueue(callback);
        return null;
    }

    /**
     * Uses the same SolitaireReq and SolitaireRes pair again, this time routed to joinsolitaire.
     * Passing the wrong one of the three solitaire methods still type-checks, so the choice of
     * method is the only thing that selects the endpoint.
     */
    @Override
    public SolitaireResProto.SolitaireRes joinsolitaire(SolitaireReqProto.SolitaireReq req, Callback<SolitaireResProto.SolitaireRes> callback) {
        TeamRetrofitService networkService = HttpClient.getInstance().getRetrofit(ApiGatewayUtils.getApiGatewayUrl(), TeamRetrofitProviderImpl.class.getName()).create(TeamRetrofitService.class);
        Call<SolitaireResProto.SolitaireRes> call=networkService.joinsolitaire(req);
        call.enqueue(callback);
        return null;
    }

    /**
     * Sends a QuitTeamReq through quitTeam. Completion is known only when the callback fires.
     */
    @Override
    public QuitTeamResProto.QuitTeamRes quitTeam(QuitTeamReqProto.QuitTeamReq req, Callback<QuitTeamResProto.QuitTeamRes> callback) {
        TeamRetrofitService networkService = HttpClient.getInstance().getRetrofit(ApiGatewayUtils.getApiGatewayUrl(), TeamRetrofitProviderImpl.class.getName()).create(TeamRetrofitService.class);
        Call<QuitTeamResProto.QuitTeamRes> call=networkService.quitTeam(req);
        call.enqueue(callback);
        return null;
    }

    /**
     * Sends a TeamAddManagersReq through teamAddManagers. As with the other methods, the proxy and
     * the Call are rebuilt on each invocation.
     */
    @Override
    public TeamAddManagersResProto.TeamAddManagersRes teamAddManagers(TeamAddManagersReqProto.TeamAddManagersReq req, Callback<TeamAddManagersResProto.TeamAddManagersRes> callback) {
        TeamRetrofitService networkService = HttpClient.getInstance().getRetrofit(ApiGatewayUtils.getApiGatewayUrl(), TeamRetrofitProviderImpl.class.getName()).create(TeamRetrofitService.class);
        Call<TeamAddManagersResProto.TeamAddManagersRes> call=networkService.teamAddManagers(req);
        call.enqueue(callback);
        return null;
    }

    /**
     * Unlike its neighbours, this method takes and returns the outer TeamChangeToAdvanceReqProto
     * and TeamChangeToAdvanceResProto types directly rather than nested Req and Res types. Any
     * callback passed here must therefore be typed on TeamChangeToAdvanceResProto.
     */
    @Override
    public TeamChangeToAdvanceResProto teamChangeToAdvance(TeamChangeToAdvanceReqProto req, Callback<TeamChangeToAdvanceResProto> callback) {
        TeamRetrofitService networkService = HttpClient.getInstance().getRetrofit(ApiGatewayUtils.getApiGatewayUrl(), TeamRetrofitProviderImpl.class.getName()).create(TeamRetrofitService.class);
        Call<TeamChangeToAdvanceResProto> call=networkService.teamChangeToAdvance(req);
        call.enqueue(callback);
        return null;
    }

    /**
     * Sends a TeamInviteMemberReq through teamInviteMember. Any feedback to the user must come
     * from the callback, because the method returns before the server replies.
     */
    @Override
    public TeamInviteMemberResProto.TeamInviteMemberRes teamInviteMember(TeamInviteMemberReqProto.TeamInviteMemberReq req, Callback<TeamInviteMemberResProto.TeamInviteMemberRes> callback) {
        TeamRetrofitService networkService = HttpClient.getInstance().getRetrofit(ApiGatewayUtils.getApiGatewayUrl(), TeamRetrofitProviderImpl.class.getName()).create(TeamRetrofitService.class);
        Call<TeamInviteMemberResProto.TeamInviteMemberRes> call=networkService.teamInviteMember(req);
        call.enqueue(callback);
        return null;
    }

    /**
     * Sends a TeamKickMemberReq through teamKickMember. An HTTP error status still arrives in
     * onResponse, not onFailure, so callers must check the response for success.
     */
    @Override
    public TeamKickMemberResProto.TeamKickMemberRes teamKickMember(TeamKickMemberReqProto.TeamKickMemberReq req, Callback<TeamKickMemberResProto.TeamKickMemberRes> callback) {
        TeamRetrofitService networkService = HttpClient.getInstance().getRetrofit(ApiGatewayUtils.getApiGatewayUrl(), TeamRetrofitProviderImpl.class.getName()).create(TeamRetrofitService.class);
        Call<TeamKickMemberResProto.TeamKickMemberRes> call=networkService.teamKickMember(req);
        call.enqueue(callback);
        return null;
    }

    /**
     * Sends a TeamMuteReq through teamMute. This is routed separately from teamMuteMember, which
     * takes its own request type.
     */
    @Override
    public TeamMuteResProto.TeamMuteRes teamMute(TeamMuteReqProto.TeamMuteReq req, Callback<TeamMuteResProto.TeamMuteRes> callback) {
        TeamRetrofitService networkService = HttpClient.getInstance().getRetrofit(ApiGatewayUtils.getApiGatewayUrl(), TeamRetrofitProviderImpl.class.getName()).create(TeamRetrofitService.class);
        Call<TeamMuteResProto.TeamMuteRes> call=networkService.teamMute(req);
        call.enqueue(callback);
        return null;
    }

    /**
     * Sends a TeamMuteMemberReq through teamMuteMember. Its counterpart, teamRelieveMuteMember,
     * uses a separate request and response pair.
     */
    @Override
    public TeamMuteMemberResProto.TeamMuteMemberRes teamMuteMember(TeamMuteMemberReqProto.TeamMuteMemberReq req, Callback<TeamMuteMemberResProto.TeamMuteMemberRes> callback) {
        TeamRetrofitService networkService = HttpClient.getInstance().getRetrofit(ApiGatewayUtils.getApiGatewayUrl(), TeamRetrofitProviderImpl.class.getName()).create(TeamRetrofitService.class);
        Call<TeamMuteMemberResProto.TeamMuteMemberRes> call=networkService.teamMuteMember(req);
        call.enqueue(callback);
        return null;
    }

    /**
     * Sends a TeamRelieveMuteMemberReq through teamRelieveMuteMember. It follows the same URL,
     * Retrofit, proxy, Call and enqueue sequence as every other method here.
     */
    @Override
    public TeamRelieveMuteMemberResProto.TeamRelieveMuteMemberRes teamRelieveMuteMember(TeamRelieveMuteMemberReqProto.TeamRelieveMuteMemberReq req, Callback<TeamRelieveMuteMemberResProto.TeamRelieveMuteMemberRes> callback) {
        TeamRetrofitService networkService = HttpClient.getInstance().getRetrofit(ApiGatewayUtils.getApiGatewayUrl(), TeamRetrofitProviderImpl.class.getName()).create(TeamRetrofitService.class);
        Call<TeamRelieveMuteMemberResProto.TeamRelieveMuteMemberRes> call=networkService.teamRelieveMuteMember(req);
        call.enqueue(callback);
        return null;
    }

    /**
     * Sends a TeamRemoveManagersReq through teamRemoveManagers. It is the counterpart of
     * teamAddManagers, and each has its own request and response types.
     */
    @Override
    public TeamRemoveManagersResProto.TeamRemoveManagersRes teamRemoveManagers(TeamRemoveManagersReqProto.TeamRemoveManagersReq req, Callback<TeamRemoveManagersResProto.TeamRemoveManagersRes> callback) {
        TeamRetrofitService networkService = HttpClient.getInstance().getRetrofit(ApiGatewayUtils.getApiGatewayUrl(), TeamRetrofitProviderImpl.class.getName()).create(TeamRetrofitService.class);
        Call<TeamRemoveManagersResProto.TeamRemoveManagersRes> call=networkService.teamRemoveManagers(req);
        call.enqueue(callback);
        return null;
    }

    /**
     * Sends a TeamTransferReq through teamTransfer. The result is delivered asynchronously to the
     * callback, and the method returns null.
     */
    @Override
    public TeamTransferResProto.TeamTransferRes teamTransfer(TeamTransferReqProto.TeamTransferReq req, Callback<TeamTransferResProto.TeamTransferRes> callback) {
        TeamRetrofitService networkService = HttpClient.getInstance().getRetrofit(ApiGatewayUtils.getApiGatewayUrl(), TeamRetrofitProviderImpl.class.getName()).create(TeamRetrofitService.class);
        Call<TeamTransferResProto.TeamTransferRes> call=networkService.teamTransfer(req);
        call.enqueue(callback);
        return null;
    }

    /**
     * Sends a TeamUpdateAnnouncementReq through teamUpdateAnnouncement. The updated result is
     * available only in the callback.
     */
    @Override
    public TeamUpdateAnnouncementResProto.TeamUpdateAnnouncementRes teamUpdateAnnouncement(TeamUpdateAnnouncementReqProto.TeamUpdateAnnouncementReq req, Callback<TeamUpdateAnnouncementResProto.TeamUpdateAnnouncementRes> callback) {
        TeamRetrofitService networkService = HttpClient.getInstance().getRetrofit(ApiGatewayUtils.getApiGatewayUrl(), TeamRetrofitProviderImpl.class.getName()).create(TeamRetrofitService.class);
        Call<TeamUpdateAnnouncementResProto.TeamUpdateAnnouncementRes> call=networkService.teamUpdateAnnouncement(req);
        call.enqueue(callback);
        return null;
    }

    /**
     * Sends a TeamUpdateExtensionReq through teamUpdateExtension. Like the other update methods,
     * it returns null at once and reports the result through the callback.
     */
    @Override
    public TeamUpdateExtensionResProto.TeamUpdateExtensionRes teamUpdateExtension(TeamUpdateExtensionReqProto.TeamUpdateExtensionReq req, Callback<TeamUpdateExtensionResProto.TeamUpdateExtensionRes> callback) {
        TeamRetrofitService networkService = HttpClient.getInstance().getRetrofit(ApiGatewayUtils.getApiGatewayUrl(), TeamRetrofitProviderImpl.class.getName()).create(TeamRetrofitService.class);
        Call<TeamUpdateExtensionResProto.TeamUpdateExtensionRes> call=networkService.teamUpdateExtension(req);
        call.enqueue(callback);
        return null;
    }

    /**
     * Sends a TeamUpdateIconReq through teamUpdateIcon. Only the request proto is passed on, so
     * whatever the icon change needs must already be set in that request.
     */
    @Override
    public TeamUpdateIconResProto.TeamUpdateIconRes teamUpdateIcon(TeamUpdateIconReqProto.TeamUpdateIconReq req, Callback<TeamUpdateIconResProto.TeamUpdateIconRes> callback) {
        TeamRetrofitService networkService = HttpClient.getInstance().getRetrofit(ApiGatewayUtils.getApiGatewayUrl(), TeamRetrofitProviderImpl.class.getName()).create(TeamRetrofitService.class);
        Call<TeamUpdateIconResProto.TeamUpdateIconRes> call=networkService.teamUpdateIcon(req);
        call.enqueue(callback);
        return null;
    }

    /**
     * Sends a TeamUpdateIntroduceReq through teamUpdateIntroduce. The response is decoded into
     * TeamUpdateIntroduceRes before it reaches the callback.
     */
    @Override
    public TeamUpdateIntroduceResProto.TeamUpdateIntroduceRes teamUpdateIntroduce(TeamUpdateIntroduceReqProto.TeamUpdateIntroduceReq req, Callback<TeamUpdateIntroduceResProto.TeamUpdateIntroduceRes> callback) {
        TeamRetrofitService networkService = HttpClient.getInstance().getRetrofit(ApiGatewayUtils.getApiGatewayUrl(), TeamRetrofitProviderImpl.class.getName()).create(TeamRetrofitService.class);
        Call<TeamUpdateIntroduceResProto.TeamUpdateIntroduceRes> call=networkService.teamUpdateIntroduce(req);
        call.enqueue(callback);
        return null;
    }

    /**
     * Sends a TeamUpdateMemberNickReq through teamUpdateMemberNick. The base URL used is the
     * gateway URL read when this method is called.
     */
    @Override
    public TeamUpdateMemberNickResProto.TeamUpdateMemberNickRes teamUpdateMemberNick(TeamUpdateMemberNickReqProto.TeamUpdateMemberNickReq req, Callback<TeamUpdateMemberNickResProto.TeamUpdateMemberNickRes> callback) {
        TeamRetrofitService networkService = HttpClient.getInstance().getRetrofit(ApiGatewayUtils.getApiGatewayUrl(), TeamRetrofitProviderImpl.class.getName()).create(TeamRetrofitService.class);
        Call<TeamUpdateMemberNickResProto.TeamUpdateMemberNickRes> call=networkService.teamUpdateMemberNick(req);
        call.enqueue(callback);
        return null;
    }

    /**
     * Sends a TeamUpdateNameReq through teamUpdateName. It follows the same one-shot Call pattern,
     * so calling it twice sends two separate requests.
     */
    @Override
    public TeamUpdateNameResProto.TeamUpdateNameRes teamUpdateName(TeamUpdateNameReqProto.TeamUpdateNameReq req, Callback<TeamUpdateNameResProto.TeamUpdateNameRes> callback) {
        TeamRetrofitService networkService = HttpClient.getInstance().getRetrofit(ApiGatewayUtils.getApiGatewayUrl(), TeamRetrofitProviderImpl.class.getName()).create(TeamRetrofitService.class);
        Call<TeamUpdateNameResProto.TeamUpdateNameRes> call=networkService.teamUpdateName(req);
        call.enqueue(callback);
        return null;
    }

    /**
     * This is the only method that makes no network call. It passes this instance to
     * ServiceProviderHelper.resolveServiceEnum and returns whatever ApiGatewayServiceEnum that
     * helper gives back.
     */
    @Override
    public ApiGatewayServiceEnum getServiceEnum() {
        return ServiceProviderHelper.resolveServiceEnum(this);
    }
}
