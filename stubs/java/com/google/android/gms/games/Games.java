/* Stand-in for Play Games: each player's achievements and best scores, kept in memory. */
package com.google.android.gms.games;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.HashMap;
import java.util.Map;

public final class Games
{
	public static final Map<String, Bundle> sAchievements = new HashMap<String, Bundle>();
	public static final Map<String, Bundle> sScores = new HashMap<String, Bundle>();

	public static AchievementsClient getAchievementsClient(Activity activity, GoogleSignInAccount account)
	{
		return new AchievementsClient(of(sAchievements, account));
	}

	public static LeaderboardsClient getLeaderboardsClient(Activity activity, GoogleSignInAccount account)
	{
		return new LeaderboardsClient(of(sScores, account));
	}

	public static GamesClient getGamesClient(Activity activity, GoogleSignInAccount account)
	{
		return new GamesClient();
	}

	/**
	 * Records are keyed by display name alone, so accounts with the same name share them, unlike
	 * Play Games.
	 */
	private static Bundle of(Map<String, Bundle> players, GoogleSignInAccount account)
	{
		if (!players.containsKey(account.getDisplayName()))
			players.put(account.getDisplayName(), new Bundle());
		return players.get(account.getDisplayName());
	}
}
