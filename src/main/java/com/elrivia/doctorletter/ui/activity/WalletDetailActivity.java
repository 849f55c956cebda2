/*
 * Shows the wallet's trade records as a paged list. loadNextPage runs once from onCreate and again
 * whenever TradeDetailAdapter calls back through the reference passed to it in initViews. The
 * loading and hasMore flags, shared across calls, stop overlapping requests and stop paging after
 * a short page. Each response is appended to trades, the list the adapter also holds, and then the
 * adapter is refreshed.
 */
package com.elrivia.doctorletter.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elrivia.doctorletter.R;
import com.elrivia.doctorletter.bean.BaseResponse;
import com.elrivia.doctorletter.model.data.bean.TradeDetailBean;
import com.elrivia.doctorletter.ui.activity.base.BaseFragmentActivity;
import com.elrivia.doctorletter.ui.view.TitleView;

import app.util.ListUtils;
import app.util.StatusBarUtil;

import api.WalletApi;

import app.adapter.TradeDetailAdapter;

import callback.JsonCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目名称：doctorletter
 * 类描述：钱包明细 界面
 */
public class WalletDetailActivity extends BaseFragmentActivity {

    /**
     * Page size sent to the server; a page shorter than this marks the end of the data.
     */
    private final int PAGE_SIZE = 20;

    /**
     * The same list is held by tradeAdapter, so appending here and calling notifyDataSetChanged is
     * enough to update the view.
     */
    private List<TradeDetailBean> trades = new ArrayList<>();
    private TradeDetailAdapter tradeAdapter;
    /**
     * Set while a request is in flight so that repeated adapter callbacks don't start a second
     * one.
     */
    private boolean loading = false;
    private boolean hasMore = true;

    private RecyclerView recyclerView;

    private void initViews() {
        ((TitleView) findViewById(R.id.wallet_detail_activity_title_view)).setBackCallback(this::finish);
        recyclerView = findViewById(R.id.recycler_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        tradeAdapter = new TradeDetailAdapter(this, trades, this::loadNextPage);
        recyclerView.setAdapter(tradeAdapter);
    }

    private void loadNextPage() {
        // Calls made while loading, or after the last page, do nothing.
        if (!loading && hasMore) {
            loading = true;

            showLoading();
            // The page index is zero-based and comes from the item count: none loaded asks for
            // page 0, and 40 loaded gives 40 / 20 = 2, the third page.
            WalletApi.getTradeDetails(trades.size() / PAGE_SIZE, PAGE_SIZE, new JsonCallback<BaseResponse<List<TradeDetailBean>>>() {
                @Override
                public void onSuccess(BaseResponse<List<TradeDetailBean>> response) {
                    // A short page ends paging; for example, 13 items with a page size of 20 sets
                    // hasMore to false.
                    if (ListUtils.size(response.data) < PAGE_SIZE) {
                        hasMore = false;
                    }
                    if (ListUtils.isNotEmpty(response.data)) {
                        trades.addAll(response.data);
                    }
                    // The empty view is shown only when nothing at all has loaded, and this code
                    // never hides it again.
                    if (!ListUtils.isNotEmpty(trades)){//设置空视图显示
                        findViewById(R.id.ll_empty).setVisibility(View.VISIBLE);
                    }
                    tradeAdapter.notifyDataSetChanged();
                }

                @Override
                public void onErrorCode(int errCode) {
                }

                @Override
                public void onAfter(int state) {
                    // Runs after both success and error, so a failed request doesn't leave paging
                    // locked.
                    loading = false;
                    hideLoading();
                }
            }, WalletDetailActivity.class);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_detail);
        StatusBarUtil.setStatusBarPadding(this, findViewById(R.id.wallet_detail_activity_top_fl));

        initViews();

        loadNextPage();
    }
}
