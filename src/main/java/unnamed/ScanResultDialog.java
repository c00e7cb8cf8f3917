/*
 * Shows a single scan record in a dialog that can be refilled: the type label and icon, the date,
 * the content, and a column of action buttons. showResult clears and rebuilds the buttons on every
 * call. It picks the button set by checking the listener against each kind from ScanResultActions
 * in a fixed order. Each button only forwards its click to the listener, so the dialog stays open
 * afterwards. setDetailMode must be called before showResult, because the date's visibility is
 * read there.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.smart.qrcode.module.db.CreateQrDbBean;
import com.smart.qrcode.module.history.bean.HistoryBean;
import com.smart.qrcode.pro.R;

import unnamed.ScanResultActions.ContactListener;
import unnamed.ScanResultActions.EmailListener;
import unnamed.ScanResultActions.PhoneListener;
import unnamed.ScanResultActions.ProductListener;
import unnamed.ScanResultActions.TextListener;
import unnamed.ScanResultActions.WebsiteListener;
import unnamed.ScanResultActions.WifiListener;

/**
 * The result of a scan: its type, its text and one button per action of the listener that
 * ScanActionHelper gives for its type. The scanner shows it in detail mode (a fresh result, no
 * date); the scan history shows it with the record's date.
 */
public class ScanResultDialog extends Dialog {

    // indexed by the scan record type: 0 text, 1 barcode, 2 QR, 3 website, 4 document,
    // 5 contact, 6 phone, 7 email, 8 Wi-Fi, 9 OCR, 10 detection
    private static final int[] TYPE_NAMES = {R.string.type_text, R.string.type_barcode,
            R.string.type_qr, R.string.type_website, R.string.type_document, R.string.type_contact,
            R.string.type_phone, R.string.type_email, R.string.type_wifi, R.string.type_ocr,
            R.string.type_detect};
    /**
     * Uses the same index as TYPE_NAMES and must be at least as long, since showResult checks the
     * bounds only against TYPE_NAMES.
     */
    private static final int[] TYPE_ICONS = {R.drawable.icon_text, R.drawable.icon_barcode,
            R.drawable.icon_qr, R.drawable.icon_website, R.drawable.icon_document,
            R.drawable.icon_create_contact, R.drawable.icon_create_phone,
            R.drawable.icon_create_email, R.drawable.icon_create_wifi, R.drawable.icon_ocr,
            R.drawable.icon_detection};

    private ImageView typeImage;
    private TextView typeText;
    private TextView timeText;
    private TextView contentText;
    private LinearLayout actionLayout;
    /**
     * False by default, so the date is shown unless detail mode is turned on.
     */
    private boolean detailMode;

    public ScanResultDialog(Context context) {
        super(context);
        // Must come before setContentView, which otherwise makes Android throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_scan_result);
        // Set after the content view so the dialog spans the full screen width and is only as tall
        // as its content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        typeImage = findViewById(R.id.img_result_type);
        typeText = findViewById(R.id.tv_result_type);
        timeText = findViewById(R.id.tv_result_time);
        contentText = findViewById(R.id.tv_result_content);
        actionLayout = findViewById(R.id.ll_result_actions);
    }

    public void setDetailMode(boolean detailMode) {
        this.detailMode = detailMode;
    }

    /**
     * Fills the dialog with the record and the actions of the listener, then shows it. A null
     * listener (types without actions) shows the record alone.
     */
    public void showResult(final HistoryBean bean, ScanResultActions.QrActionListener listener) {
        int type = bean.getType();
        // A type outside 0 to 10, such as 11, leaves the label and icon of whatever the dialog
        // showed before.
        if (type >= 0 && type < TYPE_NAMES.length) {
            typeText.setText(TYPE_NAMES[type]);
            typeImage.setImageResource(TYPE_ICONS[type]);
        }
        // The date is set even in detail mode and only hidden there.
        timeText.setText(bean.getDate());
        timeText.setVisibility(detailMode ? View.GONE : View.VISIBLE);
        contentText.setText(bean.getContent());

        // The dialog may be refilled, so the old buttons are removed first; without this, each
        // call would add another set.
        actionLayout.removeAllViews();
        // Built on every call, even for listener kinds that never use it.
        final CreateQrDbBean code = new CreateQrDbBean(bean);
        // Source 0 marks a record that came from the camera.
        final boolean fromCamera = bean.getSource() == 0;
        // The first matching kind wins, so a listener implementing two kinds gets only the buttons
        // of the earlier one. A null or unknown listener leaves the column empty.
        if (listener instanceof ProductListener) {
            final ProductListener actions = (ProductListener) listener;
            addAction(R.string.history_action_copy, v -> actions.copy(bean));
            addAction(R.string.history_action_google, v -> actions.google(bean));
            addAction(R.string.history_action_ebay, v -> actions.ebay(bean));
            addAction(R.string.history_action_share, v -> actions.share(bean));
        } else if (listener instanceof WebsiteListener) {
            final WebsiteListener actions = (WebsiteListener) listener;
            addAction(R.string.history_action_open, v -> actions.open(bean));
            addAction(R.string.history_action_copy, v -> actions.copy(bean));
            addAction(R.string.history_action_share, v -> actions.share(bean));
        } else if (listener instanceof TextListener) {
            final TextListener actions = (TextListener) listener;
            addAction(R.string.history_action_copy, v -> actions.copy(bean));
            addAction(R.string.history_action_share, v -> actions.share(bean));
        } else if (listener instanceof WifiListener) {
            final WifiListener actions = (WifiListener) listener;
            addAction(R.string.history_action_connect, v -> actions.connect(code, fromCamera));
            addAction(R.string.history_action_copy_ssid, v -> actions.copySsid(code, fromCamera));
            addAction(R.string.history_action_copy_password, v -> actions.copyPassword(code, fromCamera));
            addAction(R.string.history_action_share, v -> actions.share(code, fromCamera));
        } else if (listener instanceof ContactListener) {
            final ContactListener actions = (ContactListener) listener;
            addAction(R.string.history_action_add_contact, v -> actions.add(code, fromCamera));
            addAction(R.string.history_action_copy_name, v -> actions.copyName(code, fromCamera));
            addAction(R.string.history_action_copy_phone, v -> actions.copyPhone(code, fromCamera));
            addAction(R.string.history_action_copy_email, v -> actions.copyEmail(code, fromCamera));
            addAction(R.string.history_action_share, v -> actions.share(code, fromCamera));
        } else if (listener instanceof PhoneListener) {
            final PhoneListener actions = (PhoneListener) listener;
            addAction(R.string.history_action_call, v -> actions.call(code, fromCamera));
            addAction(R.string.history_action_copy, v -> actions.copy(code, fromCamera));
            addAction(R.string.history_action_share, v -> actions.share(code, fromCamera));
        } else if (listener instanceof EmailListener) {
            final EmailListener actions = (EmailListener) listener;
            addAction(R.string.history_action_send_email, v -> actions.click(code, fromCamera));
            addAction(R.string.history_action_copy, v -> actions.copy(code, fromCamera));
            addAction(R.string.history_action_share, v -> actions.share(code, fromCamera));
        }
        show();
    }

    /**
     * Each button spans the full width and is added below the previous one, so the order of calls
     * is the order on screen.
     */
    private void addAction(int textRes, View.OnClickListener onClick) {
        Button button = new Button(getContext());
        button.setText(textRes);
        button.setOnClickListener(onClick);
        actionLayout.addView(button, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
