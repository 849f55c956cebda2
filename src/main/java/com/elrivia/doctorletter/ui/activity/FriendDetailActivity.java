/*
 * Shows and edits one friend, whose id is read once in onCreate from the intent. The header comes
 * from UserCache at once, while the notes load through FriendApi and fill the shared photos list.
 * showPhotos() redraws that list after every change. Photos picked through the base class arrive
 * in onImagePicked with only a local path. save() uploads those one at a time and then sends every
 * net path with the name and diagnosis. Saving and deleting both refetch the friend list through
 * SyncActions.
 */
package com.elrivia.doctorletter.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrivia.doctorletter.R;
import com.elrivia.doctorletter.bean.BaseResponse;
import com.elrivia.doctorletter.model.data.bean.params.UploadPhoto;
import com.elrivia.doctorletter.model.data.parse.FriendDetailRaw;
import com.elrivia.doctorletter.model.data.parse.FriendRaw;
import com.elrivia.doctorletter.ui.activity.base.BaseFragmentActivity;
import com.elrivia.doctorletter.ui.activity.common.ImageScanActivity;
import com.elrivia.doctorletter.ui.view.TitleView;

import api.FriendApi;
import app.messagetip.SyncActions;
import app.messagetip.UserCache;
import app.util.AvatarLoader;
import app.util.DensityUtils;
import app.util.ListUtils;
import app.util.SpeechHelper;
import app.util.ToastUtils;
import callback.JsonCallback;
import constant.DictTypes;
import constant.ErrorCode;
import friend.FriendNames;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A friend (extra "friendId"): who it is, from the cached friend list, and the notes I keep about
 * them (remark name, diagnosis, photos) from the server. Picked photos are uploaded when the notes
 * are saved. Also writes a letter to the friend or deletes them.
 */
public class FriendDetailActivity extends BaseFragmentActivity {
    /**
     * This is 0 when the extra is absent, and it is passed unchanged to every request and to the
     * chat screen.
     */
    private long friendId;
    private EditText nameEdit;
    private EditText diagnoseEdit;
    private ViewGroup photoLayout;
    /**
     * Photos in display order. A null netPath marks a photo still to upload. Photos from the
     * server have localPath and netPath both set to the same URL, so Glide can load them and
     * save() skips them.
     */
    private final List<UploadPhoto> photos = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_detail);
        friendId = getIntent().getLongExtra("friendId", 0);
        ((TitleView) findViewById(R.id.friend_detail_activity_title_view)).setBackCallback(this::finish);
        nameEdit = findViewById(R.id.friend_detail_activity_name_et);
        diagnoseEdit = findViewById(R.id.friend_detail_activity_diagnose_et);
        photoLayout = findViewById(R.id.friend_detail_activity_photos_fl);
        findViewById(R.id.friend_detail_activity_add_photo_iv).setOnClickListener(v -> openImagePicker());
        findViewById(R.id.friend_detail_activity_save_tv).setOnClickListener(v -> save());
        findViewById(R.id.friend_detail_activity_letter_tv).setOnClickListener(v ->
                startActivity(new Intent(this, ChatActivity.class).putExtra("friendId", friendId)));
        // Deleting needs a confirmation in a dialog; cancel only closes the dialog.
        findViewById(R.id.friend_detail_activity_delete_tv).setOnClickListener(v -> new AlertDialog.Builder(this)
                .setMessage(R.string.delete_friend_confirm)
                .setPositiveButton(R.string.confirm, (dialog, which) -> delete())
                .setNegativeButton(R.string.cancel, null)
                .show());

        // This may be null when the friend is not in the cached list; the header then keeps its
        // layout defaults while the notes still load. The type line joins role and charge, for
        // example doctor · charge friend, and any role other than DOCTOR shows as patient.
        FriendRaw friend = UserCache.findFriendById(friendId);
        if (friend != null) {
            AvatarLoader.loadHead(this, (ImageView) findViewById(R.id.friend_detail_activity_avatar_iv),
                    friend.getFriendAvatar());
            ((TextView) findViewById(R.id.friend_detail_activity_name_tv)).setText(FriendNames.displayName(friend));
            ((TextView) findViewById(R.id.friend_detail_activity_account_tv))
                    .setText(getString(R.string.account_is, friend.friend_uniquename));
            ((TextView) findViewById(R.id.friend_detail_activity_type_tv)).setText(getString(
                    TextUtils.equals(friend.getFriendType(), DictTypes.UserRole.DOCTOR) ? R.string.doctor : R.string.patient)
                    + " · " + getString(TextUtils.equals(friend.getChargeType(), DictTypes.PayType.CHARGE)
                    ? R.string.charge_friend : R.string.free_friend));
        }
        // The notes overwrite both edit fields. Their photo URLs are appended after any photo
        // picked before the reply arrived.
        FriendApi.getFriendInfo(friendId, new JsonCallback<BaseResponse<FriendDetailRaw>>() {
            @Override
            public void onSuccess(BaseResponse<FriendDetailRaw> response) {
                nameEdit.setText(response.data.getName());
                diagnoseEdit.setText(response.data.getDiagnose());
                if (ListUtils.isNotEmpty(response.data.getPhotos())) {
                    for (String url : response.data.getPhotos()) {
                        UploadPhoto photo = new UploadPhoto();
                        photo.localPath = url;
                        photo.netPath = url;
                        photos.add(photo);
                    }
                }
                showPhotos();
            }

            @Override
            public void onErrorCode(int retCode) {
                ToastUtils.showToast(ErrorCode.fromCode(retCode, getString(R.string.request_failed)));
            }
        }, this);
    }

    @Override
    protected void onImagePicked(String path) {
        UploadPhoto photo = new UploadPhoto();
        photo.localPath = path;
        photos.add(photo);
        showPhotos();
    }

    @Override
    protected void onStoragePermissionGranted() {
        openImagePicker();
    }

    /** One square per photo before the add button; a tap shows it large, a long press removes it. */
    private void showPhotos() {
        // Removes every child except the last one, before which new images are inserted so it
        // always stays last. With 3 photos shown there are 4 children, and views 0 to 2 are
        // dropped.
        photoLayout.removeViews(0, photoLayout.getChildCount() - 1);
        // Squares are 72 dp with 5 dp margins on every side, converted to pixels for the screen
        // density.
        int size = DensityUtils.dpToPx(72);
        for (final UploadPhoto photo : photos) {
            ImageView image = new ImageView(this);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(size, size);
            params.setMargins(DensityUtils.dpToPx(5), DensityUtils.dpToPx(5), DensityUtils.dpToPx(5), DensityUtils.dpToPx(5));
            photoLayout.addView(image, photoLayout.getChildCount() - 1, params);
            // localPath works for both kinds of photo: a file path for picked photos and the URL
            // for loaded ones.
            Glide.with(this).load(photo.localPath).into(image);
            // A tap opens the viewer with a one-item list holding just this photo.
            image.setOnClickListener(v -> startActivity(new Intent(this, ImageScanActivity.class)
                    .putStringArrayListExtra(ImageScanActivity.KEY_PHOTO_LIST,
                            new ArrayList<>(Collections.singletonList(photo.localPath)))));
            // A long press only edits the local list. The server learns of it at the next save,
            // which sends the remaining URLs.
            image.setOnLongClickListener(v -> {
                photos.remove(photo);
                showPhotos();
                return true;
            });
        }
    }

    /** Uploads the first photo not yet uploaded and comes back; with none left, saves the notes. */
    private void save() {
        showLoading();
        // Each pass uploads one photo. On success that photo's netPath is set and save() starts
        // again, scanning from the top. With [loaded, new A, new B] that makes three passes:
        // upload A, upload B, then the update request. A failed upload stops the chain, but photos
        // already uploaded keep their netPath for the next try.
        for (final UploadPhoto photo : photos) {
            if (photo.netPath == null) {
                SpeechHelper.uploadFile(photo.localPath, new SpeechHelper.SpeechListener() {
                    @Override
                    public void onFailure() {
                        hideLoading();
                        ToastUtils.show(R.string.upload_failed);
                    }

                    @Override
                    public void onSuccess(String url, String md5) {
                        photo.netPath = url;
                        save();
                    }
                }, this);
                // Returning here makes the update wait until every photo has a netPath.
                return;
            }
        }
        // By this point no netPath is null, and urls follows the order shown on screen.
        List<String> urls = new ArrayList<>();
        for (UploadPhoto photo : photos) {
            urls.add(photo.netPath);
        }
        // Name and diagnosis are sent trimmed, and empty strings are sent as they are.
        FriendApi.updateFriendDetail(friendId, nameEdit.getText().toString().trim(),
                diagnoseEdit.getText().toString().trim(), urls, new ScreenCallback<BaseResponse<String>>() {
                    @Override
                    public void onSuccess(BaseResponse<String> response) {
                        ToastUtils.show(R.string.saved);
                        // The remark name is the friend's name in the lists.
                        SyncActions.fetchFriendList();
                    }
                }, this);
    }

    private void delete() {
        showLoading();
        FriendApi.deleteFriend(friendId, new ScreenCallback<BaseResponse<String>>() {
            @Override
            public void onSuccess(BaseResponse<String> response) {
                // Refetch the friend list so the cache follows the deletion, then close this
                // screen.
                SyncActions.fetchFriendList();
                finish();
            }
        }, this);
    }
}
