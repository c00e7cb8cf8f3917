/*
 * Dialog that asks for a file name before saving. Each show() pre-fills the field with the current
 * timestamp. A TextWatcher caps the input at 30 characters and updates a count label. Confirming
 * passes a non-empty name to the SaveListener. The views are inflated and wired in the
 * constructor, and onCreate only attaches the already-built layout.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.smart.qrcode.pro.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 保存对话框
 */
public class SaveDialog extends Dialog implements View.OnClickListener ,
        TextWatcher{
    private EditText inputField;
    private TextView countText;
    private TextView leftButton;
    private TextView rightButton;
    /**
     * Caret range captured in afterTextChanged, used to locate the character to remove when the
     * text is too long.
     */
    private int selectionStart;
    private int selectionEnd;
    /**
     * Optional; when null the buttons still dismiss the dialog, but nobody is notified.
     */
    private SaveDialog.SaveListener listener;
    private View contentView;

    public SaveDialog(Context context){
        this(context,R.style.TransparentDialog);
    }

    public SaveDialog(Context context, int themeResId) {
        super(context, R.style.TransparentDialog);
        // Views must exist before listeners are bound; contentView is kept so onCreate can attach
        // it later.
        initViews(context);
        bindListeners();
    }

    private void initViews(Context context) {
        contentView = View.inflate(context, R.layout.dialog_save, null);
        inputField = contentView.findViewById(R.id.dialog_input);
        countText = contentView.findViewById(R.id.dialog_input_num);
        leftButton = contentView.findViewById(R.id.dialog_btn_left);
        rightButton = contentView.findViewById(R.id.dialog_btn_right);
    }

    private void bindListeners() {
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        inputField.addTextChangedListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on first show, attaching the layout inflated in the constructor.
        setContentView(contentView);
    }

    @Override
    public void show() {
        super.show();
        // Set after super.show() so the dialog spans the screen width and wraps its content
        // height.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss",
                Locale.ENGLISH);
        // Yields 14 digits, year through seconds; every show overwrites whatever the user typed
        // before.
        String fileName = format.format(new Date());
        inputField.setText(fileName);
        inputField.setSelection(inputField.getText().toString().length());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_btn_left:
                if (listener != null){
                    listener.onCancel();
                }
                dismiss();
                break;
            case R.id.dialog_btn_right:
                String content = inputField.getText().toString();
                // An empty field shows a toast and keeps the dialog open; a name made only of
                // spaces counts as non-empty and is accepted.
                if(!TextUtils.isEmpty(content) && content.length() > 0){
                    if (listener != null){
                        listener.onConfirm(content);
                    }
                    dismiss();
                }else {
                    Toast.makeText(getContext(),getContext().getResources().getString(R.string.hint_save_file_null),Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        selectionStart = inputField.getSelectionStart();
        selectionEnd = inputField.getSelectionEnd();
        // Typing a 31st character at the end puts the caret at 31, so the range [30, 31) removes
        // that character. setText then fires this method again with 30 characters, and that call
        // updates the counter.
        if (s.length() > 30) {
            s.delete(selectionStart-1, selectionEnd);
            int tempSelection = selectionStart;
            inputField.setText(s);
            inputField.setSelection(tempSelection);
        }else {
            // Shows the current length against the cap, e.g. "14/30" for a fresh timestamp name.
            countText.setText(s.length() + "/30");
        }
    }

    public void setListener(SaveDialog.SaveListener listener) {
        this.listener = listener;
    }

    /**
     * onConfirm receives the entered name; onCancel fires from the left button before dismissal.
     */
    public interface SaveListener{
        void onConfirm(String fileName);
        void onCancel();
    }

}
