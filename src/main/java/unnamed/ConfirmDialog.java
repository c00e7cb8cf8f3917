/*
 * Inflates dialog_confirm into a dialog without a title bar and fills its title, message and two
 * button views from string resources. Each set*Button call gives a button its text and a click
 * listener that dismisses the dialog and then calls the Kotlin callback.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.smart.qrcode.pro.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * A dialog with a title, a message and two buttons (left and right); a button runs its callback
 * and closes the dialog.
 */
public class ConfirmDialog extends Dialog {

    private final TextView titleView;
    private final TextView messageView;
    private final TextView leftButton;
    private final TextView rightButton;

    public ConfirmDialog(Context context) {
        super(context);
        // The feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);
        titleView = findViewById(R.id.confirm_title);
        messageView = findViewById(R.id.confirm_message);
        leftButton = findViewById(R.id.confirm_left);
        rightButton = findViewById(R.id.confirm_right);
    }

    @Override
    public void setTitle(int titleId) {
        titleView.setText(titleId);
    }

    public void setMessage(int messageId) {
        messageView.setText(messageId);
    }

    public void setLeftButton(int textId, Function1<? super View, Unit> callback) {
        bindButton(leftButton, textId, callback);
    }

    public void setRightButton(int textId, Function1<? super View, Unit> callback) {
        bindButton(rightButton, textId, callback);
    }

    /**
     * A button that is never bound keeps no click listener.
     */
    private void bindButton(TextView button, int textId, final Function1<? super View, Unit> callback) {
        button.setText(textId);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing first means the callback runs with this dialog already closed; its
                // Unit result is ignored.
                dismiss();
                callback.invoke(view);
            }
        });
    }
}
