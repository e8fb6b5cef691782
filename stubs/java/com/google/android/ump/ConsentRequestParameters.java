package com.google.android.ump;

/**
 * Stand-in for the User Messaging Platform's ConsentRequestParameters (user-messaging-platform, not
 * served).
 */
public class ConsentRequestParameters {
    /**
     * The flag is stored without a getter, while the platform class exposes it through
     * isTagForUnderAgeOfConsent.
     */
    private final boolean tagForUnderAgeOfConsent;

    private ConsentRequestParameters(boolean tagForUnderAgeOfConsent) {
        this.tagForUnderAgeOfConsent = tagForUnderAgeOfConsent;
    }

    public static final class Builder {
        private boolean tagForUnderAgeOfConsent;

        public Builder setTagForUnderAgeOfConsent(boolean tagForUnderAgeOfConsent) {
            this.tagForUnderAgeOfConsent = tagForUnderAgeOfConsent;
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters(tagForUnderAgeOfConsent);
        }
    }
}
