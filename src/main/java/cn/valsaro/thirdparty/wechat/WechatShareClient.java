/*
 * Sends a share to WeChat through the SDK's IWXAPI. share records the request and builds the
 * message on a new thread, and onRes later reports the SDK's response to that request's listener.
 * shareImpl turns the request's title, text, optional extra Bundle and image sources into a
 * SendMessageToWX.Req. It picks a mini-program, webpage, image or text payload. mNBShare is the
 * state the two paths share, so only the most recent share is matched with a response.
 */
package cn.valsaro.thirdparty.wechat;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import cn.valsaro.thirdparty.ImageUtils;
import cn.valsaro.thirdparty.core.NBShare;
import cn.valsaro.thirdparty.core.ShareListener;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

class WechatShareClient {

  private IWXAPI mApi;
  private NBShare mNBShare;

  /**
   * Edge length in pixels for images loaded from a URL; path-based thumbnails and scaled thumbs
   * use 100 instead.
   */
  private static final int THUMB_SIZE = 150;

  WechatShareClient(IWXAPI api) {
    mApi = api;
  }

  public void share(final NBShare share) {
    // Kept so onRes can find the listener; a second share made before the response arrives
    // replaces it.
    mNBShare = share;
    new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          shareImpl(share);
        } catch (Exception e) {
          // Any exception from building or sending reaches the listener on this background thread,
          // not on the caller's thread.
          e.printStackTrace();
          ShareListener listener = share.getListener();
          if (listener != null) {
            listener.onError(share, e);
          }
        }
      }
    }).start();
  }

  private void shareImpl(NBShare share) {
    SendMessageToWX.Req req = new SendMessageToWX.Req();
    final WXMediaMessage msg = new WXMediaMessage();
    req.message = msg;
    if (!TextUtils.isEmpty(share.getTitle())) {
      msg.title = share.getTitle();
    }
    if (!TextUtils.isEmpty(share.getText())) {
      msg.description = share.getText();
    }
    // 支持直接分享小程序
    Bundle extra = share.getExtra();
    if (null != extra){
      // An extra Bundle without "scene" falls back to a chat session, the same scene used when
      // there is no extra.
      req.scene = extra.getInt("scene", SendMessageToWX.Req.WXSceneSession);
      // A "program_id" key selects the mini-program payload and skips all image and URL handling
      // below; its thumbnail is always loaded from the image URL at 150x150.
      if (extra.containsKey("program_id")){
      req.transaction = WechatUtils.buildTransaction("miniProgram");
      WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
      miniProgramObj.webpageUrl = extra.getString("webpageUrl");
      miniProgramObj.miniprogramType = extra.getInt("miniprogramType");
      miniProgramObj.userName = extra.getString("program_id");
      miniProgramObj.path = extra.getString("path");
      msg.mediaObject = miniProgramObj;
      msg.thumbData = ImageUtils.bmpToByteArray(
                              ImageUtils.load(share.getImageUrl(), THUMB_SIZE, THUMB_SIZE), true);
        mApi.sendReq(req);
        return;
      }
    }else{
      req.scene = SendMessageToWX.Req.WXSceneSession;
    }
    Bitmap imageData = share.getImageData();
    String imagePath = share.getImagePath();
    String imageUrl = share.getImageUrl();
    // Image sources are tried in order: an in-memory Bitmap, then a local path, then a URL. A path
    // yields a WXImageObject and a 100x100 thumbnail directly, and leaves imageData null so the
    // compression step is skipped.
    if (imageData == null) {
      if (!TextUtils.isEmpty(imagePath)) {
        WXImageObject imgObj = new WXImageObject();
        imgObj.imagePath = imagePath;
        msg.thumbData = ImageUtils.bmpToByteArray(
            ImageUtils.load(share.getActivity(), imagePath, 100, 100), true);
        msg.mediaObject = imgObj;
      } else if(!TextUtils.isEmpty(imageUrl)){
        imageData = ImageUtils.load(share.getImageUrl(),THUMB_SIZE, THUMB_SIZE);
      }
    }
    if (imageData != null) {
      imageData = ImageUtils.compressImage(imageData, 10240);
      // The thumbnail is forced to 100x100 whatever the source's aspect ratio.
      Bitmap thumb = getScaledBitmap(imageData);
      if (thumb != null) {
        msg.thumbData = ImageUtils.bmpToByteArray(thumb, true);
      }
    }
    String url = share.getUrl();
    // A URL wins over any image. With both a URL and an image path, the payload is a webpage and
    // the image only supplies its thumbnail.
    if (!TextUtils.isEmpty(url)) {
      WXWebpageObject webpage = new WXWebpageObject();
      webpage.webpageUrl = url;
      msg.mediaObject = webpage;
    } else if (imageData != null) {
      msg.mediaObject = new WXImageObject(imageData);
    }
    // With no URL or image the message falls back to text, carrying the title rather than the
    // description.
    if (msg.mediaObject == null) {
      req.transaction = WechatUtils.buildTransaction("text");
      WXTextObject textObject = new WXTextObject();
      textObject.text = share.getTitle();
      msg.mediaObject = textObject;
    }
    mApi.sendReq(req);
  }

  private Bitmap getScaledBitmap(Bitmap src) {
    if (src == null) {
      return null;
    }
    return Bitmap.createScaledBitmap(src, 100, 100, true);
  }

  public void onRes(BaseResp resp) {
    if (mNBShare != null) {
      ShareListener listener = mNBShare.getListener();
      if (listener == null) {
        return;
      }
      // Any code other than ERR_OK goes to onError, with the SDK's errStr as the message.
      if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
        listener.onError(mNBShare, new Throwable(resp.errStr));
      } else {
        listener.onComplete(mNBShare);
      }
    }
  }
}
