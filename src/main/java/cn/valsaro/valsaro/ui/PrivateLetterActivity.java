/*
 * Shows a one-to-one private letter conversation with the user whose uid and name arrive in the
 * launch extras, and lets the current user send new letters. On creation it requests the letter
 * list, and parseLetters fills olderMessages and stores the last entry's id in lastLetterId, which
 * loadLetters sends as its "p" paging value on the next pull-down. showLetters prepends each page
 * to messages, the list the adapter renders, and on the first load also posts a history request
 * keyed by the first letter's id. Sending appends a letter marked as sending before the post, and
 * a broadcast carrying a list position resends that entry's content.
 */
package cn.valsaro.valsaro.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valsaro.http.HttpClient;
import cn.valsaro.http.RequestParams;
import cn.valsaro.nblistview.XListView;
import cn.valsaro.valsaro.BaseActivity;
import cn.valsaro.valsaro.BaseApp;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.adapter.PrivateLetterAdapter;
import cn.valsaro.valsaro.config.ApiUrls;
import cn.valsaro.valsaro.model.PrivateLetter;
import cn.valsaro.util.NetworkUtils;
import cn.valsaro.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 私信
 */
public class PrivateLetterActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener,
        XListView.a_2{
	/**
	 * Action the receiver registered in initViews listens for; a sender must also put the list
	 * index in the "position" extra to trigger a resend.
	 */
	public static String broadcastAction = "PrivateLetterActivityBroadcast";
	
	private ImageView backButton;
	private TextView titleView;
	private EditText commentInput;
	private TextView publishButton;
	private RelativeLayout headerLayout;
	private InputMethodManager inputMethodManager;

	private HttpClient requester;
	LoadingDialog loadingDialog;
	private Context context;
	
	XListView listView;
	PrivateLetterAdapter adapter;
	/**
	 * Backing list shared with the adapter: fetched pages are inserted at the front and newly sent
	 * letters are appended at the end.
	 */
	List messages;
	/**
	 * Holds only the most recently parsed page, because parseLetters clears it before filling it.
	 */
	List olderMessages;
	
	Long lastTime;
	/**
	 * While false, a pull-down requests another page; once true, a() only shows the "all loaded"
	 * toast.
	 */
	Boolean allLoaded = false;
	
	private PrivateLetterReceiver receiver;
	
	/**
	 * Paging cursor: the id of the last entry in the last parsed page, or "" before any page has
	 * been parsed.
	 */
	private String lastLetterId = "";  //上次的私信id
	/**
	 * Id of the first letter of the initial page, sent as "letter_id" by loadHistory.
	 */
	private String firstLetterId = "";  
	private String receiverUid = "";  //对方的uid
	private String receiverName = "";
	
	private String sendSuccessText;
	String cannotReplyText;
	private String sendFailText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_private_letter);
		
		// 保持屏幕亮着
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		//软键盘弹出时平移窗口
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		
		initViews();
	}

	private void initViews() {
		BaseApp.applyTitleStyle((TextView)findViewById(R.id.tvBlueTitle));
		messages = new ArrayList();
		olderMessages = new ArrayList();
		context = this;
		loadingDialog = new LoadingDialog(context);
		loadingDialog.setCancelEnabled(false);
		
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// These key spellings must match the sender; RankUserInfoActivity puts exactly these
			// keys. Without extras, receiverUid and receiverName stay "" and no load is started.
			receiverUid = bundle.getString("RECIEVE_UID");
			receiverName = bundle.getString("RECIEVE_USERNAME");
			// This runs before listView is assigned below, which is why loadLetters touches
			// listView only when p is 1.
			loadLetters(0);
		}
		
		sendSuccessText = getString(R.string.private_letter_send_suceess);
		cannotReplyText = getString(R.string.friend_cricle_cannot_reply_yourself);
		sendFailText = getString(R.string.private_letter_send_fail);

		backButton = (ImageView) findViewById(R.id.imgBack);
		titleView = (TextView) findViewById(R.id.tvTitle);
		titleView.setText(receiverName);
		
		commentInput = (EditText) findViewById(R.id.etCommont);
		publishButton = (TextView) findViewById(R.id.tvPublishComment);
		publishButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		
		
		adapter = new PrivateLetterAdapter(context, messages);
		
		listView = (XListView) findViewById(R.id.myListView);
		listView.setAdapter(adapter);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(false);  //上拉加载
		listView.setPullRefreshEnable(true); //下拉刷新
		headerLayout = (RelativeLayout) findViewById(R.id.xlistview_header_content);
		// Keeps the pull-refresh header content hidden.
		headerLayout.setVisibility(View.INVISIBLE);
		
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);  
		// Touches on the list reach onTouch, which hides the soft keyboard.
		findViewById(R.id.myListView).setOnTouchListener(this);
		
		receiver = new PrivateLetterReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(broadcastAction);// 只有持有相同的action的接受者才能接收此广播
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(receiver, intentFilter);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgBack:
			finish();
			break;
		case R.id.tvPublishComment:  //发表
			// Trimming makes whitespace-only input count as empty in sendLetter.
			String comment = commentInput.getText().toString().trim();
			sendLetter(comment);
			break;
		}
	}
	
	
	/**
	 * 发送私信
	 * @param comment
	 */
	private void sendLetter(String comment) {
		if ("".equals(comment)) {
			BaseApp.getInstance().showToast(R.string.friend_cricle_message_not_null);
		} else if (!NetworkUtils.isNetworkAvailable(context)) {
			BaseApp.getInstance().showToast(R.string.network_not_availble);
		} else {
			if (requester == null) {
				requester = new HttpClient();
			}
			
			// The letter is shown at once with the sending flag set, before the server answers.
			PrivateLetter newLetter = new PrivateLetter();
			newLetter.setType(1);
			newLetter.setContent(comment);
			newLetter.setSendUid(BaseApp.getInstance().getUid());
			newLetter.setLastTime(lastTime);
			newLetter.setSending(true);
			
			messages.add(newLetter);
			adapter.notifyDataSetChanged();
			listView.setSelection(listView.getBottom());
			
			commentInput.setText("");
			HideKeyboard(commentInput);
			
			// The callback gets the index of the letter just appended, so it can update that same
			// entry when the post completes.
			int position = messages.size()-1;
			SendLetterCallback callback = new SendLetterCallback(this,position);
			RequestParams requestParams = new RequestParams();
			requestParams.put("uid", BaseApp.getInstance().getUid());
			requestParams.put("mac", BaseApp.getInstance().getMac());
			requestParams.put("receive_uid", receiverUid);
			requestParams.put("content", comment);
			requester.post(context, ApiUrls.PRIVATE_LETTER_SEND, requestParams, callback);
		}
	}
	
	/***
	 * 私信网络错误重发
	 */
	private  void resendLetter(String comment,int position){
		if ("".equals(comment)) {
			BaseApp.getInstance().showToast(R.string.friend_cricle_message_not_null);
			((PrivateLetter)messages.get(position)).setSending(false);
			adapter.notifyDataSetChanged();
		} else if (!NetworkUtils.isNetworkAvailable(context)) {
			BaseApp.getInstance().showToast(getString(R.string.network_not_availble));
			((PrivateLetter)messages.get(position)).setSending(false);
			adapter.notifyDataSetChanged();
		} else {
			if (requester == null) {
				requester = new HttpClient();
			}
			ResendLetterCallback callback = new ResendLetterCallback(this,position);
			RequestParams requestParams = new RequestParams();
			requestParams.put("uid", BaseApp.getInstance().getUid());
			requestParams.put("mac", BaseApp.getInstance().getMac());
			requestParams.put("receive_uid", receiverUid);
			requestParams.put("content", comment);
			requester.post(context, ApiUrls.PRIVATE_LETTER_SEND, requestParams, callback);
		}
	}




	/**
	 * 加载私信
	 * @param p: 0 代表第一次加载，1代表下拉
	 */
	private void loadLetters(int p) {
		if (!NetworkUtils.isNetworkAvailable(context)) {
			BaseApp.getInstance().showToast(R.string.network_not_availble);
			if (p == 1) {
				listView.b();
				listView.a();
			}
		} else {
			if (requester == null) {
				requester = new HttpClient();
			}
			LoadLettersCallback callback = new LoadLettersCallback(this,p);
			RequestParams requestParams = new RequestParams();
			requestParams.put("uid", BaseApp.getInstance().getUid());
			requestParams.put("mac", BaseApp.getInstance().getMac());
			requestParams.put("receive_uid", receiverUid);
			requestParams.put("p", lastLetterId);
			requester.get(context, ApiUrls.PRIVATE_LETTER_LIST, requestParams, callback);
		}
	}
	
	
	/**
	 * 解析私信
	 * @param responseBody
	 * @throws JSONException 
	 */
	final void parseLetters(String responseBody) throws JSONException {
		olderMessages.clear();  //为了防止多次加载
		JSONArray array = new JSONArray(responseBody);
		int len = array.length();
		for (int i = 0; i < len; i++) {
			PrivateLetter letter = new PrivateLetter();
			JSONObject object = array.getJSONObject(i);
			letter.setId(object.optString("id"));
			letter.setSendUid(object.optString("send_uid"));
			letter.setReceiveUid(object.optString("receive_uid"));
			letter.setContent(object.optString("content"));
			letter.setLastTime(object.optLong("lasttime"));
			letter.setType(object.optInt("type"));
			olderMessages.add(letter);
			if (i == len-1) {
				lastLetterId = object.getString("id");
			}
		}
	}

	/**
	 * 显示私信
	 * @param letterList
	 * @param p  0 代表第一次加载，1代表下拉
	 */
	private void showLetters(List letterList,int p) {
		if(p==0){
			messages.clear();
		}
		int len = 0;
		if (letterList != null && letterList.size() > 0) {
			len = letterList.size();
			for(int i=0;i<len;i++){
				messages.add(0, letterList.get(i));
			}
		}
		
		if(p==0){
			// The first element of the first page is the anchor that loadHistory sends to the
			// server.
			firstLetterId = ((PrivateLetter)letterList.get(0)).getId();
			loadHistory();
		}
		
		adapter.notifyDataSetChanged();
		if(p==0){
			listView.setSelection(listView.getBottom());
		}else{
			// After a pull-down, this selects index len-1, the last of the newly prepended
			// entries, which sits just above the entries that were already shown.
			listView.setSelection(len-1);
		}
		listView.setVisibility(View.VISIBLE);
	}
	
	
	
	/**
	 * 加载历史记录
	 */
	private void loadHistory(){
		if (!NetworkUtils.isNetworkAvailable(context)) {
			BaseApp.getInstance().showToast(R.string.network_not_availble);
		} else {
			if (requester == null) {
				requester = new HttpClient();
			}
			LoadHistoryCallback callback = new LoadHistoryCallback(this);
			RequestParams requestParams = new RequestParams();
			requestParams.put("uid", BaseApp.getInstance().getUid());
			requestParams.put("mac", BaseApp.getInstance().getMac());
			requestParams.put("receive_uid", receiverUid);
			requestParams.put("letter_id", firstLetterId);
			requester.post(context, ApiUrls.PRIVATE_LETTER_HISTORY, requestParams, callback);
		}
	}


	@Override
	public void a() {
		if (!allLoaded) {
			loadLetters(1);
		} else {
			BaseApp.getInstance().showToast(getString(R.string.friend_cricle_message_all));
			listView.b();
			listView.a();
		}
	}
	
	@Override
	public void b() {
	}
	
	/**
	 * 收起软键盘
	 * @param v
	 */
	public static void HideKeyboard(View v) {
		InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(inputMethodManager!=null){
			if(inputMethodManager.isActive()){
				inputMethodManager.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
			}
		}
		// Returning false lets the list still handle the touch, so scrolling keeps working.
		return false;
	}
	
	
	/**
	 * Resends a letter chosen by its list index. A missing "position" extra defaults to -1 and
	 * fails the range check, and an entry with null content is ignored.
	 */
	private class PrivateLetterReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 更新界面
			int position = intent.getIntExtra("position", -1); // 考虑极端情况
			if(position>=0 && position<messages.size()){
				PrivateLetter letter = (PrivateLetter)messages.get(position);
				if(letter.getContent()==null){
					return;
				}
				// The sending flag is set and the list redrawn before resendLetter, which clears
				// the flag again if it cannot send.
				letter.setSending(true);
				adapter.notifyDataSetChanged();
				resendLetter(letter.getContent(),position);
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			// The receiver is non-null only after initViews has registered it.
			unregisterReceiver(receiver);
		}
	}
}
