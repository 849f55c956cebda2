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

    public ChangeHeadDialog(@NonNull Context context, String text1, String text2, String text3, View.OnClickListener listener) {
        super(context, R.style.DialogBottom);
        setContentView(R.layout.dialog_change_head);
        WindowManager.LayoutParams attr = getWindow().getAttributes();
        attr.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attr.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(attr);
        getWindow().setGravity(Gravity.BOTTOM);
        ((TextView) findViewById(R.id.tv_1)).setText(text1);
        ((TextView) findViewById(R.id.tv_2)).setText(text2);
        ((TextView) findViewById(R.id.tv_3)).setText(text3);
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_3).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onClick(v);
            }
        });
    }
}
