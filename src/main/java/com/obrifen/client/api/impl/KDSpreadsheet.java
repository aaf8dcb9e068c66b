/*
 * Extends KSpreadsheet; loading the active worksheet or the active cell throws
 * UnsupportedOperationException, and getURI builds a URI for a given domId. Everything else is
 * inherited.
 */
package com.obrifen.client.api.impl;

import com.obrifen.client.api.Range;
import com.obrifen.client.api.Settings;
import com.obrifen.client.api.Worksheet;

import java.util.concurrent.CompletableFuture;

public class KDSpreadsheet extends KSpreadsheet {

    public KDSpreadsheet(String address, Settings settings) {
        super(address, settings);
    }

    public KDSpreadsheet(String address, String appId, Settings settings) {
        super(address, appId, settings);
    }

    @Override
    public CompletableFuture<Worksheet> loadActiveWorksheet() {
        throw new UnsupportedOperationException("This method do not support in data client mode");
    }

    @Override
    public CompletableFuture<Range> loadActiveCell() {
        throw new UnsupportedOperationException("This method do not support in data client mode");
    }

    @Override
    public String getURI(String domId) {

        // domId must be non-null. The URI combines the API key, the app id, the next id from
        // nextUId and domId.
        if (domId == null) {
            throw new IllegalArgumentException("domId cannot be null");
        }
        return generateURI(this.getAPIKey(), this.getAppId(), this.nextUId(), domId);
    }
}
