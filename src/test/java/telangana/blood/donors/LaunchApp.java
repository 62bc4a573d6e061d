package telangana.blood.donors;

import static android.Manifest.permission.CALL_PHONE;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's run command (mvn test -Dtest=LaunchApp), not part of the test run: starts the app as
 * its users do, against stubs/BackendStub.java, and prints what it shows until it leaves LoadScreen.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void run() throws Exception {
        Host.startBackend();
        LoadScreen screen = Robolectric.buildActivity(LoadScreen.class).setup().get();

        // The system's permission prompt, allowed.
        shadowOf(screen.getApplication()).grantPermissions(READ_PHONE_STATE, CALL_PHONE);
        screen.onRequestPermissionsResult(240, new String[]{READ_PHONE_STATE, CALL_PHONE},
                new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED});
        Dialog eula = Host.dialogSaying("EULA");
        System.out.println("Dialog: " + Host.text(eula));
        Host.press(eula, "Yes, I Agree !");

        Intent[] next = new Intent[1];
        Host.until("the next screen or a dialog", () -> Host.dialog() != null
                || (next[0] = shadowOf(screen).getNextStartedActivity()) != null && next[0].getComponent() != null);
        if (Host.dialog() != null) {
            System.out.println("Dialog: " + Host.text(Host.dialog()));
        } else {
            System.out.println("Reached: " + next[0].getComponent().getShortClassName());
        }
    }
}
