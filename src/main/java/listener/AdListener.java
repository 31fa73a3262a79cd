package listener;

import com.CalbeRio.wallpaper.greetings.Activity.Activity_CategoryItem;

import callbacks.FlowCallback;
import helpers.AppConfig;
import model.CategoryItem;
import model.PendingReward;

/**
 * The category screen's rewarded-ad flow: once the reward is earned, the tapped VIP item is
 * unlocked and its slides open.
 */
public class AdListener implements FlowCallback {
    private final Activity_CategoryItem activity;

    public AdListener(Activity_CategoryItem activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(int position, String action) {
        if (AppConfig.rewardEarned) {
            CategoryItem item = AppConfig.itemList.get(position);
            AppConfig.unlockedItems.add(new PendingReward(item.categoryName, item.imageUrl));
            Activity_CategoryItem.openSlideshow(activity, position);
        }
    }

    @Override
    public void onStart() {
        // The category screen runs only the rewarded flow, which reports no start.
    }
}
