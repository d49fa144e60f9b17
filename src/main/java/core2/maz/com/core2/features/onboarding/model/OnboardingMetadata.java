package core2.maz.com.core2.features.onboarding.model;

/** Feed "onboardingMetadata": first screen after the splash ("signin", "subs", or home) and whether it may be skipped. */
public class OnboardingMetadata {
    private String action;
    private boolean allowSkip;

    public String getAction() {
        return action;
    }

    // named get... so Kotlin sees the property as `allowSkip`
    public boolean getAllowSkip() {
        return allowSkip;
    }
}
