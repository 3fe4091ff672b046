// Stand-in for the Android support library's AppCompatActivity (not served by any registry).
package android.support.v7.app;

/** The app calls nothing beyond the framework Activity's own members. */
public class AppCompatActivity extends android.app.Activity {
}
