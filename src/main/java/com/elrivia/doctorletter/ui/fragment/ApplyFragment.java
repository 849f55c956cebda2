/*
 * Lists incoming friend requests in a pull-to-refresh RecyclerView, loading them page by page from
 * FriendApi. The shared requests list backs the adapter, and each change to it is followed by
 * updateBadge and notifyDataSetChanged. updateBadge tells the host, cast to ApplyCallback on
 * attach, whether any request still has status 0. Row actions arrive through the FriendListener
 * methods: approve, open the detail screen for a result, delete, and load the next page in onDone.
 * The refresh gesture and a request-change broadcast both reload page 0.
 */
package com.elrivia.doctorletter.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrivia.doctorletter.R;
import com.elrivia.doctorletter.bean.BaseResponse;
import com.elrivia.doctorletter.model.data.bean.FriendReqAction;
import com.elrivia.doctorletter.model.data.parse.FriendReqRaw;
import com.elrivia.doctorletter.ui.activity.ApplyDetailActivity;
import com.elrivia.doctorletter.ui.activity.base.BaseFragmentActivity;
import com.elrivia.doctorletter.ui.widget.SwipeItemLayout;

import app.adapter.FriendReqAdapter;
import api.FriendApi;
import ui.base.BaseFragment;
import callback.JsonCallback;
import constant.ErrorCode;
import friend.FriendListener;
import ui.listener.ApplyCallback;
import app.messagetip.SyncActions;
import app.util.BroadcastUtil;
import app.util.ListUtils;
import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ApplyFragment extends BaseFragment implements FriendListener {

    /**
     * Used both as the page size sent to the server and as the divisor for the next page index in
     * onDone.
     */
    private final int PAGE_SIZE = 30;
    private final int REQUEST_REQUEST_DETAIL = 11122;

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private FriendReqAdapter adapter;
    private List<FriendReqRaw> requests = new ArrayList<>();
    /**
     * Set while a load is in flight so that overlapping loads are dropped; onAfter clears it.
     */
    private boolean loading = false;
    private boolean hasMore = true;
    private ApplyCallback parentCallback;
    private BroadcastReceiver requestReceiver;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_apply, container, false);
        recyclerView = view.findViewById(R.id.apply_fragment_recycler_view);
        refreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        return view;
    }

    /**
     * Status 0 counts as unviewed; status 1 is set on approval and status 2 on rejection in
     * onActivityResult.
     */
    private void updateBadge() {
        boolean hasUnviewed = false;
        for (FriendReqRaw request : requests) {
            if (request.getStatus() == 0) {
                hasUnviewed = true;
                break;
            }
        }
        if (parentCallback != null) {
            parentCallback.onResult(hasUnviewed);
        }
    }

    private void loadRequests(final int page) {
        // A second call while a load is pending is dropped, even a page-0 refresh; the refresh
        // spinner is cleared when the running load ends.
        if (loading) {
            return;
        }
        loading = true;
        final JsonCallback<BaseResponse<List<FriendReqRaw>>> callback = new JsonCallback<BaseResponse<List<FriendReqRaw>>>() {
            @Override
            public void onErrorCode(int code) {

            }

            @Override
            public void onSuccess(BaseResponse<List<FriendReqRaw>> s) {
                // A full page means more may follow. Example: 30 items keeps hasMore true, while
                // 12 items sets it false.
                if (ListUtils.size(s.data) < PAGE_SIZE) {
                    hasMore = false;
                } else {
                    hasMore = true;
                }
                // Page 0 replaces the list; any later page appends to it.
                if (page == 0) {
                    requests.clear();
                }
                if (ListUtils.isNotEmpty(s.data)) {
                    requests.addAll(s.data);
                }
                updateBadge();
                adapter.notifyDataSetChanged();

            }

            @Override
            public void onAfter(int code) {
                loading = false;
                refreshLayout.setRefreshing(false);
            }
        };
        // Tagged with this class so that the request can be cancelled by class.
        FriendApi.getFriendRequests(page, PAGE_SIZE, callback, ApplyFragment.class);
    }


    @Override
    public void onDestroyView() {
        BroadcastUtil.unregister(requestReceiver);
        super.onDestroyView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement ApplyCallback, otherwise this cast throws when the
        // fragment attaches.
        parentCallback = (ApplyCallback) context;
    }

    @Override
    public void onActionReceived(FriendReqAction action) {
        // APPROVE approves at once, DETAIL opens the detail screen for a result, and other values
        // are ignored.
        if (action.getAction() == FriendReqAction.APPROVE) {
            approveRequest(action.getRaw(), true);
        } else if (action.getAction() == FriendReqAction.DETAIL) {
            Intent intent = new Intent();
            intent.setClass(getContext(), ApplyDetailActivity.class);
            intent.putExtra("req", action.getRaw());
            startActivityForResult(intent, REQUEST_REQUEST_DETAIL);
        }
    }

    @Override
    public void onRequestReceived(final FriendReqRaw request) {
        // Deletes the request on the server; only after success is it removed from the local list,
        // matched by equals. Errors fall back to the text 删除失败.
        JsonCallback<BaseResponse<String>> callback = new JsonCallback<BaseResponse<String>>() {
            @Override
            public void onErrorCode(int code) {
                ToastUtils.showToast(ErrorCode.fromCode(code, "删除失败"));
            }

            @Override
            public void onSuccess(BaseResponse<String> s) {
                requests.remove(request);
                updateBadge();
                adapter.notifyDataSetChanged();
            }
        };
        FriendApi.deleteFriendRequest(request.getRequestId(), callback, ApplyFragment.class);
    }

    /**
     * Shows the host's loading dialog and hides it in onAfter; the host must be a
     * BaseFragmentActivity. On success the request is marked status 1 and the friend list is
     * refetched.
     */
    public void approveRequest(final FriendReqRaw request, final boolean approve) {
        ((BaseFragmentActivity) getActivity()).showLoading();
        JsonCallback<BaseResponse<String>> callback = new JsonCallback<BaseResponse<String>>() {
            @Override
            public void onErrorCode(int code) {
                ToastUtils.showToast(ErrorCode.fromCode(code, getString(R.string.request_failed)));
            }

            @Override
            public void onSuccess(BaseResponse<String> s) {
                request.setStatus(1);
                updateBadge();
                adapter.notifyDataSetChanged();
                SyncActions.fetchFriendList();
            }

            @Override
            public void onAfter(int code) {
                ((BaseFragmentActivity) getActivity()).hideLoading();
            }
        };
        FriendApi.reviewFriendRequest(request.getRequestId(), approve, callback, ApplyFragment.class);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter wraps the same requests list object, so changes made to it show up after
        // notifyDataSetChanged.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new SwipeItemLayout.SwipeItemDecoration(getContext()));
        adapter = new FriendReqAdapter(requests, this);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(() -> loadRequests(0));
        loadRequests(0);
        requestReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loadRequests(0);
            }
        };
        // Every request-change broadcast reloads from page 0. The receiver is unregistered in
        // onDestroyView() before super.onDestroyView().
        BroadcastUtil.register(requestReceiver, new IntentFilter(SyncActions.ACTION_REQUEST_CHANGE));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_REQUEST_DETAIL:
                    // A missing id gives -1, so only positive ids are matched. Example: id 42 with
                    // approve false sets that row to status 2 and skips the friend-list fetch.
                    long requestId = data.getLongExtra("request_id", -1);
                    boolean approved = data.getBooleanExtra("approve", false);
                    if (requestId > 0) {
                        for (int i = 0; i < ListUtils.size(requests); i++) {
                            if (requests.get(i).getRequestId() == requestId) {
                                requests.get(i).setStatus(approved ? 1 : 2);
                                updateBadge();
                                adapter.notifyDataSetChanged();
                                break;
                            }
                        }
                        if (approved) {
                            SyncActions.fetchFriendList();
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onDone() {
        if (hasMore) {
            // The next page index is the loaded count divided by PAGE_SIZE; for example, 60 loaded
            // items ask for page 2.
            loadRequests(requests.size() / PAGE_SIZE);
        }
    }
}
