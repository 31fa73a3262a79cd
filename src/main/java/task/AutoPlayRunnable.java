package task;

import com.CalbeRio.wallpaper.greetings.Activity.SlideImageActivity;
import com.IdeaDesign.GoodMorningQuotes.R;

/**
 * The slide screen's autoplay: moves the pager one page on every 5 s and stops on the last page,
 * giving back the play icon and the menu actions.
 */
public class AutoPlayRunnable implements Runnable {
    private final SlideImageActivity activity;

    public AutoPlayRunnable(SlideImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        int next = activity.pager.getCurrentItem() + 1;
        activity.pager.setCurrentItem(next);
        if (next >= activity.lastIndex) {
            activity.autoPlaying = false;
            activity.menu.findItem(R.id.menu_play).setIcon(R.drawable.ic_play);
            activity.refreshMenu();
        } else {
            activity.handler.postDelayed(this, 5000);
        }
    }
}
