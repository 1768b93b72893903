/*
 * Pins down which files the list accepts. ExifParser.parseGPanoTags must read GPano values only
 * from the XMP of real JPEGs, even when a long segment comes first. loadItems must keep only
 * images that carry a photo sphere flag and a 2:1 cropped size.
 */
package org.solvofen.photospheregallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.solvofen.photospheregallery.data.TheViewModel;
import org.solvofen.photospheregallery.stubs.Device;
import org.solvofen.photospheregallery.utilities.ExifParser;

/** The rules the list rests on: which files count as photo spheres. */
@RunWith(RobolectricTestRunner.class)
public class PhotoSphereRulesTest {
    /**
     * Cropped size 64 by 32, the 2:1 ratio the rules require.
     */
    private static final String DIMS = " GPano:CroppedAreaImageWidthPixels=\"64\" GPano:CroppedAreaImageHeightPixels=\"32\"";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void parseGPanoTagsReadsOnlyTheXmpOfJpegs() throws Exception {
        File dir = tmp.getRoot();
        File text = new File(dir, "note.jpg");
        Files.writeString(text.toPath(), "not a jpeg");
        File noXmp = TestImages.jpeg(dir, "exif.jpg", 64, 32, null, "2024:01:02 10:00:00", "Foto");
        File xmp = TestImages.jpeg(dir, "xmp.jpg", 64, 32,
                "GPano:ProjectionType=\"equirectangular\" GPano:PoseHeadingDegrees=\"90\"" + DIMS, null, "Foto");

        // A text file named .jpg and a JPEG with EXIF but no XMP both give an empty map.
        assertTrue(ExifParser.parseGPanoTags(text.getPath()).isEmpty());
        assertTrue(ExifParser.parseGPanoTags(noXmp.getPath()).isEmpty());
        // PoseHeadingDegrees is in the XMP but not in the result.
        assertEquals(Map.of("ProjectionType", "equirectangular", "CroppedAreaImageWidthPixels", "64",
                "CroppedAreaImageHeightPixels", "32"), ExifParser.parseGPanoTags(xmp.getPath()));

        // A 10000-byte segment (an ICC profile, say) before the XMP, longer than the read buffer.
        File icc = new File(dir, "icc.jpg");
        // 9998 bytes of data plus the two-byte length field make the 10000-byte segment, which
        // goes ahead of the XMP.
        Files.write(icc.toPath(), TestImages.withSegment(Files.readAllBytes(xmp.toPath()), 0xE2, new byte[9998]));
        assertEquals(ExifParser.parseGPanoTags(xmp.getPath()), ExifParser.parseGPanoTags(icc.getPath()));
    }

    @Test
    public void anyFlagWithATwoToOneSizeMakesAPhotoSphere() throws Exception {
        File dir = tmp.getRoot();
        // Three flags are accepted; the lowercase value, no flag, a 48 by 32 (3:2) size and a
        // missing size are each left out.
        TestImages.jpeg(dir, "viewer.jpg", 64, 32, "GPano:UsePanoramaViewer=\"True\"" + DIMS, null, null);
        TestImages.jpeg(dir, "sphere.jpg", 64, 32, "GPano:IsPhotosphere=\"True\"" + DIMS, null, null);
        TestImages.jpeg(dir, "equirect.jpg", 64, 32, "GPano:ProjectionType=\"equirectangular\"" + DIMS, null, null);
        TestImages.jpeg(dir, "lowercase.jpg", 64, 32, "GPano:UsePanoramaViewer=\"true\"" + DIMS, null, null);
        TestImages.jpeg(dir, "noflag.jpg", 64, 32, DIMS, null, null);
        TestImages.jpeg(dir, "threetotwo.jpg", 64, 32, "GPano:IsPhotosphere=\"True\""
                + " GPano:CroppedAreaImageWidthPixels=\"48\" GPano:CroppedAreaImageHeightPixels=\"32\"", null, null);
        TestImages.jpeg(dir, "nosize.jpg", 64, 32, "GPano:IsPhotosphere=\"True\"", null, null);
        Device.mediaStore(dir);
        // Built directly on the application, with no activity or fragment.
        TheViewModel vm = new TheViewModel(RuntimeEnvironment.getApplication());

        vm.loadItems();
        Device.idleUntil(() -> vm.getIsNoData().getValue() != null);

        List<String> names = vm.getList().getValue().stream()
                .map(i -> new File(i.getPath()).getName()).sorted().collect(Collectors.toList());
        assertEquals(List.of("equirect.jpg", "sphere.jpg", "viewer.jpg"), names);
    }
}
