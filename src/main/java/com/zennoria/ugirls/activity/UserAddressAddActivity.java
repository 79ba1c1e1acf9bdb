/*
 * Collects a recipient name, phone number, region and street line for a delivery address, then
 * either creates a new address or updates an existing one through UserAddressService. When the
 * launching intent carries a UserAddressBean whose id is above 0, onCreate fills the fields from
 * it and copies its sheng, shi and qu, which also become the picker's starting selection. Tapping
 * the region field opens the city picker, and a selection overwrites sheng, shi, qu and the shown
 * text. Tapping save runs checkParam, which copies every input into fields, and then addAddress
 * sends those fields. On code 0 it returns result 201 to the caller.
 */
package com.zennoria.ugirls.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.style.citypickerview.CityPickerView;
import com.zennoria.ugirls.MyApplication;
import com.zennoria.ugirls.R;
import com.zennoria.ugirls.bean.UserAddressBean;
import com.zennoria.ugirls.bean.UserBean;
import com.zennoria.ugirls.service.BaseService;
import com.zennoria.ugirls.service.UserAddressService;
import com.zennoria.ugirls.util.ToastUtil;
import com.zennoria.ugirls.view.TopView;

/**
 * 添加收货地址
 */
public class UserAddressAddActivity extends BaseActivity {

    @BindView(R.id.top_view)
    TopView topView;
    @BindView(R.id.et_shouhuoren)
    EditText etShouhuoren;
    @BindView(R.id.et_mobile)
    EditText etMobile;
    @BindView(R.id.et_address)
    TextView etAddress;
    @BindView(R.id.et_address_street)
    EditText etAddressStreet;
    @BindView(R.id.switch_default_address)
    SwitchCompat switchDefaultAddress;
    @BindView(R.id.rl_save)
    RelativeLayout rlSave;

    /**
     * Must be initialised with this activity before setConfig and showCityPicker; onCreate does
     * both before any click can reach onViewClicked.
     */
    CityPickerView mPicker = new CityPickerView();
    /**
     * sheng, shi and qu are sent to the service as separate values, while address only holds the
     * shown text for the empty check.
     */
    String sheng;//省份
    String shi;//城市
    String qu;//区
    String address;//地址，省+市+区
    String shouhuoren;//收货人姓名
    String mobile;//收货人手机号
    String addressStreet;//收货人详细地址
    /**
     * Turned into 1 or 0 in addAddress.
     */
    boolean isDefaultAddress;//是否是默认的收货地址
    UserBean userBean;
    /**
     * Non-null with an id above 0 selects edit mode, both for prefilling in onCreate and for
     * choosing the update call in addAddress; null or id 0 means a new address is added.
     */
    UserAddressBean userAddressBean;//修改的地址

    /**
     * Starts with request code 200, and a successful save answers with result code 201; pass null
     * to add a new address instead of editing one.
     */
    public static void startActivity(Activity context,UserAddressBean userAddressBean){
        Intent intent = new Intent(context,UserAddressAddActivity.class);
        intent.putExtra("userAddressBean",userAddressBean);
        context.startActivityForResult(intent,200);
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_address_add);
        // Read before binding so the prefill check below can use it; it stays null when the caller
        // passed null.
        userAddressBean = getIntent().getExtras().getParcelable("userAddressBean");
        ButterKnife.bind(this);
        topView.setText("添加收货地址");
        topView.showBack(this);
        topView.hideLine();
        userBean = MyApplication.getInstance().getUserBean();
        if(userAddressBean!=null&&userAddressBean.id>0){
            etShouhuoren.setText(userAddressBean.shoujianren);
            etMobile.setText(userAddressBean.mobile);
            etAddress.setText(userAddressBean.sheng+userAddressBean.shi+userAddressBean.qu);
            etAddressStreet.setText(userAddressBean.jiedao);
            // Any nonzero defaultAddress turns the switch on.
            switchDefaultAddress.setChecked(userAddressBean.defaultAddress==0?false:true);
            sheng = userAddressBean.sheng;
            shi = userAddressBean.shi;
            qu = userAddressBean.qu;
        }

        //选择地址
        mPicker.init(this);
        CityConfig cityConfig = new CityConfig.Builder().build();
        // The picker opens on the existing province, or on 北京市 when none is known; city and
        // district defaults are set only when a value is present.
        if(sheng!=null){
            cityConfig.setDefaultProvinceName(sheng);
        }else{
            cityConfig.setDefaultProvinceName("北京市");
        }
        if(shi!=null){
            cityConfig.setDefaultCityName(shi);
        }
        if(qu!=null){
            cityConfig.setDefaultDistrict(qu);
        }
        mPicker.setConfig(cityConfig);
        // A selection updates the three name fields and the label together, so the label and the
        // values sent always match; cancelling keeps the previous choice.
        mPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                sheng = province.getName();
                shi = city.getName();
                qu = district.getName();
                etAddress.setText(province.getName()+city.getName()+district.getName());
            }

            @Override
            public void onCancel() {

            }
        });

    }

    @OnClick({R.id.et_address, R.id.rl_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.et_address:
                // 显示
                mPicker.showCityPicker();
                break;
            case R.id.rl_save:
                // The progress dialog is shown only after validation passes and is hidden in the
                // service callback.
                if(checkParam()){
                    //上传保存数据
                    showProgressDialog();
                    addAddress();
                }
                break;
        }
    }

    //检查数据
    private boolean checkParam(){
        // Fields are refreshed from the views even when validation fails. The checks run in order,
        // recipient, mobile, region, street, so only the first missing one is reported with a
        // toast.
        boolean result = false;
        shouhuoren = etShouhuoren.getText().toString();
        mobile = etMobile.getText().toString();
        address = etAddress.getText().toString();
        addressStreet = etAddressStreet.getText().toString();
        isDefaultAddress = switchDefaultAddress.isChecked();
        if(shouhuoren.isEmpty()){
            ToastUtil.show(this,"收货人要填哦");
        }else if(mobile.isEmpty()){
            ToastUtil.show(this,"电话号码不填收不到货哦");
        }else if(address.isEmpty()||address.equals("请选择")){
            ToastUtil.show(this,"送到哪个地区呢");
        }else if(addressStreet.isEmpty()){
            ToastUtil.show(this,"要填写详细地址哦");
        }
        else{
            result = true;
        }
        return result;
    }

    private void addAddress() {
        int isDefault = isDefaultAddress?1:0;
        // Same edit-mode test as in onCreate, so an address that was prefilled is always updated
        // rather than added twice.
        if(userAddressBean!=null && userAddressBean.id>0){
            // The update sends the address id plus userId and username from the cached userBean.
            // On code 0 it sets result 201 and closes; otherwise it toasts result.toString().
            UserAddressService.addressUpdate(this, userAddressBean.id,userBean.userId, userBean.username, sheng, shi, qu, addressStreet, shouhuoren, mobile, isDefault, new BaseService.OnServiceCallback() {
                @Override
                public void onCallback(int code, Object result) {
                    hideProgressDialog();
                    if (code == 0) {
                        setResult(201);
                        finish();
                    } else {
                        ToastUtil.show(UserAddressAddActivity.this, result.toString());
                    }
                }
            });
        }else {
            // The add path sends the same values without an id and handles the callback in the
            // same way.
            UserAddressService.addressAdd(this, userBean.userId, userBean.username, sheng, shi, qu, addressStreet, shouhuoren, mobile, isDefault, new BaseService.OnServiceCallback() {
                @Override
                public void onCallback(int code, Object result) {
                    hideProgressDialog();
                    if (code == 0) {
                        setResult(201);
                        finish();
                    } else {
                        ToastUtil.show(UserAddressAddActivity.this, result.toString());
                    }
                }
            });
        }
    }
}
