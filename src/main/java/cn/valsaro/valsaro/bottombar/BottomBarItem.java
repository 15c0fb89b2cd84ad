/*
 * Builds one bottom navigation tab from a Lottie animation and a title, both read from XML
 * attributes, and switches it between selected and unselected looks. On selection, setStatus loads
 * and plays the selected animation once. On deselection it either loops an optional unselected
 * animation or rewinds the selected one to frame 0. currnetIconJsonFileName records which file is
 * loaded, so setIconJsonFileName skips reloading the same one. A delayed variant applies the
 * change on the main thread 100 ms later.
 */
package cn.valsaro.valsaro.bottombar;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valsaro.valsaro.R;

import com.airbnb.lottie.LottieAnimationView;

/**
 * 底部导航栏item
 */
public class BottomBarItem extends LinearLayout {

    private TextView mTitleView;/*标题*/
    private LottieAnimationView mLottieView;
    private Context mContext;

    /**
     * Starts equal to mIconJsonFileName. It is updated by setIconJsonFileName and by the delayed
     * unselect path, and compared there to avoid reloads.
     */
    private String currnetIconJsonFileName;//当前显示的图标Json

    private String mIconJsonFileName;
    /**
     * Stays null unless setUnselectIconJsonFile is called; while null, deselection rewinds the
     * selected animation instead.
     */
    private String unselectIconJsonFileName;//非选中图标
    private String mTitleText;
    /**
     * Last state passed to setStatus; the immediate path of setStatus(boolean, boolean) uses it to
     * skip repeated calls.
     */
    private boolean status = false;

    /**
     * Bound to the main looper, so delayed status changes run on the UI thread whichever thread
     * posts them.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public BottomBarItem(Context context) {
        this(context, null);
    }

    public BottomBarItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomBarItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    /**
     * 初始化控件属性
     */
    private void initAttrs(Context context, AttributeSet attrs) {
        mContext = context;
        // Styleable index 0 is read as the selected animation file and index 1 as the title text.
        TypedArray arr = mContext.obtainStyledAttributes(attrs, R.styleable.BottomBarItem);
        mIconJsonFileName = arr.getString(0);
        mTitleText = arr.getString(1);
        currnetIconJsonFileName = mIconJsonFileName;
        arr.recycle();
        // initView needs mIconJsonFileName and mTitleText, so it must run after the attributes are
        // read.
        initView();
    }

    private void initView() {
        this.setGravity(Gravity.CENTER);
        // The inflated layout becomes the single child of this LinearLayout, centred by the
        // gravity set above.
        View itemView = View.inflate(mContext, R.layout.bottom_bar_item, null);
        mLottieView = itemView.findViewById(R.id.lottieView);
        mLottieView.setAnimation(mIconJsonFileName);
        mTitleView = itemView.findViewById(R.id.tvTitle);
        mTitleView.setText(mTitleText);
        addView(itemView);
    }


    public void setStatus(boolean status,boolean isDelay){
        if (isDelay){
            // After 100 ms the selected animation is loaded into the view directly. The record of
            // the loaded file changes only when deselecting: it is reset so that setStatus(false)
            // treats the selected file as loaded and just rewinds it, or swaps in the unselected
            // file if one is set.
            handler.postDelayed(()->{
                mLottieView.setAnimation(mIconJsonFileName);
                if (!status) {
                    currnetIconJsonFileName = mIconJsonFileName;
                }
                setStatus(status);
            },100);
        }else {
            // Only this immediate path skips an unchanged state; the delayed path always reapplies
            // it.
            if (this.status==status){
                return;
            }
            setStatus(status);
        }
    }


    /**
     * 设置该item是否被选中
     */
    public void setStatus(boolean status) {
        this.status = status;
        // With no selected-animation attribute, the state is stored but the view is left
        // untouched.
        if (mIconJsonFileName==null){
            return;
        }
        mTitleView.setSelected(status);
        if (status) {
            // Repeat mode 1 with count 0 plays the file once. If that file is already loaded,
            // setIconJsonFileName returns early and the check below starts it.
            setIconJsonFileName(mIconJsonFileName, 1, 0, true);
            if (!mLottieView.isAnimating()) {
                mLottieView.playAnimation();
            }
        } else {

            if (unselectIconJsonFileName!=null){
                // The unselected animation uses count -1, which Lottie treats as repeating without
                // end, and starts playing at once.
                setIconJsonFileName(unselectIconJsonFileName, 1, -1, true);
            } else{
                // Reloads the selected file without playing it, then cancels and shows frame 0, so
                // the icon rests at its first frame.
                setIconJsonFileName(mIconJsonFileName, 1, 0,false);
                if (mLottieView.isAnimating()){
                    mLottieView.cancelAnimation();
                }
                mLottieView.setFrame(0);
            }
        }
    }

    /**
     * 是否选中
     */
    public boolean isSelect(){
        return status ;
    }

    /**
     * 设置Icon Json 文件
     * @param isPlay 是否立即播放
     */
    public void setIconJsonFileName(String json,int repeatMode,int repeatCount,boolean isPlay){
        // currnetIconJsonFileName must not be null here, or equals throws; it starts as the
        // selected file name.
        if (currnetIconJsonFileName.equals(json)||json==null){
            return;
        }
        currnetIconJsonFileName = json;
        mLottieView.setAnimation(currnetIconJsonFileName);
        mLottieView.setRepeatMode(repeatMode);
        mLottieView.setRepeatCount(repeatCount);
        if (isPlay){
            mLottieView.playAnimation();
        }
    }


    public View getIconView(){
        return mLottieView;
    }
    /**
     * 设置非选中Icon Lottie Json文件
     */
    public void setUnselectIconJsonFile(String json){
        unselectIconJsonFileName = json;
        // A tab that is not selected shows the new file at once; a selected tab picks it up at its
        // next deselection.
        if (!status) {
            setStatus(false);
        }
    }

    public void setTitle(CharSequence title){
        // title must be non-null, since toString is called on it.
        mTitleText = title.toString();
        mTitleView.setText(title);
    }

}
