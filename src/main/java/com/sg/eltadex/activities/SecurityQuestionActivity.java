/*
 * Runs a security question screen with two modes: normal mode records a question and answer
 * together with a PIN passed in, and verify mode checks what the user enters against the stored
 * pair. init reads the mode, prefills from AppPref, fills the question list, wires the spinner and
 * attaches the text watchers. Those watchers keep securityQuestion and securityAnswer in step with
 * the input and switch the OK button's clickability. OK runs validateInput, which calls
 * saveOrVerifyAnswer. A successful check offers either CreatePinActivity or dismissing the overlay
 * and closing the task.
 */
package com.sg.eltadex.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import app.common.util.AppConstants;
import app.common.util.AppUtils;
import app.common.util.DialogHelper;

import app.common.callback.ActivityCallback;

import butterknife.BindView;
import butterknife.OnClick;

import com.common.module.storage.AppPref;
import com.sg.eltadex.R;
import com.sg.eltadex.notification.service.LockForeGroundService;
import com.sg.eltadex.notification.service.PinLockService;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import java.util.ArrayList;

public class SecurityQuestionActivity extends BaseActivity {

    @BindView(R.id.ivBack)
    AppCompatImageView ivBack;
    @BindView(R.id.tvTitleMain)
    AppCompatTextView tvTitleMain;
    @BindView(R.id.tbMain)
    Toolbar tbMain;
    @BindView(R.id.spSecType)
    MaterialBetterSpinner spSecType;
    @BindView(R.id.edtOther)
    AppCompatEditText edtOther;
    @BindView(R.id.tvLabelAnswer)
    AppCompatTextView tvLabelAnswer;
    @BindView(R.id.edtAnswer)
    AppCompatEditText edtAnswer;
    @BindView(R.id.tvLineAnswer)
    AppCompatTextView tvLineAnswer;
    @BindView(R.id.tvErrorAnswer)
    AppCompatTextView tvErrorAnswer;
    @BindView(R.id.tvOk)
    AppCompatButton tvOk;
    @BindView(R.id.rlAds)
    RelativeLayout rlAds;
    /**
     * Holds the six fixed questions followed by the "other" entry, and is the list shown by the
     * spinner adapter.
     */
    private ArrayList<String> questions = new ArrayList<>();
    /**
     * Stays false unless the intent carries the forget-password extra; it selects between saving
     * and checking.
     */
    private boolean isVerifyMode;
    /**
     * Rewritten by the spinner watcher on every selection and by the edtOther watcher on every
     * keystroke, so it holds whichever changed last.
     */
    private String securityQuestion;
    private String securityAnswer;
    private AppPref appPref;
    /**
     * Stays null when the intent has no CREATED_PIN extra, and is stored as-is in normal mode.
     */
    private String createdPin;

    /**
     * The order matters: the mode is read before prefilling, and prefilling happens before the
     * spinner and answer watchers exist. Otherwise the spinner watcher would clear the prefilled
     * answer and the answer watcher would run on it.
     */
    private void init() {
        appPref = AppPref.getInstance(this);
        readIntentExtras();
        loadSavedSecurity();
        loadQuestionOptions();
        setupQuestionSpinner();
        setupTextWatchers();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent.hasExtra("CREATED_PIN")) {
            createdPin = intent.getStringExtra("CREATED_PIN");
        }
        if (intent.hasExtra(AppConstants.forgetPasswordKey)) {
            isVerifyMode = intent.getBooleanExtra(AppConstants.forgetPasswordKey, false);
        }
    }

    /**
     * Used as the positive button callback of the verify dialog; its signature matches the dialog
     * click listener, so it can be passed as a method reference.
     */
    private void openCreatePin(DialogInterface dialog, int which) {
        Intent intent = new Intent(this, CreatePinActivity.class);
        intent.putExtra("FOR_CREATE_PIN", getString(R.string.for_create_pin));
        intent.putExtra(AppConstants.serviceKey, true);
        startActivity(intent);
        dialog.dismiss();
    }

    /**
     * Used as the negative button callback: it hides the PinLockService overlay and closes every
     * activity in the task.
     */
    private void dismissOverlayAndExit(DialogInterface dialog, int which) {
        PinLockService.getInstance().dismissOverlay();
        finishAffinity();
        dialog.dismiss();
    }

    private void setupTextWatchers() {
        edtOther.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires even while edtOther is hidden, but the field is only visible and edited
                // when "other" is selected.
                securityQuestion = s.toString().trim();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        edtAnswer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String input = s.toString();
                // Empty input, for example after the spinner watcher clears the field, returns
                // early, so the OK clickability and the last stored securityAnswer stay as they
                // were.
                if (input.length() == 0) {
                    return;
                }

                // A leading space blocks OK; for example " abc" shows the error and makes tvOk
                // unclickable without updating securityAnswer.
                if (input.matches("") || input.matches(" ") || input.startsWith(" ")) {
                    edtAnswer.setError(getString(R.string.space_not_alowed));
                    tvOk.setClickable(false);
                    return;
                }

                // A trailing space also blocks OK, as in "abc "; input such as "abc" re-enables OK
                // and stores the trimmed text.
                if (input.endsWith(" ")) {
                    edtAnswer.setError(getString(R.string.space_not_alowed));
                    tvOk.setClickable(false);
                } else {
                    tvOk.setClickable(true);
                    securityAnswer = edtAnswer.getText().toString().trim();
                }
            }
        });
    }

    /**
     * Checks run in order: a question must be chosen, "other" needs typed question text, and then
     * the answer must be non-blank after trimming. Question errors go on the spinner and answer
     * errors on edtAnswer.
     */
    private void validateInput() {
        if (TextUtils.isEmpty(spSecType.getText().toString())) {
            spSecType.setError(getString(R.string.select_security_question));
            return;
        }

        if (spSecType.getText().toString().equals(getString(R.string.other))) {
            if (TextUtils.isEmpty(edtOther.getText().toString())) {
                spSecType.setError(getString(R.string.type_security_question));
                return;
            }
            if (edtAnswer.getText().toString().trim().length() > 0) {
                saveOrVerifyAnswer();
            } else {
                edtAnswer.setError(getString(R.string.answer_err));
            }
        } else {
            if (edtAnswer.getText().toString().trim().length() > 0) {
                saveOrVerifyAnswer();
            } else {
                edtAnswer.setError(getString(R.string.answer_err));
            }
        }
    }

    // In verify mode the stored question and answer are checked instead of saved.
    private void saveOrVerifyAnswer() {
        // Normal mode persists the tracked fields and turns on the is_pin_lock_on flag before
        // finishing the screen.
        if (!isVerifyMode) {
            appPref.setSecurityQuestion(securityQuestion);
            appPref.setSecurityAnswer(securityAnswer);
            appPref.setCreatedPin(createdPin);
            appPref.setValue("is_pin_lock_on", true);
        }

        if (!isVerifyMode) {
            finish();
        } else {
            // Both comparisons ignore case, so "Blue" matches a stored "blue". The answer is taken
            // untrimmed from the field rather than from securityAnswer. If PinLockService has no
            // instance, the wrong-answer error appears even when the answer matches.
            if (appPref.getSecurityQuestion("").equalsIgnoreCase(spSecType.getText().toString())) {
                if (appPref.getSecurityAnswer("").equalsIgnoreCase(edtAnswer.getText().toString())
                        && PinLockService.getInstance() != null) {
                    DialogHelper.showAlertDialog(this,
                            getString(R.string.set_new_password),
                            getString(R.string.do_you_want_to_set_new_password),
                            getString(R.string.yes),
                            getString(R.string.later).toUpperCase(),
                            false,
                            this::openCreatePin,
                            this::dismissOverlayAndExit);
                } else {
                    edtAnswer.setError(getString(R.string.wrong_answer));
                }
            } else {
                spSecType.setError(getString(R.string.wrong_question));
            }
        }
    }

    /**
     * Uses separate layouts for the closed spinner item and for the dropdown rows.
     */
    private void setupQuestionSpinner() {
        ArrayAdapter<String> adp = new ArrayAdapter<String>(this, R.layout.spinner_catagory, questions);
        adp.setDropDownViewResource(R.layout.layout_drop_down_spinner);
        spSecType.setAdapter(adp);
        spSecType.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Choosing "other" reveals edtOther and takes its current text as the question;
                // any other choice uses the spinner text itself.
                if (spSecType.getText().toString().equals(getString(R.string.other))) {
                    edtOther.setVisibility(View.VISIBLE);
                    securityQuestion = edtOther.getText().toString().trim();
                } else {
                    edtOther.setVisibility(View.GONE);
                    securityQuestion = spSecType.getText().toString();
                }
                // Clearing the answer on each question change triggers the answer watcher with
                // empty text, which returns early.
                edtAnswer.setText("");
            }
        });
    }

    /**
     * Runs before the adapter is built in init, so the spinner starts with all seven entries;
     * "other" must stay equal to R.string.other because the watchers compare against it.
     */
    private void loadQuestionOptions() {
        questions.add(getString(R.string.que1));
        questions.add(getString(R.string.que2));
        questions.add(getString(R.string.que3));
        questions.add(getString(R.string.que4));
        questions.add(getString(R.string.que5));
        questions.add(getString(R.string.que6));
        questions.add(getString(R.string.other));
    }

    /**
     * Missing values default to "". Verify mode prefills only the question, so the answer must be
     * typed; normal mode prefills both, so saved values can be edited.
     */
    private void loadSavedSecurity() {
        securityQuestion = appPref.getSecurityQuestion("");
        securityAnswer = appPref.getSecurityAnswer("");

        if (isVerifyMode) {
            spSecType.setText(securityQuestion);
        } else {
            spSecType.setText(securityQuestion);
            edtAnswer.setText(securityAnswer);
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving verify mode restarts the screen lock with the stored LOCK_TYPE before normal
        // back handling.
        if (isVerifyMode) {
            LockForeGroundService.getInstance().startScreenLock(appPref.getValue("LOCK_TYPE", ""));
        }
        super.onBackPressed();
    }

    @OnClick({R.id.ivBack, R.id.tvOk})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.tvOk:
                // The keyboard is hidden whether validation passed or not.
                validateInput();
                AppUtils.hideKeyboard(this, ivBack);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_security_question;
    }

    @Override
    protected ActivityCallback createPresenter() {
        return null;
    }
}
