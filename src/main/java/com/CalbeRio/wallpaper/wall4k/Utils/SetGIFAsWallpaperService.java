/*
 * A live wallpaper that plays an animated GIF. Its engine decodes the GIF into a Movie when the
 * surface is created, and when the surface size is known it computes a scale and centering
 * offsets. Visibility changes start or stop a frame loop on the main thread that draws the Movie
 * at a time taken from the wall clock. The engine fields are shared between these callbacks and
 * the loop, so drawing depends on both the load and the fit having run.
 */
package com.CalbeRio.wallpaper.wall4k.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import helpers.AppConfig;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class SetGIFAsWallpaperService extends WallpaperService {

    @Override
    public final Engine onCreateEngine() {
        return new GifEngine();
    }


    public final class GifEngine extends Engine {
        public Movie movie;

       public String defaultAssetName = "default_image.gif";

        public boolean visible;
        /**
         * Bound to the main looper, so every frame is drawn on the main thread.
         */
        public Handler handler;

        public int surfaceWidth;
        public int surfaceHeight;
        public SurfaceHolder surfaceHolder;

        public int movieWidth;
        public float offsetX;
        public float offsetY;
        public float scale;

        public GifEngine() {
            handler = new Handler(Looper.getMainLooper());
        }

        @Override
        public final void onCreate(SurfaceHolder holder) {
            super.onCreate(holder);
            surfaceHolder = holder;
        }

        @Override
        public final void onDestroy() {
            super.onDestroy();
            // Drops any pending frame so the loop does not draw after the engine is gone.
            handler.removeCallbacks(drawTask);
        }

        @Override
        public final void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);

            surfaceWidth = width;
            surfaceHeight = height;

            // Uses the movie loaded in onSurfaceCreated, which runs before this. Without one
            // (nothing could be loaded or decoded) there is nothing to fit.
            if (movie == null) {
                return;
            }
            movieWidth = movie.width();
            int movieHeight = movie.height();

            float scaleX = (float) surfaceWidth / movieWidth;
            float scaleY = (float) surfaceHeight / movieHeight;

            // Taking the larger factor makes the GIF cover the whole surface and crops the
            // overflow. For a 1080x1920 surface and a 480x480 GIF, scaleX is 2.25 and scaleY is
            // 4.0, so the scale is 4.0.
            scale = scaleX > scaleY ? scaleX : scaleY;

            // The canvas is scaled before drawing, so the offsets are divided by scale to be in
            // GIF pixels. In the example above, offsetX is (1080 - 1920) / 2 / 4 = -105, which
            // crops equally on both sides, and offsetY is 0.
            offsetX = (surfaceWidth - scale * movieWidth) / 2 / scale;
            offsetY = (surfaceHeight - scale * movieHeight) / 2 / scale;
        }

        @Override
        public final void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            // load GIF
            try {
                // The first choice is the file named in AppConfig. Only FileNotFoundException
                // leads to the fallbacks. Other I/O errors are just logged, which leaves movie
                // unchanged and possibly null.
                BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(new File(AppConfig.dirPath,AppConfig.fileName)), 16 * 1024);
                bufferedInputStream.mark(16 * 1024);
                movie = Movie.decodeStream(bufferedInputStream);
                bufferedInputStream.close();
            } catch (FileNotFoundException e) {
                try {
                    // The fallback file path is built from the "path" and "gif_name" entries in
                    // the "status_app" preferences.
                    SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("status_app", Context.MODE_PRIVATE);
                    BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(new File(sharedPreferences.getString("path", "0") + "/" + sharedPreferences.getString("gif_name", "0"))), 16 * 1024);
                    bufferedInputStream.mark(16 * 1024);
                    movie = Movie.decodeStream(bufferedInputStream);
                    bufferedInputStream.close();
                } catch (FileNotFoundException prefsError) {
                    prefsError.printStackTrace();
                    // The bundled asset is tried only when the preference file is also missing.
                    // try-with-resources closes the asset stream.
                    try (InputStream assetStream = getResources().getAssets().open(defaultAssetName)) {
                        movie = Movie.decodeStream(assetStream);
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
                e.printStackTrace();
            } catch (IOException closeError) {
                closeError.printStackTrace();
            }

        }

        @Override
        public final void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
        }

        @Override
        public final void onVisibilityChanged(boolean visible) {
            // The frame loop reads this flag on every run.
            this.visible = visible;

            if (visible) {
                // Posting the shared drawTask starts the loop. Removing it stops any pending
                // frame.
                handler.post(drawTask);
            } else {
                handler.removeCallbacks(drawTask);
            }
        }

        /**
         * A single shared instance, so removeCallbacks finds and cancels exactly the frames that
         * were posted.
         */
        public FrameRunnable drawTask = new FrameRunnable();

        public final class FrameRunnable implements Runnable {

            @Override
            public final void run() {

                // When the engine is hidden or has no GIF, this runs without reposting, so the loop
                // stops.
                if (visible && movie != null) {
                    Canvas canvas = surfaceHolder.lockCanvas();
                    canvas.save();
                    canvas.scale(scale, scale);
                    movie.draw(canvas, offsetX, offsetY);
                    canvas.restore();
                    surfaceHolder.unlockCanvasAndPost(canvas);

                    // The frame time is wall-clock time modulo the duration, so the animation
                    // loops. With a duration of 1000 ms, a clock ending in 12345 shows frame 345.
                    // A still GIF (duration 0) stays at time 0.
                    movie.setTime(movie.duration() > 0 ? (int) (System.currentTimeMillis() % movie.duration()) : 0);

                    // Removing before reposting keeps at most one frame pending, even if a
                    // visibility change has also posted one. A delay of 0 redraws as often as the
                    // main queue allows.
                    handler.removeCallbacks(drawTask);
                    handler.postDelayed(drawTask, 0);
                }
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

}
