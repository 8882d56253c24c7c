/*
 * Renders an article row. The item's showData is parsed as an integer id and looked up as an
 * ArticleModel in the adapter repository's metadata, which supplies author, time, counts,
 * description and support state, while title and image come from the ContentItem. Payload binds
 * refresh only the support state. Clicks on the row, support and comment icons go to the callback
 * with different arguments, and delete handling is wired only for articles that allow it.
 */
package com.bratatia.car.page.holder.blocks;

import android.text.TextUtils;
import android.view.View;

import com.bratatia.base.base.ViewHolderWithHelper;
import com.bratatia.base.exts.ToastEx;
import com.bratatia.car.R;
import com.bratatia.car.helper.FunctorHelper;
import com.bratatia.car.helper.Macro;
import com.bratatia.car.model.ContentItem;
import com.bratatia.car.model.DisplayItem;
import com.bratatia.car.page.article.list.ArticleModel;
import com.bratatia.car.page.block.BlockAdapter;
import com.bratatia.car.page.block.BlockListMeta;
import com.prilevel.annotation.Holder;
import com.prilevel.library.MultiStyleAdapter;
import com.prilevel.library.MultiStyleHolder;

import java.util.List;

@Holder
public class ArticleHolder extends ViewHolderWithHelper<DisplayItem> {
    public static final String LIKE = "LIKE";

    public ArticleHolder(View itemView) {
        super(itemView);
    }

    /**
     * Replaces any earlier root long-click with one that just consumes the event; renderView
     * installs the delete long-press again only for deletable articles.
     */
    @Override public void clearView() { mHelper.setLongClick(R.id.root, view -> true); }

    @Override public void renderView(MultiStyleAdapter adapter, DisplayItem data, List<Object> payloads, MultiStyleHolder.OnActionListener<DisplayItem> callback) {
        final ContentItem contentItem = data.getContentItem();
        // The adapter must be a BlockAdapter, whose repository holds the metadata the article is
        // read from.
        BlockListMeta blockListMeta = ((BlockAdapter) adapter).getRepository().getBlockMeta();
        String spId = contentItem.showData();
        try {
            // A non-numeric showData such as "abc" throws NumberFormatException, which goes to the
            // catch below and leaves the row's views unchanged.
            final Integer specialId = Integer.parseInt(spId);
            final ArticleModel article = blockListMeta.article(specialId);

            // Any non-null payloads list takes this path, even an empty one; only null leads to
            // the full bind.
            if (payloads != null) {
                // partial update: only refresh the support state
                mHelper.setSelect(article.getSupported(), R.id.support_icon);
                mHelper.setText(R.id.support_num, String.valueOf(article.getSupportedNum()));
                return;
            }
            mHelper.setText(R.id.title, contentItem.title());
            mHelper.setImage(R.id.image, contentItem.img_url());
            mHelper.setImage(R.id.avatar, article.getAvatar(), 0.5f);
            mHelper.setText(R.id.pub_time, FunctorHelper.getFriendlytime(article.getPubTime()));
            mHelper.setText(R.id.nick_name, article.getNickName());
            mHelper.setText(R.id.view_num, String.valueOf(article.getClicks()));
            mHelper.setText(R.id.support_num, String.valueOf(article.getSupportedNum()));
            mHelper.setText(R.id.comment_num, String.valueOf(article.getCommentNum()));
            String desc = article.getDesc();
            mHelper.setText(R.id.desc, desc);
            // A null or empty description hides the desc view instead of leaving a blank line.
            mHelper.setVisible(!TextUtils.isEmpty(desc), R.id.desc);

            mHelper.setSelect(article.getSupported(), R.id.support_icon);

            mHelper.setClick(R.id.root, (view) -> callback.onClick(view, data, adapter, contentItem));
            // The support click passes the item's unique code as well as the tag and article id
            // that the comment click passes.
            mHelper.setClick(R.id.support_icon,
                    (view) -> callback.onClick(view, data, adapter, "article_support", specialId, data.getUniqueCode()));
            mHelper.setClick(R.id.comment_icon, view -> callback.onClick(view, data, adapter, "article_comment", specialId));

            mHelper.setVisible(article.canDel(), R.id.delete_icon);
            // The delete icon and the root long-press both call onLongClick with the same
            // arguments.
            if (article.canDel()) {
                mHelper.setClick(R.id.delete_icon, (view) -> callback.onLongClick(view, data, adapter, contentItem, data));
                mHelper.setLongClick(R.id.root, (view) -> {
                    callback.onLongClick(view, data, adapter, contentItem, data);
                    return true;
                });
            }
        } catch (Exception e) {
            // Any exception here, including a failed parse or a missing article, only produces a
            // toast in debug mode, and that toast shows the raw showData.
            Macro.debugMode(() -> ToastEx.show("specialId解析有误:" + spId));
        }
    }

    @Override public int getLayoutId() { return R.layout.holder_article; }
}
