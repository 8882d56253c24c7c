package com.bratatia.car.page.widget.voice;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import java.io.IOException;

/**
 * Play / pause button for one remote mp3. The first tap loads the url and starts it, later taps
 * pause and resume; the end of the track (or an error) brings the play icon back. The player is
 * released when a new url is set or the view leaves the window.
 */
public class Mp3Player extends AppCompatImageView {

    private String mUrl;
    private MediaPlayer mPlayer;
    private boolean mPrepared;

    public Mp3Player(Context context) {
        this(context, null);
    }

    public Mp3Player(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Mp3Player(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.CENTER_INSIDE);
        showPlaying(false);
        setOnClickListener(v -> toggle());
    }

    public void setDataSource(String url) {
        release();
        mUrl = url;
    }

    private void toggle() {
        if (mUrl == null) {
            return;
        }
        if (mPlayer == null) {
            start();
        } else if (mPrepared) {
            if (mPlayer.isPlaying()) {
                mPlayer.pause();
                showPlaying(false);
            } else {
                mPlayer.start();
                showPlaying(true);
            }
        }
    }

    private void start() {
        mPlayer = new MediaPlayer();
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mPlayer.setOnPreparedListener(mp -> {
            mPrepared = true;
            mp.start();
        });
        mPlayer.setOnCompletionListener(mp -> showPlaying(false));
        mPlayer.setOnErrorListener((mp, what, extra) -> {
            release();
            return true;
        });
        try {
            mPlayer.setDataSource(mUrl);
            mPlayer.prepareAsync();
            showPlaying(true);
        } catch (IOException | RuntimeException e) {
            release();
        }
    }

    private void release() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        mPrepared = false;
        showPlaying(false);
    }

    private void showPlaying(boolean playing) {
        setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
    }
}
