package org.solvofen.photospheregallery;

/**
 * Zero is the data-binding id that refreshes every bindable property at once.
 */
public class BR {
  public static final int _all = 0;
}
