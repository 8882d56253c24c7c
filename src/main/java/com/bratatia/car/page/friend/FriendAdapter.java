package com.bratatia.car.page.friend;

import android.app.Activity;
import android.util.SparseArray;

import com.bratatia.car.model.FriendModel;
import com.prilevel.library.MultiStyleAdapter;

import java.util.List;

/**
 * The rank list's adapter: the rows are TopList entries, and it keeps the member descriptions
 * that came with each page, by member id, for the rows to show.
 */
public class FriendAdapter extends MultiStyleAdapter<FriendModel.TopList> {
    private final SparseArray<FriendModel.MemberDescription> mDescriptions = new SparseArray<>();

    public FriendAdapter(Activity activity) {
        super(activity);
    }

    /** Replaces the descriptions (first page). */
    public void setData(List<FriendModel.MemberDescription> descriptions) {
        mDescriptions.clear();
        add(descriptions);
    }

    /** Adds a later page's descriptions. */
    public void add(List<FriendModel.MemberDescription> descriptions) {
        if (descriptions == null) return;
        for (FriendModel.MemberDescription description : descriptions) {
            mDescriptions.put(description.member_id(), description);
        }
    }

    public FriendModel.MemberDescription description(int topId) {
        return mDescriptions.get(topId);
    }

    @Override
    public void onDestory() {
        mDescriptions.clear();
        super.onDestory();
    }
}
