/*
 * Reads an xlsx package held as JSON, keyed by part path such as "xl/workbook.xml", and uploads
 * its sheets to a KSpreadsheet in pages of pageSize rows. The constructor scans the parts once to
 * count the worksheet parts and to flag whether any of them needs paging. getSheets resolves each
 * sheet entry in workbook.xml to its worksheet part through the relationships part and returns one
 * small object per sheet, in the shape importSheet expects. importSheet may send a first page
 * bundled with the rest of the workbook, then chains further row pages through spreadsheet.ready.
 * Its future completes when the rows run out or the book is cancelled, and fails if the first page
 * is refused.
 */
package com.obrifen.client.api.impl;

import com.obrifen.client.api.impl.xml.JSONNode;
import com.obrifen.util.Maps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import kk.json.JSONArray;
import kk.json.JSONObject;

class WorkbookJSONHelper {
    private final JSONObject<String, Object> workbook;
    private final int pageSize;
    private boolean hasLargeSheet;
    /**
     * Keys of all worksheet parts, in the workbook map's key order; only the size of this list is
     * read.
     */
    private List<String> sheets;

    WorkbookJSONHelper(JSONObject<String, Object> workbook, int pageSize) {
        this.workbook = workbook;
        this.pageSize = pageSize;
        sheets = new ArrayList<>(3);
        // Every "xl/worksheets/sheet" part counts as a sheet. hasLargeSheet is set when any sheet
        // has more than pageSize rows. A single row that is not a List never sets it.
        workbook.keySet().forEach(k -> {
            if (k.startsWith("xl/worksheets/sheet")) {
                sheets.add(k);

                //check if any sheet should be imported in chunk

                Object data = extractJsonValue(workbook, k, "worksheet", "sheetData", "row");
                if (data instanceof List) {
                    List jsonArray = (List) data;
                    if (jsonArray != null && jsonArray.size() > pageSize) {
                        hasLargeSheet = true;
                    }
                }
            }
        });
    }

    public int getActiveSheet() {
        String activeTab = extractJsonValue(workbook, "xl/workbook.xml", "workbook", "bookViews", "workbookView", "activeTab");
        // Returns 0 when activeTab is absent, otherwise the parsed value; both count from 0. A
        // non-numeric value throws NumberFormatException.
        return activeTab == null ? 0 : Integer.parseInt(activeTab);
    }

    public List<JSONObject> getSheets() {
        Object data = extractJsonValue(workbook, "xl/workbook.xml", "workbook", "sheets", "sheet");
        // A sheets value that is not a JSONArray, such as a single sheet entry, is wrapped in a
        // one-element list so that both shapes follow the same path.
        return ((List<JSONObject>) (data instanceof JSONArray ? data : Arrays.asList(data)))
                .stream()
                .map(jsonObject -> {
                    String sheetId = (String) jsonObject.get("r:id");
                    // Looks for the Relationship whose Id equals the sheet's r:id and takes its
                    // Target. The relationships value must be a JSONArray, and a sheet with no
                    // matching Id throws NoSuchElementException from Optional.get.
                    String target = (String) ((JSONObject) ((JSONArray) extractJsonValue(workbook, "xl/_rels/workbook.xml.rels", "Relationships", "Relationship"))
                            .stream()
                            .filter(value -> {
                                JSONObject relation = (JSONObject) value;
                                return sheetId.equals(relation.get("Id"));
                            })
                            .findFirst()
                            .get()).get("Target");
                    // An absolute target names the part from the package root; keep it xl-relative.
                    target = target.startsWith("/xl/") ? target.substring(4) : target;

                    // The result has one entry keyed by the xl-relative target that holds the
                    // worksheet element, plus name, r:id and sheetId. importSheet relies on the
                    // target being the only key left once it has removed those three.
                    JSONObject result = new JSONObject<>(4);
                    result.put(target, (JSONObject) extractJsonValue(workbook, "xl/" + target, "worksheet"));
                    result.put("name", jsonObject.get("name"));
                    result.put("r:id", jsonObject.get("r:id"));
                    result.put("sheetId", jsonObject.get("sheetId"));
                    return result;
                }).collect(Collectors.toList());
    }

    public CompletableFuture<Void> importSheet(KSpreadsheet spreadsheet, JSONObject sheet, String bookName, boolean importHeader,
                                               boolean hasMoreSheet) {
        // Removing the three metadata keys changes the object passed in and leaves the target as
        // its only key, which the next two lines read.
        String name = (String) sheet.remove("name");
        String rid = (String) sheet.remove("r:id");
        String sheetId = (String) sheet.remove("sheetId");
        String target = (String) sheet.keySet().iterator().next();
        JSONObject<String, Object> worksheet = (JSONObject) sheet.values().iterator().next();
        CompletableFuture<Void> future = new CompletableFuture<>();

        JSONArray sheetData = extractJsonValue(worksheet, "sheetData", "row");
        int total = sheetData.size();
        int start = 0;

        // Copy of the worksheet without its rows. Each page replaces the copy's sheetData with
        // that page's slice, so every other worksheet element goes out with every page.
        JSONObject fragment = new JSONObject(worksheet.size());
        worksheet.entrySet().forEach(entry -> {
            if (!"sheetData".equals(entry.getKey())) {
                fragment.put(entry.getKey(), entry.getValue());
            }
        });
        // A lambda cannot refer to itself, so the page step receives itself as sendNext and passes
        // itself on when it schedules the following page.
        TupleFunction<TupleFunction, Integer, Integer, Runnable> next = (sendNext, pageBegin, pageLength) -> () -> {
            // If the future is already done because the first page was refused, the chain stops
            // quietly. A cancel entry for the book ends the chain with normal completion, not an
            // error.
            if (future.isDone()) {
                return;
            }
            if (spreadsheet._cancelJobMap.containsKey(bookName)) {
                future.complete(null);
                return;
            }
            int pageEnd = pageBegin + pageLength;
            int sheetLen = sheetData.size();
            // Rows are sliced from pageTop up to pageBottom. pageBottom is clamped to the sheet
            // length, but the message's bottom is the unclamped pageEnd. Example: with 250 rows
            // and pageSize 100, the page at 200 sends rows 200 to 249 with top 200, bottom 300 and
            // total 250; then pageEnd 300 is not below 250, so the future completes.
            int pageTop = pageBegin < sheetLen ? pageBegin : -1;
            int pageBottom = pageEnd < sheetLen ? pageEnd : sheetLen;
            fragment.put("sheetData", new JSONObject("row", pageTop < 0 ? null : sheetData.subList(pageTop, pageBottom)));
            JSONObject ws = new JSONObject("worksheet", fragment);

            ws.put("name", name);
            ws.put("r:id", rid);
            ws.put("sheetId", sheetId);
            spreadsheet.send(CommandName.BookCmd.importsFragment, Maps.toMap("bookName", bookName, "top", pageBegin, "bottom", pageEnd, "total", total, "hasMoreSheet", hasMoreSheet, "value", ws));

            if (pageEnd < total) {
                spreadsheet.ready((Runnable) sendNext.apply(sendNext, pageEnd, pageLength));
            } else {
                future.complete(null);
            }
        };
        if (importHeader) {

            int end = start + pageSize;

            int len = sheetData.size();
            int top = start < len ? start : -1;
            int bottom = end < len ? end : len;

            fragment.put("sheetData", new JSONObject("row", top < 0 ? null : sheetData.subList(top, bottom)));
            // The first page travels inside a copy of the whole workbook. Non-sheet parts are
            // shared as they are, other sheets keep everything except their rows (their sheetData
            // becomes an empty row), and this sheet's part holds only the first pageSize rows.
            JSONObject workbookCopy = new JSONObject(workbook.size());
            workbook.entrySet().forEach(entry -> {
                String path = entry.getKey();
                if (!path.startsWith("xl/worksheets/sheet")) {
                    workbookCopy.put(entry.getKey(), entry.getValue());
                } else if (!("xl/" + target).equals(path)) {
                    JSONObject<String, Object> wsheet = (JSONObject) entry.getValue();
                    JSONObject worksheetCopy = new JSONObject(wsheet.size());
                    wsheet.entrySet().forEach(e -> {
                        if ("sheetData".equals(e.getKey())) {
                            worksheetCopy.put("sheetData", new JSONObject("row", null));
                        } else {
                            worksheetCopy.put(e.getKey(), e.getValue());
                        }
                    });
                    workbookCopy.put(entry.getKey(), worksheetCopy);
                }
            });
            workbookCopy.put("xl/" + target, new JSONObject("worksheet", fragment));
            spreadsheet
                    .send(CommandName.BookCmd.imports, Maps.toMap("hasMore", true, "value", new JSONObject(bookName, workbookCopy)))
                    .whenComplete((packet, error) -> {
                        // a refused first page fails the sheet, and no more pages are sent
                        if (error != null)
                            future.completeExceptionally(error);
                    });
            // Later pages start after the rows sent above. Example: with 150 rows and pageSize
            // 100, rows 100 to 149 remain for a single fragment, which clamps to the end and
            // completes the future.
            start += pageSize;
            if (total > start) {
                spreadsheet.ready(next.apply(next, start, pageSize));
            } else {
                // the whole sheet went in the first page; done once the server has answered it
                spreadsheet.ready(() -> future.complete(null));
            }
        } else {
            // Without the header, row 0 onward goes out as importsFragment messages, like every
            // later page.
            spreadsheet.ready(next.apply(next, 0, pageSize));
        }

        return future;
    }

    public boolean hasLargeSheet() {
        return hasLargeSheet;
    }

    public int getSheetsCount() {
        return sheets.size();
    }

    /**
     * Walks the key path one level per key through JSONObject or JSONNode values and returns null
     * as soon as a level is missing. The cast to T is unchecked, so a wrong expected type fails
     * only where the caller uses the result.
     */
    private <T> T extractJsonValue(JSONObject json, String... keys) {

        Object temp = json;
        for (int i = 0; i < keys.length; i++) {
            String key = keys[i];
            if (temp instanceof JSONObject) {
                temp = ((JSONObject) temp).get(key);
            } else if (temp instanceof JSONNode) {
                temp = ((JSONNode) temp).get(key);
            }
            if (temp == null) return null;
        }
        return (T) temp;
    }

    private interface TupleFunction<One, Two, Three, R> {
        R apply(One one, Two two, Three three);
    }

}
