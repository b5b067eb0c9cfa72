/* Stand-in for the Play Games client: only where its pop-ups would show. */
package com.google.android.gms.games;

import android.view.View;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GamesClient
{
	/**
	 * The view is ignored; Play Games shows its pop-ups there.
	 */
	public Task<Void> setViewForPopups(View view)
	{
		return Tasks.forResult(null);
	}
}
