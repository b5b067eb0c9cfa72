/* Stand-in for the achievements client: one player's achievements, each unlocked (-1) or its steps; steps never go down. */
package com.google.android.gms.games;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import host.Recorder;

public final class AchievementsClient
{
	public static final String ACTION_SHOW = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";
	private final Bundle mAchievements;

	AchievementsClient(Bundle achievements)
	{
		mAchievements = achievements;
	}

	public void unlock(String id)
	{
		mAchievements.putInt(id, -1);
		Recorder.log("games: unlock " + id);
	}

	/**
	 * Reaching the total never unlocks here, unlike Play Games, because no achievement's total is
	 * known.
	 */
	public void setSteps(String id, int steps)
	{
		int old = mAchievements.getInt(id, 0);
		if (old >= 0 && steps > old)
			mAchievements.putInt(id, steps);
		Recorder.log("games: steps " + id + " " + steps);
	}

	public Task<Intent> getAchievementsIntent()
	{
		return Tasks.forResult(new Intent(ACTION_SHOW).putExtras(mAchievements));
	}
}
