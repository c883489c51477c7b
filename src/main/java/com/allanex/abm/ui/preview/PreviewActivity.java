/*
 * Shows a full-screen image preview. It takes a list of image strings and a start index from the
 * Intent, shows them in a ViewPager with a position counter, and closes with a fade when a page
 * fragment reports a click. A long press opens a one-item menu to save the current image. Saving
 * first asks for write-storage permission. The permission result either retries the save or, when
 * the system will no longer prompt, offers to open the app settings page. The save runs as a
 * background task that is cancelled in onDestroy.
 */
package com.allanex.abm.ui.preview;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.dalverix.library.framework.utils.DialogHelper;
import com.dalverix.library.framework.utils.StatusBarUtil;
import com.allanex.abm.DataTreeApplication;
import com.allanex.abm.R;
import com.allanex.abm.adapter.SDSimpleTextAdapter;
import com.allanex.abm.model.ImageList;
import com.allanex.abm.utils.SDToast;
import com.allanex.abm.utils.TaskAll;
import com.allanex.abm.views.dialog.SDDialogConfirm;
import com.allanex.abm.views.dialog.SDDialogCustom;
import com.allanex.abm.views.dialog.SDDialogMenu;
import com.allanex.abm.views.touch.ImageData;
import com.allanex.abm.views.touch.OnFragmentInteractionListener;
import com.allanex.abm.views.touch.PreviewPagerAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.jessyan.autosize.internal.CancelAdapt;

/**
 * 描述: 图片预览
 */
public class PreviewActivity extends AppCompatActivity implements
        ViewPager.OnPageChangeListener, OnFragmentInteractionListener, View.OnClickListener, CancelAdapt {
    /**
     * Request code for the storage permission prompt. A grant under this code retries saveImg.
     */
    public static final int SAVE_IMAGE_STORAGE = 1;


    /**
     * Intent extra keys. image_data carries a string ArrayList of images and image_current the
     * index to open first.
     */
    public static final String KET_IMAGE_DATA = "image_data";
    public static final String KET_IMAGE_CURRENT = "image_current";
    protected PreviewPagerAdapter mAdapter;
    protected ViewPager mPager;
    /**
     * Index of the page being shown. It starts as the requested index and is updated in
     * onPageSelected, so the page being left can be reset.
     */
    protected int mPreviousPos = 0;


    private TextView mTvCurrent;
    private List<ImageData> mData;
    private SDDialogMenu mImageWatcherDialog;

    /**
     * URL picked by the last long press. saveImg reads it, including when it runs again after a
     * permission grant.
     */
    private String mSaveUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_preview);
        StatusBarUtil.immersiveStatusBar(this, 0);
        StatusBarUtil.setStatusBarDarkMode(this, true);
        List<String> intentImageData = getIntent().getStringArrayListExtra(KET_IMAGE_DATA);
        mPreviousPos = getIntent().getIntExtra(KET_IMAGE_CURRENT, 0);

        // With no images the layout is shown but the pager, counter and mData are never set up.
        if (intentImageData == null || intentImageData.size() == 0) {
            return;
        }

        // An out-of-range start index falls back to the first image. For example, index 5 with 3
        // images shows 1/3.
        if (mPreviousPos >= intentImageData.size()) {
            mPreviousPos = 0;
        }
        mData = new ArrayList<>();

        for (String imageData : intentImageData) {
            // Each string becomes one ImageData. getUrl later reads it back on long press.
            ImageData imageData1 = new ImageData(imageData);
            mData.add(imageData1);
        }


        mPager = (ViewPager) findViewById(R.id.pager);
        mTvCurrent = (TextView) findViewById(R.id.tv_current);

        mPager.addOnPageChangeListener(this);
        // The counter is 1-based: position 0 of 4 images reads 1/4.
        mTvCurrent.setText((mPreviousPos + 1) + "/" + mData.size());
        mAdapter = new PreviewPagerAdapter(getSupportFragmentManager(), null);
        mAdapter.addAll(mData);
        mPager.setAdapter(mAdapter);
        mPager.setCurrentItem(mPreviousPos);
        mTvCurrent.setVisibility(View.VISIBLE);
        updateApplyButton();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {

    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The reset is skipped when the same page is selected again or when mPreviousPos is -1.
        PreviewPagerAdapter adapter = (PreviewPagerAdapter) mPager.getAdapter();

        // 切换页面时复位上一页的缩放状态
        if (mPreviousPos != -1 && mPreviousPos != position) {
            ((PreviewItemFragment) adapter.instantiateItem(mPager, mPreviousPos)).resetView();
        }
        // Updated only after the old page is reset. Setting it first would make the check compare
        // the new page with itself, and no reset would happen.
        mPreviousPos = position;
        mTvCurrent.setText((mPreviousPos + 1) + "/" + mData.size());
        mTvCurrent.setVisibility(View.VISIBLE);
    }

    private void updateApplyButton() {
    }


    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void finish() {
        super.finish();
        // The fade pair is applied right after finish, so the closing animation uses it instead of
        // the default.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onClick() {
        finish();
    }

    @Override
    public void onLongClick(int position) {
        // position indexes mData, the list the adapter was filled from, so it matches the pressed
        // page.
        mSaveUrl = mData.get(position).getUrl();
        if (TextUtils.isEmpty(mSaveUrl)) {
            SDToast.showToast("获取图片失败");
        } else {
            // The menu dialog is built on the first long press and reused after that.
            if (mImageWatcherDialog == null) {
                initImageWatcherDialog();
            }
            mImageWatcherDialog.showBottom();
        }
    }

    private AsyncTask<Object, Integer, List<File>> saveImageTask;

    public void saveImg() {
        // Without write-storage permission this call only asks for it. The save then starts from
        // onRequestPermissionsResult once the grant arrives.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    SAVE_IMAGE_STORAGE);

        } else {
            // The single URL is wrapped in a one-element ImageList list, which is what the task is
            // executed with.
            ImageList list = new ImageList();
            list.setImg_url(mSaveUrl);
            List<ImageList> tempList = new ArrayList<>();
            tempList.add(list);
            DialogHelper.showProgressDialog("请稍候...");
            // The running task is kept so onDestroy can cancel it.
            saveImageTask = new TaskAll().execute(tempList);
        }

    }


    private void initImageWatcherDialog() {
        mImageWatcherDialog = new SDDialogMenu(this);
        String[] mWatcherMenues = {"保存到相册"};
        List<String> showStrList = Arrays.asList(mWatcherMenues);
        SDSimpleTextAdapter watcherAdapter = new SDSimpleTextAdapter(showStrList, this);
        mImageWatcherDialog.setAdapter(watcherAdapter);
        mImageWatcherDialog.setmListener(new SDDialogMenu.SDDialogMenuListener() {
            @Override
            public void onItemClick(View v, int position, SDDialogMenu dialog) {
                // Position 0 is the only entry, the save-to-album item.
                if (position == 0) {
                    saveImg();
                }
            }

            @Override
            public void onCancelClick(View v, SDDialogMenu dialog) {

            }

            @Override
            public void onDismiss(SDDialogMenu dialog) {

            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grant array is ignored.
        if (grantResults.length == 0) {
            return;
        }
        // On denial, the settings dialog appears only for the storage permission and only when
        // shouldShowRequestPermissionRationale returns false. A denial that can still be prompted
        // again does nothing.
        if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[0])
                    && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                new SDDialogConfirm(PreviewActivity.this)
                        .setTextContent("您已禁止该应用使用存储权限，需要开启？" + "\n您可到\"单创应用信息\">\"权限\"中配置权限")
                        .setTextTitle("权限提示")
                        .setTextConfirm("配置权限")
                        .setmListener(new SDDialogCustom.SDDialogCustomListener() {
                            @Override
                            public void onClickConfirm(View v, SDDialogCustom dialog) {
                                // Opens the system details page for this app's package, where the
                                // user can grant the permission by hand.
                                Uri uri = Uri.parse("package:" + DataTreeApplication.getInstance().getPackageName());
                                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", uri);
                                startActivity(intent);
                            }

                            @Override
                            public void onClickCancel(View v, SDDialogCustom dialog) {

                            }

                            @Override
                            public void onDismiss(SDDialogCustom dialog) {

                            }
                        })
                        .show();

            }
        } else if (requestCode == SAVE_IMAGE_STORAGE) {
            // A grant calls saveImg again. It now passes the permission check and saves the stored
            // mSaveUrl.
            saveImg();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel(true) allows the task thread to be interrupted. The reference is cleared only
        // when this call cancels it, and a task already cancelled stays referenced.
        if (saveImageTask != null) {
            if (!saveImageTask.isCancelled()) {
                saveImageTask.cancel(true);
                saveImageTask = null;
            }
        }

    }

}
