/*
 * Shows a three-page tutorial inside one inflated layout, and for each page it rewrites the
 * background, texts, icons, margins and button label instead of creating new views. JitFteView
 * owns the page index and the button listener: a button press or swipe changes mPageIndex and
 * calls switchPage, which dispatches to one of the three page builders. After the last page, the
 * base listener calls onUserFinish, which records through JitFteService that this tutorial was
 * shown, and then finishes the activity.
 */
package com.garridex.fte.views;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garridex.fte.JitFteService;
import com.garridex.fte.R;

/*********************************************
 *       Launch Browser Fte View
 ********************************************/
public class BrowserFteView extends JitFteView {

	private View mBrowser;
	private View mEmptyView;
	private TextView mTextView;
	private TextView mSubTextView1;
	private TextView mSubTextView2;
	private Button mButton;

	public BrowserFteView(Activity context) {
		// Starts on the first page.
		this(context, 0);
	}

	public BrowserFteView(Activity context, int pageIndex) {
		super(context, pageIndex);

		// Must be set before any press or swipe, because the base listener compares against it:
		// with 3 pages, a press on index 2 gives 2 + 1 < 3 as false, so the tutorial finishes
		// instead of advancing.
		NUM_OF_PAGES = 3;
		// inflate with this as root attaches the layout to this view and returns the root, so
		// mBrowser is this view and backgrounds apply to the whole tutorial.
		mBrowser = inflate(getContext(), R.layout.jit_fte_browser, this);
		mEmptyView = findViewById(R.id.browser_empty);
		mTextView = findViewById(R.id.browser_text);
		mSubTextView1 = findViewById(R.id.browser_sub_text_1);
		mSubTextView2 = findViewById(R.id.browser_sub_text_2);
		mButton = findViewById(R.id.button);
		mButton.setOnClickListener(mClickListener);

		// Renders the starting page; an index other than 0, 1 or 2 leaves the layout as inflated.
		switchPage(mPageIndex);
	}

	@Override
	protected void switchPage(int index) {
		// Any other index is ignored and the current contents stay.
		if (index == 0) {
			switchPage1();
		} else if (index == 1) {
			switchPage2();
		} else if (index == 2) {
			switchPage3();
		}
	}

	@Override
	public void onUserFinish() {
		// Invoked by the base listener on the last page, just before the activity finishes.
		JitFteService.setBrowserFteShowed(getContext(), true);
	}

	private void switchPage1() {
		mBrowser.setBackgroundResource(R.drawable.jit_fte_browser_bg1);
		// In landscape, the empty view acts as a spacer of page-specific width; in portrait it is
		// hidden.
		if (isLandscapeMode()) {
			LinearLayout.LayoutParams paramEmptyView = (LinearLayout.LayoutParams) mEmptyView.getLayoutParams();
			// The width is changed on the existing params object, and the visibility change
			// follows it.
			paramEmptyView.width = getContext().getResources().getDimensionPixelSize(R.dimen.jit_fte_browser_land_p1_empty_width);
			mEmptyView.setVisibility(View.VISIBLE);
		} else {
			mEmptyView.setVisibility(View.GONE);
		}

		// Only the top and bottom margins differ per page; the left and right margins are carried
		// over unchanged.
		LinearLayout.LayoutParams paramTextView = (LinearLayout.LayoutParams) mTextView.getLayoutParams();
		paramTextView.setMargins(paramTextView.leftMargin, getContext().getResources().getDimensionPixelOffset(
				R.dimen.jit_fte_browser_p1_text_margin_top), paramTextView.rightMargin, getContext().getResources()
				.getDimensionPixelOffset(R.dimen.jit_fte_browser_p1_text_margin_bottom));
		mTextView.setText(R.string.jit_fte_browser_text_p1);
		mSubTextView1.setText(R.string.jit_fte_browser_text_sub_p1_1);
		// Clears the number icon that pages 2 and 3 attach, since the same TextView is reused when
		// the user swipes back to this page.
		mSubTextView1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		// The second step line is hidden on this page only, so later pages must make it visible
		// again.
		mSubTextView2.setVisibility(View.GONE);
		mButton.setText(R.string.jit_fte_button_next);
	}

	private void switchPage2() {
		mBrowser.setBackgroundResource(R.drawable.jit_fte_browser_bg2);
		// Page 2 never uses the spacer, in either orientation.
		mEmptyView.setVisibility(View.GONE);

		LinearLayout.LayoutParams paramTextView = (LinearLayout.LayoutParams) mTextView.getLayoutParams();
		paramTextView.setMargins(paramTextView.leftMargin, getContext().getResources().getDimensionPixelOffset(
				R.dimen.jit_fte_browser_p2_text_margin_top), paramTextView.rightMargin, getContext().getResources()
				.getDimensionPixelOffset(R.dimen.jit_fte_browser_p2_text_margin_bottom));
		mTextView.setText(R.string.jit_fte_browser_text_p2);
		// Fills the string's format argument with an img tag whose src is the pin drawable's
		// resource id; Html.fromHtml then calls mImageGetter, which parses that id back into the
		// drawable to show the icon inline.
		String subText = mActivity.getString(R.string.jit_fte_browser_text_sub_p2_1,
				getHtmlImage(R.drawable.jit_fte_icon_pin));
		mSubTextView1.setText(Html.fromHtml(subText, mImageGetter, null));
		mSubTextView1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.jit_fte_icon_number_1, 0, 0, 0);
		mSubTextView2.setText(R.string.jit_fte_browser_text_sub_p2_2);
		mSubTextView2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.jit_fte_icon_number_2, 0, 0, 0);
		// Re-shown because page 1 hides it.
		mSubTextView2.setVisibility(View.VISIBLE);
		mButton.setText(R.string.jit_fte_button_next);
	}

	private void switchPage3() {
		mBrowser.setBackgroundResource(R.drawable.jit_fte_browser_bg3);
		if (isLandscapeMode()) {
			LinearLayout.LayoutParams paramEmptyView = (LinearLayout.LayoutParams) mEmptyView.getLayoutParams();
			paramEmptyView.width = getContext().getResources().getDimensionPixelSize(R.dimen.jit_fte_browser_land_p3_empty_width);
			mEmptyView.setVisibility(View.VISIBLE);
		} else {
			mEmptyView.setVisibility(View.GONE);
		}

		LinearLayout.LayoutParams paramTextView = (LinearLayout.LayoutParams) mTextView.getLayoutParams();
		paramTextView.setMargins(paramTextView.leftMargin, getContext().getResources().getDimensionPixelOffset(
				R.dimen.jit_fte_browser_p3_text_margin_top), paramTextView.rightMargin, getContext().getResources()
				.getDimensionPixelOffset(R.dimen.jit_fte_browser_p3_text_margin_bottom));
		mTextView.setText(R.string.jit_fte_browser_text_p3);
		mSubTextView1.setText(R.string.jit_fte_browser_text_sub_p3_1);
		mSubTextView1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.jit_fte_icon_number_1, 0, 0, 0);
		mSubTextView2.setText(R.string.jit_fte_browser_text_sub_p3_2);
		mSubTextView2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.jit_fte_icon_number_2, 0, 0, 0);
		mSubTextView2.setVisibility(View.VISIBLE);
		// Last page: the label changes, and a press here reaches onUserFinish instead of another
		// page.
		mButton.setText(R.string.jit_fte_browser_button_launch);
	}
}
