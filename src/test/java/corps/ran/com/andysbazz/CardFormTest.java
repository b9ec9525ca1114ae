/*
 * Drives the card form in Robolectric through three submits: empty fields, a card the form still
 * rejects, and a card it passes on to the payment SDK. Along the way it checks the error marks,
 * the grouped card number, the month limit and the brand icon, and that no premium flag is stored.
 */
package corps.ran.com.andysbazz;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.billing2.PrefStore;
import corps.ran.com.andysbazz.popups.PaystackFormActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CardFormTest {

    @Test
    public void theFormGroupsChecksAndHandsAValidCardToTheSdk() throws Exception {
        Device.start();
        PaystackFormActivity form = Robolectric.buildActivity(PaystackFormActivity.class).setup().get();
        View pay = form.findViewById(R.id.card_exec);
        ImageView icon = form.findViewById(R.id.card_type);

        // With every field empty, the number and CVV fields get the asterisk error and the general
        // failure message appears somewhere in the window.
        pay.performClick();
        Device.settle();
        assertEquals("*", PaystackFormActivity.cardNumber.getError().toString());
        assertEquals("*", PaystackFormActivity.cardCVV.getError().toString());
        assertTrue(shows(form.getWindow().getDecorView(), "Please check your connection, card information or try again later"));

        // type appends one character at a time, so the form's text watchers see each keystroke as
        // they would from a keyboard.
        type(PaystackFormActivity.cardNumber, "5399838383838382");
        type(PaystackFormActivity.cardMM, "13");
        type(PaystackFormActivity.cardYY, "30");
        type(PaystackFormActivity.cardCVV, "883");
        Device.settle();
        // Digits come back spaced in groups of four, and the typed month 13 reads back as 12.
        assertEquals("5399 8383 8383 8382", PaystackFormActivity.cardNumber.getText().toString());
        assertEquals("12", PaystackFormActivity.cardMM.getText().toString());
        assertEquals(R.drawable.mastercard, brand(icon));
        pay.performClick();
        Device.settle();
        assertTrue(shows(form.getWindow().getDecorView(), "Please check the information and try again"));

        // Clearing first keeps the new number from being appended to the old one.
        PaystackFormActivity.cardNumber.setText("");
        type(PaystackFormActivity.cardNumber, "4084084084084081");
        Device.settle();
        assertEquals(R.drawable.visa, brand(icon));
        // the SDK refuses: no public key is set anywhere (it stays hidden)
        IllegalStateException refused = assertThrows(IllegalStateException.class, pay::performClick);
        assertEquals("No Public key found, please set the Public key.", refused.getMessage());
        // The refused payment leaves the premium flag unset in the shared preferences.
        assertFalse(new PrefStore(form).getBoolean("PREMIUMORNOT"));
    }

    static void type(EditText field, String text) {
        for (char c : text.toCharArray()) {
            field.append(String.valueOf(c));
        }
    }

    /** The drawable that the app asked Glide to show in the brand icon. */
    static Object brand(ImageView icon) throws Exception {
        // Glide keeps its request under this tag; the request's private model field holds the
        // drawable resource it was asked to load.
        Object request = icon.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        return model.get(request);
    }

    /**
     * Depth-first search of the view tree for a TextView whose text equals the message exactly.
     */
    static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
