package com.bratatia.car.page.article.list;

import com.bratatia.car.model.ContentItem;
import com.bratatia.car.model.DisplayItem;
import com.bratatia.car.page.block.BlockListRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of an article list, which can drop every row of one article.
 */
public class ArticleRepository extends BlockListRepository {

    /**
     * Removes the article rows (view type 10033) whose content item's showData is specialId.
     */
    public void removeBySpecialId(String specialId) {
        List<DisplayItem> rows = getDataSource();
        if (rows == null) return;
        List<DisplayItem> gone = new ArrayList<>();
        for (DisplayItem item : rows) {
            if (item.getViewTypeId() != 10033 || item.getBlock() == null || item.getBlock().items() == null
                    || item.getBlock().items().isEmpty()) {
                continue;
            }
            ContentItem content = (ContentItem) item.getBlock().items().get(0);
            if (specialId.equals(content.showData())) gone.add(item);
        }
        for (DisplayItem item : gone) {
            remove(item);
        }
    }
}
