/*
 * Groups one listener interface per result kind. ScanResultDialog tells them apart by instanceof,
 * and the empty marker lets one parameter carry any of them. Product, website and text actions
 * take the HistoryBean itself. The Wi-Fi, contact, phone and email actions take a CreateQrDbBean
 * built from it, plus scanFromCamera, which the dialog sets when the record's source is 0.
 */
package unnamed;

import com.smart.qrcode.module.db.CreateQrDbBean;
import com.smart.qrcode.module.history.bean.HistoryBean;

/**
 * The actions a scan result offers, one listener kind per code type. ScanActionHelper builds the
 * listeners and ScanResultDialog shows one button per action of the listener it is given.
 */
public class ScanResultActions {

    /**
     * Common type of the listener kinds below.
     */
    public interface QrActionListener {
    }

    /**
     * The dialog shows these as copy, Google, eBay and share, in that order.
     */
    public interface ProductListener extends QrActionListener {
        void copy(HistoryBean bean);

        void ebay(HistoryBean bean);

        void google(HistoryBean bean);

        void share(HistoryBean bean);
    }

    /**
     * The dialog puts open first, then copy and share.
     */
    public interface WebsiteListener extends QrActionListener {
        void copy(HistoryBean bean);

        void share(HistoryBean bean);

        void open(HistoryBean bean);
    }

    /**
     * The only two actions for plain text.
     */
    public interface TextListener extends QrActionListener {
        void copy(HistoryBean bean);

        void share(HistoryBean bean);
    }

    /**
     * The CreateQrDbBean here is built fresh from the history record each time the dialog is
     * filled.
     */
    public interface WifiListener extends QrActionListener {
        void connect(CreateQrDbBean bean, boolean scanFromCamera);

        void copySsid(CreateQrDbBean bean, boolean scanFromCamera);

        void copyPassword(CreateQrDbBean bean, boolean scanFromCamera);

        void share(CreateQrDbBean bean, boolean scanFromCamera);
    }

    /**
     * The five actions make five stacked buttons, add first and share last.
     */
    public interface ContactListener extends QrActionListener {
        void add(CreateQrDbBean bean, boolean scanFromCamera);

        void copyName(CreateQrDbBean bean, boolean scanFromCamera);

        void copyPhone(CreateQrDbBean bean, boolean scanFromCamera);

        void copyEmail(CreateQrDbBean bean, boolean scanFromCamera);

        void share(CreateQrDbBean bean, boolean scanFromCamera);
    }

    /**
     * Call comes first in the dialog.
     */
    public interface PhoneListener extends QrActionListener {
        void call(CreateQrDbBean bean, boolean scanFromCamera);

        void copy(CreateQrDbBean bean, boolean scanFromCamera);

        void share(CreateQrDbBean bean, boolean scanFromCamera);
    }

    /**
     * click is the button labelled as sending an email.
     */
    public interface EmailListener extends QrActionListener {
        void click(CreateQrDbBean bean, boolean scanFromCamera);

        void copy(CreateQrDbBean bean, boolean scanFromCamera);

        void share(CreateQrDbBean bean, boolean scanFromCamera);
    }
}
