package com.zaldavo.priveria.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * The live room's red packet rain (rain type 1) or bean rain (type 2): while raining, pieces fall
 * from the top at random places and speeds. A tap on a piece reports its number and its top-left
 * corner to the ViewOnClick; the room then turns the piece (setGiftRotate) and takes it away when
 * the result comes (cleanView). Taps beside the pieces go through to the views below.
 */
public class GiftRainView extends View {

    private static final long FRAME_MS = 16;
    private static final long SPAWN_MS = 350;

    /**
     * Told of a tap on a piece: its number and the left/top of the piece in this view.
     */
    public interface ViewOnClick {
        void onClick(int rotateNum, int gift_x, int gift_y);
    }

    private static class Piece {
        int id;
        float x;
        float y;
        float speed;      // px per second
        boolean rotating;
        float angle;
    }

    private final List<Piece> pieces = new ArrayList<>();
    private final Random random = new Random();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    private ViewOnClick onClickView;
    private int rainType = 1;
    private int speed = 100;
    private Bitmap pieceBitmap;
    private boolean raining;
    private boolean ticking;
    private int nextId = 1;
    private long lastFrame;
    private long lastSpawn;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            step();
        }
    };

    public GiftRainView(Context context) {
        this(context, null);
    }

    public GiftRainView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftRainView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
    }

    public void setOnClickView(ViewOnClick onClickView) {
        this.onClickView = onClickView;
    }

    /**
     * 1 red packets, 2 beans; takes effect with the next setImages().
     */
    public void setRainType(int rainType) {
        this.rainType = rainType;
    }

    /**
     * The slowest falling speed in dp per second; each piece falls at 1 to 2.5 times it.
     */
    public void setSpeed(int speed) {
        this.speed = speed > 0 ? speed : 100;
    }

    /**
     * Draws the piece picture of the current rain type.
     */
    public void setImages() {
        pieceBitmap = rainType == 2 ? makeBean() : makePacket();
    }

    /**
     * Removes all pieces.
     */
    public void clearList() {
        synchronized (pieces) {
            pieces.clear();
        }
        invalidate();
    }

    /**
     * Starts the rain: new pieces keep coming until stopRainDely or stopRainNow.
     */
    public void startRain() {
        if (pieceBitmap == null) {
            setImages();
        }
        raining = true;
        lastSpawn = 0;
        startTicking();
    }

    /**
     * No new pieces; those falling fall on out of the view.
     */
    public void stopRainDely() {
        raining = false;
    }

    /**
     * Ends the rain at once and removes every piece.
     */
    public void stopRainNow() {
        raining = false;
        ticking = false;
        removeCallbacks(frame);
        clearList();
    }

    /**
     * Turns the piece rotateNum (it was caught): it spins and no longer answers taps.
     */
    public void setGiftRotate(int rotateNum) {
        synchronized (pieces) {
            for (Piece piece : pieces) {
                if (piece.id == rotateNum) {
                    piece.rotating = true;
                }
            }
        }
        invalidate();
    }

    /**
     * Takes the piece id away.
     */
    public void cleanView(int id) {
        synchronized (pieces) {
            Iterator<Piece> it = pieces.iterator();
            while (it.hasNext()) {
                if (it.next().id == id) {
                    it.remove();
                }
            }
        }
        invalidate();
    }

    private void startTicking() {
        if (!ticking) {
            ticking = true;
            lastFrame = SystemClock.uptimeMillis();
            postDelayed(frame, FRAME_MS);
        }
    }

    private void step() {
        if (!ticking) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        float seconds = (now - lastFrame) / 1000f;
        lastFrame = now;
        int height = getHeight();
        synchronized (pieces) {
            Iterator<Piece> it = pieces.iterator();
            while (it.hasNext()) {
                Piece piece = it.next();
                piece.y += piece.speed * seconds;
                if (piece.rotating) {
                    piece.angle = (piece.angle + 540 * seconds) % 360;
                }
                if (height > 0 && piece.y > height) {
                    it.remove();
                }
            }
            if (raining && now - lastSpawn >= SPAWN_MS) {
                lastSpawn = now;
                spawn();
                if (random.nextBoolean()) {
                    spawn();
                }
            }
        }
        invalidate();
        boolean more;
        synchronized (pieces) {
            more = raining || !pieces.isEmpty();
        }
        if (more) {
            postDelayed(frame, FRAME_MS);
        } else {
            ticking = false;
        }
    }

    private void spawn() {
        if (pieceBitmap == null || getWidth() <= pieceBitmap.getWidth()) {
            return;
        }
        Piece piece = new Piece();
        piece.id = nextId++;
        piece.x = random.nextInt(getWidth() - pieceBitmap.getWidth());
        piece.y = -pieceBitmap.getHeight();
        piece.speed = speed * density * (1f + random.nextFloat() * 1.5f);
        pieces.add(piece);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pieceBitmap == null) {
            return;
        }
        float half = pieceBitmap.getWidth() / 2f;
        float halfH = pieceBitmap.getHeight() / 2f;
        synchronized (pieces) {
            for (Piece piece : pieces) {
                if (piece.rotating) {
                    canvas.save();
                    canvas.rotate(piece.angle, piece.x + half, piece.y + halfH);
                    canvas.drawBitmap(pieceBitmap, piece.x, piece.y, paint);
                    canvas.restore();
                } else {
                    canvas.drawBitmap(pieceBitmap, piece.x, piece.y, paint);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_DOWN || pieceBitmap == null) {
            return false;
        }
        Piece hit = null;
        float x = event.getX();
        float y = event.getY();
        synchronized (pieces) {
            // The piece drawn last lies on top.
            for (int i = pieces.size() - 1; i >= 0; i--) {
                Piece piece = pieces.get(i);
                if (!piece.rotating && x >= piece.x && x <= piece.x + pieceBitmap.getWidth()
                        && y >= piece.y && y <= piece.y + pieceBitmap.getHeight()) {
                    hit = piece;
                    break;
                }
            }
        }
        if (hit == null) {
            return false;
        }
        if (onClickView != null) {
            onClickView.onClick(hit.id, (int) hit.x, (int) hit.y);
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ticking = false;
        removeCallbacks(frame);
    }

    private Bitmap makePacket() {
        int w = (int) (40 * density);
        int h = (int) (48 * density);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(Color.parseColor("#e8332e"));
        float r = 4 * density;
        canvas.drawRoundRect(new RectF(0, 0, w, h), r, r, p);
        p.setColor(Color.parseColor("#c4221d"));
        canvas.drawRect(0, h * 0.3f, w, h * 0.34f, p);
        p.setColor(Color.parseColor("#ffd54f"));
        canvas.drawCircle(w / 2f, h * 0.34f, w * 0.16f, p);
        return bitmap;
    }

    private Bitmap makeBean() {
        int size = (int) (32 * density);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(Color.parseColor("#ffb300"));
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, p);
        p.setColor(Color.parseColor("#ffe082"));
        canvas.drawCircle(size / 2f, size / 2f, size * 0.32f, p);
        p.setColor(Color.parseColor("#ff8f00"));
        p.setTextAlign(Paint.Align.CENTER);
        p.setTextSize(size * 0.45f);
        Paint.FontMetrics fm = p.getFontMetrics();
        canvas.drawText("豆", size / 2f, size / 2f - (fm.ascent + fm.descent) / 2, p);
        return bitmap;
    }
}
