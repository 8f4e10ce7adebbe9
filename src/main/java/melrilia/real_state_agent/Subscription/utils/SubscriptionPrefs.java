package melrilia.real_state_agent.Subscription.utils;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.jvm.internal.Intrinsics;

/**
 * Manages local subscription data storage using SharedPreferences
 * Handles storing and retrieving subscription-related information
 */
public final class SubscriptionPrefs {
   private final String remainingKey = "remaining";
   private final String premiumRemainingKey = "premium_remaining";
   private final String trialKey = "trial";
   private final String packageTypeKey = "PackageType";
   private SharedPreferences prefs;
   private SharedPreferences.Editor editor;

   public SubscriptionPrefs(Context context) {
      Intrinsics.checkNotNullParameter(context, "context");
      // Mode 0 is MODE_PRIVATE. Every instance opens the same "Prefs" file, so separate instances
      // read and write shared values.
      SharedPreferences sharedPreferences = context.getSharedPreferences("Prefs", 0);
      Intrinsics.checkNotNullExpressionValue(sharedPreferences, "context.getSharedPrefere\u2026s\", Context.MODE_PRIVATE)");
      this.prefs = sharedPreferences;
      // One editor is kept for the lifetime of the object. Each setter calls apply, which commits
      // in the background without blocking.
      SharedPreferences.Editor editor = this.prefs.edit();
      Intrinsics.checkNotNullExpressionValue(editor, "prefs.edit()");
      this.editor = editor;
   }

   public final String getPackageType() {
      // When nothing has been stored yet, the package type reads as "0".
      return this.prefs.getString(this.packageTypeKey, "0");
   }

   public final void setPackageType(String packageType) {
      Intrinsics.checkNotNullParameter(packageType, "packageType");
      this.editor.putString(this.packageTypeKey, packageType);
      this.editor.apply();
   }

   /**
    * Updates remaining days for premium subscription
    * @param value remaining days
    */
   public final void setPremiumRemaining(long value) {
      // The value is a whole number of days that is truncated, and it can be negative if the
      // expiry has already passed.
      this.editor.putLong(this.premiumRemainingKey, value);
      this.editor.apply();
   }

   /**
    * Updates remaining days for normal subscription
    * @param value remaining days
    */
   public final void setRemaining(long value) {
      this.editor.putLong(this.remainingKey, value);
      this.editor.apply();
   }

   /**
    * Updates trial status
    * @param value true if the active subscription is a trial
    */
   public final void setTrial(boolean value) {
      this.editor.putBoolean(this.trialKey, value);
      this.editor.apply();
   }
}
