// Stand-in for AlphaMovieView of the alpha-movie library; not that library. A plain TextureView
// that plays the given clip with MediaPlayer on its surface, looping (no alpha rendering).
package com.alphamovie.lib;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

public class AlphaMovieView extends TextureView implements TextureView.SurfaceTextureListener {

    public interface OnVideoStartedListener {
        void onVideoStarted();
    }

    private MediaPlayer player;
    private Surface surface;
    private OnVideoStartedListener onVideoStartedListener;

    public AlphaMovieView(Context context) {
        this(context, null);
    }

    public AlphaMovieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Not opaque, so the photo beneath shows through the effect.
        setOpaque(false);
        setSurfaceTextureListener(this);
    }

    // Replaces any earlier clip; a null uri leaves nothing playing.
    public void setVideoFromUri(Context context, Uri uri) {
        release();
        if (uri == null) {
            return;
        }
        final MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(context, uri);
        } catch (IOException | IllegalArgumentException e) {
            Log.e("AlphaMovieView", "cannot play " + uri, e);
            mp.release();
            return;
        }
        mp.setLooping(true);
        if (surface != null) {
            mp.setSurface(surface);
        }
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer p) {
                // The listener is read now, since callers set it after setVideoFromUri.
                if (p == player && onVideoStartedListener != null) {
                    onVideoStartedListener.onVideoStarted();
                }
            }
        });
        player = mp;
        mp.prepareAsync();
    }

    public void setOnVideoStartedListener(OnVideoStartedListener listener) {
        onVideoStartedListener = listener;
    }

    public void start() {
        if (player != null) {
            player.start();
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        if (player != null) {
            player.setSurface(surface);
        }
    }

    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (player != null) {
            player.setSurface(null);
        }
        surface.release();
        surface = null;
        return true;
    }

    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
