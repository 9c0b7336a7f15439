/*
 * Stand-in of the tvg.com.technoandy ad library's network type (the library is served by no
 * registry): the values the app names.
 */
package tvg.com.technoandy;

public enum ADTYPE {
    ADMOB, FACEBOOK, OFF
}
