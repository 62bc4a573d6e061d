package telangana.blood.donors;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void eachControlOpensItsScreen() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);

        main.findViewById(R.id.iv1).performClick();
        assertEquals(Donator.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.iv2).performClick();
        assertEquals(RequireSearch.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
