package com.garvolia.bloodgroup.design.materialedittext;

import android.support.annotation.NonNull;

/**
 * Base class of the text validators: an error message and the check it stands for.
 */
public abstract class METValidator {

  protected String errorMessage;

  public METValidator(@NonNull String errorMessage) {
    this.errorMessage = errorMessage;
  }

  /**
   * @param text    current text in editor
   * @param isEmpty whether the text is empty
   * @return true when the text passes
   */
  public abstract boolean isValid(@NonNull CharSequence text, boolean isEmpty);
}
