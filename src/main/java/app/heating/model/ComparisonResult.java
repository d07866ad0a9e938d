/*
 * Five comparison outcomes, with maUnknown when none applies; no behaviour is attached.
 */
package app.heating.model;

public enum ComparisonResult {
	maUnknown,
	maGroesser,
	maKleiner,
    maMehr,
    maWeniger
}
