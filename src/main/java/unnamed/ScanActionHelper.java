/*
 * Turns actions on a decoded code into Android intents, clipboard writes and Wi-Fi connections,
 * and logs an analytics event for each action. One listener object per content kind (product,
 * website, text, Wi-Fi, contact, phone, email) is created with the helper, and all of them use the
 * helper's context. getListenerForType and getListenerForBean choose one of these listeners from a
 * numeric type code. The static helpers such as openUrl, copyText and shareText do the actual
 * work. They take their context as a parameter, so they can also be called without an instance.
 */
package unnamed;

import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import com.smart.qrcode.module.db.CreateQrDbBean;
import com.smart.qrcode.module.db.QRCodeDbBean;
import com.smart.qrcode.module.history.bean.HistoryBean;
import com.smart.qrcode.module.main.controller.WebViewActivity;
import com.smart.qrcode.module.utils.WifiAutoConnectManager;
import com.smart.qrcode.pro.R;

import java.io.File;

import unnamed.ScanResultActions.ContactListener;
import unnamed.ScanResultActions.EmailListener;
import unnamed.ScanResultActions.PhoneListener;
import unnamed.ScanResultActions.ProductListener;
import unnamed.ScanResultActions.TextListener;
import unnamed.ScanResultActions.WebsiteListener;
import unnamed.ScanResultActions.WifiListener;

public class ScanActionHelper {

    /**
     * Passed by every listener method to the static helpers for system services, toasts and
     * starting activities.
     */
    private Context context;
    /**
     * Read only by the product, website and text listeners, which send eb_key2 as scan_detail when
     * true and history_detail when false.
     */
    private boolean fromScan;

    public ScanActionHelper(Context context, boolean fromScan) {
        this.context = context;
        this.fromScan = fromScan;
    }

    /**
     * Product codes: the bean's path is the value copied, shared or searched. In all four actions
     * eb_key1 is scan_camera when the bean's source is 0 and scan_photo for any other source.
     */
    private ProductListener productListener = new ProductListener() {
        @Override
        public void copy(HistoryBean bean) {
            copyText(bean.getPath(), context);
            Analytics.event("product_copy_c")
                    .param("eb_key1", bean.getSource() == 0 ? "scan_camera" : "scan_photo")
                    .param("eb_key2", fromScan ? "scan_detail" : "history_detail")
                    .send();
        }

        @Override
        public void ebay(HistoryBean bean) {
            // The path is appended directly as the search query, and the result page opens in the
            // in-app web view, not an external browser.
            openUrl("https://www.ebay.com/sch/i.html?_nkw=" + bean.getPath(), context);
            Analytics.event("product_ebay_c")
                    .param("eb_key1", bean.getSource() == 0 ? "scan_camera" : "scan_photo")
                    .param("eb_key2", fromScan ? "scan_detail" : "history_detail")
                    .send();
        }

        @Override
        public void google(HistoryBean bean) {
            openUrl("https://www.google.com/search?q=" + bean.getPath(), context);
            Analytics.event("product_google_c")
                    .param("eb_key1", bean.getSource() == 0 ? "scan_camera" : "scan_photo")
                    .param("eb_key2", fromScan ? "scan_detail" : "history_detail")
                    .send();
        }

        @Override
        public void share(HistoryBean bean) {
            shareText(bean.getPath(), context);
            Analytics.event("product_share_c")
                    .param("eb_key1", bean.getSource() == 0 ? "scan_camera" : "scan_photo")
                    .param("eb_key2", fromScan ? "scan_detail" : "history_detail")
                    .send();
        }
    };

    /**
     * Website codes: open hands the stored path itself to the in-app web view as the URL.
     */
    private WebsiteListener websiteListener = new WebsiteListener() {
        @Override
        public void copy(HistoryBean bean) {
            copyText(bean.getPath(), context);
            Analytics.event("website_copy_c")
                    .param("eb_key1", bean.getSource() == 0 ? "scan_camera" : "scan_photo")
                    .param("eb_key2", fromScan ? "scan_detail" : "history_detail")
                    .send();
        }

        @Override
        public void share(HistoryBean bean) {
            shareText(bean.getPath(), context);
            Analytics.event("website_share_c")
                    .param("eb_key1", bean.getSource() == 0 ? "scan_camera" : "scan_photo")
                    .param("eb_key2", fromScan ? "scan_detail" : "history_detail")
                    .send();
        }

        @Override
        public void open(HistoryBean bean) {
            openUrl(bean.getPath(), context);
            Analytics.event("website_open_c")
                    .param("eb_key1", bean.getSource() == 0 ? "scan_camera" : "scan_photo")
                    .param("eb_key2", fromScan ? "scan_detail" : "history_detail")
                    .send();
        }
    };

    /**
     * Text codes only offer copy and share, labelled the same way as the product and website
     * actions.
     */
    private TextListener textListener = new TextListener() {
        @Override
        public void copy(HistoryBean bean) {
            copyText(bean.getPath(), context);
            Analytics.event("text_copy_c")
                    .param("eb_key1", bean.getSource() == 0 ? "scan_camera" : "scan_photo")
                    .param("eb_key2", fromScan ? "scan_detail" : "history_detail")
                    .send();
        }

        @Override
        public void share(HistoryBean bean) {
            shareText(bean.getPath(), context);
            Analytics.event("text_share_c")
                    .param("eb_key1", bean.getSource() == 0 ? "scan_camera" : "scan_photo")
                    .param("eb_key2", fromScan ? "scan_detail" : "history_detail")
                    .send();
        }
    };

    /**
     * The Wi-Fi, contact, phone and email listeners are public and act on a CreateQrDbBean. They
     * take the camera-or-photo label from the caller's scanFromCamera flag instead of the bean's
     * source, and they send no eb_key2.
     */
    public WifiListener wifiListener = new WifiListener() {
        @Override
        public void connect(CreateQrDbBean bean, boolean scanFromCamera) {
            // The event is sent before connecting, so it is logged even if the connection attempt
            // then fails.
            Analytics.event("wifi_connect")
                    .param("eb_key1", scanFromCamera ? "scan_camera" : "scan_photo")
                    .send();
            // A new manager wrapping the system Wi-Fi service is made on each connect call.
            WifiAutoConnectManager manager
                    = new WifiAutoConnectManager(context, (WifiManager) context.getSystemService(Context.WIFI_SERVICE));
            WifiAutoConnectManager.WifiCipherType encryption;
            // The encryption text is matched exactly: WPA and WEP map to their cipher types, and
            // anything else, including null or lowercase wpa, connects as an open network.
            if ("WPA".equals(bean.getWifiContent().getEncryption())) {
                encryption = WifiAutoConnectManager.WifiCipherType.WIFICIPHER_WPA;
            } else if ("WEP".equals(bean.getWifiContent().getEncryption())) {
                encryption = WifiAutoConnectManager.WifiCipherType.WIFICIPHER_WEP;
            } else {
                encryption = WifiAutoConnectManager.WifiCipherType.WIFICIPHER_NOPASS;
            }
            // SSID and password are passed exactly as parsed, alongside the chosen cipher type.
            manager.connect(bean.getWifiContent().getSsid(), bean.getWifiContent().getPassword(), encryption);
        }

        @Override
        public void copySsid(CreateQrDbBean bean, boolean scanFromCamera) {
            Analytics.event("wifi_copy_ssid")
                    .param("eb_key1", scanFromCamera ? "scan_camera" : "scan_photo")
                    .send();
            copyText(bean.getWifiContent().getSsid(), context);
        }

        @Override
        public void copyPassword(CreateQrDbBean bean, boolean scanFromCamera) {
            Analytics.event("wifi_copy_password")
                    .param("eb_key1", scanFromCamera ? "scan_camera" : "scan_photo")
                    .send();
            copyText(bean.getWifiContent().getPassword(), context);
        }

        @Override
        public void share(CreateQrDbBean bean, boolean scanFromCamera) {
            Analytics.event("wifi_share_c")
                    .param("eb_key1", scanFromCamera ? "scan_camera" : "scan_photo")
                    .send();
            // Share sends the full raw result text rather than the parsed SSID or password.
            shareText(bean.getResult(), context);
        }
    };

    public ContactListener contactListener = new ContactListener() {
        @Override
        public void add(CreateQrDbBean bean, boolean scanFromCamera) {
            Analytics.event("contact_add_c")
                    .param("eb_key1", scanFromCamera ? "scan_camera" : "scan_photo")
                    .send();
            // The parsed fields go to addContact, which leaves out any that are null or empty.
            addContact(bean.getContactContent().getName(),
                    bean.getContactContent().getPhone(),
                    bean.getContactContent().getEmail(),
                    context);
        }

        @Override
        public void copyName(CreateQrDbBean bean, boolean scanFromCamera) {
            Analytics.event("contact_copy_name")
                    .param("eb_key1", scanFromCamera ? "scan_camera" : "scan_photo")
                    .send();
            copyText(bean.getContactContent().getName(), context);
        }

        @Override
        public void copyPhone(CreateQrDbBean bean, boolean scanFromCamera) {
            Analytics.event("contact_copy_phone")
                    .param("eb_key1", scanFromCamera ? "scan_camera" : "scan_photo")
                    .send();
            copyText(bean.getContactContent().getPhone(), context);
        }

        @Override
        public void copyEmail(CreateQrDbBean bean, boolean scanFromCamera) {
            Analytics.event("contact_copy_email")
                    .param("eb_key1", scanFromCamera ? "scan_camera" : "scan_photo")
                    .send();
            copyText(bean.getContactContent().getEmail(), context);
        }

        @Override
        public void share(CreateQrDbBean bean, boolean scanFromCamera) {
            Analytics.event("contact_share_c")
                    .param("eb_key1", scanFromCamera ? "scan_camera" : "scan_photo")
                    .send();
            shareText(bean.getResult(), context);
        }
    };

    /**
     * Phone codes: call opens the dialer with the parsed number, while copy and share use the full
     * raw result text.
     */
    public PhoneListener phoneListener = new PhoneListener() {
        @Override
        public void call(CreateQrDbBean bean, boolean scanFromCamera) {
            Analytics.event("phone_call")
                    .param("eb_key1", scanFromCamera ? "scan_camera" : "scan_photo")
                    .send();
            dialPhone(bean.getPhoneContent().getPhone(), context);
        }

        @Override
        public void copy(CreateQrDbBean bean, boolean scanFromCamera) {
            Analytics.event("phone_copy")
                    .param("eb_key1", scanFromCamera ? "scan_camera" : "scan_photo")
                    .send();
            copyText(bean.getResult(), context);
        }

        @Override
        public void share(CreateQrDbBean bean, boolean scanFromCamera) {
            Analytics.event("phone_share_c")
                    .param("eb_key1", scanFromCamera ? "scan_camera" : "scan_photo")
                    .send();
            shareText(bean.getResult(), context);
        }
    };

    /**
     * Email codes: click only opens a mail app when the parsed address passes sendEmail's pattern
     * check; copy and share use the raw result text.
     */
    public EmailListener emailListener = new EmailListener() {
        @Override
        public void click(CreateQrDbBean bean, boolean scanFromCamera) {
            Analytics.event("email_click")
                    .param("eb_key1", scanFromCamera ? "scan_camera" : "scan_photo")
                    .send();
            sendEmail(bean.getEmailContent().getEmail(), context);
        }

        @Override
        public void copy(CreateQrDbBean bean, boolean scanFromCamera) {
            Analytics.event("email_copy")
                    .param("eb_key1", scanFromCamera ? "scan_camera" : "scan_photo")
                    .send();
            copyText(bean.getResult(), context);
        }

        @Override
        public void share(CreateQrDbBean bean, boolean scanFromCamera) {
            Analytics.event("email_share_c")
                    .param("eb_key1", scanFromCamera ? "scan_camera" : "scan_photo")
                    .send();
            shareText(bean.getResult(), context);
        }
    };

    // Maps the stored code type to the listener handling its actions.
    public ScanResultActions.QrActionListener getListenerForType(QRCodeDbBean dbBean) {
        // Codes 0, 1, 3, 5, 6, 7 and 8 give the text, product, website, contact, phone, email and
        // Wi-Fi listeners; any other code, such as 2 or 4, gives null. The type is unboxed with
        // intValue, so a null type throws.
        return  dbBean.getType().intValue() == 1 ? productListener
                : dbBean.getType().intValue() == 3 ? websiteListener
                : dbBean.getType().intValue() == 0 ? textListener
                : dbBean.getType().intValue() == 5 ? contactListener
                : dbBean.getType().intValue() == 6 ? phoneListener
                : dbBean.getType().intValue() == 7 ? emailListener
                : dbBean.getType().intValue() == 8 ? wifiListener : null;
    }

    public ScanResultActions.QrActionListener getListenerForBean(HistoryBean bean) {
        // Same mapping as getListenerForType, read from a HistoryBean's type; e.g. type 5 returns
        // contactListener and type 4 returns null.
        return bean.getType() == 1 ? productListener
                : bean.getType() == 3 ? websiteListener
                : bean.getType() == 0 ? textListener
                : bean.getType() == 5 ? contactListener
                : bean.getType() == 6 ? phoneListener
                : bean.getType() == 7 ? emailListener
                : bean.getType() == 8 ? wifiListener : null;
    }

    public static void openUrl(String url, Context context) {
        // The URL always opens in WebViewActivity inside the app, with the web type extra set to
        // an empty string.
        Intent it = new Intent(context, WebViewActivity.class);
        it.putExtra("key_url", url);
        it.putExtra("key_web_type", "");
        context.startActivity(it);
    }

    public static void copyText(String text, Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Surrounding whitespace is trimmed first, so " abc " is copied as "abc"; a null text
        // throws before anything reaches the clipboard or the toast is shown.
        cm.setText(text.trim());
        Toast.makeText(context, R.string.hint_copy, Toast.LENGTH_SHORT).show();
    }

    public static void shareText(String text, Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // A chooser titled with share_desc is always shown, even when only one app accepts plain
        // text.
        context.startActivity(
                Intent.createChooser(intent, context.getResources().getString(R.string.share_desc)));
    }

    public static void shareImage(Uri imageUri, Context context) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");
        // Unlike shareText, this send intent carries FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Intent.EXTRA_STREAM, imageUri);

        context.startActivity(
                Intent.createChooser(intent, context.getResources().getString(R.string.share_desc)));
    }

    public static void sendEmail(String email, Context context) {
        String str = "^[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]@[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$";
        if (!email.matches(str)) {
            Toast.makeText(context, R.string.global_tips_fail, Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            // SENDTO with a mailto Uri offers only apps that handle mailto; subject and body are
            // preset empty.
            intent.setData(Uri.parse("mailto:" + email));
            intent.putExtra(Intent.EXTRA_SUBJECT, "");
            intent.putExtra(Intent.EXTRA_TEXT, "");
            context.startActivity(intent);
        }
    }

    public static void dialPhone(String phone, Context context) {
        // ACTION_DIAL only fills the dialer with the number as given; the user still has to place
        // the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        context.startActivity(intent);
    }

    public static void addContact(String name, String phone, String email, Context context) {
        // Opens the system insert-contact editor, leaving out each null or empty field, so a code
        // with only a phone number opens with just that field filled.
        Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
        if (!TextUtils.isEmpty(name))
            intent.putExtra(ContactsContract.Intents.Insert.NAME, name);
        if (!TextUtils.isEmpty(phone))
            intent.putExtra(ContactsContract.Intents.Insert.PHONE, phone);
        if (!TextUtils.isEmpty(email))
            intent.putExtra(ContactsContract.Intents.Insert.EMAIL, email);
        context.startActivity(intent);
    }

    public static Uri getImageUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        // Looks up the media-store row whose DATA column equals the file's absolute path.
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath},
                null);

        if (cursor != null && cursor.moveToFirst()) {
            // Only the first matching row is used, and the cursor is closed before returning. Its
            // id becomes the last path segment of the images base Uri, e.g. id 42 gives a Uri
            // ending in /42.
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null) cursor.close();
            // With no matching row, an existing file is registered as a new media-store entry and
            // the inserted row's Uri is returned; a missing file gives null.
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

}
