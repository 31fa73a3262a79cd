package listener;

import com.CalbeRio.wallpaper.greetings.Activity.Activity_CategoryItem;

import java.util.ArrayList;

import helpers.AppConfig;
import model.CategoryItem;
import task.LoadContentTask;

/**
 * Ends the category screen's load: the items (null when the load failed) become AppConfig.itemList
 * and the screen builds its grid from them.
 */
public class LoadCallback implements LoadContentTask.Listener {
    private final Activity_CategoryItem activity;

    public LoadCallback(Activity_CategoryItem activity) {
        this.activity = activity;
    }

    @Override
    public void onLoaded(ArrayList<CategoryItem> items) {
        AppConfig.itemList = items;
        activity.setupAdapter();
    }
}
