package telangana.blood.donors;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The screens' common base: shows the layout that getLayoutResource() names and the screen's title
 * in the toolbar that each of those layouts includes.
 */
public abstract class BaseActivity extends AppCompatActivity {
    Context ctx;

    protected abstract int getLayoutResource();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResource());
    }

    public void setStitle(String title) {
        ((TextView) findViewById(R.id.Stitle)).setText(title);
    }
}
