/*
 * Stateless dialog button listener that only dismisses the dialog it was clicked in, so one shared
 * instance can serve any number of dialogs.
 */
package melrilia.real_state_agent.Subscription.Checkout;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener {

    public static final DismissListener INSTANCE_DISMISS = new DismissListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }


}
