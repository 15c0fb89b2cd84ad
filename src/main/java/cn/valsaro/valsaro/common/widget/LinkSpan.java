/*
 * Clickable text span that passes clicks to a listener and draws its text without underline, in a
 * given color or else the app's primary color.
 */
package cn.valsaro.valsaro.common.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import cn.valsaro.valsaro.R;

public class LinkSpan extends ClickableSpan
{
    private final View.OnClickListener listener;
    private Context context;
    /**
     * Zero means no color was given, so a passed 0 also falls back to the resource color.
     */
    private int textColor = 0;

    public LinkSpan(Context context, View.OnClickListener listener)
    {
        this.listener = listener;
        this.context = context;

    }

    public LinkSpan(Context context, View.OnClickListener listener, int textColor)
    {
        this.listener = listener;
        this.context = context;
        this.textColor = textColor;

    }

    @Override
    public void onClick(View widget)
    {
        listener.onClick(widget);
    }

    @Override
    public void updateDrawState(TextPaint ds)
    {
        // Default link styling is applied first, then its underline and color are overridden
        // below.
        super.updateDrawState(ds);
        ds.setUnderlineText(false);

        int color = textColor == 0 ? ContextCompat.getColor(context, R.color.color_nb_primary) : textColor;
        ds.setColor(color);
    }
}
