/*
 * Binds one Evaluate to a row: goods picture, editable comment, photo grid and rating bar. Comment
 * edits are written straight into the Evaluate. Photo and rating clicks are forwarded to the
 * adapter's listener, with extras that start with an EvaluateActivity action code. goodsId and
 * uploadView let EvaluateActivity find the row for a goods item when results come back.
 */
package com.bratatia.car.page.order;

import android.view.View;

import com.bratatia.base.base.ViewHolderWithHelper;
import com.bratatia.car.R;
import com.bratatia.car.model.Evaluate;
import com.bratatia.car.page.refs.proxy.EvaluateProxy;
import com.bratatia.car.page.widget.RatingBarEx;
import com.bratatia.car.upload.widget.ImageUploadView;
import com.prilevel.annotation.Holder;
import com.prilevel.library.MultiStyleAdapter;
import com.prilevel.library.MultiStyleHolder;

import java.util.List;

@Holder
public class EvaluateHolder extends ViewHolderWithHelper<Evaluate> {
    private int mGoodsId;

    public EvaluateHolder(View v) {
        super(v);
    }

    @Override
    public void clearView() {
        mHelper.clearImage(R.id.iv_goods_pic);
        // The old listener is removed before the text is cleared; otherwise clearing would write
        // an empty comment into the previous item's Evaluate.
        mHelper.clearTextChangeListener(R.id.evaluation_content);
        mHelper.setEditText(R.id.evaluation_content, null);
        mHelper.clearEditFocus(R.id.evaluation_content);

        ((RatingBarEx) mHelper.getView(R.id.rating_bar)).setRate(0);
    }

    @Override
    public void renderView(MultiStyleAdapter adapter, Evaluate data, List<Object> payloads, MultiStyleHolder.OnActionListener<Evaluate> listener) {
        // The adapter must be EvaluateActivity.Adapter, or this cast fails.
        EvaluateProxy proxy = ((EvaluateActivity.Adapter) adapter).getProxy();
        mGoodsId = data.goods_id();
        mHelper.setImage(R.id.iv_goods_pic, data.goods_image());
        // The text is set before the listener is attached, so loading the stored comment does not
        // trigger a write-back.
        mHelper.setEditText(R.id.evaluation_content, data.comment());
        mHelper.setTextChangeListener(R.id.evaluation_content, null, s -> {
            data.setComment(s.toString());
        });

        ImageUploadView view = (ImageUploadView) mHelper.getView(R.id.evaluation_pics);
        view.setClickListener(new MultiStyleHolder.OnActionListener<ImageUploadView.ImageModel>() {
            @Override
            public void onClick(View itemView, ImageUploadView.ImageModel data, MultiStyleAdapter adapter, Object... extras) {
                // The activity chooses the action from extras[0] alone, so forwarding null data
                // with the view's extras unchanged is enough.
                listener.onClick(itemView, null, adapter, extras);
            }

            @Override
            public void onLongClick(View itemView, ImageUploadView.ImageModel data, MultiStyleAdapter adapter, Object... extras) {
                listener.onLongClick(itemView, null, adapter, extras);
            }
        });

        // The row's goods id and the shared uploader are given to the upload view before its
        // images are set.
        view.setPrimaryKey(mGoodsId);
        view.setUploader(proxy.getUploader());
        view.setDatas(data.getDisplayImages());

        RatingBarEx ratingBar = (RatingBarEx) mHelper.getView(R.id.rating_bar);
        ratingBar.setRate(data.score());
        ratingBar.setClick(rate -> {
            // Extras are RATING_BAR, then this row's goods id, then the chosen rate.
            listener.onClick(ratingBar, data, adapter, EvaluateActivity.RATING_BAR, mGoodsId, rate);
        });
    }


    int goodsId() {
        return mGoodsId;
    }

    ImageUploadView uploadView() {
        return mHelper.getView(R.id.evaluation_pics);
    }

    @Override
    public int getLayoutId() {
        return R.layout.holder_evaluate;
    }

}
