/*
 * Shows the about screen, filling the version line from AppConfig.currentVersionName, e.g.
 * "Version 1.0".
 */
package ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.IdeaDesign.GoodMorningQuotes.R;

import helpers.AppConfig;

/**
 * Drawer entry 25: the app's name, version and about text.
 */
public class AboutFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the view to container itself.
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        ((TextView) view.findViewById(R.id.text_version)).setText("Version " + AppConfig.currentVersionName);
        return view;
    }
}
