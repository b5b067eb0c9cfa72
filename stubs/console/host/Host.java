/* Stand-in host, for the console and the tests: starts the activity in Robolectric with the Play Store bound, plays the user's part of the screens, and lets the work settle. */
package host;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.evvolia.newbubblesh.NewBubbleShooterActivity;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

public final class Host
{
	private static ActivityController<NewBubbleShooterActivity> sController;
	private static PlayStore sStore;
	private static ShadowActivity.IntentSenderRequest sAnsweredPurchase;
	private static int sToasts;
	private static int sDialogs;
	private static final Set<Thread> sKnownThreads = new HashSet<Thread>();

	/** Starts the game in that country; store null: no billing service. */
	public static NewBubbleShooterActivity start(String country, PlayStore store)
	{
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso(country);
		sStore = store;
		if (store != null)
		{
			Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
			shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName("com.android.vending", "PlayStore"), store);
		}
		sToasts = ShadowToast.shownToastCount();
		sDialogs = ShadowDialog.getShownDialogs().size();
		sKnownThreads.addAll(Thread.getAllStackTraces().keySet());
		sController = Robolectric.buildActivity(NewBubbleShooterActivity.class).setup();
		settle();
		return sController.get();
	}

	public static void pause()
	{
		sController.pause();
		settle();
	}

	public static void resume()
	{
		sController.resume();
		settle();
	}

	/** The user answers the oldest screen waiting for a result; the sign-in screen with a player's name. */
	public static void answer(int resultCode, String player)
	{
		ShadowActivity.IntentForResult screen = shadowOf(sController.get()).getNextStartedActivityForResult();
		if (screen == null)
			return;
		Intent data = player == null ? null : new Intent().putExtra(GoogleSignIn.EXTRA_PLAYER, player);
		shadowOf(sController.get()).receiveResult(screen.intent, resultCode, data);
		settle();
	}

	/** Runs the main looper and waits for the threads the work started, until nothing is left; the Play Store answers its purchase screen. */
	public static void settle()
	{
		boolean busy = true;
		while (busy)
		{
			shadowOf(Looper.getMainLooper()).idle();
			busy = false;
			for (Thread thread : Thread.getAllStackTraces().keySet())
			{
				if (thread.isDaemon() || sKnownThreads.contains(thread))
					continue;
				for (int i = 0; i < 500 && thread.isAlive() && !idle(thread); i++, busy = true)
					try { Thread.sleep(20); } catch (InterruptedException e) { }
				if (thread.isAlive() && !idle(thread))
					sKnownThreads.add(thread);
			}
			busy |= !shadowOf(Looper.getMainLooper()).isIdle();
			NewBubbleShooterActivity activity = sController.get();
			ShadowActivity.IntentSenderRequest purchase = shadowOf(activity).getLastIntentSenderRequest();
			if (purchase != null && purchase != sAnsweredPurchase)
			{
				sAnsweredPurchase = purchase;
				Intent data = sStore.answer();
				shadowOf(activity).callOnActivityResult(purchase.requestCode, data == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
				busy = true;
			}
		}
		report();
	}

	/** A looper or pool thread waiting for work. */
	private static boolean idle(Thread thread)
	{
		return thread.getState() == Thread.State.WAITING || Arrays.toString(thread.getStackTrace()).contains("ThreadPoolExecutor.getTask");
	}

	/** Records the toasts, dialogs and started activities since the last report. */
	private static void report()
	{
		if (sToasts < ShadowToast.shownToastCount())
			Recorder.log("toast: " + ShadowToast.getTextOfLatestToast());
		sToasts = ShadowToast.shownToastCount();
		for (; sDialogs < ShadowDialog.getShownDialogs().size(); sDialogs++)
		{
			AlertDialog dialog = (AlertDialog) ShadowDialog.getShownDialogs().get(sDialogs);
			Recorder.log("dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
		}
		List<String> started = new ArrayList<String>();
		for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
			started.add(0, "started: " + describe(intent));
		started.forEach(Recorder::log);
	}

	private static String describe(Intent intent)
	{
		StringBuilder text = new StringBuilder(intent.getAction() + " " + intent.getData());
		if (intent.getPackage() != null)
			text.append(" package=").append(intent.getPackage());
		Bundle extras = intent.getExtras();
		if (extras != null)
			for (String key : new TreeSet<String>(extras.keySet()))
				text.append(' ').append(key).append('=').append(extras.get(key) instanceof Intent ? "[" + describe((Intent) extras.get(key)) + "]" : extras.get(key));
		return text.toString();
	}
}
