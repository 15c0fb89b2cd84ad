/*
 * Lets the user compose a post of text, emoji and up to nine photos, then sends it in two steps:
 * photos first, then the post itself. Tapping the right title image calls publish directly when no
 * photo paths are selected, otherwise uploadAndPublish. uploadAndPublish saves each bitmap to a
 * JPEG and posts them as Filedata0, Filedata1 and so on. parseUploadResponse turns an upload reply
 * into CircleImage records and then calls publish, which sends the trimmed text plus those records
 * joined into one string. Selected paths and bitmaps live in the static SelectedImageStore; it is
 * emptied on create and on back, and camera captures are appended to it.
 */
package cn.valsaro.friendspicture;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valsaro.net.HttpClient;
import cn.valsaro.net.RequestParams;
import cn.valsaro.express.FaceRelativeLayout;
import cn.valsaro.valsaro.BaseActivity;
import cn.valsaro.valsaro.BaseApp;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.config.ApiUrls;
import cn.valsaro.valsaro.config.AppPaths;
import cn.valsaro.valsaro.model.CircleImage;
import cn.valsaro.util.DensityUtil;
import cn.valsaro.util.NetworkUtils;
import cn.valsaro.widget.LoadingDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendsCriclePublishedActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
    GridView gridView;
    private ImageGridAdapter3 photoAdapter;

    // 表情
    private EditText messageEdit;
    LinearLayout expressLayout;
    LinearLayout keyboardLayout;
    LinearLayout mainLayout;
    private FaceRelativeLayout faceLayout;
    private RelativeLayout faceChooseLayout;
    private ImageButton expressButton;
    private InputMethodManager inputMethodManager;

    private TextView titleView;
    private ImageView rightImageView;

    HttpClient httpClient;
    LoadingDialog loadingDialog;
    /**
     * Uri of the empty MediaStore row made in openCamera; onActivityResult queries it for the
     * captured file's path, so it must be set before a request code 0 result arrives.
     */
    private Uri cameraImageUri;
    String publishOkText;
    String notAuthenticatedText;

    /**
     * CircleImage records from the latest upload reply; written by parseUploadResponse and read by
     * buildImagesParam.
     */
    private List imageInfos;

    /**
     * Number of files to attach, taken from the path count when the post is sent; it bounds the
     * save loop in uploadAndPublish.
     */
    private int uploadCount = 0;
    boolean isSending = false;

    Boolean flagged = false;

    // 最近拍摄的照片
    private String lastPhotoPath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friends_cricle_selectimg);
        initViews();
    }

    public void initViews() {
        findViewById(R.id.imgBack).setOnClickListener(this);

        rightImageView = findViewById(R.id.imgRight);
        rightImageView.setOnClickListener(this);
        rightImageView.setVisibility(View.VISIBLE);
        rightImageView.setImageDrawable(getResources().getDrawable(R.drawable.friends_cricle_publish));
        titleView = findViewById(R.id.tvTitle);
        titleView.setText(getString(R.string.friend_cricle_publish));
        BaseApp.initBlueTitle((TextView) findViewById(R.id.tvBlueTitle));

        messageEdit = findViewById(R.id.etMessage);
        expressLayout = findViewById(R.id.llExpress);
        keyboardLayout = findViewById(R.id.llKeyboard);
        mainLayout = findViewById(R.id.llMain);
        faceLayout = findViewById(R.id.FaceRelativeLayout);
        faceLayout.setEdittext(messageEdit);
        expressButton = findViewById(R.id.btnExpress);
        faceChooseLayout = findViewById(R.id.ll_facechoose);
        expressButton.setOnClickListener(this);
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        mainLayout.setOnTouchListener(this);

        mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new GlobalLayoutListener(this)
        );

        publishOkText = getString(R.string.friend_cricle_publish_ok);
        gridView = findViewById(R.id.gridview);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // SelectedImageStore is static and outlives this activity, so it is emptied before the
        // adapter is built and updated; a new screen then does not show an earlier selection.
        SelectedImageStore.count = 0;
        SelectedImageStore.paths.clear();
        SelectedImageStore.bitmaps.clear();
        TempImageCleaner.clear();
        photoAdapter = new ImageGridAdapter3(this);
        photoAdapter.update();
        notAuthenticatedText = getString(R.string.friend_cricle_not_authenticated);
        gridView.setAdapter(photoAdapter);
        gridView.setOnItemClickListener(
                new ItemClickListener(this)
        );
        loadingDialog = new LoadingDialog(this);
        // 新建照片存放目录
        DensityUtil.createDir(AppPaths.PHOTO_DIR);
	}

    /**
     * 发送
     */
    private void uploadAndPublish(String url, List list) {
        // Guards run in order: a missing network shows a toast, a null url does nothing, and a
        // post with blank trimmed text and no bitmaps is refused.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            BaseApp.getInstance().showToast(R.string.network_not_availble);
        } else if (url != null) {
                if ("".equals(messageEdit.getText().toString().trim()) && SelectedImageStore.bitmaps.size() == 0) {
                    BaseApp.getInstance().showToast(getString(R.string.friend_cricle_msg_or_img_not_null));
                } else {
                    // Created lazily and kept in the field, so publish reuses the same client
                    // after the upload.
                    if (httpClient == null) {
                        httpClient = new HttpClient();
                    }
                    RequestParams params = new RequestParams();
                    params.put("uid", BaseApp.getInstance().getUid());
                    params.put("mac", BaseApp.getInstance().getMac());

                    try {
                        // Each of the first uploadCount bitmaps is written at quality 100 to
                        // PHOTO_DIR under a millisecond timestamp name; for example, three photos
                        // become parts Filedata0, Filedata1 and Filedata2. The list must hold at
                        // least uploadCount entries.
                        for(int i=0 ; i<uploadCount ; i++) {
                            File file = DensityUtil.saveBitmap(
                                    (Bitmap) list.get(i),
                                    AppPaths.PHOTO_DIR + System.currentTimeMillis() + ".jpg",
                                    100
                            );
                            params.put("Filedata" + i, file);
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        BaseApp.getInstance().showToast(R.string.network_no_sdcard);
                        return;
                    }

                    UploadCallback callback = new UploadCallback(this);

                    loadingDialog.show(this, getString(R.string.network_posting));
                    loadingDialog.setCancelable(false);
                    loadingDialog.setCancelListener(true, new ProgressCancelListener(this));

                    httpClient.post(this, url, params, callback);

                }
        }
    }

    /**
     * 解析DataUpload返回的上传图片信息接口
     */

    public void parseUploadResponse(String t) throws JSONException {
        // A new list on each call, so records from an earlier upload never carry over.
        imageInfos = new ArrayList();
        // {"thumb_img": "201207/16/thumb_120716142903104900.jpg", "img": "201207/16/r_120716142903104900.jpg", "width": 300, "height": 400}

        JSONObject json = new JSONObject(t);
        // Keys are probed from Filedata0 upward, at most ten times, and the loop stops at the
        // first key that is missing or not an object. A reply with Filedata0 and Filedata1 yields
        // two records and breaks at i=2. Missing fields inside an object become "" or 0 through
        // optString and optInt.
        for (int i = 0; i < 10; i++) {
            // 图片数量在初始化的时候定义，这里做一下容错，最多判断10次
            try {
                JSONObject jo = json.getJSONObject("Filedata"+i);
                CircleImage image = new CircleImage();
                image.setImg(jo.optString("img"));
                image.setWidth(jo.optInt("width"));
                image.setHeight(jo.optInt("height"));
                image.setThumbImg(jo.optString("thumb_img"));

                imageInfos.add(image);
            } catch (JSONException e) {
                e.printStackTrace();
                break;
            }
        }
        // 上传完毕提交申请
        publish(ApiUrls.URL_FRIEND_CIRCLE_PUBLISH);
    }

    /**
     * 发送朋友圈博文
     */

    private void publish(String url) {
        // Same network, null-url and empty-post guards as uploadAndPublish, because this is also
        // called directly for text-only posts.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            BaseApp.getInstance().showToast(R.string.network_not_availble);
        } else if (url != null) {
            if(httpClient == null) {
                httpClient = new HttpClient();
            }
            String content = messageEdit.getText().toString().trim();
            if ("".equals(content) && SelectedImageStore.bitmaps.size() == 0) {
                BaseApp.getInstance().showToast(getString(R.string.friend_cricle_msg_or_img_not_null));
            } else {
                PublishCallback callback = new PublishCallback(this);
                RequestParams params = new RequestParams();
                params.put("uid", BaseApp.getInstance().getUid());
                params.put("mac", BaseApp.getInstance().getMac());
                params.put("content", content);
                // The img parameter is added only when bitmaps exist, so a text-only post sends
                // just uid, mac and content.
                if (SelectedImageStore.bitmaps.size() > 0) {
                    //有选取图片
                    params.put("img", buildImagesParam());
                }
                loadingDialog.show(this, getString(R.string.network_posting));
                loadingDialog.setCancelable(false);
                loadingDialog.setCancelListener(true, new PublishCancelListener(this));
                httpClient.post(this, url, params, callback);

            }
        }
    }

    /**
     * 构造博文附加图片参数
     *
     * @return string
     */
    private String buildImagesParam() {
        // Each record becomes img|height|width|thumb followed by "@", with height before width.
        // For example, "a.jpg" at 400 high, 300 wide with thumb "t.jpg" gives
        // "a.jpg|400|300|t.jpg@"; two records are concatenated, and an empty list gives "".
        String result = new String();
        for (int i = 0, s = imageInfos.size(); i < s; i++) {
            CircleImage image = (CircleImage) imageInfos.get(i);
            result = result + image.getImg()
                    + "|"
                    + image.getHeight()
                    + "|"
                    + image.getWidth()
                    + "|"
                    + image.getThumbImg()
                    + "@";
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                // Back clears the shared selection and temporary images before finishing, so the
                // next visit starts empty.
                SelectedImageStore.count = 0;
                SelectedImageStore.bitmaps.clear();
                SelectedImageStore.paths.clear();
                TempImageCleaner.clear();
                finish();
                break;
            case R.id.btnExpress:
                // The emoji button only toggles the face panel between VISIBLE and GONE.
                if (faceChooseLayout.getVisibility() == View.VISIBLE) {
                    faceChooseLayout.setVisibility(View.GONE);
                } else {
                    faceChooseLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.imgRight:
                // 发送
                {
                    List name = new ArrayList();
                    for(int i=0 ; i < SelectedImageStore.paths.size() ; i++) {
                        // Takes the text between the last "/" and the last ".";
                        // "/sdcard/DCIM/IMG_01.jpg" gives "IMG_01", stored as dirPath +
                        // "IMG_01.JPEG".
                        String filename = ((String) SelectedImageStore.paths.get(i)).substring(
                                ((String) SelectedImageStore.paths.get(i)).lastIndexOf("/") + 1,
                                ((String) SelectedImageStore.paths.get(i)).lastIndexOf(".")
                        );
                        name.add(TempImageCleaner.dirPath+filename+".JPEG");
                    }
                    // 朋友圈发布，先上传图片，再发布文章
                    uploadCount = SelectedImageStore.paths.size();
                    // 相册为空时仅发布文本信息
                    if(uploadCount == 0) {
                        publish(ApiUrls.URL_FRIEND_CIRCLE_PUBLISH);
                    } else {
                        uploadAndPublish(ApiUrls.URL_FRIEND_CIRCLE_UPLOAD, SelectedImageStore.bitmaps);
                    }

                    // Runs right after either branch returns, whether a request was started or a
                    // guard stopped it.
                    TempImageCleaner.clear();
                }
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onDestroy() {
        // Deletes PHOTO_DIR with the JPEGs saved for upload; the directory is created again in
        // initViews.
        super.onDestroy();
        // 清除照片目录
        DensityUtil.deleteDir(new File(AppPaths.PHOTO_DIR));
    }

    /**
     * 调用系统摄像头
     */
    public void openCamera() {
        // Needs mounted external storage. An empty MediaStore image row is inserted and passed as
        // EXTRA_OUTPUT so the camera writes into it; request code 0 matches the case in
        // onActivityResult.
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            ContentValues values = new ContentValues();
            cameraImageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
            startActivityForResult(intent, 0);
        } else {
            BaseApp.getInstance().showToast(R.string.network_no_sdcard);
        }
    }

    /**
     * 拍摄返回
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 0 is the camera result; code 101 only refreshes the grid.
        switch (requestCode) {
            case 0:
                // At most nine paths: when nine are already selected, a capture is not added,
                // though its MediaStore row remains.
                if (SelectedImageStore.paths.size() < 9) {
                    if (resultCode == RESULT_OK) {
                        if(cameraImageUri == null) {
                            BaseApp.getInstance().showToast(R.string.userinfo_error_select_picture);
                            break;
                        }
                        String[] proj = {MediaStore.Images.Media.DATA};

                        Cursor cursor = getContentResolver().query(cameraImageUri, proj, null, null, null);
                        // If the query returns null, nothing is added and an error is shown.
                        if (cursor != null) {
                            // Reads the DATA (file path) column from the first row;
                            // getColumnIndexOrThrow throws if that column is absent.
                            int column_index = cursor.getColumnIndexOrThrow(
                                    MediaStore.Images.Media.DATA);
                            cursor.moveToFirst();
                            lastPhotoPath = cursor.getString(column_index);
                            cursor.close();
                        } else {
                            BaseApp.getInstance().showToast(R.string.userinfo_error_select_picture);
                            break;
                        }
                        // The path is appended and then the adapter is told to refresh.
                        SelectedImageStore.paths.add(lastPhotoPath);

                        photoAdapter.update();
                    }
                }
                break;
            case 101:
                photoAdapter.update();
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Hides the soft keyboard whenever the main layout is touched; returning false leaves the
        // touch unconsumed.
        if (inputMethodManager != null && inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(
                    messageEdit.getWindowToken(), 0
            );// 强制隐藏键盘
        }
        return false;
    }

}
