package listener;

import androidx.recyclerview.widget.GridLayoutManager;

import java.util.ArrayList;

import helpers.AppConfig;
import model.CategoryItem;

/**
 * Span rule of the two-column item grids: the ad row, which CategoryAdapter puts after the last
 * item, spans both columns.
 */
public class GridSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    private final ArrayList<CategoryItem> items;

    /** The category screen's grid, over AppConfig.itemList as it is when the grid asks. */
    public GridSpanSizeLookup() {
        this(null);
    }

    /** A grid over the given list. */
    public GridSpanSizeLookup(ArrayList<CategoryItem> items) {
        this.items = items;
    }

    @Override
    public int getSpanSize(int position) {
        ArrayList<CategoryItem> list = items != null ? items : AppConfig.itemList;
        // A failed load leaves no list while the old grid is still attached, until the screen closes.
        return list != null && position == list.size() ? 2 : 1;
    }
}
