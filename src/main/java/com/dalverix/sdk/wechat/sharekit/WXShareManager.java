/*
 * Sends WeChat share requests through a caller-supplied IWXAPI, mostly as web-page messages with a
 * 100x100 PNG thumbnail, plus image and text shares and helpers that download or save bitmaps.
 * Almost all state lives in static fields, so the singleton and the static methods share one
 * title, description, URL, scene and bitmap. In the stored-state path, setShareContent saves the
 * api, scene and texts. A Task then downloads the thumbnail into the static bitmap and, for scene
 * 0 or 1, calls setWx or setWxFriend, which read whatever was stored last. setWxResources,
 * setWxBitmap and sendShareText take everything as parameters instead.
 */
package com.dalverix.sdk.wechat.sharekit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.dalverix.sdk.wechat.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * 微信分享
 */
public class WXShareManager {
    private static WXShareManager wxShareManager;
    private static IWXAPI api;
    /**
     * Scene value sent with each request; Task.onPostExecute also uses it, calling setWx for 0 and
     * setWxFriend for 1.
     */
    private static int wxSceneSession;
    private static String title;
    private static String des;
    private static String url;
    private static String mKey;
    /**
     * Thumbnail source filled by Task.onPostExecute; setWx and setWxFriend leave it recycled, so
     * it must be downloaded again before the next share.
     */
    private static Bitmap bitmap;
    private static int goodId;
    private static List<File> filePath;


    public static  WXShareManager getInstance(){
        if (wxShareManager ==null){
            wxShareManager=new WXShareManager();
        }
        return wxShareManager;
    }

    /**
     * Must run before setWx, setWxFriend or a finishing Task, because those read the api, scene,
     * title, description and URL from the static fields written here.
     */
    public void setShareContent(IWXAPI api,int wxSceneSession, String title,String des,String url) {
        this.api=api;
        this.wxSceneSession=wxSceneSession;
        this.title = title;
        this.des = des;
        this.url = url;
        Log.e("----api",url+"");
    }


    /**
     * Appends the current time in milliseconds to the type, e.g. "webpage" at 12345 ms gives
     * "webpage12345"; a null type yields just "12345".
     */
    public static String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * 分享给朋友
     */
    public static void setWxFriend(){
        WXWebpageObject webpage =new WXWebpageObject();
        webpage.webpageUrl=url;
        WXMediaMessage msg=new WXMediaMessage(webpage);
        msg.title=title;
        msg.description=des;

        // Scaling may hand back the same object when no resize is needed, so the source is
        // recycled only when a separate thumb exists; bmpToByteArray then recycles the thumb, so
        // either way the stored bitmap ends recycled.
        Bitmap thumb=Bitmap.createScaledBitmap(bitmap,100,100,true);
        if (thumb != bitmap) {
            bitmap.recycle();
        }
        msg.thumbData=bmpToByteArray(thumb,true);

        SendMessageToWX.Req req =new SendMessageToWX.Req();
        req.transaction=buildTransaction("webpage");
        req.message=msg;
        req.scene=wxSceneSession;
        api.sendReq(req);

    }
    /**
     * Encodes the bitmap as lossless PNG, where the quality value 100 is ignored, and when asked
     * recycles it after compressing, so callers must not touch it afterwards.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp,final boolean needReclycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needReclycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
    /**
     *分享到微信
     *
     */
    public static void setWx(){
        // Builds the same web-page message as setWxFriend; the only difference is that the boolean
        // result of sendReq is logged.
        WXWebpageObject webpage =new WXWebpageObject();
        webpage.webpageUrl=url;
        WXMediaMessage msg=new WXMediaMessage(webpage);
        msg.title=title;
        msg.description=des;

        Bitmap thumb=Bitmap.createScaledBitmap(bitmap,100,100,true);
        if (thumb != bitmap) {
            bitmap.recycle();
        }
        msg.thumbData=bmpToByteArray(thumb,true);

        SendMessageToWX.Req req =new SendMessageToWX.Req();
        req.transaction=buildTransaction("webpage");
        req.message=msg;
        req.scene=wxSceneSession;
        Log.e("----api",api.sendReq(req)+"");

    }
    /**
     *分享网页，附带缩略图
     *
     */
    public static void setWxResources(IWXAPI api,int wxSceneSession, String title,String des,String url,Bitmap bitmap){
        WXWebpageObject webpage =new WXWebpageObject();
        webpage.webpageUrl=url;
        WXMediaMessage msg=new WXMediaMessage(webpage);
        msg.title=title;
        msg.description=des;

        // The caller's bitmap ends recycled in every case: directly here when scaling made a copy,
        // or through bmpToByteArray when it did not.
        Bitmap thumb=Bitmap.createScaledBitmap(bitmap,100,100,true);
        if (thumb != bitmap) {
            bitmap.recycle();
        }
        msg.thumbData=bmpToByteArray(thumb,true);

        SendMessageToWX.Req req =new SendMessageToWX.Req();
        req.transaction=buildTransaction("webpage");
        req.message=msg;
        req.scene=wxSceneSession;
        api.sendReq(req);

    }
    /**
     * 分享Bitmap到微信
     * @param bitmap
     */
    public static boolean setWxBitmap(IWXAPI api, int wxSceneSession, Bitmap bitmap){

        //初始化一个WXImageObject对象
        WXImageObject imageObject = new WXImageObject(bitmap);
        //设置分享的消息
        WXMediaMessage mediaMessage = new WXMediaMessage();
        mediaMessage.mediaObject = imageObject;

        Bitmap mbitmap=Bitmap.createScaledBitmap(bitmap,100,100,true);
        // The thumb is recycled only when it is a separate copy, so the caller's bitmap, still
        // held by imageObject, stays intact.
        mediaMessage.thumbData = bmpToByteArray(mbitmap, mbitmap != bitmap);

        //构建Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction=buildTransaction("img");
        req.message = mediaMessage;
        //0:分享到对话
         req.scene = wxSceneSession;

        return api.sendReq(req);
    }
    public static void sendShareText(IWXAPI api, String text, int wxMode) {
        //初始化一个WXTextObject对象，填写分享的文本内容
        WXTextObject textObj = new WXTextObject();
        textObj.text = text;

        //用WXTextObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = text;

        //构造Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Unlike the other methods, the transaction is the bare millisecond time with no type
        // prefix.
        req.transaction=String.valueOf(System.currentTimeMillis());
        req.message=msg;
        req.scene = wxMode;
        //调用api接口发送数据到微信
        api.sendReq(req);
    }


    public void setWxImg(String title, String des, String url, String mKey, int goodId, Activity activity){
        this.des=des;
        this.title=title;
        this.url=url;
        this.mKey=mKey;
        this.goodId=goodId;
    }

    /**
     * 从网络地址下载图片
     */
    public static Bitmap GetImageInputStream(String img) {
        // Returns null when the URL is malformed, the connection or read fails, or the data can't
        // be decoded; errors are only printed.
        Bitmap bitmap = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(img);
            connection = (HttpURLConnection) url
                    .openConnection();
            connection.setConnectTimeout(6000); //超时设置
            connection.setDoInput(true);
            connection.setUseCaches(false); //设置不使用缓存
            InputStream inputStream = connection.getInputStream();
            // The stream is closed and the connection dropped even when decoding throws.
            try {
                bitmap = BitmapFactory.decodeStream(inputStream);
            } finally {
                inputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return bitmap;
    }
    /**
     * Downloads the URL given as the first execute argument, stores the result in the shared
     * bitmap and then triggers the share for the stored scene.
     */
    public class Task extends AsyncTask<Object, Integer, Bitmap> {

        private OnShareDownloadListener listener;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (listener != null) {
                listener.onStart();
            }
        }
        @Override
        protected Bitmap doInBackground(Object... params) {
            return WXShareManager.GetImageInputStream((String) params[0]);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            WXShareManager.bitmap=bitmap;
            if (listener != null) {
                // The second argument flags failure: it is true when the download returned null.
                listener.onExecute(bitmap, bitmap == null);
            }
            if (WXShareManager.bitmap==null){
                return;
            }
            // Only scenes 0 and 1 trigger a share; any other stored scene value just keeps the
            // downloaded bitmap.
            switch (wxSceneSession){
                case 0:
                    setWx();
                    break;
                case 1:
                    setWxFriend();
                    break;
            }
        }
    }

    /**
     * Writes the bitmap as a JPEG named by the current millisecond time, e.g. 12345.jpg, into a
     * folder named after the sdk_wechat_app_name string under external storage. It then registers
     * the file with MediaStore and asks the media scanner to index it.
     */
    public static File saveBitmapFile(Context context,Bitmap bitmap) {
        long imgName = System.currentTimeMillis();
        File file = null;
        File appDir = Environment.getExternalStorageDirectory();
        if (null != appDir) {
            appDir = new File(appDir,context.getResources().getString(R.string.sdk_wechat_app_name));
            appDir.mkdirs();
        }
        file = new File(appDir, imgName + ".jpg");
        // I/O errors are only printed and the File is returned even if writing failed, so callers
        // can't rely on it existing.
        try {
            BufferedOutputStream fos = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            try {
                MediaStore.Images.Media.insertImage(context.getApplicationContext().getContentResolver(), file.getAbsolutePath(), imgName + ".jpg", context.getResources().getString(R.string.sdk_wechat_app_name));
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getPath())));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }
}
