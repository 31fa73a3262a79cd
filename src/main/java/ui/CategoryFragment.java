package ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.CalbeRio.wallpaper.greetings.Activity.Activity_CategoryItem;

import helpers.AppConfig;
import model.CategoryItem;
import task.LoadContentTask;

/**
 * Drawer entries 1 to 22: the categories of drawer group categoryId in the current mode; a tap
 * opens the items of that category.
 */
public class CategoryFragment extends GridFragment {
    public String categoryId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        new LoadContentTask(this).execute(AppConfig.baseUrl + AppConfig.urlPath + AppConfig.urlParams
                + "&cat_list=" + categoryId + "&ctype=" + AppConfig.pickMode);
        return view;
    }

    @Override
    public void onItemClick(int position) {
        CategoryItem category = items.get(position);
        AppConfig.categoryId = category.id;
        AppConfig.categoryTitle = category.categoryName;
        // The message slides' suggestion row lists the categories.
        if (AppConfig.pickMode.equals("M")) {
            AppConfig.suggestItems = items;
        }
        startActivity(new Intent(getActivity(), Activity_CategoryItem.class));
    }
}
