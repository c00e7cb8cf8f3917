/*
 * Shows recognized text in a dialog-style screen that slides up from the bottom, speaks the text
 * aloud, and lets the user edit, speak, translate, copy or share it. The start helper puts a
 * HistoryBean and a from-history flag into the intent. onCreate reads the theme's close
 * animations, then initViews reads the extras and binds the views, then setupViews fills the
 * editor, starts speech and attaches listeners. Any edit sets a flag that every tracking call and
 * the close report carry. TtsProgressListener runs the voice button's frame animation while an
 * utterance plays. Back and close slide the panel down before the real exit.
 */
package com.smart.qrcode.module.ocr.controller;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.speech.tts.UtteranceProgressListener;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.smart.qrcode.library.base.BaseActivity;
import com.smart.qrcode.module.history.bean.HistoryBean;
import com.smart.qrcode.module.utils.SoftKeyboardWatcher;
import com.smart.qrcode.pro.R;

import unnamed.ScanActionHelper;
import unnamed.ScanEventTracker;
import unnamed.ScreenUtil;
import unnamed.TtsSpeaker;

public class OcrDialogActivity extends BaseActivity implements TextWatcher, View.OnClickListener {


    private LinearLayout funLayout;
    private TextView titleView;
    private ImageView closeButton;
    private ImageView voiceButton;
    private EditText inputEdit;
    private LinearLayout funContainer;


    private LinearLayout layoutTranslate;
    private LinearLayout layoutCopy;
    private LinearLayout layoutShare;

    private AnimationDrawable voiceAnimation;

    private HistoryBean historyBean;

    /**
     * The two extra keys must match the ones initViews reads back; the bean is read with
     * getParcelableExtra, and if it is absent the screen finishes at once.
     */
    public static void start(Context context, HistoryBean bean, boolean fromHistory) {
        Intent intent = new Intent(context, OcrDialogActivity.class);
        intent.putExtra("ocr_result", bean);
        intent.putExtra("key_from_history", fromHistory);
        context.startActivity(intent);
    }

    /**
     * Measured height of the bottom panel, set on first layout and used as the offset for both
     * slide-in and slide-out; it is 0 until that layout, so a close before it slides nowhere and
     * exits directly.
     */
    private int funHeight;

    private TtsSpeaker speaker;


    /**
     * Stays false until the editor text changes after the watcher is attached. The initial setText
     * in setupViews runs before addTextChangedListener, so loading the content never counts as an
     * edit.
     */
    private boolean edited;

    private boolean fromHistory;


    /**
     * Splits back handling into two passes: false starts the slide-out, and true lets the press
     * reach the framework.
     */
    private boolean exiting;

    /**
     * Theme close-animation resource ids, or 0 when the theme defines none; finish passes them to
     * overridePendingTransition.
     */
    protected int closeEnterAnim;
    protected int closeExitAnim;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads only the theme, so it can run before the content view exists.
        loadAnimations();
        setContentView(R.layout.activity_ocr_dialog);
        this.initViews();
        // initViews finishes when the bean is missing, and setupViews dereferences the bean, so it
        // must not run in that case.
        if (isFinishing()) return;
        this.setupViews();
    }

    @Override
    public String getPageName() {
        return null;
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Stops speech when the screen leaves the foreground, so audio does not continue behind
        // another screen.
        this.speaker.stopSpeaking();
    }


    @Override
    protected void onDestroy() {
        // Reports the close with the edited flag before teardown, using the history-editor event
        // or the result event according to how the screen was opened.
        if (this.fromHistory) {
            ScanEventTracker.ocrHelpEditorClose(edited);
        } else {
            ScanEventTracker.ocrResultClose(edited);
        }
        if (edited) ScanEventTracker.ocrResultEditor();
        super.onDestroy();
        // Null checks matter because initViews can return before the speaker exists, and listener
        // callbacks test voiceAnimation for null after it is cleared here.
        if (speaker != null) speaker.release();
        if (voiceAnimation != null) {
            if (voiceAnimation.isRunning()) {
                voiceAnimation.stop();
            }
            voiceAnimation = null;
        }
    }

    /**
     * Two-step theme lookup: first the window animation style id, then the close enter and exit
     * animations inside that style, each defaulting to 0; each TypedArray is recycled after use.
     */
    private void loadAnimations() {
        TypedArray typedArray = getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowAnimationStyle});
        int windowAnimationStyleResId = typedArray.getResourceId(0, 0);
        typedArray.recycle();
        typedArray = getTheme().obtainStyledAttributes(windowAnimationStyleResId, new int[]{android.R.attr.activityCloseEnterAnimation, android.R.attr.activityCloseExitAnimation});
        closeEnterAnim = typedArray.getResourceId(0, 0);
        closeExitAnim = typedArray.getResourceId(1, 0);
        typedArray.recycle();
    }

    private void initViews() {
        if (this.getIntent() == null) return;
        // Without a bean there is nothing to show, so the screen finishes; the overridden finish
        // still applies the close animations.
        this.historyBean = this.getIntent().getParcelableExtra("ocr_result");
        if (this.historyBean == null) {
            this.finish();
            return;
        }
        this.fromHistory = this.getIntent().getBooleanExtra("key_from_history", false);
        if (fromHistory) {
            ScanEventTracker.ocrHelpEditorShow();
        } else {
            ScanEventTracker.ocrResultShow();
        }
        speaker = new TtsSpeaker(this);
        this.funLayout = findViewById(R.id.ocr_fun_layout);
        this.titleView = findViewById(R.id.tv_title);
        this.closeButton = findViewById(R.id.img_close);
        this.voiceButton = findViewById(R.id.img_voice);
        this.inputEdit = findViewById(R.id.ocr_input);
        this.funContainer = findViewById(R.id.ocr_fun_container);
        this.layoutTranslate = findViewById(R.id.ocr_layout_translate);
        this.layoutCopy = findViewById(R.id.ocr_layout_copy);
        this.layoutShare = findViewById(R.id.ocr_layout_share);
        //此处是为了隐藏软键盘自动弹出，不能删除
        titleView.requestFocus();
        // The cast requires the voice button's image in the layout to be an AnimationDrawable,
        // otherwise this throws ClassCastException.
        voiceAnimation = (AnimationDrawable) this.voiceButton.getDrawable();
        ttsListener = new TtsProgressListener();
        // Gives the editor 32% of the screen height, so a 2000 px screen gets 640 px, with 24 dp
        // margins on each side.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (ScreenUtil.getScreenHeight(this) * 0.32));
        lp.setMargins(ScreenUtil.dpToPx(OcrDialogActivity.this, 24.0F), 0, ScreenUtil.dpToPx(OcrDialogActivity.this, 24.0F), 0);
        inputEdit.setLayoutParams(lp);
    }

    protected void setupViews() {
        // An empty bean content leaves the editor empty; onClick then falls back to the bean
        // content, so actions still see the same empty text and skip their work.
        if (!TextUtils.isEmpty(historyBean.getContent())) this.inputEdit.setText(historyBean.getContent());

        // Speaks the result as soon as the screen opens, passing the bean's content and name
        // together with ttsListener.
        speaker.speakWithLanguage(historyBean.getContent(), historyBean.getName(), ttsListener);

        // Hides the action row while the soft keyboard is up and restores it when the keyboard
        // hides, so the keyboard does not cover the buttons.
        SoftKeyboardWatcher.observe(this, new SoftKeyboardWatcher.KeyboardHeightListener() {
            @Override
            public void onKeyboardShown(int height) {
                if (funContainer == null) return;
                funContainer.setVisibility(View.GONE);
            }

            @Override
            public void onKeyboardHidden(int height) {
                if (funContainer == null) return;
                funContainer.setVisibility(View.VISIBLE);
            }
        });
        // One-shot slide-in: the listener removes itself on its first call, then shifts the panel
        // down by its own height and animates it to 0 over 300 ms. For example, a 400 px panel
        // starts 400 px below its place.
        funLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                funLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                funHeight = funLayout.getMeasuredHeight();
                funLayout.setTranslationY(funHeight);
                funLayout.animate().translationY(0).setDuration(300).start();
            }
        });

        this.voiceButton.setOnClickListener(this);
        this.closeButton.setOnClickListener(this);
        this.layoutTranslate.setOnClickListener(this);
        this.layoutCopy.setOnClickListener(this);
        this.layoutShare.setOnClickListener(this);
        this.inputEdit.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        // Uses the edited text, or the bean's content when the user has cleared the editor.
        String text = this.inputEdit.getText().toString();
        if (TextUtils.isEmpty(text)) text = historyBean.getContent();
        // Each action first logs its tracking event with the edited flag, even when there is no
        // text, then acts only on non-empty text.
        switch (v.getId()) {
            case R.id.img_close:
                this.onBackPressed();
                break;
            // The voice button toggles: it stops the current speech, or speaks the current text if
            // nothing is playing.
            case R.id.img_voice:
                if (fromHistory) {
                    ScanEventTracker.ocrHelpEditorVoice(edited);
                } else {
                    ScanEventTracker.ocrResultVoice(edited);
                }
                if (!TextUtils.isEmpty(text)) {
                    if (speaker.isSpeaking()) {
                        speaker.stopSpeaking();
                    } else {
                        speaker.speak(text);
                    }

                }

                break;
            case R.id.ocr_layout_translate:
                if (fromHistory) {
                    ScanEventTracker.ocrHelpEditorTranslate(edited);
                } else {
                    ScanEventTracker.ocrResultTranslate(edited);
                }
                if (!TextUtils.isEmpty(text)) {
                    speaker.translateAndSpeak(text);
                }

                break;
            case R.id.ocr_layout_copy:
                if (fromHistory) {
                    ScanEventTracker.ocrHelpEditorCopy(edited);
                } else {
                    ScanEventTracker.ocrResultCopy(edited);
                }
                if (!TextUtils.isEmpty(text)) {
                    ScanActionHelper.copyText(text, this);
                }

                break;
            case R.id.ocr_layout_share:
                if (fromHistory) {
                    ScanEventTracker.ocrHelpEditorShare(edited);
                } else {
                    ScanEventTracker.ocrResultShare(edited);
                }
                if (!TextUtils.isEmpty(text)) {
                    ScanActionHelper.shareText(text, this);
                }


                break;
        }
    }

    private TtsProgressListener ttsListener;

    /**
     * Ties the frame animation to the utterance lifecycle: it starts on onStart and stops on done,
     * error or stop. Each callback checks for null because onDestroy clears voiceAnimation.
     */
    public class TtsProgressListener extends UtteranceProgressListener {

        @Override
        public void onStart(String utteranceId) {
            if (voiceAnimation != null) voiceAnimation.start();
        }

        @Override
        public void onDone(String utteranceId) {
            if (voiceAnimation != null && voiceAnimation.isRunning()) {
                voiceAnimation.stop();
            }
        }

        @Override
        public void onError(String utteranceId) {
            if (voiceAnimation != null && voiceAnimation.isRunning()) {
                voiceAnimation.stop();
            }
        }

        @Override
        public void onStop(String utteranceId, boolean interrupted) {
            if (voiceAnimation != null && voiceAnimation.isRunning()) {
                voiceAnimation.stop();
            }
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
        // Any change marks the text as edited; nothing resets the flag during the screen's life.
        edited = true;
    }


    @Override
    public void onBackPressed() {
        // The first press starts the slide-out. Once it begins, exiting is true, so a second press
        // during the animation goes straight to the framework.
        if (!exiting) {
            // Slides the panel back down by its measured height; the listener re-enters this
            // method when the slide ends.
            funLayout.animate().translationY(funHeight).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    exiting = true;
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Runs with exiting already true, so this call reaches super.onBackPressed and
                    // closes the screen.
                    onBackPressed();
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public void finish() {
        super.finish();
        // Applying the theme's close animations here covers every exit, including the early finish
        // from initViews.
        overridePendingTransition(closeEnterAnim, closeExitAnim);
    }
}
