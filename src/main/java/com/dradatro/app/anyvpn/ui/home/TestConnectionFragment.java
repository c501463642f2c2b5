/*
 * Runs a connectivity check when either the check button layout or the title is tapped: the button
 * label is hidden, a progress bar is shown, and a PingRequest for a fixed URL runs on the IO
 * scheduler. Its outcome arrives on the main thread in ConnectionSuccessHandler, which also
 * receives the tap time, or in ConnectionFailureHandler. getPresenter exposes the base presenter
 * only when it is a ConnectPresenterBase.
 */
package com.dradatro.app.anyvpn.ui.home;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.app.any.vpn.R;

import vpn.client.app.core.request.PingRequest;
import app.ui.home.listeners.ConnectionFailureHandler;
import app.ui.home.listeners.ConnectPresenterBase;
import app.ui.home.listeners.ConnectionSuccessHandler;
import app.ui.home.listeners.ConnectView;
import app.mvp.base.core.MvpPresenter;
import d.l.a.b.l.mvp.BaseMvpFragment;
import d.l.a.b.l.mvp.BasePresenter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class TestConnectionFragment extends BaseMvpFragment implements ConnectView {

    @BindView(R.id.dj)
    public FrameLayout btnLayout;

    @BindView(R.id.in)
    public ImageView ivCheckIcon;

    @BindView(R.id.r0)
    public TextView tvCheckBtn;

    @BindView(R.id.ly)
    public ProgressBar progressBar;

    @BindView(R.id.r1)
    public TextView tvCheckTitle;

    @Override
    public int getLayoutId() {
        return R.layout.c4;
    }

    @Override
    public MvpPresenter createPresenter() {
        return new BasePresenter();
    }

    @Override
    public MvpPresenter getPresenter() {
        // Returns null unless the base presenter is a ConnectPresenterBase.
        BasePresenter presenter = getBasePresenter();
        if (presenter instanceof ConnectPresenterBase) {
            return (ConnectPresenterBase) presenter;
        }
        return null;
    }

    @Override
    public void setupViews() {

    }

    @OnClick({R.id.dj, R.id.r1})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.dj:
            case R.id.r1:
                tvCheckBtn.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                // Captured before the request starts and passed to the success handler along with
                // this fragment.
                long startTime = System.currentTimeMillis();

                String url = "https://www.google.com";
                PingRequest request = new PingRequest(url, null);
                Observable observable = Observable.create(request);

                // Work runs on the IO scheduler and results are delivered on the main thread,
                // where the handlers run.
                observable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ConnectionSuccessHandler(this, startTime), new ConnectionFailureHandler(this));

                break;
        }
    }

}
