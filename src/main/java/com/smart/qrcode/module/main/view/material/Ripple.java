/*
 * Holds one circular ripple for a RippleOwner: its radius, scale factor and an opacity that
 * ObjectAnimators drive through the outerOpacity property. start sets the radius, fadeIn raises
 * opacity from 0 to 1, and update picks a hold time and then fades out. draw paints the circle
 * with the paint's alpha scaled by that opacity. fadeIn and update cancel any running animator
 * first, so only the latest animation drives opacity.
 */
package com.smart.qrcode.module.main.view.material;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.smart.qrcode.module.utils.MathUtil;

class Ripple{
	private static final Interpolator INTERPOLATOR=new LinearInterpolator();
	private final RippleOwner owner;
	private final Rect bounds;
	private float centerX;
	private float centerY;
	private float radius;
	private float opacity=0.8f;
	private float scale;
	private boolean hasFixedRadius;
	private ObjectAnimator animator;
	private int color;

	public Ripple(RippleOwner owner,Rect bounds){
		this.owner=owner;
		this.bounds=bounds;
	}

	/**
	 * A radius of -1 means half the bounds' diagonal: 60x80 bounds give sqrt(30*30+40*40) = 50.
	 * The center is reset to the canvas origin, not to the bounds' center.
	 */
	public void start(int radius,float scale){
		if(radius!=-1){
			hasFixedRadius=true;
			this.radius=radius;
		}else{
			float width=bounds.width()/2.0f;
			float height=bounds.height()/2.0f;
			this.radius=(float)Math.sqrt(width*width+height*height);
		}
		this.centerX=0;
		this.centerY=0;
		this.scale=scale;
	}

	public boolean isVisible(){
		return opacity>0;
	}

	public boolean draw(Canvas canvas,Paint paint){
		color=paint.getColor();
		return drawRipple(canvas,paint);
	}

	public boolean isActive(){
		return ((opacity>0)&&(radius>0));
	}

	private boolean drawRipple(Canvas canvas,Paint paint){
		boolean hasContent=false;
		int origAlpha=paint.getAlpha();
		// Rounds to the nearest value, so alpha 255 at opacity 0.5 gives 128. A result of 0 draws
		// nothing and returns false.
		int alpha=(int)(origAlpha*opacity+0.5f);
		if(alpha>0){
			paint.setAlpha(alpha);
			canvas.drawCircle(centerX,centerY,radius,paint);
			paint.setAlpha(origAlpha);
			hasContent=true;
		}
		return hasContent;
	}

	public void getBounds(Rect bounds){
		int outerX=(int)centerX;
		int outerY=(int)centerY;
		// The extra pixel keeps a truncated fractional radius from clipping the circle's edge.
		int r=((int)radius)+1;
		bounds.set(outerX-r,outerY-r,outerX+r,outerY+r);
	}

	public float getOuterOpacity(){return opacity;}

	public void setOuterOpacity(float opacity){this.opacity=opacity;}

	public void fadeIn(boolean quick){
		cancel();
		// The property name binds to getOuterOpacity and setOuterOpacity by reflection, so
		// renaming those accessors breaks every animation here.
		ObjectAnimator outerFadeInAnim=ObjectAnimator.ofFloat(this,"outerOpacity",new float[]{0.0f,1.0f});
		outerFadeInAnim.setDuration(quick?100L:667L);
		outerFadeInAnim.setInterpolator(INTERPOLATOR);
		this.animator=outerFadeInAnim;
		outerFadeInAnim.start();
	}

	public void update(){
		cancel();
		float position=(radius-scale*40f)/(scale*200f);
		position=MathUtil.clamp(position,0f,1f);
		float opacityScale=MathUtil.lerp(1.5f,4.5f,position);

		final long maxDuration=1000;
		final int movingDuration=333;

		// After a full fadeIn, opacity is 1, expandDuration is 0, and the ripple fades straight
		// out over 333 ms.
		int expandDuration=Math.max(0,
				(int)((1.0f-opacity)*maxDuration/(3+opacityScale)+0.5f));
		// Converted back to an opacity as fadeEndAlpha/255 in animateOpacity.
		int alpha=(int)(Color.alpha(color)*(opacity+expandDuration*opacityScale*position/maxDuration)+0.5f);

		animateOpacity(movingDuration,expandDuration,alpha);
	}

	private void animateOpacity(final int movingDuration,
			int expandDuration,final int fadeEndAlpha){
		ObjectAnimator opacityAnim;
		if(expandDuration>0){
			opacityAnim=ObjectAnimator.ofFloat(this,
					"outerOpacity",new float[]{fadeEndAlpha/255f});
			opacityAnim.setDuration(expandDuration);
			opacityAnim.setInterpolator(INTERPOLATOR);
			// The fade-out takes the rest of the 333 ms: an 83 ms expand leaves 250 ms. At 333 ms
			// or more, no fade-out is queued and opacity stays at fadeEndAlpha/255.
			final long fadeOutDuration=movingDuration-expandDuration;
			if(fadeOutDuration>0){
				opacityAnim.addListener(new AnimatorListenerAdapter(){
					@Override
					public void onAnimationEnd(Animator animator){
						// Once the opacity is finished animating, fade it
						// out.
						ObjectAnimator outerFadeOutAnim=ObjectAnimator.ofFloat(
								Ripple.this,"outerOpacity",new float[]{0.0F});

						outerFadeOutAnim.setDuration(fadeOutDuration);
						outerFadeOutAnim.setInterpolator(INTERPOLATOR);

						Ripple.this.animator=outerFadeOutAnim;
						outerFadeOutAnim.start();
					}

					@Override
					public void onAnimationCancel(Animator animator){
						// A cancel is followed by onAnimationEnd, so removing this listener here
						// stops a cancelled expand from starting a fade-out.
						animator.removeListener(this);
					}
				});
			}
		}else{
			opacityAnim=ObjectAnimator.ofFloat(this,"outerOpacity",new float[]{0.0F});

			opacityAnim.setDuration(movingDuration);
		}
		this.animator=opacityAnim;
		opacityAnim.start();
	}

	public void cancel(){cancelAnimator();}

	private void cancelAnimator(){
		if(this.animator!=null){
			this.animator.cancel();
			this.animator=null;
		}
	}

}
