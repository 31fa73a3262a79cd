package j;

import android.view.View;

import com.CalbeRio.wallpaper.greetings.Activity.Activity_Home;

import helpers.AppConfig;

/**
 * A tap on the Home screen's "today" image: runs the "today" ad flow, after which Home opens the
 * today images in the slide screen.
 */
public class TodayImageClickListener implements View.OnClickListener {
    private final Activity_Home activity;

    public TodayImageClickListener(Activity_Home activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.adManager.showInterstitial(0, "today", true, true, AppConfig.showInterstitial);
    }
}
