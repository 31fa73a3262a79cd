/*
 * Glide request listener made for one load of the today image. The constructor captures the mode
 * string and every overlay view, and both callbacks hide the activity's pb_today spinner. Only a
 * successful load in mode "Y" passes the captured views to adManager.applyTextOverlay. Both
 * callbacks return false, so Glide still handles the outcome itself.
 */
package j;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.CalbeRio.wallpaper.greetings.Activity.Activity_Home;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Listens to the Home screen's "today" image request: hides its spinner when the load ends and, for
 * an auto image (mode "Y"), puts the today item's text over the image.
 */
public class ImageLoadTarget implements RequestListener<Drawable> {
    private final Activity_Home activity;
    private final String todayMode;
    private final ImageView image;
    private final LinearLayout llAuto, llAutoTop, llAutoBottom;
    private final TextView headline, message, headlineTop, messageTop, headlineBottom, messageBottom;

    public ImageLoadTarget(Activity_Home activity, String todayMode, ImageView image, LinearLayout llAuto,
                           LinearLayout llAutoTop, LinearLayout llAutoBottom, TextView headline, TextView message,
                           TextView headlineTop, TextView messageTop, TextView headlineBottom, TextView messageBottom) {
        this.activity = activity;
        this.todayMode = todayMode;
        this.image = image;
        this.llAuto = llAuto;
        this.llAutoTop = llAutoTop;
        this.llAutoBottom = llAutoBottom;
        this.headline = headline;
        this.message = message;
        this.headlineTop = headlineTop;
        this.messageTop = messageTop;
        this.headlineBottom = headlineBottom;
        this.messageBottom = messageBottom;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        activity.pb_today.setVisibility(View.GONE);
        // Returning false lets Glide go on with the target's own failure handling, such as showing
        // an error drawable.
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource,
                                   boolean isFirstResource) {
        activity.pb_today.setVisibility(View.GONE);
        // The check calls equals on todayMode, so the constructor must be given a non-null mode.
        if (todayMode.equals("Y")) {
            activity.adManager.applyTextOverlay(true, 0, image, llAuto, llAutoTop, llAutoBottom, headline, message,
                    headlineTop, messageTop, headlineBottom, messageBottom);
        }
        // Returning false lets Glide still hand the drawable to the target; the overlay call above
        // runs first.
        return false;
    }
}
