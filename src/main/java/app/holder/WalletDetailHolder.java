/*
 * Fills one wallet history row with the record's time, a type label and icon, and a signed amount
 * colored by direction. WalletDetailAdapter creates and binds it.
 */
package app.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrivia.doctorletter.R;
import com.elrivia.doctorletter.model.data.bean.WalletDetailBean;

import app.util.ResourceUtil;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class WalletDetailHolder extends RecyclerView.ViewHolder {

    private ImageView typeIcon;
    private TextView typeText;
    private TextView timeText;
    private TextView moneyText;

    /**
     * Kept per holder because SimpleDateFormat keeps mutable state; the pattern includes seconds
     * and uses the default locale.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());

    public WalletDetailHolder(View itemView) {
        super(itemView);
        typeIcon = itemView.findViewById(R.id.wallet_detail_view_holder_type_iv);
        typeText = itemView.findViewById(R.id.wallet_detail_view_holder_type_tv);
        timeText = itemView.findViewById(R.id.wallet_detail_view_holder_time_tv);
        moneyText = itemView.findViewById(R.id.wallet_detail_view_holder_money_tv);
    }

    public void bind(WalletDetailBean detail) {
        timeText.setText(dateFormat.format(detail.getTime()));

        // Types 1 and 2 show a plus sign in theme_color, and type 3 shows a minus sign in
        // text_black. The amount is printed as getMoney returns it, with no formatting.
        switch (detail.getType()) {
            case 1:
                typeText.setText(ResourceUtil.getString(R.string.reward));
                typeIcon.setImageResource(R.mipmap.wallet_reward);
                moneyText.setText("+ " + detail.getMoney());
                moneyText.setTextColor(ResourceUtil.getColor(R.color.theme_color));
                break;
            case 2:
                typeText.setText(ResourceUtil.getString(R.string.deposit));
                typeIcon.setImageResource(R.mipmap.wallet_deposit);
                moneyText.setText("+ " + detail.getMoney());
                moneyText.setTextColor(ResourceUtil.getColor(R.color.theme_color));
                break;
            case 3:
                typeText.setText(ResourceUtil.getString(R.string.rollback));
                typeIcon.setImageResource(R.mipmap.wallet_rollback);
                moneyText.setText("- " + detail.getMoney());
                moneyText.setTextColor(ResourceUtil.getColor(R.color.text_black));
                break;
        }
    }

}
