/*
 * Supplies new ProviderFactory instances as the Provider implementation.
 */
package unnamed;

public class ProviderFactory implements Provider {

  public static Provider create() {
    return new ProviderFactory();
  }
}
