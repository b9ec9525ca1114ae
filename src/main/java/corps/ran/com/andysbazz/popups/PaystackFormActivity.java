/*
 * Collects the card number, expiry month, expiry year and CVV, then charges the card through the
 * Paystack SDK. Text watchers put the number into groups of four, pick a brand logo and copy each
 * field into the static strings num, mm, yy and cvv. The pay-button listener later reads those
 * strings to build the Card. The views, those strings and activity are static so the static nested
 * classes can reach them, which means onCreate must have run before any watcher or listener fires.
 * A successful charge marks the user premium, closes this screen and opens PurchaseThanks.
 */
package corps.ran.com.andysbazz.popups;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;

import co.paystack.android.Paystack;
import co.paystack.android.PaystackSdk;
import co.paystack.android.Transaction;
import co.paystack.android.model.Card;
import co.paystack.android.model.Charge;

import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;

import app.welcome.StartFragment;

import corps.ran.com.andysbazz.LibraryActivity;
import corps.ran.com.andysbazz.MainActivity;
import corps.ran.com.andysbazz.R;
import corps.ran.com.andysbazz.services.EvePlayer;
import corps.ran.com.andysbazz.utilitiesandtools.avi.AVLoadingIndicatorThreeView;

public class PaystackFormActivity extends AppCompatActivity {
    /**
     * Static so the nested watchers, the pay listener and validateForm can reach the views;
     * onCreate sets each one, and every new instance replaces them.
     */
    public static AppCompatEditText cardNumber, cardMM, cardYY, cardCVV;
    public LinearLayout detailsBucket;
    /**
     * Latest text of each field, written by the watchers and read by CardPayClickListener; num
     * holds the card number with its spaces removed.
     */
    public static String num, mm, yy, cvv;
    /**
     * This screen, used as the context for Glide and for chargeCard, and finished after a
     * successful charge.
     */
    public static Activity activity;
    public Button cardPay;
    public ImageView cardType;
    public AVLoadingIndicatorThreeView transactionIndicator;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paystack_form);
        activity = this;
        

        // The SDK is set up here, before the pay button can be tapped, because chargeCard depends
        // on it.
        PaystackSdk.initialize(getApplicationContext());


        cardNumber = findViewById(R.id.card_number);
        cardMM = findViewById(R.id.card_mm);
        cardYY = findViewById(R.id.card_yy);
        cardCVV = findViewById(R.id.card_cvv);
        cardPay = findViewById(R.id.card_exec);
        cardType = findViewById(R.id.card_type);
        transactionIndicator = findViewById(R.id.transaction_indicator);

        detailsBucket = findViewById(R.id.card_details_bucket);

        // Keeps the indicator showing for a moment before the card details slide in
        AlphaAnimation alphaAnim = new AlphaAnimation(1.0f, 1.0f);
        // The alpha goes from 1.0 to 1.0, so nothing visibly changes; the 700 ms only acts as a
        // delay that ends in onAnimationEnd.
        alphaAnim.setDuration(700);
        alphaAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                AnimationSet set = new AnimationSet(true);

                AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
                // Starts one full container width to the right and ends at the laid-out position,
                // so the details slide in from the right while anim fades them from 0 to 1.
                TranslateAnimation t = new TranslateAnimation(detailsBucket.getWidth(), 0, 0, 0);

                set.addAnimation(anim);
                set.addAnimation(t);

                // A duration set on the set applies to both children, so the fade and the slide
                // finish together after 500 ms, slowing near the end.
                set.setDuration(500);
                set.setInterpolator(new DecelerateInterpolator());
                detailsBucket.startAnimation(set);

                set.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        // Leaves the container fully opaque once the animation stops, whatever
                        // alpha the view had before.
                        detailsBucket.setAlpha(1.0f);

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                // The indicator starts hiding as soon as the slide-in begins, not when it ends.
                transactionIndicator.smoothToHide();

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        transactionIndicator.startAnimation(alphaAnim);

        // Inserting or deleting a space inside this watcher starts a new round of text callbacks,
        // so the watcher below also sees the reformatted text.
        cardNumber.addTextChangedListener(new CardNumberSpacingWatcher());
        
        
        cardNumber.addTextChangedListener(new TextWatcher() {
            
            
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            
            }
            
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                
                // Removes the spaces added by CardNumberSpacingWatcher, so "1234 5678" becomes
                // "12345678".
                num = charSequence.toString().replace(" ", "");


                // Shows the card brand picked from the number's prefix
                if(charSequence.toString().startsWith("51") || charSequence.toString().startsWith("52") || charSequence.toString().startsWith("53") ||
                        charSequence.toString().startsWith("54") || charSequence.toString().startsWith("55")) {

                    // Prefixes 51 to 55 load the Mastercard image. The check runs on the spaced
                    // text, which is fine because spaces only appear after the fourth digit.
                    Glide.with(activity.getApplicationContext()).load(R.drawable.mastercard).into(cardType);

                }
                else if(charSequence.toString().startsWith("4")) {
                    // A number starting with 4 shows the Visa image; any other prefix leaves the
                    // image that was loaded last.
                    Glide.with(activity.getApplicationContext()).load(R.drawable.visa).into(cardType);
                }

            }
            
            @Override
            public void afterTextChanged(Editable editable) {
            
            }
        });
        
        // Each watcher stores its field into mm, yy or cvv, and the month watcher also caps values
        // above 12.
        cardMM.addTextChangedListener(new MonthWatcher(cardMM));
        cardYY.addTextChangedListener(new YearWatcher(cardYY));
        cardCVV.addTextChangedListener(new CvvWatcher(cardCVV));
        
        cardPay.setOnClickListener(new CardPayClickListener());

        // Tapping any of the four fields enables it again; the watchers do the same while a field
        // is still short.
        cardNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cardNumber.setEnabled(true);
            }
        });

        cardCVV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cardCVV.setEnabled(true);
            }
        });

        cardMM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cardMM.setEnabled(true);
            }
        });

        cardYY.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cardYY.setEnabled(true);
            }
        });


        
    
    }
    
    
    /**
     * After each edit, copies the CVV text into cvv and enables its field again while it holds two
     * characters or fewer.
     */
    public static class CvvWatcher implements TextWatcher {
        
        public AppCompatEditText appCompatEditText;
        
        
        public static final char space = ' ';
        
        public CvvWatcher(AppCompatEditText appCompatEditText) {
            this.appCompatEditText = appCompatEditText;
        }
        
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        
        }
        
        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        
        }
        
        @Override
        public void afterTextChanged(Editable editable) {

            cvv = editable.toString();

            if(editable.length() <= 2) {
                appCompatEditText.setEnabled(true);
            }
        
        }
    }
    
    /**
     * Works like CvvWatcher for the expiry year, storing it in yy and enabling its field again
     * while it holds at most one character.
     */
    public static class YearWatcher implements TextWatcher {
        
        public AppCompatEditText appCompatEditText;
        
        
        public static final char space = ' ';
        
        public YearWatcher(AppCompatEditText appCompatEditText) {
            this.appCompatEditText = appCompatEditText;
        }
        
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        
        }
        
        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        
        }
        
        @Override
        public void afterTextChanged(Editable editable) {

            yy = editable.toString();

            if(editable.length() <= 1) {
                appCompatEditText.setEnabled(true);
            }
        
        }
    }
    
    /**
     * After each edit, copies the expiry month into mm and keeps its value at or below 12.
     */
    public static class MonthWatcher implements TextWatcher {
        
        public AppCompatEditText appCompatEditText;
        
        
        public static final char space = ' ';
        
        public MonthWatcher(AppCompatEditText appCompatEditText) {
            this.appCompatEditText = appCompatEditText;
        }
        
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        
        }
        
        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        
        }
        
        @Override
        public void afterTextChanged(Editable editable) {

                mm = editable.toString();

                if(editable.length() <= 1) {
                    appCompatEditText.setEnabled(true);
                }


                // Caps the month at 12
                try {
                    // Integer.valueOf throws on empty or non-numeric text, and the catch prints
                    // and ignores that. Typing "13" sets the text to "12", which runs this watcher
                    // again; 12 is not above 12, so the second pass stops there.
                    if (Integer.valueOf(editable.toString()) > 12) {
                        cardMM.setText("12");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

        }
    }
    
    
    // Splits the card number into groups of four digits
    public static class CardNumberSpacingWatcher implements TextWatcher {
        
        
        public static final char space = ' ';
        
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        
        }
        
        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        
        }
        
        @Override
        public void afterTextChanged(Editable editable) {
            // Removes a trailing space at lengths 5, 10 or 15. Deleting the digit from "1234 5"
            // leaves "1234 ", which becomes "1234".
            if (editable.length() > 0 && editable.length() % 5 == 0) {
                final char c = editable.charAt(editable.length() - 1);
                if (space == c) {
                    editable.delete(editable.length() - 1, editable.length());
                }
            }
            // When a digit lands at a length that is a multiple of 5, a space goes in before it,
            // so "12345" becomes "1234 5". The split limit of three groups stops after the third
            // space, so a 20th character gets no space. The insert runs this watcher again, but
            // the new length is no longer a multiple of 5, so it does not loop.
            if (editable.length() > 0 && editable.length() % 5 == 0) {
                char c = editable.charAt(editable.length() - 1);
                if (Character.isDigit(c) && TextUtils.split(editable.toString(), String.valueOf(space)).length <= 3) {
                    editable.insert(editable.length() - 1, String.valueOf(space));
                }
            }
        }
    }
    
    
    /**
     * Handles the pay button: checks for empty fields, builds a Paystack Card from the stored
     * strings, and starts the charge only when the SDK reports the card valid.
     */
    public static class CardPayClickListener implements View.OnClickListener {
        
        
        @Override
        public void onClick(View v) {
            
    
            if(validateForm()) {
    
                // mm and yy are parsed to ints here; validateForm has already made sure all four
                // fields are non-empty.
                Card c = new Card(num, Integer.valueOf(mm), Integer.valueOf(yy), cvv);
    
                // isValid is the SDK's own check of the card details; if it fails, a message is
                // shown and no charge is sent.
                if(c.isValid()) {
                    
                    num = num.replace(" ", "");
    
                    initiateTransaction(c, 216000);

                }
                else {

                    try {
                        // Snackbar.make throws when it finds no suitable parent for the view, so
                        // the same message falls back to a Toast.
                        Snackbar.make(v, "Please check the information and try again", Snackbar.LENGTH_LONG).show();
                    }
                    catch (Exception e) {

                        e.printStackTrace();
                        Toast.makeText(MainActivity.andysContext, "Please check the information and try again", Toast.LENGTH_SHORT).show();

                    }

                }
            }
            else {

                try {
                    // Reached when validateForm has marked at least one empty field with an error.
                    Snackbar.make(v, "Please check your connection, card information or try again later", Snackbar.LENGTH_LONG).show();
                }
                catch (Exception e) {

                    e.printStackTrace();
                    Toast.makeText(MainActivity.andysContext, "Please check your connection, card information or try again later", Toast.LENGTH_SHORT).show();

                }

            }
            
            
        }
        
        
        /**
         * Builds a Charge from the card, a fixed email and the given amount, then passes it to
         * chargeCard, whose callback handles success, the step before validation, and errors.
         */
        private void initiateTransaction(Card c, int amount) {
            
            Charge ch = new Charge();
            
            ch.setCard(c);
            ch.setEmail("buyer@shop.example");
            ch.setAmount(amount);
            

            
            PaystackSdk.chargeCard(activity, ch, new Paystack.TransactionCallback() {
                
                @Override
                public void onSuccess(Transaction transaction) {

                    // On success, this screen closes, the premium flag is stored, and the
                    // thank-you screen starts.
                    activity.finish();

                    EvePlayer.tinyDB.putBoolean("PREMIUMORNOT", true);

                    // The intent carries FLAG_ACTIVITY_NEW_TASK, which lets it start from a
                    // context that is not an Activity.
                    MainActivity.andysContext.startActivity(new Intent(activity.getApplicationContext(), PurchaseThanks.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

                    // The banner update and the welcome-pager update each have their own try, so
                    // an exception in one is printed and ignored without stopping the other.
                    try {
                        LibraryActivity.buyBanner.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // Scrolls the welcome pager smoothly to page index 4, then calls
                        // StartFragment.four with this activity.
                        WelcomeActivity.viewPager.setCurrentItem(4, true);
                        StartFragment.four(activity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                
                @Override
                public void beforeValidate(Transaction transaction) {

                    // Shows the transaction reference in a short Toast before the SDK's validation
                    // step.
                    Toast.makeText(activity.getApplicationContext(), "Request OTP with ref: " + transaction.getReference(), Toast.LENGTH_SHORT).show();

                }
                
                @Override
                public void onError(Throwable error, Transaction transaction) {

                    try {
                        // Shows the error message against the CVV field, falling back to a Toast
                        // when the Snackbar cannot be made.
                        Snackbar.make(cardCVV, error.getMessage(), Snackbar.LENGTH_LONG).show();
                    }
                    catch (Exception e) {

                        e.printStackTrace();
                        Toast.makeText(MainActivity.andysContext, error.getMessage(), Toast.LENGTH_SHORT).show();

                    }


                }

            });
            
            
        }
        
        
    }
    
    
    /**
     * Marks each empty field with a "*" error and clears the error on filled ones. All four fields
     * are checked even after one fails, so every empty field is flagged at once. Returns false if
     * any field is empty.
     */
    public static boolean validateForm() {
        boolean valid = true;
        
        String e1 = cardNumber.getText().toString();
        if (TextUtils.isEmpty(e1)) {
            cardNumber.setError("*");
            valid = false;
        } else {
            cardNumber.setError(null);
        }
    
        String e2 = cardMM.getText().toString();
        if (TextUtils.isEmpty(e2)) {
            cardMM.setError("*");
            valid = false;
        } else {
            cardMM.setError(null);
        }
    
        String e3 = cardYY.getText().toString();
        if (TextUtils.isEmpty(e3)) {
            cardYY.setError("*");
            valid = false;
        } else {
            cardYY.setError(null);
        }
    
        String e4 = cardCVV.getText().toString();
        if (TextUtils.isEmpty(e4)) {
            cardCVV.setError("*");
            valid = false;
        } else {
            cardCVV.setError(null);
        }

        return valid;
    }
    
    
    @Override
    public void onBackPressed() {
        
        // Calling overridePendingTransition(0, 0) both before and after super.onBackPressed
        // suppresses the closing animation.
        overridePendingTransition(0, 0);
        super.onBackPressed();
        overridePendingTransition(0, 0);
        
    }
}
