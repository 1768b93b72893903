package org.solvofen.photospheregallery.utilities;

import androidx.lifecycle.MutableLiveData;

import java.util.Objects;

/**
 * Values equal to the current one (by Objects.equals) are dropped, so observers see no repeats.
 * A posted value is compared too, when postValue hands it to setValue on the main thread.
 */
public class DistinctLiveData<T> extends MutableLiveData<T> {
    @Override
    public void setValue(T value) {
        if (!Objects.equals(getValue(), value)) {
            super.setValue(value);
        }
    }
}
