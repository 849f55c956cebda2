/*
 * Holds a single TextView, found by the tv_tip id, for tip rows that adapters fill.
 */
package app.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elrivia.doctorletter.R;

public class TipHolder extends RecyclerView.ViewHolder {
    /**
     * Public so adapters set its text directly.
     */
    public TextView tipView;

    public TipHolder(View itemView) {
        super(itemView);
        tipView = itemView.findViewById(R.id.tv_tip);
    }
}
