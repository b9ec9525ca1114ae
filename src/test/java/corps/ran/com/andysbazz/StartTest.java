package corps.ran.com.andysbazz;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.billing2.PrefStore;
import corps.ran.com.andysbazz.popups.WelcomeActivity;
import corps.ran.com.andysbazz.services.EvePlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startShowsThePlayerScreenAndStartsTheService() {
        Application app = Device.start();
        new PrefStore(app).putInt(MainActivity.FRESH_INSTALL, 100);
        Device.song("First Song", "Some Artist", "Some Album", 180000);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent service = shadowOf(app).peekNextStartedService();
        assertEquals("corps.ran.com.andysbazz.utilitiesandtools.action.startforeground", service.getAction());
        assertEquals(EvePlayer.class.getName(), service.getComponent().getClassName());
        Device.runServices();

        main.findViewById(R.id.repeatButton).performClick();
        assertEquals("REPEAT_ONE", EvePlayer.tinyDB.getString("REPEAT_ACTION"));
        assertNotNull(((TextView) main.findViewById(R.id.songtitle)).getText());
    }

    @Test
    public void aFreshInstallOpensTheWelcomeWizard() {
        Application app = Device.start();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(WelcomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
