package model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One 4K wallpaper of the server's list. type is "image" or a GIF type; premium 1 is locked until
 * a rewarded ad unlocks it.
 */
public class WallpaperItem implements Serializable {
    public String id;
    public String imagePath;
    public String type;
    public int premium;
    public boolean unlocked;
    public int viewCount, downloadCount, setCount, shareCount;

    public void setUnlocked(Boolean unlocked) {
        this.unlocked = unlocked;
    }

    public static WallpaperItem fromJson(JSONObject o) {
        WallpaperItem item = new WallpaperItem();
        item.id = o.optString("id");
        item.imagePath = o.optString("imagePath");
        item.type = o.optString("type", "image");
        item.premium = o.optInt("premium");
        item.viewCount = o.optInt("view_count");
        item.downloadCount = o.optInt("download_count");
        item.setCount = o.optInt("set_count");
        item.shareCount = o.optInt("share_count");
        return item;
    }
}
