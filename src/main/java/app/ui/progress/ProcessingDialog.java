/*
 * A spinner progress dialog with a preset processing message, closable with back but not by
 * touching outside.
 */
package app.ui.progress;

import android.app.ProgressDialog;
import android.content.Context;

public class ProcessingDialog extends ProgressDialog {

    public ProcessingDialog(Context context) {
        super(context);

        setMessage("处理中...");
        setMax(100);
        setProgressStyle(STYLE_SPINNER);
        setCanceledOnTouchOutside(false);
        setCancelable(true);
    }

    @Override
    public void cancel() {
        // Resetting progress after closing lets a reused dialog start again from zero.
        super.cancel();
        setProgress(0);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        setProgress(0);
    }
}
