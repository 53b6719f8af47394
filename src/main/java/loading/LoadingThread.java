/*
 * Draws animation frames: each pass locks the SurfaceHolder's canvas, lets
 * LoadingIndicatorSurfaceView draw, posts the canvas and recycles the returned bitmap. Frames are
 * about 20 ms apart. It loops only while running is true, so setRunnig(true) must come before
 * start().
 */
package loading;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;

import com.ixvotor.android.harlequin.customui.loading.LoadingIndicatorSurfaceView;

public class LoadingThread extends Thread {
	private SurfaceHolder surfaceHolder;
	private boolean running = false;
	private LoadingIndicatorSurfaceView loadingView = null;
	
	public LoadingThread(SurfaceHolder holder, LoadingIndicatorSurfaceView view) {
		surfaceHolder = holder;
		loadingView = view;
	}

	@Override
	public void run() {
		Canvas c = null;
		Bitmap bmp = null;
		
		while (running) {
			c = null;
			
			try {
				c = surfaceHolder.lockCanvas(null);
                synchronized (surfaceHolder) {
                	bmp = loadingView.OnDraw(c);
                	// continue still runs the finally block, so the canvas is posted and the pause
                	// happens even without a bitmap.
                	if(bmp == null)
                		continue;
                }
			} finally {
				if (c != null) {
					surfaceHolder.unlockCanvasAndPost(c);
				}
				if (bmp != null) {
					bmp.recycle();
				}
				
				try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
			}
		}
	}
	
	public void setRunnig(boolean run) {
		running = run;
	}
}
