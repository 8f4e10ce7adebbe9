/*
 * Decides trial eligibility with two chained single-value reads: it receives the device's trial
 * record, then reads the signed-in user's email trial record under the same subscription root, and
 * passes one Boolean to the callback once both are known. The root path arrives through the shared
 * ref holder that checkTrialAvailability sets, so both reads use the normal or commodity branch
 * chosen there.
 */
package melrilia.real_state_agent.Subscription.utils;

import android.util.Log;

import melrilia.real_state_agent.Subscription.Checkout.PaymentConstants;

import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

/**
 * Listener for checking if a device has already used its trial period
 * Checks both the device id and the email entry; reports true only if neither has a trial record
 */
public final class DeviceTrialListener implements ValueEventListener {
   /**
    * Callback that receives the final eligibility; it is invoked only from the nested email read.
    */
   final Function1 listener;
   final FirebaseUser user;
   /**
    * Holder whose element is the subscription root path, normal or commodity, used as the parent
    * of the email lookup.
    */
   final Ref.ObjectRef ref;

   DeviceTrialListener(Ref.ObjectRef ref, FirebaseUser user, Function1 listener) {
      this.ref = ref;
      this.user = user;
      this.listener = listener;
   }

   @Override
   public void onDataChange(final DataSnapshot snapshot) {
      Intrinsics.checkNotNullParameter(snapshot, "dataSnapshots");
      Log.e(SubscriptionHelper.INSTANCE.getTag(), " Device sanpshot : " + snapshot);
      FirebaseDatabase database = FirebaseDatabase.getInstance();
      Intrinsics.checkNotNullExpressionValue(database, "FirebaseDatabase.getInstance()");
      // The email lookup path is root/trialEmailsPath/encodedEmail/trial; String.valueOf is
      // applied before encoding, so a null email becomes the text "null".
      Query emailRef = database.getReference().child((String)this.ref.element)
            .child(PaymentConstants.INSTANCE.getTrialEmailsPath() + "/" + SubscriptionUtils.INSTANCE.encodeEmail(String.valueOf(this.user.getEmail())) + "/" + "trial");
      Intrinsics.checkNotNullExpressionValue(emailRef, "FirebaseDatabase.getInst\u2026mail.toString())}/trial\")");
      // Starting the email read inside the device callback orders the two reads, so the device
      // snapshot is already in hand when the decision is made.
      emailRef.addListenerForSingleValueEvent(new ValueEventListener() {
         @Override
         public void onDataChange(DataSnapshot emaildata) {
            Intrinsics.checkNotNullParameter(emaildata, "emaildata");
            Log.e(SubscriptionHelper.INSTANCE.getTag(), " email : " + emaildata);
            // A device record with no email record, or the reverse, reports false.
            if (snapshot.getValue() == null && emaildata.getValue() == null) {
               listener.invoke(true);
            } else {
               listener.invoke(false);
            }
         }

         @Override
         public void onCancelled(DatabaseError error) {
            Intrinsics.checkNotNullParameter(error, "p0");
         }
      });
   }

   @Override
   public void onCancelled(DatabaseError error) {
      Intrinsics.checkNotNullParameter(error, "p0");
   }
}
