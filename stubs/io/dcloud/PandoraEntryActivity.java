// Stand-in for the hybrid-app runtime's main activity (io.dcloud, not served), which would show
// the app's web pages: an empty Activity.
package io.dcloud;

import android.app.Activity;

public class PandoraEntryActivity extends Activity {
}
