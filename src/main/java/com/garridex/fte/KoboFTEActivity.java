/*
 * Hosts the welcome walkthrough view and tracks progress through it as an integer from 0 to 3,
 * where 3 means the taste-profile rating is finished. On creation it fades the view in, registers
 * a receiver for the rating-complete broadcast, and asks the status bar controller to turn lights
 * off after 30 minutes unless the rating is already done. That receiver turns the lights back on
 * and sets progress to 3. When the activity finishes in a supported country and no offer purchase
 * has been recorded, it pins an offer widget to the launcher once, with Persistence remembering
 * that the pin was done. Progress survives recreation through the saved instance state.
 */
package com.garridex.fte;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.garridex.fte.provider.Persistence;
import com.garridex.fte.views.FTEWelcomeView;
import com.garridex.ostracking.Analytics;
import com.garridex.statusbar.ServiceReadyListener;
import com.garridex.statusbar.StatusBarController;

import java.util.UUID;

public class KoboFTEActivity extends Activity {
    
    /**
     * These analytics strings are public because ZeusVideo reuses them when logging its own
     * events.
     */
    public static String GOOGLE_ANALYTICS_FTE_CATEGORY = "FTE";
    public static String GOOGLE_ANALYTICS_FTE_ACTION = "Welcome";
    
    public static String GOOGLE_ANALYTICS_FTE_LABEL_QUICKTOUR = "QuickTour";
    public static String GOOGLE_ANALYTICS_FTE_LABEL_QUICKTOURVIDEO = "QuickTourVideo";
    public static String GOOGLE_ANALYTICS_FTE_ACTION_CANCEL = "Cancel";
    public static String GOOGLE_ANALYTICS_FTE_ACTION_FINISH = "Finish";
    
    public static String GOOGLE_ANALYTICS_FTE_LABEL_ACTIVATION_OFFER = "ActivationOffer";
    public static String GOOGLE_ANALYTICS_FTE_LABEL_SKIP = "Skip";
    
    
    public static String GOOGLE_ANALYTICS_FTE_PAGEVIEW = "/FTE/Welcome/";
    
    private FTEWelcomeView view = null;
    
    private StatusBarController statusBarController;
    
    /**
     * This is the launcher's content provider table that pinOffer queries for the tapestry to pin
     * into.
     */
    private static final Uri LAUNCHER_TAPESTRY_URI = Uri.parse("content://com.android.youilauncher.settings/tapestries");
    
    //keep track of fte progress (0 = initial, 3 = rating finished (final))
    private int fteProgress = 0;
    private static final String FTE_PROGRESS_KEY = "FTE_PROGRESS_KEY";
    
    //determine whether or not to show the offer widget (pinning and purchasing)
    private boolean showOffer = false;
    private Persistence persistence;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        if (savedInstanceState != null) {
            // Restoring progress here means the lights-off check and later updateFTEProgress calls
            // continue from the value held before recreation.
            fteProgress = savedInstanceState.getInt(FTE_PROGRESS_KEY, 0);
        }
        
        persistence = Persistence.getInstance();
        // Persistence is bound to this context before onPause and showOffer read the country code
        // and the offer flags.
        persistence.setContext(this);

        view = new FTEWelcomeView(this);
        setContentView(view);
        
        Analytics.trackPageView(this, GOOGLE_ANALYTICS_FTE_PAGEVIEW);
        
        // The fade runs only on first creation, so a restored instance appears at once. Otherwise
        // the view stays hidden for 500 ms and then goes from alpha 0 to 1 over 200 ms.
        if (savedInstanceState == null){
	        view.setVisibility(View.GONE);
	        view.postDelayed(new Runnable(){
					@Override
					public void run() {
						view.setVisibility(View.VISIBLE);
						view.setAlpha(0.0f);
						view.animate().alpha(1.0f).setDuration(200);
					}}, 500);
        }

        statusBarController = new StatusBarController();
        // onReady reads fteProgress when the service becomes ready. If it is below 3, lights go
        // off after 30 * 60 * 1000 = 1,800,000 ms.
        statusBarController.initController(this, new ServiceReadyListener() {
            @Override
            public void onReady() {
                //if rating is not complete then set alarm for lights off after 30 minutes
                if (fteProgress < 3)
                    statusBarController.lightsOff(30 * 60 * 1000); //30 minutes in ms
            }

            @Override
            public void onFail() {
            }
        });
        
        // The receiver registered here is unregistered in onDestroy; the two calls must stay
        // paired.
        registerReceiver(ratingCompleteReceiver, 
                new IntentFilter("com.garridex.TASTE_PROFILE_RATING_COMPLETE_ACTION"));
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	 //pin offer to the youi launcher if needed since this activity is finishing 
        if (this.isFinishing() && showOffer() && !persistence.isOfferPurchaseComplete()) {
        	if (!persistence.isPinningOfferDone()) {
        		pinOffer();
        		persistence.setPinningOfferDone(true);
        	}
        }
    }
    
    private void pinOffer() {
        ContentResolver cr = this.getContentResolver();
        // Reads the _id of the first tapestry row whose subject is "1". The ID stays -1 when the
        // provider returns no cursor or no rows.
        Cursor cursor = cr.query(LAUNCHER_TAPESTRY_URI, null, "subject=?", new String[]{"1"}, null);
        int readingTapestryID = -1;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                readingTapestryID = cursor.getInt(cursor.getColumnIndex("_id"));
            }
            cursor.close();
        }

        //dispatch intent for pinning
        Intent intent = new Intent("com.garridex.intent.BACKGROUND_PINNING");
        intent.putExtra("com.android.youilauncher.NO_UI", true);
        intent.putExtra("com.android.youilauncher.PIN_ITEM_TYPE", 10);

        // Each pin request carries a freshly generated GUID.
        intent.putExtra("com.android.youilauncher.PIN_ITEM_GUID", UUID.randomUUID().toString());
        intent.putExtra("com.android.youilauncher.PIN_ITEM_LABEL1", "Offer_Widget");
        intent.putExtra("com.android.youilauncher.PIN_ITEM_LABEL2", "Offer_Widget");
        intent.putExtra("com.android.youilauncher.PIN_ITEM_LABEL3", "Offer_Widget");
        Bitmap offerWidgetBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offer_widget);
        intent.putExtra("com.android.youilauncher.PIN_ITEM_IMAGE", offerWidgetBitmap);
        intent.putExtra("com.android.youilauncher.PIN_ITEM_IMAGE_IS_URI", false);
        intent.putExtra("com.android.youilauncher.PIN_ITEM_TAPESTRY_ID", readingTapestryID);

        Intent launchIntent = new Intent("com.kobobooks.android.ACTIVATION_OFFER");
        // The widget's launch intent, an ACTIVATION_OFFER action, is passed as a string in intent
        // URI scheme.
        intent.putExtra("com.android.youilauncher.PIN_ITEM_INTENT", launchIntent.toUri(Intent.URI_INTENT_SCHEME));
        startActivity(intent);
    }
    
    private boolean showOffer() {
    	// A null country code, meaning none has been stored, means no offer. Otherwise only the
    	// six listed codes qualify, e.g. "GB" gives true and "FR" gives false.
    	String cc = persistence.getCountryCode();
    	
    	if (cc == null) return false;
    	
    	//countries where the offer is shown
    	if (cc.equals("CA") || cc.equals("US") || cc.equals("GB") ||
    		cc.equals("AU") || cc.equals("NZ") || cc.equals("IE")) {
    		return true;
    	}
    	
    	return false;
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(ratingCompleteReceiver);
        // Releases the status bar service that was obtained through initController in onCreate.
        statusBarController.releaseService(this);
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(FTE_PROGRESS_KEY, fteProgress);
    }
    
    @Override
    protected void onResume () {
    	super.onResume();
    	// Button states are refreshed on every resume, including the first one.
    	view.updateButtonStates();
    }

    private BroadcastReceiver ratingCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver sets progress straight to the final value 3, bypassing
            // updateFTEProgress, and undoes the lights-off.
            statusBarController.lightsOn();
            fteProgress = 3;
        }
    };
    
    /**
     * Update fte progress 
     * @param progress
     */
    public void updateFTEProgress (int progress){
    	// Progress only moves forward, e.g. with current progress 2, updateFTEProgress(1) is
    	// ignored and updateFTEProgress(3) stores 3.
    	if (progress > fteProgress){
    		//update the progress if higher than the current one
    		fteProgress = progress;
    	}
    }
    
    public int getFTEProgress(){
    	return fteProgress;
    }

}
