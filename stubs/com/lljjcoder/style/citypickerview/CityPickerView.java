/*
 * Stand-in for the com.lljjcoder city picker library, which no registry serves: written from the
 * app's calls only. A bottom popup with wheels for province, city and district (the district
 * wheel hidden for WheelType.PRO_CITY) over the places in the asset city_picker_places.txt: one
 * line per city, giving province, city and then its districts, separated by spaces. It shows in
 * the app's own picker layouts (pop_citypicker, default_item_city).
 */
package com.lljjcoder.style.citypickerview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elrivia.doctorletter.R;
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.style.citypickerview.widget.CanShow;
import com.lljjcoder.style.citypickerview.widget.wheel.OnWheelChangedListener;
import com.lljjcoder.style.citypickerview.widget.wheel.WheelView;
import com.lljjcoder.style.citypickerview.widget.wheel.adapters.ArrayWheelAdapter;
import com.lljjcoder.utils.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class CityPickerView implements CanShow, OnWheelChangedListener {
    private static final String DATA_FILE = "city_picker_places.txt";

    private final List<ProvinceBean> provinces = new ArrayList<>();
    private Context context;
    private CityConfig config;
    private OnCityItemClickListener listener;
    private PopupWindow popupWindow;
    private WheelView provinceWheel, cityWheel, districtWheel;

    /** Reads the places; a line of the same province as the line before adds a city to it. */
    public void init(Context context) {
        // Unlike this stub, the library itself loads its own bundled region data as JSON rather
        // than reading an app asset of lines. Here, a missing or unreadable asset is only printed
        // and leaves provinces empty, so showCityPicker then returns without showing anything.
        this.context = context;
        provinces.clear();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getAssets().open(DATA_FILE), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] parts = line.trim().split("\\s+");
                if (parts.length < 2) {
                    continue;
                }
                ProvinceBean province = provinces.isEmpty() ? null : provinces.get(provinces.size() - 1);
                if (province == null || !province.getName().equals(parts[0])) {
                    province = new ProvinceBean(parts[0]);
                    provinces.add(province);
                }
                CityBean city = new CityBean(parts[1]);
                for (int i = 2; i < parts.length; i++) {
                    city.districts.add(new DistrictBean(parts[i]));
                }
                province.cities.add(city);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setConfig(CityConfig config) {
        this.config = config;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    /** Shows the picker with the config's default names preselected where the data has them. */
    public void showCityPicker() {
        if (provinces.isEmpty() || isShow()) {
            return;
        }
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_citypicker, null);
        provinceWheel = contentView.findViewById(R.id.id_province);
        cityWheel = contentView.findViewById(R.id.id_city);
        districtWheel = contentView.findViewById(R.id.id_district);
        if (config.getWheelType() == CityConfig.WheelType.PRO_CITY) {
            districtWheel.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(config.getTitle())) {
            ((TextView) contentView.findViewById(R.id.tv_title)).setText(config.getTitle());
        }
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            listener.onCancel();
            hide();
        });
        contentView.findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            ProvinceBean province = provinces.get(provinceWheel.getCurrentItem());
            CityBean city = province.cities.get(cityWheel.getCurrentItem());
            DistrictBean district = districtWheel.getVisibility() != View.VISIBLE || city.districts.isEmpty()
                    ? null : city.districts.get(districtWheel.getCurrentItem());
            listener.onSelected(province, city, district);
            hide();
        });

        provinceWheel.setViewAdapter(adapter(provinces.toArray(new ProvinceBean[0])));
        provinceWheel.setCurrentItem(indexOf(provinces, config.getDefaultProvinceName()));
        provinceWheel.addChangingListener(this);
        cityWheel.addChangingListener(this);
        setupCities(config.getDefaultCityName(), config.getDefaultDistrict());

        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.AnimBottom);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setFocusable(true);
        if (config.isShowBackground()) {
            utils.setBackgroundAlpha(context, 0.5f);
            popupWindow.setOnDismissListener(() -> utils.setBackgroundAlpha(context, 1f));
        }
        popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
    }

    private void setupCities(String cityName, String districtName) {
        List<CityBean> cities = provinces.get(provinceWheel.getCurrentItem()).cities;
        cityWheel.setViewAdapter(adapter(cities.toArray(new CityBean[0])));
        cityWheel.setCurrentItem(indexOf(cities, cityName));
        setupDistricts(districtName);
    }

    private void setupDistricts(String districtName) {
        List<DistrictBean> districts = provinces.get(provinceWheel.getCurrentItem()).cities
                .get(cityWheel.getCurrentItem()).districts;
        districtWheel.setViewAdapter(adapter(districts.toArray(new DistrictBean[0])));
        districtWheel.setCurrentItem(indexOf(districts, districtName));
    }

    private <T> ArrayWheelAdapter<T> adapter(T[] items) {
        ArrayWheelAdapter<T> adapter = new ArrayWheelAdapter<T>(context, items);
        adapter.setItemResource(R.layout.default_item_city);
        adapter.setItemTextResource(R.id.default_item_city_name_tv);
        return adapter;
    }

    /** The index of the item of that name, or the first item when none has it. */
    private static int indexOf(List<?> items, String name) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).toString().equals(name)) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public void hide() {
        if (isShow()) {
            popupWindow.dismiss();
        }
    }

    @Override
    public boolean isShow() {
        return popupWindow != null && popupWindow.isShowing();
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == provinceWheel) {
            setupCities(null, null);
        } else if (wheel == cityWheel) {
            setupDistricts(null);
        }
    }
}
