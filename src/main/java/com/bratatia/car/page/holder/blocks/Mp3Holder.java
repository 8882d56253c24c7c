/*
 * Binds an audio row: its title, the player's data source and, when the "playtime" reserve entry
 * parses as a long, a duration text from DateUtil.getRemainTime.
 */
package com.bratatia.car.page.holder.blocks;

import android.view.View;

import com.bratatia.base.base.ViewHolderWithHelper;
import com.bratatia.car.R;
import com.bratatia.car.helper.DateUtil;
import com.bratatia.car.model.ContentItem;
import com.bratatia.car.model.DisplayItem;
import com.bratatia.car.page.widget.voice.Mp3Player;
import com.prilevel.annotation.Holder;
import com.prilevel.library.MultiStyleAdapter;
import com.prilevel.library.MultiStyleHolder;

import java.util.List;
import java.util.Map;

@Holder
public class Mp3Holder extends ViewHolderWithHelper<DisplayItem> {
    public Mp3Holder(View itemView) {
        super(itemView);
    }

    @Override
    public void renderView(MultiStyleAdapter adapter, DisplayItem displayItem, List<Object> list, MultiStyleHolder.OnActionListener<DisplayItem> onActionListener) {
        ContentItem contentItem = displayItem.getContentItem();
        mHelper.setText(R.id.title, contentItem.title());
        ((Mp3Player) mHelper.getView(R.id.player)).setDataSource(contentItem.showData());

        // Clearing first means a recycled row never keeps the previous item's duration when the
        // reserves map is null or parsing fails.
        mHelper.setText(R.id.time, "");
        Map<String, String> map = contentItem.reserves();
        if (map != null) {
            // A missing or non-numeric "playtime" makes parseLong throw. The exception is ignored
            // and the time view stays empty.
            try {
                // The parsed number goes to DateUtil.getRemainTime with its second argument set to
                // true. The one-argument form is the one the countdown holders use.
                String mp3Time = DateUtil.getRemainTime(Long.parseLong(map.get("playtime")), true);
                mHelper.setText(R.id.time, mp3Time);
            } catch (Exception ignore) {
            }
        }
    }

    @Override
    public void clearView() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.holder_mp3;
    }
}
