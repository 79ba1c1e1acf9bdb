// Stand-in for the city picker library (com.lljjcoder, v4 API; not served by any registry here):
// only the members this app uses, written from its callers. A district the picker reports to
// OnCityItemClickListener.onSelected; UserAddressAddActivity:128-131 reads its name.
package com.lljjcoder.bean;

public class DistrictBean {

    private final String name;

    public DistrictBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
