/*
 * Exposes a media item's name, width and height.
 */
package unnamed;

public interface MediaDescriptor {

  String getName();

  int getWidth();

  int getHeight();
}
