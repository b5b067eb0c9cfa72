/*
 * Connects a native Cocos2d-x bubble game to Android services. The static do* entry points reach
 * the running activity through mAct and either work on the UI thread or post a message code to
 * MyHandler; results go back to the game through the static native set* methods. Google sign-in
 * enables Play Games leaderboards and achievements and a Firebase login, and that login triggers a
 * single cloud load. Progress pushed in by the game is copied into mGameNumData, mGameInfoData and
 * mbyAchieve, then written locally and to Firebase Storage by saveFile. Purchases go launch, then
 * consume, then credit gold, and onCreate must run before any entry point does anything.
 */
package com.evvolia.newbubblesh;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.GamesClientStatusCodes;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.PlayGamesAuthProvider;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageException;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.evvolia.google.IabHelper;
import com.evvolia.google.IabResult;
import com.evvolia.google.Inventory;
import com.evvolia.google.Purchase;
import com.evvolia.google.SkuDetails;
import com.evvolia.util.GdprManager;
import com.evvolia.util.MoreManager;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxActivity;

public class NewBubbleShooterActivity extends Cocos2dxActivity
{
	static 
	{
		// The native library has to be loaded before any of the native set* methods below can be
		// called.
		try { System.loadLibrary("MyGame"); } catch (Exception e) { e.printStackTrace(); }
	}
	
	/**
	 * Callbacks into the native game; strings are passed as the bytes from getBytes() in the
	 * default charset (UTF-8 on Android), not as Java strings.
	 */
	public static native void setCountryLangVername(byte[] byCountry, byte[] byLang, byte[] byVername);
	public static native void setSavedData(int[] GameNumData, byte[] GameInfoData);
	public static native void setRewardAdLoaded();
	public static native void setRewardAdGold(int nAdd);
	/**
	 * Receives the gold amount taken from GOLD_NUM, not the index of the item that was bought.
	 */
	public static native void setCharge(int nAdd);
	/**
	 * Receives every product price, joined with '|' in ITEM_CODE order.
	 */
	public static native void setChargePrices(byte[] byPrices);
	public static native void setReward(int nAdd);
	public static native void setGooPlayGameIdx(byte idx);
	/**
	 * Receives MESSAGE_LEN-byte messages whose first byte is a J_ code; the shown code only sends
	 * J_GOO, with byte 1 set to 1 after sign-in and 0 after sign-out.
	 */
	public static native void setGooPlayMessage(byte[] byMsg);
	public static native void setGooPlayMyNickname(byte[] byNickname);
	public static native void setGooPlayOppInfo(byte[] byNickname, byte[] byCountry, byte nNum);
	
	/**
	 * The single instance used by every static entry point and by MyHandler. It is assigned near
	 * the end of onCreate, so it stays null, or keeps an earlier instance, when onCreate returns
	 * early.
	 */
	public static NewBubbleShooterActivity mAct;
	
	/**
	 * Non-null while a progress dialog exists; it is created and cleared only inside
	 * runOnUiThread.
	 */
	static ProgressDialog waitDialog;
	static String waitString;
	
	private static final String TAG = "NewBubbleShooter";
	String mPackageName = "";
	
	/**
	 * Sent as the gameid form field by doReward and passed to the IabHelper constructor.
	 */
	public final String GAMEID = "1334";
	
	/**
	 * Request code for the leaderboard and achievement screens; onActivityResult checks its result
	 * only for a reconnect-required code.
	 */
	private	static final int RC_UNUSED = 5001;		
    /**
     * Request code for the interactive sign-in intent; onActivityResult turns its result into
     * onConnected or onDisconnected.
     */
    private	static final int RC_SIGN_IN = 9001;	
    /**
     * Request code for the purchase flow, whose result is consumed by
     * mHelper.handleActivityResult.
     */
    static final int RC_REQUEST = 10001;		
	
	private final int LIMIT_ADSIZE				= 130;
	/**
	 * Network country ISO code from TelephonyManager; it is reset to empty if onCreate's locale
	 * step throws, and it is also passed to MoreManager.
	 */
	String mStrCountry = "";
	/**
	 * Language code only, without a region; doHelp checks it for "ko".
	 */
	String mStrLang = "";
	String mMyId = null;
	String mMyNickname = null;
	String mOppNickname = null;
	
    /**
     * Message codes for MyHandler; codes that have no case in handleMessage, such as MSG_GAMESTART
     * or MSG_MOVE, are accepted and dropped.
     */
    public static final int MSG_GOOLOGIN			= 101;
	public static final int MSG_GOOLOGOUT			= 102;
	public static final int MSG_LEADERBOARD			= 103;
	public static final int MSG_ACHIEVEMENT			= 104;
	public static final int MSG_QUICKSTART			= 105;
	public static final int MSG_GAMESTART			= 106;
	public static final int MSG_GAMEEND				= 107;
	public static final int MSG_MYINFO				= 108;
	public static final int MSG_MOVE				= 109;
	public static final int MSG_PING				= 110;
	public static final int MSG_PING_ACK			= 111;
	public static final int MSG_DISMISS_WAITDLG		= 112;
	public static final int MSG_CHARGE				= 120;
	public static final int MSG_EXIT				= 150;
	public static final int MSG_FIREBASE_ANALYTICS	= 151;
	
	public int mPingTimer						= 0;
	
	public boolean mbSendConfirm				= false;
    public boolean mbRecvConfirm				= false;
    
    
    public final byte MESSAGE_LEN			= 8;
    
    public byte[] mMySelectId				= new byte[2];  
	public byte[] mOppSelectId				= new byte[2];
	public byte[] mbyOppCountry				= new byte[2];
	/**
	 * Set when the leaderboard or achievement screen is asked for while signed out. onConnected
	 * opens the screen and clears the flag; onDisconnected and onCreate clear it without opening
	 * anything.
	 */
	public boolean mbReqLeaderboard			= false;
	public boolean mbReqAchievement			= false;
    
    public final byte P_CONFIRM			= 67;
	public final byte P_START			= 83;
	public final byte P_MOVE			= 77;
	public final byte P_PING			= 87;
	public final byte P_PINGACK			= 65;

	/**
	 * First byte of the sign-in state message passed to setGooPlayMessage.
	 */
	public final byte J_GOO				= 103;
	public final byte J_MOVE			= 109;
	public final byte J_LEAVE			= 108;
	public final byte J_OTHER_L			= 111;
	public final byte J_DISCONNECT		= 100;
	public final byte J_ERROR			= 101;
	public final byte J_ROOM			= 114;
    
	/**
	 * Created once in onCreate and used by signIn, signOut and signInSilently.
	 */
	private GoogleSignInClient mGoogleSignInClient 	= null;
    private GoogleSignInAccount mSignedInAccount 	= null;
    /**
     * Both clients are non-null only between onConnected and onDisconnected; the progress entry
     * points return early when either one is null.
     */
    private AchievementsClient mAchievementsClient 	= null;
    private LeaderboardsClient mLeaderboardsClient 	= null;
    
    /**
     * Count of multiplayer wins, incremented by doMultiPlayWin. It is saved as the first number of
     * the cloud save text and restored by loadFile.
     */
    public int mWin = 0;
	
	/**
	 * One flag per achievement, where 1 means it was already unlocked or completed: 0 stage_1, 1
	 * one_1, 2 multi_1, 3 skill_1, 4 stage_50, 5 stage_200, 6 stage_500, 7 star_10, 8 star_50, 9
	 * star_500, 10 star_1000, 11 multi_100, 12 multi_500. It is stored locally as comma text and
	 * in the cloud as raw bytes.
	 */
	public byte[] mbyAchieve = new byte[13];
	
	/**
	 * Length of the binary tail of the cloud save: 13 achievement bytes plus the game info bytes,
	 * so GAMEDATA_LEN = 1014 - 13 = 1001.
	 */
	public final int SAVEDATA_LEN = 1014;
	public final int GAMEDATA_LEN = SAVEDATA_LEN - mbyAchieve.length;
	
	public byte[] mGameInfoData			= new byte[GAMEDATA_LEN];
	/**
	 * Serialized as comma text in the cloud save; its length of 1003 fixes the expected field
	 * count in loadFile at 1004, counting mWin.
	 */
	public int[] mGameNumData			= new int[1003];
	
	/**
	 * Set to null by MSG_EXIT; every ad entry point checks it before use.
	 */
	Admob mAdmob = null;
	private final String AD_BANNER_ID = "YOUR_ADMOB_BANNER_ID";
	private final String AD_MIDDLE_ID = "YOUR_ADMOB_MIDDLE_ID";
	private final String AD_INTER_ID = "YOUR_ADMOB_INTERSTITIAL_ID";
	private final String AD_REWARD_ID = "YOUR_ADMOB_REWARD_ID";
	private final String ADEX_BANNER_ID = "YOUR_ADEX_BANNER_ID";
	private final String ADEX_MIDDLE_ID = "YOUR_ADEX_MIDDLE_ID";
	private final String ADEX_INTER_ID = "YOUR_ADEX_INTERSTITIAL_ID";
	private final String ADEX_REWARD_ID = "YOUR_ADEX_REWARD_ID";
	
	/**
	 * Mirrors the "first" preference. It stays true until a cloud load succeeds or finds no file,
	 * and loadFile does nothing once it is false.
	 */
	public boolean bFirstTime;
	public boolean bCloudLoading;
	public boolean bCloudSaveCompleteOnce;
	/**
	 * Mirrors the "write" preference and is set only by loadFile, so saveFile uploads nothing
	 * until the existing cloud save has been read or found missing.
	 */
	public boolean bCloudSaveRight;
	/**
	 * bCloudLoading and bCloudSaving block overlapping requests and are cleared by the Storage
	 * callbacks; bCloudSaveCompleteOnce is reset in onCreate.
	 */
	public boolean bCloudSaving;
	/**
	 * True between onConnected and onDisconnected; isSignedIn also requires it.
	 */
	public boolean mbGooLogin							= false;
	
	/**
	 * Set to null by MSG_EXIT, after which every billing listener returns immediately.
	 */
	public IabHelper mHelper = null;
	/**
	 * Parallel to GOLD_NUM: buying ITEM_CODE[i] credits GOLD_NUM[i]. For example, index 3,
	 * "bs15_gold_30000", credits 3600. The order also fixes the order of the price string.
	 */
	public final String[] ITEM_CODE = 
		{
			"bs15_gold_3000", 
			"bs15_gold_5000", 
			"bs15_gold_10000", 
			"bs15_gold_30000", 
			"bs15_gold_50000", 
			"bs15_gold_100000"
		};
	public final int[] GOLD_NUM = 
		{
			300,
			500,
			1100,
			3600,
			6500,
			15000
		};
	
	/**
	 * Cleared when billing setup or the start of the inventory query fails; doCharge then posts
	 * nothing.
	 */
	public boolean mbChargeOk = true;
	
	/**
	 * Created while the activity is constructed on the main thread, so its messages are handled on
	 * the UI thread.
	 */
	public MyHandler mHandler				= new MyHandler(this);
	
	public FirebaseAnalytics mFirebaseAnalytics = null;
	
	private static class MyHandler extends Handler 
	{  
		/**
		 * A weak reference, so queued messages do not keep a destroyed activity alive;
		 * handleMessage acts only while the referent exists, but does its work through mAct.
		 */
		private final WeakReference<NewBubbleShooterActivity> mActivity;  
		
		public MyHandler(NewBubbleShooterActivity activity) 
		{ 
			mActivity = new WeakReference<NewBubbleShooterActivity>(activity);  
		}
		
		@Override
		public void handleMessage(Message msg) 
		{  
			NewBubbleShooterActivity activity = mActivity.get();        
			if (activity != null)
			{  
				try 
				{  
					// Any exception thrown by a case, for example from an out-of-range purchase
					// index, is swallowed by the empty catch, so the message loop keeps running.
					switch (msg.what) 
					{
						case MSG_GOOLOGOUT:		{ mAct.signOut(); 	}		break;
						case MSG_GOOLOGIN:		{ mAct.signIn(); 	}		break;
					
						case MSG_LEADERBOARD:
						{
							mAct.showLeaderboard();
						}
						break;
					
						case MSG_ACHIEVEMENT:
						{
							mAct.showAchievement();
						}
						break;
					
						case MSG_CHARGE:
						{
							// Index into ITEM_CODE that doCharge put into arg1; the product's
							// result comes back through onActivityResult with RC_REQUEST.
							final int item = msg.arg1;
							if( mAct.mHelper != null )
							{
								mAct.mHelper.launchPurchaseFlow(mAct, mAct.ITEM_CODE[item], RC_REQUEST, mAct.mPurchaseFinishedListener, IabHelper.ITEM_TYPE_INAPP);
							}
						}
						break;
					
						// After this runs, mHelper is null, which makes the billing listeners and
						// onIabSetupFinished return, and the ad entry points skip mAdmob.
						case MSG_EXIT:
						{
							if( mAct.mHelper != null )
							{
								mAct.mHelper.dispose();
							}
							if( mAct.mAdmob != null )
							{
								mAct.mAdmob.destroy();
							}
							mAct.mHelper = null;
							mAct.mAdmob = null;
						}
						break;
						
						case MSG_FIREBASE_ANALYTICS:
						{
							// Expects "event,key1,value1,key2,value2...". For example,
							// "clear,stage,12,stars,3" splits into 5 parts: odd and at least 3, so
							// the loop runs i = 0..1, puts stage=12 and stars=3, and logs "clear".
							// An even count, or an event with no parameters, is dropped.
							String[] str = msg.getData().getString("data").split(",");
							if( str.length % 2 == 1 && 3 <= str.length )
							{
								Bundle bundle = new Bundle();
								for( int i = 0; i < str.length/2; i++ )
								{
									bundle.putString(str[i*2+1], str[i*2+2]);
								}
								mAct.mFirebaseAnalytics.logEvent(str[0], bundle);
							}
						}
						break;
					}  
				}
				catch (Exception e) 
				{
				}  
			}  
			
			super.handleMessage(msg);  
		}
	}
		
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// A second instance that is not the task root skips all setup, so it has no clients, no
		// ads and no billing, and mAct is left as it was.
		if( !isTaskRoot() ) return;
		
		//Keep Screen On
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		mSignedInAccount = null;
		mAchievementsClient = null;
		mLeaderboardsClient = null;
		mbReqLeaderboard = false;
		mbReqAchievement = false;
		
		try 
		{
			
			// The game receives the full locale string such as "en_US", not mStrLang. If any step
			// throws, both fields become empty and setCountryLangVername may not have been called.
			mStrLang = Locale.getDefault().getLanguage();
			TelephonyManager tm = (TelephonyManager) getSystemService(Activity.TELEPHONY_SERVICE);
			mStrCountry = tm.getNetworkCountryIso();
			PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			setCountryLangVername(mStrCountry.getBytes(), Locale.getDefault().toString().getBytes(), pinfo.versionName.getBytes());
		}
		catch(Exception e)	{ mStrCountry = ""; mStrLang = ""; }
		

		try
		{
			// On a fresh install the defaults give first=true and write=false, so a cloud load is
			// attempted before any upload is allowed.
			SharedPreferences prefs_cloud = getSharedPreferences("cloud", MODE_PRIVATE);
			bFirstTime = prefs_cloud.getBoolean("first", true);
			bCloudSaveRight = prefs_cloud.getBoolean("write", false);
		}
		catch(Exception e) {}
		
		mbGooLogin							= false;
		bCloudLoading = false;
		bCloudSaveCompleteOnce = false;
		bCloudSaving = false;
		
		// A server auth code is requested because firebaseAuthWithPlayGames builds its Firebase
		// credential from it.
		mGoogleSignInClient = GoogleSignIn.getClient(this,
					    		new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
										.requestServerAuthCode(getString(R.string.default_web_client_id)).build());

		mAdmob = new Admob(this);
		
		mAdmob.createBannerAd(AdSize.SMART_BANNER, Gravity.TOP | Gravity.CENTER_HORIZONTAL, ADEX_BANNER_ID, AD_BANNER_ID, LIMIT_ADSIZE, 1280);
		mAdmob.createMiddleAd(AdSize.MEDIUM_RECTANGLE, Gravity.TOP | Gravity.CENTER_HORIZONTAL, ADEX_MIDDLE_ID, AD_MIDDLE_ID);
		mAdmob.createFullAd(ADEX_INTER_ID, AD_INTER_ID);
		// onRewarded ignores nAdd and always credits 30 gold; onRewardedVideoAdLoaded only tells
		// the game that an ad is ready.
		mAdmob.createRewardAd(AD_REWARD_ID, ADEX_REWARD_ID, new Admob.adRewardListenerCallback() 
		{
			@Override
			public void onRewarded(int nAdd) 
			{
				setRewardAdGold(30);
			}
			
			@Override
			public void onRewardedVideoAdLoaded() 
			{
				setRewardAdLoaded();
			}
		});
		
		// Local achievements are read from a preferences file whose name and key are both the
		// package name. A value such as "1,0,1,0,0,0,0,0,0,0,0,0,0" is accepted only with exactly
		// 13 fields; otherwise every flag stays 0.
		for(int i = 0; i < mbyAchieve.length; i++ )
			mbyAchieve[i] = 0;
		try
		{
			mPackageName = getApplication().getPackageName();
			SharedPreferences prefs = getSharedPreferences(mPackageName, MODE_PRIVATE);
			String achieve = prefs.getString(mPackageName, "");
			if (achieve.length() > 0)
			{
				String[] data = achieve.split(",");
				if( data.length == mbyAchieve.length )
					for(int i = 0; i < mbyAchieve.length; i++ )
						mbyAchieve[i] = (byte)Integer.parseInt(data[i]);
			}
		}
		catch(Exception e) { }
		
		mbChargeOk = true;
		
		// Billing setup is asynchronous: on success it queries the inventory, with details, for
		// all six products. The check for null mHelper covers setup finishing after MSG_EXIT.
		mHelper = new IabHelper(this, GAMEID, "0");
		mHelper.enableDebugLogging(false);
		
		try
		{
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() 
			{
				public void onIabSetupFinished(IabResult result) 
				{
					if( mHelper == null )
						return;
					if (!result.isSuccess()) 
					{
						mbChargeOk = false;
						return;
					}
					else
					{
						try
						{
							List<String> list = new ArrayList<String>();
							for( int i = 0; i < ITEM_CODE.length; i++ )
								list.add(ITEM_CODE[i]);
							mHelper.queryInventoryAsync(true, list, mGotInventoryListener);
						}
						catch(Exception e) { mbChargeOk = false; }
					}
				}
			});
		}
		catch(Exception e)	{ mbChargeOk = false; }
    	
    	// Assigned only at this point, so a static entry point called earlier finds mAct null and
    	// ends in its catch.
    	mAct = this;
    	
    	// Obtain the FirebaseAnalytics instance.
    	mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    	
    	moreManager = new MoreManager();
		moreManager.init(mAct, "AOS_PACKAGE", "webp", 1, mStrCountry);
		
		gdprManager = new GdprManager();
		gdprManager.init(this);
	}
	
	/**
	 * Shows msg in a dialog with one OK button; used when a purchase or consume fails.
	 */
	public void purError(String msg)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		builder.setMessage(msg);
		builder.setNeutralButton("OK", null);
		
		builder.create().show();
	}
	
	/**
	 * Consumes at most one owned product per query because of the break, and the consume listener
	 * credits its gold, so a purchase left unconsumed in an earlier session is credited on the
	 * next start. It then sends the six prices as "p0|p1|...|p5"; if building that string throws,
	 * no prices are sent.
	 */
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() 
	{
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) 
		{
			if (mHelper == null) 
				return;

			if (!result.isFailure())
			{
				for(int i = 0; i < ITEM_CODE.length; i++ )
				{
					if( inventory.hasPurchase(ITEM_CODE[i]) )
					{
						mHelper.consumeAsync(inventory.getPurchase(ITEM_CODE[i]), mConsumeFinishedListener);
						break;
					}
				}
				
				try
				{
					String strPrice = "";
					for(int i = 0; i < ITEM_CODE.length; i++ )
					{
						SkuDetails sku = inventory.getSkuDetails(ITEM_CODE[i]);
						if(i == 0) strPrice = sku.getPrice();
						else strPrice += "|" + sku.getPrice();
					}
					
					if( strPrice.length() > 0 )
					{
						setChargePrices(strPrice.getBytes());
					}
				} 
				catch (Exception e) { }
			}
		}
	};
	
	/**
	 * Gold is not credited here; a matching purchase is passed to consumeAsync, and
	 * mConsumeFinishedListener credits it once the consume succeeds.
	 */
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() 
	{
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) 
		{
			if (mHelper == null) 
				return;
			
			if (result.isFailure()) 
			{
				purError("Failed to purchase the item");
				return;
			}
			
			for(int i = 0; i < ITEM_CODE.length; i++ )
			{
				if (purchase.getSku().equals(ITEM_CODE[i]))
				{
					mHelper.consumeAsync(purchase, mConsumeFinishedListener);
					break;
				}
			}
		}
	};
	
	/**
	 * Maps the consumed SKU back to its index: "bs15_gold_5000" is index 1 and credits 500. An
	 * unknown SKU credits nothing.
	 */
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() 
	{
		public void onConsumeFinished(Purchase purchase, IabResult result) 
		{
			if (mHelper == null) 
				return;
			if (result.isSuccess()) 
			{
				for(int i = 0; i < ITEM_CODE.length; i++ )
				{
					if (purchase.getSku().equals(ITEM_CODE[i]))
					{
						setCharge(GOLD_NUM[i]);
						return;
					}
				}
			}
			else
			{
				purError("Failed to purchase the item");
			}
		}
	};
	
	/**
	 * Does nothing while a dialog exists. Otherwise it shows waitString, or the default text when
	 * waitString is null, as a modal indeterminate dialog on the UI thread.
	 */
	private void showWaitDialog() 
	{
		if( waitDialog != null ) 
			return;

        mAct.runOnUiThread(new Runnable() 
        {
             public void run() 
             {
 				if( waitString == null ) waitDialog = ProgressDialog.show(mAct, "", "Please wait...", true);
 				else waitDialog = ProgressDialog.show(mAct, "", waitString, true);
             }
       });
    }
	
	/**
	 * Dismisses the dialog if it is showing and always clears waitDialog, so a later
	 * showWaitDialog can create a new one.
	 */
	public void dismissWaitDialog() 
    {
		if( waitDialog == null ) 
			return;
		
         mAct.runOnUiThread(new Runnable() 
         {
              public void run() 
              {
  				mAct.runOnUiThread(new Runnable() 
  				{
  					 public void run()
  					 {
  	  					if (waitDialog != null && waitDialog.isShowing())
  	  					{
  	  						waitDialog.dismiss();
  	  					}
  	  					waitDialog = null;
  					 }
  				 });
              }
        });
    }
	 
	 /**
	  * Requires both a cached Google account and a completed onConnected; a cached account alone,
	  * before onConnected, does not count as signed in.
	  */
	 private boolean isSignedIn() 
	 {
	        return (GoogleSignIn.getLastSignedInAccount(this) != null && mbGooLogin);
	 }


	 /**
	  * The result arrives in onActivityResult under RC_SIGN_IN.
	  */
	 public void signIn() 
    {
        if (mGoogleSignInClient != null) 
        {
            startActivityForResult(mGoogleSignInClient.getSignInIntent(), RC_SIGN_IN);
        }
    }


    /**
     * onDisconnected runs whether or not the sign-out succeeded, so local state and the game are
     * always switched to signed out.
     */
    public void signOut() 
    {
        if (mGoogleSignInClient == null)  
        	return;
        	
        mGoogleSignInClient.signOut().addOnCompleteListener(this, new OnCompleteListener<Void>() 
    	{
            @Override
            public void onComplete(@NonNull Task<Void> task) 
            {
                if (task.isSuccessful()) 
                {
                    Log.d(TAG, "signOut(): success");
                }
                else 
                {
                    handleException(task.getException(), "signOut() failed!");
                }
                onDisconnected();
            }
        });
    }
    
    /**
     * Called on every onResume. Success goes to onConnected, which does nothing for the same
     * account object; failure goes to onDisconnected.
     */
    public void signInSilently() 
    {
        if (mGoogleSignInClient == null)  
        	return;
        	
        mGoogleSignInClient.silentSignIn().addOnCompleteListener(this, new OnCompleteListener<GoogleSignInAccount>() 
    	{
            @Override
            public void onComplete(@NonNull Task<GoogleSignInAccount> task) 
            {
                if (task.isSuccessful()) 
                {
                    onConnected(task.getResult());
                } 
                else 
                {
                    onDisconnected();
                }
            }
        });
    }

    /**
     * Uses mLeaderboardsClient as set by onConnected; it is reached from MSG_LEADERBOARD and from
     * the deferred request in onConnected.
     */
    public void showLeaderboard() 
    {
    	mLeaderboardsClient.getAllLeaderboardsIntent()
	        .addOnSuccessListener(new OnSuccessListener<Intent>() 
    		{
	            @Override
	            public void onSuccess(Intent intent) 
	            {
	                try { startActivityForResult(intent, RC_UNUSED); }
		        	catch(Exception e) { }
	            }
        	})
            .addOnFailureListener(createFailureListener("leaderboards error"));
    }
    
    /**
     * Uses mAchievementsClient as set by onConnected; it is reached from MSG_ACHIEVEMENT and from
     * the deferred request in onConnected.
     */
    public void showAchievement() 
    {
    	mAchievementsClient.getAchievementsIntent()
            .addOnSuccessListener(new OnSuccessListener<Intent>() 
    		{
                @Override
                public void onSuccess(Intent intent) 
                {
                    try { startActivityForResult(intent, RC_UNUSED); }
                	catch(Exception e) { }
                }
            })
            .addOnFailureListener(createFailureListener("achievements error"));
    }


    
    /**
     * Shows a toast only for an ApiException with a non-zero status code; any other exception is
     * ignored.
     */
    private void handleException(Exception e, String details) 
    {
        int status = 0;

        if (e instanceof ApiException) 
        {
            status = ((ApiException) e).getStatusCode();
        }

        if (status != 0) 
        {
        	doToastMessage(details + "(" + GamesClientStatusCodes.getStatusCodeString(status) + ")");
        }
    }
    
    /**
     * Compares account references, so a repeated sign-in that returns the same object does
     * nothing. The clients are built before the deferred leaderboard and achievement requests run,
     * because those screens need them. The Firebase login then starts the cloud load.
     */
    private void onConnected(GoogleSignInAccount googleSignInAccount) 
    {
        if (mSignedInAccount != googleSignInAccount) 
        {
            mSignedInAccount = googleSignInAccount;

            mAchievementsClient = Games.getAchievementsClient(this, googleSignInAccount);
            mLeaderboardsClient = Games.getLeaderboardsClient(this, googleSignInAccount);
            Games.getGamesClient(this, googleSignInAccount).setViewForPopups(getGLSurfaceView());
            mbGooLogin = true;
            
            firebaseAuthWithPlayGames(googleSignInAccount);
        	
            byte[] msg = new byte[MESSAGE_LEN];
        	msg[0] = J_GOO;
        	msg[1] = 1;
        	setGooPlayMessage(msg);
        	// Waits 300 ms after telling the game that sign-in succeeded, before any deferred
        	// screen is opened.
        	try 	{ Thread.sleep(300); }
        	catch(Exception e) {}
        	if( mbReqLeaderboard )
        	{
        		mbReqLeaderboard = false;
        		showLeaderboard();
        	}
        	if( mbReqAchievement )
        	{
        		mbReqAchievement = false;
        		showAchievement();
        	}
        }
    }

    /**
     * Signs out of Firebase as well, drops both clients and any deferred request, then sends J_GOO
     * with byte 1 set to 0.
     */
    private void onDisconnected() 
    {
    	FirebaseAuth.getInstance().signOut();
        mbGooLogin = false;
        mSignedInAccount = null;
        mAchievementsClient = null;
        mLeaderboardsClient = null;
        mbReqLeaderboard = false;
        mbReqAchievement = false;
        byte[] msg = new byte[MESSAGE_LEN];
    	msg[0] = J_GOO;
    	msg[1] = 0;
    	setGooPlayMessage(msg);
    }
    
    /**
     * Wraps handleException so each Play Games call shows a toast with its own label.
     */
    private OnFailureListener createFailureListener(final String string) 
    {
        return new OnFailureListener() 
        {
            @Override
            public void onFailure(@NonNull Exception e) 
            {
                handleException(e, string);
            }
        };
    }
    
    /**
     * Every result is offered to mHelper first, so purchase results end there. The RC_SIGN_IN and
     * RC_UNUSED checks still run afterwards.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) 
    {
    	if( !mHelper.handleActivityResult(requestCode, resultCode, intent) ) 
		{
			super.onActivityResult(requestCode, resultCode, intent);
		}
    	
        if (requestCode == RC_SIGN_IN) 
        {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(intent);
            try 
            {
                onConnected(task.getResult(ApiException.class));
            } 
            catch (ApiException apiException) 
            {
                onDisconnected();
                String message = apiException.getMessage();
                if (message == null || message.isEmpty()) 
                {
                    message = "Error...";
                }
                doToastMessage(message);
            }
        }
        else if( requestCode == RC_UNUSED && resultCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED )
        {
        	signOut();
        }
    }
    
    @Override
	protected void onResume() 
	{
		super.onResume();
		if( mAdmob != null )
			mAdmob.resume();
		// Silent sign-in on every resume recreates the clients after a restart, without showing
		// any sign-in UI.
		signInSilently();
	}
	
	@Override
	protected void onPause() 
	{
		// Ads are paused before super.onPause, the reverse of the order used in onResume.
		if( mAdmob != null )
			mAdmob.pause();
		super.onPause();
	}
	
	@Override
	protected void onStop() { super.onStop();	}
	@Override
	protected void onDestroy() { super.onDestroy(); }
	/**
	 * Exchanges the server auth code for a Firebase credential; only a successful Firebase login
	 * starts loadFile.
	 */
	private void firebaseAuthWithPlayGames(GoogleSignInAccount acct) 
	{
	     AuthCredential credential = PlayGamesAuthProvider.getCredential(acct.getServerAuthCode());
	     FirebaseAuth.getInstance().signInWithCredential(credential).addOnCompleteListener(this, new OnCompleteListener<AuthResult>() 
	     {
	            @Override
	            public void onComplete(Task<AuthResult> task) 
	            {
	                if (task.isSuccessful()) 
	                {
	                    loadFile();
	                }
	            }
	      });
	 }
	
	/**
	 * Always writes the achievement flags locally, then uploads the full save only when signed in,
	 * with write permission granted and no upload running. Layout example: with mWin=4 the text
	 * starts "4,", has 1004 numbers, and is followed by 13 achievement bytes and 1001 info bytes,
	 * so the size is textLen + 1014.
	 */
	void saveFile()
	{
		try
	 	{
	 		
			String strAchieve = mbyAchieve[0] + "," + mbyAchieve[1] + "," + mbyAchieve[2] + "," + mbyAchieve[3] + "," + 
					     mbyAchieve[4] + "," + mbyAchieve[5] + "," + mbyAchieve[6] + "," + mbyAchieve[7] + "," + 
					     mbyAchieve[8] + "," + mbyAchieve[9] + "," + mbyAchieve[10]+ "," + mbyAchieve[11]+ "," + mbyAchieve[12];
	 		SharedPreferences prefs = getSharedPreferences(mPackageName, MODE_PRIVATE);
    		SharedPreferences.Editor editor = prefs.edit();
    		editor.putString(mPackageName, strAchieve);
			editor.commit();
	 	}
	 	catch(Exception e) { }
		
		if( !mAct.isSignedIn() ) return;
		if( !bCloudSaveRight ) return;
		if( bCloudSaveCompleteOnce ) return; // only until the first upload succeeds
		if( bCloudSaving ) return; //세이브 도중에는 다시 호출 안됨
		
		// Set before the upload and cleared by both listeners, so calls made while the upload is
		// running return at the check above.
		bCloudSaving = true;
		FirebaseUser userAuth = FirebaseAuth.getInstance().getCurrentUser();
		String cloud_id = userAuth.getUid();
		
		final FirebaseStorage storage = FirebaseStorage.getInstance("gs://example-save-bucket");
		StorageReference storageRef = storage.getReference();
		StorageReference saveRef = storageRef.child("user/"+cloud_id+"/mxsave.dat");
		// layout: comma-separated win count and numbers, then achievement flags, then game info
		String str = mWin +"";
		for(int i = 0; i < mGameNumData.length; i++ )
			str += "," + mGameNumData[i];
		byte[] byTexts = str.getBytes();
		int textLen = byTexts.length;
		byte[] save = new byte[SAVEDATA_LEN + textLen];
		System.arraycopy(byTexts, 0, save, 0, textLen);
		System.arraycopy(mbyAchieve, 0, save, textLen, mbyAchieve.length);
		System.arraycopy(mGameInfoData, 0, save, textLen + mbyAchieve.length, GAMEDATA_LEN);
		saveRef.putBytes(save).addOnFailureListener(new OnFailureListener() 
    	{
			@Override
			public void onFailure(Exception exception) 
			{
				bCloudSaving = false;
			}
		}).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() 
		{
			@Override
			public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) 
			{
				bCloudSaveCompleteOnce = true;
				bCloudSaving = false;
			}
		});
		
	}
	
	/**
	 * Runs only while bFirstTime is true and no load is running. It reads at most 1 MB from the
	 * same object that saveFile writes.
	 */
	void loadFile()
	{
		if( !bFirstTime ) return;
		if( bCloudLoading ) return;
		bCloudLoading = true;
		FirebaseUser userAuth = FirebaseAuth.getInstance().getCurrentUser();
		String cloud_id = userAuth.getUid();
		
		FirebaseStorage storage = FirebaseStorage.getInstance("gs://example-save-bucket");
		StorageReference storageRef = storage.getReference();
		StorageReference saveRef = storageRef.child("user/"+cloud_id+"/mxsave.dat");
		
		final int ONE_MEGABYTE = 1024 * 1024 * 1;
		saveRef.getBytes(ONE_MEGABYTE).addOnSuccessListener(new OnSuccessListener<byte[]>() 
		{
		    @Override
		    public void onSuccess(byte[] bytes) 
		    {
		    	try
		    	{
		    		if( bytes != null )
		    		{
		    			int len = bytes.length;
			    		// A lower bound on the size: 1004 numbers of at least one character plus
			    		// 1003 commas make at least 2007 text bytes. totalLen - 1 = 1014 + 2006 -
			    		// 1 = 3019, so a file must be at least 3020 bytes to be parsed.
			    		int totalLen = SAVEDATA_LEN + mGameNumData.length * 2;
			    		if( len > totalLen-1)
			    		{
			    			// The first len - 1014 bytes are the text. The achievement bytes start
			    			// at len - 1014 and the game info bytes at len - 1001.
			    			byte[] bydata = new byte[len-SAVEDATA_LEN];
			    			System.arraycopy(bytes, 0, bydata, 0, len-SAVEDATA_LEN);
			            	String[] data = new String(bydata).split(",");
			            	if( data.length != mGameNumData.length+1 )
			            		return;
			            	mWin = Integer.parseInt(data[0]);
			            	for(int i = 0; i < mGameNumData.length; i++ )
			            		mGameNumData[i] = Integer.parseInt(data[i+1]);
			            	System.arraycopy(bytes, len-SAVEDATA_LEN, mbyAchieve, 0, mbyAchieve.length);
			            	System.arraycopy(bytes, len-GAMEDATA_LEN, mGameInfoData, 0, GAMEDATA_LEN);
			            	setSavedData(mGameNumData, mGameInfoData);
			    		}
		    		}
		    		// Reached after a successful parse or a file too short to parse. Either way
		    		// the first load counts as done, uploads are allowed, and both flags are
		    		// stored.
		    		bCloudLoading = false;
		            bFirstTime = false;
		            bCloudSaveRight = true;
		            SharedPreferences prefs_cloud = getSharedPreferences("cloud", MODE_PRIVATE);
	        		SharedPreferences.Editor editor = prefs_cloud.edit();
	        		editor.putBoolean("first", false);
	        		editor.putBoolean("write", true);
	        		editor.commit();
		    	}
		    	catch(Exception e) { }
		    	
		    }
		}).addOnFailureListener(new OnFailureListener() 
		{
	        @Override
	        public void onFailure(Exception exception) 
	        {
	        	// A missing object means there is no cloud save yet, which is handled like an
	        	// empty load. Other errors clear only bCloudLoading, so the next Firebase login
	        	// tries again.
	        	int errorCode = ((StorageException) exception).getErrorCode();
	        	bCloudLoading = false;
	        	if( errorCode == StorageException.ERROR_OBJECT_NOT_FOUND )
	        	{
	        		bFirstTime = false;
	 	            bCloudSaveRight = true;	
	 	            
	 	            SharedPreferences prefs_cloud = getSharedPreferences("cloud", MODE_PRIVATE);
	         		SharedPreferences.Editor editor = prefs_cloud.edit();
	         		editor.putBoolean("first", false);
	         		editor.putBoolean("write", true);
	         		editor.commit();
	        	}
	        }
	    });
	}
	
    
    /**
     * Opens the intent that callShop.shopProductGoogle builds for str; any failure is ignored.
     */
    public static void doGameCall(final String str)
 	{
    	try
    	{	
    		mAct.runOnUiThread(new Runnable() 
    		{
				public void run() 
				{
		    		try
		    		{
		    			mAct.startActivity(callShop.shopProductGoogle(str));
		    		}
		    		catch(Exception e) { }
				}
			});
    	}
    	catch(Exception e) { }
 	}
 	
 	/**
 	 * Opens the intent that callShop.shopHomepageGoogle builds; any failure is ignored.
 	 */
 	public static void doHomepageCall()
 	{
    	mAct.runOnUiThread(new Runnable() 
    	{
			public void run() 
			{
	    		try
	    		{
	    			mAct.startActivity(callShop.shopHomepageGoogle(mAct));
	    		}
	    		catch(Exception e) { }
			}
		});
 	}
	
	/**
	 * Opens the Facebook page in whatever app handles the link; failures are ignored.
	 */
	public static void doFacebookEvvolia()
	{
	    mAct.runOnUiThread(new Runnable() 
	    {
			public void run() 
			{
				try
		    	{
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/examplegames"));
		    		mAct.startActivity(intent);
		    	}
				catch(Exception e) { }
			}
		});
	}
	
	/**
	 * If the YouTube app is installed, the channel is opened in it. ActivityNotFoundException
	 * falls back to a plain view intent, as does the case where the app is absent.
	 */
	public static void doYoutubeEvvolia()
	{
	    mAct.runOnUiThread(new Runnable() 
	    {
			public void run() 
			{
				Intent intent = mAct.getPackageManager().getLaunchIntentForPackage("com.google.android.youtube");
				if(intent!=null)
				{
					try
					{
					    intent = new Intent(Intent.ACTION_VIEW);
					    intent.setPackage("com.google.android.youtube");
					    intent.setData(Uri.parse("https://www.youtube.com/user/examplegames"));
					    mAct.startActivity(intent);
					}
					catch (ActivityNotFoundException e2) 
					{
						intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/user/examplegames"));
			    		mAct.startActivity(intent);
					}
				}
				else
				{
					intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/user/examplegames"));
		    		mAct.startActivity(intent);
				}
			}
		});
	}
	 
 	/**
 	 * Shares the app name as the subject and a store link built from the package name as the text,
 	 * through a chooser.
 	 */
 	public static void doEtcLink()
 	{
 		//공유하기
    	mAct.runOnUiThread(new Runnable() 
    	{
			public void run() 
			{
				try
				{
								
		    		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		    		sharingIntent.setType("text/plain");
		    		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, mAct.getString(R.string.app_name));
		    		sharingIntent.putExtra(Intent.EXTRA_TEXT, "\n\nhttps://play.google.com/store/apps/details?id="+mAct.getPackageName()+"\n");
		    		mAct.startActivity(Intent.createChooser(sharingIntent,"Share via"));
				}
				catch(Exception e) { }
			}
		});
 	}
 	
 	/**
 	 * Opens the Korean help page when mStrLang is "ko" and the English one otherwise.
 	 */
 	public static void doHelp()
 	{
 		//도움을 받기 위하여
    	mAct.runOnUiThread(new Runnable() 
    	{
			public void run() 
			{
				try
					{
					Intent intent ;
			        if( mAct.mStrLang.equals("ko") )
			        	intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://help.example/hc/ko"));
			        else
			        	intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://help.example/hc/en-us"));
			        mAct.startActivity(intent);
				}
				catch(Exception e) { }
			}
    	});
 	}
	
	/**
	 * Posts MSG_CHARGE with the product index in arg1. It does nothing when billing setup failed,
	 * so the game gets no callback in that case.
	 */
	public static void doCharge(int item)
	{
		try
		{
			if( mAct.mbChargeOk )
			{
				Message msg = Message.obtain(mAct.mHandler, MSG_CHARGE);
				msg.arg1 = item;
				mAct.mHandler.sendMessage(msg);
			}
		}
		catch(Exception e) { }
	}
	
	/**
	 * Runs on a new thread with 5-second connect and read timeouts, posting idx and gameid as a
	 * form. The first response line is parsed as an integer: a positive value is passed to
	 * setReward, while zero, a negative value, a parse error or a network error sends -1.
	 * setReward is therefore called from that background thread.
	 */
	public static void doReward(final String str)
	{
		new Thread(new Runnable() 
		{
		    public void run() 
		    {
		    	HttpURLConnection conn = null;
				try
				{
					String param = "idx=" + URLEncoder.encode(str, "UTF-8") + "&gameid=" + URLEncoder.encode(mAct.GAMEID, "UTF-8");
					URL url = new URL("http://rewards.example:33364/GameData/GameReward.aspx");
				  	conn = (HttpURLConnection)url.openConnection();
					conn.setConnectTimeout(5000);
					conn.setReadTimeout(5000);
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setDoInput(true);
					conn.setUseCaches(false);
					conn.setDefaultUseCaches(false);
					//handshake
					DataOutputStream os = new DataOutputStream(conn.getOutputStream());
					os.write(param.getBytes("UTF-8"));
					os.flush();
					//get
					BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
					String result = br.readLine();
					os.close();
					br.close();
					int reward = Integer.parseInt(result);
					if( reward > 0 )
						setReward(reward);
					else
						setReward(-1);
				}
				catch(Exception e) 	
				{ 
					setReward(-1);
				}
				finally
				{
					if( conn != null)
					     conn.disconnect();
				}
		    }
		}).start();
	}
	
	/**
	 * Login and logout go through MyHandler, so the sign-in intent and the sign-out both start on
	 * the UI thread.
	 */
	public static void doMultiLogin()
 	{
    	try
    	{
    		mAct.mHandler.sendMessage(Message.obtain(mAct.mHandler, MSG_GOOLOGIN));
    	}
    	catch(Exception e) { }
 	}
 	
 	public static void doMultiLogout()
 	{
    	try
    	{
    		mAct.mHandler.sendMessage(Message.obtain(mAct.mHandler, MSG_GOOLOGOUT));
    	}
    	catch(Exception e) { }
 	}
 	
 	public static void doMultiQuickStart(String str)
 	{
 	}
 	
 	public static void doMultiQuickStartCancel()
 	{
    	try 
    	{
    		mAct.mHandler.sendMessage(Message.obtain(mAct.mHandler, MSG_GAMEEND));
    	}
    	catch(Exception e)	{ }
 	}
 	
 	public static void doMultiStart()
 	{
    	try { mAct.mHandler.sendMessage(Message.obtain(mAct.mHandler, MSG_GAMESTART)); }
    	catch(Exception e) { }
 	}
 	
 	public static void doMultiEnd()
 	{
    	try { mAct.mHandler.sendMessage(Message.obtain(mAct.mHandler, MSG_GAMEEND)); }
    	catch(Exception e) { }
 	}
 	
 	public static void doMultiBubblePlay(int cmd)
 	{
    	try 
    	{
    		Message msg = Message.obtain(mAct.mHandler, MSG_MOVE);
    		msg.arg1 = cmd;
    		mAct.mHandler.sendMessage(msg);
    	}
    	catch(Exception e) { }
 	}
 	
	/**
	 * When signed out, it records the request and starts sign-in; onConnected then opens the
	 * leaderboards. When signed in, it posts MSG_LEADERBOARD.
	 */
	public static void doLeaderboards()
	{ 	
 		try
 		{
 			if( mAct.isSignedIn() )
 			{
 				mAct.mHandler.sendMessage(Message.obtain(mAct.mHandler, MSG_LEADERBOARD));
 			}
 			else
 			{
 				mAct.mbReqLeaderboard = true;
 				mAct.mHandler.sendMessage(Message.obtain(mAct.mHandler, MSG_GOOLOGIN));
 			}
 		}
 		catch(Exception e) { }
 	}
 	
 	/**
 	 * Same deferral as doLeaderboards, using mbReqAchievement and MSG_ACHIEVEMENT.
 	 */
 	public static void doAchievement()
 	{ 	
 		try
 		{
 			if( mAct.isSignedIn() )
 			{
 				mAct.mHandler.sendMessage(Message.obtain(mAct.mHandler, MSG_ACHIEVEMENT));
 			}
 			else
 			{
 				mAct.mbReqAchievement = true;
 				mAct.mHandler.sendMessage(Message.obtain(mAct.mHandler, MSG_GOOLOGIN));
 			}
 		}
 		catch(Exception e) { }
 	}
 	
 	public static void doToastMessage(final String str)
 	{
    	mAct.runOnUiThread(new Runnable() 
       	{
      	  	public void run() 
       		{
    			Toast.makeText(mAct, str, Toast.LENGTH_LONG).show();
       		}
       	}); 
 	}
 	
 	/**
 	 * Accepts the data only when signed in and only when both arrays have exactly the expected
 	 * lengths, 1003 and 1001. It then copies them and saves.
 	 */
 	public static void doInfoChange(final int[] num, final byte[] info)
 	{
    	mAct.runOnUiThread(new Runnable() 
       	{
      	  	public void run() 
       		{
      	  		try
      	  		{
      	  			if( !mAct.isSignedIn() ) return;
      	  			if( num.length != mAct.mGameNumData.length || info.length != mAct.GAMEDATA_LEN) return;
      	  			System.arraycopy(num, 0, mAct.mGameNumData, 0, num.length);
      	  			System.arraycopy(info, 0, mAct.mGameInfoData, 0, mAct.GAMEDATA_LEN);
      	  			mAct.saveFile();
      	  		}
      	  		catch(Exception e) { }
       		}
       	});
 	}
 	
 	/**
 	 * Copies the data, submits the stage and star totals, reports achievement progress and saves.
 	 * It does nothing unless signed in, both clients exist and the array lengths match exactly.
 	 */
 	public static void doSinglePlayClear(final int[] num, final byte[] info)
 	{
    	mAct.runOnUiThread(new Runnable() 
       	{
      	  	public void run() 
       		{
      	  		try
      	  		{
      	  			if( !mAct.isSignedIn() ) return;
      	  			if( mAct.mLeaderboardsClient == null || mAct.mAchievementsClient == null ) return;
      	  			if( num.length != mAct.mGameNumData.length || info.length != mAct.GAMEDATA_LEN) return;
      	  			
      	  			System.arraycopy(num, 0, mAct.mGameNumData, 0, num.length);
      	  			System.arraycopy(info, 0, mAct.mGameInfoData, 0, mAct.GAMEDATA_LEN);
      	  			
      	  			// stage star counts start at index 1; count consecutive cleared stages and their stars
      	  			int nComplete; 
      	  			int nStar = 0;
      	  			// Example: info[1]=3, info[2]=2, info[3]=0 gives nComplete=2 and nStar=5. The
      	  			// loop reads at most info[1000], which fits the 1001-byte array.
      	  			for(nComplete = 0; nComplete < 1000; nComplete++ )
      	  				if( 1 <= info[nComplete+1] && info[nComplete+1] <= 3 ) nStar += info[nComplete+1];
      	  				else	break;
      	  			
      	  			/*리더보드*/
      	  			mAct.mLeaderboardsClient.submitScore(mAct.getString(R.string.leaderboard_stage), nComplete);
      	  			mAct.mLeaderboardsClient.submitScore(mAct.getString(R.string.leaderboard_star), nStar);
      	  			
      	  			/*업적*/
      	  			//※Steps
      	  			if( mAct.mbyAchieve[0] == 0 )
      	  			{
      	  				mAct.mAchievementsClient.unlock(mAct.getString(R.string.achievement_stage_1));
      	  				mAct.mbyAchieve[0] = 1;
      	  			}
      	  			// Each stepped achievement follows the same pattern: below the target it
      	  			// reports the current count; on first reaching it, it sets the full target and
      	  			// raises the flag; after that, both branches are skipped.
      	  			if( mAct.mbyAchieve[4] == 0 && nComplete >= 50)
      	  			{
      	  				mAct.mAchievementsClient.setSteps(mAct.getString(R.string.achievement_stage_50), 50);
      	  				mAct.mbyAchieve[4] = 1;
      	  			}
      	  			else if( nComplete < 50 )
      	  			{
      	  				mAct.mAchievementsClient.setSteps(mAct.getString(R.string.achievement_stage_50), nComplete);
      	  			}
      	  			if( mAct.mbyAchieve[5] == 0 && nComplete >= 200 )
      	  			{
      	  				mAct.mAchievementsClient.setSteps(mAct.getString(R.string.achievement_stage_200), 200);
      	  				mAct.mbyAchieve[5] = 1;
      	  			}
      	  			else if( nComplete < 200 )
      	  			{
      	  				mAct.mAchievementsClient.setSteps(mAct.getString(R.string.achievement_stage_200), nComplete);
      	  			}
      	  			if( mAct.mbyAchieve[6] == 0 && nComplete >= 500)
      	  			{
      	  				mAct.mAchievementsClient.setSteps(mAct.getString(R.string.achievement_stage_500), 500);
      	  				mAct.mbyAchieve[6] = 1;
      	  			}
      	  			else if( nComplete < 500 )
      	  			{
      	  				mAct.mAchievementsClient.setSteps(mAct.getString(R.string.achievement_stage_500), nComplete);
      	  			}
      	  			
      	  			if( mAct.mbyAchieve[7] == 0 && nStar >= 10 )
      	  			{
      	  				mAct.mAchievementsClient.setSteps(mAct.getString(R.string.achievement_star_10), 10);
      	  				mAct.mbyAchieve[7] = 1;
      	  			}
      	  			else if( nStar < 10 )
      	  			{
      	  				mAct.mAchievementsClient.setSteps(mAct.getString(R.string.achievement_star_10), nStar);
      	  			}
      	  			if( mAct.mbyAchieve[8] == 0 && nStar >= 50 )
      	  			{
      	  				mAct.mAchievementsClient.setSteps(mAct.getString(R.string.achievement_star_50), 50);
      	  				mAct.mbyAchieve[8] = 1;
      	  			}
      	  			else if( nStar < 50 )
      	  			{
      	  				mAct.mAchievementsClient.setSteps(mAct.getString(R.string.achievement_star_50), nStar);
      	  			}
      	  			if( mAct.mbyAchieve[9] == 0 && nStar >= 500 )
      	  			{
      	  				mAct.mAchievementsClient.setSteps(mAct.getString(R.string.achievement_star_500), 500);
      	  				mAct.mbyAchieve[9] = 1;
      	  			}
      	  			else if( nStar < 500 )
      	  			{
      	  				mAct.mAchievementsClient.setSteps(mAct.getString(R.string.achievement_star_500), nStar);
      	  			}
      	  			if( mAct.mbyAchieve[10] == 0 && nStar >= 1000 )
      	  			{
      	  				mAct.mAchievementsClient.setSteps(mAct.getString(R.string.achievement_star_1000), 1000);
      	  				mAct.mbyAchieve[10] = 1;
      	  			}
      	  			else if( nStar < 1000 )
      	  			{
      	  				mAct.mAchievementsClient.setSteps(mAct.getString(R.string.achievement_star_1000), nStar);
      	  			}
      	  			mAct.saveFile();
      	  		}
      	  		catch(Exception e) { }
       		}
       	});	
 	}
 	
 	/**
 	 * mWin is incremented before the score is submitted. Example: going from 99 to 100 wins with
 	 * flag 11 at 0 sets 100 steps and raises the flag, and later wins skip both multi_100
 	 * branches. The cloud text picks up the new count on the next saveFile.
 	 */
 	public static void doMultiPlayWin(final int[] num, final byte[] info)
 	{
    	mAct.runOnUiThread(new Runnable() 
       	{
      	  	public void run() 
       		{
      	  		try
      	  		{
      	  			if( !mAct.isSignedIn() ) return;
      	  			if( mAct.mLeaderboardsClient == null || mAct.mAchievementsClient == null ) return;
      	  			if( num.length != mAct.mGameNumData.length || info.length != mAct.GAMEDATA_LEN) return;
      	  			mAct.mWin++;
      	  			System.arraycopy(num, 0, mAct.mGameNumData, 0, num.length);
      	  			System.arraycopy(info, 0, mAct.mGameInfoData, 0, mAct.GAMEDATA_LEN);
      	  			
      	  			/*리더보드*/
      	  			mAct.mLeaderboardsClient.submitScore(mAct.getString(R.string.leaderboard_multi), mAct.mWin);
      	  			
      	  			/*업적*/
      	  			//※May be unlocked immediately 즉시 성취됨
      	  			if( mAct.mbyAchieve[2] == 0 )
      	  			{
      	  				mAct.mAchievementsClient.unlock(mAct.getString(R.string.achievement_multi_1));
      	  				mAct.mbyAchieve[2] = 1;
      	  			}
      	  			
      	  			//※Steps
      	  			if( mAct.mbyAchieve[11] == 0 && mAct.mWin >= 100 )
      	  			{
      	  				mAct.mAchievementsClient.setSteps(mAct.getString(R.string.achievement_multi_100), 100);
      	  				mAct.mbyAchieve[11] = 1;
      	  			}
      	  			else if( mAct.mWin < 100 )
      	  			{
      	  				mAct.mAchievementsClient.setSteps(mAct.getString(R.string.achievement_multi_100), mAct.mWin);
      	  			}
      	  			if( mAct.mbyAchieve[12] == 0 && mAct.mWin >= 500 )
      	  			{
      	  				mAct.mAchievementsClient.setSteps(mAct.getString(R.string.achievement_multi_500), 500);
      	  				mAct.mbyAchieve[12] = 1;
      	  			}
      	  			else if( mAct.mWin < 500 )
      	  			{
      	  				mAct.mAchievementsClient.setSteps(mAct.getString(R.string.achievement_multi_500), mAct.mWin);
      	  			}
      	  		}
      	  		catch(Exception e) { }
       		}
       	});	
 	}
 	
 	/**
 	 * Unlocks the one_1 achievement once and saves; it requires sign-in, the achievements client
 	 * and exact array lengths.
 	 */
 	public static void doOneBubbleMode(final int[] num, final byte[] info)
 	{
    	mAct.runOnUiThread(new Runnable() 
       	{
      	  	public void run() 
       		{
      	  		try
      	  		{
      	  			if( !mAct.isSignedIn() ) return;
      	  			if( mAct.mAchievementsClient == null ) return;
      	  			if( num.length != mAct.mGameNumData.length || info.length != mAct.GAMEDATA_LEN) return;
      	  			System.arraycopy(num, 0, mAct.mGameNumData, 0, num.length);
      	  			System.arraycopy(info, 0, mAct.mGameInfoData, 0, mAct.GAMEDATA_LEN);
      	  			
      	  			/*업적*/
      	  			if( mAct.mbyAchieve[1] == 0 )
      	  			{
      	  				mAct.mAchievementsClient.unlock(mAct.getString(R.string.achievement_one_1));
      	  				mAct.mbyAchieve[1] = 1;
      	  			}
      	  			mAct.saveFile();
      	  		}
      	  		catch(Exception e) { }
       		}
       	});
 	}
 	
 	/**
 	 * Unlocks skill_1 once, on the first call made while signed in with the achievements client
 	 * available.
 	 */
 	public static void doFirstSkill()
 	{
    	mAct.runOnUiThread(new Runnable() 
       	{
      	  	public void run() 
       		{
      	  		try
      	  		{
      	  			if( !mAct.isSignedIn() ) return;
      	  			if( mAct.mAchievementsClient == null ) return;
      	  			
      	  			if( mAct.mbyAchieve[3] == 0 )
      	  			{
      	  				mAct.mAchievementsClient.unlock(mAct.getString(R.string.achievement_skill_1));
      	  				mAct.mbyAchieve[3] = 1;
      	  			}
      	  		}
      	  		catch(Exception e) { }
       		}
       	});
 	}
 	
	/**
	 * admobsView takes three flags. doBannerAdOn and doMiddleAdOff pass the same values, so
	 * turning the middle ad off restores the same state as turning the banner on.
	 */
	public static void doBannerAdOn()
	{
		try
		{
			if( mAct.mAdmob != null )
			{
				mAct.mAdmob.admobsView(true, false, false);
			}
		}
		catch(Exception e) { }
	}
	
	public static void doMiddleAdOn()
	{
		try
		{
			if( mAct.mAdmob != null )
			{
				mAct.mAdmob.admobsView(false, true, false);
			}
		}
		catch(Exception e) { }
	}
	
	public static void doMiddleAdOff()
	{
		try
		{
			if( mAct.mAdmob != null )
			{
				mAct.mAdmob.admobsView(true, false, false);
			}
		}
		catch(Exception e) { }
	}
	
	public static void doAllAdOff()
	{
		try
		{
			if( mAct.mAdmob != null )
			{
				mAct.mAdmob.admobsView(false, false, false);
			}
		}
		catch(Exception e) { }
	}
	
	public static void doFullAdOn()
	{
		try
		{
			if( mAct.mAdmob != null )
			{
				mAct.mAdmob.fullOnlyView();
			}
		}
		catch(Exception e) { }
	}
	
	public static void doRewardAdOn()
	{
		try
		{
			if( mAct.mAdmob != null )
			{
				mAct.mAdmob.showRewardAd();
			}
		}
		catch(Exception e) { }
	}
	
	/**
	 * Cleanup runs on the UI thread through MSG_EXIT; afterwards the billing and ad entry points
	 * do nothing.
	 */
	public static void doExit()
	{
		try { mAct.mHandler.sendMessage(Message.obtain(mAct.mHandler, MSG_EXIT)); }
		catch(Exception e) { }
	}
	
	/**
	 * The event string goes to MyHandler unchanged and is parsed there as comma-separated name and
	 * key/value pairs.
	 */
	public static void doFirebaseAnalytics(String event)
	{
		try
		{
			Message msg = Message.obtain(mAct.mHandler, MSG_FIREBASE_ANALYTICS);
			Bundle bundle = new Bundle();
			bundle.putString("data", event);
			msg.setData(bundle);
			mAct.mHandler.sendMessage(msg);
		}
		catch(Exception e) { }
	}
 	
	/**
	 * Assigned at the end of onCreate; they stay null when onCreate returns early.
	 */
	public MoreManager moreManager;
	public GdprManager gdprManager;
}
