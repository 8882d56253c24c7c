/*
 * Renders one Comment as a row of a multi-style list. renderView hands the bean to initView, which
 * fills the avatar, nickname, formatted time, SKU, content and star rating, and shows or hides the
 * reply line and the image strip. clearView empties the images, avatar and texts so a recycled
 * holder never shows the previous row's data.
 */
package com.bratatia.car.page.order;

import android.view.View;

import com.bratatia.base.base.ViewHolderWithHelper;
import com.bratatia.car.R;
import com.bratatia.car.helper.FunctorHelper;
import com.bratatia.car.model.Comment;
import com.bratatia.car.page.widget.PicsView;
import com.bratatia.car.page.widget.RatingBarEx;
import com.prilevel.annotation.Holder;
import com.prilevel.library.MultiStyleAdapter;
import com.prilevel.library.MultiStyleHolder;
import com.yalantis.ucrop.UCropCenterUtil;

import java.util.ArrayList;
import java.util.List;

@Holder
public class EvaluationHolder extends ViewHolderWithHelper<Comment> {

    public EvaluationHolder( View itemView) {
        super(itemView);
    }

    @Override
    public void clearView() {
        // Images are cleared through the PicsView itself, because the helper's clear calls only
        // cover the avatar and the text views.
        PicsView picsView = mHelper.getView(R.id.iv_pics);
        picsView.clearImages();
        mHelper.clearImage(R.id.iv_head);
        mHelper.clearText(R.id.tv_nickname, R.id.tv_eval_time, R.id.tv_sku, R.id.tv_content, R.id.tv_reply);
    }

    @Override
    public void renderView(MultiStyleAdapter adapter,
                           Comment bean,
                           List<Object> payloads,
                           MultiStyleHolder.OnActionListener<Comment> listener) {
        // The payloads and the listener are ignored, so every bind re-renders the whole row from
        // the bean.
        initView(bean);
    }



    public void initView(Comment comment){
        mHelper.setImage(R.id.iv_head, comment.getMemberAvatar(), 0.5f);
        mHelper.setText(R.id.tv_nickname, comment.getNickname());
        mHelper.setText(R.id.tv_eval_time, FunctorHelper.realTimeShortDot(comment.getAddtime()));
        mHelper.setText(R.id.tv_sku, comment.getGoodsSku());
        mHelper.setText(R.id.tv_content, comment.getContent());

        // Only null hides the reply view; an empty string still shows the label with nothing after
        // it.
        String explain= comment.getExplain();
        if(explain==null){
            mHelper.setVisible(false, R.id.tv_reply);
        }else{
            mHelper.setVisible(true, R.id.tv_reply);
            // The reply reads as the label, then two blanks from FunctorHelper.addBlank(2), then
            // the reply text.
            mHelper.setText(R.id.tv_reply, "掌柜回复:" + FunctorHelper.addBlank(2) + explain);
        }

        RatingBarEx bar = mHelper.getView(R.id.rating_bar);
        bar.setRate(comment.getScores(),false);

        PicsView view= mHelper.getView(R.id.iv_pics);
        ArrayList<String> list = comment.getImages();
        // The strip is hidden for a null or empty list, so a recycled row cannot keep an old strip
        // visible.
        if(list!=null&&!list.isEmpty()){
            mHelper.setVisible(true,R.id.iv_pics);
            // Tapping image i opens a preview of the whole list, starting at index i.
            view.bindImages(list,false,(i)->{
                UCropCenterUtil.photoPreView(mContext,list,false,i);
            });
        }else{
            mHelper.setVisible(false, R.id.iv_pics);
        }
    }



    @Override
    public int getLayoutId() {
        return R.layout.holder_evaluation;
    }
}
