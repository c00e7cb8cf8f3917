/*
 * Stand-in for a parameter of the maker's ad and privacy SDK, handed to SdkManager.putParam.
 */
package unnamed;

public class SdkParam {
}
