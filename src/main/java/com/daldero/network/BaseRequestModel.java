/*
 * Collects the fields, upload files and flags for one network request. Every constructor runs
 * init, which copies the shared defaults from OkHttpManager.mBuild when that is set and then calls
 * the three abstract hooks so the subclass can add its own fields. Callers then add fields with
 * put and files with putFile or putMultiFile. The getters return the live collections, so changes
 * made through them affect the request.
 */
package com.daldero.network;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseRequestModel {
   /**
    * The defaults equal RequestDataType.BASE64 and ResponseDataType.JSON.
    */
   private int mRequestDataType = 0;
   private int mResponseDataType = 1;
   private String fileType = "image/*";
   private Map<String, Object> mData = new HashMap();
   /**
    * Holds one file per key, so a later putFile with the same key replaces the earlier file.
    */
   private Map<String, File> mDataFile = new HashMap();
   /**
    * Keeps every added pair in order, so a key may appear more than once.
    */
   private final List<BaseRequestModel.MultiFile> mMultiFile = new ArrayList();
   private boolean mIsNeedCache = true;
   private boolean mIsNeedShowErrorTip = true;
   private boolean mIsNeedCheckLoginState = false;

   public BaseRequestModel() {
      this.init();
   }

   public BaseRequestModel(Map<String, Object> data) {
      // The caller's map replaces the default one before init runs, so init writes its defaults
      // into that same map. A null map fails in init when OkHttpManager.mBuild is set.
      this.mData = data;
      this.init();
   }

   public void setFileType(String type) {
      this.fileType = type;
   }

   public String getFileType() {
      return this.fileType;
   }

   public List<BaseRequestModel.MultiFile> getmMultiFile() {
      return this.mMultiFile;
   }

   /**
    * Because this runs from the constructor, the hooks execute before any subclass field
    * initializers and must not depend on subclass fields.
    */
   protected void init() {
      if (OkHttpManager.mBuild != null) {
         this.mData.putAll(OkHttpManager.mBuild.getData());
      }

      // The hooks run after the shared defaults are copied, so a hook that puts an existing key
      // overrides the default.
      this.putVersion();
      this.putDevice();
      this.putFrom();
   }

   public boolean isIsNeedCache() {
      return this.mIsNeedCache;
   }

   public void setIsNeedCache(boolean needCache) {
      this.mIsNeedCache = needCache;
   }

   public boolean isIsNeedShowErrorTip() {
      return this.mIsNeedShowErrorTip;
   }

   public void setIsNeedShowErrorTip(boolean needShowErrorTip) {
      this.mIsNeedShowErrorTip = needShowErrorTip;
   }

   public boolean isIsNeedCheckLoginState() {
      return this.mIsNeedCheckLoginState;
   }

   public void setIsNeedCheckLoginState(boolean needCheckLoginState) {
      this.mIsNeedCheckLoginState = needCheckLoginState;
   }

   public Map<String, File> getDataFile() {
      return this.mDataFile;
   }

   public void setDataFile(Map<String, File> dataFile) {
      this.mDataFile = dataFile;
   }

   public Map<String, Object> getData() {
      return this.mData;
   }

   public void setData(Map<String, Object> data) {
      // The new map replaces the one init filled, so its fields are lost unless the new map
      // already has them.
      this.mData = data;
   }

   public int getRequestDataType() {
      return this.mRequestDataType;
   }

   public void setRequestDataType(int requestDataType) {
      this.mRequestDataType = requestDataType;
   }

   public int getResponseDataType() {
      return this.mResponseDataType;
   }

   public void setResponseDataType(int responseDataType) {
      this.mResponseDataType = responseDataType;
   }

   public void put(String key, Object value) {
      this.mData.put(key, value);
   }

   public Object get(String key) {
      return this.mData.get(key);
   }

   public void putFile(String key, File file) {
      this.mDataFile.put(key, file);
   }

   public void putMultiFile(String key, File file) {
      this.mMultiFile.add(new BaseRequestModel.MultiFile(key, file));
   }

   public void putPage(int page) {
      this.put("page", page);
   }

   public void putCtl(String ctl) {
      this.put("", ctl);
   }

   public void putAct(String act) {
      this.put("act", act);
   }

   protected abstract void putDevice();

   protected abstract void putFrom();

   protected abstract void putVersion();

   public class MultiFile {
      public final String key;
      public final File file;

      public MultiFile(String key, File file) {
         this.key = key;
         this.file = file;
      }

      public String getKey() {
         return this.key;
      }

      public File getFile() {
         return this.file;
      }
   }

   public static final class ResponseDataType {
      public static final int AES = 4;
      public static final int BASE64 = 0;
      public static final int JSON = 1;
   }

   public static final class RequestDataType {
      public static final int AES = 4;
      public static final int BASE64 = 0;
   }
}
