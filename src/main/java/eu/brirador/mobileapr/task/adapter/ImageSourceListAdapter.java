/*
 * Backs the image picker list. Position 0 is always a row of camera and file buttons, and each
 * later position shows one ImageSource preview with a remove button, so list index i appears at
 * adapter position i + 1. Clicks are forwarded to listeners held through weak references; the
 * adapter does not keep them alive, so every click checks for null first. isClickable, switched by
 * disableAllComponents and enableAllComponents, blocks the camera, file and remove buttons, but
 * preview clicks still pass. setDataset swaps in a task's image list.
 */
package eu.brirador.mobileapr.task.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;

import eu.brirador.mobileapr.api.ImageSource;
import eu.brirador.mobileapr.api.Task;
import eu.brirador.mobileapr.marines.R;
import eu.brirador.mobileapr.task.callbacks.OnCameraButtonClick;
import eu.brirador.mobileapr.task.callbacks.OnCurrentlyDisplayedChanged;
import eu.brirador.mobileapr.task.callbacks.OnFileBrowserButtonClick;
import eu.brirador.mobileapr.task.callbacks.OnImageSourceItemClick;
import eu.brirador.mobileapr.task.callbacks.OnImageSourceRemoveClick;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ImageSourceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * May become null through the constructor or setDataset; getItemCount and getDatasetCount
     * treat null as empty.
     */
    private List<ImageSource> list = new ArrayList<>();
    private WeakReference<OnImageSourceItemClick> listener;
    private WeakReference<OnCameraButtonClick> cameraListener;
    private WeakReference<OnFileBrowserButtonClick> fileListener;
    private WeakReference<OnImageSourceRemoveClick> removeListener;
    private WeakReference<OnCurrentlyDisplayedChanged> changedListener;

    /**
     * Read inside the click handlers at click time, so changing it takes effect on rows that are
     * already bound.
     */
    boolean isClickable = true;

    public ImageSourceListAdapter(List<ImageSource> list,
                                  OnImageSourceItemClick listener,
                                  OnCameraButtonClick cameraListener,
                                  OnFileBrowserButtonClick fileListener,
                                  OnImageSourceRemoveClick removeListener,
                                  OnCurrentlyDisplayedChanged changedListener) {
        this.list = list;
        this.listener = new WeakReference<>(listener);
        this.cameraListener = new WeakReference<>(cameraListener);
        this.fileListener = new WeakReference<>(fileListener);
        this.removeListener = new WeakReference<>(removeListener);
        this.changedListener = new WeakReference<>(changedListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View imageSourceView;
        View buttonsView;
        RecyclerView.ViewHolder holder = null;
        // View type 0 builds the buttons row and type 1 an image row; any other type leaves holder
        // null.
        switch (viewType) {
            case 0:
                buttonsView = LayoutInflater.from(parent.getContext()).inflate(R.layout.buttons_item_view, parent, false);
                holder = new ButtonsViewVH(buttonsView);
                break;
            case 1:
                imageSourceView = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_source_item, parent, false);
                holder = new ImageSourceVH(imageSourceView);
                break;
            default:
                break;
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first row is of type 0, e.g. with two images, positions 0, 1 and 2 map to types
        // 0, 1 and 1.
        return position == 0 ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageSourceVH itemHolder;
        ButtonsViewVH buttonsViewVH;
        final Context ctx = holder.itemView.getContext();
        switch (getItemViewType(position)) {
            case 0:
                buttonsViewVH = (ButtonsViewVH) holder;
                // Both visibility states are set explicitly because the row's holder may be
                // recycled: the hint is hidden once any image exists and shown again when the list
                // is empty, i.e. at count 1.
                if (getItemCount() > 1) {
                    buttonsViewVH.buttonsHint.setVisibility(View.GONE);
                }
                buttonsViewVH.cameraButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isClickable && cameraListener.get() != null) {
                            cameraListener.get().onClick();
                        }
                    }
                });

                buttonsViewVH.filesButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isClickable && fileListener.get() != null) {
                            fileListener.get().onClick();
                        }
                    }
                });
                if (getItemCount() == 1) {
                    buttonsViewVH.buttonsHint.setVisibility(View.VISIBLE);
                }
                break;
            case 1:
                // Shifts past the buttons row, e.g. position 3 shows list.get(2).
                final ImageSource item = list.get(position - 1);
                itemHolder = (ImageSourceVH) holder;
                Picasso.with(ctx).load(item.getCompressedFile()).into(itemHolder.imageSourcePreview);
                itemHolder.imageSourcePreview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Preview clicks ignore isClickable.
                        if (listener.get() != null) {
                            listener.get().onClick(item);
                        }
                    }
                });
                itemHolder.imageSourceRemove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isClickable) {
                            ImageSource nextToDisplay;
                            // Picks the image just before the removed one; for the first image, or
                            // one no longer in the list, indexOf gives 0 or -1 and ind goes
                            // negative.
                            int ind = list.indexOf(item) - 1;
                            // With nothing before it, the removal is reported, null is announced
                            // as the displayed image and the whole list is redrawn.
                            if (ind < 0) {
                                if (removeListener.get() != null) {
                                    removeListener.get().onClick(item);
                                }
                                if (changedListener.get() != null) {
                                    changedListener.get().onChanged(null);
                                }
                                notifyDataSetChanged();
                            } else {
                                nextToDisplay = null;
                                try {
                                    // E.g. removing the third image (index 2) gives ind 1, so the
                                    // second image becomes the one to display.
                                    nextToDisplay = list.get(ind);
                                } catch (NullPointerException | IndexOutOfBoundsException e) {
                                    Log.e(ImageSourceListAdapter.class.getSimpleName(), "No element on the list - null returned");
                                }
                                if (removeListener.get() != null) {
                                    removeListener.get().onClick(item);
                                }
                                // The listener receives the preceding image; in both branches the
                                // remove listener is told before the changed listener.
                                if (changedListener.get() != null) {
                                    changedListener.get().onChanged(nextToDisplay);
                                }
                            }
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        // One row more than there are images, for the buttons row; a null list still shows that
        // row.
        return list == null ? 1 : list.size() + 1;
    }

    /**
     * Counts images only, without the buttons row.
     */
    public int getDatasetCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Takes the task's list object itself and redraws every row.
     */
    public void setDataset(Task task) {
        this.list = task.getImages();
        notifyDataSetChanged();
    }

    public void disableAllComponents() {
        this.isClickable = false;
    }

    public void enableAllComponents() {
        this.isClickable = true;
    }
}
