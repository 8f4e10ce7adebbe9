/*
 * Stateless static helpers shared across screens: amount and date formatting, the budget seek-step
 * to rupee mapping, name and email checks, connectivity and keyboard utilities, asset font
 * loading, a non-cancelable OK dialog, and progress display handed to LoadingDialog.
 */
package melrilia.real_state_agent.Util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.text.SimpleDateFormat;
import java.util.Date;

import melrilia.real_state_agent.helper.LoadingDialog;

public class CommonUtils {

    public interface OkCallback {
        void onOk();
    }

    // Indian digit grouping without the rupee sign, e.g. 1500000 -> 15,00,000
    public static String formatAmount(int amount) {
        String digits = String.valueOf(amount);
        if (digits.length() <= 3) {
            return digits;
        }
        String head = digits.substring(0, digits.length() - 3);
        // The lookahead puts a comma before every position followed by an even count of digits,
        // and \B keeps one off the front: 123456 gives head "123", then "1,23", then "1,23,456".
        return head.replaceAll("\\B(?=(\\d{2})+$)", ",") + "," + digits.substring(digits.length() - 3);
    }

    // Turns a budget seek step (0-60) into rupees. Each band of ten steps has its unit: 1000,
    // 10 K, Lakh, 10 Lakh, Crore, 10 Crore; a band's top step (10, 20 ...) counts as the step
    // below it, as on the seek bar labels. For example 7 -> 7,000 and 34 -> 40,00,000.
    public static Integer scaleByPlace(Integer step) {
        // A null step throws NullPointerException on unboxing.
        int place = step;
        // Step 20 becomes 19: band 1, unit 10,000, so 9 × 10,000 = 90,000; step 0 stays 0.
        if (place > 0 && place % 10 == 0) {
            place--;
        }
        int unit = 1000;
        // One factor of ten per band; the top step 60 becomes 59, giving 9 × 100,000,000, which
        // still fits an int.
        for (int band = place / 10; band > 0; band--) {
            unit *= 10;
        }
        return (place % 10) * unit;
    }

    // Epoch milliseconds as dd/MM/yyyy
    public static String formatTimestamp(String timestamp) {
        // Uses the device's default time zone; a non-numeric string throws NumberFormatException.
        return new SimpleDateFormat("dd/MM/yyyy").format(new Date(Long.parseLong(timestamp)));
    }

    public static boolean isValidName(String name) {
        // Whole-string match; the + rejects an empty name, and digits or other marks fail.
        return name.matches("[a-zA-Z. ]+");
    }

    public static boolean isValidEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // No active network gives null, reported as unavailable.
        return (networkInfo != null && networkInfo.isConnected());
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            // With nothing focused a new View stands in, so there is an object to ask for a window
            // token.
            view = new View(activity);
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static Typeface loadFontFromAssets(Context context, String assetPath) {
        return Typeface.createFromAsset(context.getAssets(), assetPath);
    }

    public static void showMessageDialog(String message, Context context, final OkCallback callback) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog cannot be cancelled, so OK is the only way out and always
                        // runs the callback, which must not be null.
                        callback.onOk();
                    }
                })
                .show();
    }

    // One progress dialog is shared by every screen (see LoadingDialog)
    public static void showProgress(Context context) {
        LoadingDialog.show(context, "Loading...");
    }

    public static void dismissProgress(Context context) {
        LoadingDialog.dismiss();
    }
}
