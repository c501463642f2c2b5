/*
 * Builds a dialog from a layout resource. The Builder gathers resolved strings keyed by view id
 * and a list of clickable view ids. build() then inflates the layout and puts each string into the
 * matching TextView. It gives each click view it finds a DialogButtonClickListener holding the
 * dialog and a ButtonItem of that id with the one shared clickListener. Nothing is inflated before
 * build(), so layout, texts and ids must all be set first.
 */
package d.l.a.b.l.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * A dialog on a given layout: texts go into the TextViews by id, and each click id reports to the
 * builder's listener with the clicked view's id.
 */
public class MessageDialog extends CustomDialog {

    public interface ButtonListener {
        void onDialogButton(int whichButton, DialogInterface dialog);
    }

    public static class ButtonItem {
        public final int id;
        public final ButtonListener listener;

        public ButtonItem(int id, ButtonListener listener) {
            this.id = id;
            this.listener = listener;
        }
    }

    public MessageDialog(Context context) {
        super(context);
    }

    public static class Builder {
        public final Context context;
        public int layoutId;
        public Map<Integer, String> texts = new HashMap<>();
        /**
         * Starts empty and no setter here replaces it, so build() wires clicks only if clickIds is
         * assigned directly.
         */
        public int[] clickIds = new int[0];
        public ButtonListener clickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setLayout(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public Builder setText(int viewId, int textRes) {
            // Resolved from the builder's context at once; a second call for the same view id
            // replaces the earlier text.
            texts.put(viewId, context.getString(textRes));
            return this;
        }

        public MessageDialog build() {
            MessageDialog dialog = new MessageDialog(context);
            View root = LayoutInflater.from(context).inflate(layoutId, null);
            for (Map.Entry<Integer, ?> entry : ((Map<Integer, ?>) texts).entrySet()) {
                View view = root.findViewById(entry.getKey());
                // Ids absent from the layout, or on views that are not TextViews, are skipped
                // without error.
                if (view instanceof TextView) {
                    ((TextView) view).setText((CharSequence) entry.getValue());
                }
            }
            for (int id : clickIds) {
                View view = root.findViewById(id);
                // Click ids not found in the inflated layout get no listener and are skipped
                // silently.
                if (view != null) {
                    view.setOnClickListener(new DialogButtonClickListener(dialog, new ButtonItem(id, clickListener)));
                }
            }
            dialog.setContentView(root);
            return dialog;
        }
    }
}
