/*
 * Question item holding a title, a list of option strings and a list of integer answers. The
 * repository inserts and replaces it, and updateChoiceModel copies the old id onto the new one. It
 * builds the "question" upload entry only when a title is set. For diffing it compares title,
 * options and answers element by element, but the change payload carries only the title. It is
 * Parcelable so it can be passed between activities, and the parcel order is id, title, options,
 * answers.
 */
package com.bratatia.car.page.article.upload.meta;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.bratatia.base.exts.StringEx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DisplayChoiceItem extends BaseDisplayItem implements Parcelable {
    private String title;
    private List<String> options;
    private List<Integer> answers;

    /**
     * Allows a different view type; the no-argument constructor uses CHOICE.
     */
    public DisplayChoiceItem(int viewType) {
        super(viewType);
    }

    public DisplayChoiceItem(){
        this(ArticleTypesCenter.ShowType.CHOICE);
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

    public void setAnswers(List<Integer> answers) {
        this.answers = answers;
    }

    public List<Integer> getAnswers() {
        return answers;
    }

    @Override
    public SerializeMeta.Item transFormToUploadData() {
        if (TextUtils.isEmpty(getTitle())) {
            return null;
        }
        SerializeMeta.Item metaItem = new SerializeMeta.Item();
        metaItem.setType(ArticleTypesCenter.SerializeType.TYPE_CHOICE);
        metaItem.setTitle(getTitle());
        metaItem.setOptions(getOptions());
        metaItem.setAnswers(getAnswers());

        return metaItem;
    }

    @Override
    public DisplayChoiceItem clone() {
        try {
            super.clone();
        } catch (CloneNotSupportedException e) {
        }
        DisplayChoiceItem newItem = new DisplayChoiceItem();
        newItem.setId(getId());
        newItem.setTitle(title);
        newItem.setOptions(options);
        newItem.setAnswers(answers);

        return newItem;
    }

    //----------------------------------------兼容Activity获取model------------------------------------------
    public static final Creator<DisplayChoiceItem> CREATOR = new Creator<DisplayChoiceItem>() {
        @Override
        public DisplayChoiceItem createFromParcel(Parcel in) {
            return new DisplayChoiceItem(in);
        }

        @Override
        public DisplayChoiceItem[] newArray(int size) {
            return new DisplayChoiceItem[size];
        }
    };

    /**
     * Reads fields in the order writeToParcel writes them: id, title, options, answers. The random
     * id from this() is replaced by the parcelled one. answers is always a new non-null list here.
     */
    public DisplayChoiceItem(Parcel in) {
        this();
        id = in.readInt();
        title = in.readString();
        options = in.createStringArrayList();
        answers = new ArrayList<>();
        in.readList(answers, Integer.class.getClassLoader());
    }


    @Override
    public boolean areContentsTheSame(BaseDisplayItem newItem) {
        DisplayChoiceItem display = (DisplayChoiceItem) newItem;
        return StringEx.equals(title, display.getTitle()) && isOptionsEquals(display) && isAnswersEquals(display);
    }

    @Override
    public Object getChangePayload(BaseDisplayItem newItem) {
        DisplayChoiceItem other = (DisplayChoiceItem) newItem;
        Map payload = new HashMap();
        payload.put("title", other.getTitle());
        return payload;
    }

    /**
     * Two null lists count as equal, and one null list against a non-null one does not. Otherwise
     * sizes and then each string are compared in order, so ["a","b"] and ["b","a"] differ.
     */
    private boolean isOptionsEquals(DisplayChoiceItem other) {
        List<String> anotherOptions = other.getOptions();
        if ((options == null) & (anotherOptions != null)) {
            return false;
        }
        if ((options != null) & (anotherOptions == null)) {
            return false;
        }
        if ((options != null) & (anotherOptions != null)) {
            if (options.size() != anotherOptions.size()) {
                return false;
            }
            for (int i = 0; i < options.size(); i++) {
                String optionTitle = options.get(i);
                String anotherTitle = anotherOptions.get(i);
                if (!optionTitle.equals(anotherTitle)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Same null and size rules as isOptionsEquals, comparing unboxed ints by position. For
     * example, [1] against [1,2] fails on size alone.
     */
    private boolean isAnswersEquals(DisplayChoiceItem other) {
        List<Integer> anotherAnswers = other.getAnswers();
        if ((answers == null) & (anotherAnswers != null)) {
            return false;
        }
        if ((answers != null) & (anotherAnswers == null)) {
            return false;
        }
        if ((answers != null) & (anotherAnswers != null)) {
            if (answers.size() != anotherAnswers.size()) {
                return false;
            }
            for (int i = 0; i < answers.size(); i++) {
                int correctAnswer = answers.get(i);
                int anotherAnswer = anotherAnswers.get(i);
                if (correctAnswer != anotherAnswer) {
                    return false;
                }
            }
        }
        return true;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeStringList(options);
        dest.writeList(answers);
    }

    @Override
    public boolean isDirty() {
        return true;
    }
}
