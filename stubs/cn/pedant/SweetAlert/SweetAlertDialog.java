// Stand-in for SweetAlertDialog (cn.pedant.SweetAlert): a plain dialog; the code only keeps a field of it and dismisses it.
package cn.pedant.SweetAlert;

import android.app.Dialog;
import android.content.Context;

public class SweetAlertDialog extends Dialog {
    public SweetAlertDialog(Context context) {
        super(context);
    }
}
