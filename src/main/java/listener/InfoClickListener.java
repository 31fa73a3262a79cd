package listener;

import com.CalbeRio.wallpaper.wall4k.Activity.Wallpaper4KDetailsActivity;

/** The info button of the 4K details sheet: opens the sheet to show the counts, or closes it again. */
public class InfoClickListener extends ExpandClickListener {

    public InfoClickListener(Wallpaper4KDetailsActivity activity) {
        super(activity);
    }
}
