/*
 * Bottom-anchored dialog where the user types a custom gift count and confirms it. onCreateDialog
 * builds a full-width, undimmed dialog from the layout. It then calls initViews to focus the input
 * and initEvent to wire the send button, and onResume later forces the soft keyboard open after a
 * short delay. On send, a non-empty trimmed value is saved as the customer gift number. It is then
 * passed to the target fragment's onActivityResult with the CLOSE_GIFT_NUMBER request code and the
 * text under the gift_number extra.
 */
package com.zaldavo.priveria.fragment.livefragment.gift;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.T;

public class InputGiftNumberFragment extends DialogFragment {

    private TextView sendBtn;

    private EditText editText;

    private Dialog dialog;
    private View view;
    private Display display;

    public static InputGiftNumberFragment newInstance(){

        return new InputGiftNumberFragment();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with a null parent because the dialog, not a container, owns the view;
        // initViews later looks up its children through this field, so it must be set first.
        view = LayoutInflater.from(getActivity()).inflate(
                R.layout.fragment_input_gift_number, null);
        WindowManager windowManager = (WindowManager) getActivity()
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        dialog = new Dialog(getActivity(),R.style.ActionSheetDialogStyle);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);

        Window dialogWindow = dialog.getWindow();

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM);
        // Zero dim keeps the content behind the sheet fully visible, and the display width makes
        // the bottom-gravity window span the screen edge to edge.
        lp.dimAmount=0.0F;
        lp.x = 0;
        lp.y = 0;
        lp.width = display.getWidth(); //设置宽度

        dialogWindow.setAttributes(lp);

        // Order matters: initViews assigns editText and sendBtn, which initEvent dereferences.
        initViews();
        initEvent();
        return dialog;
    }


    @Override
    public void onResume() {
        super.onResume();
        if (!Build.MODEL.contains("Nexus")){
            // The 100 ms delay lets the dialog window attach before the keyboard is forced; the
            // fragment may be detached by then, hence the getActivity check.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity()!=null){
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
                    }
                }
            }, 100);
        }

    }

    private void initViews() {

        editText = (EditText) view.findViewById(R.id.etInput);
        sendBtn = (TextView) view.findViewById(R.id.sendInput);
        editText.setCursorVisible(true);
        editText.setFocusable(true);
        editText.requestFocus();
    }

    private void initEvent() {
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = editText.getText().toString().trim();
                // Whitespace-only input trims to empty and takes this branch, leaving the dialog
                // open.
                if (content.equalsIgnoreCase("")){
                    T.show(DBApplication.getInstance(), "请输入礼物数量", 1);
                }else{
                    dialog.dismiss();
                    MyShareperference.saveGiftCustomerNumber(DBApplication.getInstance(), Integer.parseInt(content));
                    Intent intent = new Intent();
                    intent.putExtra("gift_number", content);
                    // Without a target fragment the number is still saved, but no result is
                    // delivered.
                    if (getTargetFragment() != null) {
                        getTargetFragment().onActivityResult(StaticConstantClass.CLOSE_GIFT_NUMBER, 0, intent);
                    }
                }

            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Relays a SOFT_VIEW result with code 3 on to the target fragment, passing no data.
        if (requestCode == StaticConstantClass.SOFT_VIEW && resultCode == 3) {
            getTargetFragment().onActivityResult(StaticConstantClass.SOFT_VIEW, 3, null);
        }
    }
}
