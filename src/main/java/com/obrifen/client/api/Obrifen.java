package com.obrifen.client.api;

import com.obrifen.client.api.impl.KDSpreadsheet;
import com.obrifen.client.api.impl.KSpreadsheet;
import com.obrifen.client.kms.KMSClient;

import java.lang.ref.PhantomReference;
import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.IdentityHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Entry point that creates spreadsheet clients. Each client is registered so its connection closes
 * once the spreadsheet becomes unreachable.
 */
public class Obrifen {
  private static final Logger _logger = LoggerFactory.getLogger(Obrifen.class.getName());

  /**
   * RefQueue for reference which should be cleaned in client side if it is not referenced
   * anymore.
   */
  private static ReferenceQueue<Spreadsheet> REF_QUEUE = new ReferenceQueue<>();
  /**
   * The thread starts in its own constructor, during class initialization, so one cleanup thread
   * runs per loaded Obrifen class.
   */
  static private CleanupThread REF_THREAD = new CleanupThread(REF_QUEUE);
  /**
   * Holds each phantom reference strongly until its cleanup runs, because a phantom reference that
   * is itself unreachable is never enqueued. Keys compare by identity, and the value is always an
   * empty WeakReference.
   */
  private static final Map<CleanupPhantomRef<Spreadsheet>, WeakReference<Spreadsheet>> REFS =
      new IdentityHashMap<>();

  public static Spreadsheet newClient(String address) {
    // Each client gets a clone, so changing its settings leaves DEFAULT_SETTINGS and other clients
    // untouched.
    return registerCleanup(new KSpreadsheet(address, Settings.DEFAULT_SETTINGS.clone()));
  }

  public static Spreadsheet newClient(String address, Settings settings) {
    return registerCleanup(new KSpreadsheet(address, settings));
  }

  public static Spreadsheet newClient(String address, String appId) {
    return registerCleanup(new KSpreadsheet(address, appId, Settings.DEFAULT_SETTINGS.clone()));
  }

  public static Spreadsheet newClient(String address, String appId, Settings settings) {
    return registerCleanup(new KSpreadsheet(address, appId, settings));
  }

  public static Spreadsheet newDataClient(String address) {
    return registerCleanup(new KDSpreadsheet(address, Settings.DEFAULT_SETTINGS.clone()));
  }

  public static Spreadsheet newDataClient(String address, String appId, Settings settings) {
    return registerCleanup(new KDSpreadsheet(address, appId, settings));
  }

  /**
   * Create a spreadsheet client that represents the current spreadsheet in the specified address.
   *
   * @param address address as the server to connect
   */
  public static Spreadsheet newHostClient(String address) {
    // Same construction as newClient(String).
    return registerCleanup(new KSpreadsheet(address, Settings.DEFAULT_SETTINGS.clone()));
  }

  public static Spreadsheet newHostClient(String address, String appId, String winId,
      Settings settings) {
    return registerCleanup(new KSpreadsheet(address, appId, winId, settings));
  }

  /**
   * Register client cleanup if spreadsheet instance is not referenced anymore.
   */
  private static Spreadsheet registerCleanup(Spreadsheet spreadsheet) {
    synchronized (REFS) { // release the reference if it is not reachable
      final KMSClient client = ((KSpreadsheet) spreadsheet).getClient(); // avoid reference to
                                                                         // spreadsheet in runnable
                                                                         // to avoid not GC
      REFS.put(
          new CleanupPhantomRef<>(spreadsheet, () -> {
            client.close();
          }), new WeakReference<>(null));
    }
    return spreadsheet;
  }

  private static class CleanupThread extends Thread {
    private ReferenceQueue<?> queue;

    public CleanupThread(ReferenceQueue<?> queue) {
      this.queue = queue;
      this.setDaemon(true);
      this.setName("ObrifenCleanupThread");
      this.start();
    }

    @Override
    public void run() {
      while (true) {
        try {
          // Blocks until the collector enqueues a reference.
          final Reference ref = queue.remove();
          if (ref instanceof CleanupPhantomRef) {
            try {
              ((CleanupPhantomRef) ref).cleanup();
            } catch (Exception e) {
              _logger.error(e.getMessage(), e);
            }
            synchronized (REFS) {
              // Releases the strong hold so the reference object can be collected too.
              REFS.remove(ref); // release the reference
            }
            _logger.info("calling cleanup");
          }

        } catch (InterruptedException e1) {
          // Interrupts are ignored, so this daemon thread runs until the JVM exits.
          continue;
        }
      }
    }
  }

  /**
   * get() on a phantom reference always returns null, so cleanup can only use what the action
   * captured.
   */
  private static class CleanupPhantomRef<T> extends PhantomReference {
    private final Runnable action;

    CleanupPhantomRef(T referent, Runnable action) {
      super(referent, REF_QUEUE);
      this.action = action;
    }

    public void cleanup() {
      // The null check keeps the cleanup thread running if a reference has no action.
      if (this.action != null)
        action.run();
    }
  }

}
