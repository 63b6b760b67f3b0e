/*
 * Runs in the background and watches process foreground changes through the platform activity
 * manager's process observer. It launches the JIT walkthrough activity the first time the browser
 * or gallery comes to the front. Observer callbacks arrive on a binder thread and are posted to a
 * Handler, so onActivityChanged runs on the thread that created the service. Whether each
 * walkthrough was shown is kept as a boolean in the "JitFte_prefs" shared preferences. Static
 * helpers read and write these flags, start the service only while at least one flag is unset, and
 * stop it once both are set.
 */
package com.garridex.fte;

import android.app.ActivityManager;
import android.app.ActivityManagerNative;
import android.app.IActivityManager;
import android.app.IProcessObserver;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.os.UserHandle;
import android.util.Log;

import java.util.List;

public class JitFteService  extends Service {

    public static final int TYPE_BROWSER_FTE = 1;
    public static final int TYPE_GALLERY_FTE = 2;
    
    private static final int MSG_ACTIVITY_CHANGED = 1;
    private static final String TAG = "JitFteService";

    private IActivityManager mAm;
    
    @Override
    public void onCreate() {
        Log.v(TAG, "onCreate called");
        // mAm is kept for every later call. If registration fails, the failure is only logged and
        // the service keeps running without receiving any notifications.
        mAm = ActivityManagerNative.getDefault();
        try {
            mAm.registerProcessObserver(mProcessObserver);
        } catch(Exception e) {
            Log.v(TAG, "exception", e);
        }
    }

    @Override
    public void onDestroy() {
        Log.v(TAG, "onDestroy called");
        try {
            // A RemoteException during teardown is ignored because nothing further can be done.
            mAm.unregisterProcessObserver(mProcessObserver);
        } catch(RemoteException e) {
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding returns null, so the service is only used in started form.
        return null;
    }
    
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch(msg.what) {
            case MSG_ACTIVITY_CHANGED:
                onActivityChanged(msg.arg1, msg.arg2);
                break;
            }
        }
    };
    
    private IProcessObserver mProcessObserver = new IProcessObserver.Stub() {
        public void onForegroundActivitiesChanged(int pid, int uid, boolean foregroundActivities) {
            if(foregroundActivities) {
                // Only transitions into the foreground are forwarded, with the pid and uid carried
                // in arg1 and arg2 of the message.
                mHandler.obtainMessage(MSG_ACTIVITY_CHANGED, pid, uid).sendToTarget();
            }
        }
        
        public void onProcessDied(int pid, int uid) {
        }

        public void onProcessStarted(int pid, int processUid, int packageUid, String packageName, String processName) {
        }

        public void onForegroundServicesChanged(int pid, int uid, int serviceTypes) {
        }

        public void onImportanceChanged(int pid, int uid, int importance) {
        }

    };

    private void onActivityChanged(int pid, int uid) {
        try {
            // The running process list is scanned for the entry whose pid matches the one
            // reported, and then that process's packages are checked.
            List<ActivityManager.RunningAppProcessInfo> runningApps = mAm.getRunningAppProcesses();
            if(runningApps == null) {
                return;
            }
            
            for (ActivityManager.RunningAppProcessInfo info : runningApps) {
                if(info.pid == pid) {
                    for(String packageName : info.pkgList) {
                        // The browser case also requires the top recent task to have been launched
                        // from the browser's main activity. The method returns even when that
                        // check fails, so a browser process never reaches the gallery check.
                        if("com.android.browser".equals(packageName) && !isBrowserFteShowed(this)) {
                            if(launchedFromLauncher("com.android.browser", ".BrowserActivity")) {
                                JitFteActivity.startJitFteActivity(this, TYPE_BROWSER_FTE);
                            }
                            return;
                        }
                        
                        if("com.google.android.gallery3d".equals(packageName) && !isGalleryFteShowed(this)) {
                            JitFteActivity.startJitFteActivity(this, TYPE_GALLERY_FTE);
                            return;
                        }
                    }
                    // The search stops at the first process whose pid matches, whether or not any
                    // of its packages qualified.
                    return;
                }
            }
        } catch(Exception e) {
            Log.e(TAG, "handle activity error" + e);
        }
    }

    private boolean launchedFromLauncher(String packageName, String className) {
        try {
            // Takes the single most recent task for the current user and compares its base intent.
            // It must be ACTION_MAIN with a package and short class name equal to the arguments,
            // e.g. "com.android.browser" and ".BrowserActivity". Any exception, such as an empty
            // list, is logged and yields false.
            Intent intent = ((ActivityManager.RecentTaskInfo) mAm.getRecentTasks(1, 0, UserHandle.myUserId()).getList().get(0)).baseIntent;
            if(intent != null 
                    && Intent.ACTION_MAIN.equals(intent.getAction())
                    && packageName.equals(intent.getComponent().getPackageName())
                    && className.equals(intent.getComponent().getShortClassName())) {
                return true;
            }
        } catch(Exception e) {
            Log.e(TAG, "launchedFromLauncher", e);
        }
        
        return false;
    }


    private static boolean isAllFteShowed(Context context) {
        return isBrowserFteShowed(context) && isGalleryFteShowed(context);
    }

    private static boolean isBrowserFteShowed(Context context) {
        return context.getSharedPreferences("JitFte_prefs", Context.MODE_PRIVATE).getBoolean("browser_showed", false);
    }

    private static boolean isGalleryFteShowed(Context context) {
        return context.getSharedPreferences("JitFte_prefs", Context.MODE_PRIVATE).getBoolean("gallery_showed", false);
    }
    
    public static void setBrowserFteShowed(Context context, boolean shown) {
        SharedPreferences prefs = context.getSharedPreferences("JitFte_prefs", Context.MODE_PRIVATE);
        // commit writes synchronously, so tryStopService reads the updated flag; setting a flag to
        // false never stops the service.
        prefs.edit().putBoolean("browser_showed", shown).commit();
        if(shown) {
            tryStopService(context);
        }
    }
    
    public static void setGalleryFteShowed(Context context, boolean shown) {
        SharedPreferences prefs = context.getSharedPreferences("JitFte_prefs", Context.MODE_PRIVATE);
        prefs.edit().putBoolean("gallery_showed", shown).commit();
        if(shown) {
            tryStopService(context);
        }
    }
    
    public static void tryStartService(Context context) {
        // The service starts only while at least one walkthrough flag is still unset.
        if(!isAllFteShowed(context)) {
            context.startService(new Intent(context, JitFteService.class));
        }
    }
    
    private static void tryStopService(Context context) {
        if(isAllFteShowed(context)) {
            context.stopService(new Intent(context, JitFteService.class));
        }
    }

    public static void onNewUserCreated(Context context) {
        setBrowserFteShowed(context, false);
        setGalleryFteShowed(context, false);
        // Both flags were just cleared, so the service is started directly without checking them.
        context.startService(new Intent(context, JitFteService.class));
    }

   
}
