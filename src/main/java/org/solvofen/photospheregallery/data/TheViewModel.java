package org.solvofen.photospheregallery.data;

import android.app.Application;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.exifinterface.media.ExifInterface;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.solvofen.photospheregallery.utilities.DistinctLiveData;
import org.solvofen.photospheregallery.utilities.ExifParser;

/**
 * Modello di vista dell'applicazione
 * <p><i>La classe serve a gestire i dati e reagire a quelli modificati</i></p>
 * I dati verranno gestite dalle seguenti classi:<ul>
 * <li>{@link androidx.lifecycle.MutableLiveData}</li>
 * <li>{@link DistinctLiveData}</li></ul>
 * @see ImageData
 */
public class TheViewModel extends AndroidViewModel {
    /**
     * A single thread, so scans submitted through loadItems run one at a time, in the order they
     * were submitted.
     */
    private final ExecutorService exeSrv = Executors.newSingleThreadExecutor();
    private final MutableLiveData<List<ImageData>> imgList = new MutableLiveData<>();
    private final DistinctLiveData<Boolean> noData = new DistinctLiveData<>();
    private final MutableLiveData<Float> progress = new MutableLiveData<>();
    private final MutableLiveData<Exception> raisedException = new MutableLiveData<>();

    /**
     * Costruttore principale del modello di vista
     */
    public TheViewModel(@NonNull Application application) {
        super(application);
    }

    @Override
    protected void onCleared() {
        exeSrv.shutdown();
    }

    /**
     * Get: Lista delle immagini
     * @return cache della lista delle immagini
     */
    public LiveData<List<ImageData>> getList() {
        return imgList;
    }

    /**
     * Get: Controllo se la lista è vuota
     * @return true se la lista è vuota, false altrimenti.
     */
    public MutableLiveData<Boolean> getIsNoData() {
        return noData;
    }

    /**
     * Get: Controllo del progresso del caricamento
     * @return avanzamento da 0.0f a 1.0f (completato)
     */
    public MutableLiveData<Float> getProgress() {
        return progress;
    }

    /**
     * Get: Controllo se c'è una errore da segnalare
     * @return null se non c'è nulla da segnalare, altrimenti l'errore da mostrare
     */
    public MutableLiveData<Exception> getRaisedException() {
        return raisedException;
    }

    /**
     * Carica la lista di elementi. Se già caricata semplicemente la rinvia invece di ricaricarla.
     */
    public void loadItems() {
        // A null value means no scan has run yet. Otherwise the cached list is posted again, so
        // new observers receive it without a second query.
        if (imgList.getValue() == null)
            exeSrv.execute(readMemoryRunnable());
        else
            imgList.postValue(imgList.getValue());
    }

    /**
     * Carica un singolo elemento
     * @param uri L'uri dell'elemento da aggiungere/modificare
     */
    public void loadSingleItem(Uri uri) {
        // Unlike loadItems, this runs the query on the calling thread, not on exeSrv.
        getImageInfo(uri);
    }

    /**
     * Modifica di {@code ImageDescription} dell'EXIF
     * @param position la posizione della manipolazione
     * @param description testo di {@code ImageDescription}
     */
    public void editImage(int position, String description) {
        try {
            // A null list or a bad position throws here. getUri returning null makes the
            // requireNonNull below throw. All of these end in the catch, which posts the
            // exception.
            Uri uri = getUri(Objects.requireNonNull(imgList.getValue()).get(position).getPath());

            // Opened "rw" because saveAttributes writes the changed EXIF back through this same
            // descriptor.
            try (ParcelFileDescriptor pfd = getApplication().getContentResolver().openFileDescriptor(Objects.requireNonNull(uri), "rw")) {
                FileDescriptor fd = Objects.requireNonNull(pfd).getFileDescriptor();

                ExifInterface ei = new ExifInterface(fd);
                ei.setAttribute(ExifInterface.TAG_IMAGE_DESCRIPTION, description);
                ei.saveAttributes();
            }

            // Reached only when the EXIF write above succeeded.
            editItemFromList(position, description);
        }catch (Exception e){
            raisedException.postValue(e);
        }
    }

    /**
     * Eliminazione di un elemento della lista immagini e dell'immagine stessa.
     * @param position la posizione della manipolazione
     */
    public void deleteImage(int position) {
        try {
            Uri uri = getUri(Objects.requireNonNull(imgList.getValue()).get(position).getPath());

            // delete returns the number of rows removed. Zero is turned into an exception so it
            // reaches raisedException like any other failure.
            int rows = getApplication().getContentResolver().delete(Objects.requireNonNull(uri), null, null);

            if (rows == 0)
                throw new NoSuchElementException("Immagine non eliminata");

            // Reached only when the MediaStore delete succeeded.
            deleteItemFromList(position);
        }catch (Exception e){
            raisedException.postValue(e);
        }
    }

    /**
     * Ottieni l'uri dell'elemento nella lista
     * @param position la posizione dell'elemento nella lista
     * @return l'uri dell'elemento se trovato, altrimenti null
     */
    public Uri getImageUri(int position) {
        // Throws if no list is loaded or the position is out of range. Returns null when getUri
        // finds no matching row.
        return getUri(Objects.requireNonNull(imgList.getValue()).get(position).getPath());
    }

    /**
     * Forza il controllo dell'esistenza di dati nella lista e segnala il valore
     */
    public void forceNoDataCheck() {
        // A null list and an empty list both count as no data.
        if (imgList.getValue() != null && !imgList.getValue().isEmpty())
            noData.postValue(false);
        else
            noData.postValue(true);
    }

    /**
     * Avvia il thread per la lettura della memoria interna per la scansione immagini
     * @return la runnable da eseguire nel thread
     */
    private Runnable readMemoryRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                // Scans the whole external images collection. This runs on the exeSrv thread,
                // which is why everything below uses postValue.
                getImageInfo(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            }
        };
    }

    /**
     * Ottieni le informazioni di una immagine nella memoria del dispositivo
     * @param uri uri comune {@link MediaStore.Images.Media#EXTERNAL_CONTENT_URI} o speciale di singola immagine
     */
    private void getImageInfo(Uri uri) {
        try {
            ContentResolver cr = getApplication().getContentResolver();
            String[] projection = new String[]{MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_TAKEN, MediaStore.Images.ImageColumns.DESCRIPTION};
            // Newest first, so the list is built in descending DATE_TAKEN order.
            String orderBy = MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC";

            Cursor cursor = cr.query(uri, projection, null, null, orderBy);
            boolean isNoData = true;
            // Kept here, not re-read from imgList: a posted value lands later, on the main thread.
            List<ImageData> imgLst = imgList.getValue();
            if (cursor != null) {
                while (cursor.moveToNext()) {

                    String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));

                    // Only rows passing isPhotoSphere are added, but the progress line below runs
                    // for every row.
                    if (isPhotoSphere(path)) {

                        long date = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_TAKEN));
                        String description = getImageDescription(cr, cursor, path);

                        if (imgLst == null){
                            imgLst = new ArrayList<>();
                        }
                        isNoData = false;

                        // An image already listed, loaded again for example after a change, is
                        // replaced in place; a new one is appended. A copy is posted, so observers
                        // never see the list change under them.
                        ImageData item = new ImageData(path, date, description);
                        int listed = -1;
                        for (int i = 0; i < imgLst.size(); i++)
                            if (imgLst.get(i).getPath().equals(path)) listed = i;
                        if (listed >= 0) imgLst.set(listed, item);
                        else imgLst.add(item);
                        imgList.postValue(new ArrayList<>(imgLst));
                    }
                    // getPosition is zero-based, so with 4 rows this posts 0, 0.25, 0.5 and 0.75.
                    // With 0 rows the loop never runs, so nothing is divided by zero.
                    progress.postValue(((float) cursor.getPosition() / cursor.getCount()));
                }
                // Posted after the loop so a finished scan always ends at exactly 1.0.
                progress.postValue(1.0f);
                cursor.close();
            }
            // Also reached when the cursor is null; isNoData is then still true.
            noData.postValue(isNoData);
        } catch (Exception e) {
            raisedException.postValue(e);
        }
    }

    /**
     * Controlla se hanno i tag minimi da immagine panoramica 360
     * @param imgPath il {@link ImageData#getPath()}
     * @return true se soddisfa i requisiti, altrimenti false
     */
    private boolean isPhotoSphere(String imgPath) {
        try {
            boolean ok = false;
            Map<String, String> lst = ExifParser.parseGPanoTags(imgPath);
            String[] TAGS = ExifParser.WANTED_TAGS;

            if (!lst.isEmpty()) {

                // Exact, case-sensitive match: only "True" sets the flag.
                boolean usePanoramaViewer = lst.containsKey(TAGS[0]) && Objects.equals(lst.get(TAGS[0]), "True");
                boolean isPhotosphere = lst.containsKey(TAGS[1]) && Objects.equals(lst.get(TAGS[1]), "True");
                boolean equirectangular = lst.containsKey(TAGS[2]) && Objects.equals(lst.get(TAGS[2]), "equirectangular");
                boolean hasDimensions = lst.containsKey(TAGS[3]) && lst.containsKey(TAGS[4]);
                // rapporto larghezza/altezza 2:1
                // TAGS[3] is treated as width and TAGS[4] as height. Example: 8192/4096 = 2.0
                // passes, 8000/4096 ≈ 1.95 fails. A non-numeric value throws, is posted, and the
                // method returns false. A height of 0 gives an infinite or NaN float rather than
                // an exception, so the check just fails.
                boolean isTwoToOne = hasDimensions && (float) Integer.parseInt(Objects.requireNonNull(lst.get(TAGS[3]))) / Integer.parseInt(Objects.requireNonNull(lst.get(TAGS[4]))) == 2f;

                // Any one of the three flags is enough, but the 2:1 ratio is always required.
                if ((usePanoramaViewer || isPhotosphere || equirectangular) && isTwoToOne) {
                    ok = true;
                }
            }
            return ok;
        } catch (Exception e) {
            raisedException.postValue(e);
        }
        return false;
    }

    /**
     * Estrai la uri dell'immagine dal suo percorso
     * @param imgPath il {@link ImageData#getPath()}
     * @return la {@link Uri} se trovata, altrimenti null
     */
    private Uri getUri(String imgPath) {
        Uri uri = null;
        try {
            // Looks up the row whose DATA column equals the path. With no match, the else branch
            // throws, the exception is posted, and null is returned.
            Cursor cursor = getApplication().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID},
                    MediaStore.Images.Media.DATA + "=?",
                    new String[]{imgPath}, null);

            if (cursor != null && cursor.moveToFirst()) {

                int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                cursor.close();
                // Builds the item URI as EXTERNAL_CONTENT_URI followed by the row id.
                uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            } else {
                if (cursor != null) cursor.close();
                throw new IllegalStateException("Impossibile estrarre URI");
            }
        } catch (Exception e) {
            raisedException.postValue(e);
        }
        return uri;
    }

    /**
     * Ottiene il valore di "description"<br/>
     *     Se assente, prima di Android Q legge l'EXIF {@code ImageDescription}
     * @param cr il {@link ContentResolver}
     * @param cur {@link Cursor} per ottenere il valore di "description"
     * @param iPath il {@link ImageData#getPath()}
     * @return la descrizione dell'immagine in base alla versione
     */
    @Nullable
    private String getImageDescription(ContentResolver cr, Cursor cur, String iPath) {
        try {
            String desc = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DESCRIPTION));

            // The EXIF fallback runs only below Android Q and only when the DESCRIPTION column is
            // null. On Q and later a null column is returned as null.
            if (desc == null && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                Uri imgUri = getUri(iPath);

                // A null URI leads to the thrown exception below. The outer catch posts it and the
                // method returns null.
                if (imgUri != null) {
                    // Opened read-only; try-with-resources closes the descriptor even when reading
                    // fails.
                    try (ParcelFileDescriptor pfd = cr.openFileDescriptor(imgUri, "r")) {
                        FileDescriptor fd = Objects.requireNonNull(pfd).getFileDescriptor();

                        ExifInterface ei = new ExifInterface(fd);
                        desc = ei.getAttribute(ExifInterface.TAG_IMAGE_DESCRIPTION);
                    } catch (IOException e) {
                        raisedException.postValue(e);
                    }
                } else throw new NullPointerException("imgUri is null");
            }
            return desc;
        } catch (Exception e) {
            raisedException.postValue(e);
        }
        return null;
    }

    /**
     * Eliminazione di un elemento dalla lista e reagisci al caso la lista sia vuoto
     * @param position la posizione della manipolazione
     */
    private void deleteItemFromList(int position) {
        try{
            // Removes from the list instance imgList holds, then posts that same instance.
            List<ImageData> lst =  Objects.requireNonNull(imgList.getValue());

            lst.remove(position);

            imgList.postValue(lst);
            // Only sets true when the list empties; this method never posts false.
            if (lst.isEmpty())
                noData.postValue(true);
        }catch (Exception e){
            raisedException.postValue(e);
        }
    }

    /**
     * Modifica solo l'elemento in questione per la descrizione nella lista
     * @param position la posizione della manipolazione
     * @param description testo di {@code ImageDescription}
     */
    private void editItemFromList(int position, String description){
        try {
            // Both the list and the edited item are copies, so the previously posted list and its
            // ImageData stay unchanged.
            List<ImageData> lst = new ArrayList<>(Objects.requireNonNull(imgList.getValue()));
            ImageData changeToEdit =  imgList.getValue().get(position);
            ImageData edited = new ImageData(changeToEdit);

            edited.setDesc(description);

            lst.set(position, edited);
            imgList.postValue(lst);
        } catch (Exception e) {
            raisedException.postValue(e);
        }
    }
}
