/*
 * Turns the content server's JSON objects into CategoryItem records. listFrom walks a JSON array
 * in order and calls fromJson on each element. VersionCheckTask and LoadContentTask both build
 * their lists through it. Absent keys get defaults instead of throwing.
 */
package model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One image or message of a category (or a category itself in the category lists). The fields
 * are the Favorite table's columns plus the message fields.
 */
public class CategoryItem {
    public String id;
    public String categoryId;
    public String categoryName;
    public String imageUrl;
    public int vip;
    public String contentType;
    public String autoImage;
    public String headline;
    public String message;
    public String background;
    public String existImage;
    public String existMessage;
    public String style;
    public int pattern;
    public int highlightColor;
    public int bodyColor;
    public String font;
    public String meaning;
    public String author;
    public String color;

    /**
     * Every field is read with an opt getter, so a missing key never throws. Strings fall back to
     * an empty string or the given default, and ints fall back to 0. contentType defaults to P and
     * autoImage to N. existImage, existMessage and color default to "0", and style to "1".
     */
    public static CategoryItem fromJson(JSONObject o) {
        CategoryItem item = new CategoryItem();
        item.id = o.optString("id");
        // When categoryId is absent it falls back to id, so {"id":"7"} gives both fields "7".
        item.categoryId = o.optString("categoryId", item.id);
        item.categoryName = o.optString("categoryName");
        item.imageUrl = o.optString("imageUrl");
        item.vip = o.optInt("vip");
        item.contentType = o.optString("contentType", "P");
        item.autoImage = o.optString("autoImage", "N");
        item.headline = o.optString("headline");
        item.message = o.optString("message");
        item.background = o.optString("background");
        item.existImage = o.optString("existImage", "0");
        item.existMessage = o.optString("existMessage", "0");
        item.style = o.optString("style", "1");
        item.pattern = o.optInt("pattern");
        item.highlightColor = o.optInt("highlightColor");
        item.bodyColor = o.optInt("bodyColor");
        item.font = o.optString("font");
        item.meaning = o.optString("meaning");
        item.author = o.optString("author");
        item.color = o.optString("color", "0");
        return item;
    }

    /**
     * Keeps the array's order, so list index i is array element i; an empty array gives an empty
     * list.
     */
    public static ArrayList<CategoryItem> listFrom(JSONArray array) {
        ArrayList<CategoryItem> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(fromJson(array.optJSONObject(i)));
        }
        return list;
    }
}
