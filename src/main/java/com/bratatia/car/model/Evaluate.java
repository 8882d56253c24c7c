package com.bratatia.car.model;

import com.bratatia.car.upload.widget.ImageUploadView;

import java.util.ArrayList;
import java.util.List;

/**
 * The evaluation of one goods of an order: filled in on the evaluate page and posted back as
 * JSON. The pictures being uploaded are kept beside it (not posted); their urls go into images.
 */
public class Evaluate {
    private int goods_id;
    private String goods_image;
    private String comment;
    private int score;
    private List<String> images;
    private transient List<ImageUploadView.ImageModel> displayImages;

    public int goods_id() {
        return goods_id;
    }

    public String goods_image() {
        return goods_image;
    }

    public String comment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int score() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public List<String> images() {
        if (images == null) images = new ArrayList<>();
        return images;
    }

    public List<ImageUploadView.ImageModel> getDisplayImages() {
        if (displayImages == null) displayImages = new ArrayList<>();
        return displayImages;
    }
}
