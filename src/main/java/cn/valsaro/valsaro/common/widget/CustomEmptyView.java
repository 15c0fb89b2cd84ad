/*
 * Inflates an empty-state layout into itself and keeps its image, text and reload button so
 * callers can set the picture and message.
 */
package cn.valsaro.valsaro.common.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valsaro.valsaro.R;

public class CustomEmptyView extends LinearLayout {

    private ImageView emptyImage;
    private TextView emptyText;
    private Button reloadButton;

    public CustomEmptyView(Context context) {
        this(context, null);
    }

    public CustomEmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomEmptyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public void initViews() {
        // With this as the root, inflate attaches the layout's children here and returns this
        // view, so rootView is the CustomEmptyView itself.
        View rootView = LayoutInflater.from(getContext())
                .inflate(R.layout.layout_empty_view, this);
        // Gives this view's own layout params full parent width and content height.
        rootView.setLayoutParams(new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                LinearLayoutCompat.LayoutParams.WRAP_CONTENT));
        emptyImage = rootView.findViewById(R.id.empty_img);
        emptyText = rootView.findViewById(R.id.empty_text);
        reloadButton = rootView.findViewById(R.id.btn_reload);
    }

    /**
     * Expects a drawable resource id; the child views are found once in initViews, which every
     * constructor calls.
     */
    public void setEmptyImage(int drawable) {
        emptyImage.setImageResource(drawable);
    }

    public void setEmptyText(String text) {
        emptyText.setText(text);
    }
}
