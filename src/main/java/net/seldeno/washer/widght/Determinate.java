package net.seldeno.washer.widght;

/**
 * A progress view with a max value and a current progress.
 * @see Indeterminate
 */
public interface Determinate {
  /**
   * Set the max progress value for the view.
   * @param max The max value of progress.
   */
  public void setMax(int max);

  /**
   * Set the progress to this view.
   * @param position The position progress to set.
   */
  public void setProgress(int position);
}
