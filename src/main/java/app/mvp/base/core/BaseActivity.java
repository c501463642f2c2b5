package app.mvp.base.core;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import d.l.a.b.l.mvp.MvpView;

/**
 * Creates the screen's presenter (createPresenter) before onCreate's body and attaches this
 * screen to it; detaches it on destroy.
 */
public abstract class BaseActivity extends AppCompatActivity implements MvpView {
    public MvpPresenter presenter;

    public abstract MvpPresenter createPresenter();

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        // The presenter is attached before super.onCreate, where restored fragments may already be
        // created and ask for it through getBasePresenter.
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView(this);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            // Detached before super.onDestroy, while the activity is still a valid view.
            presenter.detachView(false);
        }
        super.onDestroy();
    }
}
