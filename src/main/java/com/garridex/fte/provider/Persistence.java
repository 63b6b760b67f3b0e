/*
 * Stores three settings in one private SharedPreferences file, through a single shared instance
 * created on first use: whether the offer purchase is complete, whether the pinning offer is done,
 * and a country code. Every getter and setter reopens the preferences from the Context handed to
 * setContext. setContext must therefore be called before any of them. Setters save with commit
 * before returning, and getters fall back to false or null for keys never written.
 */
package com.garridex.fte.provider;

import android.content.Context;
import android.content.SharedPreferences;

public class Persistence {
	//Shared Preferences properties
	private static final String SHARED_PREFERENCE_NAME = "KOBOFTE";
	
	private static final String KEY_INITIAL_PURCHASE_COMPLETE = "com.garridex.fte.PURCHASE_COMPLETE";
	private static final String KEY_PIN_OFFER = "com.garridex.fte.PIN_OFFER";
	private static final String KEY_COUNTRY_CODE = "com.garridex.fte.COUNTRY_CODE";
	/**
	 * Created lazily by getInstance and returned on every later call.
	 */
	private static Persistence persistence;
	private Context context;
	
	public static Persistence getInstance() {
		if (persistence == null) {
			persistence = new Persistence();
		}
		return persistence;
	}
	
	/**
	 * Kept for all later reads and writes; a read or write before this call dereferences a null
	 * context and throws NullPointerException.
	 */
	public void setContext(Context context) {
		this.context = context; 
	}
	
	public void setOfferPurchaseComplete(boolean isOfferPurchaseComplete) {
		SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(KEY_INITIAL_PURCHASE_COMPLETE, isOfferPurchaseComplete);
		// commit writes synchronously and returns a success flag, which is not checked here.
		editor.commit();
	}
	
	public boolean isOfferPurchaseComplete() {
		SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
		return sp.getBoolean(KEY_INITIAL_PURCHASE_COMPLETE, false);
	}
	
	public void setPinningOfferDone(boolean isPinningOfferDone) {
		SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(KEY_PIN_OFFER, isPinningOfferDone);
		editor.commit();
	}
	
	public boolean isPinningOfferDone() {
		SharedPreferences sp =  context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
		return sp.getBoolean(KEY_PIN_OFFER, false);
	}
	
	public void setCountryCode(String code) {
		SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(KEY_COUNTRY_CODE, code);
		editor.commit();
	}
	
	public String getCountryCode() {
		SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
		// Returns null until setCountryCode has stored a value.
		return sp.getString(KEY_COUNTRY_CODE, null);
	}
}
