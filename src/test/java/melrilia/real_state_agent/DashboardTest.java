package melrilia.real_state_agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;
import java.util.Calendar;

import com.google.firebase.database.FirebaseDatabase;

import melrilia.real_state_agent.AlarmF.MyService;
import melrilia.real_state_agent.Util.PrefManager;
import melrilia.real_state_agent.model.FollowUpRecord;

/** The dashboard's jobs: counters, their lists, the banner, the reminders. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    /** A follow-up call as issue 5's FollowUpFragment files it: FollowUps/<user>/<lead key>/<status>. */
    private static void followUp(String user, String lead, String status, long when) {
        FollowUpRecord record = new FollowUpRecord(lead, "9876543210", lead + "@x.in", "0", String.valueOf(when), status, "Call", "");
        FirebaseDatabase.getInstance().getReference("FollowUps").child(user).child(lead).child(status).setValue(record);
    }

    /** Runs the reminder service once, with the intent its alarm fires. */
    private static NotificationManager remind(Intent intent) throws Exception {
        MyService service = Robolectric.buildIntentService(MyService.class, intent).create().get();
        Method handle = MyService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        handle.invoke(service, intent);
        TestApp.idle();
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    @Config(instrumentedPackages = "melrilia.real_state_agent.AlarmF")
    public void reminderKeepsMorningAndAfternoonApart() throws Exception {
        Calendar oneAm = Calendar.getInstance();
        oneAm.add(Calendar.DATE, 1);
        oneAm.set(Calendar.HOUR_OF_DAY, 1);
        oneAm.set(Calendar.MINUTE, 0);
        SystemClock.setCurrentTimeMillis(oneAm.getTimeInMillis());
        new PrefManager(RuntimeEnvironment.getApplication()).setUserId("agent@x_in");
        followUp("agent@x_in", "Asha", "Ringing", oneAm.getTimeInMillis() + 13 * 3600000L);
        assertTrue(shadowOf(remind(null)).getAllNotifications().isEmpty());
        followUp("agent@x_in", "Asha", "Ringing", oneAm.getTimeInMillis() + 3600000L);
        assertEquals("Asha", shadowOf(remind(null)).getAllNotifications().get(0).extras.getString("android.title"));
    }
}
