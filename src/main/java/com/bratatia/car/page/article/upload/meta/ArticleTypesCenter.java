/*
 * Groups the constants the article editor shares: integer view-type codes given to display items,
 * action-name strings per item kind, and the type strings written into upload data.
 */
package com.bratatia.car.page.article.upload.meta;

public class ArticleTypesCenter {

    /**
     * View-type codes handed to the BaseDisplayItem constructor and returned by getViewTypeId, so
     * every value must stay distinct; their numeric order carries no meaning, as VOTE sits below
     * VIDEO.
     */
    public static interface ShowType{
        int VIDEO           = 10057;
        int IMAGE           = 10058;
        int GOODS           = 10059;
        int CHOICE          = 10060;
        int TEXT            = 10061;
        int COVER           = 10062;
        int ADD             = 10063;
        int VOTE            = 10056;
    }

    /**
     * Action names grouped by item kind; the VIDEO, IMAGE and GOODS groups add a _text action
     * beside their delete and edit ones.
     */
    public static interface ActionType{
        String VIDEO_TEXT               = "video_text";
        String VIDEO_DELETE             = "video_delete";//删除
        String VIDEO_EDIT               = "video_edit";

        String IMAGE_TEXT               = "image_text";
        String IMAGE_DELETE             = "image_delete";
        String IMAGE_EDIT               = "image_edit";

        String CHOICE_EDIT              = "choice_edit";
        String CHOICE_DELETE            = "choice_delete";

        String TEXT_DELETE              = "text_delete";
        String TEXT_EDIT                = "text_edit";

        String CONTENT_EDIT             = "content_edit";//编辑文章内容 包含文字 图片 视频
        String CONTENT_ADD              = "content_add"; //增加文章 文字 图片 视频


        String GOODS_DELETE             = "goods_delete";   //删除
        String GOODS_EDIT               = "goods_edit";     //编辑
        String GOODS_TEXT               = "goods_text";


        String VOTE_DELETE              = "vote_delete";
        String VOTE_EDIT                = "vote_edit";
    }

    /**
     * 上传接口数据格式
     */
    public interface SerializeType {
        String TYPE_IMAGE               = "images";
        String TYPE_VIDEO               = "video";
        String TYPE_TEXT                = "text";   //文字
        String TYPE_GOODS               = "goods";  //物品
        /**
         * The choice item is written out as "question", so the upload name differs from the
         * display name CHOICE.
         */
        String TYPE_CHOICE              = "question";//问答
        String TYPE_VOTE                = "vote";
    }
}
