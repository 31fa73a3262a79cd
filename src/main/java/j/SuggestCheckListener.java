package j;

import android.widget.CompoundButton;

import com.CalbeRio.wallpaper.greetings.Activity.Activity_Settings;

/** The Settings suggestion switch: stores whether the slide screens show suggestions. */
public class SuggestCheckListener implements CompoundButton.OnCheckedChangeListener {
    private final Activity_Settings activity;

    public SuggestCheckListener(Activity_Settings activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.updateSuggestState(isChecked);
    }
}
