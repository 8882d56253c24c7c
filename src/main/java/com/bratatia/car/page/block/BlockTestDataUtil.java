/*
 * Holds sample constants and a factory for ContentItem test objects. insertTestData has an empty
 * body, so calling it changes neither the meta nor the fragment.
 */
package com.bratatia.car.page.block;

import com.bratatia.car.model.ContentItem;
import com.bratatia.car.retype.RetTypes;

/**
 * block列表测试数据类
 */
public class BlockTestDataUtil {
    private static boolean needTest;
    private static boolean needClear;
    public static final String AVATAR = "http://avatar.example/test/0";
    private static final String NICK_NAME = "测试昵称";
    private static final String VIDEO_URL = "http://video.example/test/sample.mp4";
    private static final String NUM_ARTICLE = "100";  // 文章数
    private static final String GOODS_ID = "1827";
    private static final int COUNT = 10;

    public static void insertTestData(RetTypes.BlockMeta meta, BlockListFragment mFragment) {
    }

    /**
     * Only the text and image are set; the other references are null and both ints are 0.
     */
    public static ContentItem createItem(String content, String imgUrl) {
        return new ContentItem(content, imgUrl, null, null, null, null, 0, 0, null);
    }
}
