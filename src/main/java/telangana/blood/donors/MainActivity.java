package telangana.blood.donors;

import android.content.Intent;
import android.os.Bundle;

/**
 * The main screen, opened after the version check: leads to donor registration and to the donor
 * search.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.iv1).setOnClickListener(v -> startActivity(new Intent(this, Donator.class)));
        findViewById(R.id.iv2).setOnClickListener(v -> startActivity(new Intent(this, RequireSearch.class)));
    }
}
