/*
 * Plays the bundled quick-tour video full screen, with tap-to-toggle playback. A tap while playing
 * saves the position, suspends the player and fades in the play, background and close buttons. A
 * tap while paused fades those buttons out and resumes from the saved position. On completion it
 * logs a finish event and then either closes or, when opened with the FROM_LAUNCHER extra, rewinds
 * and waits with the play button showing. The close button logs a cancel event, and leaving the
 * activity while the video plays pauses it the same way a tap does.
 */
package com.garridex.fte;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.garridex.fte.views.FTEVideoView;
import com.garridex.ostracking.Analytics;

public class ZeusVideo extends Activity{
	
	FTEVideoView videoHolder;
	FrameLayout videoHolderLayout;
	ImageView playButton;
	ImageView playButtonBackground;
	ImageView closeButton;
	
	/**
	 * This is the intent extra key; when it is true, the activity stays on screen after the video
	 * ends.
	 */
	public static String FROM_LAUNCHER = "com.garridex.fte.FROM_LAUNCHER";
	boolean fromLauncher = false;
	
	/**
	 * Holds the playback position in milliseconds captured by pause. A value of 0 makes play start
	 * from the beginning instead of seeking.
	 */
	private int mVideoPosition = 0;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fte_video);
		
		fromLauncher =  getIntent().getBooleanExtra(FROM_LAUNCHER, false);
		
		//find the video player and its controls
		videoHolder = findViewById(R.id.myvideoview);
		playButton = findViewById(R.id.fte_view_play_button);
		playButtonBackground = findViewById(R.id.fte_view_play_button_background);
		closeButton = findViewById(R.id.close_button);
		closeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//add analytics tracker
				Analytics.trackEvent(ZeusVideo.this, KoboFTEActivity.GOOGLE_ANALYTICS_FTE_CATEGORY, KoboFTEActivity.GOOGLE_ANALYTICS_FTE_ACTION_CANCEL, KoboFTEActivity.GOOGLE_ANALYTICS_FTE_LABEL_QUICKTOURVIDEO, 0);
				finish();
				overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);
				
			}
		});
		videoHolderLayout = findViewById(R.id.video_holder_layout);
		
		playVideo();
		
	}
	
	private void playVideo(){
		// Builds an android.resource URI that addresses the raw video resource by its numeric ID
		// within this package.
		Uri video = Uri.parse("android.resource://"+getPackageName() + "/" + R.raw.quicktour_03);
		videoHolder.setVideoURI(video);
		videoHolder.requestFocus();
		// No media controller is attached; the overlay buttons and tap handling replace it.
		videoHolder.setMediaController(null);
		videoHolder.start();
		videoHolder.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				Analytics.trackEvent(ZeusVideo.this, KoboFTEActivity.GOOGLE_ANALYTICS_FTE_CATEGORY, KoboFTEActivity.GOOGLE_ANALYTICS_FTE_ACTION_FINISH, KoboFTEActivity.GOOGLE_ANALYTICS_FTE_LABEL_QUICKTOURVIDEO, 0);
				// Resetting the position makes the next play call start afresh rather than seek.
				mVideoPosition = 0;
				//check if video is being shown from launcher or not (if yes than stay on video page, else leave page)
				if (!fromLauncher){
					finish();
					overridePendingTransition(
							android.R.anim.fade_in, android.R.anim.fade_out);
				} else {
					//reset to beginning and show the play button
					videoHolder.requestFocus();
					videoHolder.seekTo(0);
					showPlayButton();
					videoHolder.pause();
				}
				
			}
		});
		videoHolderLayout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(videoHolder.isPlaying()){
					showPlayButton();
					pause();
				} else {
					hidePlayButton();
					play();
				}
				// Returning false leaves the touch unconsumed; each touch event delivered here
				// flips the playback state.
				return false;
			}
		});
	}


	/**
	 * Builds a 375 ms alpha animation from alphaFrom to alphaTo; its listener does nothing.
	 */
	private Animation getFadingAnimation(float alphaFrom, float alphaTo) {
        Animation fadingAnimation = new AlphaAnimation(alphaFrom, alphaTo);
        fadingAnimation.setDuration(375);
        fadingAnimation.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationEnd(Animation animation) {

            }

            public void onAnimationRepeat(Animation animation) {

            }

            public void onAnimationStart(Animation animation) {

            }
        });
        return fadingAnimation;
    }
	
	private void hidePlayButton(){
            playButton.setAnimation(getFadingAnimation(1.0F, 0.0F));
            playButton.setVisibility(View.GONE);
            playButtonBackground.setAnimation(getFadingAnimation(1.0F, 0.0F));
            playButtonBackground.setVisibility(View.GONE);
            closeButton.setAnimation(getFadingAnimation(1.0F, 0.0F));
            closeButton.setVisibility(View.GONE);
	}
	
	private void showPlayButton(){
            playButton.setAnimation(getFadingAnimation(0.0F, 1.0F));
            playButton.setVisibility(View.VISIBLE);
            playButtonBackground.setAnimation(getFadingAnimation(0.0F, 1.0F));
            playButtonBackground.setVisibility(View.VISIBLE);
            closeButton.setAnimation(getFadingAnimation(0.0F, 1.0F));
            closeButton.setVisibility(View.VISIBLE);
	}
	
	public void onPause(){
		super.onPause();
		// Pausing happens only while the video plays, so a video that is already paused or
		// finished keeps its state.
		if(videoHolder.isPlaying()){
			showPlayButton();
		    pause();
		}
	}

	private void pause() {
		// The position must be read before suspend, which releases the player's resources.
		mVideoPosition = videoHolder.getCurrentPosition();
		videoHolder.suspend();
		
	}

	private void play() {
		// A saved position of 0 starts fresh; otherwise it seeks and resumes, e.g. a pause at
		// 12,000 ms gives seekTo(12000) and then resume.
		if(mVideoPosition == 0){
			videoHolder.start();
		} else {
			videoHolder.seekTo(mVideoPosition);
			videoHolder.resume();
		}
		
		
		
	}

}
