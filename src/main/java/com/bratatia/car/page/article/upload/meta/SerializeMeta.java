package com.bratatia.car.page.article.upload.meta;

import java.util.ArrayList;
import java.util.List;

/**
 * The article editor's list in upload form (the JSON posted by Requestor.Article.upload and kept
 * as the local draft), and the way back from it to the editor's list.
 */
public class SerializeMeta {

    /**
     * The whole article: the cover (index 0 of the editor) and the content blocks in order.
     */
    public static class RemoteMeta {
        private int special_id;
        private String cover;
        private String desc;
        private List<Item> content;
    }

    /**
     * One content block; type is one of ArticleTypesCenter.SerializeType and says which of the
     * other fields it carries. deadline is in seconds.
     */
    public static class Item {
        private String type;
        private String text;
        private String title;
        private List<String> images;
        private String video;
        private String cover;
        private String goods_id;
        private List<String> options;
        private List<Integer> answers;
        private long deadline;
        private int vote_type;
        private boolean vote_single;

        public void setType(String type) {
            this.type = type;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setImages(List<String> images) {
            this.images = images;
        }

        public void setVideo(String video) {
            this.video = video;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public void setGoodsId(String goods_id) {
            this.goods_id = goods_id;
        }

        public void setOptions(List<String> options) {
            this.options = options;
        }

        public void setAnswers(List<Integer> answers) {
            this.answers = answers;
        }

        public void setDeadline(long deadline) {
            this.deadline = deadline;
        }

        public void setVoteType(int vote_type) {
            this.vote_type = vote_type;
        }

        public void setVoteSingle(boolean vote_single) {
            this.vote_single = vote_single;
        }
    }

    /**
     * The cover from the DisplayCoverItem at index 0, then every item that has upload data (add
     * buttons and untitled questions or votes have none).
     */
    public static RemoteMeta serializeBaseDisplayItem(List<BaseDisplayItem> items) {
        RemoteMeta meta = new RemoteMeta();
        meta.content = new ArrayList<>();
        for (BaseDisplayItem item : items) {
            if (item instanceof DisplayCoverItem) {
                DisplayCoverItem cover = (DisplayCoverItem) item;
                meta.special_id = cover.getSpecialId();
                meta.cover = cover.generateRemoteUrl();
                meta.desc = cover.getDesc();
                continue;
            }
            Item data = item.transFormToUploadData();
            if (data != null) meta.content.add(data);
        }
        return meta;
    }

    /**
     * The editor's list for meta: the cover, an add button, then each block followed by an add
     * button. Blocks of an unknown type are left out.
     */
    public static List<BaseDisplayItem> unSerializeMeta(RemoteMeta meta) {
        List<BaseDisplayItem> items = new ArrayList<>();
        items.add(new DisplayCoverItem(meta.special_id, meta.cover, meta.desc));
        items.add(new DisplayAddItem());
        if (meta.content == null) return items;
        for (Item data : meta.content) {
            BaseDisplayItem item = toDisplayItem(data);
            if (item == null) continue;
            items.add(item);
            items.add(new DisplayAddItem());
        }
        return items;
    }

    private static BaseDisplayItem toDisplayItem(Item data) {
        if (data.type == null) return null;
        switch (data.type) {
            case ArticleTypesCenter.SerializeType.TYPE_TEXT:
                return new DisplayTextItem(data.text);
            case ArticleTypesCenter.SerializeType.TYPE_IMAGE: {
                String image = data.images == null || data.images.isEmpty() ? null : data.images.get(0);
                return new DisplayImageItem(image, data.title);
            }
            case ArticleTypesCenter.SerializeType.TYPE_VIDEO:
                return new DisplayVideoItem(data.video, data.title, data.cover);
            case ArticleTypesCenter.SerializeType.TYPE_GOODS: {
                DisplayGoodsItem goods = new DisplayGoodsItem();
                goods.setDesc(data.text);
                goods.setGoodsId(data.goods_id);
                goods.setImage(data.cover);
                return goods;
            }
            case ArticleTypesCenter.SerializeType.TYPE_CHOICE: {
                DisplayChoiceItem choice = new DisplayChoiceItem();
                choice.setTitle(data.title);
                choice.setOptions(data.options);
                choice.setAnswers(data.answers);
                return choice;
            }
            case ArticleTypesCenter.SerializeType.TYPE_VOTE: {
                DisplayVoteItem vote = new DisplayVoteItem();
                vote.setTitle(data.title);
                vote.setOptions(data.options);
                vote.setDeadline(data.deadline * 1000);
                vote.setVoteType(data.vote_type);
                vote.setVoteSingle(data.vote_single);
                return vote;
            }
            default:
                return null;
        }
    }
}
