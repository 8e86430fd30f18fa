/*
 * An AlertDialog with a custom layout holding a progress bar and a message. Values are stored by
 * setters and applied in onCreate. setMessage and setProgressVisible only record fields, so they
 * take effect only if called before the dialog is first created. setIndeterminate stores its value
 * until the bar exists and applies it to the bar directly afterwards.
 */
package app.share.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvario.sdk.ui.R;

public class ProgressDialog2 extends AlertDialog {
    public ProgressBar progressBar;
    public TextView messageView;
    public CharSequence message;
    public boolean indeterminate;

    public boolean progressVisible;

    public ProgressDialog2(Context context) {
        super(context, R.style.CommonDialogStyle);
    }

    public ProgressDialog2(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void setMessage(CharSequence message) {
        // This override only stores the text; it never calls the AlertDialog version, so the text
        // appears only through updateViews.
        this.message = message;
    }

    public void setIndeterminate(boolean indeterminate) {
        if (progressBar != null) {
            progressBar.setIndeterminate(indeterminate);
        } else {
            this.indeterminate = indeterminate;
        }
    }

    public void setProgressVisible(boolean progressVisible) {
        this.progressVisible = progressVisible;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.generic_progress_dialog);
        // The bar is looked up by the platform id android.R.id.progress, which
        // generic_progress_dialog must use.
        progressBar = (ProgressBar) this.findViewById(android.R.id.progress);
        messageView = (TextView) this.findViewById(R.id.message);
        updateViews();
        // Replays the stored flag now that progressBar is non-null, so it reaches the bar.
        setIndeterminate(indeterminate);
    }

    private void updateViews() {
        messageView.setText(message);
        // A null or empty message hides the text view; the bar is then hidden unless
        // progressVisible is true.
        if(message==null||"".equals(message)){
            messageView.setVisibility(View.GONE);
        }
        progressBar.setVisibility(progressVisible ? View.VISIBLE : View.GONE);
    }
}
