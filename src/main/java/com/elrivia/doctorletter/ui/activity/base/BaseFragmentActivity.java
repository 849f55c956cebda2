/*
 * Base screen for the app's fragment activities. Before the parent's onCreate runs, it optionally
 * sets up the status bar or makes the window full-screen. It then registers broadcast receivers
 * for account, user-info and token-error events, and onDestroy unregisters them and cancels
 * pending HTTP requests. Subclasses opt in through the boolean hooks and react through the empty
 * callbacks for account or user-info changes, picked images and granted permissions; the request
 * codes below route permission and picker results back to those callbacks. A single loading dialog
 * is held through a soft reference and reused by showLoading and hideLoading.
 */
package com.elrivia.doctorletter.ui.activity.base;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.elrivia.doctorletter.R;
import com.elrivia.doctorletter.ui.widget.loading.LoadingDialog;
import com.umeng.message.PushAgent;

import callback.JsonCallback;
import constant.ErrorCode;
import net.HttpRequests;
import app.messagetip.SyncActions;
import app.util.BroadcastUtil;
import app.util.Logger;
import app.util.LoginGuard;
import app.util.ResourceUtil;
import app.util.RomUtil;
import app.util.ToastUtils;
import app.util.UriUtil;

import java.io.File;
import java.lang.ref.SoftReference;

public class BaseFragmentActivity extends FragmentActivity {

    /**
     * Base name of the one fixed image file, header.jpg, that getHeaderUri points to.
     */
    private static final String HEADER_NAME = "header";

    /**
     * onRequestPermissionsResult and onActivityResult switch on these codes, so they must stay
     * distinct from each other and from codes that subclasses use.
     */
    protected static final int REQUEST_CAMERA_PERMISSION = 9501; //相机权限的
    protected static final int REQUEST_STORAGE_PERMISSION = 9503;//存储权限的
    protected static final int REQUEST_PICK_IMAGE = 8502;//图片选取类型


    /**
     * The dialog can be reclaimed under memory pressure; showLoading builds a new one when the
     * reference has been cleared.
     */
    private SoftReference<LoadingDialog> loadingDialog;

    /**
     * Wall-clock milliseconds of the latest requestStoragePermission call; the storage request
     * made inside openImagePicker does not update it.
     */
    public long permissionRequestTime;

    /**
     * createTime and firstResume together time the span from onCreate to the first onResume, which
     * is logged once per instance.
     */
    private long createTime = 0;
    private boolean firstResume = true;
    private BroadcastReceiver accountReceiver;
    private BroadcastReceiver userInfoReceiver;
    private BroadcastReceiver tokenErrorReceiver;
    /**
     * Set once handleTokenError has acted, so later token-error broadcasts are ignored.
     */
    private boolean finishRequested = false;

    /**
     * 获取头像路径的Uri
     */
    private Uri getHeaderUri() {
        // The folder is created under the external storage root if it is absent, and every call
        // returns the same file, so each pick targets one fixed path.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/doctor/";
        File folder = new File(path);
        if (!folder.exists()) {
            folder.mkdir();
        }
        File imageFile = new File(folder, HEADER_NAME + ".jpg");
        return Uri.fromFile(imageFile);
    }

    public void openActivity(Class<? extends Activity> clz) {
        Intent intent = new Intent();
        intent.setClass(this, clz);
        startActivity(intent);
    }

    /**
     * 帐号改变了
     */
    protected void onAccountChange() {

    }

    /**
     * Looks up the view by id; if no view has that id, setFinishView gets null and does nothing.
     */
    public void bindFinishView(int viewId)
    {
        View finishView=findViewById(viewId);
        setFinishView(finishView);
    }
    /**
     * The new screen is started first, then this one finishes, so Back does not return here.
     */
    public void openActivityAndFinish(Class<? extends Activity> clz) {
        openActivity(clz);
        finish();
    }

    protected void onImagePicked(String path) {

    }

    protected void onStoragePermissionGranted() {

    }

    /**
     * 请求内存卡权限
     */
    public void requestStoragePermission() {
        // The time is recorded before the system dialog is shown.
        permissionRequestTime = System.currentTimeMillis();
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE_PERMISSION);

    }


    /**
     * These hooks are read only once, in onCreate, so changing their return value later has no
     * effect on the receivers.
     */
    protected boolean listensAccountChange() {
        return false;
    }

    protected boolean listensUserInfoChange() {
        return false;
    }


    protected void onUserInfoChange() {

    }


    /**
     * Default reaction to a token error; subclasses override it to do more or something else
     * before closing.
     */
    protected void finishOnTokenError() {
        finish();
    }

    /**
     * Runs finishOnTokenError at most once per instance, and not at all if the activity is already
     * finishing.
     */
    protected void handleTokenError() {
        if (!finishRequested && !isFinishing()) {
            finishRequested = true;
            finishOnTokenError();
        }
    }

    /**
     * When this returns false, isFullScreen and isStatusBarEnabled are never consulted.
     */
    protected boolean needsStatusBarSetup() {
        return false;
    }

    protected boolean isFullScreen() {
        return false;
    }

    protected boolean isStatusBarEnabled() {
        return true;
    }

    protected void requestCameraPermission() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.CAMERA},
                REQUEST_CAMERA_PERMISSION);
    }

    /**
     * 启动图片选择器
     */
    protected void openImagePicker() {
        // Without storage permission the picker is not opened; the permission is requested
        // instead, and the grant reaches onStoragePermissionGranted, where a subclass can call
        // openImagePicker again.
        if (LoginGuard.hasStoragePermission()) {
            try {
                final Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                Uri tempUri = getHeaderUri();
                intent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);
                // Failures to start the picker, such as no app handling ACTION_PICK, are caught
                // and printed.
                startActivityForResult(intent, REQUEST_PICK_IMAGE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_STORAGE_PERMISSION);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A pick is handled whenever data is non-null. The returned Uri is resolved to a file
        // path, empty paths are dropped, and onImagePicked only ever receives a non-empty path.
        switch (requestCode) {
            case REQUEST_PICK_IMAGE:
                if (data != null) {
                    try {
                        String filePath = UriUtil.getFilePath(this, data.getData());
                        if (!TextUtils.isEmpty(filePath)) {
                            onImagePicked(filePath);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Taken before any setup so that the first-resume log includes the whole creation time.
        createTime = System.currentTimeMillis();
        Logger.log("activity create : " + getClass().getSimpleName());
        PushAgent.getInstance(this).onAppStart();
        // Window flags are set before super.onCreate. Example: setup on, not full-screen, status
        // bar enabled gives RomUtil.setupStatusBar plus a white bar where supported; full-screen
        // instead sets only FLAG_FULLSCREEN.
        if (needsStatusBarSetup()) {
            if (!isFullScreen() && isStatusBarEnabled()) {
                RomUtil.setupStatusBar(this);
            }
            if (isFullScreen()) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else if (RomUtil.supportsStatusBarColor()) {
                getWindow().setStatusBarColor(ResourceUtil.getColor(R.color.white));
            }
        }
        super.onCreate(savedInstanceState);
        if (listensAccountChange()) {
            accountReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    onAccountChange();
                }
            };
            BroadcastUtil.register(accountReceiver, new IntentFilter(
                    SyncActions.ACTION_ACCOUNT_CHANGE));
        }

        if (listensUserInfoChange()) {
            userInfoReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    onUserInfoChange();
                }
            };
            BroadcastUtil.register(userInfoReceiver, new IntentFilter(
                    SyncActions.ACTION_USER_INFO_CHANGE));
        }

        // Unlike the two receivers above, the token-error receiver is registered for every
        // subclass.
        tokenErrorReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                handleTokenError();
            }
        };
        BroadcastUtil.register(tokenErrorReceiver, new IntentFilter(SyncActions.ACTION_TOKEN_ERROR));

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Requests can be tagged either with this instance or with its class, so both tags are
        // cancelled.
        HttpRequests.cancelRequest(this);
        HttpRequests.cancelRequest(getClass());
        BroadcastUtil.unregister(accountReceiver);
        BroadcastUtil.unregister(userInfoReceiver);
        BroadcastUtil.unregister(tokenErrorReceiver);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The outcome is read from LoginGuard's current permission state rather than from
        // grantResults.
        switch (requestCode) {
            case REQUEST_CAMERA_PERMISSION:
                Logger.log("");
                if (LoginGuard.hasCameraPermission()) {
                    onCameraPermissionGranted();
                }
                break;
            case REQUEST_STORAGE_PERMISSION:
                if (LoginGuard.hasStoragePermission()) {
                    onStoragePermissionGranted();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        // Logs the milliseconds since onCreate on the first resume only.
        if (firstResume) {
            firstResume = false;
            Logger.log("activity create time : " + getClass().getSimpleName() + ", "
                    + (System.currentTimeMillis() - createTime));
        }
        super.onResume();
    }

    protected void onCameraPermissionGranted() {
    }

    public void showLoading() {
        // An existing dialog is reused while the soft reference still holds it.
        LoadingDialog dialog = loadingDialog == null ? null : loadingDialog.get();
        if (dialog == null) {
            dialog = new LoadingDialog.LoadingDialogBuilder(this).create();
            loadingDialog = new SoftReference<>(dialog);
        }
        try {
            // show() can throw, for example when the activity window is no longer valid; the
            // exception is printed and ignored.
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A request this screen waits on: an error is told with ErrorCode's text, and the loading
     * dialog goes when the request ends.
     */
    protected abstract class ScreenCallback<T> extends JsonCallback<T> {
        @Override
        public void onErrorCode(int retCode) {
            ToastUtils.showToast(ErrorCode.fromCode(retCode, getString(R.string.request_failed)));
        }

        @Override
        public void onAfter(int id) {
            hideLoading();
        }
    }

    public void hideLoading() {
        // Does nothing if the dialog was never shown or has been reclaimed.
        LoadingDialog dialog = loadingDialog == null ? null : loadingDialog.get();
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void requestAudioPermission() {
        // Uses the framework method, available from API level 23, with request code 1.
        requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 1);
    }

    /**
     * A null view is ignored, so callers may pass the result of a failed lookup.
     */
    public void setFinishView(View view) {
        if (view != null) {
            view.setOnClickListener(v -> finish());
        }
    }
}
