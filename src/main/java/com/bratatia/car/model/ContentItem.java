package com.bratatia.car.model;

import java.util.Map;

/**
 * One item inside a SpecialBlock. show_type picks the row layout (BlockTypes), show_data carries
 * the item's data (a goods id, a text, a url...), action_type/action_data say what a click opens.
 * width and height are the item's size in 1080-wide reference pixels.
 */
public class ContentItem {
    private String show_type;
    private String show_data;
    private String title;
    private String action_type;
    private String action_data;
    private String img_url;
    private int width;
    private int height;
    private Map<String, String> reserves;
    // image size after BlockUtils fitted the items of a gallery to one height; 0 = not fitted
    private transient int imageWidth;
    private transient int imageHeight;

    public ContentItem() {
    }

    public ContentItem(String show_type, String show_data, String title, String action_type, String action_data,
                       String img_url, int width, int height, Map<String, String> reserves) {
        this.show_type = show_type;
        this.show_data = show_data;
        this.title = title;
        this.action_type = action_type;
        this.action_data = action_data;
        this.img_url = img_url;
        this.width = width;
        this.height = height;
        this.reserves = reserves;
    }

    public String showType() {
        return show_type;
    }

    public void setShowType(String show_type) {
        this.show_type = show_type;
    }

    public String showData() {
        return show_data;
    }

    public void setShowData(String show_data) {
        this.show_data = show_data;
    }

    public String title() {
        return title;
    }

    public String actionType() {
        return action_type;
    }

    public void setActionType(String action_type) {
        this.action_type = action_type;
    }

    public String actionData() {
        return action_data;
    }

    public void setActionData(String action_data) {
        this.action_data = action_data;
    }

    public String img_url() {
        return img_url;
    }

    public Map<String, String> reserves() {
        return reserves;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * width / height of the item; 1 when the height is unknown.
     */
    public double getImageScale() {
        return height == 0 ? 1 : (double) width / height;
    }

    public int getImageWidth() {
        return imageWidth > 0 ? imageWidth : width;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public int getImageHeight() {
        return imageHeight > 0 ? imageHeight : height;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }
}
