/*
 * Shows a two-page tutorial inside one inflated layout, and for each page it rewrites the
 * background, texts, numbered icons and the top, bottom and button margins. JitFteView owns the
 * page index and the button listener: a press or swipe changes mPageIndex and calls switchPage,
 * which picks one of the two page builders. A press on the second page calls onUserFinish, which
 * records through JitFteService that this tutorial was shown, and then the activity finishes.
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
 *       Gallery Fte View
 ********************************************/
public class GalleryFteView extends JitFteView {

	private View mGallery;
	private View mEmptyView;
	private TextView mTextView;
	private TextView mSubTextView1;
	private TextView mSubTextView2;
	private TextView mSubTextView3;
	private Button mButton;

	public GalleryFteView(Activity context) {
		// Starts on the first page.
		this(context, 0);
	}

	public GalleryFteView(Activity context, int pageIndex) {
		super(context, pageIndex);

		// Read by the base listener and swipe handlers: a press on index 1 gives 1 + 1 < 2 as
		// false, so it finishes instead of advancing.
		NUM_OF_PAGES = 2;
		// inflate with this as root returns the root, so mGallery is this view and backgrounds
		// apply to the whole tutorial.
		mGallery = inflate(getContext(), R.layout.jit_fte_gallery, this);
		mEmptyView = findViewById(R.id.gallery_empty);
		mTextView = findViewById(R.id.gallery_text);
		mSubTextView1 = findViewById(R.id.gallery_sub_text_1);
		mSubTextView2 = findViewById(R.id.gallery_sub_text_2);
		mSubTextView3 = findViewById(R.id.gallery_sub_text_3);
		mButton = findViewById(R.id.button);
		mButton.setOnClickListener(mClickListener);

		// Renders the starting page; an index other than 0 or 1 leaves the layout as inflated.
		switchPage(mPageIndex);
	}

	@Override
	protected void switchPage(int index) {
		// Any other index is ignored and the current contents stay.
		if (index == 0) {
			switchPage1();
		} else if (index == 1) {
			switchPage2();
		}
	}

	@Override
	public void onUserFinish() {
		// Invoked by the base listener on the last page, just before the activity finishes.
		JitFteService.setGalleryFteShowed(getContext(), true);
	}

	private void switchPage1() {
		mGallery.setBackgroundResource(R.drawable.jit_fte_gallery_bg1);
		// In landscape, the empty view is a spacer of page-specific width; in portrait it is
		// hidden.
		if (isLandscapeMode()) {
			LinearLayout.LayoutParams paramEmptyView = (LinearLayout.LayoutParams) mEmptyView.getLayoutParams();
			paramEmptyView.width = getContext().getResources().getDimensionPixelSize(R.dimen.jit_fte_gallery_land_p1_empty_width);
			mEmptyView.setVisibility(View.VISIBLE);
		} else {
			mEmptyView.setVisibility(View.GONE);
		}

		LinearLayout.LayoutParams paramTextView = (LinearLayout.LayoutParams) mTextView.getLayoutParams();
		paramTextView.setMargins(paramTextView.leftMargin, getContext().getResources().getDimensionPixelOffset(
				R.dimen.jit_fte_gallery_p1_text_margin_top), paramTextView.rightMargin, getContext().getResources()
				.getDimensionPixelOffset(R.dimen.jit_fte_gallery_p1_text_margin_bottom));
		mTextView.setText(R.string.jit_fte_gallery_text_p1);
		mSubTextView1.setText(R.string.jit_fte_gallery_text_sub_p1_1);
		// Removes the number icon set on page 2, since the same TextView is reused when the user
		// swipes back.
		mSubTextView1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		// Page 1 shows one step line, so the second and third are hidden and page 2 must show them
		// again.
		mSubTextView2.setVisibility(View.GONE);
		mSubTextView3.setVisibility(View.GONE);
		
		// Unlike the browser tutorial, this one also moves the button: only its bottom margin
		// changes per page, and the other three margins are kept.
		LinearLayout.LayoutParams paramButton = (LinearLayout.LayoutParams) mButton.getLayoutParams();
		paramButton.setMargins(paramButton.leftMargin,
				paramButton.topMargin,
				paramButton.rightMargin,
				getContext().getResources().getDimensionPixelOffset(
						R.dimen.jit_fte_gallery_p1_button_margin_bottom));
		mButton.setText(R.string.jit_fte_button_next);
	}

	private void switchPage2() {
		mGallery.setBackgroundResource(R.drawable.jit_fte_gallery_bg2);
		// Page 2 never uses the spacer, in either orientation.
		mEmptyView.setVisibility(View.GONE);

		LinearLayout.LayoutParams paramTextView = (LinearLayout.LayoutParams) mTextView.getLayoutParams();
		paramTextView.setMargins(paramTextView.leftMargin, getContext().getResources().getDimensionPixelOffset(
				R.dimen.jit_fte_gallery_p2_text_margin_top), paramTextView.rightMargin, getContext().getResources()
				.getDimensionPixelOffset(R.dimen.jit_fte_gallery_p2_text_margin_bottom));
		mTextView.setText(R.string.jit_fte_gallery_text_p2);
		mSubTextView1.setText(R.string.jit_fte_gallery_text_sub_p2_1);
		mSubTextView1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.jit_fte_icon_number_1, 0, 0, 0);
		// Formats the string with an img tag holding the share drawable's id; mImageGetter turns
		// that id back into the icon when Html.fromHtml renders it.
		mSubTextView2.setText(Html.fromHtml(mActivity.getString(R.string.jit_fte_gallery_text_sub_p2_2,
				getHtmlImage(R.drawable.jit_fte_icon_share)), mImageGetter, null));
		mSubTextView2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.jit_fte_icon_number_2, 0, 0, 0);
		// Re-shown because page 1 hides both the second and third lines.
		mSubTextView2.setVisibility(View.VISIBLE);
		mSubTextView3.setText(R.string.jit_fte_gallery_text_sub_p2_3);
		mSubTextView3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.jit_fte_icon_number_3, 0, 0, 0);
		mSubTextView3.setVisibility(View.VISIBLE);
		
		LinearLayout.LayoutParams paramButton = (LinearLayout.LayoutParams) mButton.getLayoutParams();
		paramButton.setMargins(paramButton.leftMargin,
				paramButton.topMargin,
				paramButton.rightMargin,
				getContext().getResources().getDimensionPixelOffset(
						R.dimen.jit_fte_gallery_p2_button_margin_bottom));
		// The final label appears on the last page, where a press finishes the tutorial.
		mButton.setText(R.string.jit_fte_gallery_button_launch);
	}
}
