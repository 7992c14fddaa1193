/*
 * Scales its drawable uniformly so that it covers the whole view, cropping whatever overflows at
 * the right or bottom. The constructors switch to MATRIX scale type, so the matrix that setFrame
 * recomputes on each frame change is what actually draws the image.
 */
package cz.fendalor.aplikace.putovanismobilem;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

public class BackgroundImageView extends ImageView
{
	public BackgroundImageView(Context context) 
	{
		super(context);
		setup();
	}
	
	public BackgroundImageView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		setup();
	}
	
	public BackgroundImageView(Context context, AttributeSet attrs,	int defStyle) 
	{
		super(context, attrs, defStyle);
		setup();
	}

	private void setup()
	{
	    this.setScaleType(ImageView.ScaleType.MATRIX);
	}

	@Override
	protected boolean setFrame(int l, int t, int r, int b) 
	{
	      Matrix matrix = this.getImageMatrix();

	      float scaleX;
	      float scaleY;
	      float scale;

	      scaleX = (float)(r - l) / getDrawable().getIntrinsicWidth();
	      scaleY = (float)(b - t) / getDrawable().getIntrinsicHeight();
	      // Taking the larger factor fills both axes. For example, a 200x100 image in a 400x400
	      // frame gives scaleX 2 and scaleY 4, so scale is 4 and the image becomes 800x400, with
	      // 400 pixels cut off at the right.
	      scale = (scaleY>scaleX) ? scaleY : scaleX;

	      // Pivot 0,0 anchors the scaled image at the top-left corner.
	      matrix.setScale(scale, scale, 0, 0);

	      this.setImageMatrix(matrix);

	      return super.setFrame(l, t, r, b);
	}	
}
