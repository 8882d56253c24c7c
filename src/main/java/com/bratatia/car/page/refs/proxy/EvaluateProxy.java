/*
 * Holds the evaluations shown by a `MultiStyleAdapter` and edits them in place. After `init` it
 * shares the adapter's own data source list, so score and image changes made here are the objects
 * the adapter displays. Upload results arrive through `updateImageModel`. `getEvaluates` then
 * turns each evaluation's display images into its plain URL list before returning it.
 */
package com.bratatia.car.page.refs.proxy;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.bratatia.car.model.Evaluate;
import com.bratatia.car.upload.ImageUploader;
import com.prilevel.library.MultiStyleAdapter;

import java.util.List;

public class EvaluateProxy {

    private List<Evaluate> mEvaluates;
    private ImageUploader mUploader;
    private MultiStyleAdapter<Evaluate> mAdapter;

    /**
     * Must run before the other methods, which use `mAdapter` and `mEvaluates` without checking
     * for `null`.
     */
    public void init(MultiStyleAdapter<Evaluate> adapter) {
        mEvaluates = adapter.getDataSource();
        mAdapter = adapter;
    }

    public void setData(List<Evaluate> evaluate) {
        mAdapter.setList(evaluate);
    }

    /**
     * Returns the first evaluation with a matching goods id, or `null` if there is none.
     */
    private Evaluate evaluate(int goods_id) {
        if (mEvaluates == null) {
            return null;
        }
        for (Evaluate e : mEvaluates) {
            if (goods_id == e.goods_id()) {
                return e;
            }
        }
        return null;
    }

    public void setRate(int goods_id, int rate) {
        final Evaluate evaluate = evaluate(goods_id);
        if (evaluate != null) {
            evaluate.setScore(rate);
        }
    }

    public ImageUploader getUploader() {
        return mUploader;
    }

    public void setImageUploader(ImageUploader uploader) {
        mUploader = uploader;
    }

    public void updateImageModel(String primaryKey, int imageState, final String url) {
        // primaryKey has the form "goodsId|imageKey"
        String[] split = primaryKey.split("\\|");
        // A key that does not start with a number makes `parseInt` throw, and a key without `|`
        // makes `split[1]` throw.
        int goodsId = Integer.parseInt(split[0]);
        String realPrimary = split[1];
        Stream.of(mEvaluates)
                .filter(value -> value.goods_id() == goodsId)
                .flatMap(value -> Stream.of(value.getDisplayImages()))
                .filter(value -> value.getPrimaryKey().equals(realPrimary))
                .forEach(value -> {
                    value.setImageUrl(url);
                    value.setImageState(imageState);
                });
    }

    public List<Evaluate> getEvaluates() {
        if (mEvaluates == null || mEvaluates.isEmpty()) {
            return null;
        }
        // The lists are cleared first so that repeated calls do not add the same URLs twice.
        Stream.of(mEvaluates)   //  先进行消毒操作
                .forEach(value -> value.images().clear());

        Stream.of(mEvaluates)
                .forEach(value -> {
                    value.images().addAll(Stream.of(value.getDisplayImages())
                            .flatMap(displayImage -> Stream.of(displayImage.getImageUrl())).collect(Collectors.toList()));
                });

        return mEvaluates;
    }

    public void onDestroy() {
        if (mAdapter != null) {
            mAdapter.onDestory();
        }
    }
}
