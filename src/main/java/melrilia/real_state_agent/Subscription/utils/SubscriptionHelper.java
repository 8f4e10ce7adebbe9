package melrilia.real_state_agent.Subscription.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.util.Log;

import melrilia.real_state_agent.Subscription.Checkout.PaymentConstants;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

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
   public final void checkTrialAvailability(Activity activity, int type, Function1<? super Boolean, Unit> listener) {
      Intrinsics.checkNotNullParameter(activity, "activity");
      Intrinsics.checkNotNullParameter(listener, "listener");
      Ref.ObjectRef ref = new Ref.ObjectRef();
      PaymentConstants constants = PaymentConstants.INSTANCE;
      ref.element = constants.getNormalSubscriptionPath();
      // The premium type reads from the commodity path. Every other type, including unknown
      // values, falls back to the normal subscription path.
      if (type == premiumType) {
         ref.element = constants.getCommodityPath();
      }

      FirebaseAuth auth = FirebaseAuth.getInstance();
      Intrinsics.checkNotNullExpressionValue(auth, "FirebaseAuth.getInstance()");
      FirebaseUser user = auth.getCurrentUser();
      // With no signed-in user the listener is never invoked, so a caller waiting on it will not
      // get an answer.
      if (user != null) {
         FirebaseDatabase database = FirebaseDatabase.getInstance();
         Intrinsics.checkNotNullExpressionValue(database, "FirebaseDatabase.getInstance()");
         DatabaseReference typeRef = database.getReference().child((String) ref.element);
         String devicePath = constants.getTrialDevicePath();
         SubscriptionUtils utils = SubscriptionUtils.INSTANCE;
         ContentResolver contentResolver = activity.getContentResolver();
         Intrinsics.checkNotNullExpressionValue(contentResolver, "activity.contentResolver");
         // The device trial record lives under the chosen type root at
         // <trialDevicePath>/<ANDROID_ID>/trial, so trial use is tracked separately for each plan
         // type.
         Query deviceRef = typeRef.child(devicePath + "/" + utils.getAndroidId(contentResolver) + "/" + "trial");
         Intrinsics.checkNotNullExpressionValue(deviceRef, "FirebaseDatabase.getInst\u2026contentResolver)}/trial\")");
         deviceRef.addListenerForSingleValueEvent(new DeviceTrialListener(ref, user, listener));
      }
   }

   /**
    * Access codes reported by canAccess: a status read that failed opens the plans again, all
    * subscriptions expired asks for renewal on the status screen, no record asks for a plan.
    */
   public final int getRenewRequiredCode() {
      return RESULT_NO_USER;
   }

   public final int getStatusRequiredCode() {
      return RESULT_NOT_FOUND;
   }

   public final int getSubscriptionRequiredCode() {
      return RESULT_ERROR;
   }

   public final void onAccessGranted() {
   }

   /**
    * Calls canAccess, using the default type when bit 2 of the mask is set
    */
   public static void canAccess$default(SubscriptionHelper helper, Activity activity, int type, Function1<? super Integer, Unit> listener, int mask, Object unused) {
      if ((mask & 2) != 0) {
         type = defaultType;
      }

      helper.canAccess(activity, type, listener);
   }

   /**
    * Reports the access code of the signed-in user's subscription status
    */
   public final void canAccess(Activity activity, int type, Function1<? super Integer, Unit> listener) {
      Intrinsics.checkNotNullParameter(activity, "activity");
      Intrinsics.checkNotNullParameter(listener, "listener");
      fetchSubscriptionStatus(activity, type, listener);
   }

   /**
    * Calls fetchSubscriptionStatus, using the default type when bit 2 of the mask is set
    */
   public static void fetchSubscriptionStatus$default(SubscriptionHelper helper, Context context, int type, Function1 listener, int mask, Object unused) {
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
   public final void fetchSubscriptionStatus(Context context, int type, Function1<? super Integer, Unit> listener) {
      Intrinsics.checkNotNullParameter(context, "activity");
      Intrinsics.checkNotNullParameter(listener, "listener");
      FirebaseAuth auth = FirebaseAuth.getInstance();
      Intrinsics.checkNotNullExpressionValue(auth, "FirebaseAuth.getInstance()");
      FirebaseUser user = auth.getCurrentUser();
      if (user != null) {
         String tag = TAG;
         Calendar calendar = Calendar.getInstance();
         Intrinsics.checkNotNullExpressionValue(calendar, "Calendar.getInstance()");
         // This only logs the current time and has no effect on the query.
         Log.e(tag, "Timestamp : " + (double) calendar.getTimeInMillis());
         PaymentConstants constants = PaymentConstants.INSTANCE;
         String path = constants.getNormalSubscriptionPath();
         if (type == premiumType) {
            path = constants.getCommodityPath();
         }

         FirebaseDatabase database = FirebaseDatabase.getInstance();
         Intrinsics.checkNotNullExpressionValue(database, "FirebaseDatabase.getInstance()");
         // A null email is encoded as "invalid", so the query reads <path>/invalid instead of
         // failing.
         Query subRef = database.getReference().child(path + "/" + EmailKeyEncoder.encode(user.getEmail()));
         Intrinsics.checkNotNullExpressionValue(subRef, "FirebaseDatabase.getInst\u2026User.email.toEncoded()}\")");
         subRef.addListenerForSingleValueEvent(new SubscriptionStatusListener(listener, context, type));
      } else {
         // A missing user is reported right away, without any database read.
         listener.invoke(RESULT_NO_USER);
      }
   }

   static {
      SubscriptionHelper helper = new SubscriptionHelper();
      INSTANCE = helper;
      String simpleName = SubscriptionHelper.class.getSimpleName();
      Intrinsics.checkNotNullExpressionValue(simpleName, "SubscriptionHelper::class.java.simpleName");
      TAG = simpleName;
      // The default type is 1 and the premium type is 2. These values select the database path and
      // decide which remaining-days preference gets written.
      defaultType = 1;
      premiumType = 2;
   }
}
