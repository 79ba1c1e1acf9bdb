/*
 * Shows a bank-card payment form and wires its clickable views. The bank and card-type fields are
 * filled by opening TrSelectListActivity for a result, with the same request code passed as the
 * reqCode extra, and onActivityResult writes the returned choice into the matching field by
 * request code. The back view closes the screen.
 */
package com.base.bj.paysdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.base.bj.paysdk.domain.TrBank;

public class TrPayUnionAcitivity extends Activity implements View.OnClickListener{

	/**
	 * Each code is sent both as the startActivityForResult request code and as the reqCode extra,
	 * and comes back as requestCode in onActivityResult.
	 */
	private static final int REQ_BANK_CODE = 0x01;
	private static final int REQ_CARD_TYPE = 0x02;
	/**
	 * 名字
	 */
	private EditText nameEdit;
	/**
	 * 身份证号
	 */
	private EditText idNoEdit;
	/**
	 * 银行卡号
	 */
	private EditText cardNoEdit;
	/**
	 * 开户行
	 */
	private TextView openBankView;
	/**
	 * 手机号
	 */
	private EditText phoneEdit;
	/**
	 * 口令
	 */
	private EditText verifyCodeEdit;
	/**
	 * 支付按钮
	 */
	private Button payButton;
	/**
	 * 返回按钮
	 */
	private TextView backView;
	/**
	 * 卡类型
	 */
	private TextView cardTypeView;
	
	/**
	 * 活动日期
	 */
	private EditText activeDateEdit;
	
	/**
	 * 卡背后3位数字
	 */
	private EditText lastThreeEdit;
	
	/**
	 * 获取手机口令
	 */
	private TextView getVerifyView;
	/**
	 * Last bank picked in the list screen, set in onActivityResult.
	 */
	private TrBank selectedBank;
	/**
	 * Last card type picked in the list screen, set in onActivityResult.
	 */
	private String selectedCardType;
	private LinearLayout activeDateLayout;
	private LinearLayout lastThreeLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tr_union_pay_activity);
		
		bindViews();
		
		// Must come after bindViews, since it attaches listeners to the fields that bindViews
		// fills.
		bindListeners();
	}

	private void bindViews(){
		nameEdit = (EditText) findViewById(R.id.tr_ed_name);
		idNoEdit = (EditText) findViewById(R.id.tr_ed_idno);
		cardNoEdit = (EditText) findViewById(R.id.tr_ed_cardno);
		openBankView = (TextView) findViewById(R.id.tr_ed_openbank);
		cardTypeView = (TextView) findViewById(R.id.tr_ed_cardtype);
		activeDateLayout = (LinearLayout) findViewById(R.id.tr_ll_activiedate);
		activeDateEdit = (EditText) findViewById(R.id.tr_ed_activedate);
		lastThreeLayout = (LinearLayout) findViewById(R.id.tr_ll_lastthree);
		lastThreeEdit = (EditText) findViewById(R.id.tr_ed_lastthree);
		phoneEdit = (EditText) findViewById(R.id.tr_ed_phone);
		verifyCodeEdit = (EditText) findViewById(R.id.tr_ed_verifycode);
		payButton = (Button) findViewById(R.id.tr_btn_pay);
		backView = (TextView) findViewById(R.id.tr_back_bt);
		getVerifyView = (TextView) findViewById(R.id.tr_tv_getverify);
	}
	
	private void bindListeners(){
		payButton.setOnClickListener(this);
		backView.setOnClickListener(this);
		getVerifyView.setOnClickListener(this);
		openBankView.setOnClickListener(this);
		cardTypeView.setOnClickListener(this);
	}
	
	private void showToast(String msg){
		Toast.makeText(TrPayUnionAcitivity.this, msg, Toast.LENGTH_LONG).show();
	}
	@Override
	public void onClick(View view) {
		// Clicks are matched by view identity against the fields from bindViews.
		if(view == backView){
			finish();
		}else if(view == payButton){
			
		}else if(view == getVerifyView){
			
		}else if(view == openBankView){
			Intent selectBankIntent = new Intent(TrPayUnionAcitivity.this, TrSelectListActivity.class);
			
			selectBankIntent.putExtra("reqCode", REQ_BANK_CODE);
			
			startActivityForResult(selectBankIntent, REQ_BANK_CODE);
		}else if(view == cardTypeView){
			Intent selectIntent = new Intent(TrPayUnionAcitivity.this, TrSelectListActivity.class);
			
			selectIntent.putExtra("reqCode", REQ_CARD_TYPE);
			
			startActivityForResult(selectIntent, REQ_CARD_TYPE);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs only when the reply carries a bank or a card-type extra; no data, as after pressing
		// back, leaves both fields as they were.
		if(data != null && (data.getSerializableExtra("SelBank") != null || data.getStringExtra("SelCardType") != null)){
			if(requestCode == REQ_BANK_CODE){
				// The request code, not which extra is present, decides what is read:
				// REQ_BANK_CODE reads SelBank, REQ_CARD_TYPE reads SelCardType.
				selectedBank = (TrBank) data.getSerializableExtra("SelBank");
				openBankView.setText(selectedBank.getName());
			}else if(requestCode == REQ_CARD_TYPE){
				selectedCardType = data.getStringExtra("SelCardType");
				cardTypeView.setText(selectedCardType);
			}
		}
		
	}
	
	
}
