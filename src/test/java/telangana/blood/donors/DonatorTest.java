package telangana.blood.donors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DonatorTest {

    @Before
    public void startBackend() throws Exception {
        Host.startBackend();
    }

    static Donator open() {
        return Robolectric.buildActivity(Donator.class).setup().get();
    }

    /** Fills the form: born 15 January, A+, Hyderabad, Amberpet. */
    static Donator filled(String name, String number) {
        Donator form = open();
        form.et1.setText(name);
        form.et2.setText(number);
        Host.choose(form.spin01, 0);
        Host.choose(form.spin02, 14);
        Host.choose(form.spin1, 0);
        Host.choose(form.spin2, 2);
        Host.choose(form.spin3, 2);
        return form;
    }

    /** Waits for the SMS with the OTP and the dialog that asks for it, and answers it. */
    static void answerOtp(String number, int sms, String otp) throws InterruptedException {
        Dialog dialog = Host.dialogSaying("Enter OTP");
        Host.until("SMS " + sms + " to " + number, () -> Host.otpsSentTo(number).size() == sms);
        Host.type(dialog, otp == null ? Host.otpsSentTo(number).get(sms - 1) : otp);
        Host.press(dialog, "Submit");
    }

    /** Taps Delete and gives the number to be deleted. */
    static void askToDelete(Donator form, String number) throws InterruptedException {
        form.b2.performClick();
        Dialog ask = Host.dialogSaying("Enter Number to be deleted");
        Host.type(ask, number);
        Host.press(ask, "Submit");
    }

    @Test
    public void registersWithTheOtpFromTheSms() throws Exception {
        Donator form = filled("Ravi Kumar", "9000000001");

        form.b1.performClick();
        answerOtp("9000000001", 1, null);

        Host.press(Host.dialogSaying("You are registered as a donor."), "OK");
        assertTrue(form.isFinishing());
        assertEquals("Ravi Kumar", Globals.loadPreferences(form, "name"));
        assertEquals("15 January", Globals.loadPreferences(form, "bday"));
        assertEquals("A+ Hyderabad Amberpet", Globals.loadPreferences(form, "blood") + " "
                + Globals.loadPreferences(form, "dis") + " " + Globals.loadPreferences(form, "asCnst"));
    }

    @Test
    public void registrationBranches() throws Exception {
        // A wrong OTP is refused; Resend sends a new one, which is taken.
        Donator form = filled("Sita Devi", "9000000002");
        form.b1.performClick();
        answerOtp("9000000002", 1, "x");
        Host.press(Host.dialogSaying("Wrong OTP"), "OK");
        form.b1.performClick();
        Host.until("the second SMS", () -> Host.otpsSentTo("9000000002").size() == 2);
        Host.press(Host.dialogSaying("Enter OTP"), "Resend");
        answerOtp("9000000002", 3, null);
        Host.dialogSaying("You are registered as a donor.");

        // A registered number gets the server's answer.
        filled("Sita Devi", "9000000002").b1.performClick();
        Host.dialogSaying("This number is already registered.");
    }

    @Test
    public void deletesWithTheOtpFromTheSms() throws Exception {
        Host.register("Gita", "9000000003", "A+", "Hyderabad", "Amberpet");
        Donator form = open();

        askToDelete(form, "9000000003");
        answerOtp("9000000003", 1, null);

        Host.press(Host.dialogSaying("Your entry has been deleted."), "OK");
        assertTrue(form.isFinishing());
    }

    @Test
    public void deletionBranches() throws Exception {
        String[][] cases = {{"9000000009", "This number is not registered."}, {"90000", "Please enter valid number."}};
        for (String[] number : cases) {
            askToDelete(open(), number[0]);
            Host.press(Host.dialogSaying(number[1]), "OK");
        }
    }

    @Test
    public void formRules() throws Exception {
        // The checks, in their order.
        Donator form = open();
        String[] alerts = {"Invalid Name", "Invalid Number", "Please select birthday date",
                "Please select birthday month", "Please select blood group", "Please select District",
                "Please select Constituency"};
        Runnable[] fixes = {() -> form.et1.setText("Ravi"), () -> form.et2.setText("9000000004"),
                () -> Host.choose(form.spin02, 0), () -> {
                    Host.choose(form.spin01, 0);
                    Host.choose(form.spin02, 0);
                }, () -> Host.choose(form.spin1, 0), () -> Host.choose(form.spin2, 0), null};
        for (int i = 0; i < alerts.length; i++) {
            form.b1.performClick();
            Host.press(Host.dialogSaying(alerts[i]), "OK");
            if (fixes[i] != null) {
                fixes[i].run();
            }
        }

        // The days each month offers.
        int[][] days = {{0, 31}, {1, 29}, {3, 30}, {11, 31}};
        for (int[] month : days) {
            Host.choose(form.spin01, month[0]);
            Host.tap(form.spin02);
            assertEquals(month[1], form.spin02.getAdapter().getCount());
        }

        // The constituencies follow the chosen district.
        String[][] districts = {{"0", "Adilabad"}, {"2", "Musheerabad"}, {"30", "Bhongir"}};
        for (String[] district : districts) {
            Host.choose(form.spin2, Integer.parseInt(district[0]));
            Host.tap(form.spin3);
            assertEquals(district[1], ((String) form.spin3.getAdapter().getItem(0)).trim());
        }
    }
}
