/*
 * Loads an image and resizes its view once the final image arrives.
 */
package com.dorlelix.caicai.utils;

import android.graphics.drawable.Animatable;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

public class FrescoUtils {
    /**
     * 加载 url，图片到达后把控件宽设为 imageWidth，高按图片宽高比计算
     */
    public static void setControllerListener(final SimpleDraweeView view, String url, final int imageWidth) {
        BaseControllerListener<ImageInfo> listener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                // Skips resizing when no image info arrived or the width is zero or less. This
                // also keeps the division below from dividing by zero.
                if (imageInfo == null || imageInfo.getWidth() <= 0) {
                    return;
                }
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.width = imageWidth;
                // Multiplies in float before dividing. A width of 1080 with an 800 x 600 image
                // gives 1080 * 600 / 800 = 810.
                params.height = (int) ((float) imageWidth * imageInfo.getHeight() / imageInfo.getWidth());
                view.setLayoutParams(params);
            }
        };
        // Passing the old controller lets Fresco reuse it when the view is bound again.
        view.setController(Fresco.newDraweeControllerBuilder()
                .setUri(url)
                .setControllerListener(listener)
                .setOldController(view.getController())
                .build());
    }
}
