/*
 * A Dialog with the LoadingDialog style and the dialog_loading layout that a touch outside cannot
 * close; the builder only keeps a Context and constructs a new dialog on each create call.
 */
package com.elrivia.doctorletter.ui.widget.loading;

import android.app.Dialog;
import android.content.Context;

import com.elrivia.doctorletter.R;

/**
 * A spinner over the screen while a request runs.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.LoadingDialog);
        setContentView(R.layout.dialog_loading);
        // Only outside touches are blocked; the dialog stays cancelable, so the back key still
        // closes it.
        setCanceledOnTouchOutside(false);
    }

    public static class LoadingDialogBuilder {
        private final Context context;

        public LoadingDialogBuilder(Context context) {
            this.context = context;
        }

        public LoadingDialog create() {
            return new LoadingDialog(context);
        }
    }
}
