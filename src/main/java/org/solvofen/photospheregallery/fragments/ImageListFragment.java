package org.solvofen.photospheregallery.fragments;

import android.Manifest;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.ArrayList;

import org.solvofen.photospheregallery.ImageAdapter;
import org.solvofen.photospheregallery.MainActivity;
import org.solvofen.photospheregallery.PermissionManager;
import org.solvofen.photospheregallery.R;
import org.solvofen.photospheregallery.data.TheViewModel;
import org.solvofen.photospheregallery.databinding.FragmentImageListBinding;
import org.solvofen.photospheregallery.utilities.DialogUtil;

/**
 * Lists the photo spheres found on the device, once the read permission is granted. A tap on a
 * row opens the viewer through the adapter.
 */
public class ImageListFragment extends Fragment {
    private static final String READ_LAUNCHER = "readImages";

    FragmentImageListBinding mBndFrag;
    private TheViewModel mViewModel;
    private PermissionManager mPermMgr;
    private ImageAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewModel = new ViewModelProvider(requireActivity()).get(TheViewModel.class);

        // Launchers must be registered before the fragment is started.
        mPermMgr = new PermissionManager(this);
        // The same permissions MainActivity checks: any one granted is enough.
        mPermMgr.setLauncher(READ_LAUNCHER,
                new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.READ_MEDIA_IMAGES,
                        Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED
                },
                () -> mViewModel.loadItems(),
                () -> showMessage(R.string.permesso_negato, R.string.concedi_permessi));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBndFrag = FragmentImageListBinding.inflate(inflater, container, false);

        mAdapter = new ImageAdapter(getParentFragmentManager(), new ArrayList<>());
        mBndFrag.listRcy.setLayoutManager(new LinearLayoutManager(requireContext()));
        mBndFrag.listRcy.setAdapter(mAdapter);

        mViewModel.getProgress().observe(getViewLifecycleOwner(), progress -> {
            mBndFrag.listPrb.setProgress((int) (progress * 100));
            mBndFrag.listPrb.setVisibility(progress < 1f ? View.VISIBLE : View.GONE);
        });
        mViewModel.getList().observe(getViewLifecycleOwner(), list -> {
            mAdapter.updateList(list);
            mViewModel.forceNoDataCheck();
        });
        mViewModel.getIsNoData().observe(getViewLifecycleOwner(), isNoData -> {
            if (isNoData)
                showMessage(R.string.nessuna_immagine, R.string.nessuna_immagine_text);
        });
        mViewModel.getRaisedException().observe(getViewLifecycleOwner(), e -> {
            // Reset once handled, so a recreated view does not report it again.
            if (e != null) {
                ((MainActivity) requireActivity()).errUtil.manageExc(e);
                mViewModel.getRaisedException().setValue(null);
            }
        });

        // A granted permission loads the list, or posts the one already loaded again.
        mPermMgr.launchRequest(READ_LAUNCHER);
        return mBndFrag.getRoot();
    }

    @Override
    public void onDestroyView() {
        mBndFrag = null;
        super.onDestroyView();
    }

    private void showMessage(int title, int message) {
        DialogUtil.okOnlyAlert(requireContext(), getString(title), getString(message), () -> {}).show();
    }
}
