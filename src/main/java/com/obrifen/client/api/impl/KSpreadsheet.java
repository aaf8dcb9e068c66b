package com.obrifen.client.api.impl;

import com.obrifen.client.api.DataValidationValue;
import com.obrifen.client.api.Range;
import com.obrifen.client.api.Settings;
import com.obrifen.client.api.Spreadsheet;
import com.obrifen.client.api.Workbook;
import com.obrifen.client.api.Worksheet;
import com.obrifen.client.api.event.CellEditEvent;
import com.obrifen.client.api.event.CellHyperlinkEvent;
import com.obrifen.client.api.event.CellMouseEvent;
import com.obrifen.client.api.event.Events;
import com.obrifen.client.api.event.RangeEvent;
import com.obrifen.client.api.event.RangeEventListener;
import com.obrifen.client.api.event.RangeKeyEvent;
import com.obrifen.client.api.event.RangeSelectEvent;
import com.obrifen.client.api.event.SheetEvent;
import com.obrifen.client.kms.KMSClient;
import com.obrifen.client.kms.KMSException;
import com.obrifen.client.kms.KMSPacket;
import com.obrifen.util.Converter;
import com.obrifen.util.Functions;
import com.obrifen.util.Maps;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.net.URI;
import java.net.URL;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BiFunction;
import java.util.stream.Collectors;
import java.util.zip.ZipInputStream;

import javax.xml.stream.XMLStreamException;

import kk.json.JSONObject;
import kk.socket.client.Ack;
import kk.socket.emitter.Emitter;

import org.apache.commons.lang3.text.WordUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client side implementation for {@link com.obrifen.client.api.Spreadsheet}
 *
 */
public class KSpreadsheet extends Emitter implements Spreadsheet {

	private static final Logger _logger = LoggerFactory.getLogger(KSpreadsheet.class.getName());
	private static Random random = new SecureRandom();

	private ExecutorService service = Executors.newSingleThreadExecutor();
	final protected String _address;
	final protected String _appId;
	final protected String _winId;
	final protected Settings _settings;
	/**
	 * Holds either an Integer index or a String name, and starts at index 0.
	 */
	private Object _currentWorksheet = 0;
	private String _activeWorkbook;
	private int _maxWorkbook = 1;
	private transient KMSClient _client;
	/**
	 * Pending cancellation futures, keyed by book name.
	 */
	transient Map<String, CompletableFuture<Void>> _cancelJobMap = new HashMap<>(1);
	/**
	 * The futures of the large-sheet imports, keyed by book name; one not yet done is under way.
	 */
	private transient Map<String, CompletableFuture<Workbook>> _importJobs = new ConcurrentHashMap<>(1);

	public KSpreadsheet(String address, Settings settings) {
		this(address, nextUId(), settings);
	}

	public KSpreadsheet(String address, String appId, Settings settings) {
		this(address, appId, nextUId(), settings);
	}

	public KSpreadsheet(String address, String appId, String winId, Settings settings) {
		this._address = address;
		this._settings = settings;
		this._appId = appId;
		this._activeWorkbook = nextBookName();
		this._winId = winId;
		initClient();
	}

	public KMSClient getClient() {
		return _client;
	}

	/**
	 * @return API key for the client.
	 *
	 */
	@Override
	public String getAPIKey() {
		// A placeholder key is used when API_KEY is not set.
		return (String) _settings.get(Settings.Key.API_KEY).orElse("YOUR_API_KEY");
	}

	/**
	 * Create a KMSClient and wait until its initializing finished.
	 *
	 * <p> Called by the constructor. Do not call it by yourself.
	 */
	protected void initClient() {
		_client = new KMSClient(_address, getAPIKey(), _appId, getWinId());

		final CompletableFuture<Object> future = new CompletableFuture<>();
		final WeakReference<KMSClient> ref = new WeakReference<>(_client);
		final String winId = getWinId();
		// The listener captures only a weak reference to the client. It joins the window's channel
		// and then completes the future that initClient blocks on below.
		_client.on(KMSClient.SOCKET_INIT, ignore -> {
			KMSClient c = ref.get();
			if (c != null) {
				c.sendToChannel(KMSClient.SOCKET_JOIN, Collections.singletonMap("winId",winId));
			}
			future.complete("done");
		});
		final WeakReference<KSpreadsheet> self = new WeakReference<>(this);
		_client.on(CommandName.RangeEventCmd.triggerEvent, args -> {
			JSONObject operation = (JSONObject) args[0];
			KSpreadsheet s = self.get();
			if (s != null) {
				s.rangeEventHandler(KMSClient.toJavaEventName((String) operation.get("name")), (JSONObject) operation.get("data"));
			}
		});
		try {
			// This blocks the constructor for up to 600 seconds. Any failure, timeout or interrupt
			// closes the client and throws, so a caller never receives an instance whose handshake
			// did not finish.
			future.get(600, TimeUnit.SECONDS);
		} catch (Exception e) {
			close();
			throw new IllegalStateException("Cannot connect to server", e);
		}
	}

	protected static String nextUId() {
		// The UId holds 64 random bits written in base 32. It has at most 13 digits, for example
		// 2^64-1 gives "fvvvvvvvvvvvv", and it is shorter when the high bits are zero.
		return new BigInteger(64, random).toString(32);
	}

	private String nextBookName() {
		// Post-increment: the first call returns "Book1.xlsx" and leaves the counter at 2.
		return "Book" + _maxWorkbook++ + ".xlsx";
	}

	@Override
	public String getCurrentWorkbook() {
		return _activeWorkbook;
	}

	@Override
	public String getAppId() {
		return _appId;
	}

	@Override
	public String getWinId() {
		return _winId;
	}

	@Override
	public CompletableFuture<Workbook> loadWorkbook() {
		return loadWorkbook(_activeWorkbook);
	}

	@Override
	public CompletableFuture<Workbook> loadWorkbook(String name) {
		return send(CommandName.BookCmd.load, Maps.toMap("bookName", name)).thenApply(packet -> {
			JSONObject json = packet.getData();
			// An empty reply yields a null workbook rather than a failed future.
			if(json.isEmpty()) {
				return null;
			}
			return new KWorkbook(this, name, (String)json.get("activeSheet"), (Integer)json.get("sheetCount"));
		});
	}

	/**
	 * Sets current workbook name
	 *
	 * @param name
	 */
	@Override
	public void setCurrentWorkbook(String name) {
		_activeWorkbook = name;
	}

	/**
	 * Loads current worksheet set by {@link #setCurrentWorksheet(int)}
	 * or {@link #setCurrentWorksheet(String)}
	 *
	 * @return {@link Worksheet}
	 */
	@Override
	public CompletableFuture<Worksheet> loadWorksheet() {
		return loadWorksheet(_activeWorkbook, _currentWorksheet);
	}

	/**
	 *  Returns the activated worksheet
	 */
	@Override
	public CompletableFuture<Worksheet> loadActiveWorksheet() {
		// The book name is captured now, so a later setCurrentWorkbook does not change which book
		// the reply is attached to.
		final String bookName = _activeWorkbook;
		return send(CommandName.SheetCmd.loadActivated, Maps.toMap("bookName", bookName)).thenApply(packet ->
			getWorkSheet(bookName, packet.getData())
		);
	}

	@Override
	public CompletableFuture<Worksheet> loadWorksheet(int index) {
		return loadWorksheet(_activeWorkbook, index);
	}

	@Override
	public CompletableFuture<Worksheet> loadWorksheet(String name) {
		return loadWorksheet(_activeWorkbook, name);
	}

	/**
	 * Gets the current worksheet index or name set by {@link #setCurrentWorksheet(Object)}.
	 */
	@Override
	public Object getCurrentWorksheet() {
		return _currentWorksheet;
	}

	@Override
	public void setCurrentWorksheet(int index) {
		setCurrentWorksheet(Integer.valueOf(index));
	}

	@Override
	public void setCurrentWorksheet(String name) {
		_currentWorksheet = name;
	}

	@Override
	public void setCurrentWorksheet(Object indexOrName) {
		_currentWorksheet = indexOrName;
	}

	/**
	 * Gets an instance of Range using A1 Notation within the current sheet.
	 * @param a1Notation the A1 notation to reference
	 *
	 * @return Range
	 */
	@Override
	public Range getRange(String a1Notation) {
		return getRange(_activeWorkbook, _currentWorksheet, a1Notation);
	}

	/**
	 * Gets individual cell of given row and column index within current sheet.
	 * @param row row index
	 * @param column column index
	 *
	 * @return Range
	 */
	@Override
	public Range getRange(int row, int column) {
		return getRange(_activeWorkbook, _currentWorksheet, row,column);
	}

	/**
	 * Gets an instance of Range using row and column index within current sheet.
	 * @param row row index
	 * @param column column index
	 * @param numRows number of rows
	 * @param numColumns number of columns
	 *
	 * @return {@link Range}
	 */
	@Override
	public Range getRange(int row, int column, int numRows, int numColumns) {
		return getRange(_activeWorkbook, _currentWorksheet, row, column, numRows, numColumns);
	}

	@Override
	public String getURI(String domId) {
		if (domId == null) {
			throw new IllegalArgumentException("domId cannot be null");
		}
		return generateURI(getAPIKey(), getAppId(), getWinId(), domId);
	}

	/**
	 * Generate URI in a string
	 * @param apiKey the API key
	 * @param appId  the app id of this component
	 * @param winId  the window id of this component
	 * @param domId  the component id
	 * @return the generated URI string
	 */
	protected String generateURI(String apiKey, String appId, String winId, String domId) {
		return URI.create(_address).resolve((String) _settings.get(Settings.Key.API_ENTRY).get()) + "/" + apiKey
			+ "?appId=" + appId + "&winId=" + winId + "&domId=" + domId;
	}

	@Override
	public void ready(Runnable callback) {
		ready().thenRun(callback);
	}

	@Override
	public CompletableFuture<Void> ready() {
		final CompletableFuture<Void> future = new CompletableFuture<>();
		// The future is completed on the single-thread executor. Callbacks attached before
		// completion therefore run on that thread, not on the socket thread that delivered the
		// reply.
		send(CommandName.AppCmd.dummy, null).thenAccept(packet -> service.submit(() -> future.complete(null)));
		return future;
	}

	@Override
	public CompletableFuture<Boolean> isReady() {
		final CompletableFuture<Boolean> future = new CompletableFuture<>();
		send(CommandName.AppCmd.isReady, null).thenAccept(packet -> {
			final Object result = packet.getData().get("");
			if (result instanceof Boolean || result instanceof String) {
				future.complete(Boolean.valueOf(result.toString()));
			} else {
				future.complete(false);
			}
		});
		return future;
	}

	@Override
	public CompletableFuture<Void> deleteActiveWorksheet() {
		// Sends a null sheetIdx, unlike deleteWorksheet(), which sends the current worksheet.
		return send(CommandName.SheetCmd.delete, Maps.toMap("bookName", _activeWorkbook, "sheetIdx", null))
			.thenAccept(Functions.EMPTY_CONSUMER);
	}

	@Override
	public CompletableFuture<Void> deleteWorksheet() {
		return deleteWorksheet(_activeWorkbook, _currentWorksheet).thenAccept(Functions.EMPTY_CONSUMER);
	}

	@Override
	public CompletableFuture<Void> deleteWorksheet(String name) {
		return deleteWorksheet(_activeWorkbook, name).thenAccept(Functions.EMPTY_CONSUMER);
	}

	@Override
	public CompletableFuture<Void> deleteWorksheet(int index) {
		return deleteWorksheet(_activeWorkbook, index).thenAccept(Functions.EMPTY_CONSUMER);
	}

	@Override
	public CompletableFuture<Worksheet> insertWorksheet() {
		// The add reply is ignored, and the result is whatever sheet the server reports as
		// activated afterwards.
		return insertWorksheet(_activeWorkbook, null, null).thenCompose(ignore -> loadActiveWorksheet());
	}

	@Override
	public CompletableFuture<Worksheet> insertWorksheet(String name) {
		return insertWorksheet(_activeWorkbook, null, name).thenCompose(ignore -> loadActiveWorksheet());
	}

	@Override
	public CompletableFuture<Worksheet> insertWorksheet(int index) {
		return insertWorksheet(_activeWorkbook, index, null).thenCompose(ignore -> loadActiveWorksheet());
	}

	@Override
	public CompletableFuture<Worksheet> applyActiveWorksheet(String name) {
		return activateWorksheet(_activeWorkbook, name).thenCompose(ignore -> loadActiveWorksheet());
	}

	@Override
	public CompletableFuture<Worksheet> applyActiveWorksheet(int index) {
		return activateWorksheet(_activeWorkbook, index).thenCompose(ignore -> loadActiveWorksheet());
	}

	//API for KWorkbook
	CompletableFuture<Worksheet> loadWorksheet(String bookName, Object sheetIdx) {
		// Load requests send the sheet under the key "sheetIdx1", while activate, delete and add
		// send "sheetIdx".
		return send(CommandName.SheetCmd.load, Maps.toMap("bookName", bookName, "sheetIdx1", sheetIdx)).thenApply(packet ->
			getWorkSheet(bookName, packet.getData())
		);
	}

	CompletableFuture<KMSPacket> activateWorksheet(String bookName, Object sheetIdx) {
		return send(CommandName.SheetCmd.activate, Maps.toMap("bookName", bookName, "sheetIdx", sheetIdx));
	}

	CompletableFuture<KMSPacket> deleteWorksheet(String bookName, Object sheetIdx) {
		return send(CommandName.SheetCmd.delete, Maps.toMap("bookName", bookName, "sheetIdx", sheetIdx));
	}

	CompletableFuture<KMSPacket> insertWorksheet(String bookName, Object sheetIdx, String name) {
		return send(CommandName.SheetCmd.add, Maps.toMap("bookName", bookName, "sheetIdx", sheetIdx, "sheetName", name));
	}
	//API for KWorksheet
	Range getRange(String bookName, Object sheetIdx, String a1Notation) {
		return new KRange(this, bookName, sheetIdx, a1Notation);
	}

	Range getRange(String bookName, Object sheetIdx, int row, int column) {
		return new KRange(this, bookName, sheetIdx, Converter.rangeToRef(row, column));
	}

	Range getRange(String bookName, Object sheetIdx, int row, int column, int numRows, int numColumns) {

		// Sizes must be at least 1; 1 by 1 is a single cell.
		if(numRows < 1 || numColumns < 1)
			throw new IllegalArgumentException("numRows or numColumns cannot be less than 0.");

		return new KRange(this, bookName, sheetIdx, Converter.areaToRef(row, column, row + numRows - 1, column + numColumns - 1));
	}

	private Worksheet getWorkSheet(String bookName, JSONObject json) {
		// The capitalized visibility text must match a Worksheet.Visibility constant name exactly,
		// otherwise valueOf throws IllegalArgumentException.
		return new KWorksheet(this, bookName, (String)json.get("sheetName"), Worksheet.Visibility.valueOf(WordUtils.capitalize((String)json.get("visibility"))));
	}

	@Override
	public CompletableFuture<Void> delete() {
		return send(CommandName.AppCmd.delete, null).thenAccept(Functions.EMPTY_CONSUMER);
	}

	@Override
	public CompletableFuture<Void> deleteWorkbook(String bookName) {
		return send(CommandName.BookCmd.delete, Maps.toMap("bookName", bookName)).thenApply(packet -> {
			// The server's reply replaces the active workbook name.
			_activeWorkbook = (String) packet.getData().get("");
			return null;
		});
	}

	@Override
	public CompletableFuture<Boolean> containsWorkbook(String bookName) {
		return send(CommandName.BookCmd.exists, Maps.toMap("bookName", bookName)).thenApply(packet -> (Boolean) packet.getData().get(""));
	}

	/**
	 * Closes the Spreadsheet. It closes the opened socket client of this spreadsheet.
	 */
	@Override
	public void close() {
		service.shutdown();
		_client.close();
	}

	@Override
	public boolean isClosed() {
		return _client.isClosed();
	}

	/**
	 * Send to server side a command with optional arguments. This function will return a
	 * CompletableFuture and complete it when ObrifenMS server returns the result.
	 *
	 * @param command   the command string, for example, "Sheet.add".
	 * @param args arguments for the command
	 * @return a CompletableFuture
	 *
	 */
    protected CompletableFuture<KMSPacket> send(final String command, final Map args) {
        final CompletableFuture<KMSPacket> completer = new CompletableFuture<>();
		// A String reply is treated as a server error. A List reply becomes an empty packet, and
		// any other reply wraps the whole argument array.
		_client.send(command, args, new Ack() {
			@Override
			public void call(Object... args) {
				Object result = args[0];
				if(result instanceof String)
					completer.completeExceptionally(new KMSException((String)result));
                else if(result instanceof List)
                    completer.complete(new KMSPacket(new JSONObject(0)));
				else
					completer.complete(new KMSPacket(args));
			}
		});
		return completer;
    }

	/**
	 * Loads active cell in current sheet.
	 * @return {@link Range}
	 */
	@Override
	public CompletableFuture<Range> loadActiveCell() {
		String bookName = _activeWorkbook;
		Object sheet = _currentWorksheet;
		// The book and sheet are captured at call time, so the returned range keeps the ones the
		// request was made for.
		return send(CommandName.SheetCmd.loadActiveCell, Maps.toMap("bookName", bookName, "sheetIdx1", sheet)).thenApply(packet -> {
			final String a1Notation = (String) packet.getData().get("");
			return new KRange(this, bookName, sheet, a1Notation);
		});
	}

	/**
	 * Sets sheet visibility of current sheet.
	 * @param visibility the sheet visibility value
	 */
	@Override
	public CompletableFuture<Void> applySheetVisible(String visibility) {
		return send(CommandName.SheetCmd.applyVisible, Maps.toMap("bookName", _activeWorkbook, "sheetIdx", _currentWorksheet, "visible", visibility))
				.thenAccept(Functions.EMPTY_CONSUMER);
	}

	@Override
	public Settings getSettings() {
		return _settings;
	}

	/**
	 * Imports excel file into spreadsheet.
	 *
	 * @param name workbook name
	 * @param is   input stream of the excel data
	 * @return the imported workbook
	 *
	 */
	@Override
	public CompletableFuture<Workbook> imports(String name, InputStream is) throws IOException {
		if (is == null) {
			throw new IllegalArgumentException("null inputstream");
		}

		if (name == null) {
			throw new IllegalArgumentException("null book name");
		}

		KMSPacket result = null;
		try {
			// This blocks until the server answers the duplicate-name check. Interrupts and
			// failures are rethrown as KMSException.
			result = send(CommandName.BookCmd.checkBeforeImports, Maps.toMap("bookName", name)).get();
		} catch (InterruptedException | ExecutionException e) {
			throw new KMSException(e);
		}

		if (Boolean.TRUE == result.getData().get("")) {
			throw new KMSException("Duplicated bookName found! [" + name + "]");
		}

		final CompletableFuture<Workbook> future = new CompletableFuture<>();
		try {
			// An existing ZipInputStream is used as is rather than wrapped a second time.
			ZipInputStream zipInputStream = is instanceof ZipInputStream ? (ZipInputStream) is : new ZipInputStream(is);
			JSONObject<String, Object> xlsx = XlsxParser.parse(name, zipInputStream);
			// The parsed map is expected to hold the workbook as its first value.
			JSONObject<String, Object> workbook = (JSONObject) xlsx.values().iterator().next();

			// Sheet page size for the helper, which is 100 when ROD_PAGE_SIZE is unset.
			int pageSize = (Integer) _settings.get(Settings.Key.ROD_PAGE_SIZE).orElse(100);
			WorkbookJSONHelper helper = new WorkbookJSONHelper(workbook, pageSize);
			// Large workbooks are sent one sheet at a time through the helper. Others go in a
			// single Book.imports request, and the future completes only after a later ready()
			// round trip, or fails with the server's refusal.
			if(helper.hasLargeSheet()) {
				Iterator<JSONObject> iterator = helper.getSheets().iterator();
				// Order matters here. The server is told to stop, the future returned by
				// cancelImportJob is removed and completed, and the import future completes with
				// null instead of a workbook.
				Runnable cancel = () -> {
					send(CommandName.BookCmd.cancelImportJob, Maps.toMap("bookName", name));
					_cancelJobMap.remove(name).complete(null);
					future.complete(null);
				};

				// imports the sheets one after another, checking for cancellation between them
				BiFunction<CompletableFuture, BiFunction, Void> action = (innerFuture, next) -> {
					if (_cancelJobMap.containsKey(name)) {
						cancel.run();
					} else {
						if (iterator.hasNext()) {
							// Each sheet is sent only after the previous sheet's future finishes;
							// a failed sheet fails the import. The cancellation map is checked
							// again before every step.
							innerFuture.whenComplete((r, t) -> {
								if (_cancelJobMap.containsKey(name)) {
									cancel.run();
								} else if (t != null) {
									future.completeExceptionally((Throwable) t);
								} else {
									if (iterator.hasNext()) {
										// Arguments are evaluated left to right: next() takes this
										// sheet first, so hasNext() then reports whether any sheet
										// remains after it.
										next.apply(helper.importSheet(this, iterator.next(), name, false, iterator.hasNext()), next);
									} else {
										_activeWorkbook = name;
										future.complete(new KWorkbook(this, name, helper.getActiveSheet(), helper.getSheetsCount()));
									}
								}
							});
						} else {
							innerFuture.whenComplete((r, t) -> {
								if (_cancelJobMap.containsKey(name)) {
									cancel.run();
								} else if (t != null) {
									future.completeExceptionally((Throwable) t);
								} else {
									_activeWorkbook = name;
									future.complete(new KWorkbook(this, name, helper.getActiveSheet(), helper.getSheetsCount()));
								}
							});
						}
					}
					return null;
				};
				// The first sheet is sent with the flag true. This path expects at least one
				// sheet, because next() is called without checking first.
				_importJobs.put(name, future);
				future.whenComplete((ignore, error) -> _importJobs.remove(name, future));
				action.apply(helper.importSheet(this, iterator.next(), name, true, iterator.hasNext()), action);
			} else {
				send(CommandName.BookCmd.imports, Maps.toMap("value", xlsx)).thenCompose(packet -> {
					_activeWorkbook = name;
					return ready();
				}).whenComplete((ignore, error) -> {
					if (error != null)
						future.completeExceptionally(error);
					else
						future.complete(new KWorkbook(this, name, helper.getActiveSheet(), helper.getSheetsCount()));
				});
			}
		} catch (XMLStreamException e) {
			throw new IOException(e);
		}
		return future;
	}

	@Override
	public CompletableFuture<Void> cancelImportJob(String bookName) {
		final CompletableFuture<Void> future = new CompletableFuture<>();
		// Cancellation is only an entry in the map keyed by book name. Only the large-sheet path
		// of imports reads it, between sheets, and it completes this future when it acts on it.
		// With no such import under way there is nothing to cancel.
		CompletableFuture<Workbook> job = _importJobs.get(bookName);
		if (job == null || job.isDone()) {
			future.complete(null);
			return future;
		}
		_cancelJobMap.put(bookName, future);
		return future;
	}

	/**
	 * Imports excel file into Spreadsheet.
	 *
	 * @param name book name
	 * @param file excel {@link File}
	 * @return {@link KWorkbook}
	 *
	 * @see #imports(String, InputStream)
	 */
	@Override
	public CompletableFuture<Workbook> imports(String name, File file) throws IOException {
		if (file == null) {
			throw new IllegalArgumentException("null file");
		}

		if (name == null) {
			throw new IllegalArgumentException("null book name");
		}

		FileInputStream is = null;
		try {
			is = new FileInputStream(file);
			// Parsing happens inside imports before it returns, so closing the stream afterwards
			// does not cut off the read. Errors from close are ignored.
			return imports(name, is);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Imports from url of excel file into spreadsheet.
	 *
	 * @param name book name
	 * @param url  URL of excel file
	 * @return {@link KWorkbook}
	 *
	 * @see #imports(String, InputStream)
	 */
	@Override
	public CompletableFuture<Workbook> imports(String name, URL url) throws IOException {
		if (url == null) {
			throw new IllegalArgumentException("null url");
		}

		if (name == null) {
			throw new IllegalArgumentException("null book name");
		}

		InputStream is = null;
		try {
			is = url.openStream();
			return imports(name, is);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
		}
	}

	@Override
	public CompletableFuture<Void> export(String name, OutputStream outputStream) {
		return export(name, outputStream, "xlsx");
	}

	@Override
	public CompletableFuture<Void> export(String name, OutputStream outputStream, String format) {
		if ("xlsx".equals(format)) {
			return send(CommandName.BookCmd.export, Maps.toMap("bookName", name)).thenAccept((Functions.ExceptionableConsumer<KMSPacket>) packet -> {
				JSONObject json = packet.getData();
				XlsxConverter.convert(json, outputStream);
			});
		} else if ("pdf".equals(format)) {
			throw new UnsupportedOperationException("not implemented yet");
		} else {
			throw new IllegalArgumentException("unknown format: " + format);
		}
	}

	@Override
	public CompletableFuture<List<DataValidationValue>> loadDataValidations() {
		return loadDataValidations(_activeWorkbook, _currentWorksheet);
	}

	protected CompletableFuture<List<DataValidationValue>> loadDataValidations(String workbook, Object worksheet) {
		return send(CommandName.SheetCmd.loadDataValidations, Maps.toMap("bookName", workbook, "sheetIdx1", worksheet))
				.thenApply(packet -> ((List<JSONObject>) packet.getData().get(""))
						.stream()
						.map(d -> new KDataValidationValue(new KRange(this, workbook, worksheet, (String) d.get("sqref")), d))
						.collect(Collectors.toList())
				);
	}

	private transient Map<String,List<RangeEventListener>> _listeners = new ConcurrentHashMap<>(4);
	@Override
	public void addEventListener(String eventName, RangeEventListener<? extends RangeEvent> listener) {
		if (eventName == null || listener == null) throw new IllegalArgumentException("null");
		// The name must be "on" followed by an upper-case letter, as in "onCellClick".
		if (!eventName.startsWith("on") || !Character.isUpperCase(eventName.charAt(2))) {
			throw new IllegalArgumentException("Invalid event name: " + eventName);
		}

		// contact the server once before the first listener is registered
		if (_listeners.isEmpty()) send(CommandName.AppCmd.dummy, null);

		List<RangeEventListener> listeners = _listeners.get(eventName);
		// A listener list is created lazily, one per event name.
		if (listeners == null)
			_listeners.put(eventName, listeners = new CopyOnWriteArrayList());
		listeners.add(listener);
	}

	private void rangeEventHandler(String eventName, JSONObject arg) {
		// Events with no registered listener are dropped before any decoding.
		if (!_listeners.containsKey(eventName)) {
			return;
		}

		switch (eventName) {
			case Events.ON_KEY_DOWN:
			case Events.ON_KEY_UP:
			case Events.ON_KEY_PRESS:
				// An exception from one listener is rethrown as KMSException and ends forEach, so
				// later listeners for the same event are not called.
				_listeners.get(eventName).stream().forEach(ls -> {
					try {
						ls.onEvent(RangeKeyEvent.getRangeKeyEvent(eventName, this, arg));
					} catch (Exception e) {
						throw new KMSException("Event decode error", e);
					}
				});
				break;

			case Events.ON_MOVE_FOCUS:
			case Events.ON_SELECTION_CHANGE:
				// The select event is decoded once and shared by all listeners. The other cases
				// decode a fresh event per listener.
				RangeSelectEvent event = RangeSelectEvent.getRangeSelectEvent(eventName, this, arg);
				_listeners.get(eventName).stream().forEach(ls -> {
					try {
						ls.onEvent(event);
					} catch (Exception e) {
						throw new KMSException("Event decode error", e);
					}
				});
				break;

			case Events.ON_CELL_CLICK:
			case Events.ON_CELL_RIGHT_CLICK:
			case Events.ON_CELL_DOUBLE_CLICK:
				_listeners.get(eventName).stream().forEach(ls -> {
					try {
						ls.onEvent(CellMouseEvent.getCellMouseEvent(eventName, this, arg));
					} catch (Exception e) {
						throw new KMSException("Event decode error", e);
					}
				});
				break;

			case Events.ON_HYPERLINK_CLICK:
				_listeners.get(eventName).stream().forEach(ls -> {
					try {
						ls.onEvent(CellHyperlinkEvent.getCellHyperlinkEvent(eventName, this, arg));
					} catch (Exception e) {
						throw new KMSException("Event decode error", e);
					}
				});
				break;

			case Events.ON_EDIT_SAVE:
			case Events.ON_EDIT_START:
			case Events.ON_EDIT_CANCEL:
				_listeners.get(eventName).stream().forEach(ls -> {
					try {
						ls.onEvent(CellEditEvent.getCellEditEvent(eventName, this, arg));
					} catch (Exception e) {
						throw new KMSException("Event decode error", e);
					}
				});
				break;

			case Events.ON_SHEET_VISIBLE:
			case Events.ON_SHEET_ACTIVATE:
			case Events.ON_SHEET_ADD:
			case Events.ON_SHEET_DELETE:
			case Events.ON_SHEET_RENAME:
				_listeners.get(eventName).stream().forEach(ls -> {
					try {
						ls.onEvent(SheetEvent.getSheetEvent(eventName, this, arg));
					} catch (Exception e) {
						throw new KMSException("Event decode error", e);
					}
				});
				break;

			default:
				// default range event will have an address return
				_listeners.get(eventName).stream().forEach(ls -> {
					try {
						ls.onEvent(RangeEvent.getRangeEvent(eventName, this, (String)arg.get("")));
					} catch (Exception e) {
						throw new KMSException("Event decode error", e);
					}
				});
		}
	}

	@Override
	public boolean removeEventListener(String eventName, RangeEventListener<? extends RangeEvent> listener) {
		final List<RangeEventListener> listeners = _listeners.get(eventName);
		if (listeners == null || listeners.isEmpty()) return false; //nothing to do

		final boolean result = listeners.remove(listener);
		// The empty list is removed, so the next addEventListener finds no listeners and contacts
		// the server again.
		if (listeners.isEmpty()) {
			_listeners.remove(eventName); //no more event to handle
		}
		return result;
	}
}
