package d.l.a.b.l.account;

import com.dradatro.app.anyvpn.ui.user.AccountActivity;

import io.reactivex.functions.Consumer;

/**
 * Consumer that writes the emitted string into the valid-text view and the stored label (a string
 * resource id) into the account-text view.
 */
public final class AccountTextUpdater implements Consumer {
    public final AccountActivity activity;
    public final int labelRes;

    public AccountTextUpdater(AccountActivity activity, int labelRes) {
        this.activity = activity;
        this.labelRes = labelRes;
    }

    @Override
    public final void accept(Object value) {
        activity.validText.setText((String) value);
        // The caller hands over the label's string resource id, which setText(int) resolves.
        activity.accountText.setText(labelRes);
    }
}
