// Stand-in for GSYVideoPlayer (com.shuyu:gsyVideoPlayer), which the registry does not serve.
// The bridge between a player view and the one media engine (GSYVideoManager).
package com.shuyu.gsyvideoplayer.video.base;

import android.view.Surface;

public interface GSYVideoViewBridge {

    /** Opens url for the given view; a video playing for another view is stopped first. */
    void prepare(String url, GSYBaseVideoPlayer listener);

    void start();

    void pause();

    void releaseMediaPlayer();

    void setDisplay(Surface surface);

    GSYBaseVideoPlayer getListener();

    void setListener(GSYBaseVideoPlayer listener);
}
