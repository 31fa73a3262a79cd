package task;

import android.os.AsyncTask;
import android.util.Log;

import com.CalbeRio.wallpaper.greetings.Activity.Activity_CategoryItem;

import org.json.JSONObject;

import java.util.ArrayList;

import helpers.AdManager;
import listener.LoadCallback;
import model.CategoryItem;

/**
 * Loads a list of the content server ({"ITEMS":[...]}: items or categories) in the background and
 * hands it to its listener on the main thread; null when the load failed.
 */
public class LoadContentTask extends AsyncTask<String, Void, ArrayList<CategoryItem>> {

    /** Gets the loaded list, or null. */
    public interface Listener {
        void onLoaded(ArrayList<CategoryItem> items);
    }

    private final Listener listener;

    /** The category screen's load: the callback puts the list into AppConfig.itemList and builds the grid. */
    public LoadContentTask(Activity_CategoryItem activity, LoadCallback callback) {
        this(callback);
    }

    /** A gallery fragment's load. */
    public LoadContentTask(Listener listener) {
        this.listener = listener;
    }

    @Override
    protected ArrayList<CategoryItem> doInBackground(String... urls) {
        try {
            return CategoryItem.listFrom(new JSONObject(AdManager.fetchText(urls[0])).getJSONArray("ITEMS"));
        } catch (Exception e) {
            Log.e("LoadContentTask", urls[0] + ": " + e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(ArrayList<CategoryItem> items) {
        listener.onLoaded(items);
    }
}
