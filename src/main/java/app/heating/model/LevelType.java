/*
 * Three level kinds with no attached behaviour; declaration order is their only encoding.
 */
package app.heating.model;

public enum LevelType {
	ltMag,
	ltDsPumpe,
	ltDsKompressor;
}
