/*
 * Shows another user's profile, from the uid and optional portrait URL in the launch extras,
 * together with a paged list of that user's feed posts. loadUserInfo posts the uid and the
 * lastFeedId cursor. parseUserInfo reads the profile fields and passes them to the handler as a
 * Bundle in a what=1 message, then parses the "N_fen" array into pageFeeds, which showFeeds
 * appends to feeds. b() fetches the next page with the current cursor unless allLoaded is set, and
 * a() resets the cursor to "" before reloading. A broadcast can replace or remove a feed at a
 * given index. The chat icon opens PrivateLetterActivity with the extras keys it reads.
 */
package cn.valsaro.valsaro.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valsaro.commonres.widget.CircleImageView;
import cn.valsaro.http.HttpClient;
import cn.valsaro.http.RequestParams;
import cn.valsaro.nblistview.XListView;
import cn.valsaro.valsaro.BaseActivity;
import cn.valsaro.valsaro.BaseApp;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.adapter.FansCircleAdapter;
import cn.valsaro.valsaro.config.ApiUrls;
import cn.valsaro.valsaro.model.CircleImage;
import cn.valsaro.valsaro.model.CirclePraise;
import cn.valsaro.valsaro.model.CircleReply;
import cn.valsaro.valsaro.model.FansCircle;
import cn.valsaro.util.DateUtil;
import cn.valsaro.util.NetworkUtils;
import cn.valsaro.widget.LoadingDialog;

import com.a.a.b.d_2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RankUserInfoActivity extends BaseActivity implements View.OnClickListener, XListView.a_2 {
	
	/**
	 * Broadcast extras: "position" with a FansCircle under "NFansCircleObject" replaces a feed,
	 * and "removePosition" removes one.
	 */
	public static String broadcastAction = "RankUserInfoBroadcast";

	private ImageView backButton;
	private ImageView headerImage;
	ImageView genderImage;
	ImageView nationalityImage;
	private TextView titleView;
	private TextView nickNameView;
	TextView localView;
	TextView nameView;
	TextView signatureView;
	private TextView managerView;
	private LinearLayout nickNameLayout;
	LinearLayout localLayout;
	LinearLayout signatureLayout;
	
	Context context;
	HttpClient requester;
	LoadingDialog loadingDialog;

	private String userId;
	private String portraitUrl = "";
	
	private String reservedText = "";
	private String spareText = "";
	private String extraText = "";
	private String backupText = "";


	/**
	 * Built during field initialization with no Looper argument, so it binds to the thread that
	 * constructs the activity. Messages sent from parseUserInfo are delivered to
	 * UserInfoMessageCallback on that thread.
	 */
	private Handler handler = new Handler(new UserInfoMessageCallback(this));

	/**
	 * Shared with feedAdapter. Each page is appended to it, and the receiver replaces or removes
	 * entries by index.
	 */
	List feeds;
	private List pageFeeds;
	/**
	 * Paging cursor holding the id of the last feed in the most recent page. It is sent as "p",
	 * and "" requests from the start.
	 */
	private String lastFeedId = "";   //上次加载的动态id

	private FansCircleAdapter feedAdapter;
	XListView listView;

	Boolean allLoaded = false;
	
	private RankUserInfoReceiver receiver;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rank_user_info);
		
		context = this;
		
		setTranslucentStatus();
		
		initViews();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgBack:
			// Cancels any request still in flight before the activity closes.
			if(requester!=null){
				requester.cancelRequests(true);
			}
			finish();
			break;
		case R.id.imgHeader:
			// The portrait screen opens only for a non-blank uid.
			if (userId != null && !"".equals(userId.trim())) {
				Intent i = new Intent(context,UserHeaderActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("UID", userId);
				if (bundle != null) {
					i.putExtras(bundle);
					context.startActivity(i);
				}
			}
			break;
		case R.id.imgChat:
			Intent i = new Intent(context,PrivateLetterActivity.class);
			Bundle bundle = new Bundle();
			// PrivateLetterActivity reads RECIEVE_UID and RECIEVE_USERNAME. The name comes from
			// whatever nameView currently displays.
			bundle.putString("SEND_UID", BaseApp.getInstance().getUid());
			bundle.putString("RECIEVE_UID", userId);
			bundle.putString("RECIEVE_USERNAME", nameView.getText().toString().trim());
			
			if (bundle != null) {
				i.putExtras(bundle);
				context.startActivity(i);
			}
			break;
		}
	}

	private void initViews() {
		BaseApp.applyTitleStyle((TextView)findViewById(R.id.tvBlueTitle));
		
		backButton = (ImageView) findViewById(R.id.imgBack);
		headerImage = (CircleImageView) findViewById(R.id.imgHeader);
		
		genderImage = (ImageView) findViewById(R.id.imgGender);
		nationalityImage = (ImageView) findViewById(R.id.imgNationality);
		
		titleView = (TextView) findViewById(R.id.tvTitle);
		
		nameView = (TextView) findViewById(R.id.tvName);
		nickNameView = (TextView) findViewById(R.id.tvNickName);
		localView = (TextView) findViewById(R.id.tvLocal);
		signatureView = (TextView) findViewById(R.id.tvSignature);
		
		nickNameLayout = (LinearLayout) findViewById(R.id.llNickName);
		localLayout = (LinearLayout) findViewById(R.id.llLocal);
		signatureLayout = (LinearLayout) findViewById(R.id.llSignaure);

		managerView = (TextView) findViewById(R.id.tvManager);

		backButton.setOnClickListener(this);
		titleView.setText(R.string.rank_userinfo_title);
		headerImage.setOnClickListener(this);
		
		findViewById(R.id.imgChat).setOnClickListener(this);
		
		Bundle bundle = getIntent().getExtras();
		// Without extras the screen closes and nothing is loaded.
		if (bundle == null) {
			finish();
		} else {
			// If the key is missing, userId is null, and loadUserInfo then shows the "uid is
			// empty" toast.
			userId = bundle.getString("UID", null);
			portraitUrl = bundle.getString("PORTRAIT", null);
			if (portraitUrl != null) {
				d_2.a().a(portraitUrl, headerImage, BaseApp.imageOptions);
			}
			// This runs before initFeedList assigns listView, which is why the offline branch of
			// loadUserInfo checks listView for null.
			loadUserInfo(userId);
			initFeedList();
		}
	}


	/**
	 * The network check comes before the null-uid check, so a null uid while offline shows only
	 * the network toast. The loading dialog is created once and reused. It is shown again only
	 * when it is not already showing, so repeated page loads do not stack dialogs.
	 */
	private void loadUserInfo(String u) {
		if (!NetworkUtils.isNetworkAvailable(context)) {
			BaseApp.getInstance().showToast(R.string.network_not_availble);
			if (listView != null) {
				listView.b();
				listView.a();
			}
		} else {
			if(u==null){
				BaseApp.getInstance().showToast("uid is empty!");
				return;
			}
			if (requester == null) {
				requester = new HttpClient();
			}
			UserInfoRequestCallback callback = new UserInfoRequestCallback(this);
			RequestParams requestParams = new RequestParams();
			requestParams.put("uid", u);
			requestParams.put("p", lastFeedId);
			requester.post(context, ApiUrls.USER_INFO, requestParams, callback);
			
			if(loadingDialog == null){
				loadingDialog = new LoadingDialog(context);
				loadingDialog.setCancelEnabled(false);
				loadingDialog.setCancelListener(true, new LoadingDialogCancelListener(this));
				loadingDialog.show(context, getString(R.string.network_readding));
			}else{
				if (!loadingDialog.isShowing()) {
					loadingDialog.show(context, getString(R.string.network_readding));
				}
			}
		}
	}
	

	/**
	 * Throws JSONException only if the body is not a JSON object. A failure while parsing feeds is
	 * caught below, so the profile message has already been sent by then.
	 */
	final void parseUserInfo(String responseBody) throws JSONException {
		JSONObject obj = new JSONObject(responseBody);
		String nickName = obj.optString("realname", null);
		String gender = obj.optString("gender");
		String signature = obj.optString("field2");
		String province = obj.optString("resideprovince", null);
		String local = obj.optString("residecity", null);
		String country = obj.optString("nationality", null);
		String username = obj.optString("username", null);
		String groupId = obj.optString("groupid", "");
		
		// A null province is turned into "" so the equals calls below cannot fail. Examples:
		// province "P" with city "C" gives "P C", an empty city gives "P", and both missing gives
		// "".
		if(province==null || province.equals("")){
			province ="";
		}
		if(local==null || local.equals("")){
			local = province;
		}else{
			if(!province.equals("")){
				local = province+" "+local;
			}
		}
		
		// Group ids 1, 2 or 3 show the manager label; any other value, including the "" default,
		// hides it.
		if(groupId.equals("1")||groupId.equals("2")||groupId.equals("3")){  //群管理员
			managerView.setVisibility(View.VISIBLE);
		}else{
			managerView.setVisibility(View.GONE);
		}

		Bundle bundle = new Bundle();
		// The receiver of this message must use these exact key spellings, including
		// "bundle_signatrue".
		bundle.putString("bundle_nickname", nickName);
		bundle.putString("bundle_gender", gender);
		bundle.putString("bundle_signatrue", signature);
		bundle.putString("bundle_local", local);
		bundle.putString("bundle_country", country);
		bundle.putString("bundle_username", username);

		Message msg = new Message();
		msg.what = 1;
		msg.setData(bundle);
		handler.sendMessage(msg);
		
		try {
			// optString returns "" when "N_fen" is missing. new JSONArray("") then throws, and the
			// catch here leaves the feed list as it was.
			parseFeeds(obj.optString("N_fen"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 设置透明状态栏
	 */
	private void setTranslucentStatus() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // 需要API 19以上，即4.4
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

	
	/**
	 * Fills the static FriendCircleStrings fields from this activity's resources before the feed
	 * adapter is created.
	 */
	private void initFeedList(){
		FriendCircleStrings.praiseOk = getString(R.string.friend_cricle_praise_ok);
		FriendCircleStrings.praiseFail = getString(R.string.friend_cricle_praise_fail);
		FriendCircleStrings.praiseAgo = getString(R.string.friend_cricle_praise_ago);
		FriendCircleStrings.commentOk = getString(R.string.friend_cricle_comment_ok);
		FriendCircleStrings.commentFail = getString(R.string.friend_cricle_comment_fail);
		FriendCircleStrings.macSame = getString(R.string.friend_cricle_mac_same);
		FriendCircleStrings.notAuthenticated = getString(R.string.friend_cricle_not_authenticated);
		FriendCircleStrings.deleteOk = getString(R.string.friend_cricle_delete_ok);
		FriendCircleStrings.deleteOrder = getString(R.string.friend_cricle_delete_order);
		FriendCircleStrings.needSignIn = getString(R.string.network_error_need_sign_in);
		FriendCircleStrings.commentAlreadyDelete = getString(R.string.friend_cricle_comment_already_delete);
		FriendCircleStrings.adminSetSuccess = getString(R.string.friend_cricle_text_administrator_set_seccess);
		FriendCircleStrings.adminSetFail = getString(R.string.friend_cricle_text_administrator_set_fail);
		
		feeds = new ArrayList();
		pageFeeds = new ArrayList();
		
		feedAdapter = new FansCircleAdapter(context, feeds,2);

		listView = (XListView) findViewById(R.id.myListView);
		
		listView.setAdapter(feedAdapter);
		listView.setXListViewListener(this);
		
		// Only pull-up loading is enabled; pull-refresh is off.
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(false);
		
		listView.setOnItemClickListener(new FeedItemClickListener(this));
		
		lastFeedId = "";
		
		receiver = new RankUserInfoReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(broadcastAction);// 只有持有相同的action的接受者才能接收此广播
		registerReceiver(receiver, intentFilter);
	}
	
	@Override
	public void a() {  //下拉刷新
		lastFeedId = "";
		loadUserInfo(userId);
		listView.setRefreshTime(DateUtil.getCurrentTime());
	}
	
	@Override
	public void b() {
		if(!allLoaded){
			loadUserInfo(userId);
		}else{
			BaseApp.getInstance().showToast(getString(R.string.friend_cricle_message_all));
			listView.b();
			listView.a();
		}
	}

	/**
	 * Appends to feeds and never clears it. The adapter is notified even when the page is empty.
	 */
	private void showFeeds(List feedList) {
		if (feedList != null && feedList.size() > 0) {
			int count = feedList.size();
			for (int i = 0; i < count; i++) {
				feeds.add(feedList.get(i));
			}
		}
		feedAdapter.notifyDataSetChanged();
		listView.setVisibility(View.VISIBLE);
	}
	

	/**
	 * If img_arr, reply_lst or praise_lst is missing or not an array, getJSONArray throws, the
	 * exception is caught, and that feed gets an empty list. An empty page leaves lastFeedId
	 * unchanged. A last element without "id" throws out to the catch in parseUserInfo.
	 */
	private void parseFeeds(String data) throws JSONException {
		pageFeeds.clear();
		JSONArray array = new JSONArray(data);
		int len = array.length();
		
		for (int i = 0; i < len; i++) {
			FansCircle feed = new FansCircle();
			JSONObject feedObj = array.getJSONObject(i);

			// 动态基本信息
			feed.setId(feedObj.optString("id"));
			feed.setUid(feedObj.optString("uid"));
			feed.setContent(feedObj.optString("content"));
			feed.setViewCount(feedObj.optInt("view"));
			feed.setPraiseCount(feedObj.optInt("praise"));
			feed.setCommentCount(feedObj.optInt("comment"));
			feed.setTime(feedObj.optLong("time"));
			feed.setIsPraise(feedObj.optInt("is_praise"));
			feed.setExtraText("");

			// 添加图片
			List img = new ArrayList();
			JSONArray imgArray;
			try {
				imgArray = feedObj.getJSONArray("img_arr");
				int imgCount = imgArray.length();
				JSONObject imObj;
				for (int j = 0; j < imgCount; j++) {
					CircleImage circleImage = new CircleImage();
					imObj = imgArray.optJSONObject(j);
					circleImage.setImg(imObj.optString("img"));
					circleImage.setThumbImg(imObj.optString("thumb_img"));
					circleImage.setWidth(imObj.optInt("width"));
					circleImage.setHeight(imObj.optInt("height"));
					img.add(circleImage);
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			feed.setImages(img);

			feed.setParentUsername(feedObj.optString("p_username"));

			// 添加评论
			List reply = new ArrayList();
			JSONArray replyArray;
			try {
				replyArray = feedObj.getJSONArray("reply_lst");
				int replyCount = replyArray.length();
				JSONObject rpObj;
				for (int j = 0; j < replyCount; j++) {
					CircleReply circleReply = new CircleReply();
					rpObj = replyArray.optJSONObject(j);
					circleReply.setId(rpObj.optString("id"));
					circleReply.setCommentUid(rpObj.optString("c_uid"));
					circleReply.setReplyUid(rpObj.optString("r_uid"));
					circleReply.setContent(rpObj.optString("content"));
					circleReply.setParentId(rpObj.optString("p_id"));
					circleReply.setParentUid(rpObj.optString("p_uid"));
					circleReply.setTime(rpObj.optLong("time"));
					circleReply.setType(rpObj.optInt("type"));
					circleReply.setCommentUsername(rpObj.optString("c_username"));
					circleReply.setReplyUsername(rpObj.optString("r_username"));
					reply.add(circleReply);
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			feed.setReplies(reply);

			// 添加点赞
			List praise = new ArrayList();
			JSONArray praiseArray;
			try {
				praiseArray = feedObj.getJSONArray("praise_lst");
				int praiseCount = praiseArray.length();
				JSONObject paObj;
				for (int j = 0; j < praiseCount; j++) {
					CirclePraise circlePraise = new CirclePraise();
					paObj = praiseArray.optJSONObject(j);
					circlePraise.setUid(paObj.optString("uid"));
					circlePraise.setUsername(paObj.optString("username"));
					praise.add(circlePraise);
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			feed.setPraises(praise);

			pageFeeds.add(feed);
			if(i==len-1){   //取最后一个id
				lastFeedId = feedObj.getString("id");
			}
		}
		showFeeds(pageFeeds);

	}
	
	
	@Override
	protected void onDestroy() {
		// The receiver is unregistered before super.onDestroy. It stays null if the activity
		// finished for lack of extras.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}
	
	
	private class RankUserInfoReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			 // 更新界面
			int updateNewsPosition = intent.getIntExtra("position", -1); // 考虑极端情况
			// Both extras are checked in the same broadcast: the replacement runs first, then the
			// removal, and each index is range-checked against the current list size. A
			// replacement object that is not a FansCircle is ignored.
			if(updateNewsPosition>=0 && updateNewsPosition<feeds.size()){
				Object extra = intent.getSerializableExtra("NFansCircleObject");
				if(extra instanceof FansCircle){
					feeds.set(updateNewsPosition, extra);
				}
			}
			int removeNewsPosition = intent.getIntExtra("removePosition", -1); // 考虑极端情况
			if(removeNewsPosition>=0 && removeNewsPosition<feeds.size()){
				feeds.remove(removeNewsPosition);
			}
			feedAdapter.notifyDataSetChanged();
		}
	}
}
