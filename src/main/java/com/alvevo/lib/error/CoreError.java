/*
 * Unchecked base error that only carries a detail message to RuntimeException.
 */
package com.alvevo.lib.error;

public class CoreError extends RuntimeException {

  public CoreError(String detailMessage) {
    super(detailMessage);
  }
}
