/*
 * Declares a public interface that has no members.
 */
package co.dalbeto.libwizardpager.wizard.ui;

public interface a {
}
