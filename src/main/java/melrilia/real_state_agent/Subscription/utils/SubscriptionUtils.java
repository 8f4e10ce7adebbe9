package melrilia.real_state_agent.Subscription.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.provider.Settings;
import android.util.Log;

import kotlin.jvm.internal.Intrinsics;

import java.util.Calendar;

/**
 * Utility class for common helper functions of the subscription screens
 */
public final class SubscriptionUtils {
   public static final SubscriptionUtils INSTANCE = new SubscriptionUtils();
   private static final String TAG = SubscriptionUtils.class.getSimpleName();

   private SubscriptionUtils() {
   }

   /**
    * Encodes an email address for use as a Firebase key
    * Replaces dots with underscores
    * @param email the email to encode
    * @return encoded email string
    */
   public final String encodeEmail(String email) {
      Intrinsics.checkNotNullParameter(email, "email");
      return kotlin.text.StringsKt.replace(email, ".", "_", false);
   }

   /**
    * Gets the device-specific Android ID
    * @param contentResolver Content resolver instance
    * @return Android device ID
    */
   public final String getAndroidId(ContentResolver contentResolver) {
      Intrinsics.checkNotNullParameter(contentResolver, "contentResolver");
      // This reads the device ANDROID_ID, which the trial-device path uses as its key.
      String androidId = Settings.Secure.getString(contentResolver, "android_id");
      Intrinsics.checkNotNullExpressionValue(androidId, "Settings.Secure.getStrin\u2026ttings.Secure.ANDROID_ID)");
      return androidId;
   }

   /**
    * Calculates timestamp after specified number of days
    * @param incrementDays Number of days to add
    * @return Timestamp in milliseconds
    */
   public final long getTimeAfterDays(int incrementDays) {
      Calendar cal = Calendar.getInstance();
      // Field 5 is Calendar.DATE, so this adds calendar days in local time. A negative count moves
      // the date backwards.
      cal.add(5, incrementDays);
      String tag = TAG;
      Intrinsics.checkNotNullExpressionValue(cal, "cal");
      Log.e(tag, "Timer " + cal.getTimeInMillis());
      return cal.getTimeInMillis();
   }

   /**
    * Converts density-independent pixels (dp) to pixels (px)
    * @param dp Value in dp
    * @param context Context to get display metrics
    * @return Value in pixels (px)
    */
   public final float dpToPx(int dp, Context context) {
      Intrinsics.checkNotNullParameter(context, "context");
      Resources resources = context.getResources();
      // The result is dp multiplied by the screen density. For example, 16 dp at density 2.0 gives
      // 32.0 px.
      return dp * resources.getDisplayMetrics().density;
   }
}
