package melrilia.real_state_agent.Subscription.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.util.Log;

import melrilia.real_state_agent.Subscription.Checkout.PaymentConstants;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.q;

import g.n;
import g.r.c.l;
import g.r.d.g_2;
import g.r.d.m;

import java.util.Calendar;

/**
 * Helper class for managing subscription operations
 * Handles subscription status checks, trial eligibility, and subscription validation
 */
public final class SubscriptionHelper {
   /**
    * These result codes are passed to the fetchSubscriptionStatus listener. A caller should
    * compare against the getters rather than the literal numbers.
    */
   private static final int RESULT_NOT_FOUND = 1;
   private static final int RESULT_ERROR = 2;
   private static final int RESULT_NO_USER = 3;
   private static final int RESULT_ACTIVE = 4;
   public static final SubscriptionHelper INSTANCE;
   private static final String TAG;
   private static int defaultType;
   private static int premiumType;

   private SubscriptionHelper() {
   }

   public final int getResultNotFound() {
      return RESULT_NOT_FOUND;
   }

   public final int getResultError() {
      return RESULT_ERROR;
   }

   public final int getResultNoUser() {
      return RESULT_NO_USER;
   }

   public final String getTag() {
      return TAG;
   }

   public final int getPremiumType() {
      return premiumType;
   }

   public final int getDefaultType() {
      return defaultType;
   }

   public final int getResultActive() {
      return RESULT_ACTIVE;
   }

   /**
    * Checks if trial is available for the given subscription type
    * @param activity Current activity
    * @param type Type of subscription (normal or premium)
    * @param listener Callback to handle trial eligibility status
    */
   public final void checkTrialAvailability(Activity activity, int type, l<? super Boolean, n> listener) {
      g_2.c(activity, "activity");
      g_2.c(listener, "listener");
      m ref = new m();
      PaymentConstants constants = PaymentConstants.INSTANCE;
      ref.e = constants.getNormalSubscriptionPath();
      // The premium type reads from the commodity path. Every other type, including unknown
      // values, falls back to the normal subscription path.
      if (type == premiumType) {
         ref.e = constants.getCommodityPath();
      }

      FirebaseAuth auth = FirebaseAuth.getInstance();
      g_2.b(auth, "FirebaseAuth.getInstance()");
      q user = auth.d();
      // With no signed-in user the listener is never invoked, so a caller waiting on it will not
      // get an answer.
      if (user != null) {
         com.google.firebase.database.g_2 database = com.google.firebase.database.g_2.b();
         g_2.b(database, "FirebaseDatabase.getInstance()");
         com.google.firebase.database.d_2 typeRef = database.e().t((String) ref.e);
         String devicePath = constants.getTrialDevicePath();
         SubscriptionUtils utils = SubscriptionUtils.INSTANCE;
         ContentResolver contentResolver = activity.getContentResolver();
         g_2.b(contentResolver, "activity.contentResolver");
         // The device trial record lives under the chosen type root at
         // <trialDevicePath>/<ANDROID_ID>/trial, so trial use is tracked separately for each plan
         // type.
         com.google.firebase.database.m deviceRef = typeRef.t(devicePath + "/" + utils.getAndroidId(contentResolver) + "/" + "trial");
         g_2.b(deviceRef, "FirebaseDatabase.getInst\u2026contentResolver)}/trial\")");
         deviceRef.b(new DeviceTrialListener(ref, user, listener));
      }
   }

   /**
    * Calls fetchSubscriptionStatus, using the default type when bit 2 of the mask is set
    */
   public static void fetchSubscriptionStatus$default(SubscriptionHelper helper, Context context, int type, l listener, int mask, Object unused) {
      if ((mask & 2) != 0) {
         type = defaultType;
      }

      helper.fetchSubscriptionStatus(context, type, listener);
   }

   /**
    * Fetches and updates current subscription status for the user
    * Queries Firebase Realtime Database to check subscription validity
    * @param context Context for accessing resources and preferences
    * @param type Type of subscription to check (normal or premium)
    * @param listener Callback to handle subscription status result
    */
   public final void fetchSubscriptionStatus(Context context, int type, l<? super Integer, n> listener) {
      g_2.c(context, "activity");
      g_2.c(listener, "listener");
      FirebaseAuth auth = FirebaseAuth.getInstance();
      g_2.b(auth, "FirebaseAuth.getInstance()");
      q user = auth.d();
      if (user != null) {
         String tag = TAG;
         Calendar calendar = Calendar.getInstance();
         g_2.b(calendar, "Calendar.getInstance()");
         // This only logs the current time and has no effect on the query.
         Log.e(tag, "Timestamp : " + (double) calendar.getTimeInMillis());
         PaymentConstants constants = PaymentConstants.INSTANCE;
         String path = constants.getNormalSubscriptionPath();
         if (type == premiumType) {
            path = constants.getCommodityPath();
         }

         com.google.firebase.database.g_2 database = com.google.firebase.database.g_2.b();
         g_2.b(database, "FirebaseDatabase.getInstance()");
         // A null email is encoded as "invalid", so the query reads <path>/invalid instead of
         // failing.
         com.google.firebase.database.m subRef = database.e().t(path + "/" + EmailKeyEncoder.encode(user.B()));
         g_2.b(subRef, "FirebaseDatabase.getInst\u2026User.email.toEncoded()}\")");
         subRef.b(new SubscriptionStatusListener(listener, context, type));
      } else {
         // A missing user is reported right away, without any database read.
         listener.b(RESULT_NO_USER);
      }
   }

   static {
      SubscriptionHelper helper = new SubscriptionHelper();
      INSTANCE = helper;
      String simpleName = SubscriptionHelper.class.getSimpleName();
      g_2.b(simpleName, "SubscriptionHelper::class.java.simpleName");
      TAG = simpleName;
      // The default type is 1 and the premium type is 2. These values select the database path and
      // decide which remaining-days preference gets written.
      defaultType = 1;
      premiumType = 2;
   }
}
