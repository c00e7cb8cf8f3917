/*
 * Stand-in for the maker's AB-test SDK settings: the server ids that the app's AB tests ask for.
 * Nothing in the app sets them, so they stay null.
 */
package unnamed;

public class AbConfig {

    public static String[] serverIds;
}
