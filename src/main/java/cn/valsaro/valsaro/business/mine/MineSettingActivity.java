/*
 * Shows and edits the signed-in user's account profile: avatar, username, phone, email,
 * certification, gender, birthday, signature, password and third-party login bindings. initView
 * reads a mode from the launching intent, shapes the screen for it and creates a LogoutHelper
 * presenter with this activity as its view. onResume asks the presenter for auth info and refills
 * the fields from the stored account through reloadUserInfo and refreshViews. Edits made in
 * dialogs are kept in fields such as signature, genderIndex and birthday and sent through the
 * presenter. The MineAppSettingView callbacks showUserAuthInfo, onFieldSaved, uploadAvatar and
 * logout then update the views and the stored account.
 */
package cn.valsaro.valsaro.business.mine;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valsaro.libraries.dialog.AlertDialog;
import cn.valsaro.libraries.image.ImageLoader;
import cn.valsaro.libraries.image.ImageOptions;
import cn.valsaro.libraries.log.Logger;
import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.libraries.util.ViewUtil;
import cn.valsaro.commonres.widget.CircleImageView;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.mine.model.LogoutHelper;
import cn.valsaro.valsaro.business.mine.model.MineAppSettingView;
import cn.valsaro.valsaro.common.activity.BaseActivity2;
import cn.valsaro.valsaro.common.activity.photo.PickResult;
import cn.valsaro.valsaro.common.base.BaseApplication;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;
import cn.valsaro.valsaro.common.retrofit.service.beans.UserAuthInfoBean;
import cn.valsaro.valsaro.common.retrofit.service.beans.UserInfoBean;
import cn.valsaro.valsaro.config2.session.AccountManager;

import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MineSettingActivity extends BaseActivity2 implements MineAppSettingView {

    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.imgQQ)
    ImageView mImgQQ;
    @BindView(R.id.imgXiaomi)
    ImageView mImgXiaomi;
    @BindView(R.id.imgWeixin)
    ImageView mImgWeixin;
    @BindView(R.id.llItemOtherBound)
    LinearLayout mLlItemOtherBound;
    @BindView(R.id.tvLoginOut)
    TextView mTvLoginOut;
    @BindView(R.id.imgAvatar)
    CircleImageView mImgAvatar;
    @BindView(R.id.tvUserName)
    TextView mTvUserName;
    @BindView(R.id.imgUsernameGo)
    ImageView mImgUsernameGo;
    @BindView(R.id.tvPhone)
    TextView mTvPhone;
    @BindView(R.id.tvEmail)
    TextView mTvEmail;
    @BindView(R.id.tvCertification)
    TextView mTvCertification;
    @BindView(R.id.llItemGender)
    LinearLayout mLlItemGender;
    @BindView(R.id.tvGender)
    TextView mTvGender;
    @BindView(R.id.tvModifyPwd)
    TextView mTvModifyPwd;
    @BindView(R.id.llItemModifyPwd)
    LinearLayout mLlItemModifyPwd;
    @BindView(R.id.tvBirthday)
    TextView mTvBirthday;
    @BindView(R.id.tvSignature)
    TextView mTvSignature;
    @BindView(R.id.imgLeft)
    ImageView mImgLeft;
    @BindView(R.id.imgSkip)
    ImageView mImgSkip;

    /**
     * Screen mode read from the intent extra "extra" in initView: 1 is the profile-completion
     * flow, 2 is the normal settings screen, and -1 (no extra) applies neither layout branch.
     */
    private int mode;
    /**
     * Labels for the avatar source dialog; index 0 means take a photo and index 1 means pick one,
     * as onClick maps them.
     */
    public String[] photoItems;
    /**
     * Gender labels; index 0 pairs with stored gender 1 and index 1 with gender 2, in both
     * refreshViews and the gender dialog.
     */
    public String[] genderItems;
    /**
     * Created in initView, so any click, callback or onResume that uses it assumes initView has
     * already run.
     */
    LogoutHelper presenter;
    /**
     * Shared by every dialog on this screen; the button listeners call dialog.dismiss() and
     * dialog.getEditText() on this field, so they act on whichever dialog was created last.
     */
    AlertDialog dialog;
    Context context;
    /**
     * Latest server auth info, set only by showUserAuthInfo; the username, phone and email click
     * handlers return early while it is still null.
     */
    UserAuthInfoBean.DataBean authInfo;
    String username;
    String phone;
    String email;
    /**
     * Kept as "yyyy-MM-dd"; the birthday dialog splits it on "-" and parses the three parts as
     * year, month and day.
     */
    String birthday;
    String signature;
    boolean certified;// 个人认证
    /**
     * Selected position in genderItems; the gender dialog sends genderIndex + 1 to the server, and
     * onFieldSaved reads it back once the save succeeds.
     */
    int genderIndex = 0;
    /**
     * Stored gender code from the account: 1 and 2 map to genderItems[0] and [1], any other value
     * shows a blank label.
     */
    int gender = 0;

    /**
     * Created in initView; the birthday listener writes the chosen date into it, so a later empty
     * birthday opens the picker on that month and day.
     */
    Calendar calendar;
    /**
     * Year used in place of a birthday that is missing or starts with "0", both for the displayed
     * text and for the picker's start date.
     */
    public int defaultYear = 2000;
    /**
     * Field keys passed to the presenter and matched again in onFieldSaved; they are constant
     * strings, which lets them serve as switch case labels.
     */
    public final String KEY_USERNAME = "username";
    public final String KEY_SEX = "sex";
    public final String KEY_BIRTHDAY = "birthday";
    public final String KEY_SIGNATURE = "signature";
    public final String KEY_AVATAR = "avatar";
    
    @Override
    public int getLayoutId() {
        return R.layout.activity_mine_setting;
    }

    @Override
    public int getTitleLayoutId() {
        return R.layout.activity_mine_setting_title;
    }

    @Override
    public void onInjected(ActivityComponent appComponent) {
    }

    @Override
    public void uploadAvatar(final String avatar) {
        // A fresh query stamp gives the stored URL a new value on every upload, so the avatar is
        // fetched again instead of reused from an image cache.
        final String avatarUrl = appendTimestamp(avatar);
        // Saved before anything is shown; showUserAuthInfo prefers this stored avatar over the
        // server's value whenever it is non-empty.
        AccountManager.getInstance(context).setAvatar(avatarUrl);
        // Chains the stamped URL through two Action0 callbacks that log the current thread id and
        // make Glide calls, then an Action1 that loads the URL into mImgAvatar through
        // ImageLoader.
        Observable.just(avatarUrl)
                .a(new Action0() {
                    @Override
                    public void call() {
                        Logger.debug("dev","-----2------ "+android.os.Process.myTid());
                        Glide.a(context).e();
                    }
                })
                .b(AndroidSchedulers.mainThread())
                .a(new Action0() {
                    @Override
                    public void call() {
                        Logger.debug("dev","-----1------ "+android.os.Process.myTid());
                        Glide.a(context).f();
                    }
                })
                .b(Schedulers.b())
                .a(AndroidSchedulers.mainThread())
                .a(new Action1<String>() {
                    @Override
                    public void call(String avatar) {
                        Logger.debug("dev","-----3------  avatar = " + avatar+" thread = "+android.os.Process.myTid());
                        ImageLoader.getInstance().load(context, new ImageOptions.ImageOptionsBuilder()
                                .url(avatar)
                                .into(mImgAvatar)
                                .build()
                        );
                    }
                });
    }

    @Override
    public void onAvatarResult(PickResult pickResult) {
        // Runs the base handling first. A non-empty URL goes to updateAvatar, otherwise raw image
        // data is uploaded from a temp path, and if both are missing nothing is sent.
        super.onAvatarResult(pickResult);
        String avatar = pickResult.getUrl();
        if (!TextUtils.isEmpty(avatar)) {
            presenter.updateAvatar(avatar);
        } else if (pickResult.getData() != null) {
            // Fixed path under external storage, so each upload reuses the same temp file name.
            String avatarPath = Environment.getExternalStorageDirectory() + "/temp/avatar.jpg";
            presenter.uploadAvatar(pickResult.getData(), avatarPath);
        }
    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void onUserInfoLoaded(UserInfoBean.DataBean dataBean) {
    }

    @Override
    public void showUserAuthInfo(UserAuthInfoBean.DataBean data) {
        authInfo = data;
        // Null values become "" so the StringUtils.isEmpty checks and the bound/unbound labels in
        // refreshViews treat missing and empty the same way.
        username = data.getUsername() == null ? "" : data.getUsername();
        phone = data.getPhone() == null ? "" : data.getPhone();
        email = data.getEmail() == null ? "" : data.getEmail();
        // A missing value or one starting with "0" is replaced by the default year plus today's
        // month and day, e.g. "2000-06-15" when viewed on 15 June.
        birthday = StringUtils.isEmpty(data.getBirthday()) || data.getBirthday().startsWith("0") ?
                defaultYear + "-" + new SimpleDateFormat("MM-dd").format(new Date())
                : data.getBirthday();
        mTvBirthday.setText(birthday);
        refreshViews();
        // In completion mode the password row stays hidden. In settings mode it shows "modify"
        // when a password exists, "set" when a phone or email is bound, and is hidden otherwise.
        if (mode == 1) {
            mLlItemModifyPwd.setVisibility(View.GONE);
        } else if (mode == 2) {
            if (data.isHasPassword()) {
                mLlItemModifyPwd.setVisibility(View.VISIBLE);
                mTvModifyPwd.setText(R.string.mine_setting_modify_password_title);
            } else {
                if (!data.isHasPassword() && (!StringUtils.isEmpty(phone) || !StringUtils.isEmpty(email))) {
                    mLlItemModifyPwd.setVisibility(View.VISIBLE);
                    mTvModifyPwd.setText(R.string.mine_setting_set_password_title);
                } else {
                    mLlItemModifyPwd.setVisibility(View.GONE);
                }
            }
        }
        // INVISIBLE rather than GONE keeps the arrow's space in the row, so the username text does
        // not shift when editing is not allowed.
        if (data.isUsernameModifiable()) {
            mImgUsernameGo.setVisibility(View.VISIBLE);
        } else {
            mImgUsernameGo.setVisibility(View.INVISIBLE);
        }

        // China-region accounts show QQ, WeChat and Xiaomi icons, each in its bound or unbound
        // variant depending on whether that openid is empty.
        if (AccountManager.getInstance(context).isChinaRegion()) {
            if (StringUtils.isEmpty(data.getQQOpenid())) {
                mImgQQ.setImageResource(R.drawable.nb_login_btn_qq_unbound);
            } else {
                mImgQQ.setImageResource(R.drawable.nb_login_btn_qq);
            }
            if (StringUtils.isEmpty(data.getWeixinOpenid())) {
                mImgWeixin.setImageResource(R.drawable.nb_login_btn_wechat_unbound);
            } else {
                mImgWeixin.setImageResource(R.drawable.nb_login_btn_wechat);
            }
            if (StringUtils.isEmpty(data.getXiaomiOpenid())) {
                mImgXiaomi.setImageResource(R.drawable.nb_login_btn_mi_unbound);
            } else {
                mImgXiaomi.setImageResource(R.drawable.nb_login_btn_mi);
            }
            ViewUtil.setVisible(1, mImgQQ, mImgWeixin, mImgXiaomi);
        } else {

            // Outside China all three icons go through setVisible(0, ...), and mImgQQ is reused to
            // show the Facebook icon, so it is explicitly made visible again afterwards.
            ViewUtil.setVisible(0, mImgQQ, mImgWeixin, mImgXiaomi);
            if (StringUtils.isEmpty(data.getFbOpenid())) {
                mImgQQ.setImageResource(R.drawable.nb_login_btn_fb_unbound);
            } else {
                mImgQQ.setImageResource(R.drawable.nb_login_btn_fb);
            }
            mImgQQ.setVisibility(View.VISIBLE);
        }

        // Uses the server avatar only when no avatar is stored locally; a stored URL from
        // uploadAvatar, with its timestamp, wins over the server value.
        if (StringUtils.isEmpty(AccountManager.getInstance(context).getAvatar())) {
            ImageLoader.getInstance().load(context, new ImageOptions.ImageOptionsBuilder()
                    .placeholder(R.drawable.nb_mine_avatar_default)
                    .url(data.getAvatar())
                    .into(mImgAvatar)
                    .build()
            );
        } else {
            ImageLoader.getInstance().load(context, new ImageOptions.ImageOptionsBuilder()
                    .placeholder(R.drawable.nb_mine_avatar_default)
                    .url(AccountManager.getInstance(context).getAvatar())
                    .into(mImgAvatar)
                    .build()
            );
        }
    }

    @Override
    public void initView() {
        // Kept for dialogs, intents and image loads made later from anonymous listeners.
        context = this;
        mode = getIntent().getIntExtra("extra", -1);
        // Refreshes the account before the isChinaRegion check just below, which decides whether
        // the gender row is shown.
        AccountManager.getInstance(context).refresh();

        if (!AccountManager.getInstance(context).isChinaRegion()) {
            mLlItemGender.setVisibility(View.GONE);
        } else {
            mLlItemGender.setVisibility(View.VISIBLE);
        }

        // Completion mode hides the other-bindings row and logout and swaps the back arrow for a
        // skip button; settings mode does the reverse and hides logout explicitly.
        if (mode == 1) {
            ViewUtil.setVisible(0, mLlItemOtherBound, mTvLoginOut);
            mTvTitle.setText(getString(R.string.mine_setting_complete_title));
            mImgSkip.setVisibility(View.VISIBLE);
            mImgLeft.setVisibility(View.INVISIBLE);
        } else if (mode == 2) {
            ViewUtil.setVisible(1, mLlItemOtherBound);
            mTvLoginOut.setVisibility(View.GONE);
            mTvTitle.setText(getString(R.string.mine_setting_title));
            mImgSkip.setVisibility(View.INVISIBLE);
            mImgLeft.setVisibility(View.VISIBLE);
        }
        // These arrays must be loaded before refreshViews runs, because it indexes genderItems
        // directly.
        photoItems = getResources().getStringArray(R.array.photo_item);
        genderItems = getResources().getStringArray(R.array.gender_item);
        presenter = new LogoutHelper(this);
        calendar = Calendar.getInstance();
    }

    /**
     * Reads the cached account rather than the server, normalizing null strings to "" so the
     * screen fills straight away on resume.
     */
    public void reloadUserInfo() {
        AccountManager accountManager = BaseApplication.appConfig;
        username = accountManager.getUsername() == null ? "" : accountManager.getUsername();
        phone = accountManager.getPhone() == null ? "" : accountManager.getPhone();
        email = accountManager.getEmail() == null ? "" : accountManager.getEmail();
        gender = accountManager.getGender();
        signature = accountManager.getSignature() == null ? "" : accountManager.getSignature();
        certified = accountManager.isCertified();
        refreshViews();
    }

    /**
     * Bound values use the content color and missing ones the warning color with an unbound label;
     * the same applies to certification.
     */
    public void refreshViews() {
        mTvUserName.setText(username);
        if (!StringUtils.isEmpty(phone)) {
            setSkinTextColor(mTvPhone, R.color.color_setting_item_content);
            mTvPhone.setText(phone);
        } else {
            setSkinTextColor(mTvPhone, R.color.color_setting_item_warn);
            mTvPhone.setText(R.string.mine_setting_unbound);
        }
        if (!StringUtils.isEmpty(email)) {
            setSkinTextColor(mTvEmail, R.color.color_setting_item_content);
            mTvEmail.setText(email);
        } else {
            setSkinTextColor(mTvEmail, R.color.color_setting_item_warn);
            mTvEmail.setText(R.string.mine_setting_unbound);
        }
        if (certified) {
            setSkinTextColor(mTvCertification, R.color.color_setting_item_content);
            mTvCertification.setText(R.string.mine_setting_authorized);
        } else {
            setSkinTextColor(mTvCertification, R.color.color_setting_item_warn);
            mTvCertification.setText(R.string.mine_setting_unauthorized);
        }
        // Besides the label, this resets genderIndex, so the gender dialog opens on the stored
        // choice, or on the first item when gender is unknown.
        switch (gender) {
            case 1:
                mTvGender.setText(genderItems[0]);
                genderIndex = 0;
                break;
            case 2:
                mTvGender.setText(genderItems[1]);
                genderIndex = 1;
                break;
            default:
                mTvGender.setText("");
                genderIndex = 0;
                break;
        }
        // An empty signature shows the default text, while the field itself stays empty so the
        // edit dialog opens blank.
        mTvSignature.setText(StringUtils.isEmpty(signature) ? getString(R.string.mine_default_signature) : signature);
    }

    @Override
    public void onRetry() {
        super.onRetry();
    }

    @OnClick({R.id.imgLeft, R.id.tvLoginOut, R.id.llItemAvatar, R.id.llItemUserName,
            R.id.llItemPhone, R.id.llItemEmail, R.id.llItemCertification, R.id.llItemGender,
            R.id.llItemModifyPwd, R.id.llItemBirthday, R.id.llItemSignature, R.id.imgSkip})
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.imgLeft:
                finish();
                break;
            case R.id.imgSkip:
                // With neither phone nor email bound, a prompt asks first: the continue button
                // only dismisses and keeps the user here, the ok button closes the screen.
                if (StringUtils.isEmpty(phone) && StringUtils.isEmpty(email)) {
                    dialog = new AlertDialog.Builder(context).setGravity(Gravity.CENTER)
                            .setMessage(getString(R.string.mine_setting_complete_dlg))
                            .setPositiveButton(R.string.mine_setting_continue, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton(R.string.mine_setting_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    finish();
                                }
                            })
                            .create();
                    dialog.show();
                } else {
                    finish();
                }
                break;
            case R.id.tvLoginOut:
                presenter.logout();
                break;
            case R.id.llItemAvatar:
                dialog = new AlertDialog.Builder(context).setGravity(Gravity.CENTER).setItems(photoItems, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Only positions 0 and 1 do anything; any other index is ignored.
                        switch (i) {
                            case 0:
                                getPhotoPicker().takePhoto();
                                break;
                            case 1:
                                getPhotoPicker().pickPhoto();
                                break;
                        }
                    }
                }).create();
                dialog.show();
                break;
            case R.id.llItemBirthday:
                DatePickerDialog datePickerDialog;
                // A missing or "0"-prefixed birthday opens on the default year with the calendar's
                // month and day.
                if (StringUtils.isEmpty(birthday) || birthday.startsWith("0")) {
                    datePickerDialog = new DatePickerDialog(context, birthdayListener, defaultYear,
                            calendar.get(Calendar.MONTH),
                            calendar.get(Calendar.DAY_OF_MONTH));
                } else {
                    // Expects "yyyy-MM-dd"; the month is stored 1-based and the picker wants it
                    // 0-based, so "1995-03-07" opens on year 1995, month index 2, day 7.
                    String[] birthdays = birthday.split("-");
                    int year = Integer.parseInt(birthdays[0]);
                    int month = Integer.parseInt(birthdays[1]);
                    int day = Integer.parseInt(birthdays[2]);
                    datePickerDialog = new DatePickerDialog(context, birthdayListener, year, month - 1, day);
                }
                // Caps the picker at the current time so a future birthday cannot be chosen.
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePickerDialog.show();
                break;
            case R.id.llItemSignature:
                dialog = new AlertDialog.Builder(context).setTitle(getString(R.string.mine_setting_signature_title))
                        .setInput("", false)
                        .setPositiveButton(getString(R.string.window_sure), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The field changes before the server confirms; onFieldSaved then
                                // shows it and writes it to the stored account.
                                signature = dialog.getEditText().getText().toString();
                                presenter.updateTextField(KEY_SIGNATURE, signature);
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(getString(R.string.window_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialog.dismiss();
                            }
                        })
                        .create();
                EditText editText = dialog.getEditText();
                // Prefills the current signature and puts the cursor at its end; with no signature
                // the input stays empty.
                if (!StringUtils.isEmpty(signature)) {
                    editText.setText(signature);
                    editText.setSelection(signature.length());
                }
                dialog.show();
                break;
            case R.id.llItemGender:
                dialog = new AlertDialog.Builder(context).setGravity(Gravity.START).setSingleChoiceItems(genderItems, genderIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        genderIndex = i;
                        // Sends the code as text, so position 0 becomes "1" and position 1 becomes
                        // "2", matching the mapping in refreshViews.
                        presenter.updateField(KEY_SEX, (genderIndex+1) + "");
                        dialog.dismiss();
                    }
                }).create();
                dialog.show();
                break;
            case R.id.llItemUserName:
                // Blocked until auth info has loaded and the server allows changing the username.
                if (authInfo == null || !authInfo.isUsernameModifiable()) {
                    return;
                }
                intent = new Intent(context, MineUsernameActivity.class);
                startActivity(intent);
                break;
            case R.id.llItemEmail:
                if (authInfo == null) return;
                intent = new Intent();
                // A bound email opens the modify screen with modifyType 2. An unbound one opens
                // the bind screen with emailType 1, this screen's mode and whether a password
                // exists.
                if (!StringUtils.isEmpty(authInfo.getEmail())) { // 已绑定
                    intent.setClass(context, MineBoundModifyActivity.class);
                    intent.putExtra("modifyType", 2);
                    intent.putExtra("email", authInfo.getEmail());
                    startActivity(intent);
                } else {
                    intent.setClass(context, MineBoundEmailActivity.class);
                    intent.putExtra("emailType", 1);
                    intent.putExtra("extra",mode);
                    intent.putExtra("password", authInfo.isHasPassword());
                    startActivity(intent);
                }
                break;
            case R.id.llItemPhone:
                if (authInfo == null) return;
                intent = new Intent();
                // Same split as email: a bound phone opens the modify screen with modifyType 1, an
                // unbound one the bind screen with phoneType 1.
                if (!StringUtils.isEmpty(authInfo.getPhone())) {
                    intent.setClass(context, MineBoundModifyActivity.class);
                    intent.putExtra("modifyType", 1);
                    intent.putExtra("phone", authInfo.getPhone());
                    startActivity(intent);
                } else {
                    intent.setClass(context, MineBoundPhoneActivity.class);
                    intent.putExtra("phoneType", 1);
                    intent.putExtra("extra", mode);
                    intent.putExtra("password", authInfo.isHasPassword());
                    startActivity(intent);
                }
                break;
            case R.id.llItemModifyPwd:
                intent = new Intent(MineSettingActivity.this, MineModifyPwdActivity.class);
                int modifyMode;
                // The mode follows the same rules that label the row in showUserAuthInfo; in the
                // last case the screen starts without a mode extra.
                if (authInfo.isHasPassword()) {
                    modifyMode = MineModifyPwdActivity.MODE_MODIFY_PASSWORD;
                } else if (!authInfo.isHasPassword() && (!StringUtils.isEmpty(phone) || !StringUtils.isEmpty(email))) {
                    modifyMode = MineModifyPwdActivity.MODE_SET_PASSWORD;
                } else {
                    startActivity(intent);
                    return;
                }
                intent.putExtra("extra", modifyMode);
                startActivity(intent);
                break;
            case R.id.llItemCertification:
                intent = new Intent(context, MineAuthorizeActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads only while a user is stored, since after logout the account info has been
        // cleared.
        if (BaseApplication.appConfig.getUser() != null) {
            // The server copy arrives through showUserAuthInfo, while reloadUserInfo below fills
            // the screen from the cached account meanwhile.
            presenter.loadUserAuthInfo();
            reloadUserInfo();
        }
    }

    @Override
    public void onFieldSaved(String fieldType) {// callback
        // Views and the stored account change only after the presenter reports a save, using
        // values already held in fields; birthday updates only the label, and avatar saves need
        // nothing here.
        switch (fieldType) {
            case KEY_USERNAME:
                mTvUserName.setText(username);
                BaseApplication.appConfig.setUsername(username);
                break;
            case KEY_SEX:
                mTvGender.setText(genderItems[genderIndex]);
                BaseApplication.appConfig.setGender(genderIndex + 1);
                break;
            case KEY_BIRTHDAY:
                mTvBirthday.setText(birthday);
                break;
            case KEY_SIGNATURE:
                mTvSignature.setText(signature);
                BaseApplication.appConfig.setSignature(signature);
                break;
            case KEY_AVATAR:
                break;
        }
    }

    @Override
    public void logout() {
        // Clears stored user info first, so a later onResume skips reloading, then lets the
        // application react and closes the screen.
        BaseApplication.appConfig.clearUserInfo();
        BaseApplication.getInstance().onLogout();
        finish();
    }

    DatePickerDialog.OnDateSetListener birthdayListener =
            new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {

                    // 更新日期
                    calendar.set(Calendar.YEAR, year);
                    // Storing the choice in calendar makes it the starting month and day the next
                    // time a missing birthday opens the picker.
                    calendar.set(Calendar.MONTH, monthOfYear);
                    calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                    // Pads month and day to two digits and turns the 0-based month into a 1-based
                    // one, e.g. 1998, 0, 5 gives "1998-01-05".
                    birthday = year + "-" +
                            (monthOfYear + 1 < 10 ? "0" + (monthOfYear + 1) : (monthOfYear + 1))
                            + "-" + (dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth);
                    // The label is updated in onFieldSaved only after the presenter reports this
                    // field saved.
                    presenter.updateField(KEY_BIRTHDAY, birthday);

                }
            };

    // replaces any query with the current time so the new avatar is not served from cache
    public static String appendTimestamp(String avatarUrl) {
        // Only a "?" after position 0 is cut, so "a.jpg?v=1" becomes "a.jpg?" plus the current
        // milliseconds, and a URL with no query simply gets the stamp appended.
        int index = avatarUrl.indexOf("?");
        if (index > 0) {
            avatarUrl = avatarUrl.substring(0, index);
        }
        return avatarUrl + "?" + System.currentTimeMillis();
    }
}
