/*
 * Lists wallet trade records in a RecyclerView, each row showing the time, the receiver's avatar
 * and a signed, colored amount with a label picked from the trade type. The adapter keeps the list
 * passed to its constructor and binds rows through the inner TradeDetailHolder, which looks up
 * avatars in UserCache. When the last row is bound, the adapter calls LastItemListener so the
 * owner can react to the end of the list being shown. New items have to go into that same list,
 * because there is no setter.
 */
package app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import image.ImageOptions;

import com.bumptech.glide.Glide;
import com.elrivia.doctorletter.R;
import com.elrivia.doctorletter.model.data.bean.TradeDetailBean;
import com.elrivia.doctorletter.model.data.parse.FriendRaw;
import com.elrivia.doctorletter.model.data.parse.LoginRaw;

import app.holder.EmptyHolder;
import app.messagetip.UserCache;
import app.util.AvatarLoader;
import app.util.ListUtils;
import app.util.MoneyFormatter;
import app.util.ResourceUtil;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class TradeDetailAdapter extends RecyclerView.Adapter {

    /**
     * Not copied: the constructor stores the caller's list, so changes to it show up after a
     * notify call on this adapter.
     */
    private List<TradeDetailBean> trades;
    private LastItemListener listener;
    /**
     * Used by the holder for Glide and AvatarLoader calls, which is why TradeDetailHolder is a
     * non-static inner class.
     */
    private Context context;

    final private int TYPE_ITEM = 0;
    final private int TYPE_EMPTY = 1;

    public TradeDetailAdapter(Context context, List<TradeDetailBean> trades, LastItemListener listener) {
        this.context = context;
        this.trades = trades;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return ListUtils.size(trades);
    }

    @Override
    public int getItemViewType(int position) {
        return (position < ListUtils.size(trades)) ? TYPE_ITEM : TYPE_EMPTY;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TradeDetailHolder) {
            TradeDetailHolder tradeDetailHolder = (TradeDetailHolder) holder;
            tradeDetailHolder.bind(trades.get(position));
            // Fires on every bind of the final position, including rebinds after scrolling back,
            // so the listener can be called more than once for the same end. With 10 trades,
            // binding position 9 triggers it.
            if (listener != null && position == ListUtils.size(trades) - 1) {
                listener.onLastItemBound();
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_holder_wallet_detail, parent, false);
            vh = new TradeDetailHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_empty, parent, false);
            vh = new EmptyHolder(view);
        }
        return vh;
    }

    /**
     * Invoked from inside onBindViewHolder, while the last row is being bound.
     */
    public interface LastItemListener {
        void onLastItemBound();
    }

    class TradeDetailHolder extends RecyclerView.ViewHolder {
        /**
         * One formatter per holder, since SimpleDateFormat keeps internal state while formatting.
         */
        private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
        private ImageView typeIcon;
        private TextView typeText;
        private TextView timeText;
        private TextView moneyText;

        public TradeDetailHolder(View itemView) {
            super(itemView);
            typeIcon = itemView.findViewById(R.id.wallet_detail_view_holder_type_iv);
            typeText = itemView.findViewById(R.id.wallet_detail_view_holder_type_tv);
            timeText = itemView.findViewById(R.id.wallet_detail_view_holder_time_tv);
            moneyText = itemView.findViewById(R.id.wallet_detail_view_holder_money_tv);
        }

        public void bind(TradeDetailBean detail) {
            // ctime is in seconds and the formatter takes milliseconds: a ctime of 1500000000
            // becomes 1500000000000 before formatting.
            timeText.setText(dateFormat.format(detail.ctime * 1000L));

            // avatar of the receiver: the logged-in user or one of the friends
            String avatarUrl = null;
            LoginRaw loginRaw = UserCache.getLoginRaw();
            // The logged-in user is used when its id equals receiveid. Otherwise the friend list
            // is scanned and the first friend with that id supplies the URL. The URL stays null
            // when nothing matches or the cache is empty.
            if (loginRaw != null && loginRaw.getUserId() == detail.receiveid) {
                avatarUrl = loginRaw.getAvatar();
            } else {
                List<FriendRaw> friendList = UserCache.getFriendList();
                if (ListUtils.isNotEmpty(friendList)) {
                    for (FriendRaw friendRaw : friendList) {
                        if (friendRaw.getFriendId() == detail.receiveid) {
                            avatarUrl = friendRaw.getFriendAvatar();
                            break;
                        }
                    }
                }
            }
            AvatarLoader.loadHead(context, typeIcon, avatarUrl);
            // A null or empty URL falls back to the default head image, so the row's image is
            // replaced on every bind.
            if (!TextUtils.isEmpty(avatarUrl)) {
                Glide.with(context).load(avatarUrl).apply(ImageOptions.avatar()).into(typeIcon);
            } else {
                Glide.with(context).load(R.mipmap.icon_head_default).apply(ImageOptions.avatar()).into(typeIcon);
            }

            // The first five types show a minus sign in text_black and the last five show a plus
            // sign in theme_color, all formatted by MoneyFormatter with 5. Because the constant
            // comes first in each comparison, a null detail.type just matches nothing.
            if (TradeDetailBean.ConsumeTypeLetter.equals(detail.type)) {
                typeText.setText("发信");
                moneyText.setText("- " + MoneyFormatter.format(detail.money, 5));
                moneyText.setTextColor(ResourceUtil.getColor(R.color.text_black));
            } else if (TradeDetailBean.ConsumeTypeGift.equals(detail.type)) {
                typeText.setText("打赏");
                moneyText.setText("- " + MoneyFormatter.format(detail.money, 5));
                moneyText.setTextColor(ResourceUtil.getColor(R.color.text_black));
            } else if (TradeDetailBean.ConsumeTypeToaccount.equals(detail.type)) {
                typeText.setText("提现");
                moneyText.setText("- " + MoneyFormatter.format(detail.money, 5));
                moneyText.setTextColor(ResourceUtil.getColor(R.color.text_black));
            } else if (TradeDetailBean.ConsumeTypeLetterBeRevoked.equals(detail.type)) {
                typeText.setText("信件被撤回");
                moneyText.setText("- " + MoneyFormatter.format(detail.money, 5));
                moneyText.setTextColor(ResourceUtil.getColor(R.color.text_black));
            } else if (TradeDetailBean.ConsumeTypeLetterAutoBeRevoked.equals(detail.type)) {
                typeText.setText("未回复对方，扣款被自动撤回");
                moneyText.setText("- " + MoneyFormatter.format(detail.money, 5));
                moneyText.setTextColor(ResourceUtil.getColor(R.color.text_black));
            } else if (TradeDetailBean.ConsumeTypeRevokeLetter.equals(detail.type)) {
                typeText.setText("撤回信件");
                moneyText.setText("+ " + MoneyFormatter.format(detail.money, 5));
                moneyText.setTextColor(ResourceUtil.getColor(R.color.theme_color));
            } else if (TradeDetailBean.ConsumeTypeAutoRevokeLetter.equals(detail.type)) {
                typeText.setText("对方未回复，扣款自动退回");
                moneyText.setText("+ " + MoneyFormatter.format(detail.money, 5));
                moneyText.setTextColor(ResourceUtil.getColor(R.color.theme_color));
            } else if (TradeDetailBean.ConsumeTypeRecharge.equals(detail.type)) {
                typeText.setText("充值");
                moneyText.setText("+ " + MoneyFormatter.format(detail.money, 5));
                moneyText.setTextColor(ResourceUtil.getColor(R.color.theme_color));
            } else if (TradeDetailBean.ConsumeTypeReceiveLetter.equals(detail.type)) {
                typeText.setText("收到信件");
                moneyText.setText("+ " + MoneyFormatter.format(detail.money, 5));
                moneyText.setTextColor(ResourceUtil.getColor(R.color.theme_color));
            } else if (TradeDetailBean.ConsumeTypeReceiveGift.equals(detail.type)) {
                typeText.setText("收到打赏");
                moneyText.setText("+ " + MoneyFormatter.format(detail.money, 5));
                moneyText.setTextColor(ResourceUtil.getColor(R.color.theme_color));
            }
        }

    }

}
