/*
 * Lets the user pick a blood group, a district and a constituency from three spinners, then opens
 * the Require screen with those choices. Each spinner starts with one padded placeholder entry. A
 * tap on it (press and release without dragging) swaps in the full list from a string-array
 * resource before the drop-down opens, and picking an item stores its text in a slctn_ field.
 * Setup runs as a chain: onCreate sets up the blood group spinner, which then sets up the district
 * spinner, and each reported district selection rebuilds the constituency spinner, whose list is
 * chosen by the district's position. The search button checks the stored texts for placeholder
 * words and passes them on trimmed.
 */
package telangana.blood.donors;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

public class RequireSearch extends BaseActivity {
    /**
     * Text of each spinner's current item, leading spaces included, written by the item-selected
     * listeners and read by the search button.
     */
    String slctn_bgrp = "", slctn_dist = "", slctn_cnst = "";
    Spinner bloodGroupSpinner, districtSpinner, constituencySpinner;
    /**
     * Backing lists for the three spinners. The setUp methods replace each with a one-item
     * placeholder list, and a touch reload clears and refills the same object. Both paths then
     * call the matching set...Adapter so the spinner shows the new contents.
     */
    ArrayList<String> bloodGroups, districts, constituencies;
    Button searchButton;
    RelativeLayout relativeLayout;
    /**
     * Touch state shared by all three spinners' listeners. Each setUp...Spinner resets trigger, and each
     * ACTION_DOWN overwrites the down point.
     */
    int downX = 0, downY = 0;
    /**
     * True between an ACTION_DOWN and its ACTION_UP unless a drag cleared it; a release reloads a
     * list only while it is true.
     */
    boolean trigger = false;

    protected int getLayoutResource() {
        return R.layout.search_donor;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ctx must be set before the preference reads, alerts and adapters below use it.
        ctx = this;
        setStitle("Select");

        relativeLayout = findViewById(R.id.rel1);
        // The box is 24% of the stored screen width wide and 1.0833 times that tall. Math.round
        // returns a long, which the cast turns into an int. For a width of 1080
        // this gives 259 wide and 281 tall.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) Math.round(Globals.loadIntPreferences(ctx, "width") * 0.24), (int) Math.round(Globals.loadIntPreferences(ctx, "width") * 0.24 * 1.0833));
        layoutParams.topMargin = 20;
        // Puts the box 20 pixels in from the right edge: stored width minus the margin minus the
        // box width, so 1080 - 20 - 259 = 801 for a width of 1080.
        layoutParams.leftMargin = Globals.loadIntPreferences(ctx, "width") - 20 - (int) Math.round(Globals.loadIntPreferences(ctx, "width") * 0.24);
        relativeLayout.setLayoutParams(layoutParams);

        bloodGroupSpinner = findViewById(R.id.spin1);
        districtSpinner = findViewById(R.id.spin2);
        constituencySpinner = findViewById(R.id.spin3);
        searchButton = findViewById(R.id.b1);

        // Sets up the district spinner at its end as well; the constituency spinner is set up only
        // when a district selection is reported.
        setUpBloodGroupSpinner();

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A selection still on its placeholder contains the label word, as "     Blood
                // Group" does, and stops the search with an alert. The checks run in screen order,
                // so only the first missing choice is reported.
                if (slctn_bgrp.contains("Blood Group")) {
                    Globals.showAlert(ctx, "Sorry!", "Please select Blood Group.");
                } else if (slctn_dist.contains("District")) {
                    Globals.showAlert(ctx, "Sorry!", "Please select District.");
                } else if (slctn_cnst.contains("Constituency")) {
                    Globals.showAlert(ctx, "Sorry!", "Please select Constituency.");
                }  else {

                    // trim strips the leading spaces added to every entry for display, so Require
                    // receives the bare texts under the keys blood, dis and asCnst.
                    Intent di = new Intent(ctx, Require.class);
                    di.putExtra("blood", slctn_bgrp.trim());
                    di.putExtra("dis", slctn_dist.trim());
                    di.putExtra("asCnst", slctn_cnst.trim());
                    startActivity(di);
                }

            }
        });
    }

    /**
     * Resets the blood group spinner to its placeholder, installs its touch and selection
     * listeners, then goes on to the district spinner.
     */
    public void setUpBloodGroupSpinner() {
        bloodGroups = new ArrayList<String>();
        bloodGroups.add("     Blood Group");
        setBloodGroupAdapter();
        // trigger is shared with the other spinners' listeners, so a pending tap from any of them
        // is dropped here.
        trigger = false;
        bloodGroupSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Globals.hideKeyboard(ctx, findViewById(android.R.id.content));
                int x = (int) event.getX();
                int y = (int) event.getY();
                // ACTION_DOWN arms trigger and records the point, ACTION_MOVE disarms it after a
                // drag, and ACTION_UP reloads the list only if it is still armed. For a press at
                // (100, 40) that moves to (160, 40), x - downX = 60 > 50, which cancels the
                // reload.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        trigger = true;
                        downX = x;
                        downY = y;
                        break;
                    case MotionEvent.ACTION_UP:
                        Log.d("BloodGroupTouch", x + " " + y + " " + downX + " " + downY);
                        if (trigger) {
                            // Refills the same list with every blood_group entry, each indented by
                            // seven spaces, and sets a new adapter. This runs before the spinner
                            // handles the release itself, so the drop-down it opens already shows
                            // the full list.
                            bloodGroups.clear();
                            for (int i = 0; i < getResources().getStringArray(R.array.blood_group).length; i++) {
                                bloodGroups.add("       " + getResources().getStringArray(R.array.blood_group)[i]);
                            }
                            setBloodGroupAdapter();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The first group holds once the pointer is more than 50 pixels from the
                        // down point on either axis. In the second group, one of each opposite
                        // pair of differences is zero or negative, so that group always holds and
                        // the 50-pixel test alone decides.
                        if ((downX - x > 50 || x - downX > 50 || downY - y > 50 || y - downY > 50) && (downX - x < 100 || x - downX < 100 || downY - y < 100 || y - downY < 100)) {
                            trigger = false;
                            //cancel trigger
                        }
                        break;
                }
                // Returning false leaves every event to the spinner's own handling, so it still
                // opens its drop-down.
                return false;
            }
        });
        bloodGroupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                Globals.hideKeyboard(ctx, findViewById(android.R.id.content));
                // Reads the item at the selected position from the list the spinner currently
                // shows, so after a reload the stored text carries the seven-space indent.
                slctn_bgrp = bloodGroups.get(bloodGroupSpinner.getSelectedItemPosition());
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        setUpDistrictSpinner();
    }

    /**
     * Follows the same touch pattern as the blood group spinner and loads dist_arrays. Unlike it,
     * each reported selection here also rebuilds the constituency spinner.
     */
    public void setUpDistrictSpinner() {
        districts = new ArrayList<String>();
        districts.add("      District");
        setDistrictAdapter();
        trigger = false;
        districtSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Globals.hideKeyboard(ctx, findViewById(android.R.id.content));
                int x = (int) event.getX();
                int y = (int) event.getY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        trigger = true;
                        downX = x;
                        downY = y;
                        break;
                    case MotionEvent.ACTION_UP:
                        if (trigger) {
                            districts.clear();
                            for (int i = 0; i < getResources().getStringArray(R.array.dist_arrays).length; i++) {
                                districts.add("       " + getResources().getStringArray(R.array.dist_arrays)[i]);
                            }
                            setDistrictAdapter();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if ((downX - x > 50 || x - downX > 50 || downY - y > 50 || y - downY > 50) && (downX - x < 100 || x - downX < 100 || downY - y < 100 || y - downY < 100)) {
                            trigger = false;
                            //cancel trigger
                        }
                        break;
                }
                return false;
            }
        });
        districtSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                Globals.hideKeyboard(ctx, findViewById(android.R.id.content));
                slctn_dist = districts.get(districtSpinner.getSelectedItemPosition());
                // Puts the constituency spinner back to its placeholder on every reported
                // district, so its list must be loaded again by a tap and then follows the new
                // district.
                setUpConstituencySpinner();
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

    }

    /**
     * Rebuilds the constituency spinner with only its placeholder and new listeners; the district
     * selection listener calls it each time a district is reported.
     */
    public void setUpConstituencySpinner() {
        constituencies = new ArrayList<String>();
        constituencies.add("      Constituency");
        trigger = false;
        setConstituencyAdapter();
        constituencySpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Globals.hideKeyboard(ctx, findViewById(android.R.id.content));
                Log.d("ConstituencyTouch", v.getX() + " " + v.getY() + " " + v.getWidth() + " " + v.getHeight());

                // y1 + hgth is the spinner's bottom edge in its parent, used as the bound for the
                // release point. For a spinner at y1 = 300 with height 120, a release with y up to
                // 420 reloads the list.
                float y1 = v.getY();
                float hgth = v.getHeight();

                int x = (int) event.getX();
                int y = (int) event.getY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        trigger = true;
                        downX = x;
                        downY = y;
                        break;
                    case MotionEvent.ACTION_UP:
                        // reload the list only for a tap within the spinner's height; the release
                        // still goes on to the spinner
                        if (!trigger || !(y <= y1 + hgth)) {
                            break;
                        }
                        constituencies.clear();
                        // Starts as a single empty string, so a district position outside 0 to 30
                        // yields one entry of seven spaces.
                        String str[] = {""};
                        // The district's position, not its text, picks the array: position n loads
                        // subarrn. The order of dist_arrays and the numbered subarr arrays must
                        // therefore stay in step.
                        if (districtSpinner.getSelectedItemPosition() == 0) {
                            str = getResources().getStringArray(R.array.subarr0);
                        } else if (districtSpinner.getSelectedItemPosition() == 1) {
                            str = getResources().getStringArray(R.array.subarr1);
                        } else if (districtSpinner.getSelectedItemPosition() == 2) {
                            str = getResources().getStringArray(R.array.subarr2);
                        } else if (districtSpinner.getSelectedItemPosition() == 3) {
                            str = getResources().getStringArray(R.array.subarr3);
                        } else if (districtSpinner.getSelectedItemPosition() == 4) {
                            str = getResources().getStringArray(R.array.subarr4);
                        } else if (districtSpinner.getSelectedItemPosition() == 5) {
                            str = getResources().getStringArray(R.array.subarr5);
                        } else if (districtSpinner.getSelectedItemPosition() == 6) {
                            str = getResources().getStringArray(R.array.subarr6);
                        } else if (districtSpinner.getSelectedItemPosition() == 7) {
                            str = getResources().getStringArray(R.array.subarr7);
                        } else if (districtSpinner.getSelectedItemPosition() == 8) {
                            str = getResources().getStringArray(R.array.subarr8);
                        } else if (districtSpinner.getSelectedItemPosition() == 9) {
                            str = getResources().getStringArray(R.array.subarr9);
                        } else if (districtSpinner.getSelectedItemPosition() == 10) {
                            str = getResources().getStringArray(R.array.subarr10);
                        } else if (districtSpinner.getSelectedItemPosition() == 11) {
                            str = getResources().getStringArray(R.array.subarr11);
                        } else if (districtSpinner.getSelectedItemPosition() == 12) {
                            str = getResources().getStringArray(R.array.subarr12);
                        } else if (districtSpinner.getSelectedItemPosition() == 13) {
                            str = getResources().getStringArray(R.array.subarr13);
                        } else if (districtSpinner.getSelectedItemPosition() == 14) {
                            str = getResources().getStringArray(R.array.subarr14);
                        } else if (districtSpinner.getSelectedItemPosition() == 15) {
                            str = getResources().getStringArray(R.array.subarr15);
                        } else if (districtSpinner.getSelectedItemPosition() == 16) {
                            str = getResources().getStringArray(R.array.subarr16);
                        } else if (districtSpinner.getSelectedItemPosition() == 17) {
                            str = getResources().getStringArray(R.array.subarr17);
                        } else if (districtSpinner.getSelectedItemPosition() == 18) {
                            str = getResources().getStringArray(R.array.subarr18);
                        } else if (districtSpinner.getSelectedItemPosition() == 19) {
                            str = getResources().getStringArray(R.array.subarr19);
                        } else if (districtSpinner.getSelectedItemPosition() == 20) {
                            str = getResources().getStringArray(R.array.subarr20);
                        } else if (districtSpinner.getSelectedItemPosition() == 21) {
                            str = getResources().getStringArray(R.array.subarr21);
                        } else if (districtSpinner.getSelectedItemPosition() == 22) {
                            str = getResources().getStringArray(R.array.subarr22);
                        } else if (districtSpinner.getSelectedItemPosition() == 23) {
                            str = getResources().getStringArray(R.array.subarr23);
                        } else if (districtSpinner.getSelectedItemPosition() == 24) {
                            str = getResources().getStringArray(R.array.subarr24);
                        } else if (districtSpinner.getSelectedItemPosition() == 25) {
                            str = getResources().getStringArray(R.array.subarr25);
                        } else if (districtSpinner.getSelectedItemPosition() == 26) {
                            str = getResources().getStringArray(R.array.subarr26);
                        } else if (districtSpinner.getSelectedItemPosition() == 27) {
                            str = getResources().getStringArray(R.array.subarr27);
                        } else if (districtSpinner.getSelectedItemPosition() == 28) {
                            str = getResources().getStringArray(R.array.subarr28);
                        } else if (districtSpinner.getSelectedItemPosition() == 29) {
                            str = getResources().getStringArray(R.array.subarr29);
                        } else if (districtSpinner.getSelectedItemPosition() == 30) {
                            str = getResources().getStringArray(R.array.subarr30);
                        }
                        // Adds the chosen constituencies with the same seven-space indent as the
                        // other lists, then sets a new adapter before the spinner handles the
                        // release.
                        for (int i = 0; i < str.length; i++) {
                            constituencies.add("       " + str[i]);
                        }
                        setConstituencyAdapter();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Uses the same drag test as the other two spinners and clears the shared
                        // trigger.
                        if ((downX - x > 50 || x - downX > 50 || downY - y > 50 || y - downY > 50) && (downX - x < 100 || x - downX < 100 || downY - y < 100 || y - downY < 100)) {
                            trigger = false;
                            //cancel trigger
                        }
                        break;
                }
                return false;
            }
        });
        constituencySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                Globals.hideKeyboard(ctx, findViewById(android.R.id.content));
                // Stores the padded constituency text; the search button's check for
                // "Constituency" rejects it only while the placeholder is selected.
                slctn_cnst = constituencies.get(constituencySpinner.getSelectedItemPosition());
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

    }

    /**
     * Wraps bloodGroups in a new ArrayAdapter that uses spin_item1 for both the closed spinner and
     * its drop-down rows. Each row from the superclass is cast to TextView, so that layout's root
     * must be a TextView. Globals.fitTextSize gets argument 1 for the closed view and 2 for
     * drop-down rows, which are also centred vertically.
     */
    public void setBloodGroupAdapter() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(ctx, R.layout.spin_item1, bloodGroups) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View viw = super.getView(position, convertView, parent);
                TextView tv = (TextView) viw;
                Globals.fitTextSize(ctx, tv, 1);
                return viw;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View viw = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) viw;
                tv.setGravity(Gravity.CENTER_VERTICAL);
                Globals.fitTextSize(ctx, tv, 2);
                return viw;
            }
        };
        // A new adapter makes the spinner redraw from the list's current contents, which is why
        // each setUp and each reload call this after changing bloodGroups.
        bloodGroupSpinner.setAdapter(adapter);
    }

    /**
     * Same pattern as setBloodGroupAdapter, backed by districts.
     */
    public void setDistrictAdapter() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(ctx, R.layout.spin_item1, districts) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View viw = super.getView(position, convertView, parent);
                TextView tv = (TextView) viw;
                Globals.fitTextSize(ctx, tv, 1);
                return viw;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View viw = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) viw;
                tv.setGravity(Gravity.CENTER_VERTICAL);
                Globals.fitTextSize(ctx, tv, 2);
                return viw;
            }
        };
        districtSpinner.setAdapter(adapter);
    }

    /**
     * Same pattern as setBloodGroupAdapter, backed by constituencies.
     */
    public void setConstituencyAdapter() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(ctx, R.layout.spin_item1, constituencies) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View viw = super.getView(position, convertView, parent);
                TextView tv = (TextView) viw;
                Globals.fitTextSize(ctx, tv, 1);
                return viw;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View viw = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) viw;
                tv.setGravity(Gravity.CENTER_VERTICAL);
                Globals.fitTextSize(ctx, tv, 2);
                return viw;
            }
        };
        // Called once for the placeholder and again after each tap reload of the constituency
        // list.
        constituencySpinner.setAdapter(adapter);
    }
}
