package com.garridex.statusbar;

/**
 * listener for StatusBarService binding status
 * 
 */
public interface ServiceReadyListener {
	/** if the service is connected and ready */
	public void onReady();
	/** if binding to the service fails, or the service is disconnected */
	public void onFail();
}
