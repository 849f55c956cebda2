/*
 * Backs the chat list with one ordered list of MessageBean rows, and the bean's getType value
 * picks both the holder class and its left or right layout. Every holder gets the same action
 * listener. Callers fill the list with replace, put older pages in front with append and push new
 * rows at the end with add. swap, update and remove later find a row again by indexOf, which uses
 * MessageBean's equals, so the bean passed to them must equal the one held.
 */
package app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrivia.doctorletter.R;
import com.elrivia.doctorletter.model.data.bean.MessageBean;

import chat.message.BaseMessageHolder;
import chat.message.CardMessageHolder;
import chat.message.GiftMessageHolder;
import chat.message.ImageMessageHolder;
import chat.message.NoOpMessageHolder;
import chat.message.TextMessageHolder;
import chat.message.TimeMessageHolder;
import chat.message.VoiceMessageHolder;
import paging.PagedAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat rows, oldest first. Each bean type has its holder: 0 time; 1, 2, 24 text; 3, 4, 20
 * image; 5, 6, 21 voice; 7, 8, 22 gift; 9, 10, 23 card. The odd type of each pair is the friend's
 * (a row on the left); 20 to 24 are the user's sends still on their way. A page of older messages
 * goes on top.
 */
public class ChatAdapter extends RecyclerView.Adapter<BaseMessageHolder> implements PagedAdapter<MessageBean> {
    /**
     * Index 0 is the oldest row, so adapter positions equal list indices; replace copies into this
     * list rather than keeping the caller's.
     */
    private List<MessageBean> messages = new ArrayList<>();
    private BaseMessageHolder.MessageActionListener listener;

    public ChatAdapter(BaseMessageHolder.MessageActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // The raw type flows straight into onCreateViewHolder, so a new bean type needs a case
        // there or it falls to the empty holder.
        return messages.get(position).getType();
    }

    @Override
    public BaseMessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        BaseMessageHolder holder;
        // Sends still on their way share the right-side layout of their sent type; for example, 21
        // inflates the same voice_right view as 6, with the same false flag.
        switch (viewType) {
            case 0:
                holder = new TimeMessageHolder(inflater.inflate(R.layout.view_holder_chat_time, parent, false));
                break;
            case 1:
                holder = new TextMessageHolder(inflater.inflate(R.layout.view_holder_chat_text_left, parent, false));
                break;
            case 2:
            case 24:
                holder = new TextMessageHolder(inflater.inflate(R.layout.view_holder_chat_text_right, parent, false));
                break;
            case 3:
                holder = new ImageMessageHolder(inflater.inflate(R.layout.view_holder_chat_image_left, parent, false));
                break;
            case 4:
            case 20:
                holder = new ImageMessageHolder(inflater.inflate(R.layout.view_holder_chat_image_right, parent, false));
                break;
            case 5:
                holder = new VoiceMessageHolder(inflater.inflate(R.layout.view_holder_chat_voice_left, parent, false), true);
                break;
            case 6:
            case 21:
                holder = new VoiceMessageHolder(inflater.inflate(R.layout.view_holder_chat_voice_right, parent, false), false);
                break;
            case 7:
                holder = new GiftMessageHolder(inflater.inflate(R.layout.view_holder_chat_gift_left, parent, false), true);
                break;
            case 8:
            case 22:
                holder = new GiftMessageHolder(inflater.inflate(R.layout.view_holder_chat_gift_right, parent, false), false);
                break;
            case 9:
                holder = new CardMessageHolder(inflater.inflate(R.layout.view_holder_chat_card_left, parent, false), true);
                break;
            case 10:
            case 23:
                holder = new CardMessageHolder(inflater.inflate(R.layout.view_holder_chat_card_right, parent, false), false);
                break;
            default:
                // Unexpected types, such as 11 or 99, get a holder around an empty plain View
                // instead of failing.
                holder = new NoOpMessageHolder(new View(parent.getContext()));
        }
        // Each holder gets the listener once, when it is created; binding later supplies only the
        // bean.
        return holder.setListener(listener);
    }

    @Override
    public void onBindViewHolder(BaseMessageHolder holder, int position) {
        holder.bind(messages.get(position));
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public int getCount() {
        // Gives the same count as getItemCount, for the paging side.
        return messages.size();
    }

    @Override
    public void replace(List<MessageBean> data) {
        // clear then addAll copies the data, so later changes to the caller's list do not reach
        // the adapter; rows may differ anywhere, so the whole list is refreshed.
        messages.clear();
        messages.addAll(data);
        notifyDataSetChanged();
    }

    /** An older page goes on top. */
    @Override
    public void append(List<MessageBean> data) {
        // Inserting at 0 shifts every held row down by data.size(); with 20 rows and a page of 10,
        // the old first row moves to position 10, and only the inserted range is announced.
        messages.addAll(0, data);
        notifyItemRangeInserted(0, data.size());
    }

    public void add(MessageBean bean) {
        // New rows go at the end, the newest spot; after the add the position is size - 1, for
        // example 5 for the sixth row.
        messages.add(bean);
        notifyItemInserted(messages.size() - 1);
    }

    /** Puts the server's message in place of the local row that stood for it. */
    public void swap(MessageBean local, MessageBean sent) {
        // A local row that is not found, because it was already swapped or removed, gives -1 and
        // nothing changes.
        int position = messages.indexOf(local);
        if (position >= 0) {
            messages.set(position, sent);
            notifyItemChanged(position);
        }
    }

    public void update(MessageBean bean) {
        // The held object is not replaced, only redrawn, so callers change that object before
        // calling.
        int position = messages.indexOf(bean);
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }

    public void remove(MessageBean bean) {
        // The row is removed by index rather than by object, so the notified position is the one
        // actually taken out.
        int position = messages.indexOf(bean);
        if (position >= 0) {
            messages.remove(position);
            notifyItemRemoved(position);
        }
    }
}
