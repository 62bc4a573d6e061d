package telangana.blood.donors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequireSearchTest {

    @Before
    public void startBackend() throws Exception {
        Host.startBackend();
    }

    @After
    public void restoreBackend() {
        Globals.GET_DONORS = Globals.BASE_URL + "get_donors.php";
        Globals.UPDATE = Globals.BASE_URL + "up_date.php";
    }

    /** Opens Require for the search's intent and waits for its list; the donors held earlier go. */
    static Require list(Intent search) throws InterruptedException {
        Globals.eDonors.clear();
        Require require = Robolectric.buildActivity(Require.class, search).setup().get();
        Host.until("the donors", () -> require.list.getAdapter().getCount() > 0 || Host.dialog() != null);
        return require;
    }

    static View row(Require require, int position) {
        return require.list.getAdapter().getView(position, null, require.list);
    }

    static String name(Require require, int position) {
        return ((TextView) row(require, position).findViewById(R.id.donorName)).getText().toString();
    }

    @Test
    public void searchListsTheMatchingDonors() throws Exception {
        Host.register("Anil", "9000000011", "B+", "Khammam", "Madhira");
        Host.register("Bala", "9000000012", "B+", "Khammam", "Madhira");
        Host.register("Chandra", "9000000013", "B+", "Khammam", "Palair");
        RequireSearch search = Robolectric.buildActivity(RequireSearch.class).setup().get();
        Host.choose(search.bloodGroupSpinner, 2);
        Host.choose(search.districtSpinner, 9);
        Host.choose(search.constituencySpinner, 2);

        search.searchButton.performClick();
        Require require = list(shadowOf(search).getNextStartedActivity());

        assertEquals(2, require.list.getAdapter().getCount());
        assertEquals("Anil Bala", name(require, 0) + " " + name(require, 1));
    }

    @Test
    public void detailsCallAndReport() throws Exception {
        Host.register("Dinesh", "9000000021", "O-", "Nirmal", "Mudhole");
        Require require = list(new Intent().putExtra("blood", "O-").putExtra("dis", "Nirmal").putExtra("asCnst", "Mudhole"));
        row(require, 0).findViewById(R.id.card_view).performClick();
        RequireDetails details = Robolectric.buildActivity(RequireDetails.class,
                shadowOf(require).getNextStartedActivity()).setup().get();
        assertEquals("Name  : Dinesh", details.tv1.getText().toString());
        assertEquals("Ph No : 9000000021", details.tv2.getText().toString());

        details.b1.performClick();
        Intent dial = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " tel:9000000021", dial.getAction() + " " + dial.getData());

        details.b2.performClick();
        Host.press(Host.dialogSaying("Sure?"), "Yes");
        Host.press(Host.dialogSaying("The donor has been reported."), "OK");
        assertTrue(details.isFinishing());
    }

    @Test
    public void searchBranches() throws Exception {
        // Each choice still on its placeholder gets its alert.
        RequireSearch search = Robolectric.buildActivity(RequireSearch.class).setup().get();
        String[] alerts = {"Please select Blood Group.", "Please select District.", "Please select Constituency."};
        for (int i = 0; i < alerts.length; i++) {
            search.searchButton.performClick();
            Host.press(Host.dialogSaying(alerts[i]), "OK");
            Host.choose(i == 0 ? search.bloodGroupSpinner : search.districtSpinner, 0);
        }

        // No donors: the alert, and back.
        Require require = list(new Intent().putExtra("blood", "AB-").putExtra("dis", "Medak").putExtra("asCnst", "Narsapur"));
        Host.press(Host.dialogSaying("No donors found with this selection."), "OK");
        assertTrue(require.isFinishing());

        // A reply wrapped in XML is read as well as a plain one.
        Globals.GET_DONORS = Host.canned("<string xmlns=\"http://tempuri.org/\">"
                + "{\"data\":[{\"sno\":\"7\",\"name\":\"Esha\",\"num\":\"9000000031\"}]}</string>");
        assertEquals("Esha", name(list(new Intent()), 0));

        // Opening a donor's details counts a view of that donor.
        Globals.UPDATE = Host.canned("{\"status\":\"true\"}");
        Robolectric.buildActivity(RequireDetails.class, new Intent().putExtra("sno", "7")).setup();
        Host.until("the view count", () -> Host.lastRequest.contains("type=1"));
        assertTrue(Host.lastRequest.contains("sno=7"));
    }
}
