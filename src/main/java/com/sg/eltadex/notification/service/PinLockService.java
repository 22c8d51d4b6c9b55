/*
 * Shows a full-screen PIN keypad as a system overlay window and takes it down once the saved PIN
 * or the saved security answer is entered. Each start command rebuilds the overlay, clears the
 * typed digits, starts a 7-second timer that removes the window, and begins a broadcast that
 * repeats every 20 ms until dismissal. Digit taps build a string of at most four characters, and
 * the fourth digit triggers the comparison with the saved PIN. Three wrong PINs disable the keypad
 * for 30 seconds, and while that lockout runs the 7-second timer leaves the window in place. A
 * successful unlock also asks LockScreenOverlayService to stop its overlay.
 */
package com.sg.eltadex.notification.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import app.common.util.AppConstants;
import app.common.util.DateUtils;
import app.common.util.log.AppLogger;

import com.common.module.storage.AppPref;
import com.sg.eltadex.R;
import com.sg.eltadex.activities.SecurityQuestionActivity;

public class PinLockService extends Service implements View.OnClickListener {

    /**
     * Action of the intent that is broadcast repeatedly while the overlay is shown.
     */
    public static final String BROADCAST_ACTION = "com.sg.eltadex.notification.displayevent";
    /**
     * Set to the running service in onCreate; getInstance returns it, or builds an object with the
     * plain constructor if onCreate has not run yet.
     */
    private static PinLockService instance;
    /**
     * Runs the repeating broadcast on the thread that created the service.
     */
    private final Handler handler = new Handler();
    /**
     * 30-second lockout timer started after the third wrong PIN; cancelled in onDestroy.
     */
    CountDownTimer countDownTimerForEnterPassword;
    /**
     * 7-second timer that removes the overlay when it finishes; replaced each time the overlay is
     * rebuilt.
     */
    private CountDownTimer countDownTimer;
    /**
     * Digits typed so far, zero to four characters; cleared on rebuild, on a wrong PIN and on
     * dismissal.
     */
    private String firstTimeEnteredPin = "";
    private AppCompatImageView ivDotOne, ivDotTwo, ivDotThree, ivDotForth, ivBackPress;
    private AppCompatTextView tvErrorMessage, tvOne, tvTwo, tvThree, tvFore, tvFive,
            tvSix, tvSeven, tvEight, tvNine, tvZero, tvErrorAnswer;

    private RelativeLayout rlEnterPin;
    private LinearLayout llSecurityQuestion;
    private AppCompatEditText edtAnswer;

    private WindowManager windowManager;
    private View pinView;
    /**
     * True while the lockout timer ticks; stops the 7-second timer from removing the window during
     * lockout.
     */
    private boolean isCountIsRunning;
    /**
     * Built once in onCreate and reused for every broadcast.
     */
    private Intent intent;

    public PinLockService() {
    }

    public static PinLockService getInstance() {
        if (instance == null) {
            instance = new PinLockService();
        }
        return instance;
    }

    /**
     * Reposts itself every 20 ms, so the broadcast keeps repeating until removeCallbacks runs in
     * createPinOverLay, dismissOverlay or onDestroy.
     */
    private Runnable sendUpdatesToUI = new Runnable() {
        public void run() {
            broadCastReceiverCall();
            handler.postDelayed(this, 20);
        }
    };
    /**
     * Consecutive wrong PINs; reaching 3 starts the lockout, and it returns to 0 when the lockout
     * ends or the overlay is dismissed.
     */
    private int wrongAns = 0;

    private void broadCastReceiverCall() {
        sendBroadcast(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound; binding throws.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start command rebuilds the overlay; START_STICKY asks the system to recreate the
        // service if it is killed.
        createPinOverLay();
        return START_STICKY;
    }

    @SuppressLint("InflateParams")
    private void createPinOverLay() {
        // Cancels the previous 7-second timer so it cannot remove the newly added view.
        cancelCountDownTimer();
        // Removes any overlay still attached before inflating a new one; otherwise the old window
        // would stay on screen with no reference left to remove it.
        if (pinView != null && pinView.isAttachedToWindow()) {
            windowManager.removeView(pinView);
        }
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            pinView = inflater.inflate(R.layout.activity_create_pin, null);
        }
        // Reuses the PIN-creation layout, so its back arrow and title are hidden here.
        pinView.findViewById(R.id.ivBack).setVisibility(View.INVISIBLE);
        pinView.findViewById(R.id.tvTitleMain).setVisibility(View.INVISIBLE);
        ivDotOne = pinView.findViewById(R.id.ivDotOne);
        ivDotTwo = pinView.findViewById(R.id.ivDotTwo);
        ivDotThree = pinView.findViewById(R.id.ivDotThree);
        ivDotForth = pinView.findViewById(R.id.ivDotForth);
        tvErrorMessage = pinView.findViewById(R.id.tvErrorMessage);
        AppCompatTextView tvForgetPin = pinView.findViewById(R.id.tvForgetPin);
        rlEnterPin = pinView.findViewById(R.id.rlEnterPin);
        llSecurityQuestion = pinView.findViewById(R.id.llSecurityQuestion);

        tvOne = pinView.findViewById(R.id.tvOne);
        tvTwo = pinView.findViewById(R.id.ivCenter);
        tvThree = pinView.findViewById(R.id.tvThree);
        tvFore = pinView.findViewById(R.id.tvFore);
        tvFive = pinView.findViewById(R.id.tvFive);
        tvSix = pinView.findViewById(R.id.tvSix);
        tvSeven = pinView.findViewById(R.id.tvSeven);
        tvEight = pinView.findViewById(R.id.tvEight);
        tvNine = pinView.findViewById(R.id.tvNine);
        tvZero = pinView.findViewById(R.id.tvZero);
        ivBackPress = pinView.findViewById(R.id.ivBackPress);
        edtAnswer = pinView.findViewById(R.id.edtAnswer);
        AppCompatButton tvOk = pinView.findViewById(R.id.tvOk);
        tvErrorAnswer = pinView.findViewById(R.id.tvErrorAnswer);


        // Starts on the keypad panel with the security question panel hidden.
        rlEnterPin.setVisibility(View.VISIBLE);
        llSecurityQuestion.setVisibility(View.GONE);

        firstTimeEnteredPin = "";
        // Paints all four dots in the empty color.
        changeDotImage(0);


        // API 26 and later require TYPE_APPLICATION_OVERLAY for windows drawn over other apps;
        // older versions use TYPE_PHONE.
        int layoutFlag = (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) ? WindowManager.LayoutParams.TYPE_PHONE
                : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;

        // FLAG_NOT_FOCUSABLE keeps key focus away from this window while touches still reach the
        // keypad; FLAG_KEEP_SCREEN_ON holds the screen on while it is shown.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                layoutFlag,
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM |
                        WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSPARENT);

        // Removing pending callbacks first keeps a single broadcast loop running even when the
        // overlay is rebuilt several times.
        if (windowManager != null) {
            handler.removeCallbacks(sendUpdatesToUI);
            handler.postDelayed(sendUpdatesToUI, 20);
            windowManager.addView(pinView, layoutParams);
        }

        tvOne.setOnClickListener(this);
        tvTwo.setOnClickListener(this);
        tvThree.setOnClickListener(this);
        tvFore.setOnClickListener(this);
        tvFive.setOnClickListener(this);
        tvSix.setOnClickListener(this);
        tvSeven.setOnClickListener(this);
        tvEight.setOnClickListener(this);
        tvNine.setOnClickListener(this);
        tvZero.setOnClickListener(this);
        ivBackPress.setOnClickListener(v -> removeLastDigitFromEnteredPin());
        tvForgetPin.setOnClickListener(v -> forgetPinProcess());
        tvOk.setOnClickListener(v -> onClickOfTvOkForgotPwdUnlock());

        // Restarts the 7-second auto-removal for the freshly added window.
        revertPinLayoutAfterSomeTime();
    }

    private void cancelCountDownTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    private void revertPinLayoutAfterSomeTime() {
        // Runs 7000 ms with ticks every 1000 ms; the ticks only log.
        countDownTimer = new CountDownTimer(7000, 1000) {

            public void onTick(long millisUntilFinished) {
                AppLogger.log("countDownTimer", "tick");
            }

            public void onFinish() {
                // During lockout the window stays, and since this timer is not restarted it stays
                // until dismissal or the next start command.
                if (!isCountIsRunning) {
                    windowManager.removeView(pinView);
                }
            }

        };

        countDownTimer.start();
    }

    private void removeLastDigitFromEnteredPin() {
        // An empty string is left as is, so deleting with no digits only repaints the empty dots.
        if (firstTimeEnteredPin.length() != 0) {
            firstTimeEnteredPin = firstTimeEnteredPin.substring(0, firstTimeEnteredPin.length() - 1);
        }
        changeDotImage(firstTimeEnteredPin.length());
    }

    private void createStringOfPinAndChange(String digit) {
        // A length of at most 3 allows a fourth digit, e.g. "123" plus "4" gives "1234", which is
        // then checked; any further tap is ignored because the string is cleared right after the
        // check.
        if (firstTimeEnteredPin.length() <= 3) {
            tvErrorMessage.setVisibility(View.INVISIBLE);

            firstTimeEnteredPin = firstTimeEnteredPin + digit;
            changeDotImage(firstTimeEnteredPin.length());
        }
    }

    /**
     * Fills one dot per typed digit; a length of 4 also runs the PIN check, and any other length
     * changes nothing.
     */
    private void changeDotImage(int length) {
        switch (length) {
            case 0:
                setColorAccordingToSelection(getResources().getColor(R.color.off_thumb),
                        getResources().getColor(R.color.off_thumb),
                        getResources().getColor(R.color.off_thumb),
                        getResources().getColor(R.color.off_thumb));
                break;

            case 1:
                setColorAccordingToSelection(
                        getResources().getColor(R.color.on_thumb),
                        getResources().getColor(R.color.off_thumb),
                        getResources().getColor(R.color.off_thumb),
                        getResources().getColor(R.color.off_thumb)
                );
                break;
            case 2:
                setColorAccordingToSelection(

                        getResources().getColor(R.color.on_thumb),
                        getResources().getColor(R.color.on_thumb),
                        getResources().getColor(R.color.off_thumb),
                        getResources().getColor(R.color.off_thumb));
                break;

            case 3:
                setColorAccordingToSelection(

                        getResources().getColor(R.color.on_thumb),
                        getResources().getColor(R.color.on_thumb),
                        getResources().getColor(R.color.on_thumb),
                        getResources().getColor(R.color.off_thumb));
                break;
            case 4:
                setColorAccordingToSelection(

                        getResources().getColor(R.color.on_thumb),
                        getResources().getColor(R.color.on_thumb),
                        getResources().getColor(R.color.on_thumb),
                        getResources().getColor(R.color.on_thumb));

                checkPinAndGoForConfirmation();
                break;
        }
    }

    private void checkPinAndGoForConfirmation() {
        // Compares the four typed digits with the PIN saved in AppPref.
        final String createdPin = AppPref.getInstance(this).getCreatedPin("");
        if (createdPin.equals(firstTimeEnteredPin)) {
            dismissOverlay();
        } else {
            // The error text set here is immediately replaced by the tries-left text from
            // wrongAnsCount; the dots and digits are cleared in between.
            setErrorMessageWhilePinIncorrect();
            changeDotImage(0);
            firstTimeEnteredPin = "";
            wrongAnsCount();
        }
    }

    /**
     * Set color according to empty or filled
     * @param colorOne one
     * @param colorTwo two
     * @param colorThree three
     * @param colorFour four
     */
    private void setColorAccordingToSelection(int colorOne, int colorTwo, int colorThree, int colorFour) {
        // Each dot's background must be a GradientDrawable for these casts to succeed.
        GradientDrawable backgroundGradientOne = (GradientDrawable) ivDotOne.getBackground();
        GradientDrawable backgroundGradientTwo = (GradientDrawable) ivDotTwo.getBackground();
        GradientDrawable backgroundGradientThree = (GradientDrawable) ivDotThree.getBackground();
        GradientDrawable backgroundGradientFour = (GradientDrawable) ivDotForth.getBackground();
        backgroundGradientOne.setColor(colorOne);
        backgroundGradientTwo.setColor(colorTwo);
        backgroundGradientThree.setColor(colorThree);
        backgroundGradientFour.setColor(colorFour);
    }

    private void setErrorMessageWhilePinIncorrect() {
        tvErrorMessage.setVisibility(View.VISIBLE);
        tvErrorMessage.setText(getResources().getString(R.string.pin_not_match));
        tvErrorMessage.setTextColor(getResources().getColor(R.color.error_text_color));
    }

    private void wrongAnsCount() {
        wrongAns++;
        // Remaining tries are 3 minus wrongAns, e.g. 2 after the first wrong PIN; on the third it
        // shows 0 until the lockout's first tick replaces the text.
        tvErrorMessage.setText(getString(R.string.you_have_only).concat(String.valueOf(3 - wrongAns)).concat(getString(R.string.try_left)));
        if (wrongAns >= 3) {
            enableAndDisableClickOfKayButton(false);
            // 30000 ms lockout ticking every 1000 ms; each tick shows the remaining time formatted
            // by DateUtils followed by " s".
            countDownTimerForEnterPassword = new CountDownTimer(30000, 1000) {

                public void onTick(long millisUntilFinished) {
                    tvErrorMessage.setText(DateUtils.formatDuration(millisUntilFinished).concat(" s"));
                    isCountIsRunning = true;
                }

                // Ends the lockout: keys work again, the count restarts at 0 and the message is
                // hidden.
                public void onFinish() {
                    isCountIsRunning = false;
                    enableAndDisableClickOfKayButton(true);
                    wrongAns = 0;
                    tvErrorMessage.setVisibility(View.GONE);
                }

            };

            countDownTimerForEnterPassword.start();
        }
    }

    /**
     * Toggles only the ten digits and the delete key; the forgot-PIN link and OK button stay
     * clickable during lockout.
     */
    private void enableAndDisableClickOfKayButton(boolean isClickable) {
        if (isClickable) {
            tvOne.setClickable(true);
            tvTwo.setClickable(true);
            tvThree.setClickable(true);
            tvFore.setClickable(true);
            tvFive.setClickable(true);
            tvSix.setClickable(true);
            tvSeven.setClickable(true);
            tvEight.setClickable(true);
            tvNine.setClickable(true);
            tvZero.setClickable(true);
            ivBackPress.setClickable(true);
        } else {

            tvOne.setClickable(false);
            tvTwo.setClickable(false);
            tvThree.setClickable(false);
            tvFore.setClickable(false);
            tvFive.setClickable(false);
            tvSix.setClickable(false);
            tvSeven.setClickable(false);
            tvEight.setClickable(false);
            tvNine.setClickable(false);
            tvZero.setClickable(false);
            ivBackPress.setClickable(false);
        }
    }

    private void forgetPinProcess() {
        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a Service context; the
        // extra marks the forgot-password flow, and the overlay is dismissed so the activity is
        // visible.
        startActivity(new Intent(this, SecurityQuestionActivity.class).putExtra(AppConstants.forgetPasswordKey, true).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        dismissOverlay();
    }

    private void onClickOfTvOkForgotPwdUnlock() {
        // Clears the previous error before checking the new answer.
        if (tvErrorAnswer.getVisibility() == View.VISIBLE) {
            tvErrorAnswer.setVisibility(View.GONE);
        }
        if (edtAnswer.getText().toString().length() > 0) {
            // Case-insensitive match against the saved answer, e.g. "Blue" matches "blue";
            // surrounding spaces are not trimmed.
            if (AppPref.getInstance(this).getSecurityAnswer("").equalsIgnoreCase(edtAnswer.getText().toString())) {
                rlEnterPin.setVisibility(View.GONE);
                llSecurityQuestion.setVisibility(View.GONE);
                dismissOverlay();
            } else {
                tvErrorAnswer.setVisibility(View.VISIBLE);
                tvErrorAnswer.setText(getString(R.string.wrong_answer));
            }
        } else {
            // An empty answer gets the same wrong-answer message.
            tvErrorAnswer.setVisibility(View.VISIBLE);
            tvErrorAnswer.setText(getString(R.string.wrong_answer));
        }
    }

    @Override
    public void onCreate() {
        instance = this;
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // Created before any start command, so broadCastReceiverCall always has an intent to send.
        intent = new Intent(BROADCAST_ACTION);
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Stops both timers and the broadcast loop and removes the window so nothing touches the
        // overlay after the service ends.
        cancelCountDownTimer();
        if (countDownTimerForEnterPassword != null) {
            countDownTimerForEnterPassword.cancel();
        }
        handler.removeCallbacks(sendUpdatesToUI);
        if (pinView != null && pinView.isAttachedToWindow()) {
            windowManager.removeView(pinView);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Only the ten digit views use this listener, so the cast holds and their text is the
        // digit appended.
        onPinPress((AppCompatTextView) v);
    }

    private void onPinPress(AppCompatTextView view) {
        createStringOfPinAndChange(view.getText().toString());
    }

    /**
     * Public so other code can close the overlay through getInstance; clears the attempt count and
     * digits, removes the window, stops the broadcast loop and stops LockScreenOverlayService's
     * overlay. Any exception is printed, and the steps after the failing one are skipped.
     */
    public void dismissOverlay() {
        try {
            if (pinView != null && windowManager != null) {
                countDownTimer.cancel();
                wrongAns = 0;
                firstTimeEnteredPin = "";
                if (windowManager != null) {
                    windowManager.removeView(pinView);
                }
                handler.removeCallbacks(sendUpdatesToUI);
                LockScreenOverlayService.getInstance().stopLockScreenOverLay(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
