/*
 * Lists the newest items of the current mode. onCreateView builds the grid through GridFragment,
 * then starts a LoadContentTask whose result arrives in GridFragment.onLoaded. A tap goes to
 * openSlides.
 */
package ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.CalbeRio.wallpaper.greetings.Activity.SlideImageActivity;
import com.CalbeRio.wallpaper.greetings.Activity.SlideMesgActivity;

import helpers.AppConfig;
import task.LoadContentTask;

/**
 * Drawer entry 0: the newest items of the current mode; a tap opens their slides at that item.
 */
public class LatestFragment extends GridFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The request carries a bare &latest flag and ctype set to pickMode, so each mode loads
        // its own list.
        new LoadContentTask(this).execute(AppConfig.baseUrl + AppConfig.urlPath + AppConfig.urlParams
                + "&latest&ctype=" + AppConfig.pickMode);
        return view;
    }

    @Override
    public void onItemClick(int position) {
        // Only mode P opens image slides; any other pickMode, such as M, opens the message slides.
        openSlides(AppConfig.pickMode.equals("P") ? SlideImageActivity.class : SlideMesgActivity.class, position);
    }
}
