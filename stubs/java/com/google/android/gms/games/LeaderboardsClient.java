/* Stand-in for the leaderboards client: one player's best score on each leaderboard. */
package com.google.android.gms.games;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import host.Recorder;

public final class LeaderboardsClient
{
	public static final String ACTION_SHOW = "com.google.android.gms.games.SHOW_LEADERBOARDS";
	private final Bundle mScores;

	LeaderboardsClient(Bundle scores)
	{
		mScores = scores;
	}

	/**
	 * Keeps one all-time best, where Play Games also keeps daily and weekly bests.
	 */
	public void submitScore(String id, long score)
	{
		if (score > mScores.getLong(id, Long.MIN_VALUE))
			mScores.putLong(id, score);
		Recorder.log("games: score " + id + " " + score);
	}

	public Task<Intent> getAllLeaderboardsIntent()
	{
		return Tasks.forResult(new Intent(ACTION_SHOW).putExtras(mScores));
	}
}
