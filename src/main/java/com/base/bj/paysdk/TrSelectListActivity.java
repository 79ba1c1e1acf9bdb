package com.base.bj.paysdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.base.bj.paysdk.domain.TrBank;
import com.base.bj.paysdk.utils.SignUtils;
import com.base.bj.paysdk.utils.TrHttp;
import com.base.bj.paysdk.utils.TrPay;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shared pick list for the union pay form. Extra "reqCode" 1 lists the pay server's banks and
 * returns the tapped one as "SelBank"; 2 lists the card types and returns one as "SelCardType".
 */
public class TrSelectListActivity extends Activity implements AdapterView.OnItemClickListener{

	private static final int REQ_BANK_CODE = 0x01;
	private static final int REQ_CARD_TYPE = 0x02;
	private static final String[] CARD_TYPES = {"储蓄卡", "信用卡"};

	List<String> bankNames = new ArrayList<String>();
	List<TrBank> banks = new ArrayList<TrBank>();
	ArrayAdapter<String> adapter;
	/**
	 * Created during construction on the main thread, so it runs on the main looper and may touch
	 * the adapter and show toasts.
	 */
	Handler banksHandler = new BanksHandler(this);

	private int reqCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tr_select_list_activity);

		// A missing extra gives 0: the bank title shows over an empty list, and no fetch starts.
		reqCode = getIntent().getIntExtra("reqCode", 0);

		TextView titleView = (TextView) findViewById(R.id.tr_tv_select_title);
		ListView listView = (ListView) findViewById(R.id.tr_lv_select);

		if (reqCode == REQ_CARD_TYPE) {
			titleView.setText("选择卡类型");
			// The card list is a fixed array, so it never changes after this.
			adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, CARD_TYPES);
		} else {
			titleView.setText("选择开户行");
			// The adapter wraps bankNames itself, so the handler fills that list and then calls
			// notifyDataSetChanged.
			adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, bankNames);
		}
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		if (reqCode == REQ_BANK_CODE) {
			// The network call runs off the main thread because TrHttp.postJson blocks.
			new BanksThread().start();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent data = new Intent();
		if (reqCode == REQ_BANK_CODE) {
			// TrBank is Serializable, which lets it travel as an Intent extra.
			data.putExtra("SelBank", banks.get(position));
		} else if (reqCode == REQ_CARD_TYPE) {
			data.putExtra("SelCardType", adapter.getItem(position));
		}
		// The result must be set before finish() for the caller's onActivityResult to receive it.
		setResult(RESULT_OK, data);
		finish();
	}

	final void showToast(final String msg){
		Toast.makeText(TrSelectListActivity.this, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * Fetches the bank list and posts the reply to banksHandler as what=1. A failed request posts no
	 * reply, which banksHandler reports as a failure.
	 */
	class BanksThread extends Thread
	{
		@Override
		public void run() {
			// The message is obtained before the try, so it is sent whether or not the request
			// succeeds.
			Message msg = banksHandler.obtainMessage(1);
			try {
				JSONObject sendObj = new JSONObject();
				sendObj.put("appkey", TrPay.getAppkey());
				Map<String, String> timeAuthMap = SignUtils.getTimeSign();
				sendObj.put("time", timeAuthMap.get("time"));
				sendObj.put("sign", timeAuthMap.get("sign"));
				msg.obj = TrHttp.postJson("banks", sendObj);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// After a failed request obj is still null. The handler's getInt then throws into its
			// catch, which shows the failure toast.
			banksHandler.sendMessage(msg);
		}
	}

	/**
	 * Parses the bank list reply. It overrides dispatchMessage, so handleMessage and message callbacks
	 * are skipped.
	 */
	static class BanksHandler extends Handler {
		final TrSelectListActivity activity;

		BanksHandler(TrSelectListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 1:{
				// obj is null when the request threw, which lands in the catch below.
				JSONObject retObj = (JSONObject) msg.obj;
				try {
					// When status is -1, the server's own message in tipMsg is shown.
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
}
