/*
 * Shows wallet transaction rows of one type in a list, or an empty image and message when none
 * match. The type comes from the fragment arguments under the key "type": 0 keeps every row, and
 * any other value keeps rows whose getType equals it. The rows are four WalletDetailBean entries
 * built in onActivityCreated with types 1, 2, 3 and 1 and times counted back from the current
 * clock.
 */
package com.elrivia.doctorletter.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrivia.doctorletter.R;
import com.elrivia.doctorletter.model.data.bean.WalletDetailBean;

import app.wallet.WalletDetailAdapter;
import ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 钱包流水记录Fragment
 */
@Deprecated
public class WalletDetailFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private WalletDetailAdapter adapter;
    private ImageView emptyImage;
    private TextView emptyText;

    /**
     * Type 0 returns the same list object unchanged. Any other type returns a new list holding the
     * matching beans in their original order. For example, type 1 keeps chargeBean and
     * transactionBean, and type 4 keeps none.
     */
    private List<WalletDetailBean> filterByType(int type, List<WalletDetailBean> details) {
        if (type == 0) {
            // 全部
            return details;
        } else {
            List<WalletDetailBean> result = new ArrayList<>();
            for (WalletDetailBean bean : details) {
                if (bean.getType() == type) {
                    result.add(bean);
                }
            }
            return result;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_wallet_detail,
                container,
                false);
        recyclerView = v.findViewById(R.id.wallet_detail_fragment_recycler_view);
        emptyImage = v.findViewById(R.id.wallet_detail_fragment_empty_iv);
        emptyText = v.findViewById(R.id.wallet_detail_fragment_empty_tv);
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new WalletDetailAdapter();
        // Bundle.getInt returns 0 when the key is absent, which shows every row. The arguments
        // bundle itself must be set before this fragment is attached.
        int type = getArguments().getInt("type");
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // TODO 根据type，自动为其分配数据
        WalletDetailBean chargeBean = new WalletDetailBean();
        chargeBean.setType(1);
        chargeBean.setMoney(100);
        // Each time is the current clock minus a fixed millisecond offset. The offsets shrink down
        // the list, so chargeBean is the oldest entry and transactionBean is stamped now.
        chargeBean.setTime(System.currentTimeMillis() - 140983213204L);
        WalletDetailBean consumeBean = new WalletDetailBean();
        consumeBean.setType(2);
        consumeBean.setMoney(30);
        consumeBean.setTime(System.currentTimeMillis() - 4738947312L);
        WalletDetailBean withdrawBean = new WalletDetailBean();
        withdrawBean.setType(3);
        withdrawBean.setMoney(3431);
        withdrawBean.setTime(System.currentTimeMillis() - 334823L);
        WalletDetailBean transactionBean = new WalletDetailBean();
        transactionBean.setType(1);
        transactionBean.setMoney(3);
        transactionBean.setTime(System.currentTimeMillis());
        List<WalletDetailBean> details = new ArrayList<>();
        details.add(chargeBean);
        details.add(consumeBean);
        details.add(withdrawBean);
        details.add(transactionBean);

        details = filterByType(type, details);

        // The list and the empty views are toggled together so exactly one of them is visible. The
        // adapter receives data only when at least one row matched.
        if (details.size() == 0) {
            // 显示空view
            recyclerView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
            emptyImage.setVisibility(View.VISIBLE);
        } else {
            // 隐藏空view
            recyclerView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
            emptyImage.setVisibility(View.GONE);

            adapter.setWallets(details);
        }
    }
}
