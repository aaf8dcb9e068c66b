package com.obrifen.client.api;

import kk.json.JSONAware;
import kk.json.JSONValue;

/**
 * Validation rule for cells. The enums send their constructor strings as JSON values, e.g.
 * TextLength sends "textLength".
 */
public interface DataValidation {

  enum Type implements JSONAware {
    None("none"), Whole("whole"), Decimal("decimal"), List("list"), Date("date"), Time(
        "time"), TextLength("textLength"), Custom("custom");
    private final String _name;

    Type(final String name) {
      _name = name;
    }

    @Override
    public String toJSONString() {
      return JSONValue.toJSONString(_name);
    }
  }

  /**
   * Stop blocks an invalid entry. Warning and Information warn the user but let them keep it.
   */
  enum AlertStyle implements JSONAware {
    Stop("stop"), Warning("warning"), Information("information");
    private final String _name;

    AlertStyle(final String name) {
      _name = name;
    }

    @Override
    public String toJSONString() {
      return JSONValue.toJSONString(_name);
    }
  }

  /**
   * Compares the cell against the formulas. Between and NotBetween use both formula1 and formula2;
   * the other operators use only formula1.
   */
  enum Operator implements JSONAware {
    Between("between"), NotBetween("notBetween"), Equal("equal"), NotEqual("notEqual"), LessThan(
        "lessThan"), LessThanOrEqual(
            "lessThanOrEqual"), GreaterThan("greaterThan"), GreaterThanOrEqual("greaterThanOrEqual");
    private final String _name;

    Operator(final String name) {
      _name = name;
    }

    @Override
    public String toJSONString() {
      return JSONValue.toJSONString(_name);
    }
  }

  void setType(Type type);

  Type getType();

  /**
   * Set whether blank cells should be ignored.
   *
   * @param ignoreBlank true for ignoring blank cells.
   */
  void setIgnoreBlank(boolean ignoreBlank);

  boolean isIgnoreBlank();

  /**
   * Set whether to show a dropdown list.
   *
   * @param inCellDropdown true for showing a dropdown list.
   */
  void setInCellDropdown(boolean inCellDropdown);

  boolean isInCellDropdown();

  /**
   * Set whether to show error box.
   *
   * @param showError true for showing error box.
   */
  void setShowError(boolean showError);

  boolean isShowError();

  /**
   * Set whether to show input box.
   *
   * @param showInput true for showing input box.
   */
  void setShowInput(boolean showInput);

  boolean isShowInput();

  /**
   * Chooses how the error box behaves. The box appears only when showError is set.
   */
  void setAlertStyle(AlertStyle alertStyle);

  AlertStyle getAlertStyle();

  /**
   * Set the title for the error box.
   *
   * @param errorTitle error box title.
   */
  void setErrorTitle(String errorTitle);

  String getErrorTitle();

  /**
   * Set the message for the error box.
   *
   * @param errorMessage error message.
   */
  void setErrorMessage(String errorMessage);

  String getErrorMessage();

  /**
   * Set the title for the input prompt box.
   *
   * @param inputTitle input prompt box title.
   */
  void setInputTitle(String inputTitle);

  String getInputTitle();

  /**
   * Set the message for the input prompt box.
   *
   * @param inputMessage input prompt box message.
   */
  void setInputMessage(String inputMessage);

  String getInputMessage();

  /**
   * Set formula for criteria. Examples: A1=B1, A1>0.
   *
   * @param formula formula for criteria validation.
   */
  void setFormula1(String formula);

  /**
   * Upper bound, needed only with Between and NotBetween.
   */
  void setFormula2(String formula);

  String getFormula1();

  String getFormula2();

  void setOperator(Operator operator);

  /**
   * Used with Whole, Decimal, Date, Time and TextLength types. List and Custom rely on formula1
   * alone.
   */
  Operator getOperator();
}
