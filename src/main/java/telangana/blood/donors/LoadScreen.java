/*
 * Launch screen that keeps the system splash up for about two seconds and caches the screen size
 * on first run. It then walks a fixed gate: phone permissions, then EULA acceptance, then a
 * connectivity check, then a server version check. Each stage calls the next only when it passes.
 * The privacy page and Wi-Fi settings are opened for result, so returning from them resumes at the
 * matching stage in onActivityResult. The version reply decides between going straight to
 * MainActivity and showing the update dialog from Globals.
 */
package telangana.blood.donors;

import static android.Manifest.permission.CALL_PHONE;
import static android.Manifest.permission.READ_PHONE_STATE;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.splashscreen.SplashScreen;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadScreen extends AppCompatActivity {
    /**
     * The request codes let onActivityResult and onRequestPermissionsResult tell which screen or
     * request is returning.
     */
    private static final int PRIVACY_CODE = 198;
    RelativeLayout contentLayout;
    RelativeLayout logoLayout;
    Context ctx;
    private static final int INTERNET_CODE = 100;
    private static final int P_REQ_CODE = 240;
    /**
     * The splash condition reads this field repeatedly, and the splash stays while it is true.
     */
    private Boolean keepSplashOnScreen = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        SplashScreen splashScreen = SplashScreen.installSplashScreen(this);
        splashScreen.setKeepOnScreenCondition(() -> keepSplashOnScreen);


        ctx = this;


        setContentView(R.layout.loading_screen);


        // Automatically remove the condition after 2 seconds
        Handler handler = new Handler();
        // Clears the flag on the main thread after 2000 ms, so the splash exits however far the
        // permission flow has got.
        handler.postDelayed(() -> keepSplashOnScreen = false, 2000);
        // Screen size is measured once and cached. A stored 0 for either dimension, which is also
        // the default for a missing key, triggers a fresh measurement.
        if (Globals.loadIntPreferences(ctx, "height") == 0 || Globals.loadIntPreferences(ctx, "width") == 0) {
            DisplayMetrics metr = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metr);
            Globals.saveIntPreferences(ctx, "height", metr.heightPixels);
            Globals.saveIntPreferences(ctx, "width", metr.widthPixels);
        }
        logoLayout = findViewById(R.id.rel1);
        // The logo box is 24% of the screen width wide and 1.0833 times that tall, placed 20 px
        // from the top and right edges. Example: a width of 1080 gives a 259 by 281 px box with
        // leftMargin 1080 - 20 - 259 = 801.
        final RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams((int) Math.round(Globals.loadIntPreferences(ctx, "width") * 0.24), (int) Math.round(Globals.loadIntPreferences(ctx, "width") * 0.24 * 1.0833));
        llp.topMargin = 20;
        llp.leftMargin = Globals.loadIntPreferences(ctx, "width") - 20 - (int) Math.round(Globals.loadIntPreferences(ctx, "width") * 0.24);
        logoLayout.setLayoutParams(llp);

        contentLayout = findViewById(R.id.ll);

        // Starts the gate; every later step continues from dialog and result callbacks.
        checkPerm();



    }
    /**
     * Both READ_PHONE_STATE and CALL_PHONE must already be granted to move on to the EULA.
     * Otherwise both are requested together, and the answer arrives in onRequestPermissionsResult
     * under P_REQ_CODE.
     */
    @SuppressLint("InlinedApi")
    public void checkPerm(){
        if (ContextCompat.checkSelfPermission(this, READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            checkEULA();
        } else {
            ActivityCompat.requestPermissions(LoadScreen.this, new String[]{READ_PHONE_STATE, CALL_PHONE}, P_REQ_CODE);
        }
    }
    /**
     * Returning from the privacy page restarts the permission check. Returning from Wi-Fi settings
     * re-tests the connection, then either proceeds to the EULA or shows the offline dialog again.
     */
    @Override
    public void onActivityResult( int requestCode, int resultCode,Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PRIVACY_CODE) {
            checkPerm();
        }
        else if (requestCode == INTERNET_CODE) {
            if (Globals.isOnline()) {
                checkEULA();
            } else {
                showNoInternetDialog();
            }
        }
    }
    /**
     * Connect opens Wi-Fi settings for result so onActivityResult can retry. Cancel only closes
     * the dialog and leaves the user here with no further step.
     */
    public void showNoInternetDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setMessage("Internet not available");
        builder.setCancelable(false);
        builder.setPositiveButton("Connect",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        startActivityForResult(new Intent(
                                android.provider.Settings.ACTION_WIFI_SETTINGS), INTERNET_CODE);
                    }
                });
        builder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        builder.create().show();
    }
    /**
     * Results are indexed in request order, 0 for READ_PHONE_STATE and 1 for CALL_PHONE, and both
     * must be granted. Otherwise a non-cancelable dialog offers the privacy page, Accept to ask
     * again, or Reject to close the screen.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == P_REQ_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                checkEULA();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                builder.setTitle("Note!");
                builder.setCancelable(false);
                builder.setMessage("We require access to your accounts and phone. Find out more at our privacy policy.");
                builder.setNeutralButton("Privacy", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        startActivityForResult(new Intent(
                                        Intent.ACTION_VIEW,
                                        Uri.parse("http://203.0.113.10/~appuser/privacy.html")),
                                PRIVACY_CODE);
                    }
                });
                builder.setPositiveButton("Accept", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        checkPerm();
                    }
                });
                builder.setNegativeButton("Reject", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
                builder.create().show();
            }
        }

    }

    /**
     * Skips the dialog when eula_accepted is already "1". Agreeing stores "1" and then calls
     * call(), while the inner check keeps call() from running again if the flag was already set.
     * Cancel stores "0" and closes the screen. Privacy Policy opens the page for result, which
     * resumes at checkPerm.
     */
    public void checkEULA(){
        if(!Globals.loadPreferences(ctx, "eula_accepted").equals("1")){
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
            builder.setTitle("EULA (End-User License Agreement)");
            builder.setMessage("We collect device details and accounts to maintain a healthy eco-system (avoid spamming) and maintain uniqueness of our users.");
            builder.setCancelable(false);

            builder.setPositiveButton("Yes, I Agree !",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            if(!Globals.loadPreferences(ctx, "eula_accepted").equals("1")) {
                                Globals.savePreferences(ctx, "eula_accepted", "1");
                                call();
                            }
                        }
                    });
            builder.setNegativeButton("Cancel",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            Globals.savePreferences(ctx, "eula_accepted", "0");
                            ((Activity) ctx).finish();
                        }
                    });
            builder.setNeutralButton("Privacy Policy",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            startActivityForResult(new Intent(
                                            Intent.ACTION_VIEW,
                                            Uri.parse("http://203.0.113.10/~appuser/privacy.html")),
                                    PRIVACY_CODE);
                        }
                    });

            builder.create().show();
        }
        else{
            call();
        }
    }

    /**
     * Only after a successful ping does this wait 2000 ms and start the version check. When
     * offline it shows an alert and stops, with no retry from here.
     */
    public void call(){
        if (Globals.isOnline()) {
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {

                public void run() {
                    new VerCheck().execute();
                }
            }, 2000);
        } else {
            Globals.showAlert(ctx, "Dear User", "Please check your internet connection.");
        }
    }

    /**
     * Posts the app version to the server and routes on the JSON status it returns.
     */
    class VerCheck extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            progressDialog = Globals.createProgressDialog(ctx);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {

            HashMap<String, String> postDataParams = new HashMap<String, String>();
            // The version is sent with an "a" prefix, so versionName 1.2 goes out as a1.2.
            postDataParams.put("ver", "a"+ Globals.getVersionNumber(ctx));
            return ServerMethod.postParams(Globals.VERCHECK_URL, postDataParams);
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            try {
                JSONObject jsonObject = new JSONObject(result);
                // Status 0 goes straight to MainActivity. Any other status becomes the flag for
                // Globals.updateApp along with the server message: 1 continues, 2 is an optional
                // update, and other values force an update or exit.
                if (jsonObject.getInt("status") == 0) {
                    Globals.callMain(ctx);
                } else {
                    Globals.updateApp(jsonObject.getInt("status"), LoadScreen.this, jsonObject.getString("message"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
                // A reply that is not JSON or lacks the status or message key ends here, and OK on
                // the alert finishes this screen.
                Globals.showAlertAndGoBack(ctx, "Sorry", "Something went wrong.");
            }
        }
    }
}
