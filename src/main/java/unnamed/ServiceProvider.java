/*
 * Implements ValueRegistry by passing each get and put straight to the ValueStore singleton.
 */
package unnamed;

public class ServiceProvider implements ValueRegistry {

  /**
   * Each call makes a new wrapper, and all of them share the single ValueStore.
   */
  public static ValueRegistry create() {
    return new ServiceProvider();
  }

  @Override
  public <T> T getValue(int key, Class<T> clazz) {
    return ValueStore.getInstance().getValue(key,
        clazz);
  }

  @Override
  public void putValue(int key, ValueHolder.Value val, boolean force) {
    ValueStore.getInstance().putValue(key, val, force);
  }

}
