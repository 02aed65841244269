// Replaces androidx.activity's result contracts. The given Intent is started as
// it is; kind 1, a document picker, gives the picked Uri or null, and any other kind ResultData.
package unnamed;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;

public final class ResultContract extends ActivityResultContract<Intent, Object> {
    public final byte kind;

    public ResultContract(byte kind) {
        this.kind = kind;
    }

    @Override
    public Intent createIntent(Context context, Intent input) {
        return input;
    }

    @Override
    public Object parseResult(int resultCode, Intent intent) {
        if (kind == 1) {
            return new ActivityResultContracts.OpenDocument().parseResult(resultCode, intent);
        }
        return new ResultData(resultCode, intent);
    }
}
