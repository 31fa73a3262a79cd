package listener;

import android.content.Intent;

import com.CalbeRio.wallpaper.greetings.Activity.Activity_CategoryItem;
import com.CalbeRio.wallpaper.greetings.Activity.SlideMesgActivity;

import adapter.CategoryAdapter;
import helpers.AppConfig;
import model.CategoryItem;

/**
 * A tap on the message screen's suggestion row: opens the items of the tapped category
 * (AppConfig.suggestItems holds the categories, or the messages of the list, in message mode).
 */
public class CategoryClickListener implements CategoryAdapter.OnItemClickListener {
    private final SlideMesgActivity activity;

    public CategoryClickListener(SlideMesgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int position) {
        CategoryItem category = AppConfig.suggestItems.get(position);
        AppConfig.categoryId = category.categoryId;
        AppConfig.categoryTitle = category.categoryName;
        activity.startActivity(new Intent(activity, Activity_CategoryItem.class));
    }
}
