// Stand-in for the city picker library (com.lljjcoder, v4 API; not served by any registry here):
// only the members this app uses (UserAddressAddActivity:51, 107-147), written from its callers.
// showCityPicker opens a dialog with three single-choice lists (tags "province", "city",
// "district") and two buttons (tags "cancel" and "ok"), fed from the stand-in's data file
// /citypicker/cities.json. Picking a province refreshes the cities, picking a city refreshes the
// districts; each list starts on the configured default name, or else on its first entry.
package com.lljjcoder.style.citypickerview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class CityPickerView {

    private Context context;
    private CityConfig config;
    private OnCityItemClickListener listener;

    private final List<ProvinceBean> provinces = new ArrayList<ProvinceBean>();
    private final List<List<CityBean>> cities = new ArrayList<List<CityBean>>();
    private final List<List<List<DistrictBean>>> districts = new ArrayList<List<List<DistrictBean>>>();

    public void init(Context context) {
        this.context = context;
        if (provinces.isEmpty()) {
            load();
        }
    }

    public void setConfig(CityConfig config) {
        this.config = config;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * In this stub the picker is a Dialog holding three ListViews and two buttons, while the
     * library's picker shows scrolling wheel views in a popup window.
     */
    public void showCityPicker() {
        new Picker().show();
    }

    private void load() {
        try (InputStream in = CityPickerView.class.getResourceAsStream("/citypicker/cities.json")) {
            if (in == null) {
                throw new IllegalStateException("/citypicker/cities.json is missing");
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            JSONArray provinceArray = new JSONArray(bytes.toString("UTF-8"));
            for (int p = 0; p < provinceArray.length(); p++) {
                JSONObject province = provinceArray.getJSONObject(p);
                provinces.add(new ProvinceBean(province.getString("name")));
                JSONArray cityArray = province.getJSONArray("cities");
                List<CityBean> cityList = new ArrayList<CityBean>();
                List<List<DistrictBean>> districtLists = new ArrayList<List<DistrictBean>>();
                for (int c = 0; c < cityArray.length(); c++) {
                    JSONObject city = cityArray.getJSONObject(c);
                    cityList.add(new CityBean(city.getString("name")));
                    JSONArray districtArray = city.getJSONArray("districts");
                    List<DistrictBean> districtList = new ArrayList<DistrictBean>();
                    for (int d = 0; d < districtArray.length(); d++) {
                        districtList.add(new DistrictBean(districtArray.getString(d)));
                    }
                    districtLists.add(districtList);
                }
                cities.add(cityList);
                districts.add(districtLists);
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot read /citypicker/cities.json", e);
        }
    }

    /** One showing of the picker: the dialog, its three lists and the current choice. */
    private class Picker {

        private final Dialog dialog = new Dialog(context);
        private final ListView provinceList = newList("province");
        private final ListView cityList = newList("city");
        private final ListView districtList = newList("district");
        private int province;
        private int city;
        private int district;

        void show() {
            province = indexOfProvince(config == null ? null : config.getDefaultProvinceName());
            city = indexOfCity(config == null ? null : config.getDefaultCityName());
            district = indexOfDistrict(config == null ? null : config.getDefaultDistrict());

            List<String> provinceNames = new ArrayList<String>();
            for (ProvinceBean bean : provinces) {
                provinceNames.add(bean.getName());
            }
            fill(provinceList, provinceNames, province);
            fillCities();
            fillDistricts();

            provinceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    province = position;
                    city = 0;
                    district = 0;
                    fillCities();
                    fillDistricts();
                }
            });
            cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    city = position;
                    district = 0;
                    fillDistricts();
                }
            });
            districtList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    district = position;
                }
            });

            LinearLayout lists = new LinearLayout(context);
            lists.setOrientation(LinearLayout.HORIZONTAL);
            int height = Math.round(240 * context.getResources().getDisplayMetrics().density);
            lists.addView(provinceList, new LinearLayout.LayoutParams(0, height, 1));
            lists.addView(cityList, new LinearLayout.LayoutParams(0, height, 1));
            lists.addView(districtList, new LinearLayout.LayoutParams(0, height, 1));

            Button cancel = new Button(context);
            cancel.setText("取消");
            cancel.setTag("cancel");
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });
            Button ok = new Button(context);
            ok.setText("确定");
            ok.setTag("ok");
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onSelected(provinces.get(province), cities.get(province).get(city),
                                districts.get(province).get(city).get(district));
                    }
                }
            });
            LinearLayout buttons = new LinearLayout(context);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            buttons.addView(ok, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.addView(lists, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            dialog.setTitle("选择地区");
            dialog.setContentView(root);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface d) {
                    if (listener != null) {
                        listener.onCancel();
                    }
                }
            });
            dialog.show();
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        private ListView newList(String tag) {
            ListView list = new ListView(context);
            list.setTag(tag);
            list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            return list;
        }

        private void fill(ListView list, List<String> names, int checked) {
            list.setAdapter(new ArrayAdapter<String>(context,
                    android.R.layout.simple_list_item_single_choice, names));
            list.setItemChecked(checked, true);
            list.setSelection(checked);
        }

        private void fillCities() {
            List<String> names = new ArrayList<String>();
            for (CityBean bean : cities.get(province)) {
                names.add(bean.getName());
            }
            fill(cityList, names, city);
        }

        private void fillDistricts() {
            List<String> names = new ArrayList<String>();
            for (DistrictBean bean : districts.get(province).get(city)) {
                names.add(bean.getName());
            }
            fill(districtList, names, district);
        }

        private int indexOfProvince(String name) {
            for (int i = 0; i < provinces.size(); i++) {
                if (provinces.get(i).getName().equals(name)) {
                    return i;
                }
            }
            return 0;
        }

        private int indexOfCity(String name) {
            List<CityBean> list = cities.get(province);
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getName().equals(name)) {
                    return i;
                }
            }
            return 0;
        }

        private int indexOfDistrict(String name) {
            List<DistrictBean> list = districts.get(province).get(city);
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getName().equals(name)) {
                    return i;
                }
            }
            return 0;
        }
    }
}
