/*
 * Exit popup that, when created, stops EvePlayer's threads if it reports being processed and
 * records IS_DESTROYED in its store. The buy button starts a purchase through EvePlayer, and the
 * exit button sends the stopforeground action to the EvePlayer service. Pausing or destroying the
 * popup ends the whole process with System.exit. A RESULT_OK activity result marks the user
 * premium, hides MainActivity's buy button and opens PurchaseThanks.
 */
package corps.ran.com.andysbazz.popups;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import corps.ran.com.andysbazz.MainActivity;
import corps.ran.com.andysbazz.R;
import corps.ran.com.andysbazz.services.EvePlayer;

public class PopExit extends AppCompatActivity {
    public Button buy, exit;
    public TextView message;
    public Activity activity;
    public static Context exitContext;






    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

       setContentView(R.layout.activity_pop_exit);


        buy = findViewById(R.id.buyandys);
        exit = findViewById(R.id.exitandys);
        message = findViewById(R.id.andysexpired);
        message.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/seguiemj.ttf"));
        buy.setAlpha(1.0f);
        // Kept so the exit listener can address the EvePlayer service through the application
        // context.
        exitContext = getApplicationContext();
        activity = this;


        if (EvePlayer.isProcessed()) {
            EvePlayer.setDestroyAllThreads();
            EvePlayer.tinyDB.putBoolean("IS_DESTROYED", true);
        }




        message.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/seguiemj.ttf"));



            buy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Any exception from the purchase call is printed and ignored, so the
                        // popup stays open.
                        EvePlayer.makePurchase();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });



        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startService(new Intent(exitContext, EvePlayer.class).setAction("corps.ran.com.andysbazz.utilitiesandtools.action.stopforeground"));

            }
        });

    }





    @Override
    public void onDestroy() {

        super.onDestroy();

        System.exit(1);
        MainActivity.andysActivity.finish();

    }

    @Override
    public void onPause() {

        super.onPause();

        // Any pause, including opening another screen over this one, ends the process.
        System.exit(0);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {

            // Only RESULT_OK marks the user premium; any other result changes nothing.
            EvePlayer.tinyDB.putBoolean("PREMIUMORNOT", true);



            MainActivity.btnbuy.setVisibility(View.GONE);


            startActivity(new Intent(activity.getApplicationContext(), PurchaseThanks.class));


        }



    }
}
