/*
 * Wraps a single-thread executor, so thumbnail jobs from PdfUtils and ThumbnailAdapter run one at
 * a time in the order they were submitted. shutdownAndAwaitTermination stops it, and isShutdown
 * lets callers check before submitting more work.
 */
package core2.maz.com.core2.features.pdfviewer;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Single background thread that renders PDF page thumbnails (PdfRenderer allows one page open at a time).
 */
public class RenderManager {

    private final ExecutorService executor;

    public RenderManager() {
        executor = Executors.newSingleThreadExecutor();
    }

    public Future<?> submit(Runnable task) {
        return executor.submit(task);
    }

    public boolean isShutdown() {
        return executor.isShutdown();
    }

    /**
     * Waits up to 2 seconds for queued work, then interrupts the running task, which the page loop
     * in saveThumbnails checks. If the wait itself is interrupted, the interrupt flag is set again
     * on the calling thread.
     */
    public void shutdownAndAwaitTermination() {
        executor.shutdown();
        try {
            if (!executor.awaitTermination(2, TimeUnit.SECONDS)) {
                executor.shutdownNow();
            }
        } catch (InterruptedException e) {
            executor.shutdownNow();
            Thread.currentThread().interrupt();
        }
    }
}
