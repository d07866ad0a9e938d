/*
 * PlistReader uses ctSeparator and ctFreeSpace for rows without content, and the other constants
 * as row kinds and tap actions.
 */
package app.common.core.util.contact;

/**
 * Kind of a row in a contact list, and the action a tap on it starts.
 */
public enum ContactType {
    ctPerson, ctAddress, ctEmail, ctPhone, ctWebsite, ctWebsiteLogo, ctAppDebugInfo, ctSeparator, ctFreeSpace
}
