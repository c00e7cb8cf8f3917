/*
 * An ImageView that fills a circle behind its image when the styled circleColor attribute is
 * nonzero. The radius is recomputed on each size change, and onDraw paints the circle first so
 * that the image lies on top of it.
 */
package com.smart.qrcode.module.main.view.material;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.smart.qrcode.pro.R;

public class MaterialImageView extends ImageView{
	private Paint paint;
	private int radius=0;
	private int circleColor=0;

	public MaterialImageView(Context context,AttributeSet attrs){
		super(context,attrs);
		TypedArray a=context.obtainStyledAttributes(attrs,R.styleable.MaterialImageView);
		circleColor=a.getColor(R.styleable.MaterialImageView_circleColor,0);
		a.recycle();
		initPaint();
	}

	@Override
	protected void onSizeChanged(int w,int h,int oldw,int oldh){
		super.onSizeChanged(w,h,oldw,oldh);
		// Half the shorter side, so a 120x80 view gets radius 40 and its circle touches the top
		// and bottom edges.
		radius=Math.min(w,h)/2;
	}

	private void initPaint(){
		paint=new Paint();
		paint.setAntiAlias(true);
	}

	@Override
	public void onDraw(Canvas canvas){
		// The default color of 0 skips the circle, as does a view that has not been sized yet.
		if(radius>0&&circleColor!=0){
			paint.setColor(circleColor);
			canvas.drawCircle(getWidth()/2,getHeight()/2,radius,paint);
		}
		super.onDraw(canvas);
	}

}
