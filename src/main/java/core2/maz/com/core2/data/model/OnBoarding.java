/*
 * Maps each help-tour page to its layout resource; values() returns the pages in declaration
 * order, which is the order they are shown.
 */
package core2.maz.com.core2.data.model;

import core2.maz.com.core2.R;

/** Pages of the help tour (HelpActivity), in order. */
public enum OnBoarding {
    WELCOME(R.layout.help_page_one),
    IQ_SECTION(R.layout.help_page_two),
    ISSUES(R.layout.help_page_three),
    START(R.layout.help_page_four);

    private final int layoutResId;

    OnBoarding(int layoutResId) {
        this.layoutResId = layoutResId;
    }

    public int getLayoutResId() {
        return layoutResId;
    }
}
