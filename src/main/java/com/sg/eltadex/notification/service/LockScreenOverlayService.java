/*
 * Shows a window overlay that takes touches in a full-screen, side-docked or bottom-docked view
 * until the user performs an unlock gesture, then removes it. onStartCommand reads the lock type
 * from the intent and, if overlay permission is granted, calls createLockOverLay. That method
 * launches TransparentActivity, picks a layout and window size by lock type, adds the view through
 * WindowManager, starts a 20 ms broadcast loop and attaches tap or swipe listeners. The listeners
 * end in stopLockScreenOverLay, which either removes the overlay or hands off to PinLockService
 * when a PIN is enabled. The static running flag, the static instance and the two quick-settings
 * tiles are state shared across these calls.
 */
package com.sg.eltadex.notification.service;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.service.quicksettings.Tile;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.common.util.log.AppLogger;

import app.common.util.gesture.SwipeTouchListener;

import com.common.module.storage.AppPref;
import com.sg.eltadex.R;
import com.sg.eltadex.activities.MainActivity;
import com.sg.eltadex.activities.TransparentActivity;

public class LockScreenOverlayService extends Service {
    /**
     * Action of the local broadcast sent after the overlay view is removed.
     */
    public static final String CLOSE_ACTIVITY_ACTION = "closeActionService";
    /**
     * Action of the intent that sendUpdatesToUI broadcasts every 20 ms while the overlay is shown;
     * the intent is built once in onCreate.
     */
    public static final String BROADCAST_ACTION = "displayEvent";
    private static final String TAG = "LockScreenService";
    /**
     * Set true at the start of createLockOverLay and false in removeOverLayAndChangeNotification;
     * onStartCommand ignores start requests while it is true, so a second overlay is not stacked
     * on the first.
     */
    public static boolean IS_LOCK_SCREEN_SERVICE_RUNNING = false;
    /**
     * Holds the running service from onCreate until onDestroy; getInstance fills it with a new
     * object when it is empty.
     */
    private static LockScreenOverlayService instance;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the service; it drives the repeating broadcast.
     */
    private final Handler handler = new Handler();
    Intent startTransparentActivity;
    private AppCompatImageView ivTouchEffect;
    private int windowFlags;
    private int paramType;
    private Intent intent;
    private Tile lockScreenTile;
    private View overlayView;
    private Tile lockNavigationTile;
    private WindowManager windowManager;
    private AnimatorSet animatorSet;
    private AppPref appPref;
    /**
     * Number of quick taps on the close button that dismisses the overlay, set by
     * changeUnlockTouchSetting; at 0 no tap count matches, because counts start at 1.
     */
    private int clickMax = 0;
    private Toast toast;
    /**
     * Reposts itself after each run, so once started it broadcasts every 20 ms until
     * removeCallbacks stops it.
     */
    private Runnable sendUpdatesToUI = new Runnable() {
        @Override
        public void run() {
            LockScreenOverlayService.this.broadCastReceiverCall();
            handler.postDelayed(this, 20);
        }
    };
    /**
     * Lock type from the start intent; compared against incoming_call, face_touching,
     * ACTION_KEY_LOCK and ACTION_SCREEN_LOCK to choose the layout, window size, tile and unlock
     * gesture.
     */
    private String lockType = "";
    /**
     * Written only by onConfigurationChanged; it stays 0 until the first change, which
     * createLockOverLay treats like portrait.
     */
    private int screenOrientation;

    /**
     * Grows the touch marker from 30% to full size over 75 ms at the given top-left point; a
     * running set is cancelled first so an older animation does not keep changing the same scale.
     */
    private void animateImage(float x, float y) {
        AppLogger.log(TAG, "animateImage()");
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }

        animatorSet = new AnimatorSet();
        animatorSet.setDuration(75);
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(ivTouchEffect, "scaleX", 1.0f),
                ObjectAnimator.ofFloat(ivTouchEffect, "scaleY", 1.0f));

        // Position and the 0.3 scale are applied before start, so the animators run from 0.3 up to
        // 1.0.
        ivTouchEffect.setX(x);
        ivTouchEffect.setY(y);
        ivTouchEffect.setScaleX(0.3f);
        ivTouchEffect.setScaleY(0.3f);
        ivTouchEffect.setVisibility(View.VISIBLE);
        animatorSet.start();
    }

    /**
     * Only starts PinLockService; the overlay is not removed here.
     */
    private void askForUnlockPassword() {
        AppLogger.log(TAG, "askForUnlockPassword()");
        startService(new Intent(getInstance(), PinLockService.class));
    }

    /**
     * Sends the intent built in onCreate; called by the repeating runnable.
     */
    private void broadCastReceiverCall() {
        sendBroadcast(intent);
    }

    /**
     * Shrinks the marker back to 30% over 75 ms and hides it on end or cancel, so it vanishes
     * after the finger lifts.
     */
    private void cancelAnimationOfTouchEvent() {
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }

        animatorSet = new AnimatorSet();
        animatorSet.setDuration(75);
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(ivTouchEffect, "scaleX", 0.3f),
                ObjectAnimator.ofFloat(ivTouchEffect, "scaleY", 0.3f));
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ivTouchEffect.clearAnimation();
                imageViewVisibility();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                imageViewVisibility();
            }
        });

        ivTouchEffect.setVisibility(View.VISIBLE);
        animatorSet.start();
    }

    /**
     * Dismisses a tap-count toast still on screen, both before a new one and when the overlay is
     * removed.
     */
    private void cancelRunningClose() {
        if (toast != null) {
            toast.cancel();
        }
    }

    /**
     * Tests UNLOCK_METHOD against 2, 3 and 4 in turn, each read using the value it is compared
     * with as its default. Example: a stored 3 fails the first test (3 is not 2) and passes the
     * second, so clickMax is 3; with nothing stored the first default 2 matches, giving 2; any
     * other stored value leaves clickMax unchanged.
     */
    private void changeUnlockTouchSetting() {
        AppLogger.log(TAG, "changeUnlockTouchSetting()");

        if (appPref.getValue("UNLOCK_METHOD", 2) == 2) {
            clickMax = 2;
        } else if (appPref.getValue("UNLOCK_METHOD", 3) == 3) {
            clickMax = 3;
        } else if (appPref.getValue("UNLOCK_METHOD", 4) == 4) {
            clickMax = 4;
        }
    }

    /**
     * Builds and shows the overlay for lockType. It reads windowManager from onCreate and appPref
     * from onStartCommand, so both must have run first; exceptions propagate to the caller's
     * catch.
     */
    @SuppressLint({"InflateParams"})
    private void createLockOverLay() {
        AppLogger.log("ConfigChange", "createLockOverLay" + screenOrientation);

        forTransActivity(lockType);
        appPref.setValue("LOCK_TYPE", lockType);

        IS_LOCK_SCREEN_SERVICE_RUNNING = true;
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // The full-screen layout is the default, replaced below for call, face and key-lock types;
        // the lookups after these branches expect rlMain, ivRemoveOverLay and ivTouchEffect in
        // whichever layout was chosen.
        overlayView = layoutInflater.inflate(R.layout.layout_full_screen_overlay_lock, null);

        // This test is case-sensitive while the inner ones ignore case, so only the lower-case
        // spellings reach this branch.
        if (lockType.equals("incoming_call") || lockType.equals("face_touching")) {
            overlayView = layoutInflater.inflate(R.layout.layout_face_touching_lock_overlay, null);
            AppCompatImageView ivLoader = overlayView.findViewById(R.id.ivUnlockingRound);
            AppCompatImageView ivImage = overlayView.findViewById(R.id.ivFaceLogo);
            AppCompatTextView tvCallLocktitle = overlayView.findViewById(R.id.tvCallLockingTitle);

            if (lockType.equalsIgnoreCase("incoming_call")) {
                ivImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_pocket));
                tvCallLocktitle.setText(R.string.incoming_call_protection);

                // Clears Call_TYPE_OF_LOCK once the incoming-call overlay has been chosen.
                appPref.setValue("Call_TYPE_OF_LOCK", "");


            } else if (lockType.equalsIgnoreCase("face_touching")) {
                ivImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_face_touch));
                tvCallLocktitle.setText(R.string.face_touch_protection);
            }

            ivLoader.startAnimation(AnimationUtils.loadAnimation(getInstance(), R.anim.slide_in_top_new));
        }

        // Key lock uses a bar layout whose size and edge are set from the orientation below.
        if (lockType.equals("ACTION_KEY_LOCK")) {
            overlayView = layoutInflater.inflate(R.layout.layout_botton_view_overlay_lock, null);
        }

        // ---FindViewId---///
        RelativeLayout rlMain = overlayView.findViewById(R.id.rlMain);
        AppCompatImageView ivRemoveOverLay = overlayView.findViewById(R.id.ivRemoveOverLay);
        ivTouchEffect = overlayView.findViewById(R.id.ivTouchEffect);

        int sdkVersion = Build.VERSION.SDK_INT;

        if (sdkVersion < Build.VERSION_CODES.O) {
            // This param was deprecated in Android O
            paramType = WindowManager.LayoutParams.TYPE_PHONE;
        } else {
            // Requires API 26
            paramType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }

        // Keep the screen on while the overlay is shown when the wake lock option is enabled
        if (appPref.getValue("IS_WAKE_LOCK_ON", false)) {
            windowFlags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        } else {
            windowFlags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }

        // MATCH_PARENT in both directions covers the screen; with NOT_FOCUSABLE and
        // NOT_TOUCH_MODAL, key input and touches outside the view go to other windows, and
        // TRANSLUCENT lets transparent parts show what is beneath.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, paramType, windowFlags, PixelFormat.TRANSLUCENT);
        if (lockType.equals("ACTION_KEY_LOCK")) {
            // Landscape docks the key bar full height at END when the display is at ROTATION_90
            // and at START for any other rotation; portrait, including the initial 0, docks it
            // full width at the bottom.
            if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                if (windowManager.getDefaultDisplay().getRotation() == Surface.ROTATION_90) {
                    layoutParams.gravity = Gravity.END;
                } else {
                    layoutParams.gravity = Gravity.START;
                }
            } else {
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                layoutParams.gravity = Gravity.BOTTOM;
            }
        }

        // Only the screen-lock and key-lock types mark a tile active; tile calls need API 24 (N).
        if (lockType.equalsIgnoreCase("ACTION_SCREEN_LOCK")) {
            if (sdkVersion >= Build.VERSION_CODES.N) {
                updateScreenLockTileState(Tile.STATE_ACTIVE);
            }
        } else if (lockType.equalsIgnoreCase("ACTION_KEY_LOCK")) {
            if (sdkVersion >= Build.VERSION_CODES.N) {
                updateNavigationKeyTileState(Tile.STATE_ACTIVE);
            }
        }

        // addView needs draw-over-apps permission, which onStartCommand checks on API 23 and
        // above; a failure here is caught in performLockAction or onConfigurationChanged.
        if (windowManager != null) {
            windowManager.addView(overlayView, layoutParams);
        }

        // Removing first means a rebuild after rotation does not run two copies of the loop.
        handler.removeCallbacks(sendUpdatesToUI);
        handler.postDelayed(sendUpdatesToUI, 20);

        // clickMax has to be set before taps on the close button are counted.
        changeUnlockTouchSetting();
        dismissOverlayOnSwipe(ivRemoveOverLay);

        // Tells LockForeGroundService the lock is active; removal later sends firstTime.
        fireNotificationService("secondTime");

        // Call and face types unlock by an upward swipe on rlMain; every other type counts taps on
        // rlMain.
        if (!lockType.equalsIgnoreCase("face_touching") && !lockType.equalsIgnoreCase("incoming_call")) {
            showHintAndDisplayToastAccordingToTouch(rlMain, lockType, ivRemoveOverLay);
        } else {
            swipeToUnlockCallOverLay(rlMain);
        }

        // For tap-based types the close button fades out at once and is set GONE after 3 s.
        if (!lockType.equalsIgnoreCase("face_touching") && !lockType.equalsIgnoreCase("incoming_call")) {
            ivRemoveOverLay.startAnimation(AnimationUtils.loadAnimation(getInstance(), R.anim.fade_out_new));
            Handler handler = new Handler();
            handler.postDelayed(() -> {
                ivRemoveOverLay.setVisibility(View.GONE);
                ivRemoveOverLay.startAnimation(AnimationUtils.loadAnimation(getInstance(), R.anim.fade_out));
            }, 3000);
        }


    }

    /**
     * Counts quick taps on the close button and, when the count equals clickMax, removes the
     * overlay one double-tap timeout later. A press longer than the tap timeout resets the count
     * to 0; a tap later than the double-tap timeout after the previous one restarts it at 1.
     * Example with clickMax 3: three short taps close together count 1, 2, 3, and the removal is
     * posted.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void dismissOverlayOnSwipe(ImageView ivRemoveOverLay) {
        AppLogger.log(TAG, "dismissOverlayOnSwipe()");
        ivRemoveOverLay.setOnTouchListener(new View.OnTouchListener() {
            final Handler handler = new Handler();
            int numberOfTaps = 0;
            long lastTapTimeMs = 0;
            long touchDownMs = 0;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        ivRemoveOverLay.setVisibility(View.VISIBLE);
                        touchDownMs = System.currentTimeMillis();
                        break;

                    case MotionEvent.ACTION_UP:
                        // Cancels a posted removal, so a further tap after reaching clickMax makes
                        // the count clickMax + 1 and nothing is removed.
                        handler.removeCallbacksAndMessages(null);
                        if ((System.currentTimeMillis() - touchDownMs) > ViewConfiguration.getTapTimeout()) {
                            // it was not a tap
                            numberOfTaps = 0;
                            lastTapTimeMs = 0;
                            break;
                        }

                        if ((numberOfTaps > 0)
                                && (System.currentTimeMillis() - lastTapTimeMs) < ViewConfiguration.getDoubleTapTimeout()) {
                            numberOfTaps += 1;
                        } else {
                            numberOfTaps = 1;
                        }

                        lastTapTimeMs = System.currentTimeMillis();

                        if (numberOfTaps == clickMax) {
                            // The delay leaves room for an extra tap to cancel the removal through
                            // the call above.
                            handler.postDelayed(() -> stopLockScreenOverLay(true), ViewConfiguration.getDoubleTapTimeout());
                        }

                        break;
                }
                // Consuming each event lets the button receive the rest of the gesture after the
                // press.
                return true;
            }
        });
    }

    /**
     * Shifts the raw screen point up and left by 150 px because the marker is placed by its
     * top-left corner; a touch at (500, 800) puts it at (350, 650). Down grows the marker, move
     * drags it, and any other action, including up and cancel, shrinks and hides it.
     */
    private void displayTouchAreaAndView(MotionEvent event) {
        final int action = event.getAction();
        final float newXTouch = event.getRawX() - 150;
        final float newYTouch = event.getRawY() - 150;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                animateImage(newXTouch, newYTouch);
                break;
            case MotionEvent.ACTION_MOVE:
                dragEventOfImageWhileLock(newXTouch, newYTouch);
                break;
            default:
                cancelAnimationOfTouchEvent();
                break;
        }
    }

    /**
     * Moves the marker with the finger at full size, cancelling a grow or shrink in progress so it
     * cannot overwrite this scale.
     */
    private void dragEventOfImageWhileLock(float newXAxis, float newYAxis) {
        AppLogger.log(TAG, "dragEventOfImageWhileLock()");
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }

        ivTouchEffect.setX(newXAxis);
        ivTouchEffect.setY(newYAxis);
        ivTouchEffect.setScaleX(1.0f);
        ivTouchEffect.setScaleY(1.0f);
        ivTouchEffect.setVisibility(View.VISIBLE);
    }

    /**
     * Starts LockForeGroundService with the start action, passing the stage string as
     * lockScreenType.
     */
    private void fireNotificationService(String value) {
        Intent notificationIntent = new Intent(this, LockForeGroundService.class);
        notificationIntent.setAction("ACTION_START_FOREGROUND_SERVICE");
        notificationIntent.putExtra("lockScreenType", value);
        startService(notificationIntent);
    }


    /**
     * FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service context; CLEAR_TASK
     * replaces any task already holding that activity.
     */
    private void forTransActivity(String lockScreenType) {
        AppLogger.log(TAG, "forTransActivity()");
        startTransparentActivity = new Intent(this, TransparentActivity.class);
        startTransparentActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startTransparentActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startTransparentActivity.putExtra("lockScreenType", lockScreenType);
        startActivity(startTransparentActivity);
    }

    /**
     * Returns the running service or, when none is stored, an object made with new that the system
     * has not started; callers use the result as a Context, which onCreate makes the running
     * service.
     */
    public static LockScreenOverlayService getInstance() {

        if (instance == null) {
            instance = new LockScreenOverlayService();
        }

        return instance;
    }

    /**
     * Each call posts its own delayed hide on a fresh handler, so earlier pending hides are not
     * cancelled and all of them run.
     */
    private void hideVisibilityOfCloseButton(AppCompatImageView ivRemoveOverLay) {
        Handler handler = new Handler();
        handler.postDelayed(() -> {
            ivRemoveOverLay.setVisibility(View.GONE);
            ivRemoveOverLay.startAnimation(AnimationUtils.loadAnimation(getInstance(), R.anim.fade_out));
        }, 3000);
    }


    /**
     * Does nothing without the lockScreenType extra; an exception while building the overlay is
     * swallowed, so the user sees no overlay and no message.
     */
    private void performLockAction(Intent intent) {
        if (intent != null && intent.hasExtra("lockScreenType")) {
            lockType = intent.getStringExtra("lockScreenType");

            try {
                createLockOverLay();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Removes the overlay, sends the close broadcast, asks a live MainActivity to show system UI
     * and stops the broadcast loop; the tiles, running flag and foreground notification are reset
     * even when no overlay exists.
     */
    private void removeOverLayAndChangeNotification() {
        AppLogger.log(TAG, "removeOverLayAndChangeNotification()");
        if (overlayView != null && windowManager != null) {
            // Clears any system UI flags set on the view before it is removed.
            overlayView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

            // Removing the screen overlay
            windowManager.removeView(overlayView);
            cancelRunningClose();

            // Tell local receivers that the overlay was closed
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(CLOSE_ACTIVITY_ACTION));


            if (MainActivity.getInstance() != null) {
                MainActivity.getInstance().showSystemUi();
            }

            handler.removeCallbacks(sendUpdatesToUI);
        }

        // Both tiles go inactive, whichever lock type was shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            updateScreenLockTileState(Tile.STATE_INACTIVE);
            updateNavigationKeyTileState(Tile.STATE_INACTIVE);
        }

        IS_LOCK_SCREEN_SERVICE_RUNNING = false;

        fireNotificationService("firstTime");
    }

    /**
     * Counts quick taps on the overlay body: from the sixth tap a toast shows how many remain, and
     * the fourteenth removes the overlay. Example: tap 6 shows 8, tap 13 shows 1, and at tap 14
     * stepsRemaining is 0, so no toast appears and stopLockScreenOverLay runs. A long press or a
     * pause beyond the double-tap timeout starts the count over.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void showHintAndDisplayToastAccordingToTouch(RelativeLayout rlMain, final String lockType, AppCompatImageView ivRemoveOverLay) {
        rlMain.setOnTouchListener(new View.OnTouchListener() {
            final Handler handler = new Handler();
            int numberOfTaps = 0;
            long lastTapTimeMs = 0;
            long touchDownMs = 0;

            @Override
            public boolean onTouch(View view, MotionEvent event) {

                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        touchDownMs = System.currentTimeMillis();

                        // A press reveals the hidden close button with a fade-in.
                        if (ivRemoveOverLay.getVisibility() != View.VISIBLE) {
                            ivRemoveOverLay.setVisibility(View.VISIBLE);
                            ivRemoveOverLay.startAnimation(AnimationUtils.loadAnimation(getInstance(), R.anim.fade_in));
                        }

                        break;

                    case MotionEvent.ACTION_MOVE:
                        break;

                    case MotionEvent.ACTION_UP:

                        handler.removeCallbacksAndMessages(null);

                        if ((System.currentTimeMillis() - touchDownMs) > ViewConfiguration.getTapTimeout()) {
                            // it was not a tap
                            numberOfTaps = 0;
                            lastTapTimeMs = 0;
                            break;
                        }

                        if ((numberOfTaps > 0) && (System.currentTimeMillis() - lastTapTimeMs) < ViewConfiguration.getDoubleTapTimeout()) {
                            numberOfTaps += 1;
                        } else {
                            numberOfTaps = 1;
                            // Only the first tap of a sequence schedules the close button to hide
                            // again.
                            hideVisibilityOfCloseButton(ivRemoveOverLay);
                        }

                        lastTapTimeMs = System.currentTimeMillis();
                        if (numberOfTaps >= 6) {
                            int stepsRemaining = 14 - numberOfTaps;

                            if (stepsRemaining > 0) {
                                // Builds the text from 14 - numberOfTaps directly, the same value
                                // as stepsRemaining.
                                showToast(getString(R.string.you_are_now).concat(String.valueOf(14 - numberOfTaps)).concat(getString(R.string.steps_away_to_unlock_device)));
                            }

                            if (numberOfTaps == 14) {
                                stopLockScreenOverLay(true);
                            }
                        }
                        break;
                }

                // The marker follows the finger for every type but key lock, and only while
                // IS_TOUCH_EFFECT_ON is false; it sees every action, including the taps counted
                // above.
                if (!lockType.equals("ACTION_KEY_LOCK")) {
                    if (!appPref.getValue("IS_TOUCH_EFFECT_ON", false)) {
                        displayTouchAreaAndView(event);
                    }
                }
                // Consuming the down event makes this layout receive the move and up events of the
                // same gesture.
                return true;
            }
        });
    }

    /**
     * Cancels the previous toast first so successive tap counts replace each other instead of
     * queuing.
     */
    private void showToast(String value) {
        cancelRunningClose();
        toast = Toast.makeText(this, value, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Unlocks the call and face overlays when SwipeTouchListener reports an upward swipe; only
     * onSwipeTop is overridden, and the listener receives overlayView and the ACTION_SCREEN_LOCK
     * string.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void swipeToUnlockCallOverLay(RelativeLayout rlMain) {
        rlMain.setOnTouchListener(new SwipeTouchListener(LockScreenOverlayService.this, overlayView, "ACTION_SCREEN_LOCK") {

            @Override
            public void onSwipeTop() {
                stopLockScreenOverLay(true);
            }
        });
    }

    /**
     * Updates the tile from setKeyLockQsTile when one was given: active tints its icon white and
     * labels it as running, any other state tints it gray with the key-lock name; updateTile
     * pushes the change.
     */
    private void updateNavigationKeyTileState(int state) {
        Tile tile = getNavigationLockTile();
        if (tile != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tile.setState(state);

            Icon icon = tile.getIcon();
            if (state != Tile.STATE_ACTIVE) {
                icon.setTint(Color.GRAY);
                tile.setLabel(getString(R.string.nav_key_lock));
            } else {
                icon.setTint(Color.WHITE);
                tile.setLabel(getString(R.string.service_running));
            }

            tile.updateTile();
        }
    }

    /**
     * Same steps as the key-lock version, for the tile from setLockScreenTile with the screen-lock
     * name.
     */
    private void updateScreenLockTileState(int state) {
        Tile tile = getLockScreenTile();
        if (tile != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tile.setState(state);

            Icon icon = tile.getIcon();
            if (state != Tile.STATE_ACTIVE) {
                icon.setTint(Color.GRAY);
                tile.setLabel(getString(R.string.screen_lock));
            } else {
                icon.setTint(Color.WHITE);
                tile.setLabel(getString(R.string.service_running));
            }

            tile.updateTile();
        }
    }

    public Tile getLockScreenTile() {
        return lockScreenTile;
    }

    public Tile getNavigationLockTile() {
        return lockNavigationTile;
    }

    /**
     * INVISIBLE hides the marker but keeps its layout space; called when the shrink animation ends
     * or is cancelled.
     */
    public void imageViewVisibility() {
        ivTouchEffect.setVisibility(View.INVISIBLE);
    }

    /**
     * Stores the new orientation, then removes and rebuilds the overlay so the key bar is
     * re-docked; the rebuild also relaunches TransparentActivity and sends firstTime then
     * secondTime to the foreground service.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Any orientation that is not landscape, such as undefined, is stored as portrait.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            screenOrientation = Configuration.ORIENTATION_LANDSCAPE;
        } else {
            screenOrientation = Configuration.ORIENTATION_PORTRAIT;
        }

        try {

            // Rebuilds the overlay so the new screenOrientation reaches its layout params. The view
            // is removed directly, without the PIN check.
            stopLockScreenOverLay(false);
            createLockOverLay();

        } catch (Exception ignored) {
        }
    }

    @Override
    public void onCreate() {
        // Keeps the tile that LockKeyTileService handed to the placeholder getInstance() made.
        if (instance != null) {
            lockNavigationTile = instance.lockNavigationTile;
        }
        instance = this;

        // windowManager and the broadcast intent are set here, before any start command needs
        // them.
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        intent = new Intent(BROADCAST_ACTION);
        super.onCreate();
    }


    @Override
    public void onDestroy() {
        // Clearing the reference stops getInstance from returning a destroyed service.
        instance = null;
        super.onDestroy();
    }


    /**
     * Binding yields no interface; the service is used only through start commands.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    /**
     * Builds an overlay only for a non-null intent while none is marked running; on API 23 and
     * above it first checks draw-over-apps permission and shows a toast if it is missing.
     * START_STICKY asks the system to restart the service after it is killed, with a null intent
     * that the first check skips.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && !IS_LOCK_SCREEN_SERVICE_RUNNING) {
            // appPref is first assigned here, so the methods that read it depend on a start
            // command having run.
            appPref = AppPref.getInstance(getInstance());

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(getInstance())) {
                    performLockAction(intent);
                } else {
                    Toast.makeText(getInstance(), R.string.please_grant_over_other_apps_permission_first, Toast.LENGTH_SHORT).show();
                }
            } else {
                performLockAction(intent);
            }

        }

        return START_STICKY;
    }

    /**
     * Stores the tile for updateNavigationKeyTileState; onCreate copies it from a placeholder
     * instance.
     */
    public void setKeyLockQsTile(Tile lockButtonTile) {
        this.lockNavigationTile = lockButtonTile;
    }

    /**
     * Stores the tile for updateScreenLockTileState; onCreate does not copy this one.
     */
    public void setLockScreenTile(Tile lockScreenTile) {
        this.lockScreenTile = lockScreenTile;
    }

    /**
     * true routes through the PIN check, while false removes the overlay directly. Only
     * onConfigurationChanged in this class passes false.
     */
    public void stopLockScreenOverLay(boolean isComingFromDifferentProcess) {
        AppLogger.log(TAG, "stopLockScreenOverLay()");
        // With is_pin_lock_on set, the overlay stays and PinLockService is started; otherwise it
        // is removed now.
        if (isComingFromDifferentProcess) {
            if (!appPref.getValue("is_pin_lock_on", false)) {
                removeOverLayAndChangeNotification();
            } else {
                askForUnlockPassword();
            }
        } else {
            removeOverLayAndChangeNotification();
        }
    }
}
