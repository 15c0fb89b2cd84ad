/*
 * Hosts the NFans feeds in a ViewPager with three tabs (top, all, video) plus an attention tab
 * that exists only while the user is logged in and follows someone. It keeps the header text
 * colours in step with the page, and launches the publish, search, area and media-picker screens.
 * initViews builds the pager, picks the start tab from the user's saved view, and subscribes to
 * RxBus events. onResume adds or removes the fourth tab as login and follow state change, and
 * restoreTab resyncs the highlighted tab after pager changes. Pictures and videos come back from
 * the pickers in onActivityResult, are wrapped in a MediaObject and passed to the publish screen.
 */
package cn.valsaro.valsaro.business.nfans.main;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.OnClick;

import cn.valsaro.libraries.bus.RxBus;
import cn.valsaro.libraries.widget.viewpager.TabFragmentAdapter;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.nfans.NFansPublishActivity;
import cn.valsaro.valsaro.business.nfans.NFansSearchActivity;
import cn.valsaro.valsaro.business.nfans.area.NFansAreaActivity;
import cn.valsaro.valsaro.business.nfans.event.NFansEvent;
import cn.valsaro.valsaro.config.SessionManager;
import cn.valsaro.valsaro.config.UnitSettings;
import cn.valsaro.valsaro.common.album.AlbumActivity;
import cn.valsaro.valsaro.common.album.VideoShotActivity;
import cn.valsaro.valsaro.common.dialog.BottomMenuDialog;
import cn.valsaro.valsaro.common.base.BaseApplication;
import cn.valsaro.valsaro.common.base.BaseFragment;

import com.king.photo.MediaObject;
import com.king.photo.media.MediaItem;
import com.king.photo.media.MediaManager;
import com.king.photo.media.MediaType;

import rx.Subscription;
import rx.functions.Action1;

public class MainNFansFragment extends BaseFragment {

    @BindView(R.id.tvTop)
    TextView mTvTop;
    @BindView(R.id.tvAll)
    TextView mTvAll;
    @BindView(R.id.tvAttention)
    TextView mTvAttention;
    @BindView(R.id.tvVideo)
    TextView mTvVideo;
    @BindView(R.id.vPager)
    ViewPager mViewPager;

    @BindView(R.id.imgLanguage)
    ImageView mImgLanguage;

    @BindColor(R.color.color_title_select)
    int mColorTextSelect;

    @BindColor(R.color.color_title_default)
    int mColorTextDefault;

    private TabFragmentAdapter pagerAdapter;
    private Subscription eventSubscription;
    /**
     * Index of the selected page, set by header taps and initViews, and resynced from the pager in
     * restoreTab.
     */
    private int currentTab;
    /**
     * Recomputed on every onResume; initViews reads whatever value was last left here, which
     * defaults to false.
     */
    private boolean hasAttention;

    public static MainNFansFragment newInstance() {
        return new MainNFansFragment();
    }

    /**
     * Keeps the header colours in step when the user swipes between pages.
     */
    private ViewPager.OnPageChangeListener pageChangeListener=new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            selectTab(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
        @Override
        public void onPageScrollStateChanged(int state) {}
    };

    /**
     * Takes the pager's real position, then falls back to 0 if it is past the last tab. For
     * example, if currentTab is 3 after the attention tab is removed, the count is 3 and 3 > 2, so
     * the first tab is selected.
     */
    private void restoreTab(){
        if (mViewPager.getCurrentItem()!=currentTab){
            currentTab=mViewPager.getCurrentItem();
        }
        if (currentTab>pagerAdapter.getCount()-1){
            currentTab=0;
        }
        selectTab(currentTab);
    }

    /**
     * Switches the page without animation and highlights only the matching header; an index
     * outside 0–3 moves the page but leaves the colours as they were.
     */
    public void selectTab(int index){
        mViewPager.setCurrentItem(index,false);
        switch (index){
            case 0:
                setTextColorRes(mTvTop, R.color.color_title_select);
                setTextColorRes(mTvAll,R.color.color_title_default);
                setTextColorRes(mTvVideo,R.color.color_title_default);
                setTextColorRes(mTvAttention,R.color.color_title_default);
                break;
            case 1:
                setTextColorRes(mTvTop, R.color.color_title_default);
                setTextColorRes(mTvAll,R.color.color_title_select);
                setTextColorRes(mTvVideo,R.color.color_title_default);
                setTextColorRes(mTvAttention,R.color.color_title_default);
                break;
            case 2:
                setTextColorRes(mTvTop, R.color.color_title_default);
                setTextColorRes(mTvAll,R.color.color_title_default);
                setTextColorRes(mTvVideo,R.color.color_title_select);
                setTextColorRes(mTvAttention,R.color.color_title_default);
                break;
            case 3:
                setTextColorRes(mTvTop, R.color.color_title_default);
                setTextColorRes(mTvAll,R.color.color_title_default);
                setTextColorRes(mTvVideo,R.color.color_title_default);
                setTextColorRes(mTvAttention,R.color.color_title_select);
                break;
        }
    }
    /**
     * A null object opens the publish screen with no attached media, which is what the text option
     * of the menu uses.
     */
    public void openPublish(MediaObject object){
        Intent intent = new Intent(context, NFansPublishActivity.class);
        if (null != object) {
            intent.putExtra("intentAlbumMediaObject", object);
        }
        context.startActivity(intent);
    }

    /**
     * Each option performs its action and then dismisses the dialog; cancel only dismisses it.
     */
    public void showPublishMenu() {
        final BottomMenuDialog menu = new BottomMenuDialog(context);
        menu.init().setTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPublish(null);
                menu.dismiss();
            }
        }).setShotListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startVideoShot();
                menu.dismiss();
            }
        }).setAlbumListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAlbum();
                menu.dismiss();
            }
        }).setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu.dismiss();
            }
        }).show();
    }


    /**
     * Types 8 and 1 jump to the all tab, type 7 reruns onResume to recheck the attention tab, and
     * type 9 refreshes the current page when it is an NFansBaseFragment. The subscription is kept
     * so onDestroy can end it.
     */
    public void subscribeEvents(){
        eventSubscription = RxBus.getInstance().toObservable(NFansEvent.class).subscribe(new Action1<NFansEvent>() {
            @Override
            public void call(NFansEvent event) {
                if (event.getType()==8||event.getType()==1){
                    selectTab(1);
                }else if (event.getType()==7){
                    onResume();
                }else if (event.getType()==9){
                    int tab=mViewPager.getCurrentItem();
                    Fragment fragment=pagerAdapter.getItem(tab);
                    if (fragment!=null &&fragment instanceof  NFansBaseFragment){
                        NFansBaseFragment baseFragment= (NFansBaseFragment) fragment;
                        baseFragment.refresh();
                    }
                }
            }
        });
    }

    /**
     * Both pickers share request code 10000; onActivityResult tells their results apart by result
     * code.
     */
    public void startVideoShot(){
        Intent stokeChoiceIntent = new Intent(context, VideoShotActivity.class);
        startActivityForResult(stokeChoiceIntent, 10000);
    }
    public void startAlbum(){
        Intent stokeChoiceIntent = new Intent(context, AlbumActivity.class);
        startActivityForResult(stokeChoiceIntent, 10000);
    }

    @Override
    public int getTitleLayoutId() {
        return R.layout.fragment_nfans_title;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main_nfans;
    }


    
    @Override
    public void initViews() {
        // The first three tabs are always added in this order, so indexes 0–2 are top, all and
        // video, and attention is index 3.
        pagerAdapter=new TabFragmentAdapter(getChildFragmentManager());
        pagerAdapter.addTab(new TopNFansFragment(),null);
        pagerAdapter.addTab(new AllNFansFragment(),null);
        pagerAdapter.addTab(new VideoNFansFragment(),null);
        int startTab=0;
        if (SessionManager.getInstance().getUserInfo()!=null){
            startTab=SessionManager.getInstance().getUserInfo().getData().getNfansView();
        }
        // the saved view counts from 1; 0 falls back to the first tab
        if (hasAttention){
            pagerAdapter.addTab(new AttentionNFansFragment(),null);
            if (startTab==0){
                currentTab = 0;
            }else{
                currentTab = startTab-1;
            }
        }else{
            // Without the attention tab only three pages exist, so a saved 4 also falls back to
            // index 0; a saved 3 gives index 2, the video tab.
            if (startTab == 0 || startTab == 4) {
                currentTab = 0;
            } else {
                currentTab = startTab - 1;
            }
        }
        // A limit of 4 keeps every page alive; onResume lowers it to 2 when the attention tab is
        // removed.
        mViewPager.setOffscreenPageLimit(4);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setCurrentItem(currentTab);
        mViewPager.addOnPageChangeListener(pageChangeListener);
        // Run after the adapter is set so the header colours match the page the pager actually
        // shows.
        restoreTab();
        // The media manager is initialised here, before any picker or publish screen can be opened
        // from this fragment.
        MediaManager.init(context);

        // Subscribing last means no bus event can reach selectTab or pagerAdapter before they are
        // set up.
        subscribeEvents();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10001 returns one picture path and 10002 one video path, each wrapped in a single-item
        // MediaObject; an empty path opens nothing.
        if (requestCode== 10000){
            switch (resultCode){
                case 10001:
                    String picturePath = data.getStringExtra("intentAlbumPicturePath");
                    if (!TextUtils.isEmpty(picturePath)) {
                        MediaItem item = new MediaItem();
                        item.setType(MediaType.PICTURE);
                        item.setPath(picturePath);
                        MediaObject object = new MediaObject();
                        object.getItems().add(item);
                        openPublish(object);
                    }
                    break;
                case 10002:
                    String videoPath = data.getStringExtra("intentAlbumVideoPath");
                    if (!TextUtils.isEmpty(videoPath)) {
                        MediaItem item = new MediaItem();
                        item.setType(MediaType.VIDEO);
                        item.setPath(videoPath);
                        MediaObject object = new MediaObject();
                        object.getItems().add(item);
                        openPublish(object);
                    }
                    break;
                // 10003 and 10004 return a whole MediaObject, passed on as is; if it is null,
                // openPublish just omits the extra.
                case 10003:
                case 10004:
                    MediaObject object = (MediaObject) data.getSerializableExtra("intentAlbumMediaObject");
                    openPublish(object);
                    break;
                default:
                    break;
            }
        }
    }

    @OnClick({R.id.llSearchBar,R.id.imgLanguage,R.id.tvTop, R.id.tvAll, R.id.tvAttention, R.id.tvVideo,R.id.imgPublish})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgPublish:
                // Publishing needs a logged-in user; otherwise the tap only asks for login.
                if (!BaseApplication.appConfig.isLoggedIn()){
                    BaseApplication.appConfig.requestLogin();
                }else{
                    showPublishMenu();
                }
                break;
            case R.id.imgLanguage:
                Intent areaIntent=new Intent(context, NFansAreaActivity.class);
                context.startActivity(areaIntent);
                break;
            // currentTab is set before selectTab so a later restoreTab starts from the tapped
            // index.
            case R.id.tvTop:  
                currentTab=0;
                selectTab(currentTab);
                break;
            case R.id.tvAll:  
                currentTab=1;
                selectTab(currentTab);
                break; 
            case R.id.tvVideo:  
                currentTab=2;
                selectTab(currentTab);
                break; 
            case R.id.tvAttention:  
                currentTab=3;
                selectTab(currentTab);
                break;
            case R.id.llSearchBar:
                Intent searchIntent=new Intent(context, NFansSearchActivity.class);
                startActivity(searchIntent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Ending the subscription before the fragment is torn down stops bus events from reaching
        // selectTab or the pager afterwards.
        if (eventSubscription!=null&&!eventSubscription.isUnsubscribed()){
            eventSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // The attention tab is wanted only when the user is logged in and the stored follow count
        // is non-zero.
        if (BaseApplication.appConfig.isLoggedIn()&& UnitSettings.getInstance(getContext()).getFollowCount()!=0){
            hasAttention = true;
        }else{
            hasAttention = false;
        }
        if (hasAttention){
            // pagerAdapter is null until initViews runs, and then the tab set is left to
            // initViews.
            if (pagerAdapter!=null){
                mTvAttention.setVisibility(View.VISIBLE);
                // The count check keeps repeated resumes from appending a second attention tab.
                if (pagerAdapter.getCount()!=4){
                    mViewPager.setOffscreenPageLimit(4);
                    pagerAdapter.addTab(new AttentionNFansFragment(),null);
                    pagerAdapter.notifyDataSetChanged();
                    restoreTab();
                }
            }
        }else{
            if (pagerAdapter!=null){
                mTvAttention.setVisibility(View.GONE);
                // Index 3 is always the attention tab, and restoreTab then moves the selection off
                // it if it was showing.
                if (pagerAdapter.getCount()==4){
                   pagerAdapter.removeTab(3);
                   pagerAdapter.notifyDataSetChanged();
                    mViewPager.setOffscreenPageLimit(2);
                    restoreTab();
                }
            }
        }
        super.onResume();
    }
}
