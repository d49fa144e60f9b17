/*
 * Shows one item per page of the loaded PDFView, numbered from 1; a tap passes the zero-based
 * position to the PageTapListener. Binding shows a stored thumbnail file at once. When the file is
 * missing, it queues a render of that page on the shared RenderManager and, back on the main
 * thread, decodes the file into the holder if the holder still shows that page. Files are looked
 * up by identifier, which must match the one PdfUtils used.
 */
package core2.maz.com.core2.features.pdfviewer;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.pdf.PdfRenderer;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.utills.PageTapListener;

import java.io.File;

/**
 * Horizontal strip of page thumbnails under the PDF view; a tap jumps to the page.
 */
public class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailAdapter.ThumbnailViewHolder> {

    private final LayoutInflater inflater;
    private final PageTapListener listener;
    private final File pdfFile;
    private final PDFView pdfView;
    private final String identifier;
    private final RenderManager renderManager;
    /**
     * Posts render results back to the main thread, where the image views may be changed.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ThumbnailAdapter(Context context, PageTapListener listener, File pdfFile, PDFView pdfView, String identifier,
                            RenderManager renderManager) {
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
        this.pdfFile = pdfFile;
        this.pdfView = pdfView;
        this.identifier = identifier;
        this.renderManager = renderManager;
    }

    @Override
    public ThumbnailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ThumbnailViewHolder(inflater.inflate(R.layout.pdf_thumbnail_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ThumbnailViewHolder holder, int position) {
        holder.pageNumber.setText(String.valueOf(position + 1));
        // Clears a recycled holder's old image, so the previous page does not show while the new
        // one loads.
        holder.thumbnail.setImageDrawable(null);
        final File file = PdfUtils.getThumbnailFile(identifier, position);
        if (file.exists()) {
            holder.thumbnail.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
        } else if (pdfFile != null && !renderManager.isShutdown()) {
            final int page = position;
            renderManager.submit(new Runnable() {
                @Override
                public void run() {
                    renderThumbnail(page);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The holder may have been recycled for another page while the job
                            // ran. The position check stops a thumbnail from landing on the wrong
                            // item, and the file check covers a render that failed.
                            if (holder.getAdapterPosition() == page && file.exists()) {
                                holder.thumbnail.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Opens its own renderer for a single page. It runs on the same single manager thread as
     * saveThumbnails, so the two never render at the same time.
     */
    private void renderThumbnail(int page) {
        ParcelFileDescriptor descriptor = null;
        PdfRenderer renderer = null;
        try {
            descriptor = ParcelFileDescriptor.open(pdfFile, ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(descriptor);
            // Pages beyond the document's page count are skipped. Any failure leaves no file, so
            // the main-thread check then shows nothing.
            if (page < renderer.getPageCount()) {
                PdfUtils.renderPage(renderer, page, identifier);
            }
        } catch (Exception ignored) {
        } finally {
            try {
                if (renderer != null) renderer.close();
                if (descriptor != null) descriptor.close();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public int getItemCount() {
        // Without a PDFView there are no items.
        return pdfView != null ? pdfView.getPageCount() : 0;
    }

    class ThumbnailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView thumbnail;
        final TextView pageNumber;

        ThumbnailViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.pdfThumbnailImage);
            pageNumber = itemView.findViewById(R.id.pdfThumbnailPage);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // A tap on an item that is no longer in the adapter has NO_POSITION and is dropped.
            if (position != RecyclerView.NO_POSITION && listener != null) {
                listener.pageTapCallback(position);
            }
        }
    }
}
