/*
 * Implements the Weibo share platform, which finishes in two steps through a helper activity.
 * share(NBShare) stores the request and opens WeiboCallbackActivity. That activity calls back into
 * share(Activity), which registers the SDK against it and builds and sends the message on a
 * background thread. The SDK's result comes back to the activity, which passes it to
 * doResultIntent to notify the request's listener. The activity reaches this object through the
 * static sInstance, so the platform must be constructed, and init run, before any share.
 */
package cn.valsaro.thirdparty.weibo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import cn.valsaro.thirdparty.ImageUtils;
import cn.valsaro.thirdparty.core.AbstractPlatform;
import cn.valsaro.thirdparty.core.NBShare;
import cn.valsaro.thirdparty.core.ShareListener;

import com.sina.weibo.sdk.a_2;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.MultiImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.sina.weibo.sdk.share.WbShareCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.UUID;

public class Weibo extends AbstractPlatform {

  private static final String KEY_APP_KEY = "cn.valsaro.weibo.APP_KEY";
  private static final String KEY_CB_URL = "cn.valsaro.weibo.CB_URL";
  /**
   * Permission scopes handed to AuthInfo as one comma-separated string.
   */
  private static final String SCOPE =
      "email,direct_messages_read,direct_messages_write," +
      "friendships_groups_read,friendships_groups_write," +
      "statuses_to_me_read,follow_app_official_microblog," +
      "invitation_write";
  private IWBAPI mIWBAPI;
  private NBShare mNBShare;
  private Handler mHandler = new Handler(Looper.getMainLooper());
  private String appKey;
  private String callbackUrl;

  private static Weibo sInstance;

  Weibo() {
    // Each construction overwrites the static, so getInstance returns the most recently created
    // platform, or null before any exists.
    sInstance = this;
  }

  public static Weibo getInstance() {
    return sInstance;
  }

  @Override
  public void init(Context context) {
    PackageManager packageManager = context.getPackageManager();
    String packageName = context.getPackageName();
    try {
      ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName,
          PackageManager.GET_META_DATA);
      Bundle bundle = appInfo.metaData;
      if (bundle != null) {
        // getInt yields 0 when the key is missing or not stored as an int, giving "0";
        // String.valueOf turns a missing callback URL into the text "null".
        appKey = String.valueOf(bundle.getInt(KEY_APP_KEY));
        callbackUrl = String.valueOf(bundle.getString(KEY_CB_URL));
      }
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    appKey = "YOUR_WEIBO_APP_KEY";
    if (TextUtils.isEmpty(appKey)) {
      throw new IllegalArgumentException("No weibo appKey in manifest");
    }
  }

  @Override
  public String getName() {
    return "weibo";
  }

  @Override
  public void share(NBShare nbShare) {
    // Stored for the helper activity to pick up; nothing is sent until that activity is created.
    mNBShare = nbShare;
    Activity activity = nbShare.getActivity();
    Intent intent = new Intent(activity, WeiboCallbackActivity.class);
    activity.startActivity(intent);
    // Passing 0 for both animations makes the helper activity appear without a transition.
    activity.overridePendingTransition(0, 0);
  }

  void share(final Activity activity) {
    // A new IWBAPI is created and registered with this activity on every call, replacing the one
    // that shareImpl and doResultIntent use.
    if (mNBShare != null) {
      AuthInfo authInfo = new AuthInfo(activity, appKey, callbackUrl, SCOPE);
      mIWBAPI = WBAPIFactory.createWBAPI(activity);
      mIWBAPI.registerApp(activity, authInfo);
      mIWBAPI.setLoggerEnable(true);
      mIWBAPI.isWBAppInstalled();
      new Thread(() -> {
        try {
          // Wait for the SDK to become ready, up to 5 attempts
          for (int i = 0; i < 5; i++) {
            // Each attempt waits one second before calling a_2.b(). The first call that does not
            // throw ends the loop, and after five failures the share is still attempted.
            try {
              Thread.sleep(1000L);
              a_2.b();
              break;
            } catch (Exception ignored) {
            }
          }
          shareImpl(mNBShare, activity);
        } catch (Exception e) {
          // On failure the helper activity is closed and the listener gets onError on this
          // background thread.
          activity.finish();
          e.printStackTrace();
          ShareListener listener = mNBShare.getListener();
          if (listener != null) {
            listener.onError(mNBShare, e);
          }
        }
      }).start();
    }
  }

  void shareImpl(NBShare nbShare, Activity activity) {
    WeiboMultiMessage message = new WeiboMultiMessage();
    String title = nbShare.getTitle();
    String text = nbShare.getText();
    // A text object is attached when either the title or the text is non-empty, carrying whichever
    // of them are set.
    if (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(text)) {
      TextObject textObject = new TextObject();
      if (!TextUtils.isEmpty(title)) {
        textObject.title = title;
      }
      if (!TextUtils.isEmpty(text)) {
        textObject.text = text;
      }
      message.textObject = textObject;
    }
    // An in-memory Bitmap is used as it is; only images loaded from a path or URL go through
    // compressImage.
    Bitmap bitmap = nbShare.getImageData();
    if (bitmap == null) {
      String imagePath = nbShare.getImagePath();
      String imageUrl = nbShare.getImageUrl();
      Context context = nbShare.getActivity();
      String path = null;
      // A local path takes priority over a URL, and 0, 0 is passed as the load size.
      if (!TextUtils.isEmpty(imagePath)) {
        path = imagePath;
      } else if (!TextUtils.isEmpty(imageUrl)) {
        path = imageUrl;
      }
      if (path != null) {
        Bitmap loaded = ImageUtils.load(context, path, 0, 0);
        if (loaded != null) {
          // Multiple-image support: the compressed JPEG is written to the external files dir under
          // the path's last segment, overwriting any file of that name. It is shared by URI once
          // written, and the authority must match the manifest's "<package>.fileprovider".
          if (mIWBAPI.isWBAppSupportMultipleImage()) {
            Bitmap compressed = ImageUtils.compressImage(loaded, 2048);
            // Takes everything after the last slash, so "a/b/c.png" becomes "c.png"; a path with
            // no slash is used whole, since lastIndexOf returns -1.
            String name = path.substring(path.lastIndexOf("/") + 1);
            File parentFile = context.getExternalFilesDir(null);
            File imageFile = new File(parentFile, name);
            boolean saved = saveBitmap(compressed, imageFile, 100);
            compressed.recycle();
            Uri fileUri = FileProvider.getUriForFile(context,
                context.getPackageName() + ".fileprovider", imageFile);
            ArrayList<Uri> imageList = new ArrayList<>();
            imageList.add(fileUri);
            MultiImageObject imageObject = new MultiImageObject();
            imageObject.imageList = imageList;
            // The multi-image object is attached only when the JPEG was written; otherwise no
            // image is sent.
            if (saved) {
              message.multiImageObject = imageObject;
            }
          } else {
            // Without multi-image support the image goes out as a single ImageObject, after
            // compressImage with 512.
            bitmap = ImageUtils.compressImage(loaded, 512);
          }
          loaded.recycle();
        }
      }
    }
    if (bitmap != null) {
      ImageObject imageObject = new ImageObject();
      imageObject.setImageData(bitmap);
      message.imageObject = imageObject;
    }
    // A URL adds a webpage object alongside the text and image. It reuses the title and text and
    // gets a fresh random UUID as its identifier.
    if (!TextUtils.isEmpty(nbShare.getUrl())) {
      WebpageObject webpageObject = new WebpageObject();
      webpageObject.identify = UUID.randomUUID().toString();
      webpageObject.actionUrl = nbShare.getUrl();
      webpageObject.title = nbShare.getTitle();
      webpageObject.description = nbShare.getText();
      message.mediaObject = webpageObject;
    }
    mIWBAPI.shareMessage(activity, message, true);
  }

  private void saveBitmap(Bitmap bitmap, String folder, String name, int quality) {
    File imageFile = new File(folder, name);
    saveBitmap(bitmap, imageFile, quality);
  }

  /**
   * Replaces any existing file, or creates missing parent folders when the file is new, then
   * writes a JPEG at the given quality. Returns false if compress reports failure or on any
   * exception, including a file with no parent folder.
   */
  private boolean saveBitmap(Bitmap bitmap, File imageFile, int quality) {
    boolean success = false;
    try {
      if (!imageFile.exists()) {
        File folder = imageFile.getParentFile();
        folder.mkdirs();
      } else {
        imageFile.delete();
      }
      try (FileOutputStream fos = new FileOutputStream(imageFile)) {
        success = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
      }
    } catch (Exception ignored) {
    }
    return success;
  }

  @Override
  public void getUserInfo(Activity activity) {
  }

  void doResultIntent(Intent intent) {
    // Relies on share(Activity) having set mNBShare and mIWBAPI. The listener is read once, before
    // the SDK parses the result.
    final ShareListener listener = mNBShare.getListener();
    mIWBAPI.doResultIntent(intent, new WbShareCallback() {
      @Override
      public void onComplete() {
        if (listener != null) {
          listener.onComplete(mNBShare);
        }
      }

      @Override
      public void onError(UiError uiError) {
        if (listener != null) {
          listener.onError(mNBShare,
              new Throwable(uiError.errorMessage));
        }
      }

      @Override
      public void onCancel() {
        if (listener != null) {
          listener.onCancel(mNBShare);
        }
      }
    });
  }
}
