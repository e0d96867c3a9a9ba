// Stand-in for GSYVideoPlayer (com.shuyu:gsyVideoPlayer), which the registry does not serve.
// The one media engine of the app: it hands playback to android.media.MediaPlayer and reports
// back to the player view that asked for it.
package com.shuyu.gsyvideoplayer;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge;

public class GSYVideoManager implements GSYVideoViewBridge {

    /** Error reported when preparing (or, if asked, buffering) outlasts the time-out. */
    public static final int TIME_OUT_ERROR = -192;

    private static GSYVideoManager sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MediaPlayer mMediaPlayer;
    private GSYBaseVideoPlayer mListener;
    private Surface mSurface;
    private int mTimeOut;
    private boolean mNeedTimeOutOther;

    private final Runnable mTimeOutTask = new Runnable() {
        @Override
        public void run() {
            reportError(TIME_OUT_ERROR, TIME_OUT_ERROR);
        }
    };

    public static synchronized GSYVideoManager instance() {
        if (sInstance == null) {
            sInstance = new GSYVideoManager();
        }
        return sInstance;
    }

    /**
     * @param timeOut          milliseconds that preparing may take; 0 means no limit
     * @param needTimeOutOther whether a stall in buffering during playback is timed out too
     */
    public void setTimeOut(int timeOut, boolean needTimeOutOther) {
        mTimeOut = timeOut;
        mNeedTimeOutOther = needTimeOutOther;
    }

    @Override
    public void prepare(String url, GSYBaseVideoPlayer listener) {
        GSYBaseVideoPlayer previous = mListener;
        releaseMediaPlayer();
        mListener = listener;
        if (previous != null && previous != listener) {
            previous.onVideoReset();
        }
        final MediaPlayer player = new MediaPlayer();
        mMediaPlayer = player;
        player.setOnPreparedListener(mp -> {
            mHandler.removeCallbacks(mTimeOutTask);
            if (mListener != null) {
                mListener.onPrepared();
            }
        });
        player.setOnErrorListener((mp, what, extra) -> {
            reportError(what, extra);
            return true;
        });
        player.setOnCompletionListener(mp -> {
            if (mListener != null) {
                mListener.onAutoCompletion();
            }
        });
        player.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START && mNeedTimeOutOther) {
                startTimeOut();
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                mHandler.removeCallbacks(mTimeOutTask);
            }
            if (mListener != null) {
                mListener.onInfo(what, extra);
            }
            return false;
        });
        try {
            player.setDataSource(listener.getContext(), Uri.parse(url));
            if (mSurface != null) {
                player.setSurface(mSurface);
            }
            // prepareAsync is called on the caller's thread; the real manager prepares on its own
            // handler thread.
            player.prepareAsync();
            startTimeOut();
        } catch (Exception e) {
            // A source that cannot be opened is reported like any player error, after this call.
            mHandler.post(() -> {
                if (mMediaPlayer == player) {
                    reportError(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
                }
            });
        }
    }

    @Override
    public void start() {
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
        }
    }

    @Override
    public void pause() {
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
        }
    }

    @Override
    public void releaseMediaPlayer() {
        mHandler.removeCallbacks(mTimeOutTask);
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    public void setDisplay(Surface surface) {
        mSurface = surface;
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(surface);
        }
    }

    @Override
    public GSYBaseVideoPlayer getListener() {
        return mListener;
    }

    @Override
    public void setListener(GSYBaseVideoPlayer listener) {
        mListener = listener;
    }

    private void startTimeOut() {
        mHandler.removeCallbacks(mTimeOutTask);
        if (mTimeOut > 0) {
            mHandler.postDelayed(mTimeOutTask, mTimeOut);
        }
    }

    /** The player is released before the view hears of the error, so the view may prepare again. */
    private void reportError(int what, int extra) {
        releaseMediaPlayer();
        if (mListener != null) {
            mListener.onError(what, extra);
        }
    }
}
