package app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Red pack (gift pack) offer: shows the amount with a cancel and a confirm button and tells the
 * listener which one was pressed.
 */
public class GiftPackDialog extends AlertDialog {

    public GiftPackDialog(Context context, String amount, final GiftPackListener listener) {
        super(context);
        setTitle("红包");
        setMessage(amount + "元");
        setButton(BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onCancel();
            }
        });
        setButton(BUTTON_POSITIVE, "领取", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onConfirm();
            }
        });
    }

    public interface GiftPackListener {
        void onCancel();

        void onConfirm();
    }
}
