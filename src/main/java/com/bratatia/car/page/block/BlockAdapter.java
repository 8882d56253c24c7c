/*
 * A multi-style adapter of display items that binds itself to the given repository on creation, so
 * the repository's insert, update and remove calls notify this adapter.
 */
package com.bratatia.car.page.block;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.bratatia.car.model.DisplayItem;
import com.prilevel.library.MultiStyleAdapter;

public class BlockAdapter extends MultiStyleAdapter<DisplayItem> {
    private BlockListRepository repository;

    public BlockAdapter(@NonNull Fragment fragment, BlockListRepository repository) {
        super(fragment);
        this.repository = repository;
        // Must run before the repository is used, because all its list operations go through the
        // adapter.
        this.repository.init(this);
    }

    public BlockAdapter(Activity activity, BlockListRepository repository) {
        super(activity);
        this.repository = repository;
        this.repository.init(this);
    }

    public BlockListRepository getRepository() {
        return repository;
    }
}
