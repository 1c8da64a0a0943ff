/*
 * Full-screen SurfaceView that paints a background image with a centred temperature string.
 * setValue formats a Celsius value for the chosen unit into text and invalidates the view, and
 * onDraw paints only once both a background and non-empty text exist. surfaceCreated turns on
 * onDraw calls, which a SurfaceView skips by default. Screen size and background are static, so
 * every instance shares them and each new instance replaces them.
 */
package us.PelteNor.Thermometer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class Trs extends SurfaceView implements SurfaceHolder.Callback {

	private SurfaceHolder holder;
	private Paint paint;
	final String DEGREE = "\u00b0";
	private static Bitmap background = null;	
	private float temperature;	
	private String celsius = DEGREE + "C";
	private String fahrenheit = DEGREE +"F";
	private String text = null;
	private static int screenWidth;
	private static int screenHeight;
	/**
	 * Starts as 70 density-independent pixels and is turned into pixels in the constructor.
	 */
	private int textSize = 70;
	
	public Trs(Context context, AttributeSet attrs) {
		
		 super(context, attrs);
		 
		 holder = getHolder();
		 holder.addCallback(this);
		 holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		 
		 screenWidth = getResources().getDisplayMetrics().widthPixels;
		 screenHeight = getResources().getDisplayMetrics().heightPixels;
		 
		 paint = new Paint();
		 paint.setColor(Color.WHITE);
		 
		 final float scale = getContext().getResources().getDisplayMetrics().density;
         // Adding 0.5 before the cast rounds to the nearest pixel: at density 2.0 the size becomes
         // 140.
         textSize = (int) (textSize * scale + 0.5f);
		 
		 paint.setTextSize(textSize);
		 Typeface tf = Typeface.createFromAsset(context.getAssets(), "aaa.ttf");	        
	      paint.setTypeface(tf);
		 
		 try
		 {
			 // The background is stretched to the full display. If memory runs out, background stays
			 // null and onDraw draws nothing.
			 background = getResizedBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.grsfr),  screenWidth, screenHeight);
		 }catch(java.lang.OutOfMemoryError e) {};

	}
	
	protected void onDraw(Canvas canvas) {
		
		// Nothing is drawn before the first setValue call, or while a missing reading has set text
		// to an empty string.
		if(canvas == null || background == null || text == null || text.equals(""))
			return;
		
		canvas.drawBitmap(background, 0, 0, null);
		
		// x is the screen centre minus half the measured text width; lowering the baseline by a
		// third of the text size places the glyphs near the vertical centre.
		canvas.drawText(text, (screenWidth/2) - paint.measureText(text)/2, (screenHeight/2) + textSize/3, paint);

	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		
		
	}

	public void surfaceCreated(SurfaceHolder holder) {
		
		 try {
				// Without this, the view never calls onDraw, and invalidate in setValue would have
				// no visible effect.
				setWillNotDraw(false);
		 }
		 catch(Exception e){};
		
	}
	
	public void surfaceDestroyed(SurfaceHolder holder) {
		
		
	}
	
	
	 /**
	  * Stretches bm to exactly newWidth by newHeight, ignoring aspect ratio: a 540x960 image on a
	  * 1080x1920 screen is scaled by 2 on both axes. It returns null when bm is null.
	  */
	 public Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {
	        int width = 0;
	        int height = 0;
	        float scaleWidth = 0;
	        float scaleHeight = 0;
	        Bitmap resizedBitmap = null;
	        if(bm != null)
	        {
	          width = bm.getWidth();
		      height = bm.getHeight();
		      scaleWidth = ((float) newWidth) / width;
		      scaleHeight = ((float) newHeight) / height;
		      
		      Matrix matrix = new Matrix();
		      matrix.postScale(scaleWidth, scaleHeight);
	          
		      
	          resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
	  	      
	        }
	        
	 
	        return resizedBitmap;
	    }
	  
	  /**
	   * number is in Celsius and units is 0 for Celsius, 1 for Fahrenheit and any other value for
	   * Kelvin. For example, 21.6 becomes 22°C, 71°F or 295K.
	   */
	  public void setValue(float number, int units) {		  
		  temperature = number;
		  int rounded;
		  switch(units)
		  {
		  case 0:
			  rounded = Math.round(number);
			  text = rounded + celsius;
			  break;
		  case 1:
			  text = CalcFahr(number) + fahrenheit;
			  break;
		  default:
			  rounded = Math.round(number);
			  // Kelvin is the rounded Celsius value plus 273, so 21.6 rounds to 22 and shows 295K.
			  text = (rounded  + 273) + "K";
			  break;
		  }

		  // -999 marks a missing reading.
		  if(number == -999)
		  {
			  text = "";
			  temperature = 0;
		  }

		  // Schedules onDraw so the new text appears.
		  invalidate();
	  }
	  
	  /**
	   * Converts with F = 32 + 1.8 × C and rounds the result to a whole number, so 20 gives 68.
	   */
	  private String CalcFahr(float n)
	    {
	    	float degrees = (float) (32.0 + 1.8 * n);
	 	    return "" + Math.round(degrees);
	    }

}
