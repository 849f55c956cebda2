/*
 * Reads a trimmed account name, asks FriendApi for that user and, on success, passes the name
 * appended to DeepLinkHandler.API_BASE_URL to DeepLinkHandler, so the deep-link routing decides
 * which screen opens. The keyboard action and the search button both go through search(), so both
 * behave the same way.
 */
package com.elrivia.doctorletter.ui.activity.addfriend;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.EditText;

import com.elrivia.doctorletter.R;
import com.elrivia.doctorletter.bean.BaseResponse;
import com.elrivia.doctorletter.model.data.parse.RegisterRaw;
import com.elrivia.doctorletter.ui.activity.base.BaseFragmentActivity;
import com.elrivia.doctorletter.ui.view.TitleView;

import api.FriendApi;
import app.util.ToastUtils;
import deeplink.DeepLinkHandler;

/**
 * Finds a user by account name (the add menu's add-friend item). A found user opens as the deep
 * link to that name would: add-friend, or the detail of a friend already there.
 */
public class SearchFriendActivity extends BaseFragmentActivity {
    private EditText nameEdit;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_friend);
        ((TitleView) findViewById(R.id.search_friend_activity_title_view)).setBackCallback(this::finish);
        nameEdit = findViewById(R.id.search_friend_activity_name_et);
        // Returning true consumes every editor action, whatever its actionId, so any action key on
        // the keyboard starts a search.
        nameEdit.setOnEditorActionListener((v, actionId, event) -> {
            search();
            return true;
        });
        findViewById(R.id.search_friend_activity_search_tv).setOnClickListener(v -> search());
    }

    private void search() {
        // Trimming makes a name of only spaces count as empty, so it gets the toast and sends no
        // request.
        final String name = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show(R.string.input_account);
            return;
        }
        showLoading();
        // The anonymous callback holds this activity until the request answers.
        FriendApi.findUserByUnique(name, new ScreenCallback<BaseResponse<RegisterRaw>>() {
            @Override
            public void onSuccess(BaseResponse<RegisterRaw> response) {
                // The RegisterRaw in the response is not read; the link is built from the typed
                // text, so "dr_who" opens API_BASE_URL + "dr_who".
                DeepLinkHandler.openDeepLink(SearchFriendActivity.this, DeepLinkHandler.API_BASE_URL + name);
            }
        }, this);
    }
}
