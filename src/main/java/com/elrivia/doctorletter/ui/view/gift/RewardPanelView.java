/*
 * Shows a gift-sending panel. The constructor inflates the layout, builds one selectable tile per
 * cached gift and shows the cached balance. Tapping a tile records a single selected gift, and the
 * send button hands it to the OnGiftSendListener. Each close path hides the panel only when a
 * ChatCallback is set. Every setVisibility call refreshes the balance from the server.
 */
package com.elrivia.doctorletter.ui.view.gift;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrivia.doctorletter.R;
import com.elrivia.doctorletter.bean.BaseResponse;
import com.elrivia.doctorletter.model.data.parse.GiftRaw;
import com.elrivia.doctorletter.model.data.parse.MyInfoRaw;
import com.elrivia.doctorletter.ui.activity.DepositActivity;
import com.elrivia.doctorletter.ui.view.chat.ChatCallback;
import com.elrivia.doctorletter.ui.widget.FlowLayout;

import api.FriendApi;

import app.messagetip.MessageCache;
import app.messagetip.UserCache;

import callback.JsonCallback;

import app.util.ListUtils;

import java.util.List;

//打赏面板
public class RewardPanelView extends FrameLayout {
    /**
     * Holds the gift tiles; it is filled once in initViews and not rebuilt, so gifts cached later
     * do not appear.
     */
    private FlowLayout flowLayout;
    private TextView moneyTv;
    ChatCallback panelListener;
    OnGiftSendListener giftSendListener;
    private GiftRaw selectedGift;//点击选中的礼物
    private LinearLayout selectedLayout;//当前选中的布局

    public RewardPanelView(@NonNull Context context) {
        this(context, null);
    }

    public RewardPanelView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RewardPanelView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_reward_panel, this);
        flowLayout = (FlowLayout)findViewById(R.id.flow_layout);
        moneyTv = (TextView)findViewById(R.id.reward_panel_view_money_tv);
        findViewById(R.id.reward_panel_view_money_ll).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The deposit screen opens even when no ChatCallback is set; only the
                // close-and-hide step depends on it.
                getContext().startActivity(new Intent(getContext(), DepositActivity.class));
                if(panelListener != null) {
                    panelListener.onPanelClosed();
                    setVisibility(GONE);
                }
            }
        });
        findViewById(R.id.reward_panel_view_send_tv).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until a tile has been tapped; the selection is kept after sending,
                // so when the panel is shown again one tap on send delivers the same gift.
                if(selectedGift != null) {
                    if(giftSendListener != null) {
                        giftSendListener.sendGift(selectedGift);
                    }
                    if(panelListener != null) {
                        panelListener.onPanelClosed();
                        setVisibility(GONE);
                    }
                }
            }
        });
        findViewById(R.id.reward_panel_view_cancel_fl).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(panelListener != null) {
                    // Unlike the other two handlers, this one hides the panel before notifying the
                    // callback.
                    setVisibility(GONE);
                    panelListener.onPanelClosed();
                }
            }
        });
        // With no cached gifts no tiles are added, and the send button stays inert because nothing
        // can be selected.
        List<GiftRaw> list = MessageCache.getGifts();
        if (ListUtils.isNotEmpty(list)) {
            for (int i = 0; i < ListUtils.size(list); i++) {
                final GiftRaw gift = list.get(i);
                View itemView = View.inflate(getContext(), R.layout.item_mine_gift_item, null);
                final LinearLayout contentLayout = itemView.findViewById(R.id.ll_content);
                ImageView iconView = itemView.findViewById(R.id.iv_icon);
                TextView nameView = itemView.findViewById(R.id.tv_name);
                final TextView priceView = itemView.findViewById(R.id.tv_price);
                Glide.with(getContext()).load(gift.icon).into(iconView);
                nameView.setText(gift.name);
                priceView.setText(gift.prize + "元");
                flowLayout.addView(itemView, new MarginLayoutParams(MarginLayoutParams.WRAP_CONTENT, MarginLayoutParams.WRAP_CONTENT));
                // Only one tile is selected at a time: the previous tile's background is cleared
                // before the new tile gets the highlight shape, and the clicked gift becomes what
                // send delivers.
                contentLayout.setOnClickListener(v -> {
                    if (selectedLayout != null) {
                        selectedLayout.setBackgroundColor(Color.TRANSPARENT);
                    }
                    selectedLayout = contentLayout;
                    selectedLayout.setBackgroundResource(R.drawable.shape_gift_back);
                    RewardPanelView.this.selectedGift = gift;
                });
            }
        }
        refreshMoney();
    }

    /**
     * Shows the balance from the local user cache; setVisibility calls this again after a server
     * fetch has updated that cache.
     */
    private void refreshMoney() {
        MyInfoRaw myInfoRaw = UserCache.getMyInfoRaw();
        moneyTv.setText(myInfoRaw.getMoney() + "元");
    }

    public void onShown() {

    }

    public void onHidden() {

    }

    public void setPanelListener(ChatCallback panelListener) {
        this.panelListener = panelListener;
    }

    public void setRewardPanelListener(OnGiftSendListener giftSendListener) {
        this.giftSendListener = giftSendListener;
    }

    @Override
    public void setVisibility(int visibility) {
        // When the panel is shown, the cached balance appears at once while the fetch below runs.
        if(visibility == View.VISIBLE) {
            refreshMoney();
        }
        // The fetch runs on every visibility change, hiding included, so each close from the click
        // handlers also sends a request. A successful reply with data is cached and redrawn, and
        // error codes are ignored.
        FriendApi.getMyInfo(new JsonCallback<BaseResponse<MyInfoRaw>>() {
            @Override
            public void onSuccess(BaseResponse<MyInfoRaw> response) {
                if(response.data != null) {
                    UserCache.saveMyInfo(response.data);
                    refreshMoney();
                }
            }

            @Override
            public void onErrorCode(int errCode) {

            }
        }, getContext());
        super.setVisibility(visibility);
    }
    public interface OnGiftSendListener {
        void sendGift(GiftRaw gift);
    }
}
