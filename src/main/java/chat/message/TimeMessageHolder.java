/*
 * Renders a timestamp row from the message's creation time in epoch seconds. It compares that time
 * with the start of today in the default time zone and shows either the time only, a yesterday
 * label plus the time, or the full date and time. Each holder keeps its own format objects.
 */
package chat.message;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.elrivia.doctorletter.R;
import com.elrivia.doctorletter.model.data.bean.MessageBean;

import app.util.ResourceUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeMessageHolder extends BaseMessageHolder {
    private static final long SECONDS_PER_DAY = 86400L;

    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
    private SimpleDateFormat weekFormat = new SimpleDateFormat("EEEE", Locale.getDefault());
    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    private TextView timeText;

    public TimeMessageHolder(View itemView) {
        super(itemView);
        timeText = itemView.findViewById(R.id.chat_time_view_holder_time_tv);
    }

    /**
     * Returns today's local midnight in epoch seconds.
     */
    private int getTodayStartSeconds() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getDefault());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return (int) (calendar.getTimeInMillis() / 1000);
    }

    @Override
    public void bind(@NonNull MessageBean entity) {
        long ts = entity.getMsg().getCreateTime();
        // 消息跟今天零点的差值
        long delta = getTodayStartSeconds() - ts;
        // With midnight at 1,000,000 s, a message at 1,003,600 gives delta -3,600 and shows only
        // the time. One at 990,000 gives 10,000, below 86,400, and gets the yesterday prefix;
        // 900,000 gives 100,000 and shows the full date.
        if (delta < 0) {
            // Multiplying by 1000 turns the stored seconds into the milliseconds Date takes.
            timeText.setText(timeFormat.format(new Date(ts * 1000)));
        } else if (delta < SECONDS_PER_DAY) {
            String timeStr = ResourceUtil.getString(R.string.yesterday) + " " + timeFormat.format(new Date(ts * 1000));
            timeText.setText(timeStr);
        } else {
            timeText.setText(dateTimeFormat.format(new Date(ts * 1000)));
        }
    }
}
