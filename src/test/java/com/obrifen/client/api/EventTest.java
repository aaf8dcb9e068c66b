package com.obrifen.client.api;

import static com.obrifen.client.api.SpreadsheetTest.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CompletableFuture;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;

import com.obrifen.client.api.event.CellEditEvent;
import com.obrifen.client.api.event.CellHyperlinkEvent;
import com.obrifen.client.api.event.CellMouseEvent;
import com.obrifen.client.api.event.RangeEvent;
import com.obrifen.client.api.event.RangeEventListener;
import com.obrifen.client.api.event.RangeKeyEvent;
import com.obrifen.client.api.event.RangeSelectEvent;
import com.obrifen.client.api.event.SheetEvent;

import io.socket.client.IO;
import io.socket.client.Socket;

/**
 * The UI's events reach the client's listeners; a second socket in the app's namespace plays the
 * spreadsheet's UI.
 */
public class EventTest {
	@ClassRule
	public static StandInServerRule server = new StandInServerRule();

	private Spreadsheet _spreadsheet;
	private Socket _ui;

	@Before
	public void connect() throws Exception {
		_spreadsheet = Obrifen.newClient(server.getAddress());
		IO.Options options = new IO.Options();
		// forceNew gives each test its own connection rather than one reused from socket.io's
		// manager cache, so closing it in close cannot reach into the next test.
		options.forceNew = true;
		options.path = "/ws/";
		options.transports = new String[] { "websocket" };
		options.query = "appId=" + _spreadsheet.getAppId() + "&apiKey=" + _spreadsheet.getAPIKey();
		_ui = IO.socket(server.getAddress() + "/" + _spreadsheet.getAPIKey() + "/" + _spreadsheet.getAppId(), options);
		// connect blocks until the connect event fires, so every test starts with the UI socket
		// already up.
		CompletableFuture<Object> connected = new CompletableFuture<>();
		_ui.on(Socket.EVENT_CONNECT, args -> connected.complete(null));
		_ui.connect();
		get(connected);
	}

	@After
	public void close() {
		_ui.close();
		_spreadsheet.close();
	}

	/** The UI of the client's own window sends an event. */
	void trigger(String name, String data) throws Exception {
		// Events are addressed by window id. The client's own id makes them count as coming from
		// its window, and sheetEventFromAnotherWindow sends with a different id to contrast with
		// this.
		trigger(_spreadsheet.getWinId(), name, data);
	}

	void trigger(String winId, String name, String data) throws Exception {
		// The JSON is built by concatenation, so winId and name must hold no quotes, and data must
		// already be a valid JSON value; it is nested as data.data beside the event name.
		_ui.emit(_spreadsheet.getAppId(), new JSONObject("{\"cmd\": \"RangeEvent.triggerEvent\", \"winId\": \"" + winId
				+ "\", \"data\": {\"name\": \"" + name + "\", \"data\": " + data + "}}"));
	}

	<T extends RangeEvent> CompletableFuture<T> listen(String eventName) {
		CompletableFuture<T> future = new CompletableFuture<>();
		// The future completes with the first matching event only; later calls to complete have no
		// effect. The cast takes its event type from the caller's target type.
		_spreadsheet.addEventListener(eventName, (RangeEventListener<T>) future::complete);
		return future;
	}

	@Test
	public void keyEvent() throws Exception {
		CompletableFuture<RangeKeyEvent> event = listen("onKeyDown");
		// The UI name KEY_DOWN is heard under the listener name onKeyDown. The test expects keys 6
		// to read as Shift and Ctrl held, with Alt and Meta not held, and the refs object to give
		// back the range B2:C3.
		trigger("KEY_DOWN", "{\"refs\": {\"range\": \"B2:C3\", \"bookName\": \"Book1.xlsx\", \"sheetIdx1\": 0},"
				+ " \"keyCode\": 13, \"keys\": 6}");
		RangeKeyEvent key = get(event);
		assertEquals("onKeyDown", key.getName());
		assertEquals(13, key.getKeyCode());
		assertTrue(key.isShiftKey() && key.isCtrlKey());
		assertFalse(key.isAltKey() || key.isMetaKey());
		assertEquals("B2:C3", key.getRange().getA1Notation());
	}

	@Test
	public void selectionEvents() throws Exception {
		CompletableFuture<RangeSelectEvent> change = listen("onSelectionChange");
		CompletableFuture<RangeSelectEvent> focus = listen("onMoveFocus");
		// The same payload is sent as two event kinds, and both arrive as RangeSelectEvent. Row
		// indexes are zero based, so the bottom of A1:B2 is row 1.
		String data = "{\"refs\": {\"range\": \"A1:B2\", \"bookName\": \"Book1.xlsx\", \"sheetIdx1\": 0},"
				+ " \"activeCell\": \"[Book1.xlsx]0!A1\", \"activeSelection\": \"[Book1.xlsx]0!A1:B2\"}";
		trigger("SELECTION_CHANGE", data);
		trigger("MOVE_FOCUS", data);
		RangeSelectEvent selection = get(change);
		assertEquals("A1", selection.getActiveCell().getA1Notation());
		assertEquals("A1:B2", selection.getActiveSelection().getA1Notation());
		assertEquals(1, selection.getLastRow());
		assertEquals("onMoveFocus", get(focus).getName());
	}

	@Test
	public void mouseEvent() throws Exception {
		CompletableFuture<CellMouseEvent> event = listen("onCellClick");
		// Here refs is a string of the form [book]sheet!cell. C4 gives column 2 and row 3, zero
		// based, and the test expects keys 8 to read as Alt held.
		trigger("CELL_CLICK", "{\"refs\": \"[Book1.xlsx]0!C4\", \"keys\": 8, \"button\": 0, \"pageX\": 120,"
				+ " \"pageY\": 80, \"x\": 20, \"y\": 10}");
		CellMouseEvent click = get(event);
		assertEquals(2, click.getColumn());
		assertEquals(3, click.getRow());
		assertEquals(120, click.getPageX());
		assertEquals(10, click.getY());
		assertTrue(click.isAltKey());
	}

	@Test
	public void hyperlinkEvent() throws Exception {
		CompletableFuture<CellHyperlinkEvent> event = listen("onHyperlinkClick");
		trigger("HYPERLINK_CLICK", "{\"refs\": \"[Book1.xlsx]0!A1\", \"keys\": 0, \"button\": 0, \"pageX\": 1,"
				+ " \"pageY\": 2, \"x\": 3, \"y\": 4, \"address\": \"mailto:someone@localhost\", \"type\": \"email\"}");
		CellHyperlinkEvent link = get(event);
		assertEquals("mailto:someone@localhost", link.getAddress());
		assertEquals(Hyperlink.HyperlinkType.Email, link.getType());
	}

	@Test
	public void editEvent() throws Exception {
		CompletableFuture<CellEditEvent> event = listen("onEditSave");
		// A one-cell area written as D5:D5 comes back in A1 notation as D5.
		trigger("EDIT_SAVE", "{\"refs\": \"[Book1.xlsx]0!D5:D5\", \"text\": \"hello\"}");
		CellEditEvent edit = get(event);
		assertEquals("hello", edit.getText());
		assertEquals("D5", edit.getRange().getA1Notation());
	}

	@Test
	public void sheetEventFromAnotherWindow() throws Exception {
		CompletableFuture<RangeKeyEvent> key = listen("onKeyDown");
		CompletableFuture<SheetEvent> event = listen("onSheetRename");
		// Both events come from a window other than the client's. The rename, a sheet event, is
		// still delivered, but the test expects the key event not to be. The key event is sent
		// first, so once the rename has arrived the key event has had its chance; the isDone check
		// relies on the two keeping their order.
		trigger("another-window", "KEY_DOWN", "{\"refs\": {\"range\": \"A1\", \"bookName\": \"Book1.xlsx\","
				+ " \"sheetIdx1\": 0}, \"keyCode\": 1, \"keys\": 0}");
		trigger("another-window", "SHEET_RENAME", "{\"visibility\": \"hidden\", \"bookName\": \"Book1.xlsx\","
				+ " \"sheetName\": \"Renamed\", \"sheetIdx\": 0}");
		SheetEvent rename = get(event);
		assertEquals("Renamed", rename.getSheetName());
		assertEquals("Book1.xlsx", rename.getBookName());
		assertEquals(Worksheet.Visibility.Hidden, rename.getVisible());
		// A sheet event has no cell, so getRow gives -1.
		assertEquals(-1, rename.getRow());
		assertFalse(key.isDone());
	}

	@Test
	public void removedListenerHearsNoMore() throws Exception {
		CompletableFuture<RangeKeyEvent> removed = new CompletableFuture<>();
		RangeEventListener<RangeKeyEvent> listener = removed::complete;
		_spreadsheet.addEventListener("onKeyDown", listener);
		// The first remove returns true. The second returns false because the listener is already
		// gone.
		assertTrue(_spreadsheet.removeEventListener("onKeyDown", listener));
		assertFalse(_spreadsheet.removeEventListener("onKeyDown", listener));
		CompletableFuture<CellEditEvent> edit = listen("onEditSave");
		trigger("KEY_DOWN", "{\"refs\": {\"range\": \"A1\", \"bookName\": \"Book1.xlsx\", \"sheetIdx1\": 0},"
				+ " \"keyCode\": 1, \"keys\": 0}");
		// The edit event serves as a marker. It is sent after the key event, so once it arrives
		// the removed listener would already have heard the key event if it were still registered.
		trigger("EDIT_SAVE", "{\"refs\": \"[Book1.xlsx]0!A1\", \"text\": \"after\"}");
		get(edit);
		assertFalse(removed.isDone());
	}

	@Test
	public void invalidEventNameIsRefused() {
		RangeEventListener<RangeEvent> listener = event -> { };
		// Registration checks the name at once and throws, rather than failing later. "cellClick",
		// "onclick" and null are all refused.
		assertThrows(IllegalArgumentException.class, () -> _spreadsheet.addEventListener("cellClick", listener));
		assertThrows(IllegalArgumentException.class, () -> _spreadsheet.addEventListener("onclick", listener));
		assertThrows(IllegalArgumentException.class, () -> _spreadsheet.addEventListener(null, listener));
	}
}
