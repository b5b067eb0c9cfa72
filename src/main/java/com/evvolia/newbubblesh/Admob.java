/*
 * Shows ads in four places: a banner view and a middle view kept in mViews by slot, an
 * interstitial, and a rewarded video. Each create method runs on the UI thread and loads from the
 * adexId unit first, switching to the admobId unit when that load fails. Views start hidden, and
 * admobsView shows or hides them later. Listeners check that their ad is still the current one
 * before acting, so an ad replaced or dropped by destroy neither falls back nor reloads. Every
 * request comes from request(), which marks it non-personalised when the user declined.
 */
package com.evvolia.newbubblesh;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.evvolia.util.GdprManager;

public class Admob
{
	/**
	 * Tells the game that a rewarded video is ready and how much a finished one paid.
	 */
	public interface adRewardListenerCallback
	{
		void onRewardedVideoAdLoaded();
		void onRewarded(int nAdd);
	}
	
	/**
	 * Indexes into mViews.
	 */
	private static final int BANNER		= 0;
	private static final int MIDDLE		= 1;
	
	private final Activity mActivity;
	private final AdView[] mViews		= new AdView[2];
	private InterstitialAd mFullAd		= null;
	private RewardedVideoAd mRewardAd	= null;
	
	public Admob(Activity activity)
	{
		mActivity = activity;
	}
	
	public void createBannerAd(final AdSize size, final int gravity, final String adexId, final String admobId, final int limitSize, final int designHeight)
	{
		mActivity.runOnUiThread(new Runnable() 
		{
			public void run() 
			{
				// The banner is skipped when it would be taller than limitSize, scaled from a
				// screen designHeight pixels tall to this one. The maths is integer and multiplies
				// first. Worked: limitSize 100 and designHeight 1280 on a 1920-pixel screen give a
				// limit of 150, so a 100-pixel banner is created and a 160-pixel one is not.
				int limit = limitSize * mActivity.getResources().getDisplayMetrics().heightPixels / designHeight;
				if( size.getHeightInPixels(mActivity) <= limit )
					createView(BANNER, size, gravity, adexId, admobId, View.GONE);
			}
		});
	}
	
	public void createMiddleAd(final AdSize size, final int gravity, final String adexId, final String admobId)
	{
		mActivity.runOnUiThread(new Runnable() 
		{
			public void run() 
			{
				createView(MIDDLE, size, gravity, adexId, admobId, View.GONE);
			}
		});
	}
	
	// the Ad Exchange unit first; when it fails to load, a new view with the AdMob unit takes its place
	private void createView(final int slot, final AdSize size, final int gravity, final String adUnitId, final String fallbackId, int visibility)
	{
		final AdView view = new AdView(mActivity);
		view.setAdSize(size);
		view.setAdUnitId(adUnitId);
		view.setVisibility(visibility);
		view.setAdListener(new AdListener() 
		{
			@Override
			public void onAdFailedToLoad(int errorCode) 
			{
				// Only the view still in its slot falls back. The fallback is built with a null
				// fallbackId, so a failing admobId unit is not retried.
				if( fallbackId == null || mViews[slot] != view )
					return;
				((ViewGroup) view.getParent()).removeView(view);
				// The new view takes the failed view's visibility, so a show or hide made while
				// the first unit was loading still holds.
				createView(slot, size, gravity, fallbackId, null, view.getVisibility());
			}
		});
		mViews[slot] = view;
		// Added to the activity's content as an extra view, placed by gravity.
		mActivity.addContentView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, gravity));
		view.loadAd(request());
	}
	
	public void createFullAd(final String adexId, final String admobId)
	{
		mActivity.runOnUiThread(new Runnable() 
		{
			public void run() 
			{
				loadFullAd(adexId, admobId, adexId);
			}
		});
	}
	
	/**
	 * adUnitId is the unit this instance loads; the listener uses it to tell a first try from the
	 * fallback.
	 */
	private void loadFullAd(final String adexId, final String admobId, final String adUnitId)
	{
		final InterstitialAd fullAd = new InterstitialAd(mActivity);
		fullAd.setAdUnitId(adUnitId);
		fullAd.setAdListener(new AdListener() 
		{
			@Override
			public void onAdFailedToLoad(int errorCode) 
			{
				// A failed adexId load retries once with admobId; a failed admobId load is not
				// retried.
				if( adUnitId.equals(adexId) && mFullAd == fullAd )
					loadFullAd(adexId, admobId, admobId);
			}
			
			@Override
			public void onAdClosed() 
			{
				// After every close a fresh interstitial starts again from the adexId unit, so the
				// next showing is prepared without another create call.
				if( mFullAd == fullAd )
					loadFullAd(adexId, admobId, adexId);
			}
		});
		mFullAd = fullAd;
		fullAd.loadAd(request());
	}
	
	public void createRewardAd(final String admobId, final String adexId, final adRewardListenerCallback callback)
	{
		mActivity.runOnUiThread(new Runnable() 
		{
			public void run() 
			{
				// This is the SDK's rewarded ad object. mAdUnitId in its listener records which
				// unit the current load uses.
				final RewardedVideoAd rewardAd = MobileAds.getRewardedVideoAdInstance(mActivity);
				rewardAd.setRewardedVideoAdListener(new RewardedVideoAdListener() 
				{
					private String mAdUnitId = adexId;
					
					public void onRewardedVideoAdLoaded() 
					{
						callback.onRewardedVideoAdLoaded();
					}
					
					public void onRewardedVideoAdFailedToLoad(int errorCode) 
					{
						// Falls back to admobId only after the first unit fails. mAdUnitId is
						// changed before the retry, so a second failure stops there.
						if( mAdUnitId.equals(adexId) && mRewardAd == rewardAd )
						{
							mAdUnitId = admobId;
							rewardAd.loadAd(admobId, request());
						}
					}
					
					public void onRewarded(RewardItem reward) 
					{
						// The amount the ad reports, such as 30, is passed on unchanged.
						callback.onRewarded(reward.getAmount());
					}
					
					public void onRewardedVideoAdClosed() 
					{
						if( mRewardAd != rewardAd )
							return;
						// Each close starts over from adexId, so a fallback lasts for one showing
						// only.
						mAdUnitId = adexId;
						rewardAd.loadAd(adexId, request());
					}
				});
				mRewardAd = rewardAd;
				rewardAd.loadAd(adexId, request());
			}
		});
	}
	
	private AdRequest request()
	{
		AdRequest.Builder builder = new AdRequest.Builder();
		// Without a stored answer isPersonalized is true, so the npa extra is added only after the
		// user answered No.
		if( !GdprManager.isPersonalized(mActivity) )
		{
			Bundle extras = new Bundle();
			extras.putString("npa", "1");
			builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
		}
		return builder.build();
	}
	
	/**
	 * Sets both views in one pass on the UI thread. The interstitial is shown only if it has
	 * already loaded; a request made before that is dropped, not queued.
	 */
	public void admobsView(final boolean banner, final boolean middle, final boolean full)
	{
		mActivity.runOnUiThread(new Runnable() 
		{
			public void run() 
			{
				setVisible(BANNER, banner);
				setVisible(MIDDLE, middle);
				if( full )
					showFullAd();
			}
		});
	}
	
	public void fullOnlyView()
	{
		admobsView(false, false, true);
	}
	
	/**
	 * Nothing happens for a slot whose view was never created, such as a banner skipped for its
	 * height.
	 */
	private void setVisible(int slot, boolean visible)
	{
		if( mViews[slot] != null )
			mViews[slot].setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	
	private void showFullAd()
	{
		if( mFullAd != null && mFullAd.isLoaded() )
			mFullAd.show();
	}
	
	public void showRewardAd()
	{
		mActivity.runOnUiThread(new Runnable() 
		{
			public void run() 
			{
				if( mRewardAd != null && mRewardAd.isLoaded() )
					mRewardAd.show();
			}
		});
	}
	
	/**
	 * Passes the lifecycle on to the views; empty slots are skipped.
	 */
	public void resume()
	{
		for( AdView view : mViews )
			if( view != null ) view.resume();
	}
	
	public void pause()
	{
		for( AdView view : mViews )
			if( view != null ) view.pause();
	}
	
	/**
	 * Destroys the views and the rewarded ad and nulls every field. This also stops pending
	 * listeners from falling back or reloading, because their ad is no longer current.
	 */
	public void destroy()
	{
		for( int i = 0; i < mViews.length; i++ )
		{
			if( mViews[i] != null ) mViews[i].destroy();
			mViews[i] = null;
		}
		if( mRewardAd != null ) mRewardAd.destroy();
		mRewardAd = null;
		mFullAd = null;
	}
}
