/*
 * A dialog button handler that only dismisses its dialog, whichever button was pressed.
 */
package w0;

import android.content.DialogInterface;

public class CancelClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
