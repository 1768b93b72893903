/*
 * Writes small JPEG files for tests. ImageIO encodes a blank RGB image of the given size. jpeg can
 * splice an XMP packet holding the given GPano attributes into an APP1 segment, and ExifInterface
 * then adds DateTimeOriginal and ImageDescription when either is given. The XMP segment goes in
 * before ExifInterface opens the file, so the EXIF save rewrites a file that already holds it.
 */
package org.solvofen.photospheregallery;

import androidx.exifinterface.media.ExifInterface;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/** Real JPEG files for the tests; a photo sphere carries its GPano attributes in an XMP packet. */
final class TestImages {
    /**
     * The cropped-area size matches the 64 by 32 pixels that sphere encodes.
     */
    static final String SPHERE = "GPano:UsePanoramaViewer=\"True\" GPano:CroppedAreaImageWidthPixels=\"64\" GPano:CroppedAreaImageHeightPixels=\"32\"";

    static File sphere(File dir, String name, String dateTime, String desc) throws Exception {
        return jpeg(dir, name, 64, 32, SPHERE, dateTime, desc);
    }

    /** gpano: the attributes of rdf:Description, or null for no XMP; dateTime as EXIF writes it. */
    static File jpeg(File dir, String name, int w, int h, String gpano, String dateTime, String desc) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "jpg", out);
        byte[] jpeg = out.toByteArray();
        File f = new File(dir, name);
        if (gpano == null) {
            Files.write(f.toPath(), jpeg);
        } else {
            // The payload starts with the XMP namespace identifier and a NUL, which is the APP1
            // header XMP readers look for. gpano is pasted unescaped into the rdf:Description tag,
            // so it must be valid attribute text.
            byte[] xmp = ("http://ns.adobe.com/xap/1.0/\0<?xpacket begin=\"\" id=\"W5M0MpCehiHzreSzNTczkc9d\"?>"
                    + "<x:xmpmeta xmlns:x=\"adobe:ns:meta/\"><rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\">"
                    + "<rdf:Description rdf:about=\"\" xmlns:GPano=\"http://ns.google.com/photos/1.0/panorama/\" " + gpano + "/>"
                    + "</rdf:RDF></x:xmpmeta><?xpacket end=\"w\"?>").getBytes(StandardCharsets.UTF_8);
            // 0xE1 is the APP1 marker.
            Files.write(f.toPath(), withSegment(jpeg, 0xE1, xmp));
        }
        if (dateTime != null || desc != null) {
            ExifInterface exif = new ExifInterface(f);
            if (dateTime != null) exif.setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL, dateTime);
            if (desc != null) exif.setAttribute(ExifInterface.TAG_IMAGE_DESCRIPTION, desc);
            exif.saveAttributes();
        }
        return f;
    }

    /** jpeg with one more segment, of the given marker and payload, right after its SOI. */
    static byte[] withSegment(byte[] jpeg, int marker, byte[] payload) {
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        // Copies the SOI marker, which must be the stream's first two bytes.
        file.write(jpeg, 0, 2);
        // The big-endian length counts its own two bytes but not the marker: a 300-byte payload
        // gives 302, written as 0x01 0x2E. The field caps payloads at 65533 bytes.
        file.write(new byte[]{(byte) 0xFF, (byte) marker, (byte) ((payload.length + 2) >> 8), (byte) (payload.length + 2)}, 0, 4);
        file.write(payload, 0, payload.length);
        file.write(jpeg, 2, jpeg.length - 2);
        return file.toByteArray();
    }
}
