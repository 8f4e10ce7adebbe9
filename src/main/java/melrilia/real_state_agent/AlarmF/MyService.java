/*
 * Runs the same due-in-one-hour check as IService, but as an IntentService that the alarm from
 * IService.setAlarm starts on each firing. onHandleIntent checks connectivity, then attaches
 * one-shot listeners to FollowUps and AppnFix under the stored user id. Each callback converts the
 * entries to CrmEntry, tests their timestamps with isDue and formatTimestamp, and posts matches
 * through showNotification. The worker returns as soon as the listeners are attached, so the
 * results arrive later through the callbacks.
 */
package melrilia.real_state_agent.AlarmF;

import melrilia.real_state_agent.R;
import melrilia.real_state_agent.Util.PrefManager;
import melrilia.real_state_agent.model.CrmEntry;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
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

public class MyService extends IntentService {
    private ArrayList<CrmEntry> followUps = new ArrayList<>();
    private ArrayList<CrmEntry> appointments = new ArrayList<>();
    DatabaseReference dbRef;
    FirebaseDatabase database;
    PrefManager session;

    /**
     * The name passed to super labels the worker thread that runs onHandleIntent.
     */
    public MyService() {
        super("MyService");
    }

    // True when the current minute is exactly one hour before the timestamp's minute
    private boolean isDue(String timestamp) {
        // Both times are rounded to whole minutes through formatTimestamp before the entry is
        // moved back one hour. With an entry at 09:05, only a current time of 08:05 on that date
        // counts as due.
        Date todayDate = null,arrDate = null;
        long current = System.currentTimeMillis();
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        try {
            todayDate = formatter.parse(formatTimestamp(String.valueOf(current)));
            Date date = formatter.parse(formatTimestamp(timestamp));
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.add(Calendar.HOUR, -1);
            arrDate = calendar.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return todayDate.equals(arrDate);
    }
    /**
     * Acts as the gate for the reads: a null active network or a disconnected one gives false.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return (cm.getActiveNetworkInfo() != null)
                && cm.getActiveNetworkInfo().isConnected();
    }
    /**
     * Posts to the Salestrack channel, a different id from the one IService uses, so on Android O
     * and later these notifications sit under a separate channel in system settings. The fixed id
     * 1 makes each post replace the previous one.
     */
    private void showNotification(String title, String text) {
        Log.e("AlarmService","Preparing to send notification... "+text);
        String CHANNEL_ID = "Salestrack";
        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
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
        notificationManager.notify(1, builder.build());
        Log.e("AlarmService","Notification sent.");
    }
    /**
     * Drops any fraction after a dot before parsing, so "5000.7" becomes 5000 ms, and formats the
     * result in the default zone to the minute.
     */
    private String formatTimestamp(String timestamp){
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
    protected void onHandleIntent(Intent intent) {

        // The catch covers only setup and listener registration; an exception thrown later inside
        // a callback is not caught here.
        try {
            session = new PrefManager(getApplicationContext());
            database = FirebaseDatabase.getInstance();
            // Without a connection this run ends quietly, and the check waits for the next alarm.
            if (!isNetworkConnected()) {
                return;
            }
            Log.e("notification>>>",  ".....Myservice_started");
            dbRef = database.getReference("FollowUps");
            // The listener is one-shot: it detaches after delivering one snapshot, so each alarm
            // firing reads the current data again.
            dbRef.child(session.getUserId()).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    followUps.clear();
                    for (DataSnapshot dsp : dataSnapshot.getChildren()) {
                        // Groups keyed count or NormalFollow are skipped, and the entries sit one
                        // level below each remaining group.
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
                        // Unlike the FollowUps read, only the count key is skipped here, and only
                        // matched entries are logged.
                        if (!dsp.getKey().equals("count")) {
                            for (DataSnapshot crmEntry : dsp.getChildren()) {
                                CrmEntry crm = crmEntry.getValue(CrmEntry.class);
                                boolean isdue = isDue(crm.getTimestamp());
                                if (isdue) {
                                    appointments.add(crm);
                                    showNotification(crm.getName(), crm.getStats());
                                    Log.e("notification>>>",  ".....appnt_noti_started");
                                }
                            }
                        }
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });
        } catch (Exception e) {
            Log.e("My_service", ".....exception" + e.getMessage());
        }

    }
}
