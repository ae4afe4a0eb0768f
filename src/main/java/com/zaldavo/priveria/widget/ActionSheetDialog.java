/*
 * Builds the sheet's views in code. builder() creates the dialog with an empty item column and the
 * cancel row, addSheetItem only records items, and show() turns the recorded items into rows
 * before showing. builder() must run before setCancelable, setCanceledOnTouchOutside or show,
 * because those use the dialog and item column it creates.
 */
package com.zaldavo.priveria.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavo.priveria.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A bottom sheet of choices with a cancel row under them. Built as
 * {@code new ActionSheetDialog(ctx).builder().addSheetItem(...).show()}. A tapped item closes the
 * sheet, then calls its listener with the item's 1-based position.
 */
public class ActionSheetDialog {

    /**
     * Preset text colours for item rows, held as strings for Color.parseColor.
     */
    public enum SheetItemColor {
        Gray("#666666");

        private final String color;

        SheetItemColor(String color) {
            this.color = color;
        }

        public String getColor() {
            return color;
        }
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    /**
     * One recorded item; its row is made only in show().
     */
    private static class SheetItem {
        final String name;
        final SheetItemColor color;
        final OnSheetItemClickListener listener;

        SheetItem(String name, SheetItemColor color, OnSheetItemClickListener listener) {
            this.name = name;
            this.color = color;
            this.listener = listener;
        }
    }

    private final Context context;
    private final List<SheetItem> sheetItems = new ArrayList<>();
    private Dialog dialog;
    private LinearLayout itemsLayout;

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog builder() {
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.parseColor("#F2F2F2"));

        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        // Items go above the cancel row, which is added after this column.
        root.addView(itemsLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView cancel = createRow("取消", "#333333");
        // Rows are 50 dp tall in pixels, e.g. 150 px at density 3.
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (50 * density));
        // An 8 dp gap lets the gray root show between the items and the cancel row.
        cancelParams.topMargin = (int) (8 * density);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only dismisses the sheet; no item listener runs.
                dialog.dismiss();
            }
        });
        root.addView(cancel, cancelParams);

        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background and a full-width, bottom-left window keep the sheet
            // flush along the screen's bottom edge.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.x = 0;
            lp.y = 0;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color, OnSheetItemClickListener listener) {
        sheetItems.add(new SheetItem(strItem, color, listener));
        return this;
    }

    public void show() {
        float density = context.getResources().getDisplayMetrics().density;
        // Clears the rows from an earlier show(), so calling it again does not double them.
        itemsLayout.removeAllViews();
        for (int i = 0; i < sheetItems.size(); i++) {
            final SheetItem item = sheetItems.get(i);
            final int which = i + 1;
            // An item added with a null colour falls back to Gray.
            TextView row = createRow(item.name, (item.color == null ? SheetItemColor.Gray : item.color).getColor());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sheet is dismissed before the item's listener runs.
                    dialog.dismiss();
                    if (item.listener != null) {
                        item.listener.onClick(which);
                    }
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (50 * density));
            if (i > 0) {
                // The gap between rows lets the gray root show as a divider; at density 1.5, 0.5
                // dp rounds down to 0 px, so the gap is held to at least 1 px.
                params.topMargin = Math.max(1, (int) (0.5f * density));
            }
            itemsLayout.addView(row, params);
        }
        dialog.show();
    }

    /**
     * Every row, the cancel row included, is centred 16 sp text on white.
     */
    private TextView createRow(String text, String color) {
        TextView row = new TextView(context);
        row.setText(text);
        row.setGravity(Gravity.CENTER);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        row.setTextColor(Color.parseColor(color));
        row.setBackgroundColor(Color.WHITE);
        return row;
    }
}
