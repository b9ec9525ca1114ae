/*
 * Thank-you screen shown after a purchase: it sets three fonts from assets and runs two endless
 * animations. The colours frame turns a full circle every 25 seconds and is restarted from its end
 * callback. The green image pulses between full and half opacity through two chained 2.5 second
 * alpha animations, each of which starts the other when it ends.
 */
package corps.ran.com.andysbazz.popups;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import corps.ran.com.andysbazz.R;

public class PurchaseThanks extends AppCompatActivity {
    public TextView one, two, thanks;



    /**
     * Only the red pair is ever created, and it drives the green image's pulse.
     */
    public AlphaAnimation redAlphaAnimation, greenAlphaAnimation, blueAlphaAnimation, pinkAlphaAnimation;
    public AlphaAnimation redAlphaAnimationRev, greenAlphaAnimationRev, blueAlphaAnimationRev, pinkAlphaAnimationRev;
    public RotateAnimation redRotateAnimation;
    public ImageView red, blue, green, pink;
    public FrameLayout coloursRotate;







    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_thanks);

        red = findViewById(R.id.rad_red);
        pink = findViewById(R.id.rad_pink);
        blue = findViewById(R.id.rad_blue);
        green = findViewById(R.id.rad_green);

        one = findViewById(R.id.license_text_one);
        two = findViewById(R.id.license_text_two);
        thanks = findViewById(R.id.thank_you);
        coloursRotate = findViewById(R.id.colours_rotate);

        one.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/seguiemj.ttf"));
        two.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/segoeuil.ttf"));
        thanks.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/seguisbold.ttf"));


        // Rev fades from 1.0 to 0.5 and the other fades from 0.5 back to 1.0, so chained together
        // they form one smooth pulse.
        redAlphaAnimationRev = new AlphaAnimation(1.0f, 0.5f);
        redAlphaAnimation = new AlphaAnimation(0.5f, 1.0f);

        redAlphaAnimationRev.setDuration(2500);
        redAlphaAnimation.setDuration(2500);


        // The pivot sits at half the view's width and height, so the frame spins around its own
        // centre from 0 to 360 degrees.
        final RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        // Restarts the rotation whenever it ends so the colours keep turning
        rotateAnimation.setDuration(25000);
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // Restarting from onAnimationEnd repeats the turn. It begins again at 0 degrees,
                // which looks the same as the 360 degree end, so there is no visible jump.
                coloursRotate.startAnimation(rotateAnimation);



            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        coloursRotate.startAnimation(rotateAnimation);




        redAlphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // Each alpha animation starts its partner on the same view when it ends, so the
                // pulse loops for as long as the screen runs.
                green.startAnimation(redAlphaAnimationRev);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        redAlphaAnimationRev.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                green.startAnimation(redAlphaAnimation);


            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // The pulse begins with the fade-down, so green starts at full opacity.
        green.startAnimation(redAlphaAnimationRev);

    }

    private void animate(final ImageView v) {

    }



}
