/*
 * Robolectric tests that drive the pattern-choosing activity with PatternPad drags and button
 * clicks, then check its stage, header text, buttons and the stored lock pattern. The first
 * drawing moves to FirstChoiceValid, the right button asks for it again, and a matching second
 * drawing is stored and finishes the screen. Other tests cover drawings that are too short, the
 * Retry path, a confirmation that does not match, the help screen reached through a HelpSpan,
 * screen recreation, small or turned windows where the right button must stay reachable, and a
 * saved-state round trip of the grid.
 */
package com.rallalia.launcher.marshmallow.launcher.locker;

import static android.os.Looper.getMainLooper;
import static com.rallalia.launcher.marshmallow.launcher.locker.PatternPad.draw;
import static com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs.getLockPattern;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spanned;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ChooseLockPatternTest {
    /**
     * setup() takes the activity through create, start and resume, so each test starts on the
     * Introduction stage; JUnit builds a new instance, and so a new activity, for every test.
     */
    private final ActivityController<ChooseLockPattern> controller = Robolectric.buildActivity(ChooseLockPattern.class).setup();
    /**
     * Not final because the recreation test swaps in the rebuilt activity from the same
     * controller.
     */
    private ChooseLockPattern chooser = controller.get();

    private String header() {
        return chooser.headerText.getText().toString();
    }

    @Test
    public void patternDrawnAndConfirmedIsStored() {
        // Five dots are enough for the first choice, so the header switches to the recorded
        // message and the right button leads on to confirmation.
        draw(chooser.patternView, 1, 2, 3, 6, 9);
        assertEquals("Pattern recorded", header());
        chooser.rightButton.performClick();
        assertEquals("Draw the pattern again to confirm", header());

        draw(chooser.patternView, 1, 2, 3, 6, 9);
        chooser.rightButton.performClick();

        // The pattern is stored as its dot digits in drawing order, and only after the confirming
        // drawing matches and the right button is clicked.
        assertEquals("12369", getLockPattern(chooser));
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void turnedMidwayTheScreenStartsOverAndTakesANewDrawing() {
        draw(chooser.patternView, 1, 2, 3, 6, 9);
        // Recreating mid-choice must drop the first drawing: the same dots drawn on the new
        // activity count again as a first choice, not as a confirmation.
        chooser = controller.recreate().get();

        draw(chooser.patternView, 1, 2, 3, 6, 9);
        assertEquals(Stage.FirstChoiceValid, chooser.stage);
    }

    @Test
    @Config(qualifiers = "w360dp-h400dp")
    public void inHalfASplitScreenStillShowsContinue() {
        // Runs the posted layout passes so the button has its real position and height before it
        // is measured.
        shadowOf(getMainLooper()).idle();
        assertTrue(rightButtonInWindow());
    }

    @Test
    @Config(qualifiers = "w640dp-h336dp-land", fontScale = 2) // a turned 360 dp phone's window, largest font
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void turnedTheHelpScreenShowsAllOfItsOkButton() {
        shadowOf(getMainLooper()).idle();
        // The button's height beside the header is kept to compare with its height once the help
        // text is shown.
        int whole = chooser.rightButton.getHeight();
        tapHelpLink();
        shadowOf(getMainLooper()).idle();
        // the help text leaves the button the height it has beside the header, scrolled to
        assertEquals(whole, chooser.rightButton.getHeight());
        chooser.rightButton.performClick();
        // After OK from help the screen takes a fresh four-dot drawing as a first choice.
        draw(chooser.patternView, 1, 4, 7, 8);
        assertEquals(Stage.FirstChoiceValid, chooser.stage);
    }

    @Test
    @Config(qualifiers = "w360dp-h480dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aWindowOf480dpShowsAllOfTheHelpScreensOkButton() {
        tapHelpLink();
        shadowOf(getMainLooper()).idle();
        // the full grid left the three-line help no room for its button
        assertTrue(rightButtonInWindow());
    }

    @Test
    public void patternOfThreeDotsIsRefusedAndClearedForAnotherTry() {
        // Three dots are under the minimum, so the stage is ChoiceTooShort and the right button
        // stays disabled.
        draw(chooser.patternView, 1, 2, 5);

        assertEquals(Stage.ChoiceTooShort, chooser.stage);
        assertFalse(chooser.rightButton.isEnabled());
        // Advancing the looper clock two seconds runs the delayed clearing, after which the saved
        // grid holds the empty pattern.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("", ((LockPatternView.SavedState) chooser.patternView.onSaveInstanceState()).pattern);
        draw(chooser.patternView, 1, 2, 5, 8);
        assertEquals(Stage.FirstChoiceValid, chooser.stage);
        // A valid first choice has not been confirmed yet, so nothing is stored.
        assertNull(getLockPattern(chooser));
    }

    @Test
    public void helpLinkExplainsTheDrawingAndOkGoesBack() {
        tapHelpLink();
        assertEquals(Stage.HelpScreen, chooser.stage);
        // The help screen offers only the right button, which returns to Introduction.
        assertFalse(chooser.leftButton.isShown());

        chooser.rightButton.performClick();
        assertEquals(Stage.Introduction, chooser.stage);
    }

    @Test
    public void retryStartsOverAndADifferentConfirmationIsRefused() {
        draw(chooser.patternView, 1, 2, 3, 5);
        // A valid first drawing turns the left button into Retry, and clicking it returns to
        // Introduction.
        assertEquals("Retry", chooser.leftButton.getText().toString());
        chooser.leftButton.performClick();
        assertEquals(Stage.Introduction, chooser.stage);
        draw(chooser.patternView, 1, 4, 7, 8);
        chooser.rightButton.performClick();

        // The confirmation 1235 does not match the new choice 1478, so the stage is ConfirmWrong
        // with the right button disabled; the matching drawing then reaches ChoiceConfirmed with
        // no click in between.
        draw(chooser.patternView, 1, 2, 3, 5);
        assertEquals(Stage.ConfirmWrong, chooser.stage);
        assertFalse(chooser.rightButton.isEnabled());

        draw(chooser.patternView, 1, 4, 7, 8);
        assertEquals(Stage.ChoiceConfirmed, chooser.stage);
    }

    @Test
    public void dotJumpedOverIsTakenAndThePatternSurvivesSavedState() {
        // Going 1 to 3 crosses 2, 3 to 9 crosses 6 and 9 to 7 crosses 8, so the saved pattern
        // reads 1236987.
        draw(chooser.patternView, 1, 3, 9, 7);

        Parcel parcel = Parcel.obtain();
        chooser.patternView.onSaveInstanceState().writeToParcel(parcel, 0);
        // Rewinds the parcel so reading starts at the state just written rather than at its end.
        parcel.setDataPosition(0);
        LockPatternView restored = new LockPatternView(chooser);
        restored.onRestoreInstanceState((Parcelable) LockPatternView.SavedState.CREATOR.createFromParcel(parcel));

        assertEquals("1236987", ((LockPatternView.SavedState) restored.onSaveInstanceState()).pattern);
    }

    /** Whether the right button shows whole in the window, with no scroll. */
    private boolean rightButtonInWindow() {
        int[] at = new int[2];
        chooser.rightButton.getLocationInWindow(at);
        // A zero height means the button was never laid out; otherwise its bottom edge, top in
        // window plus height, must not pass the bottom of the decor view.
        return chooser.rightButton.getHeight() > 0 && at[1] + chooser.rightButton.getHeight() <= chooser.getWindow().getDecorView().getHeight();
    }

    private void tapHelpLink() {
        Spanned link = (Spanned) chooser.detailText.getText();
        // Calls the first HelpSpan in the detail text directly, so no touch has to land on the
        // link.
        link.getSpans(0, link.length(), HelpSpan.class)[0].onClick(chooser.detailText);
    }
}
