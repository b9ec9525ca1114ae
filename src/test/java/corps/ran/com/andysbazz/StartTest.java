package corps.ran.com.andysbazz;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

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
    public void aSavedPlaylistShowsItsSongOnStartAndTheWebPanelOpens() {
        Application app = Device.start();
        PrefStore store = new PrefStore(app);
        store.putInt(MainActivity.FRESH_INSTALL, 100);
        String song = Device.song("First Song", "Some Artist", "Some Album", 180000);
        ArrayList<String> saved = new ArrayList<>(Collections.singletonList(song));
        store.putListString("LAST_SAVED_PLAYLIST_MAIN", saved);
        store.putListString("LAST_SAVED_PLAYLIST", saved);
        // a new process: no position yet
        MainActivity.currentPosition = 0;

        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
        assertEquals(song, MainActivity.SD_PATH);
        assertEquals("First Song", ((TextView) main.findViewById(R.id.songtitle)).getText().toString());

        MainActivity.switchWebPlaylist(true);
        Device.settle();
        assertEquals(0, MainActivity.trendList.getAdapter().getCount());
    }

    @Test
    public void aFreshInstallOpensTheWelcomeWizard() {
        Application app = Device.start();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(WelcomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
