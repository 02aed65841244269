// Replaces androidx.activity's ActivityResultCaller: an activity that can launch
// for a result.
package unnamed;

import androidx.activity.result.ActivityResultCaller;

public interface ResultHostActivity extends ActivityResultCaller {
}
