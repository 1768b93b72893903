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
            if (!Objects.equals(getValue(), value)) {
                super.postValue(value);
            }
        }
    }
}
