/*
 * Drop-down menu popup with a scan item handed to the caller's listener and an add-friend item
 * that opens SearchFriendActivity itself.
 */
package ui.popup;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.elrivia.doctorletter.R;
import app.util.CircleDrawableFactory;
import com.elrivia.doctorletter.ui.activity.addfriend.SearchFriendActivity;

public class AddMenuPopup extends PopupWindow {

    private View scanItem;
    private View addFriendItem;

    public AddMenuPopup(Context context, AddMenuListener listener) {
        super(context);
        View contentView = View.inflate(context, R.layout.add_popup_window_layout, null);
        setContentView(contentView);
        scanItem = contentView.findViewById(R.id.add_popup_window_scan_ll);
        addFriendItem = contentView.findViewById(R.id.add_popup_window_add_friend_ll);

        // Wraps its content, takes focus while shown and closes on outside touches.
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(CircleDrawableFactory.createCircleDrawable());

        scanItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each item dismisses first, so the menu is closed before any action or new screen
                // starts.
                dismiss();
                // A null listener is allowed; the scan tap then only closes the menu.
                if (listener != null)
                    listener.onScanClick();
            }
        });

        addFriendItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                Intent intent = new Intent();
                // Starts the activity from the tapped view's context rather than from the
                // constructor's context.
                intent.setClass(v.getContext(), SearchFriendActivity.class);
                v.getContext().startActivity(intent);
            }
        });
    }

    /**
     * Only the scan action goes through this interface; the add-friend action is fixed inside the
     * popup.
     */
    public interface AddMenuListener {
        void onScanClick();
    }
}
