/*
 * Lists the donors that match the blood group, district and constituency passed in the launching
 * Intent, and opens a detail screen for the one tapped. onCreate sizes the image box, attaches
 * DonorAdapter, then starts GetDonors. GetDonors posts the three filters to the server, refills
 * the shared Globals.eDonors list and tells the adapter to redraw. The adapter keeps no data of
 * its own and reads Globals.eDonors on every call, so that list is the state both inner classes
 * share.
 */
package telangana.blood.donors;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Require extends BaseActivity{

    ListView list;
    DonorAdapter adapter;
    RelativeLayout rel1;

    @Override
    protected int getLayoutResource() {
        return R.layout.require;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;
        setStitle("Donors");

        //IMAGE
        rel1 = findViewById(R.id.rel1);

        // Sizes the image box from the stored screen width: 24% of the width wide and 1.0833 times
        // that tall, placed 20 px from the top and right edges. For a width of 1000 the box is 240
        // wide and 260 tall (259.992 rounded), with a leftMargin of 980 - 240 = 740.
        RelativeLayout.LayoutParams lp;
        lp = new RelativeLayout.LayoutParams(
                (int) Math.round(Globals.loadIntPreferences(ctx,"width")*0.24),
                (int) Math.round(Globals.loadIntPreferences(ctx,"width")*0.24*1.0833));

        lp.topMargin = 20;
        lp.leftMargin = (Globals.loadIntPreferences(ctx,"width")-20)-(int) Math.round(Globals.loadIntPreferences(ctx,"width")*0.24);

        rel1.setLayoutParams(lp);


        list = findViewById(R.id.list);
        adapter = new DonorAdapter(ctx);
        list.setAdapter(adapter);

        // Runs after the adapter is set, so notifyDataSetChanged in onPostExecute has an attached
        // adapter to refresh.
        new GetDonors().execute();
    }

    /**
     * Row adapter over Globals.eDonors. Positions index straight into that list, and getItem
     * returns the position itself rather than the donor map.
     */
    class DonorAdapter extends BaseAdapter {
        Context c;
        LayoutInflater li;
        TextView donorName;
        CardView card_view;

        DonorAdapter(Context c)
        {
            li = LayoutInflater.from(c);
            this.c = c;
        }
        @Override
        public int getCount() {return Globals.eDonors.size();} //returns list items count

        @Override
        public Object getItem(int position) {return position;}

        @Override
        public long getItemId(int position) {return position;}

        @Override
        public View getView(final int position, View row, ViewGroup parent) {
            // Each call inflates a new row from the layout and ignores the row passed in.
            row = li.inflate(R.layout.activity_viewdonors, null);

            donorName = row.findViewById(R.id.donorName);

            card_view = row.findViewById(R.id.card_view);

            donorName.setText(Globals.eDonors.get(position).get("name"));

            card_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(position != Globals.eDonors.size())
                    {
                        // Passes the donor's sno, name and num to RequireDetails, which shows the
                        // name and number and sends sno back to the server.
                        Intent intent = new Intent(ctx,RequireDetails.class);
                        intent.putExtra("sno", Globals.eDonors.get(position).get("sno"));
                        intent.putExtra("name",Globals.eDonors.get(position).get("name"));
                        intent.putExtra("num",Globals.eDonors.get(position).get("num"));

                        startActivity(intent);
                    }
                }
            });

            return row;
        }
    }

    class GetDonors extends AsyncTask<String,String,String>{

        ProgressDialog pd;
        @Override
        public void onPreExecute(){
            pd = Globals.createProgressDialog(ctx);

            pd.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            // The filter values come from the Intent extras, so a missing extra puts null into the
            // map.
            HashMap<String,String> map = new HashMap<>();

            map.put("blood",Require.this.getIntent().getStringExtra("blood"));

            map.put("dis",Require.this.getIntent().getStringExtra("dis"));

            map.put("asCnst",Require.this.getIntent().getStringExtra("asCnst"));

            return ServerMethod.postParams(Globals.GET_DONORS,map);
        }

        @Override
        public void onPostExecute(String res){
            super.onPostExecute(res);
            pd.dismiss();
            String respStr=res;

            // Keeps the text that starts at a fixed offset past the "tempuri.org" marker and ends
            // at the closing string tag. If either marker is absent and substring throws, the
            // catch leaves respStr as the raw response.
            try {
                respStr = res.substring(res.indexOf("tempuri.org")+14, res.indexOf("</string"));
            }
            catch(Exception e){

            }

            try {
                JSONObject jObj = new JSONObject(respStr);
                JSONArray jData = jObj.getJSONArray("data");


                // The list is cleared only after the JSON and its "data" array have parsed, so a
                // failed parse does not touch the entries already held.
                Globals.eDonors.clear();
                for (int i=0; i< jData.length(); i++) {
                    JSONObject donor = jData.getJSONObject(i);

                    HashMap<String,String> data = new HashMap<>();
                    data.put("sno",donor.optString("sno"));
                    data.put("name",donor.optString("name"));
                    data.put("num",donor.optString("num"));


                    Globals.eDonors.add(data);
                }

                list.setVisibility(View.VISIBLE);

                adapter.notifyDataSetChanged();
            }

            catch (JSONException e) {
                // A reply that is not JSON or has no "data" array hides the list and shows an
                // alert that returns to the previous screen.
                e.printStackTrace();

                list.setVisibility(View.GONE);
                Globals.showAlertAndGoBack(ctx,"Sorry","No donors found with this selection. Please re-try with other area.");
            }

        }
    }
}
