/*
 * An ImageView that clips a source drawable to a mask drawable's shape once, at construction, and
 * shows the result. Both resource ids come from the MaskImage styleable attributes, and if either
 * is missing the constructor throws IllegalArgumentException. The source is scaled to the mask's
 * size and drawn onto a new ARGB_8888 bitmap. The mask is then drawn over it with DST_IN, which
 * keeps source pixels only where the mask has alpha, weighted by that alpha.
 */
package com.quavevex.yuantouxiang;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.telmeren.appxuexintong.R;

public class MaskImage extends ImageView {
	private int mask_width, mask_height;
	private Bitmap original;
	int mImageSource = 0;
    int mMaskSource = 0;
	RuntimeException mException;
	
	public MaskImage(Context context, AttributeSet attrs)
	  {
	      super(context, attrs);
	      TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.MaskImage, 0, 0);

	      // Indices 0 and 1 are positions within the MaskImage styleable array: the first is read
	      // as the image and the second as the mask.
	      mImageSource = typedArray.getResourceId(0, 0);
	      mMaskSource = typedArray.getResourceId(1, 0);
	      if ((mImageSource == 0) || (mMaskSource == 0))
	    	  mException = new IllegalArgumentException(typedArray.getPositionDescription() +
	    			": The content attribute is required and must refer " +
	    			"to a valid image.");
	      if (mException != null)
	    	  throw mException;
	      
	      // get mask bitmap
	      Bitmap mask = BitmapFactory.decodeResource(getResources(),mMaskSource);
	      mask_width = mask.getWidth();
	      mask_height = mask.getHeight();
	      
	      // get mask canvas
	      Bitmap result =Bitmap.createBitmap(mask_width, mask_height, Bitmap.Config.ARGB_8888);
	      
	      // get original bitmap
	      original=BitmapFactory.decodeResource(getResources(), mImageSource);
	      original=Bitmap.createScaledBitmap(original, mask_width, mask_height, true);
	      Canvas mCanvas = new Canvas(result);
	      Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	      paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
	      mCanvas.drawBitmap(original, 0, 0, null);
	      mCanvas.drawBitmap(mask, 0, 0, paint);
	      paint.setXfermode(null);
	      setImageBitmap(result);
	      // CENTER shows the composed bitmap at its own pixel size without scaling it.
	      setScaleType(ScaleType.CENTER);
	      typedArray.recycle();
	  }
	

	
	public void setImageBitmap(String Photo) {
		
	}

	
}
