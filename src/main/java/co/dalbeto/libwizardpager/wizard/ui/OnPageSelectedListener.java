package co.dalbeto.libwizardpager.wizard.ui;

/**
 * Notified when the user touches a tab of a {@link StepPagerStrip}.
 */
public interface OnPageSelectedListener {
    /**
     * @param position Index of the touched tab.
     */
    void onPageStripSelected(int position);
}
