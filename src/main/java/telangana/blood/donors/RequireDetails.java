/*
 * Shows one donor's name and phone number from the Intent extras and lets the user call or report
 * that donor. Opening the screen immediately posts type "1" with the donor's sno to the UPDATE
 * endpoint, and confirming a report posts type "2". UpDate records which type it sent so that
 * onPostExecute reads the reply only for a report. The reply to type "1" just dismisses the
 * progress dialog.
 */
package telangana.blood.donors;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RequireDetails extends BaseActivity{

    TextView tv1,tv2;
    RelativeLayout rel1;
    Button b1,b2;

    @Override
    protected int getLayoutResource() {
        return R.layout.donor_details;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;

        setStitle("Donor Details");

        //IMAGE
        rel1 = findViewById(R.id.rel1);

        // Uses the same sizing as the donor list. For a stored width of 1000 the box is 240 by 260
        // px with a left margin of 740.
        RelativeLayout.LayoutParams lp;
        lp = new RelativeLayout.LayoutParams(
                (int) Math.round(Globals.loadIntPreferences(ctx,"width")*0.24),
                (int) Math.round(Globals.loadIntPreferences(ctx,"width")*0.24*1.0833));

        lp.topMargin = 20;
        lp.leftMargin = (Globals.loadIntPreferences(ctx,"width")-20)-(int) Math.round(Globals.loadIntPreferences(ctx,"width")*0.24);

        rel1.setLayoutParams(lp);

        //CONTROLS
        tv1 = findViewById(R.id.tv1);
        tv2 = findViewById(R.id.tv2);

        b1 = findViewById(R.id.b1);
        b2 = findViewById(R.id.b2);

        tv1.setText("Name  : "+RequireDetails.this.getIntent().getStringExtra("name"));
        tv2.setText("Ph No : "+RequireDetails.this.getIntent().getStringExtra("num"));



        b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_VIEW on a tel: URI hands the number to a dialer app, and this code does
                // not place the call itself.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("tel:"+RequireDetails.this.getIntent().getStringExtra("num")));
                startActivity(intent);
            }
        });

        b2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for confirmation first. Only "Yes" sends the report, and Cancel just closes
                // the dialog.
                new AlertDialog.Builder(ctx, android.R.style.Theme_Material_Dialog_Alert)
                        .setTitle("Sure?")
                        .setMessage("Are you sure you want to report this donor?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                //report

                                new UpDate().execute("2");
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }
        });

        // Sends type "1" for this donor as soon as the screen opens, and its reply is not parsed.
        new UpDate().execute("1");
    }

    class UpDate extends AsyncTask<String,String,String>{

        ProgressDialog pd;
        /**
         * Set in doInBackground from params[0] and read in onPostExecute. AsyncTask runs these in
         * that order, so onPostExecute sees the type this instance sent.
         */
        String str="";
        @Override
        public void onPreExecute(){
            pd = Globals.createProgressDialog(ctx);

            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {
            HashMap<String,String> map = new HashMap<>();


            map.put("sno",RequireDetails.this.getIntent().getStringExtra("sno"));
            // Every execute call in this class passes exactly one argument, so params[0] exists.
            map.put("type",str = params[0]);

            return ServerMethod.postParams(Globals.UPDATE,map);
        }

        @Override
        public void onPostExecute(String res){
            super.onPostExecute(res);
            pd.dismiss();
            String respStr=res;

            // Uses the same marker-based extraction as the donor list, and if it fails the raw
            // reply is parsed.
            if(str.equals("2")){
                try {
                    respStr = res.substring(res.indexOf("tempuri.org")+14, res.indexOf("</string"));
                }
                catch(Exception e){}


                try {
                    JSONObject jObj = new JSONObject(respStr);

                    // Only a "true" status shows the server's title and message and leaves the
                    // screen, and any other status shows nothing. A missing status, title or
                    // message key throws JSONException, which shows the generic failure alert.
                    if(jObj.getString("status").equals("true")){
                        Globals.showAlertAndGoBack(ctx,jObj.getString("title"),jObj.getString("message"));
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                    Globals.showAlert(ctx,"Sorry!","Something went wrong while reporting this donor.");
                }
            }

        }
    }
}
