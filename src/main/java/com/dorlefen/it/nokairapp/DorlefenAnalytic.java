/*
 * Application object shared by all screens. At start it initializes the Insider SDK with its
 * splash activity, and it lazily creates and caches one Google Analytics tracker per TrackerName.
 * It also holds plain values that screens set and read across activities: direct-link and Insider
 * deep-link state, a notification bundle and a restart flag.
 */
package com.dorlefen.it.nokairapp;

import android.app.Application;
import android.os.Bundle;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.useinsider.insider.Insider;

import java.util.HashMap;

public class DorlefenAnalytic extends Application{
	public enum TrackerName { APP_TRACKER, GLOBAL_TRACKER, ECOMMERCE_TRACKER }
	
	public static int GENERAL_TRACKER=0;
	private static final String PROPERTY_ID = "UA-00000000-0";    
	public HashMap mTrackers = new HashMap();
	private boolean fromDirectLink = false;
	private boolean insiderDeepLink = false;
	private String insiderDeepLinkURi = "";
	private boolean restartApp = false;
	private Bundle notificationMessage;
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		//For Insider
		Insider.Instance.init(this, "INSIDER_PARTNER_NAME");
		Insider.Instance.setSplashActivity(LauncherActivity.class);
	}
	
	/**
	 * Synchronized so two first calls for the same name cannot both create a tracker. APP_TRACKER
	 * is built from the property id, while GLOBAL_TRACKER and ECOMMERCE_TRACKER use their XML
	 * configurations.
	 */
	synchronized public Tracker getTracker(TrackerName trackerId) {
		if (!mTrackers.containsKey(trackerId)) {		    
			    GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			    Tracker t = null;
			    if(TrackerName.APP_TRACKER == trackerId){
			    	t = analytics.newTracker(PROPERTY_ID);
			    }else if(TrackerName.GLOBAL_TRACKER == trackerId){
			    	t = analytics.newTracker(R.xml.global_tracker);
			    }else{
			    	t = analytics.newTracker(R.xml.ecommerce_tracker);
			    }
			    mTrackers.put(trackerId, t);
			}
			return (Tracker)mTrackers.get(trackerId);
		}

	public boolean isFromDirectLink(){
		return fromDirectLink;
	}
	public void setFromDirectLink(boolean value){
		fromDirectLink = value;
	}

	/**
	 * Always returns false, and setRefreshMRQ discards its argument.
	 */
	public boolean isRefreshMRQ(){
		return false;
	}
	public void setRefreshMRQ(boolean value){
	}
	
	public boolean hasInsiderDeepLink(){
		return insiderDeepLink;
	}
	public void setInsiderDeepLink(boolean value){
		insiderDeepLink = value;
	}
	/**
	 * Returns the value last passed to setInsiderDeepLinkURi, or an empty string if it was never
	 * set.
	 */
	public String getInsiderDeeppLink(){
		return this.insiderDeepLinkURi;
	}
	public void setInsiderDeepLinkURi(String uriValue){
		insiderDeepLinkURi = uriValue;
	}
	
	public Bundle getNotificationMessage(){
		return notificationMessage;
	}
	public void setNotificationMessage(Bundle value){
		this.notificationMessage = value;
	}
	
	public void setAppRestart(boolean value){
		restartApp = value;
	}
	public boolean restartApp(){
		return restartApp;
	}
}
