/*
 * Shows a news article and its comments in one scrolling list. The article is a WebView inside a
 * header view, which also holds the article's praise control and an empty-comments placeholder;
 * comment rows follow below. The article id and URL come either from a serialized news bean with
 * its list position, or from plain "news_id" and "news_url" extras. HomeDetailPresenter loads the
 * detail with a load type: 2 clears the rows first, 1 appends on scroll. An RxBus subscription
 * takes praise and reply events from HomeCommentActivity and updates the matching row.
 */
package cn.valsaro.valsaro.business.home.detail;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.OnClick;

import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.libraries.recyclerview.adapter.BaseRecyclerAdapter;
import cn.valsaro.libraries.recyclerview.xrecyclerview.XRecyclerView;
import cn.valsaro.libraries.bus.RxBus;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.home.comment.HomeCommentActivity;
import cn.valsaro.valsaro.business.home.comment.adapter.CommentAdapter;
import cn.valsaro.valsaro.business.home.detail.presenter.HomeDetailPresenter;
import cn.valsaro.valsaro.business.home.detail.presenter.HomeDetailView;
import cn.valsaro.valsaro.common.insurance.InputDialog;
import cn.valsaro.valsaro.common.insurance.ActionSheetDialog;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;
import cn.valsaro.valsaro.common.base.BaseActivity;
import cn.valsaro.valsaro.common.base.BaseApplication;
import cn.valsaro.valsaro.common.retrofit.service.beans.HomeCommentBean;
import cn.valsaro.valsaro.common.retrofit.service.beans.HomeDetailBean;
import cn.valsaro.valsaro.common.retrofit.service.beans.HomeNewsBean;
import cn.valsaro.valsaro.common.retrofit.service.beans.HomeVideoDetailBean;
import cn.valsaro.valsaro.common.widget.CustomEmptyView;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;
import rx.Subscription;

public class HomeNewsDetailActivity extends BaseActivity implements XRecyclerView.LoadingListener, HomeDetailView {

  @BindView(R.id.rvComment) XRecyclerView mRvComment;

  @BindView(R.id.imgLeft) ImageView mImgLeft;

  @BindView(R.id.imgDetailMore) ImageView mImgDetailMore;

  @BindDrawable(R.drawable.nb_icon_like_default) Drawable mResDislike;

  @BindDrawable(R.drawable.nb_icon_like) Drawable mResLike;

  @BindView(R.id.tvCommentCount) TextView mTvCommentCount;

  private String newsUrl;
  /**
   * List position of the news item in the caller, read only when opened from a news bean and sent
   * back with the comment count.
   */
  private int position;
  /**
   * Set to 2 in initView and passed to every presenter call and to HomeCommentActivity as
   * homeType.
   */
  private int mediaType;

  /**
   * Non-null only when the screen was opened with a "news" bean; it gates the count broadcast in
   * showNewsDetail.
   */
  private HomeNewsBean.DataBean newsBean;
  private String newsId;

  private HomeDetailPresenter presenter;
  private CommentAdapter adapter;
  /**
   * Rows given to CommentAdapter; the RxBus subscriber indexes into this list by homePosition.
   */
  private List<HomeCommentBean> commentList;

  private TextView praiseCountView;
  private ImageView headerImage;
  private WebView webView;
  private CustomEmptyView emptyView;

  /**
   * Last detail received from the presenter. onPraiseSuccess reads its praise count, and it stays
   * null until the first load returns.
   */
  private HomeDetailBean.DataBean detailBean;
  private ActionSheetDialog moreDialog;
  private Context context;
  /**
   * Handle of the RxBus subscription, released in onDestroy.
   */
  private Subscription subscription;
  private InputDialog replyDialog;

  @Override public int getTitleBarLayoutId() {
    return R.layout.action_bar_title;
  }

  @Override public void inject(ActivityComponent builder) {
  }

  @Override public void showNewsDetail(HomeDetailBean.DataBean bean, int loadType) {
    this.detailBean = bean;

    praiseCountView.setText(String.valueOf(bean.getPraiseCount()));
    // A missing or "0" count shows the plain comment label instead of a number; a count of "12" is
    // shown as 12.
    if (StringUtils.isEmpty(bean.getCommentsCount()) || bean.getCommentsCount().equals("0")) {
      mTvCommentCount.setText(getString(R.string.home_detail_comment));
    } else {
      mTvCommentCount.setText(bean.getCommentsCount());
    }

    // The praise icon and count color follow the server's praise flag, so a reload always reflects
    // the stored state.
    if (bean.isPraise()) {
      headerImage.setImageDrawable(mResLike);
      praiseCountView.setTextColor(context.getResources().getColor(R.color.color_video_detail_comment_amount));
    } else {
      headerImage.setImageDrawable(mResDislike);
      praiseCountView.setTextColor(context.getResources().getColor(R.color.color_black_50));
    }

    // 无评论
    if (loadType == 2) {
      // Type 2 is a full reload, used for the first load and after posting a comment. Old rows are
      // dropped and the placeholder is shown; below, it is hidden again if the reply brings
      // comments.
      adapter.clear();
      emptyView.setVisibility(View.VISIBLE);
    }

    // Non-empty results are appended, so with type 1 new rows follow those already shown.
    if (bean.getComments() != null && bean.getComments().size() > 0) {
      emptyView.setVisibility(View.GONE);
      adapter.addData(bean.getComments());
      adapter.notifyDataSetChanged();
    }

    // Only when opened from a news bean: posts the new count with the list position and media type
    // so the caller can update its row. This Bundle has no "action", so this screen's own
    // subscriber reads "" and returns without changing anything.
    if (newsBean != null) {
      Bundle bundle = new Bundle();
      bundle.putInt("position", position);
      bundle.putString("count", bean.getCommentsCount());
      bundle.putInt("media", mediaType);
      RxBus.getInstance().post(bundle);
    }
  }

  @Override public void showVideoDetail(HomeVideoDetailBean.DataBean bean, boolean refresh) {

  }

  /**
   * Replaces any open input dialog. Send passes parentId and replyUid unchanged, together with the
   * article id, and the text goes as typed. Success comes back through onCommentSuccess.
   */
  public void showCommentDialog(String hint, final String parentId, final String replyUid) {
    if (replyDialog != null && replyDialog.isShowing()) {
      replyDialog.dismiss();
    }

    replyDialog = new InputDialog.Builder(context).init()
            .setPositiveButton(getString(R.string.home_detail_comment_send), new DialogInterface.OnClickListener() {
              @Override public void onClick(DialogInterface dialogInterface, int i) {
                String content = replyDialog.getEditText().getText().toString();
                presenter.sendComment(mediaType, newsId, parentId, BaseApplication.instance.getUserId(), replyUid, content);
                replyDialog.dismiss();
              }
            }).setHint(hint, false).build();
    replyDialog.show();
  }

  @Override public int getLayoutId() {
    return R.layout.fragment_home_news_detail;
  }

  @Override public void onItemPraiseSuccess(int position) {
    // The position counts the header view at index 0, so one is subtracted. Position 3, for
    // example, updates the third comment, which is marked praised and has one added to its count.
    HomeCommentBean commentBean = (HomeCommentBean) adapter.getData().get(position - 1);
    commentBean.setCommentPraise(true);
    commentBean.setPraiseCount(commentBean.getPraiseCount() + 1);
    adapter.notifyDataSetChanged();
  }

  @Override public void onRefresh() {
  }

  /**
   * Extras are read before addHeaderView because the header loads newsUrl, and commentList exists
   * before both the subscriber and the adapter use it.
   */
  @Override public void initView() {
    context = this;
    mImgLeft.setImageResource(R.drawable.nb_icon_back);

    mediaType = 2;

    Intent intent = getIntent();
    // Two entry paths: a serialized news bean that also carries "position", or bare id and URL
    // strings, in which case position stays at its default and no count is posted back.
    newsBean = (HomeNewsBean.DataBean) intent.getSerializableExtra("news");
    if (newsBean != null) {
      position = intent.getIntExtra("position", -1);
      newsId = newsBean.getNewsId();
      newsUrl = newsBean.getNewsUrl();
    } else {
      newsId = intent.getStringExtra("news_id");
      newsUrl = intent.getStringExtra("news_url");
    }

    presenter = new HomeDetailPresenter(this);

    commentList = new ArrayList<>();

    // Handles Bundles from HomeCommentActivity. An event with homePosition 2 and the praise
    // action, for example, marks commentList entry 2 praised and raises its count from 7 to 8,
    // then the adapter redraws. The reply action adds one to that entry's reply count instead. Any
    // other action, including the empty default, returns before redrawing.
    subscription = RxBus.getInstance().toObservable(Bundle.class).subscribe(new Action1() {
      @Override public void call(Object o) {
        Bundle bundle = (Bundle) o;
        int commentPosition = bundle.getInt("homePosition", -1);
        String action = bundle.getString("action", "");
        switch (action) {
          case "cn.valsaro.valsaro.business.home.comment.ACTION_REPLY_PRAISE":
            commentList.get(commentPosition).setCommentPraise(true);
            int oldCount = commentList.get(commentPosition).getPraiseCount();
            commentList.get(commentPosition).setPraiseCount(oldCount + 1);
            break;
          case "cn.valsaro.valsaro.business.home.comment.ACTION_REPLY_COMMENT":
            int replyCount = commentList.get(commentPosition).getReplyCount();
            commentList.get(commentPosition).setReplyCount(replyCount + 1);
            break;
          default:
            return;
        }
        adapter.notifyDataSetChanged();
      }
    });

    // The header views exist before the first load so showNewsDetail can write into
    // praiseCountView, headerImage and emptyView.
    addHeaderView();

    adapter = new CommentAdapter(this, commentList, newsId, mediaType);
    mRvComment.setLayoutManager(new LinearLayoutManager(this));
    mRvComment.setAdapter(adapter);
    mRvComment.setLoadEnable(true);
    mRvComment.setLoadingListener(this);
    // The first load uses type 2, so the placeholder shows if there are no comments.
    presenter.loadDetail(mediaType, newsId, 2);

    adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
      @Override public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, Object o, int position) {
        return false;
      }

      // Opens the tapped comment and passes its index in the comment list, which is the position
      // minus the header. Tapping position 3, for example, sends homePosition 2, which
      // HomeCommentActivity returns in its RxBus events.
      @Override public void onItemClick(View view, RecyclerView.ViewHolder holder, Object o, int position) {
        HomeCommentBean comment = (HomeCommentBean) o;
        Intent intent = new Intent(context, HomeCommentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("comment", comment);
        bundle.putInt("homeType", mediaType);
        bundle.putString("homeId", newsId);
        bundle.putInt("homePosition", position - 1);
        intent.putExtras(bundle);
        context.startActivity(intent);
      }
    });
  }

  @Override public void onLoadMore() {
    // Type 1 appends the results to the rows already shown.
    presenter.loadDetail(mediaType, newsId, 1);
  }

  public void addHeaderView() {
    View headerView = LayoutInflater.from(context).inflate(R.layout.fragment_home_news_detail_header, null);
    LinearLayoutCompat.LayoutParams layoutParams =
            new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                    LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
    headerView.setLayoutParams(layoutParams);

    webView = (WebView) headerView.findViewById(R.id.wvNews);
    praiseCountView = (TextView) headerView.findViewById(R.id.tvPraiseTimes);
    headerImage = (ImageView)headerView.findViewById(R.id.imgPraise);
    webView.loadUrl(newsUrl);
    // LOAD_CACHE_ELSE_NETWORK serves cached resources when present, even if expired, and only
    // otherwise fetches from the network.
    webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
    // Links followed in the page load in this same WebView instead of being handed to another app.
    webView.setWebViewClient(new WebViewClient() {
      @Override public boolean shouldOverrideUrlLoading(WebView webView, String s) {
        webView.loadUrl(s);
        return true;
      }
    });
    // The comment list is made visible only once the page reports 100 percent progress.
    webView.setWebChromeClient(new WebChromeClient() {
      @Override public void onProgressChanged(WebView webView, int newProgress) {
        if (newProgress == 100) {
          mRvComment.setVisibility(View.VISIBLE);
        }
      }
    });
    // Returning true consumes every touch on the web view, so it neither scrolls nor follows taps
    // itself.
    webView.setOnTouchListener(new View.OnTouchListener() {
      @Override public boolean onTouch(View view, MotionEvent event) {
        return true;
      }
    });

    // The praise area and the placeholder live in the inflated header, outside the Butter Knife
    // binding, so they share clickListener instead.
    headerView.findViewById(R.id.llPraise).setOnClickListener(clickListener);
    emptyView = (CustomEmptyView) headerView.findViewById(R.id.empty_comment);
    emptyView.setEmptyImage(R.drawable.nb_video_details_no_comment_img_sofa);
    emptyView.setEmptyText(getString(R.string.home_detail_comment_empty));
    emptyView.setOnClickListener(clickListener);

    mRvComment.addHeaderView(headerView);
  }

  /**
   * Shows the praise at once. The count shown is the loaded value plus one, so 9 shows 10.
   * detailBean itself is not changed, and the count text is left alone if no detail has loaded
   * yet.
   */
  @Override public void onPraiseSuccess() {
    headerImage.setImageDrawable(mResLike);
    praiseCountView.setTextColor(context.getResources().getColor(R.color.color_video_detail_comment_amount));

    if (detailBean != null) {
      praiseCountView.setText(String.valueOf(detailBean.getPraiseCount() + 1));
    }
  }

  @Override public void onCommentSuccess() {
    // Reloads the whole detail with type 2, which clears and refills the rows so the new comment
    // appears.
    presenter.loadDetail(mediaType, newsId, 2);
  }

  @Override public void onLoadComplete() {
    // Ends both the pull-refresh and the load-more indicators, whichever one was running.
    mRvComment.refreshComplete();
    mRvComment.loadMoreComplete();
  }

  View.OnClickListener clickListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      switch (view.getId()) {
        case R.id.empty_comment:
          // Tapping the empty placeholder starts a top-level comment, with "0" as parent and no
          // reply target.
          showCommentDialog(getString(R.string.video_write_comment_hint), "0", "");
          break;
        case R.id.llPraise:
          // No praise request is made when the article id is "0".
          if (newsId.equals("0")) return;
          presenter.praise(mediaType, newsId, "0", 0, 0);
          break;
      }
    }
  };

  @OnClick({ R.id.imgDetailMore, R.id.imgLeft, R.id.llComment, R.id.tvComment }) public void onClick(View view) {
    switch (view.getId()) {
      case R.id.imgDetailMore:
        moreDialog = new ActionSheetDialog.ActionSheetDialogBuilder(context).init()
                .setOnClickListener(new DialogInterface.OnClickListener() {
                  @Override public void onClick(DialogInterface dialogInterface, int i) {
                  }
                })
                .setCancelButton(context.getString(R.string.window_cancel), new DialogInterface.OnClickListener() {
                  @Override public void onClick(DialogInterface dialogInterface, int i) {
                    moreDialog.dismiss();
                  }
                })
                .build();
        moreDialog.show();
        break;
      case R.id.imgLeft:
        finish();
        break;

      case R.id.llComment:
        // Position 1 is the first row after the header, so this jumps to the start of the
        // comments.
        mRvComment.scrollToPosition(1);
        break;

      case R.id.tvComment:
        showCommentDialog(getString(R.string.video_write_comment_hint), "0", "");
        break;
    }
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // Ends the RxBus subscription so events posted after the screen closes no longer touch
    // commentList or the adapter.
    if (!subscription.isUnsubscribed()) {
      subscription.unsubscribe();
    }
  }
}
