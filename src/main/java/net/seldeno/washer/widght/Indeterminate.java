package net.seldeno.washer.widght;

/**
 * A progress view with an animation speed.
 */
public interface Indeterminate {
  /**
   * Set the animation speed of progress.
   * @param speed The new speed of progress.
   */
  public void setAnimationSpeed(float speed);
}
