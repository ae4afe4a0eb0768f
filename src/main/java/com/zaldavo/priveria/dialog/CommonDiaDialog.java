/*
 * Builds a message dialog with a title, a body and up to three buttons: cancel, middle and ok.
 * Callers chain the setters before show(). onCreate inflates the layout, sizes the root and then
 * copies the stored labels and text into the views, so setters called after creation do not change
 * what is displayed. Cancel and ok start with localized defaults, while the middle button starts
 * hidden. Taps go to DialogButtonListener callbacks, whose return value decides whether the dialog
 * closes.
 */
package com.zaldavo.priveria.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavo.priveria.R;
import com.tool.utils.DConst;
import com.tool.utils.Utils;

/**
 * 对话框  取消|确定  DialogButtonListener
 */
public class CommonDiaDialog extends BaseDialog implements View.OnClickListener {

	private DialogButtonListener cancelListener, midListener, okListener;

	private TextView title_tv, ok_tv, mid_tv, cancel_tv, content_tv;
	private View div_l, div_r;

	/**
	 * midLab starts null, so the middle button stays hidden unless setMidLab is called; cancelLab
	 * and okLab get their defaults in the constructor.
	 */
	private String cancelLab, okLab, midLab = null, tit, con;

	public CommonDiaDialog setCancelListener(DialogButtonListener cancelListener) {
		this.cancelListener = cancelListener;
		return this;
	}

	public CommonDiaDialog setMidListener(DialogButtonListener midListener) {
		this.midListener = midListener;
		return this;
	}

	public CommonDiaDialog setOkListener(DialogButtonListener okListener) {
		this.okListener = okListener;
		return this;
	}

	public CommonDiaDialog setCancelLab(String cancelLab) {
		this.cancelLab = cancelLab;
		return this;
	}

	public CommonDiaDialog setMidLab(String cancelLab) {
		this.midLab = cancelLab;
		return this;
	}

	public CommonDiaDialog setOkLab(String okLab) {
		this.okLab = okLab;
		return this;
	}

	public CommonDiaDialog setDiaTit(String tit) {
		this.tit = tit;
		return this;
	}

	public CommonDiaDialog setDiaCon(String con) {
		this.con = con;
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dia_common);

		title_tv = (TextView) findViewById(R.id.title_tv);
		content_tv = (TextView) findViewById(R.id.content_tv);
		ok_tv = (TextView) findViewById(R.id.ok_tv);
		mid_tv = (TextView) findViewById(R.id.mid_tv);
		cancel_tv = (TextView) findViewById(R.id.cancel_tv);
		div_l = findViewById(R.id.div_l);
		div_r = findViewById(R.id.div_r);

		View root = findViewById(R.id.common_root);
		ViewGroup.LayoutParams vlp = root.getLayoutParams();
		// The multiply runs before the integer division. Example: a 1080-pixel-wide screen gives
		// 1080 * 7 / 8 = 945 pixels.
		vlp.width = DConst.dm.widthPixels * 7 / 8;
		root.setLayoutParams(vlp);

		initCon();
		initButton();
	}

	/**
	 * Must run after the findViewById calls in onCreate, since it writes into those views.
	 */
	private void initCon() {
		// =====按钮====
		if (Utils.isNotEmpty(cancelLab)) {
			cancel_tv.setText(cancelLab);
			cancel_tv.setVisibility(View.VISIBLE);
			div_l.setVisibility(View.VISIBLE);
		} else {
			cancel_tv.setVisibility(View.GONE);
			div_l.setVisibility(View.GONE);
		}

		if (Utils.isNotEmpty(midLab)) {
			mid_tv.setText(midLab);
			mid_tv.setVisibility(View.VISIBLE);
			div_l.setVisibility(View.VISIBLE);
		} else {
			mid_tv.setVisibility(View.GONE);
			div_l.setVisibility(View.GONE);
		}

		if (Utils.isNotEmpty(okLab)) {
			ok_tv.setText(okLab);
			ok_tv.setVisibility(View.VISIBLE);
			div_r.setVisibility(View.VISIBLE);
		} else {
			ok_tv.setVisibility(View.GONE);
			div_r.setVisibility(View.GONE);
		}
		title_tv.setText(tit);
		content_tv.setText(con);
	}

	private void initButton() {
		ok_tv.setOnClickListener(this);
		mid_tv.setOnClickListener(this);
		cancel_tv.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view == ok_tv) {
			// A listener that returns true keeps the dialog open. With no listener, or a false
			// result, the dialog is dismissed.
			if (okListener != null && okListener.onClickListener(this, ok_tv)) {
			} else {
				dismiss();
			}
		} else if (view == cancel_tv) {
			if (cancelListener != null && cancelListener.onClickListener(this, cancel_tv)) {
			} else {
				dismiss();
			}
		} else if (view == mid_tv) {
			// Unlike ok and cancel, the middle button never dismisses by itself; its listener's
			// result is ignored.
			if (midListener != null) {
				midListener.onClickListener(this, mid_tv);
			}
		}
	}

	/**
	 * Runs before onCreate, so labels set later through setCancelLab or setOkLab replace these
	 * defaults.
	 */
	public CommonDiaDialog(Context context, Boolean is_auto_dimiss) {
		super(context, getThemeStyle(DiaStyle.FloatBG), is_auto_dimiss);
		cancelLab = context.getString(R.string.cancel);
		okLab = context.getString(R.string.ok);
	}
}
