package de.obvitix.mobile.android.spedionapp.model.trailermanagement;

/**
 * The attached trailers changed while a change based on the old state was being made.
 */
public class ConcurrentTrailerChangeException extends RuntimeException {

  private static final long serialVersionUID = 2785940611872352916L;

  public ConcurrentTrailerChangeException(String message) {
    super(message);
  }
}
