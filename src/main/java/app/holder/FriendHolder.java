/*
 * Shows one friend row with an avatar, a doctor mark and a display name, and decides what a tap
 * does. bind fills the views from the FriendRaw inside a FriendWithPinyin. setListener lets the
 * list route taps elsewhere; without a listener, the row opens the friend's detail screen.
 */
package app.holder;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrivia.doctorletter.R;
import com.elrivia.doctorletter.model.data.bean.FriendWithPinyin;
import com.elrivia.doctorletter.model.data.parse.FriendRaw;
import com.elrivia.doctorletter.ui.activity.FriendDetailActivity;

import app.adapter.FriendListAdapter.FriendClickListener;
import friend.FriendNames;
import app.util.AvatarLoader;

public class FriendHolder extends RecyclerView.ViewHolder {
    private ImageView avatarView;
    private ImageView doctorMarkView;
    private TextView nameView;
    /**
     * Read when the row is tapped, not when it is bound, so setListener may be called before or
     * after bind.
     */
    private FriendClickListener listener;

    public FriendHolder(View itemView) {
        super(itemView);
        avatarView = itemView.findViewById(R.id.friend_list_view_holder_avatar_iv);
        doctorMarkView = itemView.findViewById(R.id.friend_list_view_holder_doctor_mark_iv);
        nameView = itemView.findViewById(R.id.friend_list_view_holder_name_tv);
    }

    public void bind(final FriendWithPinyin friendWithPinyin) {
        final FriendRaw friendRaw = friendWithPinyin.getFriend();
        AvatarLoader.loadHead(avatarView.getContext(), avatarView, friendRaw.getFriendAvatar());
        // TextUtils.equals accepts null, so a friend without a type just hides the mark, and GONE
        // also frees its space.
        doctorMarkView.setVisibility(TextUtils.equals(friendRaw.getFriendType(), "doctor") ? View.VISIBLE : View.GONE);
        nameView.setText(FriendNames.displayName(friendRaw));
        // Set again on every bind so a recycled row always acts on the friend it currently shows.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFriendClick(friendWithPinyin);
                } else {
                    // Fallback path: the friend id travels to FriendDetailActivity under the
                    // "friendId" extra.
                    Intent intent = new Intent();
                    intent.setClass(v.getContext(), FriendDetailActivity.class);
                    intent.putExtra("friendId", friendRaw.getFriendId());
                    v.getContext().startActivity(intent);
                }
            }
        });
    }

    public void setListener(FriendClickListener listener) {
        this.listener = listener;
    }
}
