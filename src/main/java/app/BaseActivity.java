package app;

import androidx.fragment.app.FragmentActivity;

/**
 * The base of every screen. A FragmentActivity, not an AppCompatActivity, so that the options menu
 * stays the framework's and hands out android.widget action providers.
 */
public class BaseActivity extends FragmentActivity {
}
