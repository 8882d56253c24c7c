/*
 * Binds a list video player for a block item, using showData as the video source and img_url as
 * the thumbnail. The view is sized by repository kind, as in the other block holders. The
 * thumbnail view is kept from the last render so onViewRecycled can drop its drawable.
 */
package com.bratatia.car.page.holder.blocks;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bratatia.base.base.ViewHolderWithHelper;
import com.bratatia.base.util.DeviceUtil;
import com.bratatia.car.R;
import com.bratatia.car.model.ContentItem;
import com.bratatia.car.model.DisplayItem;
import com.bratatia.car.model.SpecialBlock;
import com.bratatia.car.page.block.BlockAdapter;
import com.bratatia.car.page.block.BlockListRepository;
import com.bratatia.car.page.refs.proxy.ContentListRepository;
import com.prilevel.annotation.Holder;
import com.prilevel.library.MultiStyleAdapter;
import com.prilevel.library.MultiStyleHolder;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.List;

@Holder
public class VideoHolder extends ViewHolderWithHelper<DisplayItem> {

    //视频的缩略图
    private ImageView mThumb;

    public VideoHolder(View contentView) {
        super(contentView);
    }

    @Override
    public void renderView(MultiStyleAdapter adapter,
                           DisplayItem displayItem, List<Object> list,
                           MultiStyleHolder.OnActionListener<DisplayItem> onActionListener) {
        BlockListRepository repository = ((BlockAdapter) adapter).getRepository();
        SpecialBlock block = displayItem.getBlock();

        ContentItem item = displayItem.getContentItem();

        // Only the width is set for content lists, so the height comes from the layout. Other
        // lists get full width and a height scaled from the block.
        if (repository instanceof ContentListRepository) {
            mHelper.setWidth(0, DeviceUtil.px2with(mContext, item.getWidth()));
        } else {
            mHelper.setWidth(0, ViewGroup.LayoutParams.MATCH_PARENT);
            mHelper.setHeight(0, DeviceUtil.scale2px(mContext, block.scale()));
        }

        JCVideoPlayerStandard videoPlayer = (JCVideoPlayerStandard) mHelper.getView(R.id.video);

        videoPlayer.setUp(item.showData(), JCVideoPlayer.SCREEN_LAYOUT_LIST, "");

        // The thumbnail view is taken from the player after setUp and stored. It stays null until
        // the first render, which is why onViewRecycled checks for null.
        mThumb = videoPlayer.thumbImageView;
        mHelper.setNoPHImage(mThumb, item.img_url());
    }

    public JCVideoPlayer getVideoPlayer() {
        return (JCVideoPlayer) mHelper.getView(R.id.video);
    }

    @Override
    public void onViewRecycled() {
        super.onViewRecycled();
        if (mThumb != null) {
            // Clearing the drawable releases the thumbnail image when the row is recycled. The
            // next renderView loads the new one.
            mThumb.setImageDrawable(null);
        }
    }

    @Override
    public void clearView() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.holder_video;
    }
}
