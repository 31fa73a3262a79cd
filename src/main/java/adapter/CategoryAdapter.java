/*
 * Feeds a RecyclerView with item thumbnails from a shared list, in one of two modes chosen by the
 * constructor. In grid mode getItemCount adds one position after the last item, and
 * getItemViewType maps it to an ad row that builds and loads a banner; in suggestion mode that
 * position is never reached. onCreateViewHolder wires taps to onItemClickListener, and
 * onBindViewHolder fills in either the message text or a Glide-loaded image, then the lock.
 */
package adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.IdeaDesign.GoodMorningQuotes.R;
import com.applovin.mediation.ads.MaxAdView;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

import helpers.AdManager;
import helpers.AppConfig;
import model.CategoryItem;

/**
 * Thumbnails of items or categories: a grid with a banner ad row after the last item, or (with a
 * click listener given) the slide screens' suggestion row without it. Message items show their
 * text; locked VIP items show a lock. Taps go to onItemClickListener with the list index.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_AD = 1;

    private final Activity activity;
    private final ArrayList<CategoryItem> items;
    /**
     * True only for the three-argument constructor, which drops the ad row.
     */
    private final boolean suggestRow;
    public OnItemClickListener onItemClickListener;
    /**
     * Holds the banner of the most recently created ad row; each new ad row replaces it.
     */
    public MaxAdView adView;

    /** The grid; the caller sets onItemClickListener. */
    public CategoryAdapter(Activity activity, ArrayList<CategoryItem> items) {
        this.activity = activity;
        this.items = items;
        this.suggestRow = false;
    }

    /** The suggestion row. */
    public CategoryAdapter(Activity activity, ArrayList<CategoryItem> items, OnItemClickListener onItemClickListener) {
        this.activity = activity;
        this.items = items;
        this.suggestRow = true;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        // With 5 items the grid reports 6 positions, index 5 being the ad row; the suggestion row
        // reports 5.
        return suggestRow ? items.size() : items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == items.size() ? TYPE_AD : TYPE_ITEM;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        if (viewType == TYPE_AD) {
            FrameLayout container = (FrameLayout) inflater.inflate(R.layout.item_ad_row, parent, false);
            adView = new MaxAdView(AdManager.BANNER_AD_UNIT_ID, activity);
            container.addView(adView);
            adView.loadAd();
            return new Holder(container);
        }
        Holder holder = new Holder(inflater.inflate(suggestRow ? R.layout.item_suggest : R.layout.item_grid, parent, false));
        // The position is read at tap time, not bind time, so it follows later moves of the
        // holder; it equals the list index because the ad row comes last.
        holder.itemView.setOnClickListener(view -> onItemClickListener.onItemClick(holder.getAdapterPosition()));
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Ad rows inflate item_ad_row, where findViewById finds no thumbnail, so a null thumb
        // marks them.
        if (holder.thumb == null) {
            return; // the ad row
        }
        CategoryItem item = items.get(position);
        if ("M".equals(item.contentType)) {
            // Clears any image left in a recycled holder that showed a picture item.
            holder.thumb.setImageDrawable(null);
            holder.title.setText(item.message);
        } else {
            // autoImage "N" reads from imageFolder, any other value (null included) from
            // autoImageFolder; the URL is baseUrl + folder + categoryName + "/" + imageUrl.
            String folder = "N".equals(item.autoImage) ? AppConfig.imageFolder : AppConfig.autoImageFolder;
            Glide.with(activity).load(AppConfig.baseUrl + folder + item.categoryName + "/" + item.imageUrl)
                    .placeholder(R.drawable.placeholder).into(holder.thumb);
            holder.title.setText(item.categoryName);
        }
        // Only vip 1 items can lock, and only until AdManager.isUnlocked finds the same category
        // and image URL in AppConfig.unlockedItems.
        boolean locked = item.vip == 1 && !AdManager.isUnlocked(item.categoryName, item.imageUrl);
        holder.lock.setVisibility(locked ? View.VISIBLE : View.GONE);
    }

    /** One cell; the ad row has no thumbnail, lock or title. */
    public static class Holder extends RecyclerView.ViewHolder {
        final ImageView thumb;
        final ImageView lock;
        final TextView title;

        Holder(View view) {
            super(view);
            thumb = view.findViewById(R.id.image_thumb);
            lock = view.findViewById(R.id.image_lock);
            title = view.findViewById(R.id.text_title);
        }
    }
}
