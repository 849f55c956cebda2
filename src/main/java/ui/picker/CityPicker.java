/*
 * Two-wheel picker in a bottom popup for choosing a Faculty and one of its ChildFaculty entries
 * from Faculty.getFacultyList(). The caller sets a context, a CityConfig and a CityPickListener,
 * then calls show(), which inflates the view, applies the config's title and button styling, fills
 * the first wheel and then the second. Turning the first wheel refills the second through
 * onChanged, and confirm reads both current positions and reports the pair to the listener before
 * hiding. When the config asks for a background, the window behind is dimmed to half alpha while
 * shown and restored on dismiss.
 */
package ui.picker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrivia.doctorletter.R;
import com.elrivia.doctorletter.model.data.parse.Faculty;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.style.citypickerview.widget.CanShow;
import com.lljjcoder.style.citypickerview.widget.wheel.OnWheelChangedListener;
import com.lljjcoder.style.citypickerview.widget.wheel.WheelView;
import com.lljjcoder.style.citypickerview.widget.wheel.adapters.ArrayWheelAdapter;
import com.lljjcoder.utils.utils;

/**
 * Implements CanShow for show, hide and isShow, and OnWheelChangedListener so it can react to its
 * own wheels.
 */
public class CityPicker implements CanShow, OnWheelChangedListener {
    private Context context;
    private CityConfig config;
    private CityPickListener listener;
    private PopupWindow popupWindow;
    private RelativeLayout titleLayout;
    private WheelView provinceWheel, cityWheel, districtWheel;
    private TextView titleView, confirmView, cancelView;
    /**
     * Backs the first wheel; wheel positions index directly into this array and into each
     * element's childFaculty.
     */
    private Faculty[] provinces;
    private View contentView;

    /**
     * Builds a new content view and PopupWindow on every call, replacing all view fields; throws
     * if setConfig has not been called.
     */
    private void initView() {

        if (config == null) {
            throw new IllegalArgumentException("please set config first...");
        }

        contentView = LayoutInflater.from(context).inflate(R.layout.pop_citypicker, null);

        provinceWheel = contentView.findViewById(R.id.id_province);
        // These cyclic flags are overwritten in setupProvinces by the config's own settings.
        provinceWheel.setCyclic(true);

        cityWheel = contentView.findViewById(R.id.id_city);
        cityWheel.setCyclic(true);

        districtWheel = contentView.findViewById(R.id.id_district);

        titleLayout = contentView.findViewById(R.id.rl_title);
        confirmView = contentView.findViewById(R.id.tv_confirm);
        titleView = contentView.findViewById(R.id.tv_title);
        cancelView = contentView.findViewById(R.id.tv_cancel);

        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.AnimBottom);
        // An empty ColorDrawable gives the popup a transparent background.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setTouchable(true);
        // Outside touches are ignored, so the buttons are the visible ways to close the picker.
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full alpha only when it was lowered at the end of initView, keeping the
                // two calls paired.
                if (config.isShowBackground()) {
                    utils.setBackgroundAlpha(context, 1f);
                }
            }
        });

        // Color strings may come with or without a leading '#': "FF0000" becomes "#FF0000" before
        // Color.parseColor, which throws on a malformed value. The same rule holds for the title,
        // confirm and cancel text colors below.
        if (!TextUtils.isEmpty(config.getTitleBackgroundColorStr())) {
            if (config.getTitleBackgroundColorStr().startsWith("#")) {
                titleLayout.setBackgroundColor(Color.parseColor(config.getTitleBackgroundColorStr()));
            } else {
                titleLayout.setBackgroundColor(Color.parseColor("#" + config.getTitleBackgroundColorStr()));
            }
        }

        if (!TextUtils.isEmpty(config.getTitle())) {
            titleView.setText(config.getTitle());
        }
        // A size of zero or below keeps the layout's default text size.
        if (config.getTitleTextSize() > 0) {
            titleView.setTextSize(config.getTitleTextSize());
        }
        if (!TextUtils.isEmpty(config.getTitleTextColorStr())) {
            if (config.getTitleTextColorStr().startsWith("#")) {
                titleView.setTextColor(Color.parseColor(config.getTitleTextColorStr()));
            } else {
                titleView.setTextColor(Color.parseColor("#" + config.getTitleTextColorStr()));
            }
        }

        if (!TextUtils.isEmpty(config.getConfirmTextColorStr())) {
            if (config.getConfirmTextColorStr().startsWith("#")) {
                confirmView.setTextColor(Color.parseColor(config.getConfirmTextColorStr()));
            } else {
                confirmView.setTextColor(Color.parseColor("#" + config.getConfirmTextColorStr()));
            }
        }
        if (!TextUtils.isEmpty(config.getConfirmText())) {
            confirmView.setText(config.getConfirmText());
        }
        if (config.getConfirmTextSize() > 0) {
            confirmView.setTextSize(config.getConfirmTextSize());
        }


        if (!TextUtils.isEmpty(config.getCancelTextColorStr())) {
            if (config.getCancelTextColorStr().startsWith("#")) {
                cancelView.setTextColor(Color.parseColor(config.getCancelTextColorStr()));
            } else {
                cancelView.setTextColor(Color.parseColor("#" + config.getCancelTextColorStr()));
            }
        }
        if (!TextUtils.isEmpty(config.getCancelText())) {
            cancelView.setText(config.getCancelText());
        }
        if (config.getCancelTextSize() > 0) {
            cancelView.setTextSize(config.getCancelTextSize());
        }

        provinceWheel.setVisibility(View.VISIBLE);
        cityWheel.setVisibility(View.VISIBLE);
        // Only two levels are picked, so the third wheel is hidden.
        districtWheel.setVisibility(View.GONE);

        // Both wheels report changes to onChanged, which acts only on the first wheel.
        provinceWheel.addChangingListener(this);
        cityWheel.addChangingListener(this);

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // listener is not checked for null, so setListener must be called before the user
                // taps cancel or confirm.
                listener.onCancel();
                hide();
            }
        });

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads both wheels' current positions; the second position indexes into the
                // selected Faculty's childFaculty array.
                Faculty province = provinces[provinceWheel.getCurrentItem()];
                listener.onCitySelected(province, province.childFaculty[cityWheel.getCurrentItem()]);
                hide();
            }
        });

        // Wheels are filled only after the change listeners are attached; setupProvinces also
        // fills the second wheel.
        setupProvinces();

        // Dims the window behind the popup; the dismiss listener above undoes this.
        if (config != null && config.isShowBackground()) {
            utils.setBackgroundAlpha(context, 0.5f);
        }
    }

    /**
     * Loads the list, selects the default first-wheel entry, applies the shared wheel styling from
     * config, then fills the second wheel for whichever entry is selected.
     */
    private void setupProvinces() {
        if (config == null) return;
        provinces = Faculty.getFacultyList();
        int provinceDefault = -1;
        if (!TextUtils.isEmpty(config.getDefaultProvinceName())) {
            if (provinces.length > 0) {
                for (int i = 0; i < provinces.length; i++) {
                    // Matches by substring of the entry's name: a configured "Nor" selects the
                    // first entry whose name contains it, such as "North"; with no match,
                    // setCurrentItem is skipped.
                    if (provinces[i].getName().contains(config.getDefaultProvinceName())) {
                        provinceDefault = i;
                        break;
                    }
                }
            }
        }
        ArrayWheelAdapter<Faculty> provinceAdapter = new ArrayWheelAdapter<Faculty>(context, provinces);
        provinceWheel.setViewAdapter(provinceAdapter);

        // A custom item layout is used only when both the layout and its text view id are set;
        // otherwise the bundled default item layout is used.
        if (config.getCustomItemLayout() != CityConfig.NONE
                && config.getCustomItemTextViewId() != CityConfig.NONE) {
            provinceAdapter.setItemResource(config.getCustomItemLayout());
            provinceAdapter.setItemTextResource(config.getCustomItemTextViewId());

        } else {
            provinceAdapter.setItemResource(R.layout.default_item_city);
            provinceAdapter.setItemTextResource(R.id.default_item_city_name_tv);
        }

        if (-1 != provinceDefault) {
            provinceWheel.setCurrentItem(provinceDefault);
        }
        // Styling is applied to both visible wheels so they look alike; the hidden third wheel is
        // left unstyled.
        provinceWheel.setVisibleItems(config.getVisibleItems());
        cityWheel.setVisibleItems(config.getVisibleItems());
        provinceWheel.setCyclic(config.isProvinceCyclic());
        cityWheel.setCyclic(config.isCityCyclic());
        provinceWheel.setDrawShadows(config.isDrawShadows());
        cityWheel.setDrawShadows(config.isDrawShadows());
        provinceWheel.setLineColorStr(config.getLineColor());
        provinceWheel.setLineWidth(config.getLineHeigh());
        cityWheel.setLineColorStr(config.getLineColor());
        cityWheel.setLineWidth(config.getLineHeigh());
        setupCities();
    }

    /**
     * Rebuilds the second wheel from the first wheel's current entry; if that entry's childFaculty
     * is null, the second wheel keeps its previous adapter.
     */
    private void setupCities() {
        if (config == null) return;
        int provinceCurrent = provinceWheel.getCurrentItem();
        Faculty province = provinces[provinceCurrent];
        if (province.childFaculty == null) return;
        int cityDefault = -1;
        if (!TextUtils.isEmpty(config.getDefaultCityName())) {
            if (province.childFaculty.length > 0) {
                for (int i = 0; i < province.childFaculty.length; i++) {
                    // Matching runs the other way from the first wheel: the configured name must
                    // contain the child's name, so a default of "North City" matches a child named
                    // "North".
                    if (config.getDefaultCityName().contains(province.childFaculty[i].getName())) {
                        cityDefault = i;
                        break;
                    }
                }
            }
        }
        ArrayWheelAdapter<Faculty.ChildFaculty> cityAdapter = new ArrayWheelAdapter<Faculty.ChildFaculty>(context, province.childFaculty);
        if (config.getCustomItemLayout() != CityConfig.NONE
                && config.getCustomItemTextViewId() != CityConfig.NONE) {
            cityAdapter.setItemResource(config.getCustomItemLayout());
            cityAdapter.setItemTextResource(config.getCustomItemTextViewId());

        } else {
            cityAdapter.setItemResource(R.layout.default_item_city);
            cityAdapter.setItemTextResource(R.id.default_item_city_name_tv);
        }
        cityWheel.setViewAdapter(cityAdapter);
        // With no match the second wheel resets to item 0, and a matching default is applied again
        // on every refill.
        if (-1 != cityDefault) {
            cityWheel.setCurrentItem(cityDefault);
        } else {
            cityWheel.setCurrentItem(0);
        }


    }


    /**
     * Re-runs initView on every call, rebuilding the popup and dimming the background again when
     * configured.
     */
    public void show() {
        initView();
        if (!isShow()) {
            popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
        }
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setConfig(CityConfig config) {
        this.config = config;
    }

    public void setListener(CityPickListener listener) {
        this.listener = listener;
    }

    @Override
    public void hide() {
        if (isShow()) {
            popupWindow.dismiss();
        }
    }

    @Override
    public boolean isShow() {
        // Reflects the popup created by the most recent show().
        return popupWindow.isShowing();
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Only first-wheel changes matter here; the second wheel's position is read when confirm
        // is tapped.
        if (wheel == provinceWheel) {
            setupCities();
        }
    }

}
