/*
 * Constant command names, grouped into nested interfaces by target: book, sheet, range, range
 * event and app. Each value is the group prefix, a dot and the action, such as "Range.applyValue".
 * Fields declared in an interface are implicitly public, static and final, so every entry is a
 * compile-time String constant. Such constants can be used as switch case labels and compared by
 * value.
 */
package com.obrifen.client.api.impl;

public interface CommandName {

	interface BookCmd {
		String imports = "Book.imports";
		String importsFragment = "Book.importsFragment";
		String load ="Book.load";
		String export = "Book.export";
		String exists = "Book.exists";
		String checkBeforeImports = "Book.checkBeforeImports";
		String cancelImportJob = "Book.cancelImportJob";
		String delete = "Book.delete";
	}

	interface SheetCmd {
		String add = "Sheet.add";
		String delete = "Sheet.delete";
        String load = "Sheet.load";
        String activate = "Sheet.activate";

		String rename = "Sheet.rename";
        String loadActivated = "Sheet.loadActivated";
        String loadActiveCell = "Sheet.loadActiveCell";

        String applyVisible = "Sheet.applyVisible";
        /**
         * Its value carries the Range prefix, so it is the same string as
         * RangeCmd.loadDataValidations, and the two constants cannot be told apart by value.
         */
        String loadDataValidations = "Range.loadDataValidations";
    }
	
	interface RangeCmd {
		String loadValue = "Range.loadValue";
		String loadValues = "Range.loadValues";

		String applyValue = "Range.applyValue";
		String applyValues = "Range.applyValues";
        String remoteInsertRight = "Range.remoteInsertRight";
        String remoteInsertDown = "Range.remoteInsertDown";
        String remoteDeleteLeft = "Range.remoteDeleteLeft";
        String remoteDeleteUp = "Range.remoteDeleteUp";
        String applyColumnWidth = "Range.applyColumnWidth";
        /**
         * Each size command comes in two forms, one with a Px suffix and one without, and the
         * string is all that distinguishes them.
         */
        String applyColumnWidthPx = "Range.applyColumnWidthPx";

        String loadColumnWidth = "Range.loadColumnWidth";
        String loadColumnWidthPx = "Range.loadColumnWidthPx";
        String applyRowHeight = "Range.applyRowHeight";
        String applyRowHeightPx = "Range.applyRowHeightPx";

        String loadRowHeight = "Range.loadRowHeight";
        String loadRowHeightPx = "Range.loadRowHeightPx";
        String activate = "Range.activate";
        String clearContents = "Range.clearContents";
        String autoFilter = "Range.autoFilter";
        String clear = "Range.clear";

        String applyCellStyle = "Range.applyCellStyle";
        String loadCellStyle = "Range.loadCellStyle";
        String loadDataValidations = "Range.loadDataValidations";

        String applyDataValidation = "Range.applyDataValidation";
        String applyHyperlink = "Range.applyHyperlink";
        String loadHyperlink = "Range.loadHyperlink";

    }

	/**
	 * Holds a single command under its own RangeEvent prefix, separate from the RangeCmd strings.
	 */
	interface RangeEventCmd {
		String triggerEvent = "RangeEvent.triggerEvent";
	}

	interface AppCmd {
		String dummy = "App.dummy";
        String isReady = "App.isReady";
        String delete = "App.delete";
	}
}
