// Stand-in for the gifimageview library's GifImageView (com.felipecsl.gifimageview.library),
// written from its caller in this app (FullScreanActivity).
package com.felipecsl.gifimageview.library;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView showing a GIF given as bytes: its first frame at once, all its frames (through
 * android.graphics.Movie) once startAnimation() is called.
 */
public class GifImageView extends ImageView {

    private Movie mMovie;
    private long mStart;
    private boolean mAnimating;

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBytes(byte[] bytes) {
        mMovie = Movie.decodeByteArray(bytes, 0, bytes.length);
        setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
    }

    public void startAnimation() {
        mAnimating = mMovie != null && mMovie.duration() > 0;
        mStart = SystemClock.uptimeMillis();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!mAnimating) {
            super.onDraw(canvas);
            return;
        }
        mMovie.setTime((int) ((SystemClock.uptimeMillis() - mStart) % mMovie.duration()));
        canvas.save();
        canvas.scale((float) getWidth() / mMovie.width(), (float) getHeight() / mMovie.height());
        mMovie.draw(canvas, 0, 0);
        canvas.restore();
        postInvalidateOnAnimation();
    }
}
