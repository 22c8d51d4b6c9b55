package app.common.util;

import com.common.module.model.Consent;

public final class AppConstants {

    /**
     * The consent last loaded from the server, or null until a load succeeds.
     */
    public static Consent consent;

    /**
     * Extra that marks a screen as opened from the lock screen.
     */
    public static final String serviceKey = "serviceKey";

    /**
     * Boolean extra that opens SecurityQuestionActivity to verify the answer for a forgotten PIN.
     */
    public static final String forgetPasswordKey = "forgetPasswordKey";

    private AppConstants() {
    }
}
