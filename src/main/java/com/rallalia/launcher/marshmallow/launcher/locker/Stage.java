/*
 * Describes each step of recording a lock pattern as one enum constant holding a header string, a
 * mode for each of the two buttons, and whether the pattern grid accepts input. The values are
 * fixed at construction and exposed as final package-private fields.
 */
package com.rallalia.launcher.marshmallow.launcher.locker;

import com.rallalia.launcher.marshmallow.R;

/**
 * The steps of choosing a pattern: the header, the two buttons and whether the grid takes input
 * in each.
 */
enum Stage {
    /**
     * Every stage with a Disabled right-button mode takes grid input, and the three with Continue,
     * Ok or Confirm do not.
     */
    Introduction(R.string.lockpattern_recording_intro_header, LeftButtonMode.Cancel, RightButtonMode.ContinueDisabled, true),
    HelpScreen(R.string.lockpattern_settings_help_how_to_record, LeftButtonMode.Gone, RightButtonMode.Ok, false),
    ChoiceTooShort(R.string.lockpattern_recording_incorrect_too_short, LeftButtonMode.Retry, RightButtonMode.ContinueDisabled, true),
    FirstChoiceValid(R.string.lockpattern_pattern_entered_header, LeftButtonMode.Retry, RightButtonMode.Continue, false),
    NeedToConfirm(R.string.lockpattern_need_to_confirm, LeftButtonMode.Cancel, RightButtonMode.ConfirmDisabled, true),
    ConfirmWrong(R.string.lockpattern_need_to_unlock_wrong, LeftButtonMode.Cancel, RightButtonMode.ConfirmDisabled, true),
    ChoiceConfirmed(R.string.lockpattern_pattern_confirmed_header, LeftButtonMode.Cancel, RightButtonMode.Confirm, false);

    Stage(int headerMessage, LeftButtonMode leftMode, RightButtonMode rightMode, boolean patternEnabled) {
        this.headerMessage = headerMessage;
        this.leftMode = leftMode;
        this.rightMode = rightMode;
        this.patternEnabled = patternEnabled;
    }

    /**
     * A resource id from R.string, not literal text.
     */
    final int headerMessage;
    final LeftButtonMode leftMode;
    final RightButtonMode rightMode;
    final boolean patternEnabled;
}
