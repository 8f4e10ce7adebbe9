package melrilia.real_state_agent.Subscription.utils;

import melrilia.real_state_agent.Login;
import melrilia.real_state_agent.MainActivity;
import melrilia.real_state_agent.Subscription.Checkout.CheckoutActivity;
import melrilia.real_state_agent.Subscription.Checkout.PaymentConstants;
import melrilia.real_state_agent.Subscription.Interface.SubsActivity;
import melrilia.real_state_agent.model.SubscriptionPlan;

import android.app.Activity;
import android.content.Intent;

import kotlin.jvm.internal.Intrinsics;

public final class SubscriptionNavigator {
   public static final SubscriptionNavigator INSTANCE;
   private static final int REQUEST_CODE;

   private SubscriptionNavigator() {
   }

   public final int getRequestCode() {
      return REQUEST_CODE;
   }

   /**
    * Opens subscription screen
    * @param activity Current activity
    * @param type Type of subscription (normal or premium)
    */
   public static final void openSubscriptions(Activity activity, int type) {
      Intrinsics.checkNotNullParameter(activity, "activity");
      Intent intent = new Intent(activity, SubsActivity.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      intent.putExtra(PaymentConstants.INSTANCE.getPlanTypeKey(), type);
      activity.startActivity(intent);
   }

   /**
    * Calls openSubscriptionsAndFinish, using the default type when bit 2 of the mask is set
    * @param navigator Navigator to call
    * @param activity Current activity
    * @param type Type of subscription (normal or premium)
    * @param mask Bits of the arguments to replace by their defaults
    * @param unused Not used
    */
   public static void openSubscriptionsAndFinish$default(SubscriptionNavigator navigator, Activity activity, int type, int mask, Object unused) {
      // Bit 2 marks the type argument as omitted; any other mask bits are ignored, and the
      // navigator argument is used as given.
      if ((mask & 2) != 0) {
         type = SubscriptionHelper.INSTANCE.getDefaultType();
      }

      navigator.openSubscriptionsAndFinish(activity, type);
   }

   /**
    * Opens checkout screen
    * @param cardItem The subscription plan
    * @param activity Current activity
    * @param type Type of subscription
    */
   public final void openCheckout(SubscriptionPlan cardItem, Activity activity, int type) {
      Intrinsics.checkNotNullParameter(cardItem, "cardItem");
      Intrinsics.checkNotNullParameter(activity, "activity");
      Intent intent = new Intent(activity, CheckoutActivity.class);
      intent.putExtra(PaymentConstants.INSTANCE.getPlanAttributeKey(), cardItem);
      intent.putExtra(PaymentConstants.INSTANCE.getPlanTypeKey(), type);
      // The result comes back to the caller with REQUEST_CODE (100), so the caller's
      // onActivityResult has to match that value.
      activity.startActivityForResult(intent, REQUEST_CODE);
   }

   /**
    * Opens login screen and finishes current activity
    * @param activity Current activity
    */
   public final void openLogin(Activity activity) {
      Intrinsics.checkNotNullParameter(activity, "activity");
      Intent intent = new Intent(activity, Login.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
      activity.startActivity(intent);
      activity.finish();
   }

   /**
    * Opens main screen and finishes current activity
    * @param activity Current activity
    */
   public final void openMainAndFinish(Activity activity) {
      Intrinsics.checkNotNullParameter(activity, "activity");
      Intent intent = new Intent(activity, MainActivity.class);
      // The main screen receives the extra "id" set to 5 whenever it is opened from here.
      intent.putExtra("id", 5);
      intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
      activity.startActivity(intent);
      // This reports RESULT_OK (-1) to whichever activity started this one for a result before it
      // is finished.
      activity.setResult(Activity.RESULT_OK);
      activity.finish();
   }

   /**
    * Opens subscription screen and finishes current activity
    * @param activity Current activity
    * @param type Type of subscription (normal or premium)
    */
   public final void openSubscriptionsAndFinish(Activity activity, int type) {
      Intrinsics.checkNotNullParameter(activity, "activity");
      Intent intent = new Intent(activity, SubsActivity.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      intent.putExtra(PaymentConstants.INSTANCE.getPlanTypeKey(), type);
      activity.startActivity(intent);
      activity.finish();
   }

   /**
    * Opens subscription screen telling that the subscription has expired, and finishes current activity
    * @param activity Current activity
    */
   public final void openSubscriptionStatus(Activity activity) {
      Intrinsics.checkNotNullParameter(activity, "activity");
      Intent intent = new Intent(activity, SubsActivity.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      intent.putExtra(PaymentConstants.INSTANCE.getPlanTypeKey(), SubscriptionHelper.INSTANCE.getDefaultType());
      intent.putExtra(PaymentConstants.INSTANCE.getExpiredKey(), true);
      activity.startActivity(intent);
      activity.finish();
   }

   static {
      SubscriptionNavigator navigator = new SubscriptionNavigator();
      INSTANCE = navigator;
      // This is assigned once in the static initializer and is read by openCheckout and
      // getRequestCode.
      REQUEST_CODE = 100;
   }
}
