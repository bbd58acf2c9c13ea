/*
 * Draws an outline by rendering the text layout once with the shared paint set to a white 4 px
 * stroke, then lets TextView draw the normal fill on top.
 */
package com.quavevex.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 带白色描边的文字：先用描边画一遍文字，再照常画文字本身。
 */
public class StrokeTextView extends TextView {

	public StrokeTextView(Context context) {
		super(context);
	}

	public StrokeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		TextPaint paint = getPaint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4);
		paint.setColor(Color.WHITE);
		canvas.save();
		// Moves to the same spot where TextView draws its layout, so the outline and the fill line
		// up.
		canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
		getLayout().draw(canvas);
		canvas.restore();
		// Only the style is reset. super.onDraw puts the text colour back on the paint before it
		// draws.
		paint.setStyle(Paint.Style.FILL);
		super.onDraw(canvas);
	}
}
