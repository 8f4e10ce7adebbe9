/*
 * Turns one read of the user's subscription node into a result code and cached prefs. Each child
 * is parsed as a Subscription and kept if its expiry time in milliseconds is later than now. Any
 * kept entry reports the active code, and then the last kept entry supplies the trial flag and the
 * days left, stored under the normal or premium key according to type. A node with no value
 * reports the error code, and a node whose entries have all expired reports the not-found code.
 */
package melrilia.real_state_agent.Subscription.utils;

import melrilia.real_state_agent.model.Subscription;

import android.content.Context;
import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

/**
 * Listener for checking user's subscription status
 * Verifies if user has active subscriptions and updates local preferences
 */
public final class SubscriptionStatusListener implements ValueEventListener {
   /**
    * Used only to open SubscriptionPrefs when an unexpired entry is found.
    */
   final Context context;
   final Function1 listener;
   /**
    * Compared with the default type (1) to pick the remaining-days key; every other value, premium
    * (2) included, uses the premium key.
    */
   final int type;

   SubscriptionStatusListener(Function1 listener, Context context, int type) {
      this.listener = listener;
      this.context = context;
      this.type = type;
   }

   @Override
   public void onCancelled(DatabaseError error) {
      Intrinsics.checkNotNullParameter(error, "p0");
      SubscriptionHelper helper = SubscriptionHelper.INSTANCE;
      Log.e(helper.getTag(), error.getMessage());
      // A cancelled read reports the same code (3) that fetchSubscriptionStatus reports when no
      // user is signed in.
      this.listener.invoke(helper.getResultNoUser());
   }

   @Override
   public void onDataChange(DataSnapshot dataSnapshots) {
      Intrinsics.checkNotNullParameter(dataSnapshots, "dataSnapshots");
      // A missing node at path/encodedEmail has a null value and falls through to the error code
      // at the end.
      if (dataSnapshots.getValue() != null) {
         String tag = SubscriptionHelper.INSTANCE.getTag();
         Calendar today = Calendar.getInstance();
         Intrinsics.checkNotNullExpressionValue(today, "Calendar.getInstance()");
         Log.e(tag, "Today time : " + today.getTimeInMillis());
         Iterable<DataSnapshot> children = dataSnapshots.getChildren();
         Intrinsics.checkNotNullExpressionValue(children, "dataSnapshots.children");
         ArrayList list = new ArrayList();
         Iterator<DataSnapshot> iterator = children.iterator();

         // Keep only the entries that have not expired yet
         while (iterator.hasNext()) {
            DataSnapshot child = iterator.next();
            Subscription subscription = child.getValue(Subscription.class);
            Object expiresAt;
            if (subscription != null) {
               expiresAt = subscription.getExpiresAt();
            } else {
               expiresAt = null;
            }

            // String.valueOf lets the expiry be stored as a number or as a numeric string; for
            // example, an expiry of 5,000 against a current time of 4,000 keeps the child.
            long expiresAtMillis = Long.parseLong(String.valueOf(expiresAt));
            Calendar now = Calendar.getInstance();
            Intrinsics.checkNotNullExpressionValue(now, "Calendar.getInstance()");
            if (expiresAtMillis > now.getTimeInMillis()) {
               list.add(child);
            }
         }

         if (list.size() > 0) {
            SubscriptionHelper helper = SubscriptionHelper.INSTANCE;
            // The active code is reported before the prefs below are written, so a callback that
            // reads them right away sees the values from the previous check.
            this.listener.invoke(helper.getResultActive());
            // This reads the last kept entry in getChildren order, the same entry whose expiry is
            // used below.
            Subscription first = ((DataSnapshot) CollectionsKt.last(list)).getValue(Subscription.class);
            Boolean trial;
            if (first != null) {
               trial = first.getTrial();
            } else {
               trial = null;
            }

            // A null trial flag leaves the stored value unchanged.
            if (trial != null) {
               new SubscriptionPrefs(context).setTrial(trial);
            }

            Subscription latest = ((DataSnapshot) CollectionsKt.last(list)).getValue(Subscription.class);
            Object expiresAt;
            if (latest != null) {
               expiresAt = latest.getExpiresAt();
            } else {
               expiresAt = null;
            }

            if (expiresAt != null) {
               long remainingMillis = Long.parseLong(expiresAt.toString());
               Calendar now = Calendar.getInstance();
               Intrinsics.checkNotNullExpressionValue(now, "Calendar.getInstance()");
               remainingMillis -= now.getTimeInMillis();
               if (type == helper.getDefaultType()) {
                  // DAYS.convert truncates: 36 hours left (129,600,000 ms) stores 1, and anything
                  // under 24 hours stores 0.
                  new SubscriptionPrefs(context).setRemaining(TimeUnit.DAYS.convert(remainingMillis, TimeUnit.MILLISECONDS));
                  return;
               }

               new SubscriptionPrefs(context).setPremiumRemaining(TimeUnit.DAYS.convert(remainingMillis, TimeUnit.MILLISECONDS));
            }
            return;
         }

         // Reached when the node exists but no child expires after now.
         this.listener.invoke(SubscriptionHelper.INSTANCE.getResultNotFound());
         return;
      }

      this.listener.invoke(SubscriptionHelper.INSTANCE.getResultError());
   }
}
