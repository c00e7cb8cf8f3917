/*
 * A NumberPicker whose divider color, wheel text color and size, wheel slot count and input
 * filtering are changed through reflection on the platform NumberPicker's private fields and
 * method. The constructor applies defaults first and then lets any styled attributes set in the
 * layout override them. Each text setter stores its value and calls applyTextStyle, which restyles
 * the wheel paint and inner EditText and rebuilds the selector index array. When a private member
 * lookup throws, the stack trace is printed and that step is skipped.
 */
package com.smart.qrcode.module.main.view.material;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.smart.qrcode.pro.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Material 样式的 NumberPicker.
 */
public class MaterialNumberPicker extends NumberPicker{
	private int separatorColor;
	private int textColor;
	private float textSize;
	private boolean focusable;
	private int distance=400;
	private int items=5;
	private Builder builder;

	public MaterialNumberPicker(Context context,AttributeSet attrs){
		super(context,attrs);

		// Defaults go first, so each attribute read below overrides them and any attribute missing
		// from the layout keeps its default.
		initDefaults();
		TypedArray a=context.obtainStyledAttributes(attrs,R.styleable.MaterialNumberPicker);
		for(int i=0;i<a.getIndexCount();i++){
			int n=a.getIndex(i);

			if(n==R.styleable.MaterialNumberPicker_npMinValue){
				setMinValue(a.getInt(n,1));
			}else if(n==R.styleable.MaterialNumberPicker_npMaxValue){
				setMaxValue(a.getInt(n,10));
			}else if(n==R.styleable.MaterialNumberPicker_npDefaultValue){
				setValue(a.getInt(n,1));
			}else if(n==R.styleable.MaterialNumberPicker_npTextSize){
				setTextSize(a.getDimension(n,20));
			}else if(n==R.styleable.MaterialNumberPicker_npTextColor){
				setTextColor(a.getColor(n,Color.BLACK));
			}else if(n==R.styleable.MaterialNumberPicker_npSeparatorColor){
				setSeparatorColor(a.getColor(n,Color.TRANSPARENT));
			}else if(n==R.styleable.MaterialNumberPicker_npFocusValue){
				setFocusability(a.getBoolean(n,false));
			}else if(n==R.styleable.MaterialNumberPicker_npWrapValue){
				setWrapSelectorWheel(a.getBoolean(n,false));
			}
		}
		a.recycle();
	}

	public int getmDistance(){
		return distance;
	}

	public void setmDistance(int distance){
		this.distance=distance;
		applyTextStyle();
	}

	public int getmItems(){
		return items;
	}

	/**
	 * Unlike setTextCount, this restyles at once; setTextCount only stores the count, which takes
	 * effect at the next applyTextStyle call.
	 */
	public void setmItems(int items){
		this.items=items;
		applyTextStyle();
	}

	public final Builder getBuilder(){
		return builder;
	}

	@Override
	public int getTextColor(){
		return textColor;
	}

	public int getSeparatorColor(){
		return separatorColor;
	}

	private void initDefaults(){
		setMinValue(1);
		setMaxValue(10);
		setValue(1);
		setBackgroundColor(Color.WHITE);
		setSeparatorColor(Color.TRANSPARENT);
		setTextColor(Color.BLACK);
		setTextSize(20);
		setWrapSelectorWheel(false);
		setFocusability(false);
		// Empties the inner EditText's input filters, so its typed text is no longer limited by
		// the picker's own filter.
		try{
			Field tmpField=NumberPicker.class.getDeclaredField("mInputText");
			tmpField.setAccessible(true);
			EditText mEditText=(EditText)tmpField.get(this);
			mEditText.setFilters(new InputFilter[]{});
		}catch(NoSuchFieldException e){
			e.printStackTrace();
		}catch(IllegalAccessException e){
			e.printStackTrace();
		}catch(IllegalArgumentException e){
			e.printStackTrace();
		}
	}

	/**
	 * Swaps the private divider drawable for a flat ColorDrawable. The loop stops at the first
	 * field with that name; if there is none, only the stored color changes.
	 */
	public void setSeparatorColor(int separatorColor){
		this.separatorColor=separatorColor;

		Field[] fs=NumberPicker.class.getDeclaredFields();
		for(Field f:fs){
			if(f.getName().equals("mSelectionDivider")){
				f.setAccessible(true);
				try{
					f.set(this,new ColorDrawable(separatorColor));
				}catch(Exception e){
					e.printStackTrace();
				}
				break;
			}
		}
	}

	/**
	 * 设置字的颜色.来自于父类<code>NumberPicker.setTextColor()</code>
	 * 
	 * @param textColor
	 *          int色值
	 */
	@Override
	public void setTextColor(int textColor){
		this.textColor=textColor;
		applyTextStyle();
	}

	/**
	 * 设置选择器字的大小.来自于父类<code>NumberPicker.setTextSize()</code>
	 * 
	 * @param textSize
	 *          px值
	 */
	@Override
	public void setTextSize(float textSize){
		this.textSize=textSize;
		applyTextStyle();
	}

	public void setTextCount(int textCount){
		items=textCount;
	}

	/**
	 * Only the first EditText child is styled; the return ends the loop after success. If
	 * reflection throws for that child, the loop moves on to any later children.
	 */
	private void applyTextStyle(){
		int count=getChildCount();
		for(int i=0;i<count;i++){
			View v=getChildAt(i);
			if(v instanceof EditText){
				try{
					Field f=NumberPicker.class.getDeclaredField("mSelectorWheelPaint");
					f.setAccessible(true);
					Paint wheelPaint=(Paint)f.get(this);
					wheelPaint.setColor(textColor);
					// The wheel paint takes the size in pixels, while the EditText gets the same
					// size converted to sp below, so both texts show at one size.
					wheelPaint.setTextSize(textSize);
					EditText itemTxV=((EditText)v);
					itemTxV.setTextColor(textColor);
					// pxToSp divides by scaledDensity: 40px at a scaledDensity of 2 gives 20sp.
					itemTxV.setTextSize(pxToSp(getContext(),textSize));
					Field f1=NumberPicker.class.getDeclaredField("mSelectorIndices");
					f1.setAccessible(true);
					// The array's length sets how many slots the superclass then fills around the
					// current value, for example five with the default items.
					f1.set(this,new int[items]);
					Method method=NumberPicker.class.getDeclaredMethod("initializeSelectorWheelIndices");
					method.setAccessible(true);
					method.invoke(this);
					invalidate();
					return;
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
	}

	public static class Builder{

	}

	private void setFocusability(boolean focusable){
		this.focusable=focusable;
		// True lets the inner EditText take focus; false blocks focus on all children.
		setDescendantFocusability(focusable?NumberPicker.FOCUS_AFTER_DESCENDANTS:NumberPicker.FOCUS_BLOCK_DESCENDANTS);
	}

	private float pxToSp(Context context,float px){
		DisplayMetrics displayMetrics=context.getResources().getDisplayMetrics();
		return (px/displayMetrics.scaledDensity);
	}

}
