package ui;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.IdeaDesign.GoodMorningQuotes.R;

import java.util.ArrayList;

import adapter.CategoryAdapter;
import callbacks.FlowCallback;
import helpers.AdManager;
import helpers.AppConfig;
import listener.GridSpanSizeLookup;
import model.CategoryItem;
import model.PendingReward;
import task.LoadContentTask;

/**
 * Base of the gallery's list screens (Latest, categories, Favorites): a two-column grid of a list
 * (layout fragment_list) whose taps go to onItemClick with the index in items.
 */
public abstract class GridFragment extends Fragment implements LoadContentTask.Listener, CategoryAdapter.OnItemClickListener {
    public ArrayList<CategoryItem> items;
    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public TextView emptyText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        progressBar = view.findViewById(R.id.progressBar);
        emptyText = view.findViewById(R.id.text_empty);
        return view;
    }

    /** Shows the list (null: the load failed) with the ad row after it. */
    @Override
    public void onLoaded(ArrayList<CategoryItem> list) {
        // The user may have left this entry before its load ended.
        if (!isAdded()) {
            return;
        }
        items = list;
        progressBar.setVisibility(View.GONE);
        emptyText.setVisibility(list == null || list.isEmpty() ? View.VISIBLE : View.GONE);
        if (list != null) {
            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
            layoutManager.setSpanSizeLookup(new GridSpanSizeLookup(list));
            recyclerView.setLayoutManager(layoutManager);
            CategoryAdapter adapter = new CategoryAdapter(getActivity(), list);
            adapter.onItemClickListener = this;
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Opens the slide screen over items at position. A locked VIP item runs the rewarded ad first and
     * opens, unlocked, only once the reward is earned.
     */
    public void openSlides(final Class<?> slideScreen, int position) {
        CategoryItem item = items.get(position);
        if (item.vip == 1 && !AdManager.isUnlocked(item.categoryName, item.imageUrl)) {
            new AdManager(getActivity(), new FlowCallback() {
                @Override
                public void onComplete(int position, String action) {
                    if (AppConfig.rewardEarned) {
                        AppConfig.unlockedItems.add(new PendingReward(item.categoryName, item.imageUrl));
                        openSlides(slideScreen, position);
                    }
                }

                @Override
                public void onStart() {
                    // The rewarded flow reports no start.
                }
            }).showRewardedAd(position, "reward");
            return;
        }
        AdManager.fillImageArrays(items);
        AppConfig.sliderItems = items;
        AppConfig.suggestItems = items;
        Intent intent = new Intent(getActivity(), slideScreen);
        intent.putExtra("POSITION_ID", position);
        startActivity(intent);
    }
}
