package com.zaldavo.priveria.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zaldavo.priveria.R;

/**
 * A screen built in fixed steps. onCreate runs doBeforeSetLayout, puts the layout from setLayout
 * under a title bar, then runs doBeforeInitOthers, initViews, initViewData, initEvents,
 * initOtherData and doAfterAll in that order. The title bar shows the screen's title and a back
 * arrow (titleBackClicked); its menu comes from createOptionsMenu and optionsItemSelected.
 * hideTitleBar removes the bar for screens that draw their own.
 */
public abstract class BaseAppCompatActivity extends AppCompatActivity {

    private Toolbar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        doBeforeSetLayout();

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        titleBar = new Toolbar(this);
        titleBar.setTitle(getTitle());
        titleBar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        titleBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleBackClicked();
            }
        });
        createOptionsMenu(titleBar.getMenu());
        titleBar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return optionsItemSelected(item);
            }
        });
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout content = new FrameLayout(this);
        LayoutInflater.from(this).inflate(setLayout(), content, true);
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        doBeforeInitOthers();
        initViews();
        initViewData();
        initEvents();
        initOtherData();
        doAfterAll();
    }

    /**
     * Removes the title bar from view.
     */
    protected void hideTitleBar() {
        titleBar.setVisibility(View.GONE);
    }

    /** Fills the title bar's menu; true when it has items. */
    protected abstract boolean createOptionsMenu(Menu menu);

    /** A title bar menu item was tapped; true when handled. */
    protected abstract boolean optionsItemSelected(MenuItem item);

    /** The title bar's back arrow was tapped. */
    protected abstract void titleBackClicked();

    /** The layout shown under the title bar. */
    protected abstract int setLayout();

    protected abstract void doBeforeSetLayout();

    protected abstract void doBeforeInitOthers();

    protected abstract void initViews();

    protected abstract void initViewData();

    protected abstract void initEvents();

    protected abstract void initOtherData();

    protected abstract void doAfterAll();
}
