/*
 * Freehand drawing surface: touch events build a Path that is drawn live over an offscreen bitmap,
 * and when the finger lifts the path is stamped into that bitmap so finished strokes persist.
 * initial(w, h) must run before the view draws, sees a finger lift or is reset, because the bitmap
 * and its canvas are null until then. resetCanvas wipes all strokes, and recycle frees the bitmap
 * once the view is done.
 */
package aki.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class AkiPaintView extends View{

	  private    float lastX;     //记录手指移动的轨迹  
	    private    float lastY;  
	    private    float dx;     //手指移动的距离  
	    private    float dy;  
	    private    float x;  
	    private    float y;  
	      
	    /**
	     * Used both to copy the cached bitmap and to stroke paths, so changing its color or width
	     * from outside affects new strokes as well.
	     */
	    public    Paint paint=null;  
	    private    Bitmap cacheBitmap = null;     //定义一个内存中的图片，该图片将作为缓冲区  
	    private    Canvas cacheCanvas = null;     //定义cacheBitmap上的Canvas对象  
	    private Path path;  
	   
	    public AkiPaintView(Context context, AttributeSet set) {  
	        super(context, set);  
	        paint = new Paint(Paint.DITHER_FLAG);  
	        path = new Path();  
	      
	        paint.setColor(Color.GRAY);  
	        paint.setStyle(Paint.Style.STROKE); 
	        paint.setStrokeWidth(20);
	        paint.setAntiAlias(true);  
	        paint.setDither(true);    //设置防抖动  
	        // Rounds each sharp joint of the path with a 30 px radius, which together with the
	        // round join and cap smooths finger strokes.
	        paint.setPathEffect(new CornerPathEffect(30));
	        paint.setStrokeJoin(Join.ROUND);
	        paint.setStrokeCap(Cap.ROUND);
	    }
	      
	    public  void initial(int w,int h){  
	    	// ARGB_4444 uses 2 bytes per pixel, so a 1080 x 1920 view needs about 4.1 MB (1080 *
	    	// 1920 * 2 = 4,147,200). Its alpha channel lets cleared areas stay transparent.
	    	cacheBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);  
	        cacheCanvas = new Canvas(cacheBitmap);    
	        resetCanvas();
	    }  
	  
	      
	    @Override  
	    protected void onDraw(Canvas canvas) {  
	        //将缓冲区中已经画好的内容绘制到canvas画布上面  
	          
	        canvas.drawBitmap( this.cacheBitmap, 0, 0, paint );  
	        // The stroke still in progress is drawn over the committed strokes; after a finger
	        // lift the path is empty, so only the bitmap shows.
	        canvas.drawPath(path, paint);  
	    }  
	      
	    @Override  
	    public boolean onTouchEvent(MotionEvent event) {  
	      
	        x = event.getX();  
	        y = event.getY();  
	          
	        switch(event.getAction()){  
	        case MotionEvent.ACTION_DOWN:    
	            path.moveTo(x, y);      
	            lastX=x;  
	            lastY=y;  
	            break;  
	              
	        case MotionEvent.ACTION_MOVE:  
	          
	            dx = Math.abs(x-lastX);      
	            dy = Math.abs(y-lastY);  
	              
	            // A move of 4 px or more on either axis curves from the last kept point to the
	            // midpoint. From (100,100) to (106,101) that ends at (103,100.5). Smaller moves
	            // add a straight segment without advancing lastX and lastY, so jitter adds up
	            // until it crosses the threshold.
	            if(dx>=4 || dy>=4){  
	                  
	                path.quadTo(lastX, lastY, (x+lastX)/2, (y+lastY)/2);      
	                lastX = x;  
	                lastY = y;  
	            }else{  
	                path.lineTo(x, y);  
	            }  
	            break;  
	              
	        case MotionEvent.ACTION_UP:  
	              
	            // Commits the finished stroke into the bitmap before the path is cleared; without
	            // this the stroke would disappear on the next redraw.
	            cacheCanvas.drawPath(path, paint);  
	            path.reset();  
	            break;  
	        }  
	          
	        invalidate();    //更新View  
	          
	        // Returning true claims the gesture, so the move and up events of the same touch are
	        // delivered here.
	        return true;  
	    }  
	   
	      
	    public void resetCanvas(){  
	    	// CLEAR mode erases every pixel, alpha included. A plain transparent fill in the
	    	// default blend mode would leave the old strokes visible.
	    	cacheCanvas.drawColor(Color.TRANSPARENT,PorterDuff.Mode.CLEAR);  
	    	invalidate();  
	    }  
	    
	    public void recycle(){
	    	// After this the view must not draw again, since onDraw still draws cacheBitmap. The
	    	// isRecycled check makes a second call harmless.
	    	if(!cacheBitmap.isRecycled())
				cacheBitmap.recycle();
	    }
}
