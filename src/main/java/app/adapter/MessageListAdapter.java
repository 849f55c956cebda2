/*
 * Feeds a RecyclerView with message tips, newest first, and shows one placeholder row when there
 * are none. setMessages replaces the contents, sorts them and notifies the view. The count, type
 * and bind methods then agree on which positions are real tips and which one is the placeholder.
 */
package app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrivia.doctorletter.R;
import com.elrivia.doctorletter.model.data.bean.MsgTipBean;

import app.holder.EmptyHolder;
import app.holder.MessageHolder;
import app.util.ListUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MessageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Owned by the adapter: setMessages copies the caller's items into this list rather than
     * keeping the caller's list.
     */
    private List<MsgTipBean> messages;

    final private int TYPE_ITEM = 0;
    final private int TYPE_EMPTY = 1;

    public MessageListAdapter() {
        messages = new ArrayList<>();
    }

    public void setMessages(List<MsgTipBean> msgTipList) {
        if (messages == null) {
            messages = new ArrayList<>();
        } else {
            messages.clear();
        }
        if (msgTipList != null) {
            messages.addAll(msgTipList);
        }
        // newest first
        Collections.sort(messages, new Comparator<MsgTipBean>() {
            @Override
            public int compare(MsgTipBean lhs, MsgTipBean rhs) {
                return (int) (rhs.createTime - lhs.createTime);
            }
        });
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        int size = ListUtils.size(messages);
        // Zero tips give a count of 1 so the placeholder row can appear; getItemViewType maps that
        // position 0 to TYPE_EMPTY because 0 is not below a size of 0.
        return (size == 0) ? (size + 1) : size;
    }

    @Override
    public int getItemViewType(int position) {
        return (position < ListUtils.size(messages)) ? TYPE_ITEM : TYPE_EMPTY;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The placeholder holder has nothing to bind, so only MessageHolder rows read from the
        // list.
        if (holder instanceof MessageHolder) {
            MessageHolder messageHolder = (MessageHolder) holder;
            MsgTipBean msgTipBean = messages.get(position);
            messageHolder.bind(msgTipBean);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_holder_message_list, parent, false);
            vh = new MessageHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_empty, parent, false);
            vh = new EmptyHolder(view);
        }
        return vh;
    }

}
