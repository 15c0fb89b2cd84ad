/*
 * Drives a paged feed screen through NFansFeedView. It sends feed, comment, praise, collection,
 * pin and delete requests through NFansApi and RetrofitManager, and reports each result back to
 * the view by list position. Feed paging uses a lastFeedsId cursor that the plain loader and the
 * keyword loader share. Popup menus and a share sheet are built per call, and their item clicks
 * call the request methods. Sharing goes through AppInitializer and ShareSDK, and the
 * shareListener callback reads currentFeed, which showShareDialog must set before any platform is
 * used. Server descriptions are shown as toasts on the application context.
 */
package cn.valsaro.valsaro.business.nfans.mvp;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;

import cn.valsaro.libraries.dialog.CustomAlertDialog;
import cn.valsaro.libraries.dialog.DialogItem;
import cn.valsaro.libraries.dialog.SingleChoiceAdapter;
import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.commonlibs.util.ToastUtils;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.attent.model.AttentModel;
import cn.valsaro.valsaro.business.common.NbReportActivity;
import cn.valsaro.valsaro.capability.ActionReporter;
import cn.valsaro.valsaro.capability.AppInitializer;
import cn.valsaro.valsaro.capability.SettingsStore;
import cn.valsaro.valsaro.common.base.BaseApplication;
import cn.valsaro.valsaro.common.base.InjectableBase;
import cn.valsaro.valsaro.common.dialog.ShareDialog;
import cn.valsaro.valsaro.common.dialog.ShareItem;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent2;
import cn.valsaro.valsaro.common.retrofit.NbSubscriber;
import cn.valsaro.valsaro.common.retrofit.RetrofitManager;
import cn.valsaro.valsaro.common.retrofit.service.CommonResponse;
import cn.valsaro.valsaro.common.retrofit.service.NFansApi;
import cn.valsaro.valsaro.common.retrofit.service.beans.NFansBean;
import cn.valsaro.valsaro.common.retrofit.service.beans.NFansCommentBean;
import cn.valsaro.valsaro.common.retrofit.service.beans.NFansDetailBean;
import cn.valsaro.valsaro.common.retrofit.service.beans.NFansInfoBean;
import cn.valsaro.valsaro.config.UrlPaths;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

public class NFansPresenter extends InjectableBase {

  /**
   * Set once in the constructor and used by every network callback; loadFeedDetail also casts it
   * to NFansInfoView, so that path needs a view implementing that type.
   */
  private NFansFeedView view;

  @Inject RetrofitManager retrofit;
  @Inject NFansApi service;
  /**
   * Paging cursor: the feed id of the last item of the latest non-empty page, sent with the next
   * request; "0" asks for the first page, and both loaders read and advance this same field.
   */
  private String lastFeedsId = "0";
  /**
   * Feed being shared; set by showShareDialog and read by shareListener and the QQ branch, so it
   * must be non-null before a share completes.
   */
  private NFansInfoBean currentFeed;
  /**
   * Confirmation dialog reused by showMoreMenu and showCommentMenu; each call replaces the
   * reference with a newly built dialog.
   */
  private CustomAlertDialog deleteDialog;

  private CustomAlertDialog commentDialog;
  private CustomAlertDialog moreDialog;
  private SingleChoiceAdapter moreMenu;
  private SingleChoiceAdapter commentMenu;
  /**
   * Rebuilt on every showShareDialog call; the click handlers dismiss it through this field, so
   * they always act on the latest sheet.
   */
  ShareDialog actionSheet;
  /**
   * Application context taken in the constructor, used for toasts and string lookups; the dialog
   * methods use the Context passed to them instead.
   */
  private Context context;
  /**
   * Maps the platform that finished a share to an ActionReporter code (Wechat to CODE_1,
   * WechatMoments to CODE_2, QQ to CODE_3, SinaWeibo to CODE_4), all reported under TYPE_5 for
   * currentFeed's id.
   */
  PlatformActionListener shareListener = new PlatformActionListener() {
    @Override public void onComplete(Platform platform, int i,
        HashMap<String, Object> hashMap) {
      if (TextUtils.equals(platform.getName(), Wechat.NAME)) {
        ActionReporter.getInstance()
            .report(context, ActionReporter.TYPE_5, currentFeed.getFeedsId(),
                ActionReporter.CODE_1);
      } else if (TextUtils.equals(platform.getName(), WechatMoments.NAME)) {
        ActionReporter.getInstance()
            .report(context, ActionReporter.TYPE_5, currentFeed.getFeedsId(),
                ActionReporter.CODE_2);
      } else if (TextUtils.equals(platform.getName(), QQ.NAME)) {
        ActionReporter.getInstance()
            .report(context, ActionReporter.TYPE_5, currentFeed.getFeedsId(),
                ActionReporter.CODE_3);
      } else if (TextUtils.equals(platform.getName(), SinaWeibo.NAME)) {
        ActionReporter.getInstance()
            .report(context, ActionReporter.TYPE_5, currentFeed.getFeedsId(),
                ActionReporter.CODE_4);
      }

      // Runs after the if chain, so a completed share on a platform outside the four names still
      // shows the toast, just without a report.
      ToastUtils.showToast(context, context.getString(R.string.ssdk_oks_share_completed));
    }

    // Errors and cancels give the user no feedback and report nothing; only onComplete has
    // effects.
    @Override public void onError(Platform platform, int i, Throwable throwable) {
    }

    @Override public void onCancel(Platform platform, int i) {
      if (TextUtils.equals(platform.getName(), QQ.NAME)) {
      }
    }
  };

  /**
   * The view field is null on a new instance, so the passed view is always stored here.
   */
  public NFansPresenter(NFansFeedView view) {
    if (this.view == null) {
      this.view = view;
    }
    context = BaseApplication.getInstance();
  }

  /**
   * Picks the summary text sent with praise and comment requests. Type 1 returns the content;
   * types 2, 3 and 4 return the first picture's URL, or "" when the list is empty; any other type
   * returns "". The size check does not guard a null picture list, so types 2 to 4 need a non-null
   * list.
   */
  public static String getFeedSummary(NFansInfoBean feedBean) {
    String str = "";
    switch (feedBean.getFeedsType()) {
      case 1:
        str = feedBean.getContent();
        break;
      case 2:
        if (feedBean.getPicList().size() > 0) {
          str = feedBean.getPicList().get(0).getImgUrl();
        }
        break;
      case 3:
      case 4:
        if (feedBean.getPicList().size() > 0) {
          str = feedBean.getPicList().get(0).getImgUrl();
        }
        break;
    }

    return str;
  }

  /**
   * Requests one page of feeds of feedType and hands it to view.showFeeds along with refreshWay,
   * so the view can decide whether to replace or append.
   */
  public void loadFeeds(final int feedType, final int refreshWay) {
    // refreshWay 2 restarts paging from the first page; any other value continues from the stored
    // cursor.
    if (refreshWay == 2) {
      lastFeedsId = "0";
    }
    // An empty token is sent when none is stored, and isLogin is 1 only when SettingsStore reports
    // the account as verified.
    String token = "";
    if (!StringUtils.isEmpty(SettingsStore.getInstance(context).getToken())) {
      token = SettingsStore.getInstance(context).getToken();
    }
    int isLogin;
    if (SettingsStore.getInstance(context).isVerified()) {
      isLogin = 1;
    } else {
      isLogin = 0;
    }

    NFansApi service = RetrofitManager.getInstance().getRetrofit().create(NFansApi.class);
    RetrofitManager.getInstance().subscribe(service.getNFansFeeds(feedType, lastFeedsId, token, isLogin),
        new NbSubscriber<NFansBean>() {
          @Override public void onNext(NFansBean t) {
            super.onNext(t);
          }

          @Override public void onUnhandled(NFansBean s) {
            super.onUnhandled(s);

            // Code 1 counts as success. The view gets the list before the cursor moves. For
            // example, a page ending in id "87" makes the next call send "87", while an empty page
            // leaves the cursor as it was and the same page id is sent again.
            if (s.getCode() == 1) {
              List<NFansInfoBean> list = s.getData().getNFansInfoList();
              // No null check on getData() or the list, so a code-1 response needs both present.
              view.showFeeds(feedType, list, refreshWay);
              if (list.size() > 0) {
                lastFeedsId = list.get(list.size() - 1).getFeedsId();
              }
            } else {
              // Any other code only shows the server description, and only when it is non-empty.
              if (!StringUtils.isEmpty(s.getDescription())) {
                ToastUtils.showToast(context, s.getDescription());
              }
            }
          }

          // onRefreshComplete is called on both completion and error, so the view's loading
          // indicator is cleared either way.
          @Override public void onCompleted() {
            super.onCompleted();
            view.onRefreshComplete();
          }

          @Override public void onError(Throwable e) {
            super.onError(e);
            view.onRefreshComplete();
          }
        });
  }

  /**
   * Same flow as loadFeeds, but the request goes to getVideoFeeds with the keyword, cursor and
   * token; feedType is only passed on to the view.
   */
  public void loadFeedsByKeyword(final int feedType, String keyword,
      final int refreshWay) {
    if (refreshWay == 2) {
      // Shares lastFeedsId with loadFeeds, so switching between the two without refreshWay 2
      // carries one loader's cursor into the other.
      lastFeedsId = "0";
    }
    String token = "";
    if (!StringUtils.isEmpty(SettingsStore.getInstance(context).getToken())) {
      token = SettingsStore.getInstance(context).getToken();
    }
    int isLogin;
    if (SettingsStore.getInstance(context).isVerified()) {
      isLogin = 1;
    } else {
      isLogin = 0;
    }

    NFansApi service = RetrofitManager.getInstance().getRetrofit().create(NFansApi.class);
    RetrofitManager.getInstance().subscribe(
        service.getVideoFeeds(keyword, lastFeedsId, token),
        new NbSubscriber<NFansBean>() {
          @Override public void onNext(NFansBean t) {
            super.onNext(t);
          }

          @Override public void onUnhandled(NFansBean s) {
            super.onUnhandled(s);

            if (s.getCode() == 1) {
              List<NFansInfoBean> list = s.getData().getNFansInfoList();
              view.showFeeds(feedType, list, refreshWay);
              if (list.size() > 0) {
                lastFeedsId = list.get(list.size() - 1).getFeedsId();
              }
            } else {
              if (!StringUtils.isEmpty(s.getDescription())) {
                ToastUtils.showToast(context, s.getDescription());
              }
            }
          }

          @Override public void onCompleted() {
            super.onCompleted();
            view.onRefreshComplete();
          }

          @Override public void onError(Throwable e) {
            super.onError(e);
            view.onRefreshComplete();
          }
        });
  }

  /**
   * Builds and shows a centered menu for one feed with up to three items: pin toggle, prime toggle
   * and a red delete item. The click switch below maps indices to actions.
   */
  public void showMoreMenu(final Context context, final int nfanType, final NFansInfoBean bean,
      final int position) {
    moreMenu = new SingleChoiceAdapter(context);
    List<DialogItem> menuList = new ArrayList<>();
    // The pin item appears only when isTop is 0 or 1, and the prime item only when primeStatus is
    // 0, 1 or 2. The click indices 0 to 2 match these items only when both were added.
    if (bean.getIsTop() == 0) {
      DialogItem setItem =
          new DialogItem(context.getString(R.string.nfans_more_set_top),
              ContextCompat.getColor(context, R.color.color_black_80));
      menuList.add(setItem);
    } else if (bean.getIsTop() == 1) {
      DialogItem cancelItem =
          new DialogItem(context.getString(R.string.nfans_more_cancel_top),
              ContextCompat.getColor(context, R.color.color_black_80));
      menuList.add(cancelItem);
    }
    if (bean.getPrimeStatus() == 0) {
      DialogItem setItem =
          new DialogItem(context.getString(R.string.nfans_more_set_prime),
              ContextCompat.getColor(context, R.color.color_black_80));
      menuList.add(setItem);
    } else if (bean.getPrimeStatus() == 1 || bean.getPrimeStatus() == 2) {
      DialogItem cancelItem =
          new DialogItem(context.getString(R.string.nfans_more_cancel_prime),
              ContextCompat.getColor(context, R.color.color_black_80));
      menuList.add(cancelItem);
    }
    DialogItem deleteItem =
        new DialogItem(context.getString(R.string.nfans_more_delete),
            ContextCompat.getColor(context, R.color.color_red_80));
    menuList.add(deleteItem);

    moreMenu.setItems(menuList);

    // The second argument, 0, is passed to setSingleChoiceAdapter with the adapter and the click
    // handler.
    moreDialog = new CustomAlertDialog.Builder(context).setGravity(Gravity.CENTER)
        .setSingleChoiceAdapter(moreMenu, 0, new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            // Index 0 calls setFeedTop with (1, 3) when the feed is unpinned and (2, 0) when
            // pinned. Index 1 calls deleteFeed with status 1 when primeStatus is 0 and 2 when it
            // is 1 or 2. Index 2 is the delete entry.
            switch (which) {
              case 0:
                if (bean.getIsTop() == 0) {
                  setFeedTop(bean.getFeedsId(), 1, 3, position);
                } else if (bean.getIsTop() == 1) {
                  setFeedTop(bean.getFeedsId(), 2, 0, position);
                }
                break;
              case 1:
                if (bean.getPrimeStatus() == 0) {
                  deleteFeed(bean.getFeedsId(), 1, position);
                } else if (bean.getPrimeStatus() == 1
                    || bean.getPrimeStatus() == 2) {
                  deleteFeed(bean.getFeedsId(), 2, position);
                }
                break;
              case 2:
                // For a feed owned by another user, the delete entry opens NbReportActivity
                // carrying the bean, position, nfanType and type 5. The break inside this block
                // skips the delete confirmation.
                if (!bean.getUid().equals(BaseApplication.appComponent.getUid())) {
                  Intent intent = new Intent(context, NbReportActivity.class);
                  Bundle bundle = new Bundle();
                  bundle.putSerializable("report", bean);
                  bundle.putInt("position", position);
                  bundle.putInt("nfan_type", nfanType);
                  bundle.putInt("type", 5);
                  intent.putExtras(bundle);
                  context.startActivity(intent);
                  break;
                }

                // For the current user's own feed, a confirmation dialog is shown, and its
                // positive button calls deleteComment with the feed id and position. The negative
                // button only closes it.
                deleteDialog = new CustomAlertDialog.Builder(context).setGravity(Gravity.CENTER)
                    .setMessage(context.getString(R.string.nfans_delete_moment_tip))
                    .setPositiveButton(context.getString(R.string.window_sure),
                        new DialogInterface.OnClickListener() {
                          @Override
                          public void onClick(DialogInterface dialog, int which) {
                            deleteComment(bean.getFeedsId(), position);
                          }
                        })
                    .setNegativeButton(context.getString(R.string.window_cancel),
                        new DialogInterface.OnClickListener() {
                          @Override
                          public void onClick(DialogInterface dialog, int which) {

                          }
                        })
                    .create();
                deleteDialog.show();

                break;
            }

            // Runs after every choice, including the report branch, so the menu always closes once
            // an item is picked.
            moreDialog.dismiss();
          }
        })

        .setNegativeButton(R.string.window_cancel, new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            moreDialog.dismiss();
          }
        })

        .create();

    moreDialog.show();
  }

  /**
   * Comment long-press handling. Tapping the user's own comment goes straight to a delete
   * confirmation, while others' comments get a reply/delete menu only when logged in. Both
   * confirmations call cancelPrime(commentId, position, position1).
   */
  public void showCommentMenu(final Context context, final NFansInfoBean.CommentBean bean,
      final int position, final int position1) {

    commentMenu = new SingleChoiceAdapter(context);
    final String commentId = bean.getCommentId();
    List<DialogItem> menuList = new ArrayList<>();
    if (bean.getUid().equals(BaseApplication.appComponent.getUid())) {
      // deleteDialog is shared with showMoreMenu, so a dialog still on screen is dismissed before
      // the field is replaced, which keeps the old one from being left open.
      if (deleteDialog != null && deleteDialog.isShowing()) {

        deleteDialog.dismiss();
      }
      deleteDialog = new CustomAlertDialog.Builder(context).setGravity(Gravity.CENTER)
          .setMessage(context.getString(R.string.nfans_delete_comment_tip))
          .setPositiveButton(context.getString(R.string.window_sure),
              new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {
                  cancelPrime(commentId, position, position1);
                }
              })
          .setNegativeButton(context.getString(R.string.window_cancel),
              new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {
                }
              })
          .create();

      deleteDialog.show();
    } else {
      // Logged-out users get no menu at all for others' comments; the method returns without
      // showing anything.
      if (!BaseApplication.appComponent.isLogin()) {
        return;
      }

      DialogItem reply = new DialogItem(context.getString(R.string.home_detail_comment_reply),
          ContextCompat.getColor(context, R.color.color_black_80));
      menuList.add(reply);
      DialogItem deleteItem = new DialogItem(context.getString(R.string.nfans_more_delete),
          ContextCompat.getColor(context, R.color.color_red_80));
      menuList.add(deleteItem);
      commentMenu.setItems(menuList);

      commentDialog = new CustomAlertDialog.Builder(context).setGravity(Gravity.CENTER)
          .setSingleChoiceAdapter(commentMenu, 0, new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
              switch (which) {
                // The reply entry (index 0) only falls through to the dismiss below; no reply
                // action is started here.
                case 0:

                  break;
                case 1:

                  // This confirmation, unlike the one above, does not dismiss a previously showing
                  // deleteDialog before replacing it.
                  deleteDialog = new CustomAlertDialog.Builder(context).setGravity(Gravity.CENTER)
                      .setMessage(context.getString(R.string.nfans_delete_comment_tip))
                      .setPositiveButton(context.getString(R.string.window_sure),
                          new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                              cancelPrime(commentId, position, position1);
                            }
                          })
                      .setNegativeButton(context.getString(R.string.window_cancel),
                          new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                          })
                      .create();
                  deleteDialog.show();

                  break;
              }

              // This menu has no cancel button, so picking an item, which then dismisses it here,
              // is the only path through this handler.
              commentDialog.dismiss();
            }
          })

          .create();

      commentDialog.show();
    }
  }

  /**
   * Shows the share sheet with four platform entries (click indices 0 to 3) and one extra report
   * entry. A non-null bean becomes currentFeed, which shareListener later reads.
   */
  public void showShareDialog(final Context context, final NFansInfoBean bean) {
    // A null bean leaves currentFeed unchanged, but the click handlers read bean directly, so bean
    // must be non-null for any item to work.
    if (bean != null) {
      currentFeed = bean;
    }

    final ShareItem itemRepore =
        new ShareItem("", context.getString(R.string.report), R.drawable.nb_share_report);

    final List<ShareItem> otherList = new ArrayList<>();
    otherList.add(itemRepore);

    actionSheet = new ShareDialog.ShareDialogBuilder(context).init()
        .setPlatformClickListener(new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            // Title, message, icon and link are worked out on each click. The link is
            // UrlPaths.shareUrl followed by the feed id, and the icon is the first picture when
            // one exists.
            String title =
                NFansPresenter.this.context.getString(R.string.share_nfans_title, bean.getUsername());
            String message = bean.getContent();
            // Default icon used when the feed has no pictures; the weibo branch compares against
            // this same literal.
            String icon = "http://app-image-cdn.example/logo.png";
            if (bean.getPicList() != null && bean.getPicList().size() > 0) {
              icon = bean.getPicList().get(0).getImgUrl();
            }

            String url = UrlPaths.shareUrl + bean.getFeedsId();

            Platform platform;
            switch (which) {
              // When the message is empty, the title is used as the content, and that content is
              // passed in the title slot.
              case 0://微信朋友圈
                AppInitializer appInitializer;
                String content = !TextUtils.isEmpty(message) ? message : title;
                // Sharing is attempted only when StringUtils.isAppInstalled finds the named
                // package; otherwise the share_apk_null_tip toast is shown.
                if (StringUtils.isAppInstalled(NFansPresenter.this.context, "com.tencent.mm")) {
                  platform = ShareSDK.getPlatform(WechatMoments.NAME);
                  appInitializer = AppInitializer.getInstance(NFansPresenter.this.context);
                  appInitializer.share(NFansPresenter.this.context, platform.getName(), content,
                      message, "", icon, url, shareListener);
                } else {
                  ToastUtils.showToast(NFansPresenter.this.context,
                      NFansPresenter.this.context.getString(R.string.share_apk_null_tip));
                }
                break;
              case 1://微信消息
                AppInitializer appInitializer2;
                if (StringUtils.isAppInstalled(NFansPresenter.this.context, "com.tencent.mm")) {
                  // An empty message is filled from share_nfans_image for feed type 2 or
                  // share_nfans_video for types 3 and 4; for other types it stays empty.
                  if (TextUtils.isEmpty(message)) {
                    if (bean.getFeedsType() == 2) {
                      message = NFansPresenter.this.context.getString(R.string.share_nfans_image, bean.getUsername());
                    } else if (bean.getFeedsType() == 3
                        || bean.getFeedsType() == 4) {
                      message = NFansPresenter.this.context.getString(R.string.share_nfans_video, bean.getUsername());
                    }
                  }

                  platform = ShareSDK.getPlatform(Wechat.NAME);
                  appInitializer2 = AppInitializer.getInstance(NFansPresenter.this.context);
                  appInitializer2.share(NFansPresenter.this.context, platform.getName(), title, message,
                      "", icon, url, shareListener);
                } else {
                  ToastUtils.showToast(NFansPresenter.this.context, NFansPresenter.this.context.getString(R.string.share_apk_null_tip));
                }
                break;
              case 2://qq
                if (StringUtils.isAppInstalled(NFansPresenter.this.context, "com.tencent.mobileqq")) {
                  platform = ShareSDK.getPlatform(QQ.NAME);
                  AppInitializer appInitializer1 = AppInitializer.getInstance(NFansPresenter.this.context);
                  appInitializer1.share(NFansPresenter.this.context, platform.getName(), title, message,
                      "", icon, url, shareListener);

                  // QQ is reported here right after share() is called, and
                  // shareListener.onComplete reports CODE_3 again if the share completes.
                  ActionReporter.getInstance()
                      .report(NFansPresenter.this.context, ActionReporter.TYPE_5, currentFeed.getFeedsId(),
                          ActionReporter.CODE_3);
                } else {
                  ToastUtils.showToast(NFansPresenter.this.context, NFansPresenter.this.context.getString(R.string.share_apk_null_tip));
                }
                break;
              case 3://weibo
                // The weibo body is share_weibo_text formatted with the message, the link and a
                // fixed label. The link goes inside the text, so an empty url is passed to
                // share().
                String text = NFansPresenter.this.context.getString(R.string.share_weibo_text, message, url, "Example Mobility");
                platform = ShareSDK.getPlatform(SinaWeibo.NAME);
                // Unlike the other branches, availability here is checked with ShareSDK's
                // isClientValid rather than a package lookup.
                if (platform.isClientValid()) {
                  // The default logo is dropped here, so weibo posts carry only an image that
                  // comes from the feed.
                  if (TextUtils.equals(icon,"http://app-image-cdn.example/logo.png")){
                    icon="";
                  }

                  AppInitializer appInitializer3 =
                      AppInitializer.getInstance(NFansPresenter.this.context);
                  appInitializer3.share(NFansPresenter.this.context, platform.getName(), title, text,
                      "", icon, "", shareListener);
                } else {
                  ToastUtils.showToast(NFansPresenter.this.context, NFansPresenter.this.context.getString(R.string.share_apk_null_tip));
                }
                break;
              default:
                break;
            }
            // Runs for every index, including default, so the sheet closes after any platform
            // click, even when only a toast was shown.
            actionSheet.dismiss();
          }
        })
        .setOtherPlatforms(otherList, new DialogInterface.OnClickListener() {
          // Index 0 is the only extra entry. It opens NbReportActivity with the bean and type 1,
          // and dismisses the sheet only in that branch.
          @Override public void onClick(DialogInterface dialog, int which) {
            switch (which) {
              case 0:
                Intent intent = new Intent(context, NbReportActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("report", bean);
                bundle.putInt("type", 1);
                intent.putExtras(bundle);
                context.startActivity(intent);
                actionSheet.dismiss();

                break;
            }
          }
        })
        .setButton(context.getString(R.string.window_cancel), new DialogInterface.OnClickListener(){

          @Override public void onClick(DialogInterface dialog, int which) {
            actionSheet.dismiss();
          }
        }).build();

    actionSheet.show();
  }

  @Override public void inject(ActivityComponent2 activityComponent2) {
    activityComponent2.injectCommonPresenter(this);
  }

  /**
   * Sends a praise for the feed with its id, owner uid, type and summary. On code 1,
   * view.updateLikeState gets position and step; on any other code, a non-empty description is
   * toasted.
   */
  public void praiseFeed(NFansInfoBean bean, final int position, final int step) {
    NFansApi service = RetrofitManager.getInstance().getRetrofit().create(NFansApi.class);
    RetrofitManager.getInstance().subscribe(service.addFeedsPraise(bean.getFeedsId(), bean.getUid(),
        bean.getFeedsType(), getFeedSummary(bean)), new NbSubscriber<CommonResponse>() {
      @Override public void onNext(CommonResponse t) {
        super.onNext(t);
      }

      @Override public void onUnhandled(CommonResponse s) {
        super.onUnhandled(s);

        if (s.getCode() == 1) {
          view.updateLikeState(position, step);
        } else {
          if (!StringUtils.isEmpty(s.getDescription())) {
            ToastUtils.showToast(context, s.getDescription());
          }
        }
      }

      @Override public void onCompleted() {
        super.onCompleted();
      }

      @Override public void onError(Throwable e) {
        super.onError(e);
      }
    });
  }

  /**
   * Posts a comment on the feed. replyPosition -1 makes a top-level comment with an empty reply
   * uid; any other value replies to the comment at that index in the feed's comment list.
   */
  public void sendComment(NFansInfoBean bean, final String comment, final int position,
      final int position1, int replyPosition) {
    List<NFansInfoBean.CommentBean> list = bean.getCommentList();

    NFansInfoBean.CommentBean replyBean = null;
    String replyUid = "";
    // The reply lookup is skipped when the list is null or empty. Any index other than -1 must be
    // inside the list, or get() throws.
    if (list != null && list.size() > 0 && replyPosition != -1) {
      replyBean = bean.getCommentList().get(replyPosition);
      replyUid = replyBean.getUid();
    }

    NFansApi service = RetrofitManager.getInstance().getRetrofit().create(NFansApi.class);
    // Final copy so the callback can fill the reply target's uid and username into the new
    // comment.
    final NFansInfoBean.CommentBean finalBean = replyBean;
    RetrofitManager.getInstance().subscribe(service.addFeedsComment(bean.getFeedsId(), bean.getUid(),
        bean.getFeedsType(), getFeedSummary(bean), comment, replyUid),
        new NbSubscriber<NFansCommentBean>() {
          @Override public void onNext(NFansCommentBean t) {
            super.onNext(t);
          }

          @Override public void onUnhandled(NFansCommentBean s) {
            super.onUnhandled(s);

            // The description is toasted for every code, success included.
            if (!StringUtils.isEmpty(s.getDescription())) {
              ToastUtils.showToast(context, s.getDescription());
            }

            if (s.getCode() == 1) {
              // On success a local comment is built from the returned commentId, the sent text and
              // the current user's uid and username. view.addComment inserts it at
              // position/position1, so the list updates without reloading.
              NFansInfoBean.CommentBean bean = new NFansInfoBean.CommentBean();
              bean.setCommentId(s.getData().getCommentId());
              bean.setContent(comment);
              if (finalBean != null) {
                bean.setOriCommentUid(finalBean.getUid());
                bean.setOriCommentUsername(finalBean.getUsername());
              }

              bean.setUid(BaseApplication.appComponent.getUid());
              bean.setUsername(BaseApplication.appComponent.getUsername());
              view.addComment(bean, position, position1);
            }
          }

          @Override public void onCompleted() {
            super.onCompleted();
          }

          @Override public void onError(Throwable e) {
            super.onError(e);
          }
        });
  }

  /**
   * Asks AttentModel for the follow status of uid. Failure is ignored; success passes the status
   * string to view.showMessage.
   */
  public void queryFollowStatus(String uid) {
    AttentModel.getInstance().checkFollowStatus(uid, new AttentModel.FollowCallback() {
      @Override public void onFailure() {
      }

      @Override public void onSuccess(String status) {
        view.showMessage(status);
      }
    });
  }

  /**
   * Sends deleteFeeds with the id and two empty strings. On code 1 it calls
   * view.showShareCount(position), after toasting any description.
   */
  public void deleteComment(String id, final int position) {
    NFansApi service = RetrofitManager.getInstance().getRetrofit().create(NFansApi.class);
    RetrofitManager.getInstance().subscribe(service.deleteFeeds(id, "", ""),
        new NbSubscriber<CommonResponse>() {
          @Override public void onNext(CommonResponse t) {
            super.onNext(t);
          }

          @Override public void onUnhandled(CommonResponse s) {
            super.onUnhandled(s);
            if (!StringUtils.isEmpty(s.getDescription())) {
              ToastUtils.showToast(context, s.getDescription());
            }

            if (s.getCode() == 1) {
              view.showShareCount(position);
            }
          }

          @Override public void onCompleted() {
            super.onCompleted();
          }

          @Override public void onError(Throwable e) {
            super.onError(e);
          }
        });
  }

  /**
   * Sends deleteFeedsComment for the id. showCommentMenu passes its list position as step, and on
   * code 1 both values go to view.updateFollowState.
   */
  public void cancelPrime(String id, final int step, final int position1) {
    NFansApi service = RetrofitManager.getInstance().getRetrofit().create(NFansApi.class);
    RetrofitManager.getInstance().subscribe(service.deleteFeedsComment(id),
        new NbSubscriber<CommonResponse>() {
          // The response is handled in onNext here, while the other requests handle it in
          // onUnhandled.
          @Override public void onNext(CommonResponse t) {
            super.onNext(t);
            if (!StringUtils.isEmpty(t.getDescription())) {
              ToastUtils.showToast(context, t.getDescription());
            }

            if (t.getCode() == 1) {
              view.updateFollowState(step, position1);
            }
          }

          @Override public void onCompleted() {
            super.onCompleted();
          }

          @Override public void onError(Throwable e) {
            super.onError(e);
          }
        });
  }

  /**
   * Sends setFeedsTop with the given pair. showMoreMenu uses (1, 3) to pin and (2, 0) to unpin. On
   * code 1 view.showCommentCount(position) is called.
   */
  public void setFeedTop(String id, int top, int isTop, final int position) {
    NFansApi service = RetrofitManager.getInstance().getRetrofit().create(NFansApi.class);
    RetrofitManager.getInstance().subscribe(service.setFeedsTop(id, top, isTop),
        new NbSubscriber<CommonResponse>() {
          @Override public void onNext(CommonResponse t) {
            super.onNext(t);
          }

          @Override public void onUnhandled(CommonResponse s) {
            super.onUnhandled(s);
            if (!StringUtils.isEmpty(s.getDescription())) {
              ToastUtils.showToast(context, s.getDescription());
            }

            if (s.getCode() == 1) {
              view.showCommentCount(position);
            }
          }

          @Override public void onCompleted() {
            super.onCompleted();
          }

          @Override public void onError(Throwable e) {
            super.onError(e);
          }
        });
  }

  /**
   * Toggles collection of the feed. A collectStatus of 0 sends 1; any other value sends 2.
   */
  public void toggleCollect(final NFansInfoBean bean, final int position, final int step) {
    NFansApi service = RetrofitManager.getInstance().getRetrofit().create(NFansApi.class);
    // Example: collectStatus 0 sends 1 and, on success, passes 1 to updateCounts; collectStatus 1
    // sends 2 and passes 0. The bean itself is not changed here, so the view has to update it.
    RetrofitManager.getInstance().subscribe(
        service.addCollection(bean.getFeedsId(), bean.getCollectStatus() == 0 ? 1 : 2),
        new NbSubscriber<CommonResponse>() {
          @Override public void onNext(CommonResponse t) {
            super.onNext(t);
          }

          @Override public void onUnhandled(CommonResponse s) {
            super.onUnhandled(s);
            if (s.getCode() == 1) {
              if (!StringUtils.isEmpty(s.getDescription())) {
                ToastUtils.showToast(context, s.getDescription());
              }

              // The new state is derived again from the bean when the response arrives, so it
              // follows whatever collectStatus holds at that moment.
              view.updateCounts(position, bean.getCollectStatus() == 0 ? 1 : 0, step);
            } else {
              if (!StringUtils.isEmpty(s.getDescription())) {
                ToastUtils.showToast(context, s.getDescription());
              }
            }
          }

          @Override public void onCompleted() {
            super.onCompleted();
          }

          @Override public void onError(Throwable e) {
            super.onError(e);
          }
        });
  }

  /**
   * Loads a single feed's detail into a view that must also be an NFansInfoView. Every callback
   * path clears the refresh state.
   */
  public void loadFeedDetail(String id) {
    NFansApi api = RetrofitManager.getInstance().getRetrofit().create(NFansApi.class);
    RetrofitManager.getInstance().subscribe(api.getFeedDetail(id),
        new NbSubscriber<NFansDetailBean>() {
          @Override public void onNext(NFansDetailBean t) {
            super.onNext(t);
          }

          // onRefreshComplete is called before the code is checked, and again in onCompleted or
          // onError.
          @Override public void onUnhandled(NFansDetailBean s) {
            super.onUnhandled(s);
            ((NFansInfoView) view).onRefreshComplete();

            // Code 1 passes the data to showInfo. Code 2 toasts the description and calls
            // onInfoComplete. Any other code only toasts a non-empty description.
            switch (s.getCode()) {
              case 1:
                ((NFansInfoView) view).showInfo(s.getData());

                break;
              case 2:
                if (!StringUtils.isEmpty(s.getDescription())) {
                  ToastUtils.showToast(context, s.getDescription());
                }

                ((NFansInfoView) view).onInfoComplete();

                break;
              default:
                if (!StringUtils.isEmpty(s.getDescription())) {
                  ToastUtils.showToast(context, s.getDescription());
                }
            }
          }

          @Override public void onCompleted() {
            super.onCompleted();
            ((NFansInfoView) view).onRefreshComplete();
          }

          @Override public void onError(Throwable e) {
            super.onError(e);
            ((NFansInfoView) view).onRefreshComplete();
          }
        });
  }

  /**
   * Sends setFeedsPrime with the id and status. showMoreMenu passes 1 to set prime and 2 to clear
   * it. On code 1 view.showLikeCount(position) is called after any description toast.
   */
  public void deleteFeed(String id, int status, final int position) {
    NFansApi service = RetrofitManager.getInstance().getRetrofit().create(NFansApi.class);
    RetrofitManager.getInstance().subscribe(service.setFeedsPrime(id, status),
        new NbSubscriber<CommonResponse>() {
          @Override public void onNext(CommonResponse t) {
            super.onNext(t);
          }

          @Override public void onUnhandled(CommonResponse s) {
            super.onUnhandled(s);
            if (!StringUtils.isEmpty(s.getDescription())) {
              ToastUtils.showToast(context, s.getDescription());
            }

            if (s.getCode() == 1) {
              view.showLikeCount(position);
            }
          }

          @Override public void onCompleted() {
            super.onCompleted();
          }

          @Override public void onError(Throwable e) {
            super.onError(e);
          }
        });
  }


}
