/*
 * Builds thumbnail file paths under one external folder per issue, and fills them by rendering PDF
 * pages with the platform PdfRenderer on the RenderManager thread. saveThumbnails resolves the
 * identifier, using the parent's when there is one, then renders the default page first and the
 * others after it. renderPage skips any page whose file already exists, so repeated or overlapping
 * runs only fill gaps. ThumbnailAdapter reads the same paths.
 */
package core2.maz.com.core2.features.pdfviewer;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.github.barteksc.pdfviewer.PDFView;

import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.managers.FileManager;

import java.io.File;

/**
 * Page thumbnails of a PDF issue, stored as files "thumbnails/<issue identifier>/<page>.webp".
 */
public class PdfUtils {

    private static final String TAG = "PdfUtils";
    /**
     * Pixel width of every thumbnail; the height follows the page's aspect ratio.
     */
    static final int THUMBNAIL_WIDTH = 200;

    public static File getThumbnailFolder(String identifier) {
        return FileManager.getFolderOnExternalDirectory("thumbnails/" + identifier);
    }

    public static File getThumbnailFile(String identifier, int page) {
        return new File(getThumbnailFolder(identifier), page + ".webp");
    }

    /**
     * True once the folder holds any file, even if only some pages have been rendered.
     */
    public static boolean areThumbnailsPresent(String identifier) {
        File folder = getThumbnailFolder(identifier);
        String[] files = folder != null ? folder.list() : null;
        return files != null && files.length > 0;
    }

    /**
     * Renders every page of pdfFile to a thumbnail file, the default (opening) page first.
     * The PDFView shows the file; the thumbnails are drawn with the platform PdfRenderer.
     */
    public static void saveThumbnails(PDFView pdfView, Menu menu, final File pdfFile, final int defaultPage, RenderManager renderManager) {
        // Thumbnails are keyed by the parent's identifier when there is one, so menus under the
        // same parent share one folder; the adapter must be given the same identifier to find
        // them.
        Menu parent = AppFeedManager.getParent(menu.getIdentifier());
        final String identifier = parent != null ? parent.getIdentifier() : menu.getIdentifier();
        renderManager.submit(new Runnable() {
            @Override
            public void run() {
                ParcelFileDescriptor descriptor = null;
                PdfRenderer renderer = null;
                try {
                    descriptor = ParcelFileDescriptor.open(pdfFile, ParcelFileDescriptor.MODE_READ_ONLY);
                    renderer = new PdfRenderer(descriptor);
                    int count = renderer.getPageCount();
                    // An out-of-range default page, such as -1, is skipped, and only the loop
                    // renders pages.
                    if (defaultPage >= 0 && defaultPage < count) {
                        renderPage(renderer, defaultPage, identifier);
                    }
                    // The interrupt check lets shutdownNow stop the loop between pages; a page
                    // already in progress still finishes.
                    for (int i = 0; i < count && !Thread.currentThread().isInterrupted(); i++) {
                        if (i != defaultPage) {
                            renderPage(renderer, i, identifier);
                        }
                    }
                } catch (Exception e) {
                    // Any failure ends the run. Pages already written stay on disk, and later runs
                    // skip them.
                    Log.e(TAG, "saveThumbnails: " + e.getMessage());
                } finally {
                    try {
                        // The renderer is closed before the descriptor it reads from.
                        if (renderer != null) renderer.close();
                        if (descriptor != null) descriptor.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        });
    }

    /**
     * Opens one page at a time and closes it before returning, since PdfRenderer allows only one
     * open page per renderer.
     */
    static void renderPage(PdfRenderer renderer, int index, String identifier) {
        File target = getThumbnailFile(identifier, index);
        // An existing file is left untouched, which makes re-running a render cheap.
        if (target.exists()) {
            return;
        }
        PdfRenderer.Page page = renderer.openPage(index);
        try {
            int width = THUMBNAIL_WIDTH;
            // Example: a 612x792 page gives 792*200/612 = 258 pixels high after integer division.
            // The max(1, ...) guards keep a zero-size page from dividing by zero or creating an
            // empty bitmap.
            int height = Math.max(1, page.getHeight() * width / Math.max(1, page.getWidth()));
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // Fills the bitmap with white first, so page areas that the render leaves undrawn
            // appear white rather than transparent.
            bitmap.eraseColor(Color.WHITE);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            FileUtils.INSTANCE.writeImageToFile(target, bitmap);
        } finally {
            // The page is closed even if the write fails, so the renderer can open the next page.
            page.close();
        }
    }
}
