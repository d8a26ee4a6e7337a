/*
 * Shows a confirm/cancel overlay inside a container view, fades it in and reports the user's
 * choice through a ConfirmCallback before removing itself. The show method stores the container in
 * parentGroup and gives the view a fixed id. The static dismissIfShown uses that id to find an
 * open dialog and resolve it as a decline. The buttons and the background all route through the
 * two listener fields, which call the callback first and then dismiss. Clearing parentGroup in
 * dismiss lets the same instance be shown again.
 */
package ly.img.android.pesdk.ui.widgets;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import ly.img.android.pesdk.ui.R;

public class ConfirmCancelDialog extends RelativeLayout {

    private ViewGroup parentGroup;
    private ConfirmCallback callback;

    /**
     * Decline path shared by the disagree button, the background tap and dismissIfShown; the
     * callback, if set, receives false before the view is removed.
     */
    private final OnClickListener disagreeListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (callback != null) {
                callback.onResult(false);
            }
            dismiss();
        }
    };

    private final OnClickListener agreeListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (callback != null) {
                callback.onResult(true);
            }
            dismiss();
        }
    };

    /**
     * Return 'true' if the Dialog was dismissed
     */
    public static boolean dismissIfShown(View viewContainer) {
        boolean dismissed = false;
        ViewGroup parent = ((ViewGroup) viewContainer);
        // The container must be a ViewGroup or the cast throws; findViewById finds only a dialog
        // tagged with the id assigned in show.
        ConfirmCancelDialog dialog = (ConfirmCancelDialog) parent.findViewById(R.id.confirmCancelDialogId);
        if (dialog != null) {
            // Closing the dialog from outside counts as a decline, so a waiting callback still
            // gets false instead of never hearing back.
            dialog.disagreeListener.onClick(dialog);
            dismissed = true;
        }
        return dismissed;
    }

    public ConfirmCancelDialog(Context context) {
        super(context);

        View inflatedView = inflate(context, R.layout.imgly_popup_confirm_dialog, this);
        inflatedView.findViewById(R.id.agreeButton).setOnClickListener(agreeListener);
        inflatedView.findViewById(R.id.disagreeButton).setOnClickListener(disagreeListener);
        // A tap on the background outside the buttons is also treated as a decline.
        inflatedView.findViewById(R.id.notificationBackground).setOnClickListener(disagreeListener);
    }

    public ConfirmCancelDialog setCallback(ConfirmCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Does nothing when the dialog is not attached, so a second dismiss after a button click has
     * no effect.
     */
    public void dismiss() {
        if (parentGroup != null) {
            parentGroup.removeView(this);
            parentGroup = null;
        }
    }

    public void show(View container) {
        // While attached, further show calls are ignored, which prevents adding the same view to a
        // parent twice.
        if (parentGroup == null) {
            ViewGroup parent = ((ViewGroup) container);
            setId(R.id.confirmCancelDialogId);

            parent.addView(this);
            parentGroup = parent;

            // Alpha is set to 0 first so the animator, which starts from getAlpha(), fades from 0
            // to 1 over 300 ms.
            setAlpha(0f);
            AnimatorSet animator = new AnimatorSet();
            animator.playTogether(ObjectAnimator.ofFloat(this, "alpha", getAlpha(), 1f));
            animator.setDuration(300);
            animator.start();
        }
    }


    public interface ConfirmCallback {
        void onResult(boolean result);
    }
}
