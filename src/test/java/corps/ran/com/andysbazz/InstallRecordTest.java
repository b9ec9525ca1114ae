/*
 * Robolectric check that starting the app writes an install record to Firebase Realtime Database.
 * The record is a ValidatorModel under user/<ANDROID_ID> carrying that id and today's date, plus
 * an entry under installDate keyed by today's date with the value installdate.
 */
package corps.ran.com.andysbazz;

import android.app.Application;
import android.provider.Settings;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import app.billing2.PrefStore;
import app.player.core.data.utils.ValidatorModel;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class InstallRecordTest {

    @Test
    public void theServiceStartWritesTheInstallRecord() {
        Application app = Device.start();
        // The record is keyed by the device's ANDROID_ID, so fixing the id lets the test look the
        // record up by name.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-17");
        new PrefStore(app).putInt(MainActivity.FRESH_INSTALL, 100);
        Robolectric.buildActivity(MainActivity.class).setup();
        Device.runServices();

        // A one-slot array lets the anonymous listener hand the snapshot out. It is read right
        // after registering, so the listener must have been called before
        // addListenerForSingleValueEvent returned, or root is null.
        final Object[] read = new Object[1];
        FirebaseDatabase.getInstance().getReference().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                read[0] = dataSnapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        // Uses the same yyyy-MM-dd form as the stored date.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        Map<?, ?> root = (Map<?, ?>) read[0];
        ValidatorModel record = (ValidatorModel) ((Map<?, ?>) root.get("user")).get("device-17");
        assertEquals("device-17", record.getEid());
        assertEquals(today, record.getDate());
        assertEquals("installdate", ((Map<?, ?>) root.get("installDate")).get(today));
    }
}
