/*
 * Holds the event-name strings accepted as the eventName argument of Spreadsheet.addEventListener
 * and removeEventListener, grouped as focus and selection, keyboard, cell mouse, editing and sheet
 * events.
 */
package com.obrifen.client.api.event;

public class Events {

    /**
     * Declared as public static final Strings, so they are compile-time constants inlined into
     * callers' class files; changing a value requires recompiling those callers.
     */
    public final static String ON_MOVE_FOCUS          = "onMoveFocus";

    public final static String ON_SELECTION_CHANGE    = "onSelectionChange";
    public final static String ON_KEY_DOWN            = "onKeyDown";
    public final static String ON_KEY_UP              = "onKeyUp";
    public final static String ON_KEY_PRESS           = "onKeyPress";
    public final static String ON_CELL_CLICK          = "onCellClick";
    public final static String ON_CELL_RIGHT_CLICK    = "onCellRightClick";
    public final static String ON_CELL_DOUBLE_CLICK   = "onCellDoubleClick";
    public final static String ON_EDIT_START          = "onEditStart";
    public final static String ON_EDIT_SAVE           = "onEditSave";
    public final static String ON_EDIT_CANCEL         = "onEditCancel";

    public final static String ON_SHEET_VISIBLE       = "onSheetVisible";
    public final static String ON_SHEET_ACTIVATE      = "onSheetActivate";

    public final static String ON_SHEET_ADD           = "onSheetAdd";
    public final static String ON_SHEET_DELETE        = "onSheetDelete";
    public final static String ON_SHEET_RENAME        = "onSheetRename";
    public final static String ON_HYPERLINK_CLICK = "onHyperlinkClick";
}
