/*
 * Builds a welcome screen with three steps, unlocked in order by the progress value held in
 * KoboFTEActivity: a tour button, an offer button and a finish button. The tour button raises
 * progress to 1 and opens the video activity. The offer button starts the taste-profile intent and
 * then raises progress to 2. The finish button broadcasts a closing action and ends the activity.
 * updateButtonStates reads progress again to dim the offer button below 1 and hide the finish
 * button below 2. It runs once at setup and is public; neither click handler here calls it.
 */
package com.garridex.fte.views;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garridex.fte.KoboFTEActivity;
import com.garridex.fte.R;
import com.garridex.fte.ZeusVideo;
import com.garridex.ostracking.Analytics;

public class FTEWelcomeView extends LinearLayout {
	private KoboFTEActivity activity;
	LinearLayout fteWelcomeView;
	FTEVideoView videoHolder;
	/**
	 * Taken from the launching intent; it picks the offer texts and is passed on to the offer
	 * intent.
	 */
	private boolean newUser;
	private LinearLayout bottomButtonLayout;
	private RelativeLayout topButton;
	private View offerButton;

	private boolean shouldShowOffer() {
		return newUser;
	}

	public FTEWelcomeView(KoboFTEActivity cur) {
		super(cur);
		activity = cur;
		// A missing extra counts as not new, which selects the no-offer texts.
		newUser = cur.getIntent().getBooleanExtra("com.garridex.NEW_USER", false);
		this.setup();
	}

	private boolean shouldEnableOfferButton() {
		// Progress thresholds: 0 means nothing done, 1 means the tour was opened and 2 means the
		// offer was opened.
		return activity.getFTEProgress() >= 1;
	}
	
	private boolean shouldEnableFinishButton() {
		return activity.getFTEProgress() >= 2;
	}

	private void setup() {
		inflate(getContext(), R.layout.fte_welcome, this);

		this.fteWelcomeView = findViewById(R.id.fte_welcome_view);
		this.videoHolder = findViewById(R.id.myvideoview);
		this.topButton = findViewById(R.id.fte_welcome_top_button);
		this.offerButton = findViewById(R.id.fte_welcome_offer_button);
		this.bottomButtonLayout = findViewById(R.id.fte_welcome_bottom_button);
		
		topButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Progress is raised before the video starts, but the buttons change only when
				// updateButtonStates runs again.
				activity.updateFTEProgress(1);
				Analytics.trackEvent(getContext(),
						KoboFTEActivity.GOOGLE_ANALYTICS_FTE_CATEGORY,
						KoboFTEActivity.GOOGLE_ANALYTICS_FTE_ACTION,
						KoboFTEActivity.GOOGLE_ANALYTICS_FTE_LABEL_QUICKTOUR,
						0);
				Intent intent = new Intent(activity, ZeusVideo.class);
				activity.startActivity(intent);
				// Replaces the default activity transition with a fade.
				activity.overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});
		
		offerButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Analytics.trackEvent(getContext(), KoboFTEActivity.GOOGLE_ANALYTICS_FTE_CATEGORY,
						KoboFTEActivity.GOOGLE_ANALYTICS_FTE_ACTION,
						KoboFTEActivity.GOOGLE_ANALYTICS_FTE_LABEL_ACTIVATION_OFFER, 0);
				// Implicit action intent. If no activity handles it, startActivity throws and the
				// progress update to 2 below is never reached.
				Intent i = new Intent("com.kobobooks.android.TASTE_PROFILE");
				//pass along if the user is new or an existing user
				i.putExtra("com.garridex.NEW_USER", newUser);
				activity.startActivity(i);
				activity.updateFTEProgress(2);
			}
		});
		
		final TextView offerTitle = offerButton.findViewById(R.id.fte_welcome_middle_button_title);
		// The title and description both follow newUser, so an existing user sees the no-offer
		// wording on the same button.
		offerTitle.setText(shouldShowOffer() ? R.string.fte_welcome_middle_button_title : R.string.fte_welcome_middle_button_no_offer_title);
		final TextView offerDescription = offerButton.findViewById(R.id.fte_welcome_middle_button_description);
		offerDescription.setText(shouldShowOffer() ? R.string.fte_welcome_middle_button_description : R.string.fte_welcome_middle_button_no_offer_description);
		
		bottomButtonLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The broadcast goes out before finish, so receivers hear of the closing while
				// this activity still exists.
				sendFTEBroadcast();
				activity.finish();
			}
		});
		
		updateButtonStates();
	}

	private void sendFTEBroadcast() {
		Intent i = new Intent("com.garridex.FTE_CLOSING_ACTION");
		activity.sendBroadcast(i);
	}
	
	// the offer button stays disabled until the user has watched the video
	private void updateOfferButton() {
		boolean enable = shouldEnableOfferButton();
		offerButton.setEnabled(enable);
		// Besides being disabled, the button is drawn at 35% opacity so the locked state is
		// visible.
		offerButton.setAlpha( ( enable ) ? 1.0f : 0.35f );
	}
	
	// the finish button stays hidden until the user has opened the offer
	private void updateBottomButton() {
		// GONE rather than INVISIBLE, so the hidden finish button takes no space in the layout.
		bottomButtonLayout.setVisibility((shouldEnableFinishButton()) ? View.VISIBLE : View.GONE);
	}
	
	// update button logic - based on the users current progress within the FTE
	// hide all views that aren't accessible at the moment.
	public void updateButtonStates() {
		updateOfferButton();
		updateBottomButton();
	}

}
