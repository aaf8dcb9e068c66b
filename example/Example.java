/*
 * The library's example. It connects to the server at the address the system property
 * "address" gives (http://localhost:8080 by default), imports the xlsx named on the command line
 * or writes a few values when none is named, writes and reads some cells, prints what it read and
 * exports the book to a file.
 */
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import com.obrifen.client.api.Obrifen;
import com.obrifen.client.api.RangeValue;
import com.obrifen.client.api.Spreadsheet;

public class Example {

	public static void main(String[] args) throws Exception {
		Spreadsheet spreadsheet = Obrifen.newClient(System.getProperty("address", "http://localhost:8080"));
		try {
			if (args.length > 0) {
				File file = new File(args[0]);
				spreadsheet.imports(file.getName(), file).get();
			} else {
				spreadsheet.getRange("A1:C1").applyValues("Item", "Price", "Total").get();
			}
			spreadsheet.getRange("A2:C3").applyValues("Tea", 2.5, "=B2*4", "Cake", 3, "=B3*2").get();
			for (RangeValue value : spreadsheet.getRange("A1:C3").loadValues().get()) {
				System.out.println(value.getCellValue().isFormula()
						? value + " formula " + value.getFormula()
						: value + " value " + value.getValue());
			}
			String output = "export-" + spreadsheet.getCurrentWorkbook();
			try (OutputStream out = new FileOutputStream(output)) {
				spreadsheet.export(spreadsheet.getCurrentWorkbook(), out).get();
			}
			System.out.println("exported to " + output);
		} finally {
			spreadsheet.close();
		}
	}
}
