/*
 * Sets my price for each of the three letter types. onCreate binds one row per type from the
 * parallel id arrays, and fills each rule text with that type's wait hours and price bound from
 * UserCache. loadPrices() then fills the price fields from the server. Each row's save button
 * calls savePrice() with its type, which checks the price against the same bound before sending
 * it.
 */
package com.elrivia.doctorletter.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.EditText;
import android.widget.TextView;

import com.elrivia.doctorletter.R;
import com.elrivia.doctorletter.bean.BaseResponse;
import com.elrivia.doctorletter.model.data.parse.LetterPriceRaw;
import com.elrivia.doctorletter.ui.activity.base.BaseFragmentActivity;
import com.elrivia.doctorletter.ui.view.TitleView;

import api.SettingApi;

import app.messagetip.UserCache;

import app.util.MoneyFormatter;
import app.util.StatusBarUtil;
import app.util.ToastUtils;

import callback.JsonCallback;

import java.util.List;

/**
 * 项目名称：doctorletter
 * 类描述：医学设置（三种信件的价格）
 */
public class MedicalSettingActivity extends BaseFragmentActivity {
    /**
     * Indexed by letter type: 0 letter, 1 quick letter, 2 super quick letter.
     */
    private static final int[] PRICE_IDS = {R.id.medical_setting_activity_price0_et,
            R.id.medical_setting_activity_price1_et, R.id.medical_setting_activity_price2_et};
    /**
     * SAVE_IDS and RULE_IDS use the same index order as PRICE_IDS. All three arrays have to keep
     * length 3 to match priceEdits.
     */
    private static final int[] SAVE_IDS = {R.id.medical_setting_activity_save0_tv,
            R.id.medical_setting_activity_save1_tv, R.id.medical_setting_activity_save2_tv};
    private static final int[] RULE_IDS = {R.id.medical_setting_activity_rule0_tv,
            R.id.medical_setting_activity_rule1_tv, R.id.medical_setting_activity_rule2_tv};

    /**
     * Filled in onCreate, indexed by letter type.
     */
    private final EditText[] priceEdits = new EditText[3];

    /**
     * The upper price for a type, read from UserCache. Type 0 and type 1 have their own bound, and
     * any other type gets the last bound.
     */
    private static int getMaxPrice(int type) {
        switch (type) {
            case 0:
                return UserCache.getPingxinMaxPrice();
            case 1:
                return UserCache.getJixinMaxPrice();
            default:
                return UserCache.getJimaoxinMaxPrice();
        }
    }

    /**
     * Requests the prices for my own user id. A price whose type lies outside 0 to 2 is skipped,
     * so server data cannot index past priceEdits. On an error code the fields stay as they were.
     */
    private void loadPrices() {
        SettingApi.getLetterPrices(UserCache.getUserId(), new JsonCallback<BaseResponse<List<LetterPriceRaw>>>() {
            @Override
            public void onSuccess(BaseResponse<List<LetterPriceRaw>> response) {
                if (response.data != null) {
                    for (LetterPriceRaw price : response.data) {
                        if (price.getType() >= 0 && price.getType() < priceEdits.length) {
                            priceEdits[price.getType()].setText(MoneyFormatter.format(price.getPrize(), 2));
                        }
                    }
                }
            }

            @Override
            public void onErrorCode(int errCode) {

            }
        }, MedicalSettingActivity.class);
    }

    /**
     * An empty price, or one above the type's bound, is refused with a toast and not sent.
     */
    private void savePrice(int type) {
        double price;
        try {
            // The text is trimmed first; empty or non-numeric input throws and gets the
            // enter-price toast.
            price = Double.parseDouble(priceEdits[type].getText().toString().trim());
        } catch (NumberFormatException e) {
            ToastUtils.showToast("请输入价格");
            return;
        }
        // Compared against the int bound. With a bound of 50, a price of 50 passes and 50.01 is
        // refused.
        if (price > getMaxPrice(type)) {
            ToastUtils.showToast("价格不能超过" + getMaxPrice(type) + "元");
            return;
        }
        showLoading();
        SettingApi.createLetter(type, price, new JsonCallback<BaseResponse<String>>() {
            @Override
            public void onSuccess(BaseResponse<String> response) {
                ToastUtils.showToast("设置成功");
            }

            @Override
            public void onErrorCode(int errCode) {
                ToastUtils.showToast("设置失败");
            }

            @Override
            public void onAfter(int state) {
                hideLoading();
            }
        }, MedicalSettingActivity.class);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medical_setting);
        StatusBarUtil.setStatusBarPadding(this, findViewById(R.id.medical_setting_activity_top_fl));

        TitleView titleView = findViewById(R.id.medical_setting_activity_title_view);
        titleView.setBackCallback(new TitleView.BackCallback() {
            @Override
            public void onBack() {
                finish();
            }
        });

        // Each row shows how long a letter of its type may wait for an answer, and its bound.
        String[] expireHours = {UserCache.getPingxinExpireHours(), UserCache.getJixinExpireHours(),
                UserCache.getJimaoxinExpireHours()};
        // The type is copied into a final local so that each listener keeps its own row's index.
        for (int type = 0; type < priceEdits.length; type++) {
            final int letterType = type;
            priceEdits[type] = findViewById(PRICE_IDS[type]);
            ((TextView) findViewById(RULE_IDS[type])).setText(
                    getString(R.string.letter_price_rule, expireHours[type], getMaxPrice(type)));
            findViewById(SAVE_IDS[type]).setOnClickListener(v -> savePrice(letterType));
        }
        // Called after the edits are bound, because the callback writes into priceEdits.
        loadPrices();
    }
}
