package com.obbebex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;

import java.io.File;

import javax.annotation.Nullable;

/**
 * The document viewer module: viewDocument opens the file at the url in an app that views its type,
 * through the app's file provider (<package>.fileprovider), and settles the promise.
 */
public class RNDocumentViewerModule extends NativeDocumentViewerSpec {

  public RNDocumentViewerModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  /**
   * The url is a file url or a path; fileName (the file's name when empty) gives the type by its
   * extension. toField, ccField and bccField are a mail's recipients, which viewing doesn't use.
   */
  @Override
  public void viewDocument(String url, String fileName, @Nullable String toField, @Nullable String ccField, @Nullable String bccField, Promise promise) {
    String path = url == null ? null : Uri.parse(url).getPath();
    File file = path == null ? null : new File(path);
    if (file == null || !file.isFile()) {
      promise.reject("E_FILE_NOT_FOUND", "No file at " + url);
      return;
    }
    String name = fileName == null || fileName.isEmpty() ? file.getName() : fileName;
    String extension = name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.') + 1).toLowerCase();
    String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    Activity activity = getCurrentActivity();
    Context context = activity != null ? activity : getReactApplicationContext();
    try {
      Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
      Intent intent = new Intent(Intent.ACTION_VIEW)
          .setDataAndType(uri, type != null ? type : "*/*")
          .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      if (activity == null) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      }
      context.startActivity(intent);
      promise.resolve(true);
    } catch (Exception e) {
      // a file outside the provider's folders, or no app that views this type
      promise.reject("E_VIEW_FAILED", e);
    }
  }
}
