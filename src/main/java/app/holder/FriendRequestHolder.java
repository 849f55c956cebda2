/*
 * Renders one friend request row and turns taps into actions for a FriendListener or into screen
 * changes. The constructor wires the main and delete clicks once, and those handlers read the
 * request and listener fields that bind stores, so a recycled holder acts on whatever it last
 * bound. Status 0 marks a pending request: it shows a red dot and an agree button that sends an
 * APPROVE action. Other statuses show grey text with no button action.
 */
package app.holder;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrivia.doctorletter.R;
import com.elrivia.doctorletter.model.data.bean.FriendReqAction;
import com.elrivia.doctorletter.model.data.parse.FriendRaw;
import com.elrivia.doctorletter.model.data.parse.FriendReqRaw;
import com.elrivia.doctorletter.ui.activity.FriendDetailActivity;
import com.elrivia.doctorletter.ui.activity.addfriend.AddFriendActivity;

import app.messagetip.UserCache;
import friend.FriendListener;
import app.util.AvatarLoader;
import app.util.ResourceUtil;

import deeplink.DeepLinkHandler;

import constant.DictTypes;

public class FriendRequestHolder extends RecyclerView.ViewHolder {
    /**
     * Null until the first bind; the main click handler checks for this, while the delete handler
     * passes it on as is.
     */
    private FriendReqRaw request;
    private FriendListener listener;

    private ImageView avatarView;
    private ImageView doctorMarkView;
    private ImageView redDotView;
    private TextView nameView;
    private ImageView chargeTipView;
    private TextView statusView;
    public FriendRequestHolder(final View itemView) {
        super(itemView);
        this.avatarView = itemView.findViewById(R.id.apply_view_holder_avatar_iv);
        doctorMarkView = itemView.findViewById(R.id.apply_view_holder_doctor_mark_iv);
        redDotView = itemView.findViewById(R.id.apply_view_holder_red_dot_iv);
        nameView = itemView.findViewById(R.id.apply_view_holder_name_tv);
        chargeTipView = itemView.findViewById(R.id.apply_view_holder_charge_tip_iv);
        statusView = itemView.findViewById(R.id.apply_view_holder_status_tv);

        // A pending request goes to the listener as a DETAIL action. A handled one opens the
        // detail screen if UserCache already knows a friend with that unique name. Otherwise it
        // opens AddFriendActivity with a Uri built from DeepLinkHandler.API_BASE_URL plus that
        // name.
        itemView.findViewById(R.id.main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (request != null) {
                    // status 0: pending request
                    if (request.getStatus() == 0) {
                        if (listener != null) {
                            listener.onActionReceived(new FriendReqAction(FriendReqAction.DETAIL, request));
                        }
                    } else {
                        FriendRaw existed = UserCache.findFriendByUniqueName(request.req_unique_name);
                        if (existed != null) {
                            itemView.getContext().startActivity(new Intent(itemView.getContext(),
                                    FriendDetailActivity.class).putExtra("friendId", existed.getFriendId()));
                        } else {
                            itemView.getContext().startActivity(new Intent(itemView.getContext(), AddFriendActivity.class).setData(Uri.parse(DeepLinkHandler.API_BASE_URL + request.req_unique_name)));
                        }
                    }
                }
            }
        });

        // Hands the bound request to onRequestReceived with no status check here; the listener
        // decides what happens.
        itemView.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRequestReceived(request);
                }
            }
        });
    }

    /**
     * Taps only act on a request once this has run, since it sets the fields the constructor's
     * handlers read.
     */
    public void bind(final FriendReqRaw request, FriendListener listener) {
        this.request = request;
        this.listener = listener;
        AvatarLoader.loadHead(avatarView.getContext(), avatarView, request.getAvatar());
        doctorMarkView.setImageResource(TextUtils.equals(request.getFriendType(), "doctor") ? R.drawable.shape_transparent : R.mipmap.doctor_mark_icon);
        nameView.setText(request.getNickName());
        if (request.getStatus() == 0) {
            redDotView.setVisibility(View.VISIBLE);
        } else {
            redDotView.setVisibility(View.GONE);
        }
        // Any charge type other than DictTypes.PayType.CHARGE, including null, shows the free tip
        // icon.
        chargeTipView.setImageResource(TextUtils.equals(request.getChargeType(), DictTypes.PayType.CHARGE) ? R.mipmap.apply_charge_tip_icon : R.mipmap.apply_free_tip_icon);

        if (request.getStatus() == 0) {
            statusView.setBackgroundResource(R.drawable.green_round_rect_shape);
            statusView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(R.dimen.px26t));
            statusView.setTextColor(Color.WHITE);
            statusView.setText(ResourceUtil.getString(R.string.agree));
            // Captures this bind's request but reads the listener field at tap time, like the
            // other handlers.
            statusView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (FriendRequestHolder.this.listener != null) {
                        FriendRequestHolder.this.listener.onActionReceived(new FriendReqAction(FriendReqAction.APPROVE, request));
                    }
                }
            });
        } else {
            // Clearing the click listener matters on recycled rows: without it, a handled request
            // could still send the APPROVE action set during an earlier pending bind.
            statusView.setBackgroundColor(Color.TRANSPARENT);
            statusView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(R.dimen.px30t));
            statusView.setTextColor(0xffb5b5b5);
            statusView.setOnClickListener(null);
            if (request.getStatus() == 1) {
                statusView.setText(ResourceUtil.getString(R.string.add_already));
            } else if (request.getStatus() == 2) {
                statusView.setText(ResourceUtil.getString(R.string.refuse_already));
            }
        }
    }
}
