package com.ixtero.android.sdk.team;

import com.ixtero.android.sdk.Observer;
import com.ixtero.android.sdk.team.model.Team;

import java.util.List;

/**
 * Observer registration (register=false removes); events come on the main thread. Team updates are
 * the teams of a team-list sync (after a "team" push of the link).
 */
public interface TeamServiceObserver {

    void observeTeamUpdate(Observer<List<Team>> observer, boolean register);
}
