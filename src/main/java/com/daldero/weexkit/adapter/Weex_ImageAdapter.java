package com.daldero.weexkit.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.daldero.weexkit.R;
import com.dalverix.library.framework.utils.FileUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXImageQuality;

/**
 * @Description: Weex图片适配器
 */
public class Weex_ImageAdapter implements IWXImgLoaderAdapter {
    @Override
    public void setImage(String url, final ImageView view, WXImageQuality quality, final WXImageStrategy strategy) {
        loadUrl(view, url, strategy);
    }

    private void loadUrl(final ImageView view, final String url, final WXImageStrategy strategy) {
        // Posted with a delay of 0 so that Glide is started on the UI thread, whatever thread
        // setImage is called on.
        WXSDKManager.getInstance().postOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Views without a positive explicit size are skipped, including those set to
                // MATCH_PARENT (-1) or WRAP_CONTENT (-2). Such images are never loaded, and no
                // listener is told.
                if (view == null || view.getLayoutParams() == null || view.getLayoutParams().width <= 0
                        || view.getLayoutParams().height <= 0 || view.getContext() == null) {
                    return;
                }
                // RESOURCE caches only the decoded result on disk, not the original download.
                RequestOptions requestOptions = new RequestOptions()
                        .placeholder(R.drawable.weex_kit_ic_empty)
                        .error(R.drawable.weex_kit_ic_empty)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE);


                //只在未销毁的 activity 中加载
                if (!(view.getContext() instanceof Activity) || ((Activity) view.getContext()).isDestroyed()) {
                    return;
                }

                if (!TextUtils.isEmpty(url)) {
                    if (url.startsWith("https://") || url.startsWith("http://")) {
                        if(FileUtil.isGif(url)){
                            Glide.with(view.getContext()).asGif()
                                    .load(url)
                                    .apply(requestOptions).listener(finishListener(view, url, strategy)).into(view);
                        }else{
                            Glide.with(view.getContext()).asBitmap().load(url)
                                    .apply(requestOptions).listener(finishListener(view, url, strategy)).into(view);
                        }
                    } else if (url.startsWith("assets://")) {
                        Uri uri = Uri.parse(url);
                        Glide.with(view.getContext()).asDrawable()
                                .load(getResourceByReflect(view.getContext(), uri.getHost())).into(view);
                    }
                } else {
                    Glide.with(view.getContext()).asDrawable()
                            .load(R.drawable.weex_kit_ic_empty).into(view);
                }
            }
        }, 0);
    }


    /**
     * Tells the strategy's image listener whether the web image loaded; the same for GIFs and
     * bitmaps.
     */
    private <T> RequestListener<T> finishListener(final ImageView view, final String url, final WXImageStrategy strategy) {
        return new RequestListener<T>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<T> target, boolean isFirstResource) {
                if (strategy != null && strategy.getImageListener() != null) {
                    strategy.getImageListener().onImageFinish(url, view, false, null);
                }
                // Returning false lets Glide go on to show the error drawable on the target.
                return false;
            }

            @Override
            public boolean onResourceReady(T resource, Object model, Target<T> target, DataSource dataSource, boolean isFirstResource) {
                if (strategy != null && strategy.getImageListener() != null) {
                    strategy.getImageListener().onImageFinish(url, view, true, null);
                }
                // Returning false leaves Glide to set the loaded resource on the view as usual.
                return false;
            }
        };
    }

    /**
     * Returns the drawable id for imageName in the application's package, or 0 when no such
     * resource exists.
     */
    public int getResourceByReflect(Context app, String imageName) {
        return app.getResources().getIdentifier(imageName, "drawable", app.getApplicationContext().getPackageName());
    }

}
