package com.bratatia.car.page.article.upload.holder;

import android.text.TextUtils;
import android.view.View;

import com.bratatia.base.base.ViewHolderWithHelper;
import com.bratatia.car.R;
import com.bratatia.car.page.article.upload.meta.BaseDisplayItem;
import com.bratatia.car.page.article.upload.other.ItemTouchHelper;
import com.prilevel.library.MultiStyleAdapter;
import com.prilevel.library.MultiStyleHolder;

import java.util.List;

/**
 * A content module row of the article editor: delete "X" at the top left, an optional picture,
 * the text and the editing hint. Taps go out as (module id, action). Draggable.
 */
public abstract class ModuleHolder<T extends BaseDisplayItem> extends ViewHolderWithHelper<T> implements ItemTouchHelper {

    public ModuleHolder(View itemView) {
        super(itemView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.holder_upload_module;
    }

    @Override
    public void clearView() {
    }

    /** Shows this module's item. */
    protected abstract void bind(T item);

    /** The actions of the delete button and of a tap on the row. */
    protected abstract String deleteAction();

    protected abstract String editAction();

    /** The action of a tap on the text: a caption's own edit, else the module's. */
    protected String textAction() {
        return editAction();
    }

    @Override
    public void renderView(MultiStyleAdapter adapter, T item, List<Object> payloads, MultiStyleHolder.OnActionListener<T> listener) {
        bind(item);
        mHelper.setClick(R.id.module_delete, v -> emit(listener, v, item, adapter, deleteAction()));
        mHelper.setClick(0, v -> emit(listener, v, item, adapter, editAction()));
        mHelper.setClick(R.id.module_text, v -> emit(listener, v, item, adapter, textAction()));
    }

    protected void emit(MultiStyleHolder.OnActionListener<T> listener, View v, T item, MultiStyleAdapter adapter, String action) {
        if (listener != null) listener.onClick(v, item, adapter, item.getId(), action);
    }

    protected void showText(String text) {
        mHelper.setText(R.id.module_text, text == null ? "" : text);
    }

    protected void showTitle(String title) {
        mHelper.setVisible(!TextUtils.isEmpty(title), R.id.module_title);
        mHelper.setText(R.id.module_title, title == null ? "" : title);
    }

    protected void showImage(String path) {
        mHelper.setVisible(!TextUtils.isEmpty(path), R.id.module_image);
        if (!TextUtils.isEmpty(path)) mHelper.setImage(R.id.module_image, path);
    }

    protected void showHint(boolean need, String hint) {
        mHelper.setVisible(need && !TextUtils.isEmpty(hint), R.id.module_hint);
        mHelper.setText(R.id.module_hint, hint == null ? "" : hint);
    }

    @Override
    public void onItemSelected() {
        itemView.setAlpha(0.7f);
    }

    @Override
    public void onItemClear() {
        itemView.setAlpha(1f);
    }
}
