/*
 * Android screen that registers a blood donor with a name, 10-digit number, birthday, blood group,
 * district and constituency, and also deletes an existing registration by number. Most spinners
 * start with one padded placeholder item and are refilled from string-array resources when
 * touched, and each selection is copied into a String field. Picking a month rebuilds the date
 * spinner, picking a district rebuilds the constituency spinner, and picking a constituency arms
 * the register button. Register and delete both first run CheckEntry against the server, with
 * Globals.ctrl (1 register, 2 delete) deciding how the answer is read. A successful check leads to
 * an OTP dialog, and a matching OTP runs SignUp or DeleteEntry.
 */
package telangana.blood.donors;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Donator extends BaseActivity {
	RelativeLayout rel1;
	EditText et1,et2;
	/**
	 * Spinner item lists: 01 month, 02 date, 1 blood group, 2 district, 3 constituency; each
	 * starts with a 5-space placeholder and is refilled with entries padded by 7 spaces.
	 */
	ArrayList<String>arrayList01,arrayList02,arrayList1,arrayList2,arrayList3;
	Spinner spin01,spin02,spin1,spin2,spin3;
	Button b1,b2;
	/**
	 * Set to 1 when SignUp succeeds.
	 */
	int old=0;
	/**
	 * Hold the padded text of the current spinner selections and the typed name and number;
	 * validation looks for the placeholder words in them and SignUp trims them before sending.
	 */
	String month="",date="",slctn_bgrp="",slctn_dist="",slctn_cnst="",name="",num="";
	@Override
	protected int getLayoutResource()
	{
		return R.layout.donator;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx=Donator.this;
		setStitle("Donor Registration");

		rel1=findViewById(R.id.rel1);
		// The badge is 24% of the stored screen width wide and 1.0833 times that tall; for a width
		// of 1080 that is 259 by round(280.8)=281 pixels.
		RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams((int) Math.round((Globals.loadIntPreferences(ctx, "width")*0.24)),
																	  	  (int) Math.round((Globals.loadIntPreferences(ctx, "width")*0.24*1.0833)));
		layoutParams.topMargin=20;
		// Places the badge 20 px from the right edge: with width 1080 the left margin is
		// 1080-20-259=801.
		layoutParams.leftMargin=Globals.loadIntPreferences(ctx, "width")-20-(int) Math.round((Globals.loadIntPreferences(ctx, "width")*0.24));
		rel1.setLayoutParams(layoutParams);

		et1=findViewById(R.id.et1);
		et2=findViewById(R.id.et2);
		// Caps the number at 10 characters, the exact length the register check requires.
		et2.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });

		spin01 = findViewById(R.id.spin01);
		spin02 = findViewById(R.id.spin02);
		spin1 = findViewById(R.id.spin1);
		spin2 = findViewById(R.id.spin2);
		spin3 = findViewById(R.id.spin3);

		b1=findViewById(R.id.b1);
		b2=findViewById(R.id.b2);
		b2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDeleteDialog();
			}
		});

		// Only three spinners are set up here; the date and constituency spinners are built from
		// the month and district selection callbacks.
		setUpMonthSpinner();
		setUpBloodGroupSpinner();
		setUpDistrictSpinner();
	}


	public void setUpMonthSpinner()
	{
		arrayList01=new ArrayList<String>();
		// A single placeholder item makes the spinner show a prompt until the user touches it.
		arrayList01.add("     Month");
		setMonthAdapter();
		spin01.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				Globals.hideKeyboard(ctx, findViewById(android.R.id.content));
				// On finger-up the placeholder is replaced by every month, and a fresh adapter is
				// set so the spinner shows the new items; returning false lets the spinner still
				// open its dropdown.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					arrayList01.clear();
					for (int i = 0; i < getResources().getStringArray(R.array.arr_months).length; i++) {
						arrayList01.add("       " + getResources().getStringArray(R.array.arr_months)[i]);
					}
					setMonthAdapter();
				}
				return false;
			}
		});

		spin01.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				Globals.hideKeyboard(ctx, findViewById(android.R.id.content));
				// Once the list is refilled, position 0 is the first month, so the placeholder can
				// no longer be chosen.
				month=arrayList01.get(spin01.getSelectedItemPosition());

				// Each month selection resets the date spinner to its placeholder, so the date
				// must be picked again after changing the month.
				setUpDateSpinner();
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}


	public void setUpDateSpinner()
	{
		arrayList02=new ArrayList<String>();
		arrayList02.add("     Date");
		setDateAdapter();
		spin02.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				Globals.hideKeyboard(ctx, findViewById(android.R.id.content));
				if (event.getAction() == MotionEvent.ACTION_UP) {

					// The month position decides how many dates are offered; with no month chosen
					// yet the position is 0, giving 31.
					int monthPosition=spin01.getSelectedItemPosition();
					int monthLength=getResources().getStringArray(R.array.arr_dates).length;
					// Positions 0,2,4,6,7,9,11 give 31 days, position 1 gives 29, others 30; for
					// example position 3 gives 30. The starting value from the array length is
					// always overwritten, so arr_dates needs at least 31 entries.
					if(monthPosition==0||monthPosition==2||monthPosition==4||monthPosition==6||monthPosition==7||monthPosition==9||monthPosition==11)
					{
						monthLength=31;
					}
					else if(monthPosition==1)
					{
						monthLength=29;
					}
					else
					{
						monthLength=30;
					}
					arrayList02.clear();
					for (int i = 0; i < monthLength; i++) {
						arrayList02.add("       " + getResources().getStringArray(R.array.arr_dates)[i]);
					}
					setDateAdapter();
				}
				return false;
			}
		});

		spin02.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				Globals.hideKeyboard(ctx, findViewById(android.R.id.content));
				// The picked date is stored with its padding; SignUp trims it.
				date=arrayList02.get(spin02.getSelectedItemPosition());
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	
	public void setUpBloodGroupSpinner()
	{
		arrayList1=new ArrayList<String>();
		arrayList1.add("     Blood Group");
		setBloodGroupAdapter();
		spin1.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				Globals.hideKeyboard(ctx, findViewById(android.R.id.content));
				if (event.getAction() == MotionEvent.ACTION_UP) {
					arrayList1.clear();
					for (int i = 0; i < getResources().getStringArray(R.array.blood_group).length; i++) {
						// Each blood group is padded the same way as the other spinners so the
						// placeholder test in the register check only matches the prompt.
						arrayList1.add("       " + getResources().getStringArray(R.array.blood_group)[i]);
					}
					setBloodGroupAdapter();
				}
				return false;
			}
		});

		spin1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				Globals.hideKeyboard(ctx, findViewById(android.R.id.content));
				// Stores the padded blood group; the register check rejects it while it still
				// contains "Blood Group".
				slctn_bgrp=arrayList1.get(spin1.getSelectedItemPosition());

			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}


	public void setUpDistrictSpinner()
	{
		arrayList2=new ArrayList<String>();
		arrayList2.add("     District");
		setDistrictAdapter();
		spin2.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				Globals.hideKeyboard(ctx, findViewById(android.R.id.content));
				if (event.getAction() == MotionEvent.ACTION_UP) {
					arrayList2.clear();
					for (int i = 0; i < getResources().getStringArray(R.array.dist_arrays).length; i++) {
						arrayList2.add("       " + getResources().getStringArray(R.array.dist_arrays)[i]);
					}
					setDistrictAdapter();
				}
				return false;
			}
		});

		spin2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				Globals.hideKeyboard(ctx, findViewById(android.R.id.content));
				// Stores the padded district; the register check rejects it while it still
				// contains "District".
				slctn_dist=arrayList2.get(spin2.getSelectedItemPosition());

				// Each district selection resets the constituency spinner to its placeholder, so a
				// constituency from another district cannot carry over in the list.
				setUpConstituencySpinner();
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	
	public void setUpConstituencySpinner()
	{
		arrayList3=new ArrayList<String>();
		arrayList3.add("     Constituency");
		setConstituencyAdapter();
		spin3.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				Globals.hideKeyboard(ctx, findViewById(android.R.id.content));
				if (event.getAction() == MotionEvent.ACTION_UP) {
					arrayList3.clear();
					// The default of one empty string is kept for a district position above 30,
					// which yields a single blank constituency item.
					String []newStrArray={""};
					// District position i selects resource subarr i for i from 0 to 30; with the
					// district still on its placeholder the position is 0, so subarr0 is used.
					if(spin2.getSelectedItemPosition()==0)
					{
						newStrArray=getResources().getStringArray(R.array.subarr0);
					}
					else if(spin2.getSelectedItemPosition()==1)
					{
						newStrArray=getResources().getStringArray(R.array.subarr1);
					}
					else if(spin2.getSelectedItemPosition()==2)
					{
						newStrArray=getResources().getStringArray(R.array.subarr2);
					}
					else if(spin2.getSelectedItemPosition()==3)
					{
						newStrArray=getResources().getStringArray(R.array.subarr3);
					}
					else if(spin2.getSelectedItemPosition()==4)
					{
						newStrArray=getResources().getStringArray(R.array.subarr4);
					}
					else if(spin2.getSelectedItemPosition()==5)
					{
						newStrArray=getResources().getStringArray(R.array.subarr5);
					}
					else if(spin2.getSelectedItemPosition()==6)
					{
						newStrArray=getResources().getStringArray(R.array.subarr6);
					}
					else if(spin2.getSelectedItemPosition()==7)
					{
						newStrArray=getResources().getStringArray(R.array.subarr7);
					}
					else if(spin2.getSelectedItemPosition()==8)
					{
						newStrArray=getResources().getStringArray(R.array.subarr8);
					}
					else if(spin2.getSelectedItemPosition()==9)
					{
						newStrArray=getResources().getStringArray(R.array.subarr9);
					}
					else if(spin2.getSelectedItemPosition()==10)
					{
						newStrArray=getResources().getStringArray(R.array.subarr10);
					}
					else if(spin2.getSelectedItemPosition()==11)
					{
						newStrArray=getResources().getStringArray(R.array.subarr11);
					}
					else if(spin2.getSelectedItemPosition()==12)
					{
						newStrArray=getResources().getStringArray(R.array.subarr12);
					}
					else if(spin2.getSelectedItemPosition()==13)
					{
						newStrArray=getResources().getStringArray(R.array.subarr13);
					}
					else if(spin2.getSelectedItemPosition()==14)
					{
						newStrArray=getResources().getStringArray(R.array.subarr14);
					}
					else if(spin2.getSelectedItemPosition()==15)
					{
						newStrArray=getResources().getStringArray(R.array.subarr15);
					}
					else if(spin2.getSelectedItemPosition()==16)
					{
						newStrArray=getResources().getStringArray(R.array.subarr16);
					}
					else if(spin2.getSelectedItemPosition()==17)
					{
						newStrArray=getResources().getStringArray(R.array.subarr17);
					}
					else if(spin2.getSelectedItemPosition()==18)
					{
						newStrArray=getResources().getStringArray(R.array.subarr18);
					}
					else if(spin2.getSelectedItemPosition()==19)
					{
						newStrArray=getResources().getStringArray(R.array.subarr19);
					}
					else if(spin2.getSelectedItemPosition()==20)
					{
						newStrArray=getResources().getStringArray(R.array.subarr20);
					}
					else if(spin2.getSelectedItemPosition()==21)
					{
						newStrArray=getResources().getStringArray(R.array.subarr21);
					}
					else if(spin2.getSelectedItemPosition()==22)
					{
						newStrArray=getResources().getStringArray(R.array.subarr22);
					}
					else if(spin2.getSelectedItemPosition()==23)
					{
						newStrArray=getResources().getStringArray(R.array.subarr23);
					}
					else if(spin2.getSelectedItemPosition()==24)
					{
						newStrArray=getResources().getStringArray(R.array.subarr24);
					}
					else if(spin2.getSelectedItemPosition()==25)
					{
						newStrArray=getResources().getStringArray(R.array.subarr25);
					}
					else if(spin2.getSelectedItemPosition()==26)
					{
						newStrArray=getResources().getStringArray(R.array.subarr26);
					}
					else if(spin2.getSelectedItemPosition()==27)
					{
						newStrArray=getResources().getStringArray(R.array.subarr27);
					}
					else if(spin2.getSelectedItemPosition()==28)
					{
						newStrArray=getResources().getStringArray(R.array.subarr28);
					}
					else if(spin2.getSelectedItemPosition()==29)
					{
						newStrArray=getResources().getStringArray(R.array.subarr29);
					}
					else if(spin2.getSelectedItemPosition()==30)
					{
						newStrArray=getResources().getStringArray(R.array.subarr30);
					}

					// Every constituency gets the 7-space prefix before the adapter is rebuilt.
					for (int i = 0; i < newStrArray.length; i++) {
						arrayList3.add("       " + newStrArray[i]);
					}
					setConstituencyAdapter();
				}
				return false;
			}
		});

		spin3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				Globals.hideKeyboard(ctx, findViewById(android.R.id.content));
				// Stores the padded constituency; the register check rejects it while it still
				// contains "Constituency".
				slctn_cnst=arrayList3.get(spin3.getSelectedItemPosition());

				// The register button gets its listener only after a constituency selection, so
				// until then tapping it does nothing; each later selection replaces the listener.
				setUpRegisterButton();
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	public void setUpRegisterButton()
	{
		b1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				name=et1.getText().toString();
				num=et2.getText().toString();
				// Checks run in order and only the first failure is shown: name of at least 3
				// characters, exactly 10 digits, date, month, then the three placeholder tests.
				// For example, a date still reading "     Date" fails because its lowercased text
				// contains "date".
				if (name.length() < 3) {
					Globals.showAlert(ctx, "Sorry", "Invalid Name");
				}else if (num.length() != 10) {
					Globals.showAlert(ctx, "Sorry", "Invalid Number");
				}else if(date.length()<1||date.trim().toLowerCase().contains("date")){
					Globals.showAlert(ctx, "Sorry", "Please select birthday date");
				}else if(month.length()<1||month.trim().toLowerCase().contains("month")){
					Globals.showAlert(ctx, "Sorry", "Please select birthday month");
				}else if(slctn_bgrp.trim().contains("Blood Group")){
					Globals.showAlert(ctx, "Dear Donor", "Please select blood group");
				}else if(slctn_dist.trim().contains("District")){
					Globals.showAlert(ctx, "Dear Donor", "Please select District");
				}else if(slctn_cnst.trim().contains("Constituency")){
					Globals.showAlert(ctx, "Dear Donor", "Please select Constituency");
				}else{
					// ctrl=1 tells CheckEntry that a found number blocks registration and a
					// missing one starts the OTP step.
					Globals.ctrl = 1;
					new CheckEntry().execute();
				}
			}
		});
	}

	/**
	 * Posts the current num to the entry-check endpoint behind a progress dialog and, based on
	 * status and Globals.ctrl, either shows the server message or sends an OTP and opens the OTP
	 * dialog.
	 */
	class CheckEntry extends AsyncTask<String, String, String> {
		ProgressDialog pd;

		@Override
		public void onPreExecute() {
			pd = Globals.createProgressDialog(ctx);
			pd.show();
		}

		@Override
		protected String doInBackground(String... param) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("num", num);
			return ServerMethod.postParams(Globals.CHECK_ENTRY, map);
		}

		@Override
		public void onPostExecute(String serverResult) {
			super.onPostExecute(serverResult);
			pd.dismiss();
			Log.d("CheckEntry",serverResult+"z");
			try {
				// Keeps the text from 14 characters after where "tempuri.org" starts up to
				// "</string"; if the substring throws, the exception is ignored and the whole
				// response is parsed as JSON.
				serverResult = serverResult.substring(serverResult.indexOf("tempuri.org") + 14,serverResult.indexOf("</string"));
			} catch (Exception e) {
			}
			try {
				JSONObject json=new JSONObject(serverResult);
				// For registration (ctrl 1) a "true" status shows the server's title and message
				// and stops; for deletion (ctrl 2) it sends a type-2 OTP and opens the dialog that
				// leads to DeleteEntry.
				if(json.getString("status").equals("true")){
					if(Globals.ctrl==1) {
						Globals.showAlert(ctx,json.getString("title"),json.getString("message"));
					}else{
						Globals.sendOtp(num, 2);
						Toast.makeText(ctx, "OTP has been sent on your mobile", Toast.LENGTH_LONG).show();
						showAlertDialog(2);
					}
				}else{
					// Any other status reverses this: registration sends a type-1 OTP and opens
					// the dialog that leads to SignUp, while deletion shows the server message.
					if(Globals.ctrl==1){
						Globals.sendOtp(num, 1);
						Toast.makeText(ctx, "OTP has been sent on your mobile", Toast.LENGTH_LONG).show();
						showAlertDialog(1);
					}else {
						Globals.showAlert(ctx,json.getString("title"),json.getString("message"));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A response that is not JSON or lacks status, title or message ends here with the
				// exception text shown.
				Globals.showAlert(ctx,"Sorry",e.toString());
			}
		}
	}

	/**
	 * Asks for the OTP in a non-cancelable dialog limited to 4 digits; the typed value is compared
	 * with Globals.OTP_VAL, and type 1 then runs SignUp while any other type runs DeleteEntry.
	 */
	public void showAlertDialog(final int type) {
		AlertDialog.Builder alert 			= new AlertDialog.Builder(this);
		final EditText edittext 			= new EditText(this);
		edittext.setInputType(InputType.TYPE_CLASS_NUMBER);
		edittext.setFilters(new InputFilter[] { new InputFilter.LengthFilter(4) });
		alert.setTitle("Enter OTP");
		alert.setMessage("which was sent on "+num);
		alert.setCancelable(false);
		alert.setView(edittext);
		alert.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				String val=edittext.getText().toString();
				// On a mismatch only an alert is shown; the dialog has already closed, so the user
				// must register or delete again to retry.
				if(Globals.OTP_VAL.equals(val)){
					if(type==1){
						new SignUp().execute();
					}else{
						new DeleteEntry().execute();
					}
				}else
					Globals.showAlert(ctx,"Wrong OTP","Please check properly or resend again.");
			}
		});
		alert.setNeutralButton("Resend", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Any type other than 1 is treated as 2, so the resend and the new dialog match
				// the original flow.
				Globals.sendOtp(num, (type == 1) ? 1 : 2);
				Toast.makeText(ctx, "OTP has been re-sent.", Toast.LENGTH_LONG).show();
				// Opens a fresh OTP dialog, because pressing a builder button closes the current
				// one.
				showAlertDialog((type == 1) ? 1 : 2);
			}
		});
		alert.show();
	}

	/**
	 * Collects the number to delete; a 10-digit entry overwrites num and runs CheckEntry with
	 * ctrl=2, and a shorter entry only shows an alert.
	 */
	public void showDeleteDialog() {
		AlertDialog.Builder alert 			= new AlertDialog.Builder(this);

		final EditText edittext 			= new EditText(this);
		edittext.setInputType(InputType.TYPE_CLASS_NUMBER);
		edittext.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
		alert.setMessage("Enter Number to be deleted");
		alert.setCancelable(false);
		alert.setView(edittext);
		alert.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Writing num here also changes the number a later register attempt sends to
				// CheckEntry and SignUp.
				num=edittext.getText().toString();
				if (num.length() == 10) {
					Globals.ctrl=2;
					new CheckEntry().execute();
				}else{
					Globals.showAlert(ctx,"Sorry","Please enter valid number.");
				}
			}
		});
		alert.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		alert.show();
	}

	/**
	 * Posts num to the delete endpoint; on "true" the server message is shown through
	 * showAlertAndGoBack, otherwise through a plain alert.
	 */
	class DeleteEntry extends AsyncTask<String, String, String> {
		ProgressDialog pd;
		@Override
		public void onPreExecute() {
			pd = Globals.createProgressDialog(ctx);
			pd.show();
		}

		@Override
		protected String doInBackground(String... param) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("num", num);
			return ServerMethod.postParams(Globals.DELETE_ENTRY, map);
		}

		@Override
		public void onPostExecute(String serverResult) {
			super.onPostExecute(serverResult);
			pd.dismiss();
			Log.d("DeleteEntry",serverResult+"z");
			try {
				// Same unwrapping as CheckEntry: a failed substring keeps the raw response for
				// JSON parsing.
				serverResult = serverResult.substring(serverResult.indexOf("tempuri.org") + 14,serverResult.indexOf("</string"));
			} catch (Exception e) {
			}
			try {
				JSONObject json=new JSONObject(serverResult);
				if(json.getString("status").equals("true")){
					Globals.showAlertAndGoBack(ctx, json.getString("title"),json.getString("message"));
				}else{
					Globals.showAlert(ctx,json.getString("title"),json.getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Globals.showAlert(ctx,"Sorry",e.toString());
			}
		}
	}

	/**
	 * Posts the form fields to the sign-up endpoint and, when status is "true", stores the donor
	 * record the server returns in preferences.
	 */
	class SignUp extends AsyncTask<String, String, String> {
		ProgressDialog pd;
		@Override
		public void onPreExecute() {
			pd=Globals.createProgressDialog(ctx);
			pd.show();
		}
		@Override
		protected String doInBackground(String... param) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("name", name);
			// The birthday is sent as the trimmed date, a space, and the trimmed month.
			map.put("bday", date.trim() + " " + month.trim());
			map.put("num", num);
			map.put("blood", slctn_bgrp.trim());
			// Trimming removes the spinner padding so only the resource text is sent.
			map.put("dis", slctn_dist.trim());
			map.put("asCnst", slctn_cnst.trim());
			return ServerMethod.postParams(Globals.SIGNUP_URL, map);
		}

		@Override
		public void onPostExecute(String serverResult) {
			super.onPostExecute(serverResult);
			pd.dismiss();
			Log.d("SignUp",serverResult+"z");
			try {
				serverResult = serverResult.substring(serverResult.indexOf("tempuri.org") + 14,serverResult.indexOf("</string"));
			} catch (Exception e) {
			}
			try {
				JSONObject json=new JSONObject(serverResult);
				if(json.getString("status").equals("true")){
					old=1;
					// Each saved preference uses the same key as the JSON field it comes from; a
					// missing field throws JSONException, which skips the rest and shows the error
					// alert.
					Globals.savePreferences(ctx, "sno", json.getString("sno"));
					Globals.savePreferences(ctx, "name", json.getString("name"));
					Globals.savePreferences(ctx, "num", json.getString("num"));
					Globals.savePreferences(ctx, "bday", json.getString("bday"));
					Globals.savePreferences(ctx, "blood", json.getString("blood"));
					Globals.savePreferences(ctx, "dis", json.getString("dis"));
					Globals.savePreferences(ctx, "asCnst", json.getString("asCnst"));
					Globals.savePreferences(ctx, "clks", json.getString("clks"));
					Globals.savePreferences(ctx, "spam", json.getString("spam"));
					// The success alert uses showAlertAndGoBack here, while a failure uses a plain
					// alert and the form stays on screen.
					Globals.showAlertAndGoBack(ctx, json.getString("title"),json.getString("message"));
				}else{
					Globals.showAlert(ctx,json.getString("title"),json.getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Globals.showAlert(ctx,"Sorry",e.toString());
			}
		}
	}

	/**
	 * Each refill of arrayList01 calls this to set a new adapter so the spinner shows the changed
	 * list; the closed spinner sizes its text with mode 1, and dropdown rows are centered
	 * vertically and sized with mode 2.
	 */
	public void setMonthAdapter()
	{
		ArrayAdapter<String> adapter=  new ArrayAdapter<String>(ctx,R.layout.spin_item1, arrayList01) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				Globals.fitTextSize(ctx, ((TextView) v), 1);
				return v;
			}

			@Override
			public View getDropDownView(int position, View convertView,	ViewGroup parent) {
				View v =super.getDropDownView(position, convertView, parent);
				((TextView) v).setGravity(Gravity.CENTER_VERTICAL);
				Globals.fitTextSize(ctx, ((TextView) v),2);
				return v;
			}
		};
		spin01.setAdapter(adapter);
	}
	/**
	 * Same adapter pattern as the month spinner, bound to the date list.
	 */
	public void setDateAdapter()
	{
		ArrayAdapter<String> adapter=  new ArrayAdapter<String>(ctx,R.layout.spin_item1, arrayList02) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				Globals.fitTextSize(ctx, ((TextView) v), 1);
				return v;
			}

			@Override
			public View getDropDownView(int position, View convertView,	ViewGroup parent) {
				View v =super.getDropDownView(position, convertView, parent);
				((TextView) v).setGravity(Gravity.CENTER_VERTICAL);
				Globals.fitTextSize(ctx, ((TextView) v),2);
				return v;
			}
		};
		spin02.setAdapter(adapter);
	}
	/**
	 * Same adapter pattern, bound to the blood group list.
	 */
	public void setBloodGroupAdapter()
	{
		ArrayAdapter<String> adapter=  new ArrayAdapter<String>(ctx,R.layout.spin_item1, arrayList1) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				Globals.fitTextSize(ctx, ((TextView) v), 1);
				return v;
			}

			@Override
			public View getDropDownView(int position, View convertView,	ViewGroup parent) {
				View v =super.getDropDownView(position, convertView, parent);
				((TextView) v).setGravity(Gravity.CENTER_VERTICAL);
				Globals.fitTextSize(ctx, ((TextView) v),2);
				return v;
			}
		};
		spin1.setAdapter(adapter);
	}
	/**
	 * Same adapter pattern, bound to the district list.
	 */
	public void setDistrictAdapter()
	{
		ArrayAdapter<String> adapter=  new ArrayAdapter<String>(ctx,R.layout.spin_item1, arrayList2) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				Globals.fitTextSize(ctx, ((TextView) v), 1);
				return v;
			}

			@Override
			public View getDropDownView(int position, View convertView,	ViewGroup parent) {
				View v =super.getDropDownView(position, convertView, parent);
				((TextView) v).setGravity(Gravity.CENTER_VERTICAL);
				Globals.fitTextSize(ctx, ((TextView) v),2);
				return v;
			}
		};
		spin2.setAdapter(adapter);
	}
	/**
	 * Same adapter pattern, bound to the constituency list that setUpConstituencySpinner rebuilds
	 * for each district.
	 */
	public void setConstituencyAdapter()
	{
		ArrayAdapter<String> adapter=  new ArrayAdapter<String>(ctx,R.layout.spin_item1, arrayList3) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				Globals.fitTextSize(ctx, ((TextView) v), 1);
				return v;
			}

			@Override
			public View getDropDownView(int position, View convertView,	ViewGroup parent) {
				View v =super.getDropDownView(position, convertView, parent);
				((TextView) v).setGravity(Gravity.CENTER_VERTICAL);
				Globals.fitTextSize(ctx, ((TextView) v),2);
				return v;
			}
		};
		spin3.setAdapter(adapter);
	}


}
