package model;

/**
 * An item unlocked by a rewarded ad, kept in AppConfig.unlockedItems.
 */
public class PendingReward {
    public String categoryName;
    public String imageUrl;

    public PendingReward(String categoryName, String imageUrl) {
        this.categoryName = categoryName;
        this.imageUrl = imageUrl;
    }
}
