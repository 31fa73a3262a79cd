package com.CalbeRio.wallpaper.wall4k.Activity;

import android.graphics.drawable.Drawable;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import request.RequestListener;

import engine.Target;

/**
 * Hides the given progress bar once its image has loaded.
 */
public final class ProgressHidingListener implements RequestListener<Drawable> {
    public final ProgressBar progressBar;

    @Override
    public final void onLoadCleared(@Nullable Target target) {
    }

    public ProgressHidingListener(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public final boolean onLoadSucceeded(Object obj) {
        // 8 is View.GONE, so the bar also stops taking layout space.
        progressBar.setVisibility(8);
        return false;
    }
}
