/*
 * Models a vote block: a title, an option list, a deadline in milliseconds, a vote type and a
 * single-choice flag that starts as true. It does not implement OnEditHint. It is Parcelable, so
 * it can travel in an Android Parcel together with its id. An empty title makes the item not dirty
 * and makes serialization return null, so the upload step can receive no item for it. The deadline
 * is sent in seconds.
 */
package com.bratatia.car.page.article.upload.meta;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.bratatia.base.exts.StringEx;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DisplayVoteItem extends BaseDisplayItem implements Parcelable {
    private String title;
    private List<String> options;
    private long deadline; //ms
    private int vote_type;
    private boolean vote_single = true;

    public DisplayVoteItem(int itemType) {
        super(itemType);
    }

    public DisplayVoteItem() {
        this(ArticleTypesCenter.ShowType.VOTE);
    }

    /**
     * Returns the same field as getVoteType; serialization and equality read this one.
     */
    public int voteType() {
        return vote_type;
    }

    public void setVoteType(int voteType) {
        this.vote_type = voteType;
    }

    public int getVoteType() {
        return vote_type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<String> getOptions() {
        return options;
    }

    public void setOptions(List<String> options) {
        this.options = options;
    }

    public long getDeadlineMs() {
        return deadline;
    }

    public void setDeadline(long deadline) { // ms
        this.deadline = deadline;
    }

    public boolean getVoteSingle() {
        return vote_single;
    }

    public void setVoteSingle(boolean voteSingle) {
        this.vote_single = voteSingle;
    }

    @Override
    public boolean isDirty() {
        return !TextUtils.isEmpty(getTitle());
    }

    @Override
    public SerializeMeta.Item transFormToUploadData() {
        // Null or empty title: no upload item is produced.
        if (TextUtils.isEmpty(getTitle())) {
            return null;
        }
        SerializeMeta.Item voteItem = new SerializeMeta.Item();
        voteItem.setType(ArticleTypesCenter.SerializeType.TYPE_VOTE);
        voteItem.setTitle(getTitle());
        // Integer division truncates. For example, 1500 ms becomes 1 and 999 ms becomes 0.
        voteItem.setDeadline(getDeadlineMs() / 1000);
        voteItem.setVoteType(voteType());
        voteItem.setOptions(getOptions());
        voteItem.setVoteSingle(getVoteSingle());
        return voteItem;
    }

    @Override
    public DisplayVoteItem clone() {
        try {
            super.clone();
        } catch (CloneNotSupportedException e) {
        }
        // setOptions stores the reference, so the copy shares this item's options list, and
        // changes made through either are seen by both.
        DisplayVoteItem item = new DisplayVoteItem();
        item.setId(getId());
        item.setTitle(title);
        item.setOptions(options);
        item.setDeadline(deadline);
        item.setVoteType(vote_type);
        item.setVoteSingle(vote_single);
        return item;
    }

    @Override
    public boolean areContentsTheSame(BaseDisplayItem newItem) {
        DisplayVoteItem other = (DisplayVoteItem) newItem;
        // All five fields must match; options are compared element by element through
        // isOptionsEquals.
        return StringEx.equals(title, other.getTitle()) && isOptionsEquals(other) &&
                deadline == other.getDeadlineMs() && vote_type == other.voteType() && vote_single == other.getVoteSingle();
    }

    /**
     * Both null counts as equal and one null as unequal. Otherwise the sizes and then each element
     * must match in order, so [A, B] against [B, A] is unequal. A null element in this item's list
     * throws NullPointerException when reached.
     */
    public boolean isOptionsEquals(DisplayVoteItem other) {
        List<String> otherOptions = other.getOptions();
        if (options == null & otherOptions != null) {
            return false;
        }
        if (options != null & otherOptions == null) {
            return false;
        }
        if (options != null & otherOptions != null) {
            if (options.size() != otherOptions.size()) {
                return false;
            }
            for (int i = 0; i < options.size(); i++) {
                if (!options.get(i).equals(otherOptions.get(i))) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public Object getChangePayload(BaseDisplayItem newItem) {
        DisplayVoteItem other = (DisplayVoteItem) newItem;
        Map<String, Object> payload = new HashMap<>();
        // Always puts the new title, even when it is unchanged, and never reports the other
        // fields.
        payload.put("title", other.getTitle());
        return payload;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the read order in the Parcel constructor exactly. The boolean
        // travels as 1 or 0.
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeStringList(options);
        dest.writeLong(deadline);
        dest.writeInt(vote_type);
        dest.writeInt(vote_single ? 1 : 0);
    }

    protected DisplayVoteItem(Parcel in) {
        // this() sets the VOTE show type before the fields are overwritten from the parcel.
        this();
        id = in.readInt();
        title = in.readString();
        options = in.createStringArrayList();
        deadline = in.readLong();
        vote_type = in.readInt();
        vote_single = in.readInt() == 1;
    }

    /**
     * Parcelable's factory, rebuilding single instances and arrays from a Parcel.
     */
    public static final Creator<DisplayVoteItem> CREATOR = new Creator<DisplayVoteItem>() {
        @Override
        public DisplayVoteItem createFromParcel(Parcel source) {
            return new DisplayVoteItem(source);
        }

        @Override
        public DisplayVoteItem[] newArray(int size) {
            return new DisplayVoteItem[size];
        }
    };
}
