package com.CalbeRio.wallpaper.greetings.Fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.IdeaDesign.GoodMorningQuotes.R;

import navigation.DrawerItemListener;
import ui.DrawerToggle;

/**
 * The navigation drawer's list of the 28 drawer entries. A tap closes the drawer and reports the
 * entry to the activity (a DrawerItemListener); entry 0 is reported once the activity is created.
 * The activity fills in the drawer views and the toggle.
 */
public class NavigationDrawerFragment extends Fragment implements AdapterView.OnItemClickListener {

    /** Default SharedPreferences key: the user has opened the drawer once. */
    public static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";

    public View fragmentContainerView;
    public DrawerLayout drawerLayout;
    public DrawerToggle drawerToggle;
    public boolean userLearnedDrawer;
    public boolean fromSavedInstanceState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userLearnedDrawer = PreferenceManager.getDefaultSharedPreferences(getActivity())
                .getBoolean(PREF_USER_LEARNED_DRAWER, false);
        fromSavedInstanceState = savedInstanceState != null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = (ListView) inflater.inflate(R.layout.drawer_list, container, false);
        list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_activated_1,
                getResources().getStringArray(R.array.drawer_items)));
        list.setOnItemClickListener(this);
        return list;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((DrawerItemListener) getActivity()).onDrawerItemSelected(0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        drawerLayout.closeDrawer(fragmentContainerView);
        ((DrawerItemListener) getActivity()).onDrawerItemSelected(position);
    }
}
