package melrilia.real_state_agent.Subscription.utils;

import android.util.Log;

import melrilia.real_state_agent.Subscription.Checkout.PaymentConstants;

import com.google.firebase.auth.q;
import com.google.firebase.database.p;

import g.r.c.l;
import g.r.d.g_2;
import g.r.d.m;

/**
 * Listener for checking if a device has already used its trial period
 * Checks both the device id and the email entry; reports true only if neither has a trial record
 */
public final class DeviceTrialListener implements p {
   final l listener;
   final q user;
   final m ref;

   DeviceTrialListener(m ref, q user, l listener) {
      this.ref = ref;
      this.user = user;
      this.listener = listener;
   }

   @Override
   public void b(final com.google.firebase.database.a_2 snapshot) {
      g_2.c(snapshot, "dataSnapshots");
      Log.e(SubscriptionHelper.INSTANCE.getTag(), " Device sanpshot : " + snapshot);
      com.google.firebase.database.g_2 database = com.google.firebase.database.g_2.b();
      g_2.b(database, "FirebaseDatabase.getInstance()");
      // This read is nested inside the device callback, so the device snapshot is still available
      // when the email answer arrives.
      com.google.firebase.database.m emailRef = database.e().t((String)this.ref.e)
            .t(PaymentConstants.INSTANCE.getTrialEmailsPath() + "/" + SubscriptionUtils.INSTANCE.encodeEmail(String.valueOf(this.user.B())) + "/" + "trial");
      g_2.b(emailRef, "FirebaseDatabase.getInst\u2026mail.toString())}/trial\")");
      emailRef.b(new p() {
         @Override
         public void b(com.google.firebase.database.a_2 emaildata) {
            g_2.c(emaildata, "emaildata");
            Log.e(SubscriptionHelper.INSTANCE.getTag(), " email : " + emaildata);
            // A trial is offered only when neither the device entry nor the email entry holds a
            // value.
            if (snapshot.g() == null && emaildata.g() == null) {
               listener.b(true);
            } else {
               listener.b(false);
            }
         }

         @Override
         public void a(com.google.firebase.database.b_2 error) {
            g_2.c(error, "p0");
         }
      });
   }

   @Override
   public void a(com.google.firebase.database.b_2 error) {
      g_2.c(error, "p0");
   }
}
