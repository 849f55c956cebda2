/*
 * A plain RecyclerView.ViewHolder that only keeps its item view and binds nothing.
 */
package chat.message;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class UnboundMessageHolder extends RecyclerView.ViewHolder {
    public UnboundMessageHolder(View itemView) {
        super(itemView);
    }
}
