/*
 * Draws three stacked, gradient-filled sine waves across the view and animates them by advancing a
 * shared phase on every display frame. The loop runs from attach to detach through
 * postOnAnimation. Each frame redraws the waves from back to front, each with its own amplitude,
 * frequency, speed factor and baseline.
 */
package com.tellatro.toursgo.ui.splash;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * Banner inferior con olas en movimiento (estilo maqueta splash).
 */
public class WaveBannerView extends View {

    private final Paint paintBack = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintMid = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintFront = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    /**
     * Radians added to every wave's sine argument; it grows by 0.085 per frame while the view is
     * attached.
     */
    private float phase;
    private boolean running = true;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) return;
            phase += 0.085f;
            invalidate();
            // Reschedules on the next animation frame, so the rate follows the display refresh.
            postOnAnimation(this);
        }
    };

    public WaveBannerView(Context context) {
        super(context);
        init();
    }

    public WaveBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WaveBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paintBack.setStyle(Paint.Style.FILL);
        paintMid.setStyle(Paint.Style.FILL);
        paintFront.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The gradients span the view height, so they are rebuilt whenever the size changes.
        paintBack.setShader(new LinearGradient(0, 0, 0, h,
                0xFFB3E5FC, 0xFF4FC3F7, Shader.TileMode.CLAMP));
        paintMid.setShader(new LinearGradient(0, 0, 0, h,
                0xCC4DA3FF, 0xFF008FF5, Shader.TileMode.CLAMP));
        paintFront.setShader(new LinearGradient(0, 0, 0, h,
                0xE6008FF5, 0xFF0755D9, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        running = true;
        postOnAnimation(tick);
    }

    @Override
    protected void onDetachedFromWindow() {
        running = false;
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        if (w <= 0 || h <= 0) return;

        // Order matters: later waves paint over earlier ones. Their baselines at 28%, 38% and 48%
        // of the height place each front wave lower.
        drawWave(canvas, paintBack, w, h, 18f, 1.15f, phase * 0.7f, h * 0.28f);
        drawWave(canvas, paintMid, w, h, 24f, 1.35f, phase, h * 0.38f);
        drawWave(canvas, paintFront, w, h, 16f, 1.6f, phase * 1.25f, h * 0.48f);
    }

    private void drawWave(Canvas canvas, Paint paint, int w, int h,
                          float amplitude, float frequency, float shift, float baseY) {
        path.reset();
        // The path starts at the bottom-left corner, rises to the baseline, traces the wave and
        // returns down the right edge, so the fill covers everything below the curve.
        path.moveTo(0, h);
        path.lineTo(0, baseY);

        // The curve is drawn as line segments, one per 8 px with a minimum of 24. A 1080 px width
        // gives 135 segments.
        int steps = Math.max(24, w / 8);
        for (int i = 0; i <= steps; i++) {
            float x = (float) i * w / steps;
            float y = (float) (baseY + amplitude
                    * Math.sin(2 * Math.PI * frequency * (x / w) + shift));
            path.lineTo(x, y);
        }
        path.lineTo(w, h);
        path.close();
        canvas.drawPath(path, paint);
    }
}
