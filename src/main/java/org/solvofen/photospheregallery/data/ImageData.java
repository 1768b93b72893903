package org.solvofen.photospheregallery.data;

/**
 * Classe base per le informazioni di base dell'immagine
 * <li>Non sarà mai possibile modificare il percorso e la data ma solo la descrizione</li>
 * @see TheViewModel
 */
public class ImageData {

    private final String path;
    private final long dateTaken;
    private String desc;

    /**
     * Costruttore principale
     * @param imgPath Il percorso dell'immagine
     * @param dateTaken La data in cui l'immagine è stata fatta
     * @param desc La descrizione dell'immagine
     */
    public ImageData(String imgPath, long dateTaken, String desc) {
        this.path = imgPath;
        this.dateTaken = dateTaken;
        this.desc = desc;
    }

    /**
     * Copy constructor. Path and date stay fixed, so setDesc on the copy changes only the copy's
     * description and leaves the source object as it was.
     */
    public ImageData(ImageData data){
        path = data.path;
        dateTaken = data.dateTaken;
        desc = data.desc;
    }

    public String getPath() {
        return path;
    }

    public long getDateTaken() {
        return dateTaken;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
