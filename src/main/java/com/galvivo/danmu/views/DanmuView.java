/*
 * TextureView that shows scrolling danmu text from a background thread. When the surface becomes
 * available, a thread loops: it locks the canvas, clears it, advances and draws every item, drops
 * items that have left the left edge, then posts the frame and sleeps frameInterval ms. addItem
 * and the draw loop share the items list and synchronize on it. init also creates a DanmuPresenter
 * bound to this view.
 */
package com.galvivo.danmu.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.SurfaceTexture;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.TextureView;

import com.galvivo.danmu.contract.IDanmuItemView;
import com.galvivo.danmu.contract.IDanmuPresenter;
import com.galvivo.danmu.contract.IDanmuView;
import com.galvivo.danmu.model.DanmuItemModel;
import com.galvivo.danmu.presenter.DanmuPresenter;
import com.galvivo.danmu.utils.DanmuUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DanmuView extends TextureView implements TextureView.SurfaceTextureListener,
        IDanmuView, Runnable {

    /**
     * Milliseconds the draw thread sleeps per frame; DanmuItemView.advance also uses it in its
     * step divisor.
     */
    public static int frameInterval = 10;

    private DanmuPresenter presenter;
    /**
     * Shared by the draw thread and addItem, which both lock on this list while iterating or
     * changing it.
     */
    private volatile List<IDanmuItemView> items = new ArrayList<>();
    private Thread drawThread;
    private boolean running = false;
    private Paint paint = new Paint();
    private TextPaint textPaint;
    private Canvas canvas;
    private boolean paused = false;

    public DanmuView(Context context) {
        super(context);
        init();
    }

    public DanmuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DanmuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        presenter = new DanmuPresenter(this);
        textPaint = new TextPaint();
        paint = new Paint();
        textPaint.setAntiAlias(true);
        paint.setAntiAlias(true);

        this.setSurfaceTextureListener(this);

        // A hardware layer that is not opaque lets the cleared pixels show whatever lies beneath
        // the view.
        setLayerType(LAYER_TYPE_HARDWARE, null);
        setOpaque(false);
    }

    public IDanmuPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void run() {
        // Exceptions are printed and the loop goes on; it ends only when running becomes false.
        while (running) {
            try {
                synchronized (this){
                    canvas = lockCanvas();
                    drawFrame(canvas);
                    unlockCanvasAndPost(canvas);
                    Thread.sleep(frameInterval);
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    public void drawFrame(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        canvas.save();
        try {
            synchronized (items) {
                // CLEAR mode wipes the previous frame to full transparency before anything is
                // redrawn.
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

                for (int i = 0; i < items.size(); i++) {
                    if (!this.paused) {
                        // The measured width is passed as the frame value, so each item's step
                        // scales with the view width.
                        items.get(i).advance(this.getMeasuredWidth());
                    }
                    items.get(i).draw(paint, textPaint, canvas);
                }

                // This runs inside the items lock, so removing through the iterator cannot
                // interleave with addItem.
                removeExpired();
            }
        }catch (Throwable t) {

        }finally {
            canvas.restore();
        }
    }

    private void removeExpired() {
        Iterator<IDanmuItemView> iterator = items.iterator();

        while (iterator.hasNext()) {
            IDanmuItemView item = iterator.next();
            // Since x is width - position + offset, this tests x < -textWidth, meaning the whole
            // text is past the left edge. For example, with width 1080 and text width 200, the
            // item goes once position - offset exceeds 1280.
            if (item.getModel().position - item.getModel().offset > getMeasuredWidth() + item.getTextWidth()) {
                iterator.remove();
            }
        }
    }

    @Override
    public void addItem(DanmuItemModel model) {
        synchronized (items){
            // The item is appended before adjustOverlap runs, and adjustOverlap skips it by id
            // when comparing it with same-speed items.
            DanmuItemView itemView = DanmuItemView.create(this, model);
            items.add(itemView);

            //adjust
            DanmuUtils.adjustOverlap(items, itemView, this.getWidth());
        }
        invalidate();
    }

    @Override
    public void stop() {
        items.clear();
        invalidate();
    }

    @Override
    public void start() {
        // Sets paused, so drawFrame keeps drawing items but no longer advances them.
        paused = true;
    }

    @Override
    public void clearItems() {
        // Clears paused so items advance again; the item list is left as it is.
        paused = false;
    }

    @Override
    public void destroy() {
        // Lets the draw loop finish its current pass and then exit.
        running = false;
    }

    @Override
    public void onSurfaceTextureAvailable(final SurfaceTexture surface, int width, int height) {
        running = true;
        // A new draw thread is started each time the surface becomes available.
        drawThread = new Thread(this);
        drawThread.start();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        running = false;
        drawThread.interrupt();
        // Returning false means the framework does not release the SurfaceTexture here; releasing
        // it is left to the app.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
