package ui;

import com.CalbeRio.wallpaper.greetings.Activity.SlideImageActivity;

import database.FavoriteDbHelper;

/**
 * Drawer entry 26: the images kept in the Favorite table, read again whenever the screen comes
 * back; a tap opens their slides at that image.
 */
public class FavoriteFragment extends GridFragment {

    @Override
    public void onResume() {
        super.onResume();
        FavoriteDbHelper db = new FavoriteDbHelper(getActivity());
        onLoaded(db.getAllFavorites());
        db.close();
    }

    @Override
    public void onItemClick(int position) {
        openSlides(SlideImageActivity.class, position);
    }
}
