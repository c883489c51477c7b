package com.dalverix.library.sdk.glide;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/**
 * Stateless wrapper over Glide. All callers share the one instance held by GlideLoaderHolder.
 */
public class BaseGlideLoader {

    /**
     * The holder class loads on the first call, so the instance is created lazily and only once,
     * without locking.
     */
    public static BaseGlideLoader getInstance() {
        return BaseGlideLoader.GlideLoaderHolder.process;
    }

    /**
     * 显示圆形图片
     *
     * @param uri
     * @param view
     */
    public void displayCircleImage(Context context, String uri, ImageView view) {
        // Glide.with ties the request to the context's lifecycle. circleCropTransform crops the
        // image to a circle before it is shown.
        Glide.with(context)
                .asDrawable()
                .load(uri)
                .apply(RequestOptions.circleCropTransform())
                .into(view);
    }

    /**
     * 显示加载中（loading）圆形图片
     *
     * @param context
     * @param uri
     * @param placeHolder
     * @param view
     */
    public void displayCircleImage(Context context, String uri, int placeHolder, ImageView view) {
        // The placeholder resource is shown until the image arrives, and it gets the same circle
        // crop.
        RequestOptions options = RequestOptions
                .circleCropTransform()
                .placeholder(placeHolder);
        Glide.with(context)
                .asDrawable()
                .load(uri)
                .apply(options)
                .into(view);
    }

    protected static class GlideLoaderHolder {
        private static final BaseGlideLoader process = new BaseGlideLoader();
    }

    /**
     * 显示圆角图片，尺寸固定为 300x300
     *
     * @param context     ：上下文
     * @param imageUrl    ：图片地址
     * @param corners     ：圆角弧度
     * @param imageView   ：显示图片控件
     */
    public void displayRoundedCorner(Context context, String imageUrl, int corners, ImageView imageView) {
        // The image is resized to 300x300, so the corner radius is in pixels of that 300 px image,
        // not of the view.
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(corners)).override(300, 300);

        Glide.with(context)
                .load(imageUrl)
                .apply(options)
                .into(imageView);
    }

    /**
     * 显示指定尺寸的圆角图片
     *
     * @param context     ：上下文
     * @param imageUrl    ：图片地址
     * @param corners     ：圆角弧度
     * @param width       ：图片宽度
     * @param height      ：图片高度
     * @param imageView   ：显示图片控件
     */
    public void displayRoundedCorner(Context context, String imageUrl, int corners, int width, int height, ImageView imageView) {
        // The image is resized to width x height before rounding, so the same corners value looks
        // smaller on a larger size.
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(corners)).override(width, height);

        Glide.with(context)
                .load(imageUrl)
                .apply(options)
                .into(imageView);
    }
}
