/*
 * Connects the username screen's layout to MineUsernameActivity. The back icon and the send text
 * are stored in fields and forward their clicks to onClick, while the title is stored only. The
 * username EditText is stored and gets a TextWatcher. That watcher passes onTextChanged and
 * afterTextChanged to the activity's methods of the same names, with their arguments unchanged, so
 * the activity sees each edit as it happens. Every lookup is required and fails during
 * construction if the layout lacks the id.
 */
package cn.valsaro.valsaro.business.mine;

import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseActivity_ViewBinding;

/**
 * 设置用户名
 */

public class MineUsernameActivity_ViewBinding<T extends MineUsernameActivity> extends BaseActivity_ViewBinding<T> {


    @UiThread
    public MineUsernameActivity_ViewBinding(final T target, View source) {
        super(target, source.getContext());

        View view = Utils.findRequiredView(source, R.id.imgLeft, "field 'mImgLeft' and method 'onClick'");
        target.mImgLeft = Utils.castView(view, R.id.imgLeft, "field 'mImgLeft'", ImageView.class);
        imgLeftView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tvSend, "field 'mTvSend' and method 'onClick'");
        target.mTvSend = Utils.castView(view, R.id.tvSend, "field 'mTvSend'", TextView.class);
        tvSendView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // One lookup serves both the field and the watcher. The description lists all three uses,
        // so a missing id reports them together.
        view = Utils.findRequiredView(source, R.id.edtUsername, "field 'mEdtUsername', method 'onTextChanged', and method 'afterTextChanged'");
        target.mEdtUsername = Utils.castView(view, R.id.edtUsername, "field 'mEdtUsername'", EditText.class);
        edtUsernameView = view;
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
            }

            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
                target.onTextChanged(p0, p1, p2, p3);
            }

            @Override
            public void afterTextChanged(Editable p0) {
                target.afterTextChanged(p0);
            }
        };
        ((TextView) edtUsernameView).addTextChangedListener(textWatcher);
    }

    private View imgLeftView;
    private View tvSendView;
    private View edtUsernameView;
    /**
     * The watcher added to the username field, also held by this binding.
     */
    private TextWatcher textWatcher;

}
