/*
 * Connects native code to the Google Mobile Ads SDK. Static methods create, configure, load,
 * pause, resume and destroy banner views, while an instance tracks one interstitial and one
 * rewarded ad for a native handle. A request sets its requested flag, reports status 1 through
 * NativeOnAdUnitChangedStatus and passes this instance to its load callback. A show call with no
 * loaded ad starts a request and marks the show as pending. checkServices returns true only after
 * initialize has set initialized.
 */
package com.e1c.mobile.ads.google;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.Settings;
import android.view.View;

import adcallbacks.InterstitialLoadCallback;
import adcallbacks.RewardedLoadCallback;
import adcallbacks.SilentAdListener;

import c4.e_2;
import c4.f_2;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.internal.ads.d9;
import com.google.android.gms.internal.ads.ja0;
import com.google.android.gms.internal.ads.km;
import com.google.android.gms.internal.ads.mh;
import com.google.android.gms.internal.ads.ni;
import com.google.android.gms.internal.ads.qn;
import com.google.android.gms.internal.ads.vq0;
import com.google.android.gms.internal.play_billing.i_2;

import i3.h2_2;
import i3.i2_2;
import i3.j2_2;
import i3.l0_2;
import i3.s_2;
import i3.t_2;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.UUID;

import m3.b_2;

import app.support.MultiTypeHandler;

public class AdvertisingManagerImpl {
   
  /**
   * Loaded in place of the configured ids whenever i_2.a(activity) is true.
   */
  private static final String testFullscreenId = "ca-app-pub-3940256099942544/1033173712";
  private static final String testRewardedId = "ca-app-pub-3940256099942544/5224354917";
  
  public final Activity activity;
  /**
   * Opaque handle that is passed back on every native callback.
   */
  public final long nativeHandle;
  
  /**
   * Empty until set; status reports use these ids even when a test id is the one loaded.
   */
  public String fullscreenAdUnitId;
  public String rewardedAdUnitId;
  /**
   * Cleared at each new request; showFullscreenBanner shows it only when it is non-null.
   */
  public km fullscreenInterstitial;
  public RewardedAd rewardedVideo;
  public vq0 adState;
  /**
   * The requested flags stop a second load from starting while one runs; the pending flags record
   * a show call that came before an ad was loaded.
   */
  public boolean fullscreen_requested;
  public boolean rewarded_requested;
  public boolean fullscreen_pending;
  public boolean rewarded_pending;
  
  /**
   * Set by initialize; checkServices returns false while it is false.
   */
  public static boolean initialized = false;
  
  public static native void NativeOnAdViewStatusChanged(long handle, int status);
  public static native void NativeOnAdUnitClosed(long handle, String id, int status, String reward);
  public static native void NativeOnAdUnitChangedStatus(long handle, String id, int status);
  
  /**
   * When i_2.a(activity) is true, registers one hashed device id in the request configuration;
   * otherwise it only stores the activity and the handle.
   */
  public AdvertisingManagerImpl(Activity activity, long handle)
	{
    this.activity = activity;
    this.nativeHandle = handle;
    fullscreenAdUnitId = "";
    rewardedAdUnitId = "";
    
    if (i_2.a(activity)) {
      ArrayList<String> idDevicesList = new ArrayList<String>();
			
      String android_id = Settings.Secure.getString(activity.getContentResolver(), 
                                                    Settings.Secure.ANDROID_ID); 
			
      // Without an ANDROID_ID a random id is built from a UUID: each 64-bit half is written low
      // byte first, two hex digits per byte, giving 32 characters.
      if (android_id == null) { //generate random android_id
				StringBuilder sb = new StringBuilder();
				UUID uuid = UUID.randomUUID();
				long mostSigBits = uuid.getMostSignificantBits();
				long leastSigBits = uuid.getLeastSignificantBits();
				byte[] leastSigBytes = new byte[8];
				byte[] mostSigBytes = new byte[8];
				
				int i;
	      for (i = 0; i < 8; i++) {
	      	mostSigBytes[i] = (byte)(mostSigBits & 0xFF);
	      	mostSigBits >>= 8;
	      	
	      	sb.append(String.format("%02x", mostSigBytes[i])); //bytes to hex
	      }
	      
	      for (; i < 16; i++) {
      		leastSigBytes[i - 8] = (byte)(leastSigBits & 0xFF);
          leastSigBits >>= 8;
          
          sb.append(String.format("%02x", leastSigBytes[i - 8])); //bytes to hex
	      }  
	      
	      android_id = sb.toString();
		}

			//Converting to MD5
  	  MessageDigest algorithm;
  	  String android_id_md5 = "";
  	  
  	  // The id's bytes in the default charset are hashed with MD5 and written as lowercase hex,
  	  // each byte padded to two digits; if MD5 is unavailable the result stays empty.
  	  try {
        algorithm = MessageDigest.getInstance("MD5");
      
        algorithm.update(android_id.getBytes());
      
        byte messageDigest[] = algorithm.digest();
      
        StringBuilder hexString = new StringBuilder();
        
        for (byte aMessageDigest : messageDigest) {
        	StringBuilder h = new StringBuilder(Integer.toHexString(0xFF & aMessageDigest));
          while (h.length() < 2)
            h.insert(0, "0");
          hexString.append(h);
         }
        
        android_id_md5 = hexString.toString();
      }
      catch (NoSuchAlgorithmException ignored) {}
       
      // The list holds only this one hash, upper-cased.
      idDevicesList.add(android_id_md5.toUpperCase()); //add test ID device info

      RequestConfiguration requestConfiguration = new RequestConfiguration(idDevicesList);
      j2_2 settings = j2_2.c();
      synchronized (settings.e) {
        RequestConfiguration previous = settings.g;
        settings.g = requestConfiguration;
        if (settings.f != null) {
          //the replaced configuration must exist once the SDK is bound
          previous.getClass();
        }
      }
		}
  }
  
  /**
   * initialize sets initialized to true before calling this, so at that moment the result depends
   * on the services check returning 0.
   */
  public static boolean checkServices(Activity activity)
  {
  	return e_2.d.c(activity.getApplicationContext(), f_2.a) == 0 && initialized;
  }
  
  /**
   * Returns true only when the services check passes and the manifest meta-data has a non-empty
   * application id; initialized is then true, and it is false when the check passes but no id is
   * found.
   */
  public static boolean initialize(Activity activity)
  {
  	initialized = true;
  	
  	if (checkServices(activity)) {
  		initialized = false;
  		
  		String adMobAppId = null;
  		
  		// Any failure reading meta-data, including a missing bundle, leaves adMobAppId null.
  		try {
    		ApplicationInfo ai = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
    		Bundle bundle = ai.metaData;
    		String key = "com.google.android.gms.ads.APPLICATION_ID";
    		if (bundle.containsKey(key)) {
    			Object value = bundle.get(key);
    			
    			if (value != null) {
    				String str = value.toString();
    				if (str.isEmpty() == false) {
    					adMobAppId = str;
    				}
    			}
    		}
      }
      catch (Throwable e) {
      	
      }
  		
  		if (adMobAppId != null) {
  			j2_2 settings = j2_2.c();
  			boolean alreadyStarted;
  			
  			// The check and set of settings.c happen under settings.a, so only the first caller
  			// starts the SDK; later callers go straight to setting initialized.
  			synchronized (settings.a) {
  				alreadyStarted = settings.c || settings.d;
  				if (alreadyStarted == false) {
  					settings.c = true;
  				}
  			}
  			
  			if (alreadyStarted == false) {
  				if (activity == null) {
  					throw new IllegalArgumentException("Context cannot be null.");
  				}
  				
  				synchronized (settings.e) {
  					try {
  						settings.b(activity);
  						settings.f.u0(new ja0(1, settings));
  						settings.f.h0(new qn());
  						settings.g.getClass();
  						settings.g.getClass();
  					}
  					catch (RemoteException e) {
  						m3.i_2.j("MobileAdsSettingManager initialization failed", e);
  					}
  					
  					mh.a(activity);
  					
  					// Flag values read here choose between two executors and the calling thread
  					// for the start-up work.
  					if ((Boolean) ni.a.s() && (Boolean) s_2.d.c.a(mh.hb)) {
  						m3.i_2.d("Initializing on bg thread");
  						b_2.a.execute(new i2_2(settings, 0));
  					}
  					else if ((Boolean) ni.b.s() && (Boolean) s_2.d.c.a(mh.hb)) {
  						b_2.b.execute(new i2_2(settings, 1));
  					}
  					else {
  						m3.i_2.d("Initializing on calling thread");
  						settings.a();
  					}
  					
  					new h2_2(activity);
  					new h2_2(activity);
  					new h2_2(activity);
  				}
  			}
  			
  			initialized = true;
  			
  			return true;
  		}
  	}

  	return false;
  }
  
  /**
   * Banners are AdView instances at the fixed BANNER size; the other banner methods cast their
   * View argument back to AdView.
   */
  public static View createBannerView(Activity activity)
	{
    BaseAdView view = new AdView(activity);
    
    view.setAdSize(AdSize.BANNER);

    return view;
  }
  
  /**
   * The ad unit id is set only once, when the adManager check is false or no adManager exists and
   * the view has no id yet; a remote failure counts as false, and is_test substitutes a fixed id.
   */
  public static void setBannerAdId(View view, String id, boolean is_test)
  {
  	if (view != null) {
    	BaseAdView adView = (AdView)view;
    	d9 adLoader = adView.k;
    	boolean loading;
    	
    	try {
    		l0_2 adManager = (l0_2) adLoader.i;
    		loading = adManager != null && adManager.X2();
    	}
    	catch (RemoteException e) {
    		m3.i_2.k("#007 Could not call remote method.", e);
    		loading = false;
    	}
    	
    	if (loading == false &&
  	    (adView.getAdUnitId() == null || adView.getAdUnitId().isEmpty())) {
  	    
  	    adView.setAdUnitId(is_test ? "ca-app-pub-3940256099942544/6300978111" : id);	
  	  }
    }
  }
  
  /**
   * Under the same adManager check, attaches a BannerAdListener holding the native handle and
   * loads a new request.
   */
  public static void requestNewBannerAd(View view, Activity activity, long handle)
	{
    if (view != null) {
	    BaseAdView adView = (AdView)view;
	    d9 adLoader = adView.k;
	    boolean loading;
	    
	    try {
	    	l0_2 adManager = (l0_2) adLoader.i;
	    	loading = adManager != null && adManager.X2();
	    }
	    catch (RemoteException e) {
	    	m3.i_2.k("#007 Could not call remote method.", e);
	    	loading = false;
	    }
	    
	    if (loading == false) {
	    	adView.setAdListener(new adcallbacks.BannerAdListener(handle));
		    
		    AdRequest adRequest;
		    
		    adRequest = new AdRequest(new MultiTypeHandler(4)); 
	    
	      adView.loadAd(adRequest);
	    }
    }
  }
  
  public static void pauseBannerView(View view)
	{
    if (view != null) {
      AdView adView = (AdView)view;
      
      adView.pause();
    }
  }
 
	/**
	 * The BannerAdListener holding the native handle is replaced with a SilentAdListener before
	 * the view is destroyed.
	 */
	public static void destroyBannerView(View view)
	{
    if (view != null) {
      BaseAdView adView = (AdView)view;
      adView.setAdListener(new SilentAdListener());
      adView.destroy();
    }
	}
  
  public static void resumeBannerView(View view)
	{
    if (view != null) {
      AdView adView = (AdView)view;
      
      adView.resume();
    }
  }
  
  public void setFullscreenBannerId(String id)
  {
    fullscreenAdUnitId = id;
  }
  
  /**
   * Ignored while a request is in flight. Status 1 is reported with the configured id, and the old
   * interstitial is dropped before the load starts.
   */
  public void requestNewFullscreenBanner()
  {
  	if (fullscreen_requested == false) {
	    AdRequest adRequest;
			
	    adRequest = new AdRequest(new MultiTypeHandler(4)); 
      String id = fullscreenAdUnitId;
      if (i_2.a(activity)) {
      	id = testFullscreenId;
      }
	    NativeOnAdUnitChangedStatus(nativeHandle, fullscreenAdUnitId, 1);
	    fullscreen_requested = true;
		  fullscreenInterstitial = null;
	    InterstitialAd.load(activity, id, adRequest, new InterstitialLoadCallback(this));
  	}
  }
  
  /**
   * With an ad ready, FullScreenHandler(this, 0) is attached through the ad's adManager before the
   * ad is shown; otherwise a load starts and fullscreen_pending records the call.
   */
  public void showFullscreenBanner()
  {
    if (fullscreenInterstitial != null) {
    	fullscreen_pending = false;
    	adcallbacks.FullScreenHandler callback = new adcallbacks.FullScreenHandler(this, 0);
    	
    	try {
    		l0_2 adManager = fullscreenInterstitial.c;
    		if (adManager != null) {
    			adManager.k3(new t_2(callback));
    		}
    	}
    	catch (RemoteException e) {
    		m3.i_2.k("#007 Could not call remote method.", e);
    	}
    	
      fullscreenInterstitial.b(activity);
    }
    else {
      requestNewFullscreenBanner();
      // True after the call both for a new request and for one already in flight, so the pending
      // mark is set in either case.
      if (fullscreen_requested)
      	fullscreen_pending = true;
    }
  }
  
  public void setRewardedVideoId(String id)
  {
    rewardedAdUnitId = id;
  }
  
	/**
	 * Same sequence as requestNewFullscreenBanner, for the rewarded ad and its own flag.
	 */
	public void requestNewRewardedVideo()
  {
  	if (rewarded_requested == false) {
      AdRequest adRequest;
		  adRequest = new AdRequest(new MultiTypeHandler(4)); 
      String id = rewardedAdUnitId;
      if (i_2.a(activity)) {
      	id = testRewardedId;
      }

      NativeOnAdUnitChangedStatus(nativeHandle, rewardedAdUnitId, 1);
      rewarded_requested = true;
		  rewardedVideo = null;			
    	RewardedAd.load(activity, id, adRequest, new RewardedLoadCallback(this));
  	}
  }
  
  public void showRewardedVideo()
  {
    if (rewardedVideo != null) {
    	rewarded_pending = false;
      // The handler is stored on rewardedVideo.c.k and also wrapped in the EarnedRewardListener
      // passed to show.
      rewardedVideo.c.k = new adcallbacks.FullScreenHandler(this, 1);
      rewardedVideo.show(activity, new com.e1c.mobile.recogn.EarnedRewardListener(5, rewardedVideo.c.k));
    }
    else {
      requestNewRewardedVideo();
      if (rewarded_requested)
      	rewarded_pending = true;
    }
  }
}
