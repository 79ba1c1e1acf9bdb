package com.base.bj.paysdk;

import android.os.Handler;
import android.os.Message;

import com.base.bj.paysdk.domain.TrBank;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses the bank list reply. It overrides dispatchMessage, so handleMessage and message callbacks
 * are skipped.
 */
class TrSelectListActivity$1 extends Handler
{
	final TrSelectListActivity activity;

	TrSelectListActivity$1(TrSelectListActivity trselectlistactivity)
	{
		super();
		activity = trselectlistactivity;
	}

	@Override
	public void dispatchMessage(Message msg) {
		switch (msg.what) {
		case 1:{
			JSONObject retObj = (JSONObject) msg.obj;
			try {
				if (retObj.getInt("status") == -1) {
					String s = retObj.getString("tipMsg");
					activity.showToast(s+"");
				} else {
					JSONArray banks = retObj.getJSONObject("result").getJSONArray("banks");
					// getJSONArray throws rather than returning null, so only an empty array
					// reaches the toast.
					if(banks == null || banks.length() == 0){
						activity.showToast("操作失败！");
					}else{
						// Only bankNames is cleared. banks keeps earlier entries and grows on
						// repeat loads, so the two lists get out of step.
						activity.bankNames.clear();
						for(int i = 0; i < banks.length(); i++){
							TrBank bank = new TrBank();
							bank.setId(banks.getJSONObject(i).getLong("id"));
							bank.setBorder(banks.getJSONObject(i).getInt("border"));
							bank.setCode(banks.getJSONObject(i).getString("code"));
							bank.setName(banks.getJSONObject(i).getString("name"));
							
							activity.banks.add(bank);
							activity.bankNames.add(bank.getName());
						}
						activity.adapter.notifyDataSetChanged();
					}
				}
			} catch (Exception e) {
				activity.showToast("订单创建失败！");
			}
		  break;
		}
		}
	}
}
