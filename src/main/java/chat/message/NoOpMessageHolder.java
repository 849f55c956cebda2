/*
 * Binds nothing: bind skips even super.bind, so the message field stays unset and the row's views
 * are left untouched.
 */
package chat.message;

import android.support.annotation.NonNull;
import android.view.View;

import com.elrivia.doctorletter.model.data.bean.MessageBean;

public class NoOpMessageHolder extends BaseMessageHolder {
    public NoOpMessageHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(@NonNull MessageBean entity) {
    }
}
