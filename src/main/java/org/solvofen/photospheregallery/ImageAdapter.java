package org.solvofen.photospheregallery;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.solvofen.photospheregallery.data.ImageData;
import org.solvofen.photospheregallery.fragments.OpenGLFragment;
import org.solvofen.photospheregallery.utilities.BitmapCache;
import org.solvofen.photospheregallery.utilities.BitmapUtil;
import org.solvofen.photospheregallery.utilities.TheDiffUtil;

/**
 * Shows one row per image and opens the sphere viewer on click. Every method runs on the main
 * thread.
 */
public class ImageAdapter
        extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {

    private final FragmentManager frgMgr;
    private List<ImageData> imageList;

    public ImageAdapter(FragmentManager frgMgr, List<ImageData> imageList) {
        this.frgMgr = frgMgr;
        this.imageList = imageList;
    }

    @NonNull
    @Override
    @MainThread
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext())
                               .inflate(R.layout.rcy_img_item, viewGroup, false);
        return new ImageViewHolder(v);
    }

    @Override
    @MainThread
    public void onBindViewHolder( @NonNull ImageViewHolder holder,
                                  int thisPos)
    {
        // Rows are recycled, so every field below must be set on each bind, not only when it
        // changes.
        final ImageData imgData = imageList.get(thisPos);

        //Data
        Date date = new Date(imgData.getDateTaken());
        // Two-digit day, month and year, using the device's default locale and time zone.
        String dateStr = new SimpleDateFormat(
                "dd/MM/yy", Locale.getDefault())
                .format(date);
        holder.textViewDate.setText(dateStr);

        //Descrizione
        String desc = imgData.getDesc();
        // Visibility is reset both ways so a recycled row never keeps a stale description.
        if(desc != null){
            holder.textViewDesc.setVisibility(View.VISIBLE);
            holder.textViewDesc.setText(desc);
        } else {
            holder.textViewDesc.setVisibility(View.GONE);
        }

        // Controlla se la bitmap è già presente nella cache
        Bitmap bitmap = BitmapCache.getBitmap(imgData.getPath());
        // The lookup is keyed by file path, so a row already shown draws at once, without a new
        // decode.
        if (bitmap != null) {
            // Se l'immagine è già nella cache, usala
            holder.imageViewPhoto.setImageBitmap(bitmap);
        } else {
            // Se non c'è un'immagine nella cache, carica la miniatura in background
            holder.imageViewPhoto.setImageResource(R.drawable.ic_image);
            // Until decoding ends the row keeps the placeholder drawable.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // Carica l'immagine ridotta in background e decodifica la bitmap
                    int width = holder.imageViewPhoto.getWidth();
                    int height = holder.imageViewPhoto.getHeight();
                    Bitmap decodedBitmap = BitmapUtil.decodeSampledBitmap(
                            imgData.getPath(),
                            width,
                            height);

                    // Aggiungi la bitmap alla cache
                    BitmapCache.putBitmap(imgData.getPath(), decodedBitmap);

                    // Aggiorna l'ImageView sulla UI thread
                    holder.imageViewPhoto.post(new Runnable() {
                        @Override
                        public void run() {
                            // Verifica che l'holder sia ancora legato alla stessa posizione prima di aggiornare
                            if (holder.getAdapterPosition() == thisPos) {
                                holder.imageViewPhoto.setImageBitmap(decodedBitmap);
                            }
                        }
                    });
                }
            });
            // The task above still runs; the thread ends once it is done.
            executor.shutdown();
        }

        //OnCLick
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OpenGLFragment frg = OpenGLFragment.newInstance(
                        imgData.getPath());

                // The four fades cover enter, exit, and the reverse pair when back is pressed.
                // addToBackStack lets back return to the list.
                frgMgr.beginTransaction()
                      .setReorderingAllowed(true)
                      .setCustomAnimations(
                              android.R.anim.fade_in,
                              android.R.anim.fade_out,
                              android.R.anim.fade_in,
                              android.R.anim.fade_out)
                      .replace( R.id.fragment_container, frg)
                      .addToBackStack(null)
                      .commit();
            }
        });
    }

    @Override
    @MainThread
    public int getItemCount() {
        return imageList.size();
    }

    @MainThread
    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        TextView textViewDate;
        TextView textViewDesc;
        ImageView imageViewPhoto;

        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            textViewDate  = itemView.findViewById(R.id.rcy_txw_date);
            textViewDesc  = itemView.findViewById(R.id.rcy_txw_desc);
            imageViewPhoto = itemView.findViewById(R.id.rcy_imw_photo);
        }
    }

    @MainThread
    public void updateList(List<ImageData> newList) {

        // Copy so later changes to the caller's list cannot drift from what the adapter was told.
        List<ImageData> updatedList = new ArrayList<>(newList);

        // Usa DiffUtil per calcolare le differenze
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(
                new TheDiffUtil(imageList, updatedList));

        // Aggiorna l'adapter con le modifiche minime calcolate
        diffResult.dispatchUpdatesTo(this);

        // Aggiorna la lista interna
        this.imageList = updatedList;
    }

}
