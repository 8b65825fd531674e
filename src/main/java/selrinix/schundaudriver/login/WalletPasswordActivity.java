/*
 * Lets the driver set a six-digit payment password by entering it twice on a custom twelve-key
 * keypad, then posts it to the server. The keypad is a GridView built from valueList by the
 * anonymous adapter, and its item clicks write into one of two rows of six TextViews. The field
 * index picks the row, and onClick sets it when any cell is tapped. Each row has its own cursor,
 * currentIndex or currentIndex2. The OK button checks that both rows are full and equal, then
 * sends the transformed password and closes the screen when err_no is "0".
 */
package selrinix.schundaudriver.login;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

import selrinix.schundaudriver.R;
import selrinix.schundaudriver.base.BaseActivity;
import selrinix.schundaudriver.base.BaseEntity;
import selrinix.schundaudriver.entity.UserEntity;
import selrinix.schundaudriver.network.MsgEntity;
import selrinix.schundaudriver.tools.Utils;

public class WalletPasswordActivity extends BaseActivity implements View.OnClickListener{

	//支付密码输入框
	private TextView[] tvList,tvList2;
	private Button bt_ok;
	
	//自定义数字键盘
	private GridView gridView;
	private Context context;//调用环境的上下文对象
	/**
	 * Position of the last filled cell in the first row, from -1 (row empty) to 5 (all six
	 * filled). The next digit goes to currentIndex + 1, and delete clears currentIndex.
	 */
	private int currentIndex = -1; //用于纪录当前的位置
	private int currentIndex2 = -1; // 第二输入框记录位置
	/**
	 * Twelve key maps whose "name" entry is the key label. The list position is shared by the
	 * adapter, which draws the keys, and the item-click handler, which decides what a key does.
	 */
	private ArrayList<Map<String, String>> valueList;
	
	// 判断数字键盘输入的位置（第一个密码输入框，第二个）
	private int index = 0;
	
	@Override
	protected void init(Bundle savedInstanceState) {
		inflateLaout(R.layout.activity_walletpassword);
	}
	@Override
	protected void initView() {
		// Kept for the Toast calls and for View.inflate in the adapter.
		context=this;
		setTitle("设置支付密码");
		valueList=new ArrayList<Map<String,String>>();
		tvList=new TextView[6];
		tvList2=new TextView[6];
		
		tvList[0]=(TextView) findViewById(R.id.tv_pass1);
		tvList[1]=(TextView) findViewById(R.id.tv_pass2);
		tvList[2]=(TextView) findViewById(R.id.tv_pass3);
		tvList[3]=(TextView) findViewById(R.id.tv_pass4);
		tvList[4]=(TextView) findViewById(R.id.tv_pass5);
		tvList[5]=(TextView) findViewById(R.id.tv_pass6);
		tvList2[0]=(TextView) findViewById(R.id.tv_word1);
		tvList2[1]=(TextView) findViewById(R.id.tv_word2);
		tvList2[2]=(TextView) findViewById(R.id.tv_word3);
		tvList2[3]=(TextView) findViewById(R.id.tv_word4);
		tvList2[4]=(TextView) findViewById(R.id.tv_word5);
		tvList2[5]=(TextView) findViewById(R.id.tv_word6);
		
		gridView=(GridView) findViewById(R.id.gv_keybord);
		bt_ok=(Button) findViewById(R.id.bt_ok);

		bt_ok.setOnClickListener(this);
		
		// All twelve cells share onClick, which only records which row the keypad writes to.
		for (int i = 0; i < 6; i++) {
			tvList[i].setOnClickListener(this);
			tvList2[i].setOnClickListener(this);
		}
		
		setView();
	}
	/**
	 * 设置数字键盘适配器
	 */
	private void setView() {
		/**
		 * 设置data数据源
		 */
		for (int i = 1; i < 13; i++) {
			// i runs 1..12, giving grid positions 0..11: positions 0-8 are digits 1-9, position 9
			// is "▼", position 10 is "0" and position 11 is "<<-".
			Map<String,String> map=new HashMap<String, String>();
			if (i<10) {
				map.put("name", String.valueOf(i));
			}else if (i==10) {
				map.put("name", "▼");
			}else if (i==12) {
				map.put("name", "<<-");
			}else if (i==11) {
				map.put("name", String.valueOf(0));
			}
			valueList.add(map);
		}
		// 设置gridView的适配器
		gridView.setAdapter(adapter);
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				
				// 处理第一个点击输入框的内容
				if (index==0) {
					// Digit keys are positions 0-8 and 10; position 9 is excluded because it hides
					// the keypad.
					if (position<11&&position!=9) {
						// Pre-increment then write: from -1 the first digit lands in cell 0, and
						// after six digits currentIndex is 5, so further digits are ignored.
						if (currentIndex >= -1 && currentIndex < 5) {// 判断是否还要判断要输入的数字不超过6位
							tvList[++currentIndex].setText(valueList.get(position).get("name"));
						}
					}else if (position==11) {
							// Clears the current cell, then moves back one. At 2 it clears cell 2
							// and leaves 1; at -1 the check fails and nothing is cleared.
							if ((currentIndex-1) >= -1) { // 判断是否删除完毕，删除完毕就不再删除
								tvList[currentIndex--].setText("");
							}
					}else if (position==9) {
						// The "▼" key only hides the keypad; a tap on any cell shows it again.
						gridView.setVisibility(View.GONE);
					}
					// 处理第二个输入框的内容
				}else if(index==1) {
					if (position<11&&position!=9) {
						if (currentIndex2 >= -1 && currentIndex2 < 5) {// 判断是否还要判断要输入的数字不超过6位
							tvList2[++currentIndex2].setText(valueList.get(position).get("name"));
						}
					}else if (position==11) {
							if ((currentIndex2-1) >= -1) { // 判断是否删除完毕，删除完毕就不再删除
								tvList2[currentIndex2--].setText("");
							}
					}else if (position==9) {
						gridView.setVisibility(View.GONE);
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		//判断点击事件时哪一个密码输入框
		switch (v.getId()) {
		// The tapped cell only chooses the row: typing still continues at that row's cursor, not
		// at the tapped cell.
		case R.id.tv_pass1:
			index=0;
			gridView.setVisibility(View.VISIBLE);
			break;
		case R.id.tv_pass2:
			index=0;
			gridView.setVisibility(View.VISIBLE);
			break;
		case R.id.tv_pass3:
			index=0;
			gridView.setVisibility(View.VISIBLE);
			break;
		case R.id.tv_pass4:
			index=0;
			gridView.setVisibility(View.VISIBLE);
			break;
		case R.id.tv_pass5:
			index=0;
			gridView.setVisibility(View.VISIBLE);
			break;
		case R.id.tv_pass6:
			index=0;
			gridView.setVisibility(View.VISIBLE);
			break;
		case R.id.tv_word1:
			index=1;
			gridView.setVisibility(View.VISIBLE);
			break;
		case R.id.tv_word2:
			index=1;
			gridView.setVisibility(View.VISIBLE);
			break;
		case R.id.tv_word3:
			index=1;
			gridView.setVisibility(View.VISIBLE);
			break;
		case R.id.tv_word4:
			index=1;
			gridView.setVisibility(View.VISIBLE);
			break;
		case R.id.tv_word5:
			index=1;
			gridView.setVisibility(View.VISIBLE);
			break;
		case R.id.tv_word6:
			index=1;
			gridView.setVisibility(View.VISIBLE);
			break;
		case R.id.bt_ok:
			gridView.setVisibility(View.GONE);
			// Cells fill from 0 upward and clear from the top down, so a non-empty sixth cell
			// means all six are filled.
			String psw1=tvList[5].getText().toString().trim();
			String psw2=tvList2[5].getText().toString().trim();
			if (!TextUtils.isEmpty(psw1)&&!TextUtils.isEmpty(psw2)) {
				String strPassword="";
				String strPassword2="";
				// Joins the six one-digit cells of each row into a six-character string for
				// comparison.
				for (int i = 0; i < 6; i++) {
					strPassword=strPassword+tvList[i].getText().toString().trim();
				}
				for (int i = 0; i < 6; i++) {
					strPassword2=strPassword2+tvList2[i].getText().toString().trim();
				}
				if (!strPassword.equals(strPassword2)) {
					Toast.makeText(context, "前后密码不一致", Toast.LENGTH_LONG).show();
					return;
				}
				// The value sent as payPassword is the result of Utils.getnewsPsw applied to the
				// entered digits.
				String psw=Utils.getnewsPsw(strPassword2);
				RequestParams requestParams=new RequestParams(getUrl("/other_vc/savePayPassword"));
				requestParams.addBodyParameter("driverId",UserEntity.id);
				requestParams.addBodyParameter("payPassword",psw);
				requestParams.addBodyParameter("typeId", "1");
				// Tag 66 identifies this request in the onSuccess and onFailure callbacks.
				onRequestPost(66,requestParams,new BaseEntity() {
					@Override
					public void initWithJson(JSONObject jsonObject2) {
						String err_no = Utils.optString(jsonObject2, "err_no", "");
						String message = Utils.optString(jsonObject2, "message", "");
						// The server message is shown either way; only err_no "0" closes the
						// screen.
						if (err_no.equals("0")) {
							showToast(message);
							finish();
						}else{
							showToast(message);
						}
					}
				});
			}else {
				Toast.makeText(context, "密码不全", Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
	}
	
	 /**
	  * Draws the key labels from valueList; getCount and getItem read the same list, so the grid
	  * always shows twelve keys.
	  */
	 BaseAdapter adapter =new BaseAdapter() {

			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder;
				// Inflates a key view once and caches its TextView in a ViewHolder tag, so a
				// recycled view skips findViewById.
				if (convertView==null) {
					holder=new ViewHolder();
					convertView=View.inflate(context, R.layout.item_gride,null);
					holder.btnKey=(TextView) convertView.findViewById(R.id.btn_keys);
					
					convertView.setTag(holder);
				}else {
					holder = (ViewHolder) convertView.getTag();
				}
				holder.btnKey.setText(valueList.get(position).get("name"));
				// Position 9 is the hide key: it gets the delete-style background and its TextView
				// is disabled.
				if (position==9) {
					holder.btnKey.setBackgroundResource(R.drawable.selector_key_del);
					holder.btnKey.setEnabled(false);
				}
				if (position==11) {
					holder.btnKey.setBackgroundResource(R.drawable.selector_key_del);
				}
				return convertView; 
			}
			
			@Override
			public long getItemId(int position) {
				return position;
			}
			
			@Override
			public Object getItem(int position) {
				return valueList.get(position);
			}
			
			@Override
			public int getCount() {
				return valueList.size();
			}
		};
		/**
		 * Holds the key label view of one grid cell, stored as the cell's tag.
		 */
		public final class ViewHolder{
			public TextView btnKey;
		}
		
	@Override
	public void onSuccess(BaseEntity baseEntity, int tag) {
		// Both callbacks only delegate; this request's reply is handled in the BaseEntity passed
		// with tag 66.
		super.onSuccess(baseEntity, tag);
	}
	@Override
	public void onFailure(MsgEntity msgEntity, int tag) {
		super.onFailure(msgEntity, tag);
	}
}
