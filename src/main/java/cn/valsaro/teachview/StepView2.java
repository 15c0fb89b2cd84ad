/*
 * Combines two StepView02 rings inflated from view_step_view2, one sweeping clockwise and one
 * anticlockwise, each with a text label for its angle. The angle setters update the label and the
 * ring together. The mark methods switch a ring to status 2, and resetStatus puts both rings back
 * to 1. initViews runs in the constructor, so the views are bound before any setter call.
 */
package cn.valsaro.teachview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.valsaro.valsaro.BaseApp;
import cn.valsaro.valsaro.R;

public class StepView2 extends FrameLayout
{
    public StepView02 clockwiseView ;
    public StepView02 anticlockwiseView ;
    public TextView clockwiseText ;
    public TextView anticlockwiseText ;

    public Context context ;


    public StepView2(Context context){
        this(context,null);
    }
    public StepView2(Context context,AttributeSet attrs){
        this(context,attrs,0) ;
    }

    public StepView2(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        this.context = context ;
        initViews(this.context);
    }

    private void initViews(Context context)
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot true adds the inflated children to this FrameLayout, which lets the
        // findViewById calls below find them.
        inflater.inflate(R.layout.view_step_view2, this, true);
        clockwiseText = findViewById(R.id.tvClockWise) ;
        anticlockwiseText = findViewById(R.id.tvAntiClockWise) ;
        BaseApp.getInstance();
        // All four labels take their typeface from BaseApp's static field.
        clockwiseText.setTypeface(BaseApp.typeface);
        BaseApp.getInstance();
        anticlockwiseText.setTypeface(BaseApp.typeface);
        TextView antiClockwiseUnit = findViewById(R.id.tvAntiClockWiseUnit);
        BaseApp.getInstance();
        antiClockwiseUnit.setTypeface(BaseApp.typeface);
        TextView clockwiseUnit = findViewById(R.id.tvClockWiseUnit);
        BaseApp.getInstance();
        clockwiseUnit.setTypeface(BaseApp.typeface);

        clockwiseView = findViewById(R.id.csbClockWise) ;
        anticlockwiseView = findViewById(R.id.csbAntiClockWise) ;
        clockwiseView.setClockWise(true);
        anticlockwiseView.setClockWise(false);
    }

    public void setClockWiseAngle(float cAngle){
        // The label caps at "360" while the ring clamps to its own maxAngle. Below that, float
        // concatenation shows 45f as "45.0".
        if(cAngle >= 360){
            clockwiseText.setText("360");
        }else {
            clockwiseText.setText(cAngle+"");
        }
        clockwiseView.setAngle(cAngle);
    }

    public void setAntiClockWiseAngle(float anAngle){
        if(anAngle >= 360){
            anticlockwiseText.setText("360");
        }else {
            anticlockwiseText.setText(anAngle+"");
        }
        anticlockwiseView.setAngle(anAngle);
    }

    public void markClockwiseDone(){
        clockwiseView.setStatus(2);
    }

    public void markAntiClockWiseDone(){
        anticlockwiseView.setStatus(2);
    }

    public void resetStatus(){
        clockwiseView.setStatus(1);
        anticlockwiseView.setStatus(1);
    }

}
