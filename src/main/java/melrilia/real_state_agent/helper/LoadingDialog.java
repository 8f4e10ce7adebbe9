/*
 * Holds one static, non-cancelable progress dialog that any caller can show with a message and
 * later close.
 */
package melrilia.real_state_agent.helper;

import android.app.ProgressDialog;
import android.content.Context;

public class LoadingDialog {
    static ProgressDialog progressDialog;

    public static void show(Context context, String message) {
        // While a dialog is visible, further calls keep the first one and its message.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(message);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }

    public static void dismiss() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }
}
