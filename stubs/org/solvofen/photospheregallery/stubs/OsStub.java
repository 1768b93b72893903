/*
 * STAND-IN, not app code: android.system.Os's descriptor calls, which Robolectric only fakes (dup
 * answers null, lseek keeps a made-up offset), so ExifInterface could not write through the
 * descriptor a content provider hands out. A Robolectric shadow, registered by the tests that edit.
 * Android's streams leave a descriptor they were handed open, while the JVM's close it with
 * them: a descriptor that passes through here is marked so that the JVM's streams leave it open
 * too (it stays open for the run).
 */
package org.solvofen.photospheregallery.stubs;

import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.channels.FileChannel;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Os.class)
public class OsStub {
    /** A duplicate shares the open file and its offset: the descriptor itself stands for it. */
    @Implementation
    protected static FileDescriptor dup(FileDescriptor fd) {
        keepOpen(fd);
        return fd;
    }

    @Implementation
    protected static long lseek(FileDescriptor fd, long offset, int whence) throws ErrnoException {
        keepOpen(fd);
        try {
            FileChannel file = new FileInputStream(fd).getChannel();
            long from = whence == OsConstants.SEEK_SET ? 0 : whence == OsConstants.SEEK_CUR ? file.position() : file.size();
            return file.position(from + offset).position();
        } catch (IOException e) {
            throw new ErrnoException("lseek", OsConstants.ESPIPE);
        }
    }

    private static void keepOpen(FileDescriptor fd) {
        try {
            // The JVM closes a descriptor only once: marked closed, no stream closes it again.
            Field closed = FileDescriptor.class.getDeclaredField("closed");
            closed.setAccessible(true);
            closed.setBoolean(fd, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
