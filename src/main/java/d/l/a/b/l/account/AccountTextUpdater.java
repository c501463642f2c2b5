package d.l.a.b.l.account;

import com.dradatro.app.anyvpn.ui.user.AccountActivity;

import io.reactivex.functions.Consumer;

/**
 * Consumer that writes the emitted string into the valid-text view and the stored count into the
 * account-text view.
 */
public final class AccountTextUpdater implements Consumer {
    public final AccountActivity activity;
    public final int accountCount;

    public AccountTextUpdater(AccountActivity activity, int accountCount) {
        this.activity = activity;
        this.accountCount = accountCount;
    }

    @Override
    public final void accept(Object value) {
        activity.validText.setText((String) value);
        // setText with an int is taken as a string resource id, not as the number to show.
        activity.accountText.setText(accountCount);
    }
}
