/*
 * Runs a four-digit PIN keypad in one of three modes chosen by the FOR_CREATE_PIN intent extra:
 * create a PIN, change a PIN after re-entering the old one, or turn the lock off after entering
 * the current PIN. Each key click passes through onClick, onDigitPressed and appendDigit, which
 * grows either pin or confirmPin. updateDots then recolours the four dot views, and at four digits
 * it calls advanceStep, which together with handleOldPinCheck picks the next step. These methods
 * share the two PIN strings and the mode flags. A matching confirmation opens
 * SecurityQuestionActivity with the new PIN, while a correct PIN in disable mode clears the stored
 * PIN, security question and answer before finishing.
 */
package com.sg.eltadex.activities;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import app.common.callback.ActivityCallback;
import app.common.util.AppConstants;

import butterknife.BindView;
import butterknife.OnClick;

import com.common.module.storage.AppPref;
import com.sg.eltadex.R;
import com.sg.eltadex.notification.service.LockForeGroundService;

public class CreatePinActivity extends BaseActivity {
    @BindView(R.id.ivBack)
    AppCompatImageView ivBack;
    @BindView(R.id.ivDotForth)
    AppCompatImageView ivDotForth;
    @BindView(R.id.ivDotOne)
    AppCompatImageView ivDotOne;
    @BindView(R.id.ivDotThree)
    AppCompatImageView ivDotThree;
    @BindView(R.id.ivDotTwo)
    AppCompatImageView ivDotTwo;
    /**
     * onClick maps clicks on ivCenter to this field, and onDigitPressed appends the text it shows
     * as the digit.
     */
    @BindView(R.id.ivCenter)
    AppCompatTextView tvTwo;
    @BindView(R.id.rlAds)
    RelativeLayout rlAds;
    private AppPref appPref;
    @BindView(R.id.tbMain)
    Toolbar tbMain;
    @BindView(R.id.ivBackPress)
    AppCompatImageView ivBackPress;
    @BindView(R.id.tvBlank)
    AppCompatTextView tvBlank;
    @BindView(R.id.tvEight)
    AppCompatTextView tvEight;
    @BindView(R.id.tvErrorMessage)
    AppCompatTextView tvErrorMessage;
    @BindView(R.id.tvFive)
    AppCompatTextView tvFive;
    @BindView(R.id.tvFore)
    AppCompatTextView tvFore;
    @BindView(R.id.tvForgetPin)
    AppCompatTextView tvForgetPin;
    @BindView(R.id.tvNine)
    AppCompatTextView tvNine;
    @BindView(R.id.tvOne)
    AppCompatTextView tvOne;
    @BindView(R.id.tvSeven)
    AppCompatTextView tvSeven;
    @BindView(R.id.tvSix)
    AppCompatTextView tvSix;
    @BindView(R.id.tvTextMessage)
    AppCompatTextView tvTextMessage;
    @BindView(R.id.tvThree)
    AppCompatTextView tvThree;
    @BindView(R.id.tvTitleMain)
    AppCompatTextView tvTitleMain;
    @BindView(R.id.tvZero)
    AppCompatTextView tvZero;
    /**
     * In change mode pin first holds the old PIN to check, then the new one, and in disable mode
     * it holds the current PIN. Once its length reaches four, onDigitPressed routes every later
     * digit into confirmPin.
     */
    private String pin = "";
    /**
     * Filled only during the confirm step, and compared with pin once it reaches four digits.
     */
    private String confirmPin = "";

    /**
     * Set by advanceStep when the confirm step begins. Only deleteDigit reads it, to decide which
     * string to trim.
     */
    private boolean inConfirmStep = false;
    /**
     * True in change mode until handleOldPinCheck accepts the stored PIN. While it is true, a full
     * pin is checked against the stored PIN rather than sent to confirmation.
     */
    private boolean verifyingOldPin = false;
    /**
     * Set in disable mode, where advanceStep compares each full pin with the stored PIN and never
     * asks for confirmation.
     */
    private boolean disablingPin = false;

    /**
     * Set when the intent carries AppConstants.serviceKey. onBackPressed then asks
     * LockForeGroundService to start the screen lock.
     */
    private boolean fromLockScreen = false;

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_create_pin;
    }

    @Override
    protected ActivityCallback createPresenter() {
        // Returns null because this screen keeps all of its logic in the activity and uses no
        // presenter.
        return null;
    }

    // Lights one dot per entered digit; a full PIN moves on to the next step.
    private void updateDots(int len, boolean inConfirmationStep) {
        // Lengths 0 to 4 colour the first len dots on_thumb and the rest off_thumb, and any other
        // value falls to default and changes nothing. For example, len 2 gives on, on, off, off.
        // inConfirmationStep is only passed on to advanceStep.
        switch (len) {
            case 0:
                setDotColors(
                        getResources().getColor(R.color.off_thumb),
                        getResources().getColor(R.color.off_thumb),
                        getResources().getColor(R.color.off_thumb),
                        getResources().getColor(R.color.off_thumb)
                );
                return;

            case 1:
                setDotColors(
                        getResources().getColor(R.color.on_thumb),
                        getResources().getColor(R.color.off_thumb),
                        getResources().getColor(R.color.off_thumb),
                        getResources().getColor(R.color.off_thumb)
                );
                return;

            case 2:
                setDotColors(
                        getResources().getColor(R.color.on_thumb),
                        getResources().getColor(R.color.on_thumb),
                        getResources().getColor(R.color.off_thumb),
                        getResources().getColor(R.color.off_thumb)
                );
                return;

            case 3:
                setDotColors(
                        getResources().getColor(R.color.on_thumb),
                        getResources().getColor(R.color.on_thumb),
                        getResources().getColor(R.color.on_thumb),
                        getResources().getColor(R.color.off_thumb)
                );
                return;

            case 4:
                setDotColors(
                        getResources().getColor(R.color.on_thumb),
                        getResources().getColor(R.color.on_thumb),
                        getResources().getColor(R.color.on_thumb),
                        getResources().getColor(R.color.on_thumb)
                );
                // This runs on every redraw at length four, not only when a digit arrives.
                // appendDigit and openSecurityQuestion both redraw at four with inConfirmationStep
                // true, which outside disable mode passes through advanceStep with no effect.
                advanceStep(inConfirmationStep);
                return;

            default:
        }
    }


    private void handleOldPinCheck(boolean inConfirmationStep) {
        // Acts only in change mode, before the old PIN has been accepted.
        if (!verifyingOldPin) return;

        // On a mismatch the entry is thrown away so the user retries the old PIN. On a match pin
        // is cleared and the flag is dropped, so the next four digits are taken as the new PIN.
        if (!appPref.getCreatedPin("").equals(pin)) {
            pin = "";
            showPinMismatch();
            updateDots(0, inConfirmationStep);
        } else {
            verifyingOldPin = false;
            pin = "";
            tvTextMessage.setText(getResources().getString(R.string.enter_pin));
            updateDots(0, inConfirmationStep);
        }
    }


    private void init() {
        // appPref is set first because advanceStep, handleOldPinCheck and onBackPressed all read
        // stored values through it.
        appPref = AppPref.getInstance(this);
        readIntentMode();
        // confirmPin is still empty at this point, so this call only turns all four dots off.
        updateDots(confirmPin.length(), true);
    }


    private void advanceStep(boolean inConfirmationStep) {

        // In disable mode a correct PIN clears the stored PIN, answer and question and sets
        // is_pin_lock_on to false before closing. A wrong PIN empties pin and shows the mismatch
        // error.
        if (disablingPin) {
            if (appPref.getCreatedPin("").equals(pin)) {
                appPref.setCreatedPin("");
                appPref.setSecurityAnswer("");
                appPref.setSecurityQuestion("");
                appPref.setValue("is_pin_lock_on", false);
                finish();
            } else {
                pin = "";
                showPinMismatch();
                updateDots(0, inConfirmationStep);
            }

        } else if (!inConfirmationStep && !verifyingOldPin) {
            // This branch covers create mode, and change mode after the old PIN was accepted. pin
            // keeps its four digits, since onDigitPressed uses that length to send new digits to
            // confirmPin, and the dots reset for the confirmation.
            inConfirmStep = true;
            tvTextMessage.setText(getResources().getString(R.string.confirm_pin));
            updateDots(0, false);
        }

        // This runs after the branches above, so accepting the old PIN, which clears
        // verifyingOldPin, does not also start the confirm step in the same call with an empty
        // pin.
        handleOldPinCheck(inConfirmationStep);
    }


    private void appendDigit(String digit, boolean inConfirmationStep) {

        if (inConfirmationStep) {

            // At most four digits are kept, so a press at length four is ignored.
            if (confirmPin.length() <= 3) {
                confirmPin = confirmPin + digit;

                // With pin 1234, entering 1, 2, 3, 5 gives 1235, which does not equal 1234, so the
                // error shows and confirmPin starts over empty. Entering 1234 instead opens the
                // security question screen.
                if (confirmPin.length() == 4) {
                    if (pin.equals(confirmPin)) {
                        openSecurityQuestion();
                    } else {
                        showPinMismatch();
                        confirmPin = "";
                        updateDots(0, true);
                    }
                }

                // This redraws after the check. After a mismatch it shows zero dots, and after a
                // match it reaches four and calls advanceStep, which has no effect.
                updateDots(confirmPin.length(), true);
            }

        } else {

            if (pin.length() <= 3) {
                pin = pin + digit;
                updateDots(pin.length(), false);
            }
        }
    }

    @OnClick({R.id.ivCenter, R.id.tvEight, R.id.tvFive, R.id.tvFore, R.id.tvNine, R.id.tvOne, R.id.tvSeven, R.id.tvSix, R.id.tvThree, R.id.tvZero, R.id.ivBackPress, R.id.ivBack})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                onBackPressed();
                return;
            case R.id.ivBackPress:
                deleteDigit();
                return;
            case R.id.ivCenter:
                onDigitPressed(tvTwo);
                return;
            case R.id.tvEight:
                onDigitPressed(tvEight);
                return;
            case R.id.tvFive:
                onDigitPressed(tvFive);
                return;
            case R.id.tvFore:
                onDigitPressed(tvFore);
                return;
            case R.id.tvNine:
                onDigitPressed(tvNine);
                return;
            case R.id.tvOne:
                onDigitPressed(tvOne);
                return;
            case R.id.tvSeven:
                onDigitPressed(tvSeven);
                return;
            case R.id.tvSix:
                onDigitPressed(tvSix);
                return;
            case R.id.tvThree:
                onDigitPressed(tvThree);
                return;
            case R.id.tvZero:
                onDigitPressed(tvZero);
                return;
            default:
        }
    }

    private void onDigitPressed(AppCompatTextView appCompatTextView) {
        String textValue = appCompatTextView.getText().toString();
        tvErrorMessage.setVisibility(View.INVISIBLE);
        // Routing goes by pin length, not by inConfirmStep. Once pin holds four digits, every
        // later digit goes to confirmPin.
        if (this.pin.length() == 4) {
            appendDigit(textValue, true);
        } else {
            appendDigit(textValue, false);
        }
    }

    private void readIntentMode() {
        Intent intent = getIntent();

        // If the extra matches none of the three strings, every mode flag stays false and the
        // screen acts as create mode, but it keeps its default prompt and leaves tvForgetPin
        // visible.
        if (intent.getStringExtra("FOR_CREATE_PIN").equals(getString(R.string.for_create_pin))) {
            // Create PIN
            tvTextMessage.setText(getResources().getString(R.string.enter_pin));
            tvForgetPin.setVisibility(View.GONE);
        } else if (intent.getStringExtra("FOR_CREATE_PIN").equals(getString(R.string.for_change_pin))) {
            // Change PIN -> Verify old PIN
            verifyingOldPin = true;
            tvTextMessage.setText(R.string.enter_old_pin_first);
        } else if (intent.getStringExtra("FOR_CREATE_PIN").equals(getString(R.string.for_disable_pin))) {
            // Disable PIN -> Verify PIN
            disablingPin = true;
        }

        if (intent.hasExtra(AppConstants.serviceKey)) {
            fromLockScreen = true;
        }
    }

    private void openSecurityQuestion() {
        Intent intent = new Intent(this, SecurityQuestionActivity.class);
        // The confirmed PIN is passed on only in the CREATED_PIN extra, and this activity never
        // saves it to AppPref itself.
        intent.putExtra("CREATED_PIN", confirmPin);
        startActivity(intent);
        updateDots(confirmPin.length(), true);
        finish();
    }


    private void deleteDigit() {
        // Because this checks inConfirmStep, once confirmation starts the back key trims only
        // confirmPin and pin stays at four digits. When the string is already empty nothing is
        // removed and the dots just redraw.
        if (inConfirmStep) {

            if (confirmPin.length() != 0) {
                tvErrorMessage.setVisibility(View.INVISIBLE);
                confirmPin = confirmPin.substring(0, confirmPin.length() - 1);
            }

            updateDots(confirmPin.length(), inConfirmStep);

        } else {

            if (pin.length() != 0) {
                pin = pin.substring(0, pin.length() - 1);
            }

            updateDots(pin.length(), false);
        }
    }

    private void setDotColors(int color1, int color2, int color3, int color4) {
        // Each dot's background must be a GradientDrawable for these casts to succeed. setColor
        // recolours that shape in place rather than replacing the drawable.
        GradientDrawable dotOne = (GradientDrawable) ivDotOne.getBackground();
        GradientDrawable dotTwo = (GradientDrawable) ivDotTwo.getBackground();
        GradientDrawable dotThree = (GradientDrawable) ivDotThree.getBackground();
        GradientDrawable dotFour = (GradientDrawable) ivDotForth.getBackground();

        dotOne.setColor(color1);
        dotTwo.setColor(color2);
        dotThree.setColor(color3);
        dotFour.setColor(color4);
    }


    private void showPinMismatch() {
        tvErrorMessage.setVisibility(View.VISIBLE);
        tvErrorMessage.setTextColor(getResources().getColor(R.color.error_text_color));
        tvErrorMessage.setText(R.string.pin_not_match);
    }


    @Override
    public void onBackPressed() {
        // When the screen was opened from the lock-screen service, going back first asks
        // LockForeGroundService to start the lock with the saved LOCK_TYPE, and then the normal
        // back handling closes the screen.
        if (fromLockScreen) {
            LockForeGroundService.getInstance().startScreenLock(appPref.getValue("LOCK_TYPE", ""));
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }
}
