/*
 * Declares only the Listener callbacks. Created-code events carry the CreateQrDbBean and a flag,
 * while history events carry the HistoryBean itself.
 */
package unnamed;

import com.smart.qrcode.module.db.CreateQrDbBean;
import com.smart.qrcode.module.history.bean.HistoryBean;

/**
 * Change notices for created codes and scan history. Only its Listener is used, through
 * QrRecordListenerAdapter.
 */
public class QrRecordManager {

    public interface Listener {
        void onQrAdded(CreateQrDbBean createQrDbBean, boolean success);

        void onQrUpdated(CreateQrDbBean createQrDbBean, boolean success);

        void onQrDeleted(CreateQrDbBean createQrDbBean, boolean success);

        void onQrChecked(CreateQrDbBean createQrDbBean, boolean checked);

        void onQrSelected(CreateQrDbBean createQrDbBean, boolean isChecked);

        void onHistoryAdded(HistoryBean history);

        void onHistoryUpdated(HistoryBean history);

        void onHistoryDeleted(HistoryBean oldHis);
    }
}
