/*
 * Pairs a Range with the DataValidation applied to it.
 */
package com.obrifen.client.api;

public interface DataValidationValue {
  Range getRange();

  DataValidation getDataValidation();
}
