package org.solvofen.photospheregallery.utilities;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;
import java.util.Objects;

import org.solvofen.photospheregallery.data.ImageData;

/**
 * Items are the same image when their paths match; their contents are the same when path, date
 * and description all match, so an edited description rebinds the row.
 */
public class TheDiffUtil extends DiffUtil.Callback {
    private final List<ImageData> oldList;
    private final List<ImageData> newList;

    public TheDiffUtil(List<ImageData> oldList, List<ImageData> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return Objects.equals(oldList.get(oldItemPosition).getPath(), newList.get(newItemPosition).getPath());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        ImageData oldItem = oldList.get(oldItemPosition);
        ImageData newItem = newList.get(newItemPosition);
        return areItemsTheSame(oldItemPosition, newItemPosition)
                && oldItem.getDateTaken() == newItem.getDateTaken()
                && Objects.equals(oldItem.getDesc(), newItem.getDesc());
    }
}
