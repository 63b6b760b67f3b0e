/*
 * Subclasses VideoView with only the constructor that passes context and XML attributes on, so
 * layouts can inflate it.
 */
package com.garridex.fte.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The video player of the welcome and quick tour layouts.
 */
public class FTEVideoView extends VideoView {

	public FTEVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
