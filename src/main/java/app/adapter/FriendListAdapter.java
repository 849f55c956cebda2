/*
 * Shows one flat list in which title entries and friend entries sit together, and each entry's
 * type field chooses a title row or a friend row. setFriends keeps the caller's list as it is and
 * redraws everything. getPositionForLetter searches the same list so that a letter index can
 * scroll to it. Every friend row gets the listener given at construction, which is null with the
 * no-argument constructor.
 */
package app.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.elrivia.doctorletter.R;
import com.elrivia.doctorletter.model.data.bean.FriendWithPinyin;

import app.holder.FriendHolder;
import app.holder.TipHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Friends under their first-letter title rows (type 1). Without a click listener a friend row
 * opens the friend's detail.
 */
public class FriendListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Starts empty so counts work before setFriends; after that it is the caller's own list, not a
     * copy.
     */
    private List<FriendWithPinyin> friends = new ArrayList<>();
    private FriendClickListener listener;

    public FriendListAdapter() {
    }

    public FriendListAdapter(FriendClickListener listener) {
        this.listener = listener;
    }

    public void setFriends(List<FriendWithPinyin> friends) {
        this.friends = friends;
        notifyDataSetChanged();
    }

    /** The first row under the letter, or -1. */
    public int getPositionForLetter(String letter) {
        // Returns the first entry whose firstLetter matches, title or friend alike;
        // TextUtils.equals also lets a null letter match an entry whose firstLetter is null.
        for (int i = 0; i < friends.size(); i++) {
            if (TextUtils.equals(friends.get(i).firstLetter, letter)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return friends.size();
    }

    @Override
    public int getItemViewType(int position) {
        return friends.get(position).type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Any type other than TYPE_TITLE gets a friend row.
        if (viewType == FriendWithPinyin.TYPE_TITLE) {
            return new TipHolder(inflater.inflate(R.layout.view_holder_friend_title, parent, false));
        }
        FriendHolder holder = new FriendHolder(inflater.inflate(R.layout.view_holder_friend_list, parent, false));
        holder.setListener(listener);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FriendWithPinyin friend = friends.get(position);
        // The holder's class, not the type, picks the binding; a title row shows only the letter.
        if (holder instanceof TipHolder) {
            ((TipHolder) holder).tipView.setText(friend.firstLetter);
        } else {
            ((FriendHolder) holder).bind(friend);
        }
    }

    public interface FriendClickListener {
        void onFriendClick(FriendWithPinyin friend);
    }
}
