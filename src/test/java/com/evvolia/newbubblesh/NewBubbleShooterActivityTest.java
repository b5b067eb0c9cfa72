/*
 * Starts the game activity through Host with a country and a PlayStore. Each test then calls the
 * static entry points the native game uses and checks the lines gathered in Recorder.sLines, along
 * with the files and preferences left behind. Host.settle is called after those calls and before
 * asserting on their effects. Host.answer delivers the result of a screen the activity opened.
 * setUp resets the static state shared between tests and starts GameServer, so every test begins
 * signed out, with no failing ad units and an empty storage folder.
 */
package com.evvolia.newbubblesh;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.not;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThat;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.storage.FirebaseStorage;
import com.evvolia.util.MoreManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Locale;

import host.GameServer;
import host.Host;
import host.PlayStore;
import host.Recorder;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** What the native game calls for, each through the activity as the program starts it, on the stand-in host. */
@RunWith(RobolectricTestRunner.class)
public class NewBubbleShooterActivityTest
{
	/**
	 * A new folder for each test, passed to storage through the system property set in setUp.
	 */
	@Rule
	public TemporaryFolder mStorage = new TemporaryFolder();
	private PlayStore mStore;

	@Before
	public void setUp() throws Exception
	{
		// These static lists and sessions outlive a test in the same JVM, so each one is cleared
		// before the next start.
		Recorder.sLines.clear();
		GoogleSignIn.sAccount = null;
		FirebaseAuth.sUser = null;
		AdRequest.sFailingUnits.clear();
		System.setProperty("firebase.storage.dir", mStorage.getRoot().getPath());
		GameServer.start();
		mStore = new PlayStore();
	}

	/**
	 * Joins the recorded lines with newlines, so one assertion can match several consecutive
	 * lines.
	 */
	private static String log()
	{
		return String.join("\n", Recorder.sLines);
	}

	private NewBubbleShooterActivity start()
	{
		return Host.start("us", mStore);
	}

	/**
	 * Passes a player through GoogleSignIn before the activity starts, so start already finds that
	 * player signed in.
	 */
	private static void signedInBefore(String player)
	{
		GoogleSignIn.getSignedInAccountFromIntent(new Intent().putExtra(GoogleSignIn.EXTRA_PLAYER, player));
	}

	/** n cleared stages of one star each. */
	private static void singlePlayClear(int n)
	{
		// Worked: n of 3 gives info 0,1,1,1 followed by zeros, which is exactly the list
		// cloudSaveRoundTripLoadedOnceOnResume reads back; num[0] of 7 leads its other list the
		// same way.
		byte[] info = new byte[1001];
		for (int i = 1; i <= n; i++)
			info[i] = 1;
		int[] num = new int[1003];
		num[0] = 7;
		NewBubbleShooterActivity.doSinglePlayClear(num, info);
		Host.settle();
	}

	@Test
	public void startSendsDeviceInfoPricesAndMoreGamesAndCreatesAds() throws Exception
	{
		// A plain start in "us" must send the device info and six prices, and load the
		// interstitial and the reward from their first units before the loaded signal. It must
		// also show no consent dialog and leave a more-games file equal, byte for byte, to the
		// expected data.
		NewBubbleShooterActivity activity = start();
		assertThat(log(), containsString("setCountryLangVername us en_US 1.0"));
		assertThat(log(), containsString("setChargePrices $0.99|$1.49|$2.99|$8.99|$14.99|$29.99"));
		assertThat(log(), containsString("ads: load YOUR_ADEX_INTERSTITIAL_ID\nads: load YOUR_ADEX_REWARD_ID\nsetRewardAdLoaded"));
		assertThat(log(), not(containsString("dialog")));
		assertEquals(new String(Files.readAllBytes(Paths.get("stubs/data/moregame.json"))), new String(Files.readAllBytes(new File(activity.getFilesDir(), MoreManager.MORE_FILE).toPath())));
	}

	@Test
	public void startConsumesAPurchaseLeftOwnedAndGivesItsGold()
	{
		// A purchase paid and answered before the activity starts stays owned; start must consume
		// it by its token and credit the gold.
		mStore.pay("bs15_gold_5000");
		mStore.getBuyIntent(3, "com.evvolia.newbubblesh", "bs15_gold_5000", "inapp", "1334|0");
		mStore.answer();
		start();
		assertThat(log(), containsString("store: consume token.1"));
		assertThat(log(), containsString("setCharge 500"));
	}

	@Test
	public void withoutBillingNoPricesAndChargeDoesNothing()
	{
		// With a null store no prices are sent, and a charge attempt shows no dialog either.
		Host.start("us", null);
		NewBubbleShooterActivity.doCharge(0);
		Host.settle();
		assertThat(log(), not(containsString("setChargePrices")));
		assertThat(log(), not(containsString("dialog")));
	}

	@Test
	public void chargeUnpaidFailsAndPaidGivesGold()
	{
		NewBubbleShooterActivity activity = start();
		NewBubbleShooterActivity.doCharge(1);
		Host.settle();
		// An unpaid purchase ends in the failure dialog with no credit; once the item is paid, the
		// next charge consumes it and credits.
		assertThat(log(), containsString("store: purchase unpaid\ndialog:  / Failed to purchase the item"));
		assertThat(log(), not(containsString("setCharge ")));
		mStore.pay("bs15_gold_10000");
		NewBubbleShooterActivity.doCharge(2);
		Host.settle();
		assertThat(log(), containsString("store: consume token.2\nsetCharge 1100"));
		// The listener was cleared when the purchase result was handled, so a later result with
		// that request code is refused.
		assertFalse(activity.mHelper.handleActivityResult(5001, Activity.RESULT_OK, null));
	}

	@Test
	public void consentIsAskedOnceInTheEeaAndNoMeansNonPersonalisedAds()
	{
		// The first start in "de" asks. After No is stored, the second start does not ask again,
		// and its banner request carries the npa marker.
		Host.start("de", mStore);
		assertThat(log(), containsString("dialog: Personalised ads"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Host.settle();
		Recorder.sLines.clear();
		Host.start("de", mStore);
		assertThat(log(), not(containsString("dialog")));
		assertThat(log(), containsString("ads: load YOUR_ADEX_BANNER_ID npa"));
	}

	@Test
	public void moreGamesListKeptWhenTheServerIsDown() throws Exception
	{
		File list = new File(RuntimeEnvironment.getApplication().getFilesDir(), MoreManager.MORE_FILE);
		// A list written before start must survive the server being down, and the reward code must
		// fail with -1 when the server cannot answer.
		Files.write(list.toPath(), "old".getBytes());
		GameServer.stop();
		start();
		NewBubbleShooterActivity.doReward("EVENT500");
		Host.settle();
		assertEquals("old", new String(Files.readAllBytes(list.toPath())));
		assertThat(log(), containsString("setReward -1"));
	}

	@Test
	public void rewardCodePaysOnce()
	{
		start();
		NewBubbleShooterActivity.doReward("EVENT500");
		Host.settle();
		NewBubbleShooterActivity.doReward("EVENT500");
		Host.settle();
		NewBubbleShooterActivity.doReward("NOSUCHCODE");
		Host.settle();
		assertThat(log(), containsString("setReward 500\n"));
		// split with limit -1 keeps a trailing empty string, so the count is pieces minus one; "a
		// X b X" split on X gives three pieces and two matches. Here the repeated code and the
		// unknown code must both fail.
		assertEquals(2, log().split("setReward -1", -1).length - 1);
	}

	@Test
	public void signInAnsweredCancelledAndSignOut()
	{
		// A cancelled sign-in shows the cancel toast. A second attempt signed in as "ann" sends
		// setGooPlayMessage with 1, and signing out sends it with 0.
		start();
		NewBubbleShooterActivity.doMultiLogin();
		Host.settle();
		Host.answer(Activity.RESULT_CANCELED, null);
		assertThat(log(), containsString("toast: 12501: Sign-in cancelled"));
		NewBubbleShooterActivity.doMultiLogin();
		Host.settle();
		Host.answer(Activity.RESULT_OK, "ann");
		assertThat(log(), containsString("setGooPlayMessage 103,1,0,0,0,0,0,0/8"));
		Recorder.sLines.clear();
		NewBubbleShooterActivity.doMultiLogout();
		Host.settle();
		assertThat(log(), containsString("setGooPlayMessage 103,0,0,0,0,0,0,0/8"));
	}

	@Test
	public void leaderboardsAndAchievementsSignInFirst()
	{
		start();
		// Leaderboards asked for while signed out open sign-in first, and the leaderboard screen
		// starts only after the answer. Achievements then open at once, and a RECONNECT_REQUIRED
		// result from that screen signs the player out.
		NewBubbleShooterActivity.doLeaderboards();
		Host.settle();
		assertThat(log(), not(containsString("SHOW_LEADERBOARDS")));
		Host.answer(Activity.RESULT_OK, "ann");
		assertThat(log(), containsString("started: com.google.android.gms.games.SHOW_LEADERBOARDS"));
		NewBubbleShooterActivity.doAchievement();
		Host.settle();
		assertThat(log(), containsString("started: com.google.android.gms.games.SHOW_ACHIEVEMENTS"));
		Host.answer(Activity.RESULT_OK, null);
		Host.answer(GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED, null);
		assertThat(log(), containsString("signout"));
	}

	@Test
	public void cloudSaveRoundTripLoadedOnceOnResume()
	{
		signedInBefore("bob");
		start();
		assertThat(log(), containsString("setGooPlayMessage 103,1"));
		singlePlayClear(3);
		assertThat(log(), containsString("storage: put mxsave.dat"));
		// Clearing the "cloud" preferences before the second start makes it load the save again; a
		// pause and resume afterwards must not deliver it a second time.
		RuntimeEnvironment.getApplication().getSharedPreferences("cloud", 0).edit().clear().commit();
		Recorder.sLines.clear();
		start();
		Host.pause();
		Host.resume();
		assertEquals(log(), 1, log().split("setSavedData 7,0,0,0,0,0,0,0/1003 0,1,1,1,0,0,0,0/1001", -1).length - 1);
	}

	@Test
	public void noCloudUploadBeforeTheFirstLoadAnswered()
	{
		NewBubbleShooterActivity activity = start();
		NewBubbleShooterActivity.doMultiLogin();
		Host.settle();
		// Signs in through the screen the login opened instead of Host.answer; the first clear
		// after that must not upload, but the second must.
		Intent screen = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(screen, Activity.RESULT_OK, new Intent().putExtra(GoogleSignIn.EXTRA_PLAYER, "cy"));
		singlePlayClear(1);
		assertThat(log(), not(containsString("storage: put")));
		singlePlayClear(2);
		assertThat(log(), containsString("storage: put"));
	}

	@Test
	public void tooShortCloudSaveIsIgnored()
	{
		signedInBefore("dan");
		start();
		// A 3000-byte save is written straight into storage under the signed-in user's path. It
		// must be rejected without setSavedData, leaving bFirstTime false.
		FirebaseStorage.getInstance("gs://example-save-bucket").getReference().child("user/" + FirebaseAuth.sUser.getUid() + "/mxsave.dat").putBytes(new byte[3000]);
		RuntimeEnvironment.getApplication().getSharedPreferences("cloud", 0).edit().clear().commit();
		NewBubbleShooterActivity activity = start();
		assertThat(log(), not(containsString("setSavedData")));
		assertFalse(activity.bFirstTime);
	}

	@Test
	public void stageAchievementStepsBelowAtAndPastFifty()
	{
		signedInBefore("eve");
		start();
		// At 49 clears both leaderboards get 49, stage 1 unlocks and the 50-stage achievement
		// steps to 49. At 50 it steps to 50, and past 50 neither achievement is touched again. The
		// string checked at the end is what the game saved to its own preferences.
		singlePlayClear(49);
		assertThat(log(), containsString("games: score YOUR_LEADERBOARD_STAGE_ID 49\ngames: score YOUR_LEADERBOARD_STAR_ID 49\ngames: unlock YOUR_ACHIEVEMENT_STAGE_1_ID\ngames: steps YOUR_ACHIEVEMENT_STAGE_50_ID 49"));
		singlePlayClear(50);
		assertThat(log(), containsString("games: steps YOUR_ACHIEVEMENT_STAGE_50_ID 50"));
		Recorder.sLines.clear();
		singlePlayClear(51);
		assertThat(log(), not(containsString("STAGE_50_ID")));
		assertThat(log(), not(containsString("STAGE_1_ID")));
		assertEquals("1,0,0,0,1,0,0,1,1,0,0,0,0", RuntimeEnvironment.getApplication().getSharedPreferences("com.evvolia.newbubblesh", 0).getString("com.evvolia.newbubblesh", ""));
	}

	@Test
	public void multiPlayWinOneBubbleFirstSkillAndInfoChange()
	{
		signedInBefore("fay");
		start();
		// Empty arrays are enough here; the score, unlocks, steps and upload are checked in order
		// as one block.
		NewBubbleShooterActivity.doMultiPlayWin(new int[1003], new byte[1001]);
		NewBubbleShooterActivity.doOneBubbleMode(new int[1003], new byte[1001]);
		NewBubbleShooterActivity.doFirstSkill();
		NewBubbleShooterActivity.doInfoChange(new int[1003], new byte[1001]);
		Host.settle();
		assertThat(log(), containsString("games: score YOUR_LEADERBOARD_MULTI_ID 1\ngames: unlock YOUR_ACHIEVEMENT_MULTI_1_ID\ngames: steps YOUR_ACHIEVEMENT_MULTI_100_ID 1\ngames: steps YOUR_ACHIEVEMENT_MULTI_500_ID 1\ngames: unlock YOUR_ACHIEVEMENT_ONE_1_ID\nstorage: put mxsave.dat"));
		assertThat(log(), containsString("games: unlock YOUR_ACHIEVEMENT_SKILL_1_ID"));
	}

	@Test
	public void adsShowHideFullAndReward()
	{
		// Clears the start-up lines so the exact sequence of show, hide, load and reward lines can
		// be compared whole.
		start();
		Recorder.sLines.clear();
		NewBubbleShooterActivity.doBannerAdOn();
		NewBubbleShooterActivity.doMiddleAdOn();
		NewBubbleShooterActivity.doMiddleAdOff();
		NewBubbleShooterActivity.doAllAdOff();
		NewBubbleShooterActivity.doFullAdOn();
		NewBubbleShooterActivity.doRewardAdOn();
		Host.settle();
		// After showing, the interstitial and the reward video both reload from their first units,
		// and the reward video pays 30.
		assertEquals("ads: show YOUR_ADEX_BANNER_ID\nads: hide YOUR_ADEX_BANNER_ID\nads: show YOUR_ADEX_MIDDLE_ID\nads: show YOUR_ADEX_BANNER_ID\nads: hide YOUR_ADEX_MIDDLE_ID\n"
			+ "ads: hide YOUR_ADEX_BANNER_ID\nads: show YOUR_ADEX_INTERSTITIAL_ID\nads: load YOUR_ADEX_INTERSTITIAL_ID\nads: show YOUR_ADEX_REWARD_ID\nsetRewardAdGold 30\nads: load YOUR_ADEX_REWARD_ID\nsetRewardAdLoaded", log());
	}

	@Test
	public void adsFallBackToAdMobWhenAdExchangeFails()
	{
		// Units listed in sFailingUnits fail to load, so the banner and the reward video must come
		// from their AdMob units.
		AdRequest.sFailingUnits.add("YOUR_ADEX_BANNER_ID");
		AdRequest.sFailingUnits.add("YOUR_ADEX_REWARD_ID");
		start();
		NewBubbleShooterActivity.doBannerAdOn();
		Host.settle();
		assertThat(log(), containsString("ads: load YOUR_ADMOB_REWARD_ID\nsetRewardAdLoaded"));
		assertThat(log(), containsString("ads: show YOUR_ADMOB_BANNER_ID"));
	}

	/**
	 * A screen 480dp tall makes the banner taller than its scaled limit, so no banner is created
	 * or shown.
	 */
	@Test
	@Config(qualifiers = "w360dp-h480dp")
	public void noBannerWhereItIsTooTall()
	{
		start();
		NewBubbleShooterActivity.doBannerAdOn();
		Host.settle();
		assertThat(log(), not(containsString("BANNER")));
	}

	@Test
	public void linksOpenTheirPages()
	{
		start();
		// Each link entry point must start its view intent in call order, and the share text must
		// go through a chooser.
		NewBubbleShooterActivity.doGameCall("com.example.puzzle");
		NewBubbleShooterActivity.doHomepageCall();
		NewBubbleShooterActivity.doFacebookEvvolia();
		NewBubbleShooterActivity.doYoutubeEvvolia();
		NewBubbleShooterActivity.doEtcLink();
		NewBubbleShooterActivity.doHelp();
		Host.settle();
		assertThat(log(), containsString("started: android.intent.action.VIEW market://details?id=com.example.puzzle\n"
			+ "started: android.intent.action.VIEW market://search?q=pub:examplegames\n"
			+ "started: android.intent.action.VIEW https://www.facebook.com/examplegames\n"
			+ "started: android.intent.action.VIEW https://www.youtube.com/user/examplegames\n"
			+ "started: android.intent.action.CHOOSER null android.intent.extra.INTENT=[android.intent.action.SEND null android.intent.extra.SUBJECT=New Bubble Shooter android.intent.extra.TEXT=\n\n"
			+ "https://play.google.com/store/apps/details?id=com.evvolia.newbubblesh\n] android.intent.extra.TITLE=Share via\n"
			+ "started: android.intent.action.VIEW https://help.example/hc/en-us"));
	}

	@Test
	public void youtubeAppAndKoreanHelp()
	{
		// With a Korean default locale and an installed YouTube launcher, the channel must open in
		// that app and help must use the "ko" page.
		Locale.setDefault(Locale.KOREA);
		ResolveInfo youtube = new ResolveInfo();
		youtube.activityInfo = new android.content.pm.ActivityInfo();
		youtube.activityInfo.packageName = "com.google.android.youtube";
		youtube.activityInfo.name = "Main";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.google.android.youtube"), youtube);
		try
		{
			start();
			NewBubbleShooterActivity.doYoutubeEvvolia();
			NewBubbleShooterActivity.doHelp();
			Host.settle();
		}
		finally
		{
			// Restored in finally, so a failing call cannot leave later tests running with the
			// Korean locale.
			Locale.setDefault(Locale.US);
		}
		assertThat(log(), containsString("started: android.intent.action.VIEW https://www.youtube.com/user/examplegames package=com.google.android.youtube\nstarted: android.intent.action.VIEW https://help.example/hc/ko"));
	}

	@Test
	public void toastAnalyticsAndExit()
	{
		start();
		NewBubbleShooterActivity.doToastMessage("hello");
		NewBubbleShooterActivity.doFirebaseAnalytics("stage_clear,level,3,stars,2");
		// An event with a name and a key but no value is not logged, so only one analytics line
		// appears.
		NewBubbleShooterActivity.doFirebaseAnalytics("stage_clear,level");
		NewBubbleShooterActivity.doExit();
		Host.settle();
		// Calls made after doExit must neither show an ad nor start a purchase.
		NewBubbleShooterActivity.doBannerAdOn();
		NewBubbleShooterActivity.doCharge(0);
		Host.settle();
		assertThat(log(), containsString("analytics: stage_clear level=3 stars=2\nads: destroy YOUR_ADEX_BANNER_ID\nads: destroy YOUR_ADEX_MIDDLE_ID\ntoast: hello"));
		assertEquals(1, log().split("analytics", -1).length - 1);
		assertThat(log(), not(containsString("show")));
		assertThat(log(), not(containsString("PURCHASE")));
	}
}
