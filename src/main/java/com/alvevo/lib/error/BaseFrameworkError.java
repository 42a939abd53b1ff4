/*
 * Unchecked error type that passes its message straight to CoreError.
 */
package com.alvevo.lib.error;

public class BaseFrameworkError extends CoreError {

  public BaseFrameworkError(String error) {
    super(error);
  }
}
