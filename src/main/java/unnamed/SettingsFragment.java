/*
 * Shows four on/off settings and a privacy-policy link. Each switch starts from the value stored
 * in SettingsPrefs, and each change is written back to SettingsPrefs and reported as an analytics
 * event. Tapping a row flips its switch, and that change then takes the same checked-change path
 * as toggling the switch directly. The view is inflated once and kept in rootView.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.smart.qrcode.library.base.BaseFragment;
import com.kyleduo.switchbutton.SwitchButton;
import com.smart.qrcode.pro.R;

public class SettingsFragment extends BaseFragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    private String settingsName = "settings";

    private View rootView;

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    private SwitchButton autoWebSwitch, copyClipboardSwitch, beepSwitch, vibrateSwitch;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating only when rootView is null means bindViews and setupListeners run once per
        // fragment instance, while later calls return the same view hierarchy.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_setting, container, false);

            // Must run before setupListeners, which dereferences the four switch fields.
            bindViews();

            setupListeners();
        }

        return rootView;
    }

    private void bindViews() {
        autoWebSwitch = rootView.findViewById(R.id.auto_web_switch);
        copyClipboardSwitch = rootView.findViewById(R.id.copy_clipboard_switch);
        beepSwitch = rootView.findViewById(R.id.beep_switch);
        vibrateSwitch = rootView.findViewById(R.id.vibrate_switch);
    }

    private void setupListeners() {
        rootView.findViewById(R.id.auto_web).setOnClickListener(this);
        rootView.findViewById(R.id.copy_clipboard).setOnClickListener(this);
        rootView.findViewById(R.id.beep).setOnClickListener(this);
        rootView.findViewById(R.id.vibrate).setOnClickListener(this);
        rootView.findViewById(R.id.privacy_policy).setOnClickListener(this);

        // Stored values are applied before any checked-change listener is attached, so loading
        // them neither writes them back to SettingsPrefs nor sends analytics events.
        autoWebSwitch.setCheckedImmediately(SettingsPrefs.isAutoOpenWeb(getContext()));
        copyClipboardSwitch.setCheckedImmediately(SettingsPrefs.isCopyToClipboard(getContext()));
        beepSwitch.setCheckedImmediately(SettingsPrefs.isBeepEnabled(getContext()));
        vibrateSwitch.setCheckedImmediately(SettingsPrefs.isVibrateEnabled(getContext()));

        autoWebSwitch.setOnCheckedChangeListener(this);
        copyClipboardSwitch.setOnCheckedChangeListener(this);
        beepSwitch.setOnCheckedChangeListener(this);
        vibrateSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View view) {
        // Row clicks do not write settings themselves; they flip the matching switch, and its
        // checked-change callback saves and reports the new value.
        switch (view.getId()) {
            case R.id.auto_web:
                toggleSwitch(autoWebSwitch);
                break;
            case R.id.copy_clipboard:
                toggleSwitch(copyClipboardSwitch);
                break;
            case R.id.beep:
                toggleSwitch(beepSwitch);
                break;
            case R.id.vibrate:
                toggleSwitch(vibrateSwitch);
                break;
            case R.id.privacy_policy:
                PrivacyNavigator.getInstance().openPrivacyPolicy(getActivity());
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Cases use the switch ids, not the row ids handled in onClick, because this callback is
        // registered only on the switches.
        switch (buttonView.getId()){
            case R.id.auto_web_switch:
                SettingsPrefs.setAutoOpenWeb(getContext(), isChecked);

                // The reported value is read back from the switch, which holds the same state as
                // isChecked when this callback fires for it.
                Analytics.event("settings_openlink")
                        .param("eb_key1", autoWebSwitch.isChecked()?"openlink_on":"openlink_off")
                        .send();
                break;
            case R.id.copy_clipboard_switch:
                SettingsPrefs.setCopyToClipboard(getContext(), isChecked);

                Analytics.event("settings_copy")
                        .param("eb_key1", copyClipboardSwitch.isChecked()?"copy_on":"copy_off")
                        .send();
                break;
            case R.id.beep_switch:
                SettingsPrefs.setBeepEnabled(getContext(), isChecked);

                Analytics.event("settings_beep")
                        .param("eb_key1", beepSwitch.isChecked()?"beep_on":"beep_off")
                        .send();
                break;
            case R.id.vibrate_switch:
                SettingsPrefs.setVibrateEnabled(getContext(), isChecked);

                Analytics.event("settings_vibrate")
                        .param("eb_key1", vibrateSwitch.isChecked()?"vibrate_on":"vibrate_off")
                        .send();
                break;
        }

    }

    private void toggleSwitch(SwitchButton switchButton) {
        // Unlike the setCheckedImmediately calls in setupListeners, this runs after listeners are
        // attached, so the change reaches onCheckedChanged.
        switchButton.setChecked(!switchButton.isChecked());
    }

    private void refreshState() {

    }

    @Override
    public String getPageName() {
        return settingsName;
    }

    @Override
    public void onShown() {
        super.onShown();
        refreshState();
    }

    @Override
    public void onFirstHidden() {
        super.onFirstHidden();
        refreshState();
    }

}
