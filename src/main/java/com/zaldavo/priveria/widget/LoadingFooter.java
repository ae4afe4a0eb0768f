/*
 * Acts as a list footer that switches among four states: idle, loading, end of list and network
 * error. Views for loading and end are ViewStubs inflated the first time their state is entered
 * and cached after that; later visits just toggle visibility. setState does nothing when the state
 * is unchanged, and its showView flag lets a caller record a state while keeping its view hidden.
 */
package com.zaldavo.priveria.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldavo.priveria.R;

public class LoadingFooter extends RelativeLayout {
    /**
     * Starts as Normal, so the setState(Normal) call in init hits the early return and changes
     * nothing.
     */
    protected State mState = State.Normal;

    private View mLoadingView;
    private View mTheEndView;
    private View mNetworkErrorView;

    private ProgressBar mLoadingProgress;
    private TextView mLoadingText;

    public LoadingFooter(Context context) {
        super(context);
        init(context);
    }

    public LoadingFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadingFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        inflate(context, R.layout.sample_common_list_footer, this);
        // Clears any click listener; loading, end and normal clear it again, but the network-error
        // case leaves a listener set by the caller in place.
        setOnClickListener(null);
        setState(State.Normal, true);
    }

    public State getState() {
        return mState;
    }

    public void setState(State status) {
        setState(status, true);
    }

    public void setState(State status, boolean showView) {
        // Repeated calls with the same state are ignored, so showView has no effect unless the
        // state also changes.
        if (mState == status) {
            return;
        }
        mState = status;

        switch (status) {
            case Normal:
                setOnClickListener(null);

                if (mLoadingView != null) {
                    mLoadingView.setVisibility(GONE);
                }

                if (mTheEndView != null) {
                    mTheEndView.setVisibility(GONE);
                }

                if (mNetworkErrorView != null) {
                    mNetworkErrorView.setVisibility(GONE);
                }
                break;

            case Loading:
                setOnClickListener(null);

                if (mTheEndView != null) {
                    mTheEndView.setVisibility(GONE);
                }

                if (mNetworkErrorView != null) {
                    mNetworkErrorView.setVisibility(GONE);
                }
                // A ViewStub can be inflated only once, so the inflated view and its progress and
                // text children are cached. For example, the first Loading inflates the stub and
                // later Loading calls only show the cached view.
                if (mLoadingView == null) {
                    ViewStub viewStub = (ViewStub) findViewById(R.id.loading_viewstub);
                    mLoadingView = viewStub.inflate();
                    mLoadingProgress = (ProgressBar) mLoadingView.findViewById(R.id.loading_progress);
                    mLoadingText = (TextView) mLoadingView.findViewById(R.id.loading_text);
                } else {
                    mLoadingView.setVisibility(View.VISIBLE);
                }
                // Decides the final visibility; with showView false the view stays hidden even
                // though the state is Loading.
                mLoadingView.setVisibility(showView ? View.VISIBLE : View.GONE);
                mLoadingProgress.setVisibility(View.VISIBLE);
                mLoadingText.setText(R.string.list_footer_loading);
                break;

            case TheEnd:
                setOnClickListener(null);
                if (mLoadingView != null) {
                    mLoadingView.setVisibility(GONE);
                }

                if (mNetworkErrorView != null) {
                    mNetworkErrorView.setVisibility(GONE);
                }

                if (mTheEndView == null) {
                    ViewStub viewStub = (ViewStub) findViewById(R.id.end_viewstub);
                    mTheEndView = viewStub.inflate();
                } else {
                    mTheEndView.setVisibility(View.VISIBLE);
                }
                // As in Loading, showView overrides the VISIBLE set just above.
                mTheEndView.setVisibility(showView ? View.VISIBLE : View.GONE);
                break;

            // Hides the loading and end views; the error view is shown or hidden by showView only
            // if it is already non-null.
            case NetWorkError:
                if (mLoadingView != null) {
                    mLoadingView.setVisibility(GONE);
                }

                if (mTheEndView != null) {
                    mTheEndView.setVisibility(GONE);
                }

                if (mNetworkErrorView != null) {
                    mNetworkErrorView.setVisibility(showView ? View.VISIBLE : View.GONE);
                }
                break;
        }
    }

    public enum State {
        Normal, TheEnd, Loading, NetWorkError
    }
}
