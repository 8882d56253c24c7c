/*
 * Runs a pick, crop and upload flow for one image, with results sent back through a listener. The
 * constructor registers the instance on EventBus. pickPhoto asks PermissionManagerActivity for
 * CAMERA, tagged with this instance's hashCode, and handle_permission opens the picker when the
 * matching grant arrives. The host must forward activity results to handleIntentResult, which
 * sends the first picked path to a crop and starts the upload once the crop returns. The upload's
 * Call is kept as the key that links later Upload or Error events to this instance, and onDestroy
 * unregisters the instance and deletes its temp files.
 */
package com.bratatia.car.page.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.bratatia.base.base.BaseActivity;
import com.bratatia.base.exts.ToastEx;
import com.bratatia.base.util.EventBusUtil;
import com.bratatia.base.util.IOUtil;
import com.bratatia.car.business.Requestor;
import com.bratatia.car.helper.FilePathUtil;
import com.bratatia.car.helper.Macro;
import com.bratatia.car.model.PermissionModel;
import com.bratatia.car.page.other.PermissionManagerActivity;
import com.bratatia.car.retype.RetTypes;
import com.yalantis.ucrop.UCropCenterUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class ImagePickerUtil
{
    /**
     * onPhotoPicked gets the local copy before the upload starts, onUploadSuccess gets the server
     * URL, and onError gets the message from a failed copy or upload.
     */
    public interface OnImagePickedListener
    {
        void onPhotoPicked(String path);
        void onUploadSuccess(String image_url);
        void onError(String error);
    }

    private Context             mContext;
    /**
     * mFileSel is replaced on construction and on each pickPhoto and deleted in onDestroy.
     * mFileCrop is set by every crop call and deleted only when mDelTempFile is true.
     */
    private File                mFileSel;
    private File                mFileCrop;
    private boolean             mDelTempFile;
    private boolean             mCropSquare = true;
    private boolean             mShowGif;
    private int                 mMaxPickNum = 1;
    /**
     * Non-null while an upload is in flight; it is the key for matching upload events.
     */
    private Call                mCallUploadIcon;
    private OnImagePickedListener mListener;

    public void setDelTempFile(boolean set)
    {
        mDelTempFile = set;
    }

    public static String getCachePath()
    {
        return FilePathUtil.getCachePath();
    }

    public void setCropSquare(boolean crop)
    {
        mCropSquare = crop;
    }

    public ImagePickerUtil(Context context, OnImagePickedListener listener)
    {
        mContext = context;
        mListener = listener;

        // mFileSel exists before any pick, so onDestroy always has a file to delete.
        createNewFile();
        register_bus();
    }

    public ImagePickerUtil(Context context)
    {
        this(context, null);
    }

    private String createRandomPath()
    {
        return FilePathUtil.createRandomPath();
    }

    private void createNewFile()
    {
        mFileSel = new File(createRandomPath());
    }

    public void pickPhoto(int maxPickNum)
    {
        pickPhoto(maxPickNum, false);
    }

    public void pickPhoto(int pickNum, boolean showGif)
    {
        mMaxPickNum = pickNum;
        mShowGif = showGif;

        createNewFile();

        // hashCode is the request tag, so only this instance acts on the permission result even
        // when several pickers are subscribed.
        PermissionManagerActivity.Open(Manifest.permission.CAMERA, hashCode());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handle_permission(PermissionModel data)
    {
        if (data.needHandle(hashCode(), Manifest.permission.CAMERA)) {
            if (data.granted()) {
                // mContext must be a BaseActivity, or this cast throws.
                UCropCenterUtil.photoPicker((BaseActivity) mContext, mMaxPickNum, mShowGif);
            }
            else {
                ToastEx.show("请授予相册权限!");
            }
        }
    }

    public void handleIntentResult(int requestCode, int resultCode, Intent data)
    {
        // Result code 96 is checked before the request code: it carries a single path in
        // EXTRA_PATH that goes straight to cropping.
        if (resultCode == 96) {
            String path = data.getStringExtra("EXTRA_PATH");
            if (TextUtils.isEmpty(path)) {
                // The empty-path toast shows only in debug mode.
                Macro.debugMode(()->ToastEx.show("path为空!"));
                return;
            }
            List<String> list = new ArrayList<>();
            list.add(path);
            goCrop(list);
            return;
        }

        switch (requestCode) {
            // Request 11 is the picker's return; any result other than RESULT_OK, such as a
            // cancel, ends the flow.
            case 11 :{ // 选图返回
                if (Activity.RESULT_OK != resultCode)
                    break;

                List<String> list = null;
                if (data != null) {
                    list = data.getStringArrayListExtra("selected_photos");
                }
                goCrop(list);
            }break;
            // Request 12 is the crop's return; the upload reads mFileCrop and does not read the
            // intent's contents.
            case 12 :{ // 裁剪返回
                if (data == null)
                    break;
                uploadBitmap();
            }break;
        }
    }

    private void goCrop(List<String> list)
    {
        // A null or empty list is ignored, and only the first path is cropped even when several
        // were picked.
        if (list == null || list.size() <= 0)
            return;

        Uri uri = Uri.fromFile(new File(list.get(0)));
        if (mCropSquare)
            cropImage1_1(uri);
        else
            cropImage(uri);
    }

    public void cropImage(Uri uri)
    {
        // Each crop writes to a new random path stored in mFileCrop, which uploadBitmap reads
        // later.
        UCropCenterUtil.photoCrop(mContext, uri, Uri.fromFile(mFileCrop = new File(createRandomPath())));
    }

    private void cropImage1_1(Uri uri)
    {
        UCropCenterUtil.photoCrop1_1(mContext, uri, Uri.fromFile(mFileCrop = new File(createRandomPath())));
    }

    /**
     * Public, so callers can start a 16:9 crop directly and still get the upload when request 12
     * returns.
     */
    public void cropImage16_9(Uri uri)
    {
        UCropCenterUtil.photoCrop16_9(mContext, uri, Uri.fromFile(mFileCrop = new File(createRandomPath())));
    }

    private void uploadBitmap()
    {
        try {
            String path = mFileCrop.getPath();
            String newPath = createRandomPath();
            // The listener and the upload work on a copy at a fresh path, apart from mFileCrop,
            // which onDestroy may delete.
            IOUtil.copyFile(path, newPath);

            if (mListener != null)
                mListener.onPhotoPicked(newPath);

            // While an upload is running, a new crop still triggers onPhotoPicked but starts no
            // second upload.
            if (mCallUploadIcon != null)
                return;

            // The returned Call is stored so that only its own Upload or Error event is handled.
            mCallUploadIcon = Requestor.Account.uploadFile(new File(newPath));
        }
        catch (Exception e) {
            // A failed copy or request is reported through onError, and also as a toast in debug
            // mode.
            e.printStackTrace();
            Macro.debugMode(()->ToastEx.show(e.getMessage()));
            if (mListener != null)
                mListener.onError(e.getMessage());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handle_protocol(RetTypes.Upload data)
    {
        // Events for other calls, or arriving when no upload is pending, are ignored.
        if (!data.needHandle(mCallUploadIcon))
            return;

        // Clearing the key lets the next crop start a new upload.
        mCallUploadIcon = null;
        if (mListener != null)
            mListener.onUploadSuccess(data.getUrl());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handle_protocol(RetTypes.Error data)
    {
        if (!data.needHandle(mCallUploadIcon))
            return;

        mCallUploadIcon = null;
        if (mListener != null)
            mListener.onError(data.getErrorMsg());

        // The error toast shows even when a listener has already been told.
        ToastEx.show(data.getErrorMsg());
    }

    public void onDestroy()
    {
        // Drops the context reference, deletes the temp files and unregisters from the bus so no
        // more events reach this instance.
        mContext = null;
        IOUtil.delete(mFileSel);
        if (mDelTempFile)
            IOUtil.delete(mFileCrop);
        unregister_bus();
    }

    private void register_bus()
    {
        EventBusUtil.register(this);
    }

    private void unregister_bus()
    {
        EventBusUtil.unregister(this);
    }

    public <T> void post_event(T data)
    {
        // Posts any object on the shared EventBus.
        EventBusUtil.post(data);
    }
}
