/*
 * Shared, stateless listener that dismisses the dialog for whichever button is clicked;
 * SubscriptionFragment uses INSTANCE as the button of its trial-used alert.
 */
package melrilia.real_state_agent.Subscription.Interface;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
    public static final DismissDialogListener INSTANCE = new DismissDialogListener();

    DismissDialogListener() {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
