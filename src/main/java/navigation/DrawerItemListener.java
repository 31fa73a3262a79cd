package navigation;

/**
 * Told by the navigation drawer which of its entries was selected (the index in R.array.drawer_items).
 */
public interface DrawerItemListener {
    void onDrawerItemSelected(int position);
}
