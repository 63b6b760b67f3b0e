/*
 * Base class for paged tutorial views: it holds the page index, the page count that subclasses
 * set, and the hosting activity, and it moves between pages through switchPage. mClickListener
 * advances one page or, on the last page, calls onUserFinish and finishes the activity. onWipeLeft
 * and onWipeRight step back or forward but never finish. getHtmlImage and mImageGetter work as a
 * pair to embed drawables in HTML text by resource id.
 */
package com.garridex.fte.views;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

public abstract class JitFteView extends LinearLayout {

	/**
	 * Starts at 0 and must be set by the subclass constructor; while it is 0, the first press
	 * finishes at once.
	 */
	protected int NUM_OF_PAGES;
	protected int mPageIndex = 0;
	protected Activity mActivity;
	
	protected OnClickListener mClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// With 3 pages, presses on index 0 and 1 advance the page, and a press on index 2
			// finishes.
			if (mPageIndex + 1 < NUM_OF_PAGES) {
				switchPage(++mPageIndex);
			} else {
				onUserFinish();
				mActivity.finish();
			}
		}
	};
	
	protected Html.ImageGetter mImageGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			Resources res = mActivity.getResources();
			Drawable drawable = null;
			try {
				// The source is the decimal id written by getHtmlImage. A non-numeric source is
				// logged and returns null, so Html draws no image there.
				int id = Integer.parseInt(source);
				drawable = res.getDrawable(id);
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			} catch (NumberFormatException nfe) {
				Log.e("JitFteView", "wrong id format", nfe);
			}

			return drawable;
		}
	};

	public JitFteView(Activity context, int pageIndex) {
		super(context);

		mActivity = context;
		mPageIndex = pageIndex;
		setPadding(0, 0, 0, 0);
	}
	
	protected abstract void switchPage(int index);

	/**
	 * This function is called when user finishes the view. Derived class can do
	 * what is necessary in this function. For example, if the view only needs
	 * showing once, user can set a flag.
	 */
	public abstract void onUserFinish();

	protected String getHtmlImage(int id) {
		// For id 42 this gives <img src="42">, which mImageGetter parses back to 42.
		return "<img src=\"" + id + "\">";
	}

	public int getPageIndex() {
		return mPageIndex;
	}

	protected boolean isLandscapeMode() {
		return mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	public void onWipeLeft() {
		// Stops at page 0 instead of wrapping around.
		if (mPageIndex != 0) {
			switchPage(--mPageIndex);
		}
	}

	public void onWipeRight() {
		// Stops on the last page; unlike the button, a swipe never finishes the tutorial.
		if (mPageIndex + 1 < NUM_OF_PAGES) {
			switchPage(++mPageIndex);
		}
	}
}
