/*
 * Plays a looping 36-frame loading animation on a translucent surface layered above its window.
 * The surface callbacks own a LoadingThread. surfaceCreated stops any earlier thread and starts a
 * new one, and surfaceDestroyed stops it and blocks until it exits. surfaceChanged recomputes the
 * offsets that centre a size-by-size square. OnDraw picks the next frame resource by name, decodes
 * it and draws it into that square after clearing the canvas.
 */
package com.ixvotor.android.harlequin.customui.loading;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.ixvotor.android.harlequin.R;

import loading.LoadingThread;

public class LoadingIndicatorSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    private LoadingThread			drawThread  = null;
    /**
     * The next frame number to draw, cycling 1 to 36. It briefly holds 37 after the last frame
     * until OnDraw resets it.
     */
    private int frameIndex  = 1;
    /**
     * These are the top-left corner of the frame square inside the surface. They stay 0 until
     * surfaceChanged first runs.
     */
    private int offsetX  = 0;
    private int offsetY  = 0;
    /**
     * Side length of the frame square in pixels, read from the loadingIndicator_size dimension.
     */
    private int size  = 0;

    public LoadingIndicatorSurfaceView(Context context) {
        this(context, null);
    }

    public LoadingIndicatorSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingIndicatorSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // This puts the surface above the window. With the TRANSLUCENT format, pixels cleared to
        // transparent show the content below.
        this.setZOrderOnTop(true);
        this.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        this.getHolder().addCallback(this);

        this.size = this.getResources().getDimensionPixelSize(R.dimen.loadingIndicator_size);

        // These results are discarded. surfaceChanged centres the frames in the surface.
        GetDisplayWidth(this.getContext());
        GetDisplayHeight(this.getContext());
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Stopping first ensures a thread from an earlier surface is not still drawing when
            // the new one starts.
            StopThread();
            drawThread = new LoadingThread(this.getHolder(), this);
            drawThread.setRunnig(true);
            drawThread.start();

        } catch (IllegalThreadStateException e) {
            // Thread.start throws IllegalThreadStateException if that thread was already started.
            // The error is only printed.
            e.printStackTrace();
        }


    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // For a 1080 by 1920 surface and a size of 200, offsetX is 440 and offsetY is 860. A
        // surface smaller than size gives negative offsets, so the frame is clipped.
        this.offsetX = (width - this.size) / 2;
        this.offsetY = (height - this.size) / 2;

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        StopThread();
    }

    private void StopThread() {
        if (drawThread == null) return;

        boolean bRetry = true;
        // The running flag is cleared before joining. The join is retried after each interruption,
        // so the caller blocks until the thread has actually exited. drawThread is never cleared,
        // so a later call just joins the finished thread again.
        drawThread.setRunnig(false);
        while (bRetry) {
            try {
                drawThread.join();
                bRetry = false;
            } catch (InterruptedException e) {}
        }
    }

    /**
     * Returns the default display's height in pixels, or 0 when the context or display is missing.
     */
    public int GetDisplayHeight(Context context) {
        if (context == null) return 0;

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        if (display == null) return 0;

        //Calculate screen height
        @SuppressWarnings("deprecation") int height = display.getHeight();

        return height;
    }

    /**
     * Returns the default display's width in pixels, or 0 when the context or display is missing.
     */
    public int GetDisplayWidth(Context context) {
        if (context == null) return 0;

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        if (display == null) return 0;

        //Calculate screen width
        @SuppressWarnings("deprecation") int width = display.getWidth();

        return width;
    }

    /**
     * Returns the decoded frame, or null when resources or the context are unavailable or decoding
     * or drawing fails. With a null canvas it only decodes, but the frame counter still advances.
     */
    public Bitmap OnDraw(Canvas canvas) {

        // After frame 36 is drawn the counter reads 37, and this resets it so the sequence
        // restarts at 1.
        if(frameIndex > 36){
            frameIndex = 1;
        }

        // The number is zero-padded to two digits, so a frameIndex of 7 looks up "loanding_07".
        String drawable_string = String.format("loanding_%02d", frameIndex++);
        int drawableId = 0;
        Bitmap sourceBM = null;

        if(drawable_string == null || this.getResources() == null || this.getContext() == null){
            return null;
        }

        try{
            // Any failure from here on, including a frame that cannot be found or decoded, lands
            // in the catch and returns null.
            drawableId = this.getResources().getIdentifier(drawable_string, "drawable", this.getContext().getPackageName());
            sourceBM = BitmapFactory.decodeResource(this.getResources(), drawableId);

            if(canvas == null) return sourceBM;

            // CLEAR wipes the previous frame to full transparency so frames do not pile up on the
            // surface.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            // The source rectangle is the top-left size-by-size region of the decoded bitmap. It
            // is copied unscaled into the centred destination square.
            canvas.drawBitmap(sourceBM, new Rect(0,0,this.size,this.size), new Rect(this.offsetX, this.offsetY, this.offsetX+this.size, this.offsetY+this.size), null);

            return sourceBM;
        }catch(Exception e){
            return null;
        }
    }

}
