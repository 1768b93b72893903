/*
 * Reads a JPEG file's marker segments until it finds an APP1 segment holding XMP text, then copies
 * selected attributes in the GPano namespace out of that XML. parseGPanoTags walks the segment
 * headers and hands the XMP substring to extractGPanoFromXml, which returns a map from attribute
 * name to value. A file that is not a JPEG, or that has no XMP before the scan stops, gives an
 * empty map. Read and XML errors go up to the caller.
 */
package org.solvofen.photospheregallery.utilities;

import android.util.Xml;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class ExifParser {
    private static final String GPANO_NS = "http://ns.google.com/photos/1.0/panorama/";
    /**
     * Only attributes whose local name appears in this list are copied into the result.
     */
    public static final String[] WANTED_TAGS = {
        "UsePanoramaViewer",
        "IsPhotosphere",
        "ProjectionType",
        "CroppedAreaImageWidthPixels",
        "CroppedAreaImageHeightPixels"
    };

    public static Map<String, String> parseGPanoTags(String filePath) throws Exception {
        Map<String, String> result = new HashMap<>();

        try (InputStream inputStream = new BufferedInputStream(new FileInputStream(filePath))) {
            int byte1 = inputStream.read() & 0xFF;
            int byte2 = inputStream.read() & 0xFF;

            // 0xFFD8 is the JPEG start-of-image marker, and any other first two bytes return the
            // empty map.
            if (((byte1 << 8) | byte2) != 0xFFD8) {
                return result;
            }

            while (true) {
                int marker = inputStream.read();
                // stop at end of stream or when no further marker follows
                if (marker < 0 || (marker & 0xFF) != 0xFF) break;

                int markerTag = inputStream.read() & 0xFF;

                byte1 = inputStream.read() & 0xFF;
                byte2 = inputStream.read() & 0xFF;
                // A big-endian length that counts its own two bytes: bytes 0x01 and 0x20 give 288,
                // so 286 payload bytes follow.
                int segmentLength = (byte1 << 8) | byte2;

                // APP1 also carries Exif data, so an APP1 segment without an XMP header is read in
                // full and the scan goes on to the next marker.
                if (markerTag == 0xE1) { // APP1
                    byte[] data = new byte[segmentLength - 2];
                    int offset = 0;
                    while (offset < data.length) {
                        int read = inputStream.read(data, offset, data.length - offset);
                        // If the file ends early, the rest of data stays as zero bytes instead of
                        // raising an error.
                        if (read < 0) break;
                        offset += read;
                    }

                    String content = new String(data, StandardCharsets.UTF_8);
                    // The XMP text starts at its packet header, or at the xmpmeta element when
                    // there is no header, and runs to the end of the segment.
                    int start = content.indexOf("<?xpacket");
                    if (start < 0) start = content.indexOf("<x:xmpmeta");
                    if (start >= 0) {
                        String xmpData = content.substring(start);
                        result = extractGPanoFromXml(xmpData);

                        // Only the first APP1 segment that holds XMP is parsed.
                        break;
                    }
                } else {
                    // The length already includes its own two bytes, so only the payload is
                    // skipped. skip may stop at the end of the stream's buffer, so it is repeated.
                    long left = segmentLength - 2;
                    long skipped;
                    while (left > 0 && (skipped = inputStream.skip(left)) > 0) left -= skipped;
                }
            }
        }

        return result;
    }

    private static Map<String, String> extractGPanoFromXml(String xml) throws Exception {
        XmlPullParser parser = Xml.newPullParser();

        parser.setInput(new StringReader(xml));

        Map<String, String> result = new HashMap<>();
        int eventType = parser.getEventType();

        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
                // The attributes of every start tag are scanned, since GPano values are stored as
                // attributes, not element text. If a name repeats, the last value seen wins.
                for (int i = 0; i < parser.getAttributeCount(); i++) {
                    String attributeNs = parser.getAttributeNamespace(i);
                    String name = parser.getAttributeName(i);
                    String value = parser.getAttributeValue(i);

                    // Matching uses the namespace URI, not the prefix, so any prefix bound to
                    // GPANO_NS works.
                    if (ExifParser.GPANO_NS.equals(attributeNs)) {
                        for (String tag : ExifParser.WANTED_TAGS) {
                            if (tag.equals(name)) {
                                result.put(name, value);
                                break;
                            }
                        }
                    }
                }
            }
            eventType = parser.next();
        }

        return result;
    }
}
