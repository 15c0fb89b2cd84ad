package com.valsaro.web.chrome;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

/**
 * 文件选择: answers the page's file input with the system chooser and hands the picked files back
 * to the page.
 */
public class FileWebChrome extends WebChrome {

    Activity activity;

    public FileWebChrome(WebChromeClient client, Activity activity) {
        super(client);
        this.activity = activity;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        if (!(activity instanceof ComponentActivity)) {
            return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        }
        final ActivityResultLauncher<?>[] holder = new ActivityResultLauncher<?>[1];
        ActivityResultLauncher<android.content.Intent> launcher = ((ComponentActivity) activity).getActivityResultRegistry()
                .register("web_file_chooser_" + System.identityHashCode(filePathCallback),
                        new ActivityResultContracts.StartActivityForResult(), result -> {
                            filePathCallback.onReceiveValue(FileChooserParams.parseResult(result.getResultCode(), result.getData()));
                            holder[0].unregister();
                        });
        holder[0] = launcher;
        try {
            launcher.launch(fileChooserParams.createIntent());
        } catch (ActivityNotFoundException e) {
            launcher.unregister();
            filePathCallback.onReceiveValue(null);
        }
        return true;
    }
}
