/*
 * Reads the default display's pixel size once in the constructor, and the getters return those
 * stored values, so later rotation is not reflected.
 */
package app.util;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

public class ScreenSize {
	
	Display display ;
	Point size;
	
	public ScreenSize(Context context){
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		
		display = wm.getDefaultDisplay();
    	size = new Point();


		// From API 17 getRealSize includes system bar areas; older versions use getWidth and
		// getHeight.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			display.getRealSize(size);
		} else {
			size.x = display.getWidth();
			size.y = display.getHeight();
		}
	}
	
	public int getWidth(){
		return size.x;
	}
	
	public int getHeight(){
		return size.y;
	}
}
