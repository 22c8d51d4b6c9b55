/*
 * Robolectric tests drive the unlock-method screen, the PIN screen, the security question screen
 * and the PIN overlay by clicking views and setting text, then check preferences, started intents,
 * dialogs, toasts and overlay views. Shared helpers type digits through a fixed key table, read
 * message text and dot colours, build the PIN screen in a chosen mode, and seed a stored PIN of
 * 1234 with its question and answer. Tests that need a stored PIN call storePin before building a
 * screen. The overlay tests go through unlockWithPin, which locks, unlocks and starts the PIN
 * service before any key is pressed.
 */
package com.sg.eltadex;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.sg.eltadex.activities.ChooseUnlockMethodActivity;
import com.sg.eltadex.activities.CreatePinActivity;
import com.sg.eltadex.activities.SecurityQuestionActivity;
import com.sg.eltadex.notification.service.AccessibilityServiceForLock;
import com.sg.eltadex.notification.service.LockForeGroundService;
import com.sg.eltadex.notification.service.LockScreenOverlayService;
import com.sg.eltadex.notification.service.PinLockService;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 6 to 9: the unlock-method screen, the PIN screen in its three modes, the security question
 * and the PIN overlay.
 */
public class PinTest extends AppTestCase {

    /**
     * Indexed by digit value, so the order must match 0 to 9. Entry 2 is ivCenter, so pressing "2"
     * clicks that view, and entry 4 is tvFore.
     */
    private static final int[] KEYS = {R.id.tvZero, R.id.tvOne, R.id.ivCenter, R.id.tvThree, R.id.tvFore,
            R.id.tvFive, R.id.tvSix, R.id.tvSeven, R.id.tvEight, R.id.tvNine};

    /**
     * Each character minus '0' gives the index, so '7' becomes 7 and clicks tvSeven. Any character
     * outside '0' to '9' gives an index outside the array and throws.
     */
    private static void press(View root, String digits) {
        for (char digit : digits.toCharArray()) {
            click(root.findViewById(KEYS[digit - '0']));
        }
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Reads the default colour of the dot's GradientDrawable background. Tests compare it with
     * on_thumb for a filled dot and off_thumb for an empty one.
     */
    private static int dotColor(View root, int id) {
        return ((GradientDrawable) root.findViewById(id).getBackground()).getColor().getDefaultColor();
    }

    /**
     * The mode is a string resource id, and the extra carries its resolved text; the later asserts
     * show R.string.for_create_pin arrives as "For create PIN". setup() takes the activity through
     * create, start and resume before it is returned.
     */
    private CreatePinActivity pinScreen(int mode) {
        Intent intent = new Intent(app, CreatePinActivity.class).putExtra("FOR_CREATE_PIN", app.getString(mode));
        return Robolectric.buildActivity(CreatePinActivity.class, intent).setup().get();
    }

    /**
     * Seeds PIN 1234, the que2 question, the answer "Paris" and is_pin_lock_on. The verify test
     * later accepts "paris" against this answer.
     */
    private void storePin() {
        pref().setCreatedPin("1234");
        pref().setSecurityQuestion(app.getString(R.string.que2));
        pref().setSecurityAnswer("Paris");
        pref().setValue("is_pin_lock_on", true);
    }

    /**
     * Each call removes the next intent from the shadow application's queue, so successive calls
     * return the activities in the order they were started.
     */
    private Intent nextStartedActivity() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void unlockMethodRowsStoreTheTapCountAndMarkTheChosenRow() {
        ChooseUnlockMethodActivity screen = Robolectric.buildActivity(ChooseUnlockMethodActivity.class).setup().get();
        // A triple-tap row stores 3 under UNLOCK_METHOD and moves the selected icon to its own
        // row; the quadruple row at the end stores 4.
        click(screen.findViewById(R.id.rlTripleClick));
        assertEquals(3, pref().getValue("UNLOCK_METHOD", 0));
        // getCreatedFromResId shows which drawable resource the ImageView currently holds.
        assertEquals(R.drawable.ic_selected, shadowOf(((ImageView) screen.findViewById(R.id.ivTripleClickToUnlock))
                .getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_unselected, shadowOf(((ImageView) screen.findViewById(R.id.ivDoubleClickToUnlock))
                .getDrawable()).getCreatedFromResId());
        click(screen.findViewById(R.id.rlQuadrupleClick));
        assertEquals(4, pref().getValue("UNLOCK_METHOD", 0));
    }

    @Test
    public void pinSwitchOpensThePinScreenInItsModes() {
        ChooseUnlockMethodActivity screen = Robolectric.buildActivity(ChooseUnlockMethodActivity.class).setup().get();
        SwitchCompat pinSwitch = screen.findViewById(R.id.swEnablePin);
        // With no PIN stored, tapping the switch shows a dialog. The negative button leaves the
        // switch off, and the positive button opens the PIN screen in create mode.
        click(pinSwitch);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        click(dialog.getButton(AlertDialog.BUTTON_NEGATIVE));
        assertFalse(pinSwitch.isChecked());
        click(pinSwitch);
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("For create PIN", nextStartedActivity().getStringExtra("FOR_CREATE_PIN"));

        storePin();
        // The screen is built again after storePin so that it sees the stored PIN. Change PIN and
        // the switch then open the change and disable modes.
        screen = Robolectric.buildActivity(ChooseUnlockMethodActivity.class).setup().get();
        click(screen.findViewById(R.id.tvChangePin));
        assertEquals("For change PIN", nextStartedActivity().getStringExtra("FOR_CREATE_PIN"));
        click(screen.findViewById(R.id.swEnablePin));
        assertEquals("For disable PIN", nextStartedActivity().getStringExtra("FOR_CREATE_PIN"));
    }

    @Test
    public void lockVolumeSwitchNeedsTheLockServiceAndTheAccessibilityService() {
        ChooseUnlockMethodActivity screen = Robolectric.buildActivity(ChooseUnlockMethodActivity.class).setup().get();
        SwitchCompat volumeSwitch = screen.findViewById(R.id.swLockVolumeControl);
        // With the lock service not running, the switch stays off and a toast explains why.
        click(volumeSwitch);
        assertFalse(volumeSwitch.isChecked());
        assertEquals("Please enable the lock service first", ShadowToast.getTextOfLatestToast());

        // The lock service must be reported running and the accessibility service must be listed
        // in secure settings before the preference turns true. The list holds flattened component
        // names, which is why flattenToString is used.
        reportServiceRunning(LockForeGroundService.class);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new android.content.ComponentName(app, AccessibilityServiceForLock.class).flattenToString());
        click(volumeSwitch);
        assertTrue(pref().getValue("LOCK_VOLUME_BUTTON", false));
    }

    @Test
    public void createModeEntersConfirmsAndRejectsAMismatch() {
        CreatePinActivity screen = pinScreen(R.string.for_create_pin);
        View root = screen.getWindow().getDecorView();
        // Two digits fill two dots, so ivDotTwo is on and ivDotThree is off. Back then removes the
        // last digit, leaving "1", and "234" completes 1234.
        press(root, "12");
        assertEquals(app.getColor(R.color.on_thumb), dotColor(root, R.id.ivDotTwo));
        assertEquals(app.getColor(R.color.off_thumb), dotColor(root, R.id.ivDotThree));
        click(root.findViewById(R.id.ivBackPress));
        assertEquals(app.getColor(R.color.off_thumb), dotColor(root, R.id.ivDotTwo));
        press(root, "234");
        assertEquals("Confirm your PIN", text(root, R.id.tvTextMessage));

        // A mismatch on confirmation shows the error and empties the dots. The matching 1234 then
        // hands the PIN to SecurityQuestionActivity and finishes the screen.
        press(root, "1235");
        assertEquals("PIN does not match", text(root, R.id.tvErrorMessage));
        assertEquals(app.getColor(R.color.off_thumb), dotColor(root, R.id.ivDotOne));
        press(root, "1234");
        Intent question = nextStartedActivity();
        assertEquals(SecurityQuestionActivity.class.getName(), question.getComponent().getClassName());
        assertEquals("1234", question.getStringExtra("CREATED_PIN"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void changeModeChecksTheOldPinFirst() {
        storePin();
        View root = pinScreen(R.string.for_change_pin).getWindow().getDecorView();
        // The stored PIN must be matched first: 9999 is refused, and 1234 moves on to the
        // create-and-confirm steps with the new PIN 5678.
        assertEquals("Enter your old PIN first", text(root, R.id.tvTextMessage));
        press(root, "9999");
        assertEquals("PIN does not match", text(root, R.id.tvErrorMessage));
        press(root, "1234");
        assertEquals("Enter a 4-digit PIN", text(root, R.id.tvTextMessage));
        press(root, "5678");
        assertEquals("Confirm your PIN", text(root, R.id.tvTextMessage));
        press(root, "5678");
        assertEquals("5678", nextStartedActivity().getStringExtra("CREATED_PIN"));
    }

    @Test
    public void disableModeClearsThePinAndItsQuestion() {
        storePin();
        CreatePinActivity screen = pinScreen(R.string.for_disable_pin);
        // The right PIN in disable mode finishes the screen and turns is_pin_lock_on off. The
        // asserts pass null as the default yet expect "", so the PIN, question and answer are left
        // as empty strings.
        press(screen.getWindow().getDecorView(), "1234");
        assertTrue(screen.isFinishing());
        assertEquals("", pref().getCreatedPin(null));
        assertEquals("", pref().getSecurityQuestion(null));
        assertEquals("", pref().getSecurityAnswer(null));
        assertFalse(pref().getValue("is_pin_lock_on", true));
    }

    private SecurityQuestionActivity questionScreen(Intent intent) {
        return Robolectric.buildActivity(SecurityQuestionActivity.class, intent).setup().get();
    }

    @Test
    public void securityQuestionSavesQuestionAnswerAndPin() {
        SecurityQuestionActivity screen = questionScreen(new Intent(app, SecurityQuestionActivity.class)
                .putExtra("CREATED_PIN", "1234"));
        MaterialBetterSpinner spinner = screen.findViewById(R.id.spSecType);
        // The spinner offers 7 entries, and choosing "other" shows the edtOther field.
        assertEquals(7, spinner.getAdapter().getCount());
        spinner.setText(app.getString(R.string.other));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.edtOther).getVisibility());
        ((TextView) screen.findViewById(R.id.edtOther)).setText("Favourite tea?");
        // Switching to que1 and back to "other" must keep the typed custom question, because OK
        // then saves "Favourite tea?".
        spinner.setText(app.getString(R.string.que1));
        spinner.setText(app.getString(R.string.other));
        ((TextView) screen.findViewById(R.id.edtAnswer)).setText("Green");
        // OK saves the custom question, the answer and the PIN taken from the CREATED_PIN extra,
        // turns the PIN lock on and finishes the screen.
        click(screen.findViewById(R.id.tvOk));

        assertEquals("Favourite tea?", pref().getSecurityQuestion(null));
        assertEquals("Green", pref().getSecurityAnswer(null));
        assertEquals("1234", pref().getCreatedPin(null));
        assertTrue(pref().getValue("is_pin_lock_on", false));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void securityQuestionRefusesMissingAndSpacedInput() {
        SecurityQuestionActivity screen = questionScreen(new Intent(app, SecurityQuestionActivity.class)
                .putExtra("CREATED_PIN", "1234"));
        MaterialBetterSpinner spinner = screen.findViewById(R.id.spSecType);
        TextView answer = screen.findViewById(R.id.edtAnswer);
        // OK with no question selected puts the error on the spinner. With a question chosen but
        // no answer, the error moves to the answer field.
        click(screen.findViewById(R.id.tvOk));
        assertEquals("Please select a security question", spinner.getError().toString());

        spinner.setText(app.getString(R.string.que1));
        click(screen.findViewById(R.id.tvOk));
        assertEquals("Please enter an answer", answer.getError().toString());

        // The leading-space error appears as soon as the text is set, with no tap on OK, and OK
        // becomes unclickable until the text is trimmed.
        answer.setText(" Rex");
        assertEquals("Spaces are not allowed at the start or end", answer.getError().toString());
        assertFalse(screen.findViewById(R.id.tvOk).isClickable());
        answer.setText("Rex");
        assertTrue(screen.findViewById(R.id.tvOk).isClickable());
        // None of the refused taps turns the PIN lock on.
        assertFalse(pref().getValue("is_pin_lock_on", false));
    }

    @Test
    public void verifyModeChecksTheAnswerAndOffersANewPin() {
        storePin();
        // forgetPasswordKey set to true makes the screen check the answer against the stored one
        // instead of saving a new question.
        Intent verify = new Intent(app, SecurityQuestionActivity.class).putExtra("forgetPasswordKey", true);
        SecurityQuestionActivity screen = questionScreen(verify);
        TextView answer = screen.findViewById(R.id.edtAnswer);
        answer.setText("Rome");
        click(screen.findViewById(R.id.tvOk));
        assertEquals("Wrong answer", answer.getError().toString());

        // The lowercase "paris" is accepted against the stored "Paris". This opens a dialog whose
        // positive button starts create mode with a serviceKey extra.
        answer.setText("paris");
        click(screen.findViewById(R.id.tvOk));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("LATER", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        Intent create = nextStartedActivity();
        assertEquals(CreatePinActivity.class.getName(), create.getComponent().getClassName());
        assertEquals("For create PIN", create.getStringExtra("FOR_CREATE_PIN"));
        assertTrue(create.hasExtra("serviceKey"));
    }

    /**
     * Locks the screen with the PIN on and unlocks it, which starts the PIN overlay.
     */
    private PinLockService unlockWithPin() throws Exception {
        storePin();
        // lock returns the overlay service. Stopping its overlay with true while the PIN is on
        // starts PinLockService.
        lock("ACTION_SCREEN_LOCK").stopLockScreenOverLay(true);
        // Other services may have been started first, so queued service intents are skipped until
        // the PinLockService one is found; the loop relies on one being queued.
        Intent pinIntent = shadowOf(app).getNextStartedService();
        while (!PinLockService.class.getName().equals(pinIntent.getComponent().getClassName())) {
            pinIntent = shadowOf(app).getNextStartedService();
        }
        // Runs onCreate and then onStartCommand with flags 0 and start id 1, using the intent
        // found above.
        return Robolectric.buildService(PinLockService.class, pinIntent).create().startCommand(0, 1).get();
    }

    private View pinOverlay() {
        // The pad is the overlay view that contains rlEnterPin. It returns null once the pad has
        // been removed.
        return overlays().stream().filter(view -> view.findViewById(R.id.rlEnterPin) != null).findFirst().orElse(null);
    }

    @Test
    public void rightPinRemovesThePinOverlayAndTheLock() throws Exception {
        // A second start command with id 2 leaves two overlays: the lock view, which holds rlMain,
        // and the pad. The pad shows entry and hides the question.
        unlockWithPin().onStartCommand(new Intent(app, PinLockService.class), 0, 2);
        assertEquals(2, overlays().size());
        View pad = pinOverlay();
        assertEquals(View.VISIBLE, pad.findViewById(R.id.rlEnterPin).getVisibility());
        assertEquals(View.GONE, pad.findViewById(R.id.llSecurityQuestion).getVisibility());
        // The right PIN removes both the pad and the rlMain lock overlay.
        press(pad, "1234");
        assertNull(pinOverlay());
        assertTrue(overlays().stream().noneMatch(view -> view.findViewById(R.id.rlMain) != null));
    }

    @Test
    public void rotationRebuildsTheLockWithoutThePadAndNoLockOnceUnlocked() {
        storePin();
        LockScreenOverlayService service = lock("ACTION_SCREEN_LOCK");
        Configuration landscape = new Configuration(app.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // A rotation while locked rebuilds only the lock, giving one overlay and no pad.
        service.onConfigurationChanged(landscape);
        assertEquals(1, overlays().size());

        // Idling the main looper lets the queued removal run. A rotation after unlocking then adds
        // no overlay.
        service.stopLockScreenOverLay(false);
        shadowOf(Looper.getMainLooper()).idle();
        service.onConfigurationChanged(landscape);
        assertTrue(overlays().isEmpty());
    }

    @Test
    public void threeWrongPinsLockTheKeysFor30Seconds() throws Exception {
        unlockWithPin();
        View pad = pinOverlay();
        // Each wrong PIN lowers the tries left; the first leaves 2. After the third, the keys
        // become unclickable and a countdown starts at 30 s.
        press(pad, "1111");
        assertEquals("Wrong PIN. You have only 2 tries left", text(pad, R.id.tvErrorMessage));
        press(pad, "1111");
        press(pad, "1111");
        assertFalse(pad.findViewById(R.id.tvOne).isClickable());
        assertEquals("30 s", text(pad, R.id.tvErrorMessage));
        // After 10 s the countdown shows 20 s. After 21 s more, 31 s in all, the 30 s lockout is
        // over: the keys are clickable again, the error is hidden and the pad is still shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("20 s", text(pad, R.id.tvErrorMessage));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertTrue(pad.findViewById(R.id.tvOne).isClickable());
        assertEquals(View.GONE, pad.findViewById(R.id.tvErrorMessage).getVisibility());
        assertTrue("the pad stays during the lockout", pinOverlay() != null);
    }

    @Test
    public void forgotPinOpensTheQuestionAndAnIdlePadClosesAfter7SecondsForgettingItsDigits() throws Exception {
        unlockWithPin();
        // Forgot PIN starts the question screen in verify mode and removes the pad.
        click(pinOverlay().findViewById(R.id.tvForgetPin));
        Intent verify = nextStartedActivity();
        assertEquals(SecurityQuestionActivity.class.getName(), verify.getComponent().getClassName());
        assertTrue(verify.getBooleanExtra("forgetPasswordKey", false));
        assertNull(pinOverlay());

        // getInstance returns the running service, and a start command with id 2 shows the pad
        // again.
        PinLockService.getInstance().onStartCommand(new Intent(app, PinLockService.class), 0, 2);
        assertTrue(pinOverlay() != null);
        press(pinOverlay(), "12");
        // After two digits and 7 s idle, the pad closes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertNull(pinOverlay());

        PinLockService.getInstance().onStartCommand(new Intent(app, PinLockService.class), 0, 3);
        // The reopened pad starts empty. If the earlier "12" were kept, the first two presses
        // would complete 1212 and fail, instead of unlocking with 1234.
        press(pinOverlay(), "1234");
        assertNull(pinOverlay());
        assertTrue(overlays().stream().noneMatch(view -> view.findViewById(R.id.rlMain) != null));
    }
}
