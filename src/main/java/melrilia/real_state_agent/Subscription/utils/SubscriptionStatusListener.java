package melrilia.real_state_agent.Subscription.utils;

import melrilia.real_state_agent.model.Subscription;

import android.content.Context;
import android.util.Log;

import com.google.firebase.database.p;

import g.r.c.l;
import g.r.d.g_2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

/**
 * Listener for checking user's subscription status
 * Verifies if user has active subscriptions and updates local preferences
 */
public final class SubscriptionStatusListener implements p {
   final Context context;
   final l listener;
   final int type;

   SubscriptionStatusListener(l listener, Context context, int type) {
      this.listener = listener;
      this.context = context;
      this.type = type;
   }

   @Override
   public void a(com.google.firebase.database.b_2 error) {
      g_2.c(error, "p0");
      SubscriptionHelper helper = SubscriptionHelper.INSTANCE;
      Log.e(helper.getTag(), error.g());
      // A cancelled or failed read is reported as RESULT_NO_USER, not RESULT_ERROR.
      this.listener.b(helper.getResultNoUser());
   }

   @Override
   public void b(com.google.firebase.database.a_2 dataSnapshots) {
      g_2.c(dataSnapshots, "dataSnapshots");
      // A missing node means no subscription record, and it reports RESULT_ERROR rather than
      // RESULT_NOT_FOUND.
      if (dataSnapshots.g() != null) {
         String tag = SubscriptionHelper.INSTANCE.getTag();
         Calendar today = Calendar.getInstance();
         g_2.b(today, "Calendar.getInstance()");
         Log.e(tag, "Today time : " + today.getTimeInMillis());
         Iterable<com.google.firebase.database.a_2> children = dataSnapshots.c();
         g_2.b(children, "dataSnapshots.children");
         ArrayList list = new ArrayList();
         Iterator<com.google.firebase.database.a_2> iterator = children.iterator();

         // Keep only the entries that have not expired yet
         while (iterator.hasNext()) {
            com.google.firebase.database.a_2 child = iterator.next();
            Subscription subscription = child.h(Subscription.class);
            Object expiresAt;
            if (subscription != null) {
               expiresAt = subscription.getExpiresAt();
            } else {
               expiresAt = null;
            }

            // Each child must hold a numeric expiresAt in epoch milliseconds. A child that is null
            // or non-numeric makes parseLong throw NumberFormatException and stops the whole
            // callback.
            long expiresAtMillis = Long.parseLong(String.valueOf(expiresAt));
            Calendar now = Calendar.getInstance();
            g_2.b(now, "Calendar.getInstance()");
            if (expiresAtMillis > now.getTimeInMillis()) {
               list.add(child);
            }
         }

         if (list.size() > 0) {
            SubscriptionHelper helper = SubscriptionHelper.INSTANCE;
            // RESULT_ACTIVE is sent before the preferences are updated, so a listener that reads
            // the prefs straight away may still see old values.
            this.listener.b(helper.getResultActive());
            // The trial flag and the remaining time are both taken from the same element chosen
            // from the unexpired list.
            Subscription first = ((com.google.firebase.database.a_2) g.o.g_2.e(list)).h(Subscription.class);
            Boolean trial;
            if (first != null) {
               trial = first.getTrial();
            } else {
               trial = null;
            }

            if (trial != null) {
               new SubscriptionPrefs(context).setTrial(trial);
            }

            Subscription latest = ((com.google.firebase.database.a_2) g.o.g_2.e(list)).h(Subscription.class);
            Object expiresAt;
            if (latest != null) {
               expiresAt = latest.getExpiresAt();
            } else {
               expiresAt = null;
            }

            if (expiresAt != null) {
               long remainingMillis = Long.parseLong(expiresAt.toString());
               Calendar now = Calendar.getInstance();
               g_2.b(now, "Calendar.getInstance()");
               remainingMillis -= now.getTimeInMillis();
               if (type == helper.getDefaultType()) {
                  // convert truncates toward zero. For example, 36 hours remaining gives 1 day,
                  // and less than 24 hours gives 0.
                  new SubscriptionPrefs(context).setRemaining(TimeUnit.DAYS.convert(remainingMillis, TimeUnit.MILLISECONDS));
                  return;
               }

               new SubscriptionPrefs(context).setPremiumRemaining(TimeUnit.DAYS.convert(remainingMillis, TimeUnit.MILLISECONDS));
            }
            return;
         }

         this.listener.b(SubscriptionHelper.INSTANCE.getResultNotFound());
         return;
      }

      this.listener.b(SubscriptionHelper.INSTANCE.getResultError());
   }
}
