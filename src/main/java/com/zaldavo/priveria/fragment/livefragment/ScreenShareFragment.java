/*
 * Builds a share sheet around a live-room screenshot. onCreateDialog reads the screenshot path
 * from the arguments. makePoster decodes the file scaled near the screen width and draws the QR
 * card onto a mutable copy. savePoster writes that picture next to the screenshot, and its path
 * becomes sharePath. The sheet stacks a half-width preview above the shared button layout and sits
 * at the bottom of the screen. Each share button passes sharePath to ShareUtils and closes the
 * dialog; cancel closes it directly.
 */
package com.zaldavo.priveria.fragment.livefragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zaldavo.priveria.R;
import com.zaldavo.priveria.utils.NoDoubleClickListener;
import com.zaldavo.priveria.utils.ShareUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shares a screenshot of the live room: the screenshot (a file) gets the room's QR code card in
 * its lower right corner; the picture is shown above the share buttons and saved beside the
 * screenshot, and a button shares that saved picture to WeChat, moments, QQ, QQ zone or Weibo.
 */
public class ScreenShareFragment extends DialogFragment {

    /**
     * Set in onCreateDialog before initEvent runs. Every button listener closes the sheet through
     * it.
     */
    private Dialog dialog;
    private ShareUtils shareUtils;
    /**
     * The saved picture's path, or the screenshot's own path when no picture could be made or
     * written. The share buttons send whichever one this holds.
     */
    private String sharePath;
    /**
     * Held here, not in the arguments, to keep a large picture out of the saved state; a dialog
     * rebuilt by the system shows the screenshot without the code.
     */
    private Bitmap qrCode;

    public static ScreenShareFragment newInstance(Bitmap qrCode, String fileName) {
        ScreenShareFragment fragment = new ScreenShareFragment();
        fragment.qrCode = qrCode;
        Bundle args = new Bundle();
        args.putString("file", fileName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();
        String fileName = null;
        Bundle args = getArguments();
        if (args != null) {
            fileName = args.getString("file");
        }
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;

        // The picture is built and saved on the calling thread while the dialog is being created.
        Bitmap poster = makePoster(fileName, qrCode, screenWidth);
        sharePath = savePoster(fileName, poster);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setMinimumWidth(screenWidth);

        // With no picture there is no preview; only the share buttons show.
        if (poster != null) {
            ImageView preview = new ImageView(context);
            preview.setScaleType(ImageView.ScaleType.FIT_CENTER);
            preview.setAdjustViewBounds(true);
            preview.setImageBitmap(poster);
            int margin = (int) (16 * context.getResources().getDisplayMetrics().density);
            // The preview is half the screen wide. setAdjustViewBounds with WRAP_CONTENT height
            // keeps the picture's aspect ratio.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth / 2,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.bottomMargin = margin;
            root.addView(preview, params);
        }

        // Inflating against root with attachToRoot false gives the view LinearLayout params from
        // the layout's own attributes. addView then attaches it below the preview.
        View shareView = LayoutInflater.from(context).inflate(R.layout.activity_share, root, false);
        root.addView(shareView);

        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.x = 0;
            lp.y = 0;
            // Gravity BOTTOM with x and y at 0, plus the screen width, pins the sheet to the lower
            // edge across its full width.
            lp.width = screenWidth;
            window.setAttributes(lp);
        }

        // Must exist before initEvent. The listeners call it and read sharePath at click time, not
        // when they are attached.
        shareUtils = new ShareUtils(getActivity());
        initEvent(shareView);
        return dialog;
    }

    private void initEvent(View view) {
        final String title = getString(R.string.app_name);
        view.findViewById(R.id.cancel).setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.weixin_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two WeChat buttons make the same call and differ only in the first argument,
                // 0 here and 1 for the next button.
                shareUtils.weixin_share_open(0, null, title, sharePath, "");
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.weixin_friend_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareUtils.weixin_share_open(1, null, title, sharePath, "");
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.qq_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareUtils.qq_share_open(getActivity(), title, null, sharePath, "");
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.qq_zone_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareUtils.qq_share_zone_open(getActivity(), title, null, sharePath, "");
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.weibo_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareUtils.weibo_share_open(getActivity(), null, title, sharePath, "");
                dialog.dismiss();
            }
        });
    }

    /**
     * The screenshot, at most maxWidth wide, with the QR card in its lower right corner (a third
     * of the picture's width). Null when the screenshot cannot be read.
     */
    private static Bitmap makePoster(String fileName, Bitmap qrCode, int maxWidth) {
        if (fileName == null || !new File(fileName).exists()) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // Reads only the image size, without decoding the pixels. If the file cannot be decoded,
        // outWidth stays -1 and the loop below never runs.
        BitmapFactory.decodeFile(fileName, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Doubles the sample size while halving once more would still leave the width at or above
        // maxWidth. For a 2160px shot on a 1080px screen: 2160/2 = 1080, which is ≥ 1080, so the
        // size becomes 2; 2160/4 = 540 stops the loop. The decoded width is then 1080.
        while (bounds.outWidth / (options.inSampleSize * 2) >= maxWidth) {
            options.inSampleSize *= 2;
        }
        Bitmap shot = BitmapFactory.decodeFile(fileName, options);
        if (shot == null) {
            return null;
        }
        // A Canvas needs a mutable bitmap, and a decoded one may not be, so the card is drawn on
        // an ARGB_8888 copy.
        Bitmap poster = shot.copy(Bitmap.Config.ARGB_8888, true);
        if (poster == null) {
            // If the copy fails, the screenshot is returned without the QR card.
            return shot;
        }
        if (qrCode != null && !qrCode.isRecycled()) {
            Canvas canvas = new Canvas(poster);
            int cardWidth = poster.getWidth() / 3;
            // The card keeps the QR bitmap's aspect ratio. On a 1080px poster a 300x400 card
            // becomes 360 wide and 480 tall. Math.max(1, …) prevents division by zero on a
            // zero-width bitmap.
            int cardHeight = cardWidth * qrCode.getHeight() / Math.max(1, qrCode.getWidth());
            int margin = poster.getWidth() / 30;
            int right = poster.getWidth() - margin;
            int bottom = poster.getHeight() - margin;
            // A null source rect draws the whole QR bitmap scaled into the target. The target sits
            // 1/30 of the width, 36px at 1080, in from the right and bottom edges.
            canvas.drawBitmap(qrCode, null, new Rect(right - cardWidth, bottom - cardHeight, right, bottom), null);
        }
        return poster;
    }

    /**
     * Saves the picture beside the screenshot as NAME_share.jpg; its path, or the screenshot's
     * when there is no picture or it cannot be written.
     */
    private static String savePoster(String fileName, Bitmap poster) {
        if (poster == null || fileName == null) {
            return fileName;
        }
        // Strips a trailing letters-only extension, so "/a/shot.png" becomes "/a/shot_share.jpg".
        // A name without such an extension just gets "_share.jpg" appended.
        String path = fileName.replaceAll("\\.[A-Za-z]+$", "") + "_share.jpg";
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            // JPEG at quality 90. The return value of compress is not checked, so only an
            // IOException leads to the fallback path.
            poster.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return path;
        } catch (IOException e) {
            e.printStackTrace();
            return fileName;
        } finally {
            if (out != null) {
                try {
                    // Runs on both the success and failure paths. A failure to close is only
                    // logged and does not change the returned path.
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
