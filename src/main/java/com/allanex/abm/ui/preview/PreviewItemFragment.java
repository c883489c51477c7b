/*
 * Shows one zoomable preview image whose ImageData and list position come from the fragment
 * arguments, loading it with Glide while a circular progress view spins until the load succeeds or
 * fails. Single taps and long presses go to the host activity, which must implement
 * OnFragmentInteractionListener. A vertical drag fades the container background, and the quit
 * gesture finishes the activity. The nested GetImageSizeTask reads only the image bounds over
 * HTTP, fits them to the screen, and writes the result back into the ImageData. Any running task
 * is cancelled when the view is destroyed or the fragment detaches.
 */
package com.allanex.abm.ui.preview;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.ObjectKey;
import com.allanex.abm.R;
import com.allanex.abm.utils.SDToast;
import com.allanex.abm.utils.SDViewUtil;
import com.allanex.abm.views.CircularProgressView;
import com.allanex.abm.views.touch.CommonImageViewTouch;
import com.allanex.abm.views.touch.ImageData;
import com.allanex.abm.views.touch.OnFragmentInteractionListener;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.UUID;

/**
 * 图片预览Adapter item
 * 识别图片的大小，求出预览最合适的大小
 */
public class PreviewItemFragment extends Fragment {

    /**
     * Argument key for the Parcelable ImageData written by newInstance and read in onViewCreated.
     */
    private static final String URL_KEY = "url_key";
    private static final String POSITION_KEY = "position_key";
    /**
     * Height given to the ImageData when GetImageSizeTask cannot read the bounds.
     */
    private static final int MAX_VALUE = 800;
    /**
     * Assigned in onViewCreated and then shown, animated and hidden by initImage and its Glide
     * listener.
     */
    private CircularProgressView progress_view;

    /**
     * Cancelled with interruption in both onDetach and onDestroyView, then set to null.
     */
    private GetImageSizeTask mGetImageSizeTask;//获取Url大小的异步任务
    /**
     * Called from initImage with the ImageData as received, before any loading; cleared in
     * onDetach and onDestroyView.
     */
    private OnLoadImageSizeListener onLoadImageSizeListener;//获取图片大小后的回调
    /**
     * Set in onAttach from the host activity and cleared in onDetach, so the touch callbacks check
     * it for null.
     */
    private OnFragmentInteractionListener mListener;
    /**
     * Kept so quit() can still finish the activity when getActivity() already returns null.
     */
    private Activity mActivity;

    public PreviewItemFragment() {
        // Required empty public constructor
    }

    public void setOnLoadImageSizeListener(OnLoadImageSizeListener onLoadImageSizeListener) {
        this.onLoadImageSizeListener = onLoadImageSizeListener;
    }

    /**
     * @param imageData 图片数据
     * @return A new instance of fragment PreviewItemFragment.
     */
    public static PreviewItemFragment newInstance(ImageData imageData, int position) {
        PreviewItemFragment fragment = new PreviewItemFragment();
        Bundle args = new Bundle();
        args.putParcelable(URL_KEY, imageData);
        // A position of -1 turns off the long-press callback in onViewCreated.
        args.putInt(POSITION_KEY, position);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_preview_item, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments are expected to come from newInstance; otherwise getArguments() is null here.
        ImageData imageData = getArguments().getParcelable(URL_KEY);
        int position = getArguments().getInt(POSITION_KEY, -1);
        // Without a URL the layout stays empty: nothing is loaded and no touch listeners are set.
        if (imageData == null || TextUtils.isEmpty(imageData.getUrl())) {
            return;
        }
        FrameLayout container_image = view.findViewById(R.id.container_image);
        progress_view = view.findViewById(R.id.progress_view);
        CommonImageViewTouch image_view = view.findViewById(R.id.image_view);
        image_view.setDisplayType(ImageViewTouchBase.DisplayType.FIT_IF_BIGGER);
        initImage(imageData, image_view);
        image_view.setSingleTapListener(new ImageViewTouch.OnImageViewTouchSingleTapListener() {
            @Override
            public void onSingleTapConfirmed() {
                if (mListener != null) {
                    mListener.onClick();
                }
            }
        });
        image_view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The long press counts as consumed only when a listener exists and the position
                // is valid; otherwise false lets the view handle it.
                if (mListener != null && position != -1) {
                    mListener.onLongClick(position);
                    return true;
                }
                return false;
            }
        });

        image_view.setOnScrollQuitListener(new CommonImageViewTouch.OnScrollQuitListener() {
            @Override
            public boolean onScroll(int dy, int maxScrollHeight) {
                // Float division keeps the fraction. For example, dy 0 gives 225, clamped to 210;
                // dy at half of maxScrollHeight gives 112; dy equal to it gives 0, clamped to 100.
                int alpha = (int) (225f * (1 - dy / (1f * maxScrollHeight)));

                if (alpha <= 100) {
                    alpha = 100;
                } else if (alpha > 210) {
                    alpha = 210;
                }

                // mutate() gives this drawable its own state, so the alpha change does not reach
                // other views that share the background resource.
                container_image.getBackground().mutate().setAlpha(alpha);
                return false;
            }

            @Override
            public void resetUI() {
                // Full opacity, 255, lies above the 100 to 210 range used while dragging, so a
                // reset is visible as the end of the fade.
                container_image.getBackground().mutate().setAlpha(255);
            }

            @Override
            public void quit() {
                if (getActivity() != null) {
                    getActivity().finish();
                } else if (mActivity != null) {
                    mActivity.finish();
                }
            }
        });
    }

    /**
     * 重置view
     */
    public void resetView() {
        // Does nothing before the view exists or after it is gone; otherwise it returns the zoom
        // and pan to the initial matrix.
        if (getView() != null) {
            ImageViewTouch image_view = getView().findViewById(R.id.image_view);
            image_view.resetMatrix();
        }
    }

    /**
     * 初始化图片
     *
     * @param imageData 图片数据
     * @param image_view 图片view
     */
    private void initImage(final ImageData imageData, ImageView image_view) {
        // Without an activity there is no context for Glide, so nothing is loaded.
        if (getActivity() == null) {
            return;
        }
        //获取图片大小后回调
        if (onLoadImageSizeListener != null) {
            onLoadImageSizeListener.onFinish(imageData);
        }
        // A fresh random signature gives every load a new cache key, so Glide does not reuse a
        // cached copy from an earlier load. RESOURCE stores the decoded result on disk, and
        // ic_empty is shown on failure.
        RequestOptions options = new RequestOptions()
                .signature(new ObjectKey(UUID.randomUUID().toString()))
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .error(R.drawable.ic_empty);
        // The spinner restarts on every load, and each of the two listener callbacks stops and
        // hides it.
        SDViewUtil.show(progress_view);
        progress_view.resetAnimation();
        Glide.with(getActivity()).asDrawable().listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                progress_view.stopAnimation();
                SDViewUtil.hide(progress_view);
                SDToast.showToast("图片加载失败");
                // Returning false lets Glide go on and put the error drawable into the target.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                progress_view.stopAnimation();
                SDViewUtil.hide(progress_view);
                // Returning false lets Glide set the drawable on image_view itself.
                return false;
            }
        }).load(imageData.getUrl()).apply(options).into(image_view);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context must be an Activity or this cast throws. A context that lacks the listener
        // interface fails attachment with a RuntimeException.
        mActivity = (Activity) context;
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // References to the host are dropped so the fragment does not keep the activity after
        // detaching.
        mListener = null;
        mActivity = null;
        onLoadImageSizeListener = null;

        if (mGetImageSizeTask != null && !mGetImageSizeTask.isCancelled()) {
            mGetImageSizeTask.cancel(true);
            mGetImageSizeTask = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        onLoadImageSizeListener = null;
        //取消任务
        if (mGetImageSizeTask != null && !mGetImageSizeTask.isCancelled()) {
            mGetImageSizeTask.cancel(true);
            mGetImageSizeTask = null;
        }
        // May still be null when onViewCreated returned early because of a missing URL.
        if (progress_view != null) {
            progress_view.stopAnimation();
        }
    }

    /**
     * 异步任务获取图片大小
     */
    protected class GetImageSizeTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * Separate from the fragment's own listener; it receives the ImageData after sizing in
         * onPostExecute.
         */
        private OnLoadImageSizeListener onLoadImageSizeListener;
        ImageData data;
        /**
         * Zero means unknown. When both are set before execution, the network read is skipped.
         */
        int width = 0;
        int height = 0;

        GetImageSizeTask(ImageData data) {
            this.data = data;
        }

        public void setOnLoadImageSizeListener(OnLoadImageSizeListener onLoadImageSizeListener) {
            this.onLoadImageSizeListener = onLoadImageSizeListener;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            if (width != 0 && height != 0) {
                return true;
            }
            HttpURLConnection connection = null;
            try {
                URL url = new URL(data.getUrl());
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.setDoInput(true);
                connection.setConnectTimeout(5000);
                // Only an HTTP 200 response is read. Other codes fall through to false, as do
                // exceptions.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = connection.getInputStream();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // inJustDecodeBounds reads only the header, so just outWidth and outHeight are
                    // filled and no pixels are allocated.
                    options.inJustDecodeBounds = true;// 获取图片的大小
                    BitmapFactory.decodeStream(inputStream, null, options);// 此时返回bm为空
                    inputStream.close();
                    width = options.outWidth;
                    height = options.outHeight;
                    return true;
                }
            }catch (MalformedURLException e) {
                e.printStackTrace();
            }catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (connection != null) {
                    // The connection is released on every path, including success and exceptions.
                    connection.disconnect();
                }
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // If the fragment is detached the result is dropped and no listener is called.
            if (getActivity() == null) {
                return;
            }
            DisplayMetrics metrics =new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            float maxW = metrics.widthPixels;
            float maxH = metrics.heightPixels;
            if (aBoolean) {
                // A zero dimension is replaced by the screen size before scaling.
                if (width == 0 || height == 0) {
                    // A missing dimension is taken from the screen, so the division below never
                    // divides by zero.
                    width = width == 0 ? (int) maxW : width;
                    height = height == 0 ? (int) maxH : height;
                }

                float scaleX = maxW / width;
                float scaleY = maxH / height;

                // The fit is limited by the smaller ratio. On a 1080x1920 screen, a 2000x1000
                // image gives scaleX 0.54 and scaleY 1.92, so it becomes 1080x540. A 500x2000
                // image gives scaleX 2.16 and scaleY 0.96, so it becomes 480x1920. The scaled side
                // never drops below 200.
                if (scaleX > scaleY) {
                    int scaleWidth = (int) (width * scaleY);
                    scaleWidth = scaleWidth < 200 ? 200 : scaleWidth;
                    data.setWidth(scaleWidth);
                    data.setHeight((int) maxH);
                }else {
                    int scaleHeight = (int) (height * scaleX);
                    scaleHeight = scaleHeight < 200 ? 200 : scaleHeight;
                    data.setWidth((int) maxW);
                    data.setHeight(scaleHeight);
                }
            }else {
                // On failure the width is the full screen and the height is MAX_VALUE, 800.
                data.setWidth((int) maxW);
                data.setHeight(MAX_VALUE);
            }
            if (onLoadImageSizeListener != null) {
                onLoadImageSizeListener.onFinish(data);
            }
        }
    }

    /**
     * Receives the ImageData once its width and height have been set, or as passed in initImage.
     */
    public interface OnLoadImageSizeListener {
        void onFinish(ImageData data);
    }
}
