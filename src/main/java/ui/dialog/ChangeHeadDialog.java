/*
 * Bottom-anchored, full-width dialog showing a title, a message and one action label, with a
 * cancel item that only closes it and an action item that closes it and then calls the given
 * listener.
 */
package ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.elrivia.doctorletter.R;

public class ChangeHeadDialog extends Dialog {

    public ChangeHeadDialog(@NonNull Context context, String title, String message, String actionText, View.OnClickListener listener) {
        super(context, R.style.DialogBottom);
        setContentView(R.layout.dialog_change_head);
        // Window size is set after setContentView so the dialog spans the screen width and wraps
        // its content height.
        WindowManager.LayoutParams attr = getWindow().getAttributes();
        attr.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attr.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(attr);
        getWindow().setGravity(Gravity.BOTTOM);
        ((TextView) findViewById(R.id.tv_1)).setText(title);
        ((TextView) findViewById(R.id.tv_2)).setText(message);
        ((TextView) findViewById(R.id.tv_3)).setText(actionText);
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        // Dismisses before calling the listener; a null listener makes the action item behave like
        // cancel.
        findViewById(R.id.tv_3).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onClick(v);
            }
        });
    }
}
