/*
 * Polls the signed-in user's follow-ups and appointments in Firebase and posts a notification for
 * each entry that is due in exactly one hour. setAlarm arms or cancels an inexact repeating alarm,
 * roughly every five seconds of elapsed time, and the alarm starts MyService through createIntent.
 * IService runs the same check itself whenever it is started, using the user id kept by
 * PrefManager. Each start issues two one-shot reads, one under FollowUps and one under AppnFix.
 * Their callbacks pass every entry's timestamp through isDue, which relies on formatTimestamp, and
 * call showNotification for each match, while followUps and appointments hold the matches from the
 * latest read.
 */
package melrilia.real_state_agent.AlarmF;

import melrilia.real_state_agent.R;
import melrilia.real_state_agent.Util.PrefManager;
import melrilia.real_state_agent.model.CrmEntry;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class IService extends Service {
    /**
     * Cleared at the start of each FollowUps callback and refilled with only the entries found
     * due.
     */
    private ArrayList<CrmEntry> followUps = new ArrayList<>();
    private ArrayList<CrmEntry> appointments = new ArrayList<>();
    DatabaseReference dbRef;
    FirebaseDatabase database;
    PrefManager session;

    // True when the current minute is exactly one hour before the timestamp's minute
    private boolean isDue(String timestamp) {
        // Both times go through formatTimestamp and are parsed back, which drops seconds and
        // milliseconds so the comparison works per minute. An entry at 14:30 becomes 13:30 after
        // the shift and matches only while the clock reads 13:30 on that same day.
        Date todayDate = null,arrDate = null;
        long current = System.currentTimeMillis();
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        try {
            todayDate = formatter.parse(formatTimestamp(String.valueOf(current)));
            Date date = formatter.parse(formatTimestamp(timestamp));
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // The one-hour step crosses day boundaries as needed, so an entry at 00:15 is compared
            // against 23:15 of the previous day.
            calendar.add(Calendar.HOUR, -1);
            arrDate = calendar.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Date.equals compares millisecond values, and after the round trip through the pattern
        // both sides are whole minutes.
        return todayDate.equals(arrDate);
    }
    /**
     * Returns false when there is no active network or it is not connected, and onStartCommand
     * then skips both reads.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return (cm.getActiveNetworkInfo() != null)
                && cm.getActiveNetworkInfo().isConnected();
    }
    /**
     * The intent targets MyService rather than this class, so alarms armed by setAlarm start the
     * IntentService.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, MyService.class);
    }
    /**
     * On Android O and later the channel is created before every post, because a notification sent
     * to a channel that does not exist is not shown.
     */
    private void showNotification(String title, String text) {
        Log.e("AlarmService","Preparing to send notification... "+text);
        String CHANNEL_ID = "Real e stat";
        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Recreating an existing channel is allowed and leaves the user's settings unchanged.
            int importance = NotificationManager.IMPORTANCE_MAX;
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "Real e stat Notification", importance);
            notificationChannel.setDescription("Sample Channel description");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.BLUE);
            notificationChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            notificationChannel.enableVibration(true);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID);
        builder.setAutoCancel(true);
        builder.setDefaults(NotificationCompat.DEFAULT_ALL);
        builder.setWhen(System.currentTimeMillis());
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setTicker("Real e stat");
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        builder.setContentTitle(title);
        builder.setContentText(text);
        builder.setContentInfo("Information");
        // Every post uses id 1, so a newer notification replaces one still on screen, and several
        // due entries in one read leave only the last one visible.
        notificationManager.notify(1, builder.build());
        Log.e("AlarmService","Notification sent.");
    }
    /**
     * When force is true the alarm is armed and fires right away, because the trigger time is the
     * current elapsed time; when it is false both the alarm and the PendingIntent are cancelled.
     * Request code 0 and the same intent make both branches refer to one PendingIntent.
     */
    public static void setAlarm(Context context, boolean force) {
        Intent alarm = createIntent(context);

        PendingIntent pendingIntent = PendingIntent.getService(context, 0, alarm, PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        if(force){
            // ELAPSED_REALTIME does not wake the device, and inexact repeating lets the system
            // shift or batch the 5000 ms interval.
            alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME,
                    SystemClock.elapsedRealtime(), 5000, pendingIntent);

            Log.e("notification>>>","......service start");
        }
        else{
            alarmManager.cancel(pendingIntent);
            pendingIntent.cancel();
            Log.e("notification>>>",  "......service stopped");
        }
    }
    /**
     * Takes epoch milliseconds as a decimal string and drops any fraction after a dot, so "123.9"
     * reads as 123. The result uses the default time zone at minute precision, and a non-numeric
     * string throws NumberFormatException.
     */
    private String formatTimestamp(String timestamp) {
        long longVal;
        if (timestamp.contains(".")) {
            String[] digits = timestamp.split("\\.");
            longVal = Long.parseLong(digits[0]);
        } else {
            longVal = Long.parseLong(timestamp);
        }

        String pattern = "dd/MM/yyyy HH:mm";
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(longVal);
        return formatter.format(calendar.getTime());
    }
    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        throw new UnsupportedOperationException("Not yet implemented");
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY keeps it running; onTaskRemoved starts it again when its task is removed.
        Log.e("followup_noti", "start_followup api call");
        // The session and database are set again on each start because the listeners below read
        // them.
        session = new PrefManager(getApplicationContext());
        database = FirebaseDatabase.getInstance();
        if (isNetworkConnected()) {
            // The two reads are independent: their callbacks arrive later, in either order, and
            // each touches only its own list.
            dbRef = database.getReference("FollowUps");
            dbRef.child(session.getUserId()).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    followUps.clear();
                    for (DataSnapshot dsp : dataSnapshot.getChildren()) {
                        // Direct children are groups whose own children are the entries. The count
                        // key and the NormalFollow group are skipped, so entries under
                        // NormalFollow never produce a notification.
                        if (!dsp.getKey().equals("count") && !dsp.getKey().equals("NormalFollow")) {
                            for (DataSnapshot crmEntry : dsp.getChildren()) {
                                CrmEntry crm = crmEntry.getValue(CrmEntry.class);
                                boolean isdue = isDue(crm.getTimestamp());
                                Log.e("followup_noti", isdue+"......"+crm.getTimestamp());
                                if (isdue) {
                                    followUps.add(crm);
                                    showNotification(crm.getName(), crm.getStats());
                                }
                            }
                        }
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });

            dbRef = database.getReference("AppnFix");
            dbRef.child(session.getUserId()).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    appointments.clear();
                    for (DataSnapshot dsp : dataSnapshot.getChildren()) {
                        // Only count is skipped here, so every other group under AppnFix is
                        // scanned.
                        if (!dsp.getKey().equals("count")) {
                            for (DataSnapshot crmEntry : dsp.getChildren()) {
                                CrmEntry crm = crmEntry.getValue(CrmEntry.class);
                                boolean isdue = isDue(crm.getTimestamp());
                                Log.e("appnt_noti", isdue+"......"+crm.getTimestamp());
                                if (isdue) {
                                    appointments.add(crm);
                                    showNotification(crm.getName(), crm.getStats());
                                }
                            }
                        }
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });
        }
        return START_STICKY;

    }
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Restarts this same class explicitly, with the package set, when the user removes the
        // app's task.
        Intent restartServiceIntent = new Intent(getApplicationContext(), this.getClass());
        restartServiceIntent.setPackage(getPackageName());
        startService(restartServiceIntent);
        super.onTaskRemoved(rootIntent);
    }
}
