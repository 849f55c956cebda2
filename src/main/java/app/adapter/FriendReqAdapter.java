/*
 * Lists friend requests from a list owned by the caller, binding each row with its request and the
 * shared listener. Binding the last position calls onDone, and this happens again whenever that
 * row is rebound.
 */
package app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.elrivia.doctorletter.R;
import com.elrivia.doctorletter.model.data.parse.FriendReqRaw;

import app.holder.FriendRequestHolder;
import friend.FriendListener;

import java.util.List;

/**
 * The friend requests; binding the last row tells the listener the loaded rows are done.
 */
public class FriendReqAdapter extends RecyclerView.Adapter<FriendRequestHolder> {
    private final List<FriendReqRaw> requests;
    private final FriendListener listener;

    public FriendReqAdapter(List<FriendReqRaw> requests, FriendListener listener) {
        this.requests = requests;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return requests.size();
    }

    @Override
    public FriendRequestHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FriendRequestHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_holder_apply, parent, false));
    }

    @Override
    public void onBindViewHolder(FriendRequestHolder holder, int position) {
        holder.bind(requests.get(position), listener);
        // With 5 requests, binding position 4 fires onDone; an empty list binds nothing, so onDone
        // is never called then.
        if (position == requests.size() - 1) {
            listener.onDone();
        }
    }
}
