/*
 * Walks the user through stages, where every button tap and every drawing result goes through
 * updateStage, which sets the header, help text, button labels and enabled state, whether the grid
 * takes input, and how the grid is shown. chosenPattern holds the drawing between stages: Retry
 * drops it, and Confirm writes it to the settings as a digit string and returns RESULT_OK.
 */
package com.rallalia.launcher.marshmallow.launcher.locker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;

import java.util.List;

/**
 * Sets the lock pattern: it is drawn, drawn again to confirm, and stored on Confirm. A pattern of
 * fewer than four dots is refused.
 */
public class ChooseLockPattern extends Activity implements View.OnClickListener {
    LockPatternView patternView;
    TextView headerText;
    TextView detailText;
    Button leftButton;
    Button rightButton;
    Stage stage;
    /**
     * A raw list of LockPatternView.Cell; Confirm turns it into digits with patternToString, so it
     * must be set before the right button reaches Confirm mode.
     */
    List chosenPattern;
    /**
     * Kept as one instance so updateStage can remove a clear that is still pending before it posts
     * a new one.
     */
    Runnable clearPatternRunnable = new ClearPatternRunnable(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_lock_pattern);
        headerText = (TextView) findViewById(R.id.header_text);
        detailText = (TextView) findViewById(R.id.detail_text);
        detailText.setMovementMethod(LinkMovementMethod.getInstance());
        leftButton = (Button) findViewById(R.id.left_button);
        rightButton = (Button) findViewById(R.id.right_button);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        patternView = (LockPatternView) findViewById(R.id.lock_patter_view);
        // As the unlock prompt's: a screen made again starts over with an empty grid that takes input.
        patternView.setSaveEnabled(false);
        patternView.setOnPatternListener(new ChoosePatternCallback(this));
        // Comes last because updateStage touches every view looked up above; any earlier and those
        // fields would still be null.
        updateStage(Stage.Introduction);
    }

    @Override
    public void onClick(View v) {
        if (v == leftButton) {
            // Retry forgets the drawing and starts over; any other visible left mode closes the
            // screen without storing anything.
            if (stage.leftMode == LeftButtonMode.Retry) {
                chosenPattern = null;
                updateStage(Stage.Introduction);
            } else {
                finish();
            }
        } else if (stage.rightMode == RightButtonMode.Continue) {
            updateStage(Stage.NeedToConfirm);
        } else if (stage.rightMode == RightButtonMode.Confirm) {
            SettingsPrefs.setLockPattern(this, patternToString(chosenPattern));
            setResult(RESULT_OK);
            finish();
        } else if (stage.rightMode == RightButtonMode.Ok) {
            updateStage(Stage.Introduction);
        }
    }

    /** Shows the stage's texts and buttons; a refused drawing stays red for two seconds. */
    void updateStage(Stage stage) {
        this.stage = stage;
        headerText.setText(stage.headerMessage);
        if (stage == Stage.Introduction) {
            SpannableString help = new SpannableString(getText(R.string.lockpattern_help_link));
            help.setSpan(new HelpSpan(this), 0, help.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            detailText.setText(help);
        } else {
            detailText.setText("");
        }
        leftButton.setVisibility(stage.leftMode == LeftButtonMode.Gone ? View.GONE : View.VISIBLE);
        // The label is set only for a visible button, so a Gone mode's text id is never read.
        if (stage.leftMode != LeftButtonMode.Gone) {
            leftButton.setText(stage.leftMode.textResId);
        }
        leftButton.setEnabled(stage.leftMode.enabled);
        rightButton.setText(stage.rightMode.textResId);
        rightButton.setEnabled(stage.rightMode.enabled);
        if (stage.patternEnabled) {
            patternView.enableInput();
        } else {
            patternView.disableInput();
        }
        // Resetting to Correct and removing the pending clear first means a red drawing from an
        // earlier refused stage can't stay red or be wiped after the stage has moved on.
        patternView.setDisplayMode(DisplayMode.Correct);
        patternView.removeCallbacks(clearPatternRunnable);
        if (stage == Stage.ChoiceTooShort || stage == Stage.ConfirmWrong) {
            patternView.setDisplayMode(DisplayMode.Wrong);
            patternView.postDelayed(clearPatternRunnable, 2000L);
        } else if (stage != Stage.FirstChoiceValid && stage != Stage.ChoiceConfirmed) {
            patternView.clearPattern();
        }
    }

    /** The cells as digits 1 to 9, row by row: the top row is 123. */
    public static String patternToString(List pattern) {
        // One char per cell. For example, cells (0,0), (1,1), (2,2) give '1'+0, '1'+4, '1'+8, so
        // the result is "159".
        StringBuilder sb = new StringBuilder(pattern.size());
        for (Object o : pattern) {
            LockPatternView.Cell cell = (LockPatternView.Cell) o;
            sb.append((char) ('1' + cell.row * 3 + cell.column));
        }
        return sb.toString();
    }

    public static void launch(Context context) {
        // A plain startActivity, so the RESULT_OK set on Confirm reaches no caller that starts the
        // screen this way.
        context.startActivity(new Intent(context, ChooseLockPattern.class));
    }
}
