/*
 * Shows a feedback screen with a fixed layout. Tapping the bound button opens an email draft with
 * the subject "Feedback" and a body made of blank lines, a prompt and the device info from
 * AppUtils. getPresenter yields null unless the plain BasePresenter from createPresenter is a
 * ConnectPresenterBase.
 */
package com.dradatro.app.anyvpn.ui.home;

import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.app.any.vpn.R;

import app.util.common.AppUtils;
import app.mvp.base.core.MvpPresenter;
import d.l.a.b.l.mvp.BaseMvpFragment;
import d.l.a.b.l.mvp.BasePresenter;
import app.ui.home.listeners.ConnectPresenterBase;
import app.ui.home.listeners.ConnectView;

/**
 * 联系我们
 */
public class ContactUsFragment extends BaseMvpFragment implements ConnectView {
    @BindView(R.id.r9)
    public TextView tvFeedbackBtn;

    @OnClick({R.id.r9})
    public void onViewClicked() {
        String subject = "Feedback";
        // Three leading newlines put the prompt and device info below an empty area at the top of
        // the body.
        String text = "\n\n\nYou can send the problems or suggestions to us.\n" + AppUtils.getDeviceInfo();
        AppUtils.sendEmail("support@mail.example", subject, text);
    }

    @Override
    public int getLayoutId() {
        return R.layout.bz;
    }

    @Override
    public void setupViews() {

    }

    @Override
    public MvpPresenter getPresenter() {
        MvpPresenter presenterBase = null;
        BasePresenter<?> presenter = getBasePresenter();
        if (presenter instanceof ConnectPresenterBase) {
            presenterBase = (ConnectPresenterBase) presenter;
        }
        return presenterBase;
    }

    @Override
    public MvpPresenter createPresenter() {
        return new BasePresenter<>();
    }
}
