/*
 * Shows one fan-circle post taken from the launching intent, with its author, text, images, praise
 * names and replies, and lets the user praise it, comment on it or reply to a reply, delete it,
 * share it, or open administrator actions. initViews binds the views, reads the extras and calls
 * refreshView, which maps detail onto the views and is run again after a comment response is
 * parsed. Each network action checks connectivity, builds RequestParams with uid and mac, shows
 * progressDialog with a cancel listener holding its HttpClient, and posts with a callback object.
 * State shared between methods is detail, replyPosition (the reply being answered), and position
 * with fromWhere, which decide whether and where broadcastResult sends the changed post.
 */
package cn.valsaro.valsaro.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.valsaro.commonres.widget.CircleImageView;
import cn.valsaro.friendspicture.FriendsCricleImgDetailActivity;
import cn.valsaro.friendspicture.ImageGridAdapter;
import cn.valsaro.friendspicture.NoScrollGridView;
import cn.valsaro.nblistview.MyListView;
import cn.valsaro.valsaro.BaseActivity;
import cn.valsaro.valsaro.BaseApp;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.adapter.ReplyAdapter;
import cn.valsaro.valsaro.config.ApiUrls;
import cn.valsaro.valsaro.model.CircleImage;
import cn.valsaro.valsaro.model.CircleReply;
import cn.valsaro.valsaro.model.FansCircle;
import cn.valsaro.valsaro.model.CirclePraise;
import cn.valsaro.net.HttpClient;
import cn.valsaro.net.RequestParams;
import cn.valsaro.express.ExpressionManager;
import cn.valsaro.util.DateUtil;
import cn.valsaro.util.NetworkUtils;
import cn.valsaro.widget.ActionSheetDialog;
import cn.valsaro.widget.LoadingDialog;
import cn.valsaro.widget.MessageDialog;

import com.a.a.b.d_2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for clicks on the header, counters and action buttons, and for touches on the scroll
 * view so the keyboard can be hidden while scrolling.
 */
public class NFansCircleDetailActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

    private ReplyAdapter commentAdapter;
    private TextView tvTitle;
    private ImageView imgBack,imgRight;
    private CircleImageView cImageHead;
    private TextView tvName,tvContent,tvTime,tvDelete,tvAdministrator;
    private TextView tvPraiseNum,tvCommontNum,tvPraiseName,tvLine;
    private LinearLayout llPraiseName;
    private LinearLayout llUnderMain;
    private NoScrollGridView gridView;
    private ImageView imgOnly;

    private ImageGridAdapter imageAdapter;
    /**
     * The post this screen shows, read from its own "detailData" extra.
     */
    FansCircle detail;
    EditText etCommont;
    ScrollView ScrollView;
    LoadingDialog progressDialog;
    /**
     * Values sent as the "type" form field by sendComment: typeOne for a plain comment, typeTwo
     * for a reply to an existing reply.
     */
    private final int typeOne = 1;
    private final int typeTwo = 2;

    private final int typeThree = 1;
    private final int typeFour = 2;
    private MyListView commentListView;

    /**
     * replyPosition is an index into detail.getReplies() naming the reply being answered, or -1
     * for a plain comment. position is the post's index in the caller's list, and -1 means
     * broadcastResult sends nothing.
     */
    int replyPosition = -1,position = -1;
    /**
     * After refreshView sees replies, this holds the same list as detail.getReplies(), so
     * replyPosition indexes it too.
     */
    List replyList = new ArrayList();
    private InputMethodManager manager;
    /**
     * Picks the broadcast action in broadcastResult: 0 sends nothing, 1 uses
     * BroadcastActions.updateAction, 2 uses RankUserInfoActivity.broadcastAction.
     */
    private int fromWhere = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because every findViewById there looks up views
        // in it.
        setContentView(R.layout.activity_nfans_circle_detail);
        // keep the screen on and pan the window above the soft keyboard
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        initViews();
    }

    private void initViews() {
        BaseApp.styleTitle((TextView) findViewById(R.id.tvBlueTitle));
        imgBack = (ImageView) findViewById(R.id.imgBack);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        imgRight = (ImageView) findViewById(R.id.imgRight);
        cImageHead = (CircleImageView) findViewById(R.id.cricleImgHead);
        tvName = (TextView) findViewById(R.id.tvName);
        tvContent = (TextView) findViewById(R.id.tvContent);
        imgOnly = (ImageView) findViewById(R.id.imgOnly);
        gridView = (NoScrollGridView) findViewById(R.id.gridview);
        tvTime = (TextView) findViewById(R.id.tvTime);
        tvDelete = (TextView) findViewById(R.id.tvDelete);
        tvAdministrator = (TextView) findViewById(R.id.tvAdministrator);
        tvPraiseNum = (TextView) findViewById(R.id.tvPraiseNum);
        tvCommontNum = (TextView) findViewById(R.id.tvComtentNum);
        llUnderMain = (LinearLayout) findViewById(R.id.llUnderMain);
        tvLine = (TextView) findViewById(R.id.tvLine);
        commentListView = (MyListView) findViewById(R.id.myListView);
        etCommont = (EditText) findViewById(R.id.etCommont);
        llPraiseName = (LinearLayout) findViewById(R.id.llPraiseName);
        tvPraiseName = (TextView) findViewById(R.id.tvPariseName);

        tvPraiseNum.setOnClickListener(this);
        tvCommontNum.setOnClickListener(this);
        cImageHead.setOnClickListener(this);
        tvTitle.setText(getString(R.string.friend_cricle_detail_title));
        imgRight.setImageResource(R.drawable.bar_share);
        imgRight.setVisibility(View.VISIBLE);
        imgRight.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        tvAdministrator.setOnClickListener(this);
        findViewById(R.id.tvPublishComment).setOnClickListener(this);
        progressDialog = new LoadingDialog(this);

        // The extras are read before refreshView runs, because it needs detail and replyPosition.
        // Missing ints default to -1, or to 0 for fromWhere.
        Intent intent = getIntent();
        detail = (FansCircle) intent.getSerializableExtra("detailData");
        replyPosition = intent.getIntExtra("replyPosition",-1);
        position = intent.getIntExtra("position",-1);

        fromWhere = intent.getIntExtra("fromWhere",0);

        manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        ScrollView = (ScrollView) findViewById(R.id.ScrollView);
        // onTouch hides the keyboard whenever the user touches the scrolling content.
        ScrollView.setOnTouchListener(this);

        refreshView();
    }

    /**
     * Does nothing while detail is null. Otherwise it sets every visible part of the post from
     * detail, so it can be called again after detail changes. When replyPosition is set, it must
     * be a valid index into detail.getReplies().
     */
    final void refreshView() {
        if(detail != null){
            // Opening the screen to answer a reply focuses the editor and prefills it with the
            // replier's name.
            if(replyPosition != -1){
                etCommont.setFocusable(true);
                etCommont.setFocusableInTouchMode(true);
                etCommont.requestFocus();
                String commentUid = BaseApp.getInstance().getUid();
                String replyUid = ((CircleReply) detail.getReplies().get(replyPosition)).getReplyUid();
                String replyName = ((CircleReply) detail.getReplies().get(replyPosition)).getReplyUsername();
                // Users cannot answer their own reply: the position is cleared so that sending
                // makes a plain comment, and the editor is emptied.
                if(commentUid.equals(replyUid)){
                    replyPosition = -1;
                    etCommont.setText("");
                    BaseApp.getInstance().showToast(getString(R.string.friend_cricle_cannot_reply_yourself));
                }else{
                    etCommont.setText("@"+replyName+ " ");//默认带@
                    etCommont.setSelection(etCommont.length());
                }

            }
            String uid = detail.getUid();
            // The avatar address is built from the author's uid between the fixed prefix and
            // suffix. The same form is used when opening the author's profile.
            String url = ApiUrls.avatarPrefix + uid + ApiUrls.avatarSuffix;
            d_2.a().a(url, cImageHead, BaseApp.avatarOptions);
            tvName.setText(detail.getUsername());
            tvName.getPaint().setFakeBoldText(true);
            tvTime.setText(DateUtil.formatTime(detail.getTime()));
            // Only an exactly empty content string hides the text view. Any other text has
            // expression codes turned into display form first.
            if("".equals(detail.getContent())){
                tvContent.setVisibility(View.GONE);
            }else{
                tvContent.setVisibility(View.VISIBLE);
                CharSequence text = ExpressionManager.getInstance().parseExpressions(this, detail.getContent());
                tvContent.setText(text);
                BaseApp.getInstance();
                BaseApp.styleContent(tvContent, "", true);
            }

            // Counts are shown in brackets, so a praise count of 3 shows as "(3)".
            tvPraiseNum.setText("(" + detail.getPraiseCount() + ")");
            tvCommontNum.setText("(" + detail.getCommentCount() + ")");

            // The delete button is shown only when the post's author is the logged-in user. The
            // role check further down may hide it again.
            if(detail.getUid().equals(BaseApp.getInstance().getUid())){
                tvDelete.setVisibility(View.VISIBLE);
            }

            // One image is shown alone at its own size, scaled down by a power of two. More than
            // one uses the grid, and none hides both.
            if(detail.getImages().size() == 1    ){
                imgOnly.setVisibility(View.VISIBLE);
                gridView.setVisibility(View.GONE);

                int oneScale = 1;
                int photoWidth = ((CircleImage) detail.getImages().get(0)).getWidth();
                int photoHeight = ((CircleImage) detail.getImages().get(0)).getHeight();
                // The scale is picked from the larger side: above 3200 divides by 8, above 1600 by
                // 4, above 800 by 2, and otherwise the image is not scaled.
                if (photoWidth > 3200 || photoHeight > 3200){
                    oneScale = 8;
                }else if(photoWidth > 1600 || photoHeight > 1600){
                    oneScale = 4;
                }else if(photoWidth > 800 || photoHeight > 800){
                    oneScale = 2;
                }

                // For example, a 2000x1000 image has a side above 1600, so the scale is 4 and the
                // view is 500x250. Integer division drops any remainder.
                int WP = photoWidth / oneScale;
                int HP = photoHeight / oneScale;
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        WP,HP);

                imgOnly.setLayoutParams(layoutParams);
                d_2.a().a(((CircleImage) detail.getImages().get(0)).getImageUrl(), imgOnly, BaseApp.getImageOptions());

                imgOnly.setOnClickListener(this);
            }else if(detail.getImages().size() >1){
                imgOnly.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);
                // The grid adapter gets the post's image list, and GridItemClickListener handles
                // taps on single images.
                imageAdapter = new ImageGridAdapter(NFansCircleDetailActivity.this,detail.getImages());
                gridView.setAdapter(imageAdapter);

                gridView.setOnItemClickListener(new GridItemClickListener(this));
            }else{
                imgOnly.setVisibility(View.GONE);
                gridView.setVisibility(View.GONE);

            }

            if(detail != null){
                int praiseSize = detail.getPraises().size();
                int commentSize = detail.getReplies().size();
                // With neither praises nor replies, the whole block under the post is hidden.
                if(praiseSize == 0 && commentSize == 0){
                    llUnderMain.setVisibility(View.GONE);
                }else{
                    llUnderMain.setVisibility(View.VISIBLE);
                    if(praiseSize > 0){
                        llPraiseName.setVisibility(View.VISIBLE);
                        String praiseStr = "";
                        // Names are joined with "、" and the trailing one is cut off, so "A" and
                        // "B" become "A、B". praiseSize is above zero here, so the substring never
                        // gets a negative length.
                        for(int i = 0; i < praiseSize;i++){
                            praiseStr = praiseStr + ((CirclePraise) detail.getPraises().get(i)).getUsername()+"、";
                        }
                        praiseStr = praiseStr.substring(0,praiseStr.length()-1);
                        tvPraiseName.setText(praiseStr);
                    }else{
                        llPraiseName.setVisibility(View.GONE);
                    }
                    if(detail.getReplies().size() > 0){
                        commentListView.setVisibility(View.VISIBLE);
                        replyList = detail.getReplies();
                        // ReplyAdapter receives the same list that replyList now holds, so a
                        // tapped row index matches the entry sendComment reads.
                        commentAdapter = new ReplyAdapter(NFansCircleDetailActivity.this, replyList, 2);
                        commentListView.setAdapter(commentAdapter);

                        commentListView.setOnItemClickListener(new CommentItemClickListener(this));
                    }else{
                        commentListView.setVisibility(View.GONE);
                    }
                    // The divider line is shown only when both the praise names and the reply list
                    // are visible.
                    if((praiseSize > 0) && (commentSize > 0)){
                        tvLine.setVisibility(View.VISIBLE);
                    }else{
                        tvLine.setVisibility(View.GONE);
                    }
                }

                //判断职位，判断是否需要管理按钮
                if(BaseApp.getInstance().getRole().equals("1") || BaseApp.getInstance().getRole().equals("2") || BaseApp.getInstance().getRole().equals("3")){
                    // Roles "1", "2" and "3" get the administrator button and lose the author's
                    // delete button, even on their own posts. Every other role has the
                    // administrator button hidden.
                    tvAdministrator.setVisibility(View.VISIBLE);
                    tvDelete.setVisibility(View.GONE);
                }else{
                    tvAdministrator.setVisibility(View.GONE);
                }
            }

        }

    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        Bundle b;
        switch (v.getId()) {

            case R.id.imgBack:
                // Broadcasting before finishing lets the caller's list pick up any praise or
                // comment changes made here.
                broadcastResult();
                finish();
                break;
            case R.id.cricleImgHead:
                b = new Bundle();
                // The profile screen gets the author's uid and the avatar address in the same form
                // refreshView uses.
                b.putString("UID", detail.getUid());
                String url = ApiUrls.avatarPrefix + detail.getUid() + ApiUrls.avatarSuffix;
                b.putString("PORTRAIT", url);
                intent = new Intent(NFansCircleDetailActivity.this, RankUserInfoActivity.class);
                if (b != null) {
                    intent.putExtras(b);
                    startActivity(intent);
                }
                break;
            case R.id.tvDelete:
                // The author's delete goes through a confirmation dialog first. The administrator
                // button posts the same delete request right away, with no dialog.
                showDeleteConfirm(NFansCircleDetailActivity.this,detail.getId());
                break;
            case R.id.tvAdministrator:
                deletePost(this,detail.getId());
                break;
            case R.id.tvPraiseNum:
                praisePost(this, ApiUrls.praiseUrl);
                break;
            case R.id.tvComtentNum:
                // Focus is moved to the editor before asking for the keyboard, so the keyboard
                // attaches to the comment box.
                etCommont.requestFocus();
                InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(etCommont, InputMethodManager.SHOW_FORCED);
                break;
            case R.id.tvPublishComment:
                // The field replyPosition is passed along. sendComment's strip and reply checks
                // read the field, not this argument.
                sendComment(ApiUrls.commentUrl,this,replyPosition);
                break;
            case R.id.imgRight:
                BaseApp.getInstance().share(false, "Valsaro", getWindow());
                break;
            case R.id.imgOnly:
                Intent intent1 = new Intent();
                Bundle bundle = new Bundle();
                // The viewer gets the whole image list and starts at index 0, the only image shown
                // in this layout.
                bundle.putSerializable("imgList", (Serializable)(detail.getImages()));
                intent1.putExtras(bundle);
                intent1.putExtra("selectNum",0);
                intent1.setClass(this, FriendsCricleImgDetailActivity.class);
                this.startActivity(intent1);
                break;
            default:
                break;
        }
    }
    /**
     * Praises the post shown here, using detail's id. Without a network connection it shows a
     * toast, and with a null url it returns silently. Either way no request is made and no dialog
     * is shown.
     */
    private void praisePost(Context context, String url) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            BaseApp.getInstance().showToastRes(R.string.network_not_availble);
            return;
        }
        if (null == url)
            return;

        HttpClient client = new HttpClient();
        PraiseCallback callback = new PraiseCallback(this,context);
        RequestParams params = new RequestParams();
        params.put("uid", BaseApp.getInstance().getUid());
        params.put("mac", BaseApp.getInstance().getMac());
        params.put("p_id",detail.getId());
        // The dialog is shown before posting. Its cancel listener holds this request's HttpClient.
        progressDialog.show(context, context.getResources().getString(R.string.network_posting));
        progressDialog.setCancelable(false);
        progressDialog.setCancelListener(true, new ProgressCancelListener(this,client));

        client.post(context, url, params, callback);
    }
    /**
     * A reply is kept only while the editor text still starts with "@". If the user erased the
     * prefix, replyPosition is reset to -1 and the text is sent as a plain comment.
     */
    private boolean isReplyingToUser(){
        boolean result = false;
        String commontContent = etCommont.getText().toString();

        if(replyPosition !=-1){
            if(commontContent.startsWith("@")){
                result = true;
            }else{
                replyPosition = -1;
            }

        }
       return result;
    }
    /**
     * Sends the editor text as a comment, or as a reply when isReplyingToUser holds. Text that is
     * empty after trimming gives a toast and sends nothing.
     */
    public void sendComment(String url,Context context,int replyPosition){
        if (!NetworkUtils.isNetworkAvailable(context)) {
            BaseApp.getInstance().showToastRes(R.string.network_not_availble);
            return;
        }
        if (null == url)
            return;
        String commentText = etCommont.getText().toString().trim();
        if("".equals(commentText)){
            BaseApp.getInstance().showToastRes(R.string.friend_cricle_message_not_null);
        }else{
            HttpClient client = new HttpClient();
            CommentCallback callback = new CommentCallback(this);
            RequestParams params = new RequestParams();
            params.put("uid", BaseApp.getInstance().getUid());
            params.put("mac", BaseApp.getInstance().getMac());
            // A reply starting with "@" loses everything up to its first space, so "@Tom
            // hi" is sent as "hi". With no space, indexOf gives -1 and the +1 makes it 0, so the
            // whole text is kept.
            commentText = stripReplyPrefix(commentText);
            // The content sent is the trimmed, prefix-stripped text. The editor itself is left
            // unchanged.
            params.put("content",commentText);
            params.put("p_id", detail.getId());
            // This check runs after stripping and reads the untrimmed editor text again, so text
            // with a leading space before "@" counts as a plain comment. It may also reset
            // replyPosition.
            if(!isReplyingToUser()){
                // A plain comment targets the post's author and sends an empty r_uid.
                params.put("p_uid", detail.getUid());
                params.put("r_uid","");
                params.put("c_uid", BaseApp.getInstance().getUid());
                params.put("type",typeOne + "");//1:评论 2：回复
            }else{
                // A reply takes the post owner and replier uids from the chosen reply entry in
                // replyList.
                params.put("p_uid", ((CircleReply) replyList.get(replyPosition)).getPostUid());
                params.put("r_uid", ((CircleReply) replyList.get(replyPosition)).getReplyUid());
                params.put("c_uid", BaseApp.getInstance().getUid());
                params.put("type",typeTwo + "");//1:评论 2：回复
            }
            progressDialog.show(context, getString(R.string.network_posting));
            progressDialog.setCancelable(false);
            progressDialog.setCancelListener(true, new CommentCancelListener(this,client));
            client.post(this,url, params, callback);
        }

    }

    /**
     * Stripping applies only when a reply is pending, so a plain comment that starts with "@" is
     * sent unchanged.
     */
    private String stripReplyPrefix(String commentText) {
        String result = commentText;
        if(replyPosition != -1 && commentText.startsWith("@")){
            result = commentText.substring(commentText.indexOf(" ")+1);
        }
        return result;
    }

    /**
     * Parses a JSON array of posts. Missing string fields become "" and missing numbers 0 through
     * the opt getters. For each element it replaces detail's replies with the parsed list, adds
     * one to the comment count, broadcasts, refreshes and hides the keyboard.
     */
    final void parseFansCircleList(String response) throws JSONException {
        JSONArray mItems = new JSONArray(response);
        int mLength = mItems.length();
        // 获取列表项
        for (int i = 0; i < mLength; i++) {
            FansCircle entity = new FansCircle();
            JSONObject jsonObject = mItems.getJSONObject(i);
            entity.setId(jsonObject.optString("id"));
            entity.setUid(jsonObject.optString("uid"));
            entity.setContent(jsonObject.optString("content"));
            entity.setViewCount(jsonObject.optInt("view"));
            entity.setPraiseCount(jsonObject.optInt("praise"));
            entity.setCommentCount(jsonObject.optInt("comment"));
            entity.setTime(jsonObject.optLong("time"));
            entity.setPraised(jsonObject.optInt("is_praise"));
            List<CircleImage> imgs = new ArrayList<CircleImage>();
            try {
                // getJSONArray throws when "img_arr" is missing or not an array. The catch leaves
                // the image list empty and parsing goes on.
                JSONArray jsonImg = jsonObject.getJSONArray("img_arr");
                int mImgLen = jsonImg.length();
                for (int j = 0; j < mImgLen; j++) {
                    CircleImage image = new CircleImage();
                    JSONObject jsonObject1 = jsonImg.optJSONObject(j);
                    image.setImageUrl(jsonObject1.optString("img"));
                    image.setThumbUrl(jsonObject1.optString("thumb_img"));
                    image.setWidth(jsonObject1.optInt("width"));
                    image.setHeight(jsonObject1.optInt("height"));
                    imgs.add(image);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            entity.setImages(imgs);
            entity.setUsername(jsonObject.optString("p_username"));
            List<CircleReply> replys = new ArrayList<CircleReply>();
            try {
                // A missing "reply_lst" likewise gives an empty reply list, which then replaces
                // detail's replies.
                JSONArray jsonReply = jsonObject.getJSONArray("reply_lst");
                int mReplyLen = jsonReply.length();
                for (int j = 0; j < mReplyLen; j++) {
                    CircleReply reply = new CircleReply();
                    JSONObject jsonObject1 = jsonReply.optJSONObject(j);
                    reply.setId(jsonObject1.optString("id"));
                    reply.setCommentUid(jsonObject1.optString("c_uid"));
                    reply.setReplyUid(jsonObject1.optString("r_uid"));
                    reply.setContent(jsonObject1.optString("content"));
                    reply.setPostId(jsonObject1.optString("p_id"));
                    reply.setPostUid(jsonObject1.optString("p_uid"));
                    reply.setTime(jsonObject1.optLong("time"));
                    reply.setType(jsonObject1.optInt("type"));
                    reply.setCommentUsername(jsonObject1.optString("c_username"));
                    reply.setReplyUsername(jsonObject1.optString("r_username"));
                    replys.add(reply);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            entity.setReplies(replys);
            detail.setReplies(replys);
            // The count is raised locally by one per array element instead of being read from the
            // response's "comment" field.
            detail.setCommentCount(detail.getCommentCount() + 1);
            broadcastResult();
            refreshView();
            HideKeyboard(etCommont);
            // PostRefreshRunnable is queued on this thread's Handler, so it runs after the current
            // refresh has finished.
            new Handler().post(new PostRefreshRunnable(this));


        }
    }


    /**
     * The positive button's DeleteConfirmListener gets the dialog, context and post id, and the
     * negative button's listener gets the dialog. Nothing is sent from here.
     */
    final void showDeleteConfirm(Context mContext, final String id){
        MessageDialog messageDialog = new MessageDialog(this).builder();
        final Context finalMContext = mContext;
        messageDialog.setMsg(mContext.getString(R.string.friend_cricle_delete_sure));
        messageDialog.setPositiveButton(mContext.getString(R.string.sure), new DeleteConfirmListener(this,messageDialog,finalMContext,id));
        messageDialog.setNegativeButton(mContext.getString(R.string.cancel),new DeleteConfirmCancelListener(this,messageDialog));
        messageDialog.show();

    }
    /**
     * Works like praisePost, but praises the id passed in, which PraiseCallbackWithId also
     * receives along with the context.
     */
    private void sendPraise(Context context,String url,String praisedId) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            BaseApp.getInstance().showToastRes(R.string.network_not_availble);
            return;
        }
        if (null == url)
            return;

        HttpClient client = new HttpClient();
        PraiseCallbackWithId callback = new PraiseCallbackWithId(this, praisedId, context);
        RequestParams params = new RequestParams();
        params.put("uid", BaseApp.getInstance().getUid());
        params.put("p_id",praisedId);
        params.put("mac", BaseApp.getInstance().getMac());
        progressDialog.show(context, context.getString(R.string.network_posting));
        progressDialog.setCancelable(false);
        progressDialog.setCancelListener(true, new PraiseCancelListener(this, client));

        client.post(context, url, params, callback);

    }
    /**
     * Sends detail and position as a broadcast so the list that opened this screen can replace its
     * copy of the post. Nothing is sent when position is -1 or fromWhere is 0.
     */
    final void broadcastResult() {
        if(position != -1){
            Intent myIntent = new Intent();
            myIntent.putExtra("NFansCircleObject", detail);
            myIntent.putExtra("position", position);
            switch (fromWhere){
                case 0 : //nothing to do
                    return;
                case 1:
                    myIntent.setAction(BroadcastActions.updateAction);
                    break;
                case 2:
                    myIntent.setAction(RankUserInfoActivity.broadcastAction);
                    break;
                // Any fromWhere other than 0, 1 or 2 still broadcasts, but with no action set.
                default:
                    break;
            }
            sendBroadcast(myIntent);
        }

    }
    /**
     * Static, so it works from any view. It hides the keyboard using the view's application window
     * token, and only when the input method manager reports it is active.
     */
    public static void HideKeyboard(View v)
    {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive())
        {
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }

    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (manager != null && manager.isActive()) {
            manager.hideSoftInputFromWindow(etCommont
                    .getWindowToken(), 0);
        }
        // Returning false leaves the touch unconsumed, so the ScrollView still scrolls.
        return false;
    }

    /**
     * Posts the delete request for deleted_id to ApiUrls.deleteUrl. It skips the null-url check
     * the praise and comment senders make, because the address is fixed.
     */
    private void deletePost(Context context, String deleted_id) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            BaseApp.getInstance().showToastRes(R.string.network_not_availble);
            return;
        }

        HttpClient client = new HttpClient();
        DeleteCallback callback = new DeleteCallback(this, context);
        RequestParams params = new RequestParams();
        params.put("uid", BaseApp.getInstance().getUid());
        params.put("mac", BaseApp.getInstance().getMac());
        params.put("p_id",deleted_id);
        progressDialog.show(context, context.getResources().getString(R.string.network_posting));
        progressDialog.setCancelable(false);
        progressDialog.setCancelListener(true, new DeleteCancelListener(this,client));

        client.post(context, ApiUrls.deleteUrl, params, callback);
    }
    /**
     * Builds the administrator menu from a JSON object. getInt throws JSONException when "jinghua"
     * or "zhiding" is missing, and the exception goes to the caller before any dialog is built.
     */
    final void showAdminMenu(final Context context, String response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response);
        String text_essence = "";
        String action_essence = "";
        // "jinghua" 1 or 2 gives the "essence yes" label and action "1", and 3 gives the "no"
        // label and action "2". Any other value leaves both label and action empty.
        switch (jsonObject.getInt("jinghua")){
            case 1: //已精华
                text_essence = getString(R.string.friend_cricle_text_administrator_item_essence_yes);
                action_essence  = "1";
                break;
            case 2: //已精华
                text_essence = getString(R.string.friend_cricle_text_administrator_item_essence_yes);
                action_essence = "1";
                break;

            case 3:   //非精华
                text_essence = getString(R.string.friend_cricle_text_administrator_item_essence_no);
                action_essence = "2";
                break;
        }
        String text_top = "";
        String action_top = "";
        // "zhiding" 1 gives action "1" and 2 gives action "2". Other values leave the label and
        // action empty.
        switch (jsonObject.getInt("zhiding")){
            case 1: //已置顶
                text_top = getString(R.string.friend_cricle_text_administrator_item_top_yes);
                 action_top = "1";
                break;
            case 2:    //未置顶
                text_top = getString(R.string.friend_cricle_text_administrator_item_top_no);
                 action_top = "2";
                break;

        }

        final ActionSheetDialog menuDialog = new ActionSheetDialog(context).builder();
        menuDialog.setTitle(getString(R.string.friend_cricle_text_administrator));
        menuDialog.setCancelable(true);
        menuDialog.setCanceledOnTouchOutside(true);
        // Delete and essence items are always added. Each listener gets the activity, the context
        // and, for essence, the action string that is later sent as "type".
        menuDialog.addSheetItem(getString(R.string.friend_cricle_text_administrator_item_delete), ActionSheetDialog.ButtonColor.YELLOW, new DeleteItemListener(this,context));
        menuDialog.addSheetItem(text_essence, ActionSheetDialog.ButtonColor.GRAY, new EssenceItemListener(this,context,action_essence));
        // Only role "2" gets the pin-to-top item, while roles "1" to "3" see the administrator
        // button.
        if(BaseApp.getInstance().getRole().equals("2")){
            menuDialog.addSheetItem(text_top, ActionSheetDialog.ButtonColor.GRAY, new TopItemListener(this,context,action_top));
        }

        menuDialog.setTextColor(Color.WHITE);
        menuDialog.show();
    }

    /**
     * Posts the essence action for detail's id, with action_essence as "type", to
     * ApiUrls.essenceUrl.
     */
    final void sendEssenceAction(Context context, String action_essence) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            BaseApp.getInstance().showToastRes(R.string.network_not_availble);
            return;
        }

        HttpClient client = new HttpClient();
        EssenceCallback callback = new EssenceCallback(this);
        RequestParams params = new RequestParams();
        params.put("uid", BaseApp.getInstance().getUid());
        params.put("mac", BaseApp.getInstance().getMac());
        params.put("p_id",detail.getId());
        params.put("type",action_essence);
        progressDialog.show(context, context.getString(R.string.network_posting));
        progressDialog.setCancelable(false);
        progressDialog.setCancelListener(true, new EssenceCancelListener(this,client));

        client.post(context, ApiUrls.essenceUrl, params, callback);
    }
    /**
     * Posts the pin action for detail's id, with action_top as "type", to ApiUrls.topUrl. It
     * follows the same dialog and cancel pattern as the other senders.
     */
    final void sendTopAction(final Context context, String action_top) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            BaseApp.getInstance().showToastRes(R.string.network_not_availble);
            return;
        }

        HttpClient client = new HttpClient();
        TopCallback callback = new TopCallback(this);
        RequestParams params = new RequestParams();
        params.put("uid", BaseApp.getInstance().getUid());
        params.put("mac", BaseApp.getInstance().getMac());
        params.put("p_id",detail.getId());
        params.put("type",action_top);
        progressDialog.show(context, context.getString(R.string.network_posting));
        progressDialog.setCancelable(false);
        progressDialog.setCancelListener(true, new TopCancelListener(this, client));

        client.post(context, ApiUrls.topUrl, params, callback);
    }

}
