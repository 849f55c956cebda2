/*
 * Base fragment that gives subclasses opt-in hooks for account and user-info broadcasts, runtime
 * camera and storage permission requests, and a login prompt. onCreate builds and registers a
 * receiver for each broadcast the subclass opts into, and onDestroy unregisters both and cancels
 * pending HTTP requests for the concrete class. Permission requests go out with this class's
 * request codes and come back through onRequestPermissionsResult, which routes each one to its
 * matching hook, empty by default.
 */
package ui.base;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.elrivia.doctorletter.R;
import com.elrivia.doctorletter.ui.activity.LoginEnterActivity;

import app.util.BroadcastUtil;
import app.util.LoginGuard;
import app.util.Logger;
import net.HttpRequests;

public class BaseFragment extends Fragment {
    /**
     * Broadcast actions matched by the receivers registered in onCreate; senders must use these
     * exact strings.
     */
    public static final String ACTION_ACCOUNT_CHANGE = "action_account_change";
    public static final String ACTION_USER_INFO_CHANGE = "action_user_info_change";
    /**
     * Each stays null unless the subclass's matching registers...Receiver() hook returns true when
     * onCreate runs.
     */
    private BroadcastReceiver accountReceiver, userInfoReceiver;

    /**
     * Request codes tie a permission result back to its request; they only need to differ from
     * each other and from any codes a subclass uses.
     */
    protected static final int REQUEST_CODE_CAMERA_PERMISSION = 9501;
    protected static final int REQUEST_CODE_STORAGE_PERMISSION = 9503;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passes the concrete subclass rather than BaseFragment, so cancellation is keyed to that
        // screen's class.
        HttpRequests.cancelRequest(this.getClass());
        // Runs on every destroy, so a receiver that was never created is passed here as null.
        BroadcastUtil.unregister(accountReceiver);
        BroadcastUtil.unregister(userInfoReceiver);
    }

    protected void onCameraPermissionGranted() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CODE_CAMERA_PERMISSION:
                Logger.log("");
                if (LoginGuard.hasCameraPermission()) {
                    onCameraPermissionGranted();
                }
                break;
            case REQUEST_CODE_STORAGE_PERMISSION:
                if (LoginGuard.hasStoragePermission()) {
                    onStoragePermissionGranted();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Uses getContext(), so it must only be called while the fragment is attached.
     */
    public void startTargetActivity(Class<? extends Activity> activityClass) {
        Intent intent = new Intent();
        intent.setClass(getContext(), activityClass);
        startActivity(intent);
    }

    protected void requestCameraPermission() {
        requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_CAMERA_PERMISSION);
    }

    protected void requestStoragePermission() {
        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_STORAGE_PERMISSION);
    }

    protected void onStoragePermissionGranted() {
    }

    /**
     * Cancel has a null listener and just closes the dialog; Login opens LoginEnterActivity.
     */
    protected void showLoginDialog() {
        new AlertDialog.Builder(getContext())
                .setMessage(R.string.login_first)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.login, (dialog, which) -> startTargetActivity(LoginEnterActivity.class))
                .show();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hook is checked only here, so it must already return true at onCreate; changing its
        // answer later has no effect.
        if (registersAccountReceiver()) {
            accountReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    onAccountChanged();
                }
            };
            BroadcastUtil.register(accountReceiver, new IntentFilter(ACTION_ACCOUNT_CHANGE));
        }
        if (registersUserInfoReceiver()) {
            userInfoReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    onUserInfoChanged();
                }
            };
            BroadcastUtil.register(userInfoReceiver, new IntentFilter(ACTION_USER_INFO_CHANGE));
        }
    }

    /**
     * Override to return true to have ACTION_ACCOUNT_CHANGE broadcasts delivered to
     * onAccountChanged.
     */
    protected boolean registersAccountReceiver() {
        return false;
    }

    protected void onAccountChanged() {
    }

    /**
     * Override to return true to have ACTION_USER_INFO_CHANGE broadcasts delivered to
     * onUserInfoChanged.
     */
    protected boolean registersUserInfoReceiver() {
        return false;
    }

    protected void onUserInfoChanged() {
    }
}
