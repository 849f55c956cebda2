/*
 * Shows one friend request passed in the Intent and lets the user approve or refuse it. Either
 * button calls review, which asks the server and, only on success, returns the request id and the
 * decision to the caller and closes. On failure no result is set and the screen stays open.
 */
package com.elrivia.doctorletter.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrivia.doctorletter.R;
import com.elrivia.doctorletter.bean.BaseResponse;
import com.elrivia.doctorletter.model.data.parse.FriendReqRaw;
import com.elrivia.doctorletter.ui.activity.base.BaseFragmentActivity;
import com.elrivia.doctorletter.ui.view.TitleView;

import api.FriendApi;
import app.util.AvatarLoader;

import constant.DictTypes;

/**
 * One friend request (extra "req"). Approving or refusing it returns request_id and approve with
 * RESULT_OK.
 */
public class ApplyDetailActivity extends BaseFragmentActivity {
    /**
     * Read from the "req" extra; it must be present, since the next lines call its getters without
     * a null check.
     */
    private FriendReqRaw request;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_detail);
        request = (FriendReqRaw) getIntent().getSerializableExtra("req");
        ((TitleView) findViewById(R.id.apply_detail_activity_title_view)).setBackCallback(this::finish);
        AvatarLoader.loadHead(this, (ImageView) findViewById(R.id.apply_detail_activity_avatar_iv), request.getAvatar());
        ((TextView) findViewById(R.id.apply_detail_activity_name_tv)).setText(request.getNickName());
        ((TextView) findViewById(R.id.apply_detail_activity_charge_tv)).setText(
                TextUtils.equals(request.getChargeType(), DictTypes.PayType.CHARGE) ? R.string.charge_friend : R.string.free_friend);
        ((TextView) findViewById(R.id.apply_detail_activity_info_tv)).setText(request.getInfo());
        findViewById(R.id.apply_detail_activity_agree_tv).setOnClickListener(v -> review(true));
        findViewById(R.id.apply_detail_activity_refuse_tv).setOnClickListener(v -> review(false));
    }

    private void review(final boolean approve) {
        showLoading();
        // Only onSuccess is overridden here, so a failed review leaves the screen open with no
        // result set.
        FriendApi.reviewFriendRequest(request.getRequestId(), approve, new ScreenCallback<BaseResponse<String>>() {
            @Override
            public void onSuccess(BaseResponse<String> response) {
                // The caller gets the id and the decision, so it can update its own list without
                // reloading.
                setResult(RESULT_OK, new Intent().putExtra("request_id", request.getRequestId())
                        .putExtra("approve", approve));
                finish();
            }
        }, this);
    }
}
