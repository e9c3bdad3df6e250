package ellera;

/**
 * The interface for the rendering with list data.
 */
public interface RenderList {
  /** The serial version UID. */
  public static final long serialVersionUID = 255102220001L;

  /**
   * Gets rendering text.
   * @return The String.
   */
  public String getText();

  /**
   * Does the rendering.
   * @param index  Rendered index.
   * @param size   Size of the appointed index.
   * @param select Rendering mode.
   */
  public void doRender(int index, int size, int select);
}
