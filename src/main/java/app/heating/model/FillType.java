/*
 * Fill kinds; DegassingSystem.getFillType returns only ftVdi2035 or ftUnknown.
 */
package app.heating.model;

public enum FillType {
	ftUnknown,
	ftVdi2035,
	ftSalzarmeFahrweise;
}
