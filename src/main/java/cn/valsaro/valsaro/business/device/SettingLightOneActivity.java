/*
 * Lets the user set the connected device's lighting: which light switches appear, the list of
 * light modes, and up to four editable colour slots. Input flows out to a LightPresenter: switch
 * toggles, the mode picked in a dialog, and colours chosen on the picker. Results flow back
 * through the LightView setters, such as the switch states, onLightModeSelected and setColorAt.
 * The device type read from BluetoothManager decides which rows are hidden and, for each mode, how
 * many colour slots are enabled. init fills modes and the slot arrays before it creates the
 * presenter, and lifecycle events are passed on to the presenter.
 */
package cn.valsaro.valsaro.business.device;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.OnClick;

import cn.valsaro.libraries.bluetooth.BluetoothManager;
import cn.valsaro.libraries.bluetooth.KartSession;
import cn.valsaro.libraries.dialog.AlertDialog;
import cn.valsaro.commonres.widget.CircleImageView;
import cn.valsaro.libraries.widget.SwitchView;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.device.view.LightView;
import cn.valsaro.valsaro.business.device.presenter.kart.KartPresenter;
import cn.valsaro.valsaro.business.device.presenter.light.LightPresenter;
import cn.valsaro.valsaro.business.device.presenter.backled.BackLedPresenter;
import cn.valsaro.valsaro.common.base.BaseActivity2;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;
import cn.valsaro.valsaro.common.widget.colorpicker.ColorPickerView;

import solid.ren.skinlibrary.d.f;

public class SettingLightOneActivity extends BaseActivity2 implements LightView, ColorPickerView.OnColorChangedListener {
    /**
     * Neutral colour for unselected and unused slots; init overwrites the bound value with the
     * result of f.a for another colour resource.
     */
    @BindColor(R.color.color_black_20)
    int mColorDef;


    @BindView(R.id.tvTitle)
    TextView mTvTitle;

    @BindView(R.id.tvLightMode)
    TextView mTvLightMode;

    @BindView(R.id.svKnock)
    SwitchView mSvKnock;
    @BindView(R.id.svFrontLight)
    SwitchView mSvFrontLight;
    @BindView(R.id.svFrontLightKart)
    SwitchView mSvFrontLightKart;
    /**
     * Its label is the front-light text, except on a kart without a front light, where setupModes
     * relabels it with the kart back-light text.
     */
    @BindView(R.id.tvFrontLightMini)
    TextView mTvFrontLightMini;//前照灯（九号车）

    @BindView(R.id.svBrakeLight)
    SwitchView mSvBrakeLight;
    @BindView(R.id.svWheelLight)
    SwitchView mSvWheelLight;
    @BindView(R.id.svBackLedAlways)
    SwitchView mSvBackLedAlways;
    LightPresenter presenter;


    /**
     * Labels for the mode dialog and mTvLightMode; unrecognised device types get an empty array,
     * so the dialog has no items and onLightModeSelected rejects every index.
     */
    private String[] modes;
    private int selectedMode;
    /**
     * 1-based slot being edited (1 to 4), or 0 for none; setColor ignores picker changes while it
     * is 0.
     */
    private int selectedColor;
    AlertDialog dialog;
    private Context context;
    @BindView(R.id.imgLeft)
    ImageView mImgLeft;
    @BindView(R.id.cpvColorPicker)
    ColorPickerView mColorPicker;
    @BindView(R.id.btn_color01)
    CircleImageView mBtnColor01;
    @BindView(R.id.btn_color02)
    CircleImageView mBtnColor02;
    @BindView(R.id.btn_color03)
    CircleImageView mBtnColor03;
    @BindView(R.id.btn_color04)
    CircleImageView mBtnColor04;


    @BindView(R.id.text_color01)
    TextView mTvColor01;
    @BindView(R.id.text_color02)
    TextView mTvColor02;
    @BindView(R.id.text_color03)
    TextView mTvColor03;
    @BindView(R.id.text_color04)
    TextView mTvColor04;

    /**
     * Parallel arrays: index i holds the circle and the label of slot i + 1.
     */
    CircleImageView[] colorViews;
    TextView[] colorTexts;

    @Override
    public int getActionBarLayoutId() {
        return R.layout.action_bar_title;
    }

    @Override
    public void init() {
        context = this;

        mTvTitle.setText(R.string.device_setting_menu_light);
        mColorDef = f.a(R.color.color_text_black_20);
        // Slot one counts as selected until a mode change or a slot tap replaces it.
        selectedColor = 1;
        mColorPicker.setOnColorChangedListener(this);
        colorViews = new CircleImageView[]{mBtnColor01, mBtnColor02, mBtnColor03, mBtnColor04};
        colorTexts = new TextView[]{mTvColor01, mTvColor02, mTvColor03, mTvColor04};
        // Every slot starts in the neutral colour with its overlay drawn, so none looks selected
        // yet.
        for (int i = 0; i < colorViews.length; i++) {
            colorViews[i].setBgColor(mColorDef);
            colorViews[i].setBgVariable(true);
            colorViews[i].setDrawOverlay(true);
        }
        setupModes();
        bindSwitchListeners();
        // The switch listeners bound above read presenter only when they fire, so assigning it
        // here is early enough for any user toggle.
        presenter = LightPresenter.create(this);

    }

    @Override
    public void injectComponent(ActivityComponent component) {

    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_setting_light_one;

    }

    /**
     * Picks the mode list for the device type and hides the rows that type lacks; each recognised
     * type ends showing mode 0. For example, type 6 uses the mini list and hides only the knock
     * row, while type 52 hides four rows and shows the back-LED row.
     */
    private void setupModes() {
        int deivceType = BluetoothManager.getInstance().getDevice().getType();
        mTvFrontLightMini.setText(getString(R.string.settings_light_front));

        switch (deivceType) {

            case 2:
                modes = getResources().getStringArray(R.array.settings_light_mode_one);
                findViewById(R.id.llFrontLight).setVisibility(View.GONE);
                findViewById(R.id.llWheelLight).setVisibility(View.GONE);
                break;

            case 4:
                modes = getResources().getStringArray(R.array.settings_light_mode_one);
                findViewById(R.id.llFrontLight).setVisibility(View.GONE);
                findViewById(R.id.llKnock).setVisibility(View.GONE);
                findViewById(R.id.llWheelLight).setVisibility(View.GONE);
                break;

            case 42:
                modes = getResources().getStringArray(R.array.settings_light_mode_one);
                findViewById(R.id.llKnock).setVisibility(View.GONE);
                findViewById(R.id.llWheelLight).setVisibility(View.GONE);
                break;

            case 32:
                modes = getResources().getStringArray(R.array.settings_light_mode_mini);
                findViewById(R.id.llFrontLight).setVisibility(View.GONE);
                findViewById(R.id.llKnock).setVisibility(View.GONE);
                findViewById(R.id.llWheelLight).setVisibility(View.GONE);
                break;

            case 3:
                modes = getResources().getStringArray(R.array.settings_light_mode_mini);
                findViewById(R.id.llKnock).setVisibility(View.GONE);
                findViewById(R.id.llWheelLight).setVisibility(View.GONE);
                break;

            case 6:
                modes = getResources().getStringArray(R.array.settings_light_mode_mini);
                findViewById(R.id.llKnock).setVisibility(View.GONE);
                break;
            case 52:
                findViewById(R.id.llFrontLight).setVisibility(View.GONE);
                findViewById(R.id.llWheelLight).setVisibility(View.GONE);
                findViewById(R.id.llKnock).setVisibility(View.GONE);
                findViewById(R.id.llBrakeLight).setVisibility(View.GONE);
                findViewById(R.id.llBackLedAlways).setVisibility(View.VISIBLE);
                modes = getResources().getStringArray(R.array.settings_light_mode_mini);

                break;

            case 7:
                modes = getResources().getStringArray(R.array.settings_light_mode_mini);
                // Type 7 relies on the session being a KartSession; any other session would fail
                // this cast.
                KartSession kartSession = (KartSession) BluetoothManager.getInstance().getSession();
                findViewById(R.id.llKnock).setVisibility(View.GONE);
                findViewById(R.id.llFrontLightKart).setVisibility(View.VISIBLE);
                boolean b = kartSession.hasKartFrontLight();
                // With a kart front light, the plain front-light row goes; without one, wheel and
                // brake rows go and the front-light label is reused for the back light.
                if (b) {
                    findViewById(R.id.llFrontLight).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.llWheelLight).setVisibility(View.GONE);
                    findViewById(R.id.llBrakeLight).setVisibility(View.GONE);
                    mTvFrontLightMini.setText(getString(R.string.settings_light_kart_back));
                    selectedMode = 0;
                    mTvLightMode.setText(modes[selectedMode]);
                    return;
                }

                break;

            default:
                // Returning here skips modes[0] below, which would throw on an empty array.
                modes = new String[0];
                return;
        }

        selectedMode = 0;
        mTvLightMode.setText(modes[selectedMode]);

    }


    @Override
    public void setKnockChecked(boolean z) {
        mSvKnock.setChecked(z);
    }

    @Override
    public void setFrontLightChecked(boolean z) {
        mSvFrontLight.setChecked(z);
    }

    @Override
    public void setFrontLightKartChecked(boolean z) {
        mSvFrontLightKart.setChecked(z);
    }

    @Override
    public void setBrakeLightChecked(boolean z) {
        mSvBrakeLight.setChecked(z);
    }

    @Override
    public void setWheelLightChecked(boolean z) {
        mSvWheelLight.setChecked(z);
    }

    @Override
    public void setBackLedAlwaysChecked(boolean z) {
        mSvBackLedAlways.setChecked(z);

    }

    /**
     * An out-of-range index changes nothing; otherwise the label is updated and the colour slots
     * are re-counted for the new mode.
     */
    @Override
    public void onLightModeSelected(int mode) {
        if (mode < 0 || mode >= modes.length) {
            return;
        }
        selectedMode = mode;
        mTvLightMode.setText(modes[selectedMode]);
        //根据灯光模式来显示
        updateSwitchesForMode(selectedMode);


    }

    /**
     * Each switch forwards its new state to the presenter. The back-LED and kart front-light
     * switches forward only when the presenter is the matching subclass; otherwise a toggle
     * changes the view alone.
     */
    public void bindSwitchListeners() {

        mSvKnock.setOnChangeListener(new SwitchView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                presenter.setKnock(isChecked);
            }
        });

        mSvFrontLight.setOnChangeListener(new SwitchView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                presenter.setFrontLight(isChecked);
            }
        });

        mSvBrakeLight.setOnChangeListener(new SwitchView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                presenter.setBrakeLight(isChecked);
            }
        });

        mSvWheelLight.setOnChangeListener(new SwitchView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                presenter.setWheelLight(isChecked);
            }
        });

        mSvBackLedAlways.setOnChangeListener(new SwitchView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                if (presenter instanceof BackLedPresenter) {
                    ((BackLedPresenter) presenter).setBackLedAlways(isChecked);
                }
            }
        });

        mSvFrontLightKart.setOnChangeListener(new SwitchView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                if (presenter instanceof KartPresenter) {
                    ((KartPresenter) presenter).setFrontLightKart(isChecked);
                }
            }
        });

    }

    /**
     * Picking in the mode dialog does not change selectedMode itself; it only asks the presenter,
     * and the screen updates when onLightModeSelected is called back. The four colour buttons
     * select slots 1 to 4.
     */
    @OnClick({R.id.llLightMode,
            R.id.imgLeft, R.id.btn_color01,
            R.id.btn_color02, R.id.btn_color03,
            R.id.btn_color04})
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.llLightMode:
                // A new dialog is built on every tap from the current modes array.
                dialog = new AlertDialog.Builder(context)
                        .setItems(modes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                presenter.selectMode(which);
                            }
                        })
                        .create();
                dialog.show();

                break;
            case R.id.imgLeft:
                finish();
                break;
            case R.id.btn_color01:
                selectColor(1);
                break;
            case R.id.btn_color02:
                selectColor(2);
                break;
            case R.id.btn_color03:
                selectColor(3);
                break;
            case R.id.btn_color04:
                selectColor(4);
                break;

            default:
                break;
        }
    }


    /**
     * Paints the picked colour on the selected slot's circle and label, then passes the slot
     * number and colour to presenter.saveColor.
     */
    @Override
    public void setColor(int color) {

        if (selectedColor == 0) {//起到一个保护的作用
            return;
        }
        colorViews[selectedColor - 1].setBgColor(color);
        colorTexts[selectedColor - 1].setTextColor(color);
        presenter.saveColor(selectedColor, color);
    }


    /**
     * Applies a colour to slot index (1 to 4) without saving it; any other index is out of bounds
     * for the arrays.
     */
    @Override
    public void setColorAt(int index, int color) {
        colorViews[index - 1].setBgColor(color);
        colorTexts[index - 1].setTextColor(color);
    }


    /**
     * Records the slot (0 to 4). 0 only clears the selection and leaves every slot's look as it
     * is. Otherwise every enabled slot is reset to overlay, edit icon and neutral label, while
     * disabled slots keep their disabled look. Then the chosen slot loses its overlay, and its
     * colour is loaded into the picker and its label. For example, selectColor(3) works on array
     * index 2.
     */
    public void selectColor(int which) {
        selectedColor = which;
        if (which == 0) {
            return;
        }
        for (int i = 0; i < colorViews.length; i++) {
            if (colorViews[i].isEnabled()) {
                colorViews[i].setDrawOverlay(true);
                colorViews[i].setImageResource(R.drawable.nb_ic_color_editor_enable);
                colorTexts[i].setTextColor(mColorDef);
            }
        }

        // The picker starts from the slot's current colour, so editing continues from the shade
        // already shown.
        int color = colorViews[selectedColor - 1].getBgColor();
        colorViews[selectedColor - 1].setDrawOverlay(false);
        mColorPicker.setSelectedColor(color);
        colorTexts[selectedColor - 1].setTextColor(color);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
       // Presenter lifecycle calls run after the activity's own.
       presenter.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onResume();
    }

    /**
     * Maps the device type and mode index to the number of active colour slots. For example, type
     * 2 with mode 3 gives 4 slots, and type 6 with mode 7 gives 2. Device types not listed leave
     * the slots as they are.
     */
    public void updateSwitchesForMode(int selectedMode) {
        int deivceType = BluetoothManager.getInstance().getDevice().getType();
        switch (deivceType) {
            case 2:
            case 4:
            case 42:
                switch (selectedMode) {
                    case 0:
                    case 6:
                    case 7:
                        setColorCount(0);
                        break;
                    case 1:
                    case 4:
                    case 5:
                        setColorCount(1);
                        break;
                    case 2:
                        setColorCount(2);
                        break;
                    case 3:
                        setColorCount(4);
                        break;
                    default:
                        setColorCount(4);
                        break;
                }
                break;
            case 3:
            case 6:
            case 7:
            case 32:
            case 52:
                switch (selectedMode) {
                    case 0:
                    case 2:
                    case 4:
                    case 6:
                        setColorCount(0);
                        break;
                    case 1:
                    case 5:
                        setColorCount(1);
                        break;
                    case 3:
                    case 7:
                    case 8:
                        setColorCount(2);
                        break;
                    default:
                        setColorCount(4);
                        break;
                }
                break;
        }


    }

    /**
     * count must be 0 to 4. The first count slots are enabled, then slot 1 is selected, or with 0
     * nothing is selected and the picker is disabled. Because selectColor runs before the
     * remaining slots are disabled, its reset loop may restyle slots that were still enabled; the
     * last loop then overrides them with the disabled icon and neutral colour. For count 2, slots
     * 1 and 2 are active with slot 1 selected, and slots 3 and 4 turn grey.
     */
    public void setColorCount(int count) {

        for (int i = 0; i < count; i++) {
            colorViews[i].setEnabled(true);
            colorViews[i].setImageResource(R.drawable.nb_ic_color_editor_enable);
        }

        if (count == 0) {
            mColorPicker.setEnabled(false);
            selectColor(0);
        } else {
            mColorPicker.setEnabled(true);
            selectColor(1);
        }

        for (int i = count; i < colorViews.length; i++) {
            colorViews[i].setEnabled(false);
            colorViews[i].setDrawOverlay(false);
            colorViews[i].setImageResource(R.drawable.nb_ic_color_editor_disable);
            colorViews[i].setBgColor(mColorDef);
            colorTexts[i].setTextColor(mColorDef);
        }
    }

}
