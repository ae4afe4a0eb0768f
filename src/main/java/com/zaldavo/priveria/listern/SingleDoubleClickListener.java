/*
 * Touch listener that separates single taps from double taps by counting ACTION_DOWN events and
 * checking the count 400 ms after each down. oneClick runs on ACTION_UP while the count is one, so
 * the first tap of a double tap also reports a single click.
 */
package com.zaldavo.priveria.listern;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

public class SingleDoubleClickListener implements View.OnTouchListener {

    private MyClickCallBack myClickCallBack;
    private Handler handler;
    private int clickCount = 0;
    private static int timeout = 400;

    public SingleDoubleClickListener(MyClickCallBack callBack) {
        myClickCallBack = callBack;
        handler = new Handler();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            clickCount++;
            final float downX = motionEvent.getRawX();
            final float downY = motionEvent.getRawY();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Example: downs at 0 and 200 ms give a count of 2, so the check posted by the
                    // first down reports that down's coordinates. A third down in time makes the
                    // count 3, and nothing is reported.
                    if (clickCount == 2) {
                        //双击的回调
                        float x = downX;
                        float y = downY;
                        myClickCallBack.doubleClick(x, y);
                    }
                    handler.removeCallbacksAndMessages(null);
                    //完成处理后要把clickCount清零
                    clickCount = 0;

                }
            }, timeout);
        }

        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            if (clickCount == 1) {
                //单击的回调
                myClickCallBack.oneClick();
            }
        }
        return true;
    }

    public interface MyClickCallBack {
        //单击回调接口
        void oneClick();

        //双击回调接口，参数的意思是点击的坐标
        void doubleClick(float x, float y);
    }

}
