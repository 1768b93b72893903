package org.solvofen.photospheregallery.utilities;

import androidx.lifecycle.MutableLiveData;

import java.util.Objects;

/**
 * Values equal to the current one (by Objects.equals) are dropped, so observers see no repeats.
 */
public class DistinctLiveData<T> extends MutableLiveData<T> {
    private final Object lock = new Object();

    @Override
    public void setValue(T value) {
        if (!Objects.equals(getValue(), value)) {
            super.setValue(value);
        }
    }

    @Override
    public void postValue(T value) {
        synchronized (lock) {
            // Not compared here: while an earlier post is pending, getValue is not the value
            // observers will end on. The dispatch goes through setValue, which drops repeats.
            super.postValue(value);
        }
    }
}
