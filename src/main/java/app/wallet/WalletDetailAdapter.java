/*
 * Shows WalletDetailBean records using WalletDetailHolder, with a single view type. createHolder
 * and bindHolder do the work behind the RecyclerView overrides. The class is marked deprecated.
 */
package app.wallet;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrivia.doctorletter.R;
import com.elrivia.doctorletter.model.data.bean.WalletDetailBean;

import app.holder.WalletDetailHolder;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class WalletDetailAdapter extends RecyclerView.Adapter {
    private List<WalletDetailBean> wallets = new ArrayList<>();

    public WalletDetailAdapter() {
    }

    public WalletDetailHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_holder_wallet_detail, parent, false);
        return new WalletDetailHolder(view);
    }

    public void bindHolder(WalletDetailHolder holder, int position) {
        holder.bind(wallets.get(position));
    }

    /**
     * A non-null list is kept as given, not copied, so later edits to it show up after a notify.
     * Null empties the adapter instead of being stored, which keeps getItemCount from failing.
     */
    public void setWallets(List<WalletDetailBean> wallets) {
        if (wallets != null) {
            this.wallets = wallets;
        } else {
            this.wallets.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return wallets.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder always returns a WalletDetailHolder.
        bindHolder((WalletDetailHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
