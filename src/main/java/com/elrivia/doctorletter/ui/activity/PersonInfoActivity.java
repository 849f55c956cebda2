/*
 * Shows the signed-in user's profile from UserCache and lets the user change the avatar, region
 * and department. An avatar change runs from the dialog to the base class's image picker, then to
 * onImagePicked, then to a system crop intent. onActivityResult decodes the cropped file and hands
 * it to uploadAvatar, which uploads it, updates the server and writes the new value back into the
 * cached user records. The region and department pickers pre-select the cached values before they
 * open, send the choice as JSON through FriendApi, and copy it into the cache on success. Because
 * listensUserInfoChange returns true, onUserInfoChange redraws the screen through showUserInfo.
 * tempUri is shared between onImagePicked and onActivityResult on the MIUI path.
 */
package com.elrivia.doctorletter.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrivia.doctorletter.R;
import com.elrivia.doctorletter.app.LetterApp;
import com.elrivia.doctorletter.bean.BaseResponse;
import com.elrivia.doctorletter.model.data.parse.Faculty;
import com.elrivia.doctorletter.model.data.parse.LoginRaw;
import com.elrivia.doctorletter.model.data.parse.MyInfoRaw;
import com.elrivia.doctorletter.ui.activity.base.BaseFragmentActivity;
import com.elrivia.doctorletter.ui.view.TitleView;
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.style.citypickerview.CityPickerView;

import api.FriendApi;

import app.messagetip.SyncActions;
import app.messagetip.UserCache;

import app.util.AvatarLoader;
import app.util.FileUtils;
import app.util.ImageUtils;
import app.util.RomUtil;
import app.util.SpeechHelper;
import app.util.StatusBarUtil;
import app.util.ToastUtils;

import callback.JsonCallback;

import ui.dialog.ChangeHeadDialog;

import ui.picker.CityPickListener;
import ui.picker.CityPicker;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 项目名称：doctorletter
 * 类描述：个人信息
 */
public class PersonInfoActivity extends BaseFragmentActivity implements View.OnClickListener {
    private TitleView titleView;
    private ImageView avatarImage;
    private TextView nameText;
    private TextView accountText;
    private TextView districtText;
    private TextView departmentText;
    private LinearLayout districtLayout;
    /**
     * Created with the object but unusable until onCreate calls init(this), so showCityPicker must
     * only run after onCreate.
     */
    private CityPickerView cityPicker = new CityPickerView();
    /**
     * The same instance is handed to cityPicker.setConfig in onCreate, and showCityPicker writes
     * the default selection into it before each show.
     */
    private CityConfig cityConfig;
    /**
     * Shared with facultyPicker; onClick writes the cached department into it as the default
     * before the picker is shown.
     */
    private CityConfig facultyConfig;
    private CityPicker facultyPicker;

    /**
     * Crop result written to the fixed header file from getCropHeaderUri; onActivityResult reads
     * that file back.
     */
    private static final int CROP_REQUEST_CODE = 21;
    /**
     * Crop result written to tempUri on the MIUI path; onActivityResult reads tempUri when this
     * code comes back.
     */
    private static final int CROP_WITH_OUTPUT_REQUEST_CODE = 22;
    /**
     * Every crop on the non-MIUI path writes to the same header.jpg, so each new crop overwrites
     * the previous one.
     */
    private static final String HEADER_FILE_NAME = "header";
    /**
     * 裁剪结果的输出位置
     */
    private Uri tempUri;

    //上传头像
    private void uploadAvatar(Bitmap bitmap) {
        // The loading state is cleared on upload failure, or in onAfter of the avatar update, so
        // every path ends with hideLoading.
        showLoading();
        // Each upload gets a new file named after the current millisecond in the app's external
        // cache Pictures folder, for example "<cache>/Pictures/<millis>.jpg", so repeated uploads
        // never reuse a file.
        String avatarPath = getExternalCacheDir().getAbsolutePath() + File.separator +
                Environment.DIRECTORY_PICTURES + File.separator + System.currentTimeMillis() + ".jpg";
        // Writes the bitmap as a JPEG at quality 95 before the upload reads it from disk.
        ImageUtils.saveBitmap(bitmap, avatarPath, 95);
        // The upload happens in two steps: first the file goes up and yields a URL, then only that
        // URL is sent to the profile endpoint.
        SpeechHelper.uploadFile(avatarPath, new SpeechHelper.SpeechListener() {
            @Override
            public void onFailure() {
                ToastUtils.showToast("头像更新失败");
                hideLoading();
            }

            @Override
            public void onSuccess(String url, String md5) {
                FriendApi.updateAvatar(url, new JsonCallback<BaseResponse<String>>() {
                    @Override
                    public void onSuccess(BaseResponse<String> response) {
                        // LoginRaw stores the remote URL. The success toast and the user-info
                        // broadcast happen only when a cached LoginRaw exists.
                        LoginRaw loginRaw = UserCache.getLoginRaw();
                        if (loginRaw != null) {
                            loginRaw.setAvatar(url);
                            UserCache.saveLoginRaw(loginRaw);
                            SyncActions.sendUserInfoChanged();
                            ToastUtils.showToast("头像更新成功");
                        }
                        // MyInfoRaw stores the local file path, not the URL, and showUserInfo
                        // loads the avatar from MyInfoRaw.
                        MyInfoRaw myInfoRaw = UserCache.getMyInfoRaw();
                        if (myInfoRaw!=null){
                            myInfoRaw.setAvatar(avatarPath);
                            UserCache.saveMyInfo(myInfoRaw);
                        }
                    }

                    @Override
                    public void onErrorCode(int errCode) {
                        ToastUtils.showToast("头像更新失败");
                    }

                    @Override
                    public void onAfter(int state) {
                        hideLoading();
                    }
                }, "");
            }
        }, PersonInfoActivity.class);
    }

    /**
     * The avatar and department come from MyInfoRaw, while the name, account and region come from
     * LoginRaw. Each block is skipped when its cache is null, and the views then keep whatever
     * they showed before.
     */
    private void showUserInfo() {
        LoginRaw data = UserCache.getLoginRaw();
        MyInfoRaw dataRaw = UserCache.getMyInfoRaw();
        if (dataRaw != null) {
            AvatarLoader.loadHead(this, avatarImage, dataRaw == null ? null : dataRaw.getAvatar());
            // A missing part becomes an empty string, so a faculty "A" with no child faculty shows
            // as "A - ".
            String department = (dataRaw.faculty != null ? dataRaw.faculty : "") + " - " +
                    (dataRaw.child_faculty != null ? dataRaw.child_faculty : "");
            departmentText.setText(department);
        }
        if (data != null) {
            nameText.setText(data.getNickname());
            accountText.setText(data.uniquename);
            districtText.setText(data.getPlace());
        }
    }

    private void showAvatarDialog() {
        // Confirming the dialog opens the base class's image picker, which later calls
        // onImagePicked with the chosen path.
        new ChangeHeadDialog(this, "更换头像", "是否更换头像", "更换头像", view -> openImagePicker()).show();
    }

    private void showCityPicker() {
        LoginRaw data = UserCache.getLoginRaw();
        // Defaults are set in order: the city only when a province exists, and the district only
        // when a city exists. With no province, whatever defaults cityConfig already holds stay in
        // place.
        if (data != null && !TextUtils.isEmpty(data.getProvince())) {
            cityConfig.setDefaultProvinceName(data.getProvince());

            if (!TextUtils.isEmpty(data.getCity())) {
                cityConfig.setDefaultCityName(data.getCity());

                if (!TextUtils.isEmpty(data.getArea())) {
                    cityConfig.setDefaultDistrict(data.getArea());
                }
            }
        }

        cityPicker.showCityPicker();
    }

    /**
     * 裁剪后头像的保存路径
     */
    private Uri getCropHeaderUri() {
        // Returns the same path on every call, so the output given to cropImage and the file
        // decoded in onActivityResult are the same file.
        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/doctorletter/";
        File parent = new File(filePath);
        if (!parent.exists()) {
            // mkdir creates only the last folder and its result is ignored; if the folder can't be
            // made, the crop has nowhere to write.
            parent.mkdir();
        }

        File file = new File(parent, HEADER_FILE_NAME + ".jpg");
        return Uri.fromFile(file);
    }

    /**
     * 调用系统剪切图片的方法
     */
    public void cropImage(Uri uri) {
        try {
            // If no activity handles this action, startActivityForResult throws; the catch only
            // prints the trace, so nothing visible happens.
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, getCropHeaderUri());
            // 裁剪框的比例（根据需要显示的图片比例进行设置）
            intent.putExtra("crop", "true");
            // 1:1位的正方形裁剪框
            intent.putExtra("aspectX", 1);// X方向上的比例
            intent.putExtra("aspectY", 1);// Y方向上的比例
            // 裁剪后输出图片的尺寸大小
            intent.putExtra("outputX", 500);
            intent.putExtra("outputY", 500);
            // The cropped image is read from the EXTRA_OUTPUT file rather than from the result
            // intent's extras.
            intent.putExtra("return-data", false);

            startActivityForResult(intent, CROP_REQUEST_CODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 点击裁剪后，将裁剪结果输出到指定目录
     *
     * @param uri      源文件的uri
     * @param outputUri 输出的uri
     */
    public void cropImageTo(Uri uri,Uri outputUri) {
        // Differs from cropImage in that the caller picks the output, read permission is granted
        // on the input, face detection is turned off, and the result arrives under
        // CROP_WITH_OUTPUT_REQUEST_CODE.
        try {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
            // 裁剪框的比例（根据需要显示的图片比例进行设置）
            intent.putExtra("crop", "true");
            // 1:1位的正方形裁剪框
            intent.putExtra("aspectX", 1);// X方向上的比例
            intent.putExtra("aspectY", 1);// Y方向上的比例
            // 裁剪后输出图片的尺寸大小
            intent.putExtra("outputX", 500);
            intent.putExtra("outputY", 500);
            intent.putExtra("return-data", false);
            // The input here is a FileProvider content Uri, which the crop activity can read only
            // with this grant.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra("noFaceDetection", true);
            startActivityForResult(intent, CROP_WITH_OUTPUT_REQUEST_CODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onImagePicked(String imagePath) {
        // On MIUI the picked image is copied into the app's external files folder and offered to
        // the crop screen as a content Uri. The output stays a file Uri held in tempUri. On other
        // systems the picked path itself goes to cropImage as a file Uri.
        if (RomUtil.isMiui()) {
            // 先复制到应用目录，再通过 FileProvider 交给裁剪界面
            String avatarPath = LetterApp.getContext().getExternalFilesDir(null) + File.separator +
                    Environment.DIRECTORY_PICTURES + File.separator + System.currentTimeMillis() + ".jpg";
            FileUtils.copyFile(imagePath, avatarPath);
            // The authority must match a FileProvider declared under that name, otherwise
            // getUriForFile throws.
            Uri imageFileUri = FileProvider.getUriForFile(this, "com.elrivia.doctorletter.fileprovider", new File(avatarPath));
            // Kept so that onActivityResult can decode the crop result after the crop activity
            // returns.
            tempUri = Uri.fromFile(new File(avatarPath));
            cropImageTo(imageFileUri,tempUri);
        } else {
            cropImage(Uri.fromFile(new File(imagePath)));
        }
    }

    @Override
    protected void onStoragePermissionGranted() {
        // Once storage permission is granted, the picker opens right away, without a second tap.
        openImagePicker();
    }


    @Override
    protected boolean listensUserInfoChange() {
        return true;
    }

    @Override
    protected void onUserInfoChange() {
        showUserInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == CROP_REQUEST_CODE) {
                    uploadAvatar(BitmapFactory.decodeFile(getCropHeaderUri().getPath()));
                }else if (requestCode == CROP_WITH_OUTPUT_REQUEST_CODE){
                    if (tempUri != null) {
                        uploadAvatar(BitmapFactory.decodeFile(tempUri.getPath()));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // Only the name and department rows are routed here; the avatar, QR code and district rows
        // use their own lambdas in onCreate.
        switch (view.getId()) {
            case R.id.person_info_activity_name_ll:
                openActivity(ModifyNameActivity.class);
                break;
            case R.id.ll_department:
                MyInfoRaw infoRaw = UserCache.getMyInfoRaw();
                // The child faculty becomes a default only when a faculty is cached, which mirrors
                // the two-level wheel.
                if (infoRaw != null && !TextUtils.isEmpty(infoRaw.faculty)) {
                    facultyConfig.setDefaultProvinceName(infoRaw.faculty);
                    if(!TextUtils.isEmpty(infoRaw.child_faculty)){
                        facultyConfig.setDefaultCityName(infoRaw.child_faculty);
                    }
                }
                facultyPicker.show();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_info);
        StatusBarUtil.setStatusBarPadding(this, findViewById(R.id.person_info_activity_top_fl));

        titleView = findViewById(R.id.person_info_activity_title_view);

        findViewById(R.id.person_info_activity_avatar_ll).setOnClickListener(v -> showAvatarDialog());
        avatarImage = findViewById(R.id.person_info_activity_avatar_iv);

        findViewById(R.id.person_info_activity_name_ll).setOnClickListener(this);
        nameText = findViewById(R.id.person_info_activity_name_tv);

        accountText = findViewById(R.id.person_info_activity_account_tv);

        findViewById(R.id.person_info_activity_qr_code_ll).setOnClickListener(v -> openActivity(MyQrCodeActivity.class));

        districtLayout = findViewById(R.id.person_info_activity_district_ll);
        districtText = findViewById(R.id.person_info_activity_district_tv);
        departmentText = findViewById(R.id.tv_department);
        findViewById(R.id.ll_department).setOnClickListener(this);

        titleView.setBackCallback(new TitleView.BackCallback() {
            @Override
            public void onBack() {
                finish();
            }
        });


        // Filled from the cache before the pickers are set up; it touches only the views found
        // above.
        showUserInfo();

        districtLayout.setOnClickListener(v -> showCityPicker());

        // init must come before setConfig and before any showCityPicker call.
        cityPicker.init(this);
        //set city picker config
        cityConfig = new CityConfig.Builder().build();
        cityPicker.setConfig(cityConfig);
        cityPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                try {
                    JSONObject object = new JSONObject();
                    // A missing level is sent as an empty string, so the request always carries
                    // province, city and area keys.
                    if (province != null) {
                        object.put("province", province.getName());
                    }else{
                        object.put("province", "");
                    }
                    if (city != null) {
                        object.put("city", city.getName());
                    }else{
                        object.put("city", "");
                    }
                    if (district != null) {
                        object.put("area", district.getName());
                    }else{
                        object.put("area", "");
                    }

                    // On success the same three values, with missing ones as empty strings, are
                    // written into the cached LoginRaw and the user-info broadcast is sent. A
                    // failure is silent.
                    FriendApi.updateUserInfo(object.toString(), new JsonCallback<BaseResponse<String>>() {
                        @Override
                        public void onSuccess(BaseResponse<String> response) {
                            LoginRaw data = UserCache.getLoginRaw();
                            if (data != null) {
                                data.setProvince(province == null ? "" : province.getName());
                                data.setCity(city == null ? "" : city.getName());
                                data.setArea(district == null ? "" : district.getName());
                                UserCache.saveLoginRaw(data);

                                SyncActions.sendUserInfoChanged();
                            }

                            ToastUtils.showToast("设置成功");
                        }

                        @Override
                        public void onErrorCode(int errCode) {

                        }
                    }, PersonInfoActivity.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {

            }
        });

        facultyPicker = new CityPicker();
        // PRO_CITY limits the wheel to two levels, which hold the faculty and the child faculty.
        facultyConfig = new CityConfig.Builder().setCityWheelType(CityConfig.WheelType.PRO_CITY)
                .title("选择科室").build();
        facultyPicker.setContext(this);
        facultyPicker.setConfig(facultyConfig);
        facultyPicker.setListener(new CityPickListener() {
            @Override
            public void onCitySelected(Faculty faculty, Faculty.ChildFaculty childFaculty) {
                try {
                    JSONObject object = new JSONObject();
                    // A null faculty or child faculty throws here and is caught below, so no
                    // request is sent.
                    object.put("faculty", faculty.getName());
                    object.put("child_faculty", childFaculty.getName());
                    // The department goes to updatePersonInfo and is cached in MyInfoRaw, while
                    // the region uses updateUserInfo and LoginRaw.
                    FriendApi.updatePersonInfo(object.toString(), new JsonCallback<BaseResponse<String>>() {
                        @Override
                        public void onSuccess(BaseResponse<String> response) {
                            // The label is set directly, because this path sends no user-info
                            // broadcast.
                            departmentText.setText(faculty.getName() + " - " + childFaculty.getName());

                            MyInfoRaw dataRaw = UserCache.getMyInfoRaw();
                            if (dataRaw != null) {
                                dataRaw.faculty = faculty.getName();
                                dataRaw.child_faculty = childFaculty.getName();
                                UserCache.saveMyInfo(dataRaw);
                            }
                            ToastUtils.showToast("设置成功");
                        }

                        @Override
                        public void onErrorCode(int errCode) {

                        }
                    }, PersonInfoActivity.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }
}
