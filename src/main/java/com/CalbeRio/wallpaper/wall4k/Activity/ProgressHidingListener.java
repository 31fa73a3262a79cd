/*
 * Hides a loading spinner once Glide has delivered an image. Both callbacks return false, so Glide
 * still hands the result or error to the target. A failed load leaves the bar visible.
 */
package com.CalbeRio.wallpaper.wall4k.Activity;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Construct one per request with the spinner that sits over that request's image view.
 */
public final class ProgressHidingListener implements RequestListener<Drawable> {
    public final ProgressBar progressBar;

    @Override
    public final boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        // Returning false lets Glide go on to the target's failure handling, such as an error
        // drawable.
        return false;
    }

    public ProgressHidingListener(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public final boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        // GONE rather than INVISIBLE, so the bar also stops taking layout space.
        progressBar.setVisibility(View.GONE);
        // Returning false lets Glide still put the drawable into the target view.
        return false;
    }
}
