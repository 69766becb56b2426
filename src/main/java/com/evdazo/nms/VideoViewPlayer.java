/*
 * Plays the video named by the filePath extra in landscape with standard media controls and closes
 * when playback ends. onStart sets the URI and starts playback each time the activity becomes
 * visible. onPause saves the position and stops playback, and onResume seeks back to that
 * position.
 */
package com.evdazo.nms;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

public class VideoViewPlayer extends Activity implements
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

	private Uri videoUri;
	private VideoView videoView;
	private MediaController mediaController;
	/**
	 * -1 means there is no position to restore.
	 */
	private int savedPosition = -1;

	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.videoview);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		videoView = (VideoView) findViewById(R.id.videoview);
		videoView.setOnCompletionListener(this);
		videoView.setOnErrorListener(this);

		// Without extras this line throws.
		String filePath = getIntent().getExtras().getString("filePath");
		videoUri = Uri.parse(filePath);

		mediaController = new MediaController(this);
		videoView.setMediaController(mediaController);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Returning false lets VideoView use its default error handling.
		return false;
	}


	@Override
	public void onPause() {
		// The position is taken before stopPlayback, which releases the player.
		savedPosition = videoView.getCurrentPosition();
		videoView.stopPlayback();
		super.onPause();
	}

	@Override
	public void onResume() {
		// Runs after onStart has reloaded the URI, so the seek applies to the restarted playback.
		if (savedPosition >= 0) {
			videoView.seekTo(savedPosition);
			savedPosition = -1;
		}
		super.onResume();
	}

	@Override
	public void onStart() {
		videoView.setVideoURI(videoUri);
		videoView.start();
		super.onStart();
	}

}
