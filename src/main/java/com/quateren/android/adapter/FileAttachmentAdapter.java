/*
 * Lists attachments as rows of two kinds. Entries whose path contains "Image" get a thumbnail row
 * that Picasso loads from the local file; all others get a plain row with name and size.
 * getItemViewType picks 1 or 2, onCreateViewHolder inflates the matching layout and holder, and
 * onBindViewHolder casts back on that type. Both kinds have a close button whose click reports the
 * holder's current position to the listener, which may be null.
 */
package com.quateren.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quateren.android.R;
import com.quateren.android.model.local.LocalFileAttachment;
import com.quateren.android.view.widget.ChatItemListener;
import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FileAttachmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    List<LocalFileAttachment> files;
    /**
     * Position of the latest close click, written by both row kinds; -1 when the holder was
     * detached.
     */
    int selectedPosition;
    /**
     * files stays null after this constructor and getItemCount calls files.size(), so the
     * two-argument constructor must be used before the adapter is attached.
     */
    public FileAttachmentAdapter() {
    }

    public FileAttachmentAdapter(Context context, List<LocalFileAttachment> files) {
        this.context = context;
        this.files = files;
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The test is case-sensitive and looks anywhere in the path. Example: a path containing
        // "/Image/" yields 1, while one containing only "image" yields 2.
        return files.get(position).getPath().contains("Image") ? 1 : 2;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder h, int position) {
        // Branches on the holder's view type, which onCreateViewHolder paired with 1 or 2, so each cast matches
        // its layout.
        switch (h.getItemViewType()) {
            case 1:
                final ImageViewHolder imageViewHolder = (ImageViewHolder) h;
                // getSize is shown as is, followed by " kb"; no unit conversion happens here.
                imageViewHolder.sizeText.setText(files.get(position).getSize() + " kb");
                imageViewHolder.titleText.setText(files.get(position).getNama());
                System.out.println("??? path" + files.get(position).getPath());
                Picasso picasso = Picasso.get();
                picasso.load("file://" + files.get(position).getPath())
                        .transform(new RoundedCornersTransformation(10, 5))
                        .error(context.getResources().getDrawable(R.drawable.img_pp))
                        .into(imageViewHolder.imageView);
                // A fresh listener on each bind replaces the one left by the holder's previous
                // item.
                imageViewHolder.closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectedPosition = imageViewHolder.getAdapterPosition();
                        if (selectedPosition != -1) {
                            if (listener != null) {
                                // Passes the close button rather than the row. The position is
                                // read at click time, so it reflects items moved or removed since
                                // the bind.
                                listener.onItemClick(selectedPosition, imageViewHolder.closeButton);
                            }
                        }
                    }
                });
                break;
            case 2:
                // This row loads no image; it shows only name and size.
                final FileViewHolder fileViewHolder = (FileViewHolder) h;
                fileViewHolder.sizeText.setText(files.get(position).getSize() + " kb");
                fileViewHolder.nameText.setText(files.get(position).getNama());

                fileViewHolder.closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectedPosition = fileViewHolder.getAdapterPosition();
                        if (selectedPosition != -1) {
                            if (listener != null) {
                                listener.onItemClick(selectedPosition, fileViewHolder.closeButton);
                            }
                        }
                    }
                });
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder h;
        View view;
        switch (viewType) {

            case 2:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_file_attachment, parent, false);
                h = new FileViewHolder(view);
                break;
            // Any type other than 2 gets the image layout, which matches getItemViewType since it only yields
            // 1 or 2.
            default:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_image_attachment, parent, false);
                h = new ImageViewHolder(view);
                break;
        }
        return h;
    }

    /**
     * Receives close-button clicks; none are reported while it is null.
     */
    ChatItemListener listener;

    public void setListener(ChatItemListener listener) {
        this.listener = listener;
    }

    /**
     * Thumbnail row views, looked up once from item_image_attachment.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder {
        TextView titleText, sizeText;
        ImageView imageView, closeButton;

        public ImageViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.item_file_img_judu);
            sizeText = itemView.findViewById(R.id.item_file_img_size);
            imageView = itemView.findViewById(R.id.item_file_img_gambar);
            closeButton = itemView.findViewById(R.id.item_file_img_close);
        }
    }

    /**
     * Document row views from item_file_attachment; this row has no image view.
     */
    public class FileViewHolder extends RecyclerView.ViewHolder {
        TextView nameText, sizeText;
        ImageView closeButton;

        public FileViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.item_file_doc_nama);
            sizeText = itemView.findViewById(R.id.item_file_doc_size);
            closeButton = itemView.findViewById(R.id.item_file_doc_close);
        }
    }
}
