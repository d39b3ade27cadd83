package com.garvolia.bloodgroup.design.materialedittext;

/**
 * Base class for implementing the character counting.
 */
public abstract class METLengthChecker {

  /**
   * @param text current text in editor
   * @return current text length
   */
  public abstract int getLength(CharSequence text);

}
