/*
 * Builds plain ImageViews used as divider lines and blank spacers, each with full-width layout
 * params and a fixed height. A lazily created singleton holds the application context, and every
 * view is built on that context; sizes given in dp go through DeviceUtil.dp2px, while dimension
 * resources are cast down to whole pixels.
 */
package com.bratatia.car.page.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bratatia.base.util.DeviceUtil;
import com.bratatia.car.R;
import com.bratatia.car.app.AppApplication;

public class CustomViewFactory {
    @SuppressLint("StaticFieldLeak")
    private static volatile CustomViewFactory instance;
    private Context mContext;

    private CustomViewFactory() {
        mContext = AppApplication.getInstance();
    }

    public static CustomViewFactory getInstance() {
        if (instance == null) {
            synchronized (CustomViewFactory.class) {
                if (instance == null) {
                    instance = new CustomViewFactory();
                }
            }
        }
        return instance;
    }

    public ImageView createLine(Context context) {
        ImageView imageView = createImageView(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (int) context.getResources().getDimension(R.dimen.xm_primary_divider_height)
        );
        imageView.setImageResource(R.color.divider_line_color);
        return imageView;
    }

    public ImageView createLine(int padding_l, int padding_r, float height) {
        ImageView imageView = createImageView(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DeviceUtil.dp2px(mContext, height)
        );
        // Only horizontal padding is set, which insets the line color from the left and right
        // edges.
        imageView.setPadding(DeviceUtil.dp2px(mContext, padding_l), 0, DeviceUtil.dp2px(mContext, padding_r), 0);
        imageView.setImageResource(R.color.divider_line_color);
        return imageView;
    }

    public ImageView createSapce() {
        ImageView imageView = createImageView(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (int) mContext.getResources().getDimension(R.dimen.primary_space_height)
        );
        imageView.setPadding(DeviceUtil.dp2px(mContext, 0), 0, DeviceUtil.dp2px(mContext, 0), 0);
        imageView.setImageResource(R.color.grey_background);
        return imageView;
    }

    public ImageView createSpace(int space) {
        // No image is set here, so this spacer shows only what lies behind it.
        return createImageView(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DeviceUtil.dp2px(mContext, space)
        );
    }

    private ImageView createImageView(int width, int height) {
        ImageView imageView = new ImageView(mContext);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);
        imageView.setLayoutParams(layoutParams);
        return imageView;
    }
}
