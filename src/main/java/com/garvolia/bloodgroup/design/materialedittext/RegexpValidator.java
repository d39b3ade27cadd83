/*
 * Validates text by requiring the whole of it to match a regular expression, given either as
 * source compiled once at construction or as a ready Pattern.
 */
package com.garvolia.bloodgroup.design.materialedittext;

import android.support.annotation.NonNull;

import java.util.regex.Pattern;

public class RegexpValidator extends METValidator {

  private Pattern pattern;

  public RegexpValidator(@NonNull String errorMessage, @NonNull String regex) {
    super(errorMessage);
    pattern = Pattern.compile(regex);
  }

  public RegexpValidator(@NonNull String errorMessage, @NonNull Pattern pattern) {
    super(errorMessage);
    this.pattern = pattern;
  }

  @Override
  public boolean isValid(@NonNull CharSequence text, boolean isEmpty) {
    // matches() needs the entire text to match; isEmpty is ignored, so empty text passes only if
    // the pattern accepts it.
    return pattern.matcher(text).matches();
  }
}
