/*
 * Small copy and delete menu popup for a message, whose items run caller-supplied actions. A null
 * action hides its item together with the shared divider, so passing only one action leaves a
 * single item with no separator.
 */
package ui.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.elrivia.doctorletter.R;

public class MessageMenuPopup extends PopupWindow {

    /**
     * Either action may be null; if both are, both items and the divider are hidden and only the
     * empty layout remains.
     */
    public MessageMenuPopup(Context context, final Runnable copyAction, final Runnable deleteAction) {
        super(context);

        View contentView = View.inflate(context, R.layout.module_app_pop_copy, null);
        setContentView(contentView);

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);

        setBackgroundDrawable(createOvalDrawable());

        // The click listener is attached only when the action exists, so a hidden item never gets
        // a handler.
        if (copyAction != null)
            contentView.findViewById(R.id.tv_copy).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses before running the action, so the action runs with the popup
                    // already closed.
                    dismiss();
                    if (copyAction != null)
                        copyAction.run();
                }
            });
        else {
            contentView.findViewById(R.id.tv_copy).setVisibility(View.GONE);
            // The divider sits between the two items, so hiding either one removes it.
            contentView.findViewById(R.id.v_divider).setVisibility(View.GONE);
        }

        if (deleteAction != null)
            contentView.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (deleteAction != null)
                        deleteAction.run();
                }
            });
        else {
            contentView.findViewById(R.id.tv_delete).setVisibility(View.GONE);
            contentView.findViewById(R.id.v_divider).setVisibility(View.GONE);
        }
    }

    /**
     * Returns an oval drawable painted fully transparent, so the popup window draws nothing behind
     * its layout.
     */
    public static Drawable createOvalDrawable() {
        ShapeDrawable drawable = new ShapeDrawable(new OvalShape());
        Paint paint = drawable.getPaint();
        paint.setColor(Color.TRANSPARENT);
        return drawable;
    }


}
