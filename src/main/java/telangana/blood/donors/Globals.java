/*
 * Static helpers shared by the app's screens: endpoint strings, alert dialogs, key-value storage
 * in one private preferences file, OTP generation and sending, date formatting, keyboard control,
 * and version and update handling. Every preference helper opens the same named file, so a value
 * saved under a key is read back by the matching load method under that key. OTP_VAL holds only
 * the most recent code, and each call to getSendOtpUrl or delOtpUrl replaces it. A later check
 * against it must therefore use the value from the last send. updateApp routes the user to
 * callMain or playstoreRedirect depending on the flag passed in.
 */
package telangana.blood.donors;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Html;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URL;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class Globals {
    public static int ctrl;

    /**
     * Both base URLs can be overridden through JVM system properties, with the defaults used
     * otherwise. The endpoint strings below are concatenated once, when the class loads, so a
     * later change to BASE_URL does not reach them.
     */
    public static String BASE_URL  = System.getProperty("backend.url", "https://backend.example/apps_backend/blood_donation/");
    public static String SMS_URL = System.getProperty("sms.url", "https://www.smsgateway.center/SMSApi/rest/send?");

    public static String VERCHECK_URL  = BASE_URL + "verCheck.php";
    public static String SIGNUP_URL = BASE_URL + "signUp.php";
    public static String GET_DONORS = BASE_URL + "get_donors.php";
    public static String UPDATE = BASE_URL + "up_date.php";
    public static String CHECK_ENTRY = BASE_URL + "check_entry.php";
    public static String DELETE_ENTRY = BASE_URL + "delete_entry.php";
    /**
     * Code produced by the last call to getSendOtpUrl or delOtpUrl. It stays empty until one of
     * them runs.
     */
    public static String OTP_VAL = "";
    /**
     * Process-wide list of string maps. Because it is static, it lives as long as the process and
     * is shared by every screen.
     */
    public static ArrayList<HashMap<String, String>> eDonors = new ArrayList<HashMap<String, String>>();

    /**
     * The OK button has no listener, so it only closes the dialog, and the dialog can also be
     * dismissed by back.
     */
    public static void showAlert(Context con, String title, String description) {
        AlertDialog.Builder builder = new AlertDialog.Builder(con);

        builder.setTitle(title);
        builder.setMessage(description);
        builder.setNeutralButton("OK", null);
        builder.create().show();
    }
    /**
     * The context must be an Activity, or the cast in the OK listener throws. Because the dialog
     * is not cancelable, OK is the only way out, and OK always finishes the screen. Any exception
     * from showing the dialog is swallowed.
     */
    public static void showAlertAndGoBack(final Context context, String title, String description) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(title);
        builder.setMessage(description);
        builder.setCancelable(false);
        builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                ((Activity) context).finish();
            }
        });
        try {
            builder.create().show();
        } catch (Exception e) {
        }
    }

    /**
     * commit writes synchronously, so a load that follows in the same flow sees the new value.
     */
    public static void savePreferences(Context context, String key, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("VUESOL", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static void saveIntPreferences(Context context, String key, int value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("VUESOL", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }
    public static void saveBoolPreferences(Context context, String key, boolean value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("VUESOL", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }
    /**
     * A missing key reads as true. A key stored with another type makes getBoolean throw, and the
     * catch also leaves true.
     */
    public static boolean loadBoolPreferences(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("VUESOL", Context.MODE_PRIVATE);
        boolean back = true;
        try {
            back = sharedPreferences.getBoolean(key, true);
        } catch (Exception e) {
        }
        return back;
    }

    /**
     * A missing or wrongly typed key reads as 0. LoadScreen treats 0 as a sign that the screen
     * size has not been stored yet.
     */
    public static int loadIntPreferences(Context context, String key) {
        int back = 0;
        SharedPreferences sharedPreferences = context.getSharedPreferences("VUESOL", Context.MODE_PRIVATE);
        try {
            back = sharedPreferences.getInt(key, 0);
        } catch (Exception e) {
        }
        return back;
    }

    /**
     * A missing key reads as the empty string, so callers such as checkEULA call equals on the
     * result without a null check.
     */
    public static String loadPreferences(Context context, String key) {
        String back = "";
        SharedPreferences sharedPreferences = context.getSharedPreferences("VUESOL", Context.MODE_PRIVATE);
        try {
            back = sharedPreferences.getString(key, "");
        } catch (Exception e) {
        }
        return back;
    }

    // Connectivity check: a single ping must succeed
    public static boolean isOnline() {
        // Runs the system ping binary once against the host named by the ping.host property, and
        // exit status 0 means a reply came back. waitFor blocks the calling thread until ping
        // exits.
        try {
            Process ipProcess = Runtime.getRuntime().exec("ping -c 1    " + System.getProperty("ping.host", "www.google.com"));
            return ipProcess.waitFor() == 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception, such as a missing ping binary or an interrupted wait, is reported as
        // offline.
        return false;
    }
    /**
     * Generates a fresh code, stores it in OTP_VAL, and returns the gateway URL with the number
     * and the already URL-encoded sign-up message appended as query parameters.
     */
    public static String getSendOtpUrl(String phone_number){
        OTP_VAL = genOtp();
        return SMS_URL +
                "&sendMethod=simpleMsg&msgType=TEXT&mobile="+phone_number+
                "&duplicateCheck=true&format=json"+
                "&senderId=SENDER" +
                "&msg=Hi%20Donor,%20Your%20OTP%20for%20Blood%20Donation%20app%20is%20"+OTP_VAL;
    }
    /**
     * Same as getSendOtpUrl but with deletion wording. It also overwrites OTP_VAL, so a delete
     * code replaces any sign-up code still held there.
     */
    public static String delOtpUrl(String phone_number){
        OTP_VAL = genOtp();
        return SMS_URL +
                "&sendMethod=simpleMsg&msgType=TEXT&mobile="+phone_number+
                "&duplicateCheck=true&format=json"+
                "&senderId=SENDER" +
                "&msg=Hi%20Donor,%20To%20delete%20your%20entry,%20enter%20"+OTP_VAL+"%20in%20Blood%20Donation%20app.";
    }
    /**
     * Builds four digits, each drawn uniformly from 0 to 9 by SecureRandom. Because the result is
     * a string, leading zeros are kept, so 0427 is a possible result.
     */
    public static String genOtp(){
        SecureRandom rnd = new SecureRandom();
        int len = 4;
        StringBuilder sb = new StringBuilder(len);
        for(int i = 0; i < len; i++)
            sb.append("0123456789".charAt(rnd.nextInt(10)));
        return sb.toString();
    }
    /**
     * Sends the OTP SMS on a background thread, where id 1 selects the sign-up message and any
     * other id selects the deletion message. The URL, and with it OTP_VAL, is built inside
     * doInBackground. So OTP_VAL changes when the task runs, not when this method returns. No
     * onPostExecute is defined, so the gateway reply is discarded.
     */
    public static void sendOtp(String phone_number, int id){
        class SendOtp extends AsyncTask<URL, Integer, String> {

            @Override
            protected String doInBackground(URL... params) {
                // The map stays empty because every parameter travels in the URL query string.
                HashMap<String, String> postDataParams = new HashMap<String, String>();

                if (id == 1){
                    return ServerMethod.postParams(Globals.getSendOtpUrl(phone_number), postDataParams);
                }
                else{
                    return ServerMethod.postParams(Globals.delOtpUrl(phone_number), postDataParams);
                }
            }
        }
        new SendOtp().execute();
    }
    public static boolean isValidEmail(CharSequence target) {
        // Null or empty input is rejected before the platform email pattern is applied.
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }
    /**
     * Shows the dialog first, then gives it a transparent background, makes it non-cancelable and
     * sets the custom progress layout. If showing fails with a bad window token, the trace is
     * printed and the dialog is still configured and returned.
     */
    public static ProgressDialog createProgressDialog(Context mContext) {
        ProgressDialog dialog = new ProgressDialog(mContext);
        try {
            dialog.show();
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.progressdialog);
        return dialog;
    }
    /**
     * Picks the size from screen class and text length. On large or xlarge screens the size is 20,
     * or 22 when the text exceeds 25 characters and i is 1. On other screens it is 14, or 12 under
     * the same condition. Example: a 30-character label with i = 2 on a normal screen gets 14.
     */
    public static void fitTextSize(Context con, TextView txt, int i) {
        boolean xlarge = ((con.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        boolean large = ((con.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        if (xlarge || large) {
            if (txt.getText().toString().length() > 25) {
                txt.setTextSize(i == 1 ? 22 : 20);
            } else {
                txt.setTextSize(20);
            }
        } else {
            if (txt.getText().toString().length() > 25) {
                txt.setTextSize(i == 1 ? 12 : 14);
            } else {
                txt.setTextSize(14);
            }
        }
    }
    /**
     * Current date as a two-digit day, abbreviated month and four-digit year, in the default
     * locale.
     */
    public static String getDate(){
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd MMM, yyyy");
        return df.format(c.getTime());
    }
    /**
     * Current time on a 12-hour clock with an AM/PM marker.
     */
    public static String getTime(){
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("hh:mm a");
        return df.format(c.getTime());
    }
    /**
     * One SimpleDateFormat parses with fromPattern, then switches to toPattern through
     * applyPattern to format. If parsing fails, date stays null, format throws, and the outer
     * catch returns "No Date". An invalid pattern ends the same way.
     */
    public static String formatDateStr(String fdate, String fromPattern, String toPattern) {
        try{
            SimpleDateFormat parser = new SimpleDateFormat(fromPattern);
            Date date = null;
            try {
                date = parser.parse(fdate);
            } catch (Exception e) {
                e.printStackTrace();
            }
            parser.applyPattern(toPattern);
            return parser.format(date);
        }
        catch (Exception e){
            return "No Date";
        }
    }
    /**
     * The view's window token tells the input manager which window's keyboard to close, so the
     * view must be attached.
     */
    public static void hideKeyboard(Context con, View v){
        InputMethodManager imm = (InputMethodManager) con.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
    public static void showKeyboard(Context con, View v){
        InputMethodManager imm = (InputMethodManager)con.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // toggleSoftInput flips the keyboard's state, so calling this while the keyboard is
            // already showing hides it.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }
    /**
     * Starts MainActivity as the root of a new task and clears the old task, so back cannot return
     * to the launch screen.
     */
    public static void callMain(Context con){
        try {
            Intent in = new Intent(con, MainActivity.class);
            in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            con.startActivity(in);
        }
        catch (NullPointerException npe){
            npe.printStackTrace();
            Toast.makeText(con, "Something went wrong. Please try later.", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Flag 1 shows a single Ok button that continues to MainActivity. Flag 2 offers Update Now or
     * Later, and Later continues to MainActivity. Any other flag offers Update Now or Exit, and
     * Exit finishes the activity. The message is rendered as HTML, and the dialog cannot be
     * cancelled by back.
     */
    public static void updateApp(final int flag, final Activity activity, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(Html.fromHtml(message));
        builder.setCancelable(false);
        builder.setPositiveButton(flag==1?"Ok":"Update Now", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (flag==1) {
                    callMain(activity);
                } else {
                    playstoreRedirect(activity);
                }
            }
        });
        if (flag != 1)
            builder.setNegativeButton(flag==2?"Later":"Exit", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    if (flag==2) {
                        callMain(activity);
                    } else {
                        activity.finish();
                    }
                }
            });
        builder.create().show();
    }
    /**
     * Tries the store app's market link first. Without a handler for it, the method opens the
     * store's web page in a browser, and if no browser exists it tells the user to install one.
     */
    public static void playstoreRedirect(Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (android.content.ActivityNotFoundException anfe) {
            try {
                Intent in = new Intent(Intent.ACTION_VIEW);
                in.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName()));
                activity.startActivity(in);
            } catch (ActivityNotFoundException anfe2) {
                Globals.showAlert(activity, "Dear Donor", "Please Install browser to update app");
            }
        }
    }
    /**
     * Returns the app's versionName, or "1.0" when package info cannot be read.
     */
    public static String getVersionNumber(Context context) {
        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;
        if (manager != null) {
            try {
                info = manager.getPackageInfo(
                        context.getPackageName(), 0
                );
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        // A failed lookup leaves info null, so the NullPointerException caught here is how the
        // fallback is reached.
        try {
            return info.versionName;
        }
        catch (NullPointerException e){
            return "1.0";
        }
    }
}
