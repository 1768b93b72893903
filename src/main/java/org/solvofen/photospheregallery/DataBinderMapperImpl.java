package org.solvofen.photospheregallery;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.solvofen.photospheregallery.databinding.FragmentImageListBindingImpl;
import org.solvofen.photospheregallery.databinding.FragmentImageListBindingLargeImpl;
import org.solvofen.photospheregallery.databinding.FragmentOpenglBindingImpl;

/**
 * Maps layout resource ids to binding classes, picking the class by the root view's tag.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_FRAGMENTIMAGELIST = 1;

  private static final int LAYOUT_FRAGMENTOPENGL = 2;

  /**
   * Lookup returns 0 for unknown layout ids, so both constants must stay above 0.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(org.solvofen.photospheregallery.R.layout.fragment_image_list, LAYOUT_FRAGMENTIMAGELIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(org.solvofen.photospheregallery.R.layout.fragment_opengl, LAYOUT_FRAGMENTOPENGL);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // 0 means this module has no binding for the layout; the method then returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // The tag on the root view is the only way to tell layout variants apart.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_FRAGMENTIMAGELIST: {
          // Both layout folders share one resource id, so the tag picks the default or
          // large-screen binding.
          if ("layout/fragment_image_list_0".equals(tag)) {
            return new FragmentImageListBindingImpl(component, view);
          }
          if ("layout-large/fragment_image_list_0".equals(tag)) {
            return new FragmentImageListBindingLargeImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_image_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTOPENGL: {
          if ("layout/fragment_opengl_0".equals(tag)) {
            return new FragmentOpenglBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_opengl is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0 is known; any other id gives null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Lets the base adapters mapper resolve layouts this one does not know.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(3);

    static {
      sKeys.put("layout/fragment_image_list_0", org.solvofen.photospheregallery.R.layout.fragment_image_list);
      // Both tag variants map back to the same resource id.
      sKeys.put("layout-large/fragment_image_list_0", org.solvofen.photospheregallery.R.layout.fragment_image_list);
      sKeys.put("layout/fragment_opengl_0", org.solvofen.photospheregallery.R.layout.fragment_opengl);
    }
  }
}
