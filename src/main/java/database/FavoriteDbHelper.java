package database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONObject;

import java.util.ArrayList;

import helpers.AdManager;
import model.CategoryItem;

/**
 * The Favorite table: the images the slide screen's star keeps, one row per image with the columns
 * the slide screen inserts. AdService keeps the rewarded ad loaded while the slide screen is in front.
 */
public class FavoriteDbHelper extends SQLiteOpenHelper {

    public FavoriteDbHelper(Context context) {
        super(context, "favorite.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE Favorite (id INTEGER PRIMARY KEY AUTOINCREMENT, imagecatname TEXT, imageurl TEXT,"
                + " imagevip INTEGER, imgstyle TEXT, imgpatern INTEGER, imgautoimg TEXT, imgheadline TEXT, imgmesg TEXT,"
                + " imghlcolor INTEGER, imgbdcolor INTEGER, imghlfont TEXT, imgbdfont TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS Favorite");
        onCreate(db);
    }

    public ArrayList<CategoryItem> getFavoriteByUrl(String imageUrl) {
        return query("SELECT * FROM Favorite WHERE imageurl = ?", new String[]{imageUrl});
    }

    public ArrayList<CategoryItem> getAllFavorites() {
        return query("SELECT * FROM Favorite", null);
    }

    private ArrayList<CategoryItem> query(String sql, String[] args) {
        ArrayList<CategoryItem> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        try (Cursor cursor = db.rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                // Starts from the app's defaults for what the table does not keep (e.g. existMessage).
                CategoryItem item = CategoryItem.fromJson(new JSONObject());
                item.id = cursor.getString(cursor.getColumnIndexOrThrow("id"));
                item.categoryName = cursor.getString(cursor.getColumnIndexOrThrow("imagecatname"));
                item.imageUrl = cursor.getString(cursor.getColumnIndexOrThrow("imageurl"));
                item.vip = cursor.getInt(cursor.getColumnIndexOrThrow("imagevip"));
                item.style = cursor.getString(cursor.getColumnIndexOrThrow("imgstyle"));
                item.pattern = cursor.getInt(cursor.getColumnIndexOrThrow("imgpatern"));
                item.autoImage = cursor.getString(cursor.getColumnIndexOrThrow("imgautoimg"));
                item.headline = cursor.getString(cursor.getColumnIndexOrThrow("imgheadline"));
                item.message = cursor.getString(cursor.getColumnIndexOrThrow("imgmesg"));
                item.highlightColor = cursor.getInt(cursor.getColumnIndexOrThrow("imghlcolor"));
                item.bodyColor = cursor.getInt(cursor.getColumnIndexOrThrow("imgbdcolor"));
                item.font = cursor.getString(cursor.getColumnIndexOrThrow("imghlfont"));
                list.add(item);
            }
        }
        return list;
    }

    /** Keeps the process-wide rewarded ad loaded while the slide screen is in front. */
    public static class AdService {
        public static final AdService INSTANCE = new AdService();
        public boolean stopped = true;

        /**
         * Loads the rewarded ad again if it is not ready. The splash made it (AdManager.prepare); the
         * application context the slide screen passes cannot make one.
         */
        public void start(Context context) {
            stopped = false;
            if (AdManager.rewardedAd != null && !AdManager.rewardedAd.isReady()) {
                AdManager.rewardedAd.loadAd();
            }
        }

        public void stop() {
            stopped = true;
        }
    }
}
