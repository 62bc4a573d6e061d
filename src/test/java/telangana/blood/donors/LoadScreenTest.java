package telangana.blood.donors;

import static android.Manifest.permission.CALL_PHONE;
import static android.Manifest.permission.READ_PHONE_STATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoadScreenTest {
    Application app;

    @Before
    public void startBackend() throws Exception {
        Host.startBackend();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void restoreBackend() {
        Globals.VERCHECK_URL = Globals.BASE_URL + "verCheck.php";
    }

    LoadScreen launch(boolean granted) {
        if (granted) {
            shadowOf(app).grantPermissions(READ_PHONE_STATE, CALL_PHONE);
        }
        return Robolectric.buildActivity(LoadScreen.class).setup().get();
    }

    void assertOpens(LoadScreen screen, Class<?> next) throws InterruptedException {
        Intent[] started = new Intent[1];
        Host.until(next.getSimpleName(), () -> (started[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(next.getName(), started[0].getComponent().getClassName());
    }

    @Test
    public void startGoesThroughEulaAndVersionCheckToMainScreen() throws Exception {
        LoadScreen screen = launch(true);

        Host.press(Host.dialogSaying("EULA (End-User License Agreement)"), "Yes, I Agree !");

        assertEquals("1", Globals.loadPreferences(screen, "eula_accepted"));
        assertOpens(screen, MainActivity.class);
    }

    @Test
    public void startBranches() throws Exception {
        // Permissions refused at the system's prompt: the note, with Accept and Reject.
        LoadScreen screen = launch(false);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(screen).getNextStartedActivity().getAction());
        screen.onRequestPermissionsResult(240, new String[]{READ_PHONE_STATE, CALL_PHONE},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(Host.text(Host.dialogSaying("Note!")).contains("Reject"));

        // Cancel on the EULA closes the app.
        screen = launch(true);
        Host.press(Host.dialogSaying("EULA"), "Cancel");
        assertTrue(screen.isFinishing());
        assertEquals("0", Globals.loadPreferences(screen, "eula_accepted"));

        // An agreement saved earlier skips the EULA.
        Globals.savePreferences(app, "eula_accepted", "1");
        assertOpens(launch(true), MainActivity.class);

        // Each update status gets its prompt.
        String[][] prompts = {{"1", "Version 1 | Ok"}, {"2", "Version 2 | Later | Update Now"},
                {"3", "Version 3 | Exit | Update Now"}};
        for (String[] prompt : prompts) {
            Globals.VERCHECK_URL = Host.canned("{\"status\":" + prompt[0] + ",\"message\":\"Version " + prompt[0] + "\"}");
            launch(true);
            assertEquals(prompt[1], Host.text(Host.dialogSaying("Version " + prompt[0])));
        }

        // A reply that is not JSON.
        Globals.VERCHECK_URL = Host.canned("<html>down</html>");
        launch(true);
        Host.dialogSaying("Something went wrong.");
    }
}
