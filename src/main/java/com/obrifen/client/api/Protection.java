package com.obrifen.client.api;

/**
 * Locked and hidden cell flags. In spreadsheets these take effect only while the sheet is
 * protected.
 */
public interface Protection {
  /**
   * Set the locked state for the cell
   *
   * @param locked true if the cell is locked and false otherwise
   */
  public void setLocked(boolean locked);

  /**
   * Set the hidden state for the cell
   *
   * @param hidden true if the cell is hidden and false otherwise
   */
  public void setHidden(boolean hidden);

  /**
   * Return the locked state of the cell
   *
   * @return the locked state of the cell
   */
  public boolean isLocked();

  /**
   * Return the hidden state of the cell
   *
   * @return the hidden state of the cell
   */
  public boolean isHidden();

}
