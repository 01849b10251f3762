/*
 * Keeps one process-wide instance of each shared model object in static fields, all created in
 * onCreate. The fields stay null until the platform runs onCreate, so nothing may read them
 * earlier.
 */
package com.drasanor.landice;

import android.app.Application;

/**
 * Common Application
 * 
 */
public class App extends Application {

	private static App mApp;
	
	public static Preference mPreference;
	public static User mUser;
	public static Equipment mEquipment;
	public static Runkeeperinfo mRunkeeperinfo;
	public static Mapmyruninfo mMapmyruninfo;
	public static Stravainfo mStravainfo;
	
	public static App getApp() {
		return mApp;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		mApp = this;
		mPreference = new Preference();
		mUser = new User();
		mEquipment = new Equipment();
		mRunkeeperinfo = new Runkeeperinfo();
		mMapmyruninfo = new Mapmyruninfo();
		mStravainfo = new Stravainfo();
	}	
}
