// Stand-in for the city picker library (com.lljjcoder, v4 API; not served by any registry here):
// only the members this app uses, written from its callers (the anonymous listener at
// UserAddressAddActivity:125-137).
package com.lljjcoder.Interface;

import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;

public interface OnCityItemClickListener {

    /** The picker's OK button was pressed with this province, city and district chosen. */
    void onSelected(ProvinceBean province, CityBean city, DistrictBean district);

    /** The picker was closed without a choice (its cancel button, or back). */
    void onCancel();
}
