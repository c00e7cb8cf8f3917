/*
 * Gives empty implementations of every QrRecordManager.Listener callback, so a subclass overrides
 * only the QR and history events it handles.
 */
package unnamed;

import com.smart.qrcode.module.db.CreateQrDbBean;
import com.smart.qrcode.module.history.bean.HistoryBean;

/**
 * Abstract only to force subclassing; it declares no abstract methods, so any callback left
 * unoverridden is ignored.
 */
public abstract class QrRecordListenerAdapter implements QrRecordManager.Listener {

    @Override
    public void onQrAdded(CreateQrDbBean createQrDbBean, boolean success) {
    }

    @Override
    public void onQrUpdated(CreateQrDbBean createQrDbBean, boolean success) {

    }

    @Override
    public void onQrDeleted(CreateQrDbBean createQrDbBean, boolean success) {

    }

    @Override
    public void onHistoryDeleted(HistoryBean oldHis) {

    }

    @Override
    public void onQrChecked(CreateQrDbBean createQrDbBean, boolean checked) {

    }

    @Override
    public void onHistoryUpdated(HistoryBean history) {

    }

    @Override
    public void onQrSelected(CreateQrDbBean createQrDbBean, boolean isChecked) {

    }

    @Override
    public void onHistoryAdded(HistoryBean history) {

    }

}
