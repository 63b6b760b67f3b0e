/*
 * Shows a full-screen walkthrough view whose kind is chosen by an integer type passed as an intent
 * extra: browser or gallery, while any other type finishes the activity at once. Horizontal flings
 * are turned into onWipeLeft or onWipeRight calls on the view. A back press notifies the view
 * before the activity closes. A configuration change rebuilds a view of the same type at the page
 * it was showing. startJitFteActivity is the entry point that packs the type and starts the
 * activity in a fresh task.
 */
package com.garridex.fte;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.garridex.fte.views.BrowserFteView;
import com.garridex.fte.views.GalleryFteView;
import com.garridex.fte.views.JitFteView;

public class JitFteActivity extends Activity {
    
    private static final String INTENT_EXTRA_FTE_TYPE = "intent.extra.FTE_TYPE";
    
    private JitFteView mFteView;
    private GestureDetector mGestureDetector;
    
    public static void startJitFteActivity(Context context, int type) {
        Intent intent = new Intent(context, JitFteActivity.class);
        // NEW_TASK is required because JitFteService calls this with a Service context, and
        // CLEAR_TASK drops any earlier instance of the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra(INTENT_EXTRA_FTE_TYPE, type);
        context.startActivity(intent);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // A missing extra reads as 0, which matches neither type, so the default branch finishes
        // without setting any content.
        int fteType = getIntent().getIntExtra(INTENT_EXTRA_FTE_TYPE, 0);
        switch(fteType) {
        case JitFteService.TYPE_BROWSER_FTE:
            mFteView = new BrowserFteView(this);
            break;
        case JitFteService.TYPE_GALLERY_FTE:
            mFteView = new GalleryFteView(this);
            break;
        default:
            finish();
            return;
        }
        
        setContentView(mFteView);
        mGestureDetector = new GestureDetector(this, mGestureListner);
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        
        int fteType = getIntent().getIntExtra(INTENT_EXTRA_FTE_TYPE, 0);
        switch(fteType) {
        case JitFteService.TYPE_BROWSER_FTE:
            // The new view is seeded with the old view's page index, so the user stays on the same
            // page after rotation; mFteView is read before it is replaced.
            mFteView = new BrowserFteView(this, mFteView.getPageIndex());
            break;
        case JitFteService.TYPE_GALLERY_FTE:
            mFteView = new GalleryFteView(this, mFteView.getPageIndex());
            break;
        default:
            finish();
            return;
        }
        
        setContentView(mFteView);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }
    
    @Override
    public void onBackPressed() {
        // The view hears about the exit before super.onBackPressed finishes the activity.
        mFteView.onUserFinish();
        super.onBackPressed();
    }
    
    private GestureDetector.SimpleOnGestureListener mGestureListner = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if(mFteView != null) {
                // This is the signed horizontal travel of the fling, e.g. a 200 px rightward fling
                // gives 200 > 120 and calls onWipeLeft. Anything between -120 and 120 falls
                // through to the default handling.
                int dist = (int)(e2.getX() - e1.getX());
                if(dist > 120) {
                    mFteView.onWipeLeft();
                    return true;
                } else if(dist < -120) {
                    mFteView.onWipeRight();
                    return true;
                }
            }
            
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    };

}
