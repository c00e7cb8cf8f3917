/*
 * Draws a horizontal slider and turns touch drags into integer progress values: minValue to
 * maxValue, or in symmetric mode -maxValue to maxValue with zero at the bar's centre. onDraw
 * derives thumbX from progress and stores it. ACTION_DOWN compares the touch x with that stored
 * thumbX to set touchLegal. While touchLegal holds, ACTION_MOVE maps x back to progress, redrawing
 * and notifying at most every 50 ms, and ACTION_UP shrinks the thumb and reports the final value.
 * The thumb radius is animated by ObjectAnimator, which writes it through setMThumbRadius.
 */
package com.smart.qrcode.module.edit.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.smart.qrcode.pro.R;

/**
 * 可拖动的进度条，支持以中点为零、左右对称的正负进度。
 */

public class SeekBarView extends View {

    /**
     * Thumb centre x in view coordinates. It is written by each onDraw, read by isTouchOnThumb,
     * and is 0 until the first draw.
     */
    private float thumbX;

    /**
     * The rectangles are allocated once in the constructor and refilled on each draw.
     */
    private RectF bounds, trackRect, progressRect;
    private final Paint trackPaint, thumbPaint;

    /**
     * When set, listener receives both progress and stop callbacks and takes precedence;
     * progressListener and stopListener are then skipped.
     */
    private SeekListener listener;
    private StopTrackingListener stopListener;
    private ProgressListener progressListener;

    private final int defaultStrokeWidth = 10;
    private final int defaultColor = 0xFF888888;
    private final int defaultBgColor = Color.WHITE;
    private float barWidth = 800;//滑轨宽度  px为单位
    private int minValue = 0; //最小值
    private int maxValue = 100; //最大值
    private int trackColor = Color.BLACK; //滑轨颜色
    private float trackHeight = 10;//滑轨高度
    private int trackBorderColor = Color.WHITE; //边框颜色
    private float trackBorderWidth = 3;//边框宽度
    private int progressColor = Color.GREEN;//进度条颜色
    private float progressHeight = 20;//进度条高度
    private int highlightColor = Color.RED; //选择后的颜色
    /**
     * In symmetric mode a negative value puts the thumb left of centre, and 0 puts it at the
     * centre and selects zeroThumbColor.
     */
    private int progress = 50;
    private float defaultThumbRadius = 14;//原始圆点大小
    private float pressedThumbRadius = 24;//选择后的圆点大小
    private int thumbDefaultColor = defaultColor;
    private int thumbGradientStart = defaultColor;
    private int thumbGradientEnd = defaultColor;
    private float thumbStrokeWidth = 1;//红点描边宽度
    /**
     * Half-width of the horizontal hit zone around thumbX; the touch's y is not checked.
     */
    private float touchSlop = 40;//敏感区域
    private int thumbBorderColor = defaultBgColor;
    private int thumbShadowColor = 0x7dd2d3d4;
    private float trackCornerRadius = 10; //滑轨角度
    private boolean symmetric = false;
    /**
     * Radius actually drawn, animated between defaultThumbRadius and pressedThumbRadius.
     */
    private float thumbRadius = defaultThumbRadius; //红点
    private ObjectAnimator radiusAnimator;
    /**
     * Set on each ACTION_DOWN by isTouchOnThumb; MOVE and UP act only while it is true.
     */
    private boolean touchLegal = false;
    /**
     * Time of the last redraw and callback during a drag, used for the 50 ms throttle.
     */
    private long lastNotifyTime;
    private int thumbColor = defaultColor;
    private int zeroThumbColor = defaultBgColor;

    public SeekBarView(Context context) {
        this(context,null);
    }

    public SeekBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeekBarView(Context context, AttributeSet attrs, int defStyle){
        super(context,attrs,defStyle);
        trackPaint = new Paint();
        //指定是否开启抗锯齿功能
        trackPaint.setAntiAlias(true);
        thumbPaint = new Paint();
        thumbPaint.setAntiAlias(true);

        // 获取自定义属性
        if (attrs != null) {
            // Each getter's fallback is the field's current value, so an attribute missing from
            // the XML leaves it unchanged. progressHeight falls back to trackHeight,
            // thumbDefaultColor to Color.BLUE and thumbStrokeWidth to 1.
            final TypedArray arr = getContext().obtainStyledAttributes(
                    attrs,
                    R.styleable.SeekBarView,
                    0, 0);
            maxValue = arr.getInteger(R.styleable.SeekBarView_maxValue, maxValue);
            minValue = arr.getInteger(R.styleable.SeekBarView_minValue,minValue);
            barWidth = arr.getDimension(R.styleable.SeekBarView_barWidth,barWidth);
            symmetric = arr.getBoolean(R.styleable.SeekBarView_symmetric,symmetric);
            trackColor = arr.getColor(R.styleable.SeekBarView_progressColor,trackColor);
            trackHeight = arr.getDimension(R.styleable.SeekBarView_trackHeight,trackHeight);
            trackBorderColor = arr.getColor(R.styleable.SeekBarView_trackBorderColor,trackBorderColor);
            trackBorderWidth = arr.getDimension(R.styleable.SeekBarView_trackBorderWidth,trackBorderWidth);
            progressColor = arr.getColor(R.styleable.SeekBarView_selectedProgressColor,progressColor);
            progressHeight = arr.getDimension(R.styleable.SeekBarView_selectedProgressHeight,trackHeight);
            highlightColor = arr.getColor(R.styleable.SeekBarView_selectedColor, highlightColor);
            progress = arr.getInteger(R.styleable.SeekBarView_progressValue,progress);
            defaultThumbRadius = arr.getDimension(R.styleable.SeekBarView_thumbRadius,defaultThumbRadius);
            pressedThumbRadius = arr.getDimension(R.styleable.SeekBarView_selectedThumbRadius,pressedThumbRadius);
            thumbDefaultColor = arr.getColor(R.styleable.SeekBarView_thumbDefaultColor,Color.BLUE);
            thumbGradientStart = arr.getColor(R.styleable.SeekBarView_thumbGradientStart,thumbGradientStart);
            thumbGradientEnd = arr.getColor(R.styleable.SeekBarView_thumbGradientEnd,thumbGradientEnd);
            progressColor = arr.getColor(R.styleable.SeekBarView_selectedProgressColor,progressColor);
            thumbStrokeWidth = arr.getInteger(R.styleable.SeekBarView_thumbStrokeWidth,1);
            thumbBorderColor = arr.getColor(R.styleable.SeekBarView_thumbBorderColor,thumbBorderColor);
            touchSlop = arr.getDimension(R.styleable.SeekBarView_touchSlop,touchSlop);
            thumbShadowColor = arr.getColor(R.styleable.SeekBarView_thumbShadowColor,thumbShadowColor);
            trackCornerRadius = arr.getDimension(R.styleable.SeekBarView_trackCornerRadius,trackCornerRadius);
            // thumbRadius and thumbColor were initialised from the defaults before this body ran,
            // so they are copied again after the attributes are read.
            thumbRadius = defaultThumbRadius;
            thumbColor = thumbDefaultColor;
            arr.recycle();
        }

        // Creating an animator up front keeps radiusAnimator non-null, since the touch handlers
        // call cancel() on it before replacing it.
        radiusAnimator = createRadiusAnimator(false);
        bounds = new RectF();
        trackRect = new RectF();
        progressRect = new RectF();
    }

    /**
     * 设置进度
     * @param progress
     * @return
     */
    public SeekBarView setProgress(int progress){
        // The accepted range is minValue - maxValue to maxValue in symmetric mode (-100..100 with
        // the defaults) and minValue to maxValue otherwise. A value outside falls back to minValue
        // rather than being clamped, and no listener is called.
        if (symmetric){
            if (progress <= maxValue && progress >= minValue - maxValue){
                this.progress = progress;
            } else {
                this.progress = minValue;
            }
        } else {
            if (progress <= maxValue && progress >= minValue){
                this.progress = progress;
            } else {
                this.progress = minValue;
            }
        }
        // The thumb position is derived from progress in onDraw, so a redraw is all that is
        // needed.
        invalidate();
        return this;
    }

    public int getProgress(){
        return progress;
    }

    /**
     * 设置进度监听器
     * @param progressListener
     * @return
     */
    public SeekBarView setProgressListener(ProgressListener progressListener){
        this.progressListener = progressListener;
        return this;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //getHeight(),getWidth() 获取的是View的宽度和高度
        int w2 = this.getWidth()/2;
        int h2 = this.getHeight()/2;
        //左边位置的开始点
        float left = w2 - barWidth/2;

        //绘制轨道
        trackPaint.setColor(trackColor);
        trackPaint.setStrokeWidth(trackHeight);
        trackPaint.setStyle(Paint.Style.FILL);
        trackRect.left = left;//左
        // The track spans from trackHeight above the vertical centre down to the centre, so it
        // sits just above the middle. The thumb is centred on its mid-line at h2 - trackHeight/2.
        trackRect.top = h2 - trackHeight;//顶
        trackRect.right = left + barWidth;//右
        trackRect.bottom = h2;//底
        canvas.drawRoundRect(trackRect,trackCornerRadius, trackCornerRadius, trackPaint);

        //绘制滑轨描边
        trackPaint.setColor(trackBorderColor);
        trackPaint.setStrokeWidth(trackBorderWidth);//设置画笔"粗细"
        trackPaint.setStyle(Paint.Style.STROKE); //描边
        // The same rectangle is drawn again as an outline of trackBorderWidth over the fill.
        canvas.drawRoundRect(trackRect,trackCornerRadius, trackCornerRadius, trackPaint);

        //绘制进度条
        trackPaint.setStyle(Paint.Style.FILL);
        trackPaint.setColor(progressColor);
        trackPaint.setStrokeWidth(progressHeight);
        trackPaint.setColor(progressColor);
        //进度条的起点：对称模式下为中点，否则为滑轨左端
        float start = w2;
        // With width 1000, barWidth 800 and range 0..100, symmetric progress 50 gives
        // (int)(400*50/100)+500 = 700. Non-symmetric progress 50 gives left 100 plus 800*50/100 =
        // 500, the centre.
        if (symmetric) {
            thumbX = ((int)(barWidth/2 * progress/(maxValue - minValue))) + w2 ;
        } else {
            thumbX = barWidth * (progress - minValue)/(maxValue - minValue) + left;
            start = left;
        }

        progressRect.top = h2 - trackHeight;
        progressRect.bottom = h2;
        // The fill runs between start and thumbX. For negative progress the thumb lies left of
        // start, so the edges swap to keep left below right.
        if ( progress > 0 ) {
            progressRect.left = start;
            progressRect.right = thumbX;
        } else {
            progressRect.left = thumbX;
            progressRect.right = start;
        }
        canvas.drawRoundRect(progressRect,trackCornerRadius, trackCornerRadius, trackPaint);

        //绘制拖拽的圆形
        if (progress == 0){
            // At exactly zero, zeroThumbColor is used instead of both the gradient and thumbColor.
            trackPaint.setColor(zeroThumbColor);
            canvas.drawCircle(thumbX,h2 - (trackHeight/2),thumbRadius,trackPaint);
        }   else if (thumbGradientStart != defaultColor && thumbGradientEnd != defaultColor){
            // The gradient is used only when both of its colours differ from defaultColor. It
            // spans the thumb's diameter horizontally.
            int count = canvas.save();
            LinearGradient circleGradient = new LinearGradient(
                    thumbX - thumbRadius, h2 - (trackHeight/2),
                    thumbX + thumbRadius, h2 - (trackHeight/2),
                    thumbGradientStart,
                    thumbGradientEnd,
                    Shader.TileMode.CLAMP);
            trackPaint.setShader(circleGradient);
            canvas.drawCircle(thumbX,h2 - (trackHeight/2),thumbRadius,trackPaint);
            canvas.restoreToCount(count);
            // The shader is cleared so the next frame's track and progress fills use plain
            // colours.
            trackPaint.setShader(null);
        }    else {
            trackPaint.setColor(thumbColor);
            canvas.drawCircle(thumbX,h2 - (trackHeight/2),thumbRadius,trackPaint);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event){
        // A disabled view returns false, so the events are not consumed.
        if (!isEnabled())
            return false;

        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                onThumbPressed(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if( touchLegal ) {
                    // The event's x is the touch position inside the view. Progress is stored on
                    // every move, even when the redraw below is skipped.
                    progress = (int) positionToProgress((int) event.getX());
                    long time = System.currentTimeMillis();
                    // Redraws and callbacks run at most once every 50 ms. The last value is still
                    // delivered on ACTION_UP.
                    if (time - lastNotifyTime < 50){
                        break;
                    }
                    lastNotifyTime = time;
                    // The redraw moves the thumb and the fill to the new progress.
                    invalidate();
                    if (listener != null){
                        listener.onProgressChanged(progress);
                    } else if (progressListener != null){
                        progressListener.onProgressChanged(progress);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                invalidate();
                // The thumb shrinks back from its current radius to defaultThumbRadius.
                if (touchLegal) {
                    //mThumbRadius 逐渐变小的动画
                    radiusAnimator.cancel();
                    radiusAnimator = createRadiusAnimator(false);
                    radiusAnimator.start();
                    if (listener != null) {
                        listener.onStopTracking(progress);
                    } else if (stopListener != null) {
                        stopListener.onStopTracking(progress);
                    }
                    // progressListener also gets the final value here, which covers a change that
                    // was stored but throttled during MOVE.
                    if (listener == null && progressListener != null) {
                        progressListener.onProgressChanged(progress);
                    }

                }
            default:
        }
        // Returning true for every action, even a down away from the thumb, keeps the gesture's
        // later events coming to this view.
        return true;
    }

    private void onThumbPressed(MotionEvent event) {
        // Only a down near the thumb starts the grow animation, but touchLegal is updated either
        // way.
        if (isTouchOnThumb(event)){
            //mThumbRadius 逐渐变大的动画
            radiusAnimator.cancel();
            radiusAnimator = createRadiusAnimator(true);
            radiusAnimator.start();
        }
    }


    /**
     * 判断触摸点是否落在了 Thumb 上
     * x 是相对于本 View 左边的x点，与 thumbX 同一坐标系
     * @param event
     * @return
     */
    private boolean isTouchOnThumb(MotionEvent event){
        float x = thumbX;
        //触摸的区域在触摸的x点左右touchSlop距离
        touchLegal =  ((event.getX() > x - touchSlop) && (event.getX() < x + touchSlop));
        Log.e("slack","isTouchLegal "+touchLegal+" "+ event.getRawX() + " " + event.getRawY()+" "+ thumbX);
        return touchLegal;
    }

    /**
     * 设置变换动画效果
     * @param pressed
     * @return
     */
    private ObjectAnimator createRadiusAnimator(boolean pressed) {
        ObjectAnimator animator;
        //ofFloat 变换属性或包裹类  [ thumbRadius 到  defaultThumbRadius 或者 pressedThumbRadius] 的一个逐渐的速率。
        animator = ObjectAnimator.ofFloat(this, "mThumbRadius", thumbRadius, pressed ? pressedThumbRadius : defaultThumbRadius);

        // setMThumbRadius does not redraw, so each animation frame requests one.
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                //子线程调用该方法，确保UI线程中会执行invalidate()刷新View
                postInvalidate();
            }
        });
        // Listeners are dropped once a run ends; each press or release builds a new animator.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                //将所有的AnimatorListener监听器移除掉。
                animator.removeAllListeners();
            }
        });
        animator.setInterpolator(new AccelerateInterpolator());
        return animator;
    }


    /**
     * Target of the radius animator; it only stores the value, and the next draw uses it.
     */
    public void setMThumbRadius(float radius) {
        thumbRadius = radius;
    }


    /**
     * Converts a position to a progress value
     * position 是本 View 内的x点
     * @param position
     * @return
     */
    private float positionToProgress(int position){
        // With width 1000 and barWidth 800 (mid 500, ends 100 and 900) and range 0..100: x 700
        // gives 100*200/400 = 50 and x 300 gives -50. At or past 900 gives maxValue, at or before
        // 100 gives -maxValue, and exactly 500 returns minValue.
        if (symmetric) {
            int mid = this.getWidth() / 2;
            float start = mid - barWidth/2;
            float end = mid + barWidth/2;
            if (position > mid) {
                if (position >= end) {
                    return maxValue;
                }
                // The integer product is divided by a float, then truncated toward zero.
                return (int)(( (maxValue - minValue)* (position - mid)/(barWidth / 2)));
            } else if (position < mid) {
                if (position <= start) {
                    return -maxValue;
                }

                return (int)((maxValue - minValue) * (position - mid)/(barWidth / 2));
            }
            return minValue;
        } else {
            // Example: x 300 with start 100 gives 0 + 100*200/800 = 25. The float result is
            // truncated to int by the caller.
            int mid = this.getWidth() / 2;
            float start = mid - barWidth/2;
            float end = mid + barWidth/2;
            if (position >= end) {
                return maxValue;
            } else if (position <= start) {
                return minValue;
            }
            return  minValue + (maxValue - minValue) * (position - start)/barWidth;
        }
    }


    /**
     * Called with each throttled progress during a drag, and once more on release when no
     * SeekListener is set.
     */
    public interface ProgressListener {
        void onProgressChanged(int progress);
    }

    /**
     * Called once on release with the final progress.
     */
    public interface StopTrackingListener {
        void onStopTracking(int progress);
    }

    /**
     * Combines both callbacks so a single object can receive them.
     */
    public interface SeekListener extends ProgressListener,StopTrackingListener {

    }

}
