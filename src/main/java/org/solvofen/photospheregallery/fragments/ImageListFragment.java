/*
 * Shows the photo spheres held by the activity-scoped view model in a RecyclerView and turns
 * swipes into edits or deletions. onCreate registers two permission launchers. onCreateView builds
 * the list, observes the progress, list, no-data and error LiveData, and then fires the read
 * request whose grant loads the items. A swipe stores the row's position in mSwipedPos and opens
 * either the description sheet or the delete confirmation. The chosen action goes through
 * requestWrite, which parks it in mOnWriteGranted until the write launcher answers, and the
 * granted, refused and cancelled paths all end in putBack.
 */
package org.solvofen.photospheregallery.fragments;

import android.app.PendingIntent;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.activity.result.IntentSenderRequest;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.Collections;

import org.solvofen.photospheregallery.ImageAdapter;
import org.solvofen.photospheregallery.MainActivity;
import org.solvofen.photospheregallery.PermissionManager;
import org.solvofen.photospheregallery.R;
import org.solvofen.photospheregallery.data.TheViewModel;
import org.solvofen.photospheregallery.databinding.FragmentImageListBinding;
import org.solvofen.photospheregallery.utilities.DialogUtil;

/**
 * Lists the photo spheres found on the device, once the read permission is granted. A tap on a
 * row opens the viewer through the adapter; a swipe to the right edits the row's description, to
 * the left deletes the image.
 */
public class ImageListFragment extends Fragment {
    /**
     * Keys that tie each launcher registered in onCreate to its later launchRequest call, so both
     * sides must use the same string.
     */
    private static final String READ_LAUNCHER = "readImages";
    private static final String WRITE_LAUNCHER = "writeImage";

    /**
     * View binding, valid from onCreateView until onDestroyView sets it to null.
     */
    FragmentImageListBinding mBndFrag;
    /**
     * Scoped to the activity, so it outlives this fragment's view and is the same instance the
     * activity's provider hands out.
     */
    private TheViewModel mViewModel;
    private PermissionManager mPermMgr;
    private ImageAdapter mAdapter;
    /**
     * Backgrounds for the two swipe directions, inflated once without being attached and drawn by
     * hand in onChildDraw.
     */
    private View mLeaveBehindEdit;
    private View mLeaveBehindDelete;

    // The swiped row and what to do with it once write access is granted.
    private int mSwipedPos;
    /**
     * Assigned by requestWrite before the write request is launched; the write launcher's callback
     * runs it on a grant.
     */
    private Runnable mOnWriteGranted;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewModel = new ViewModelProvider(requireActivity()).get(TheViewModel.class);

        // Launchers must be registered before the fragment is started.
        mPermMgr = new PermissionManager(this);
        // A grant loads the items; a refusal shows the permission message and leaves the list
        // unloaded.
        mPermMgr.setLauncher(READ_LAUNCHER, MainActivity.READ_PERMISSIONS,
                () -> mViewModel.loadItems(),
                () -> showMessage(R.string.permesso_negato, R.string.concedi_permessi));
        // The write launcher reports a single boolean; a refusal only puts the swiped row back, so
        // nothing is changed.
        mPermMgr.setLauncher(WRITE_LAUNCHER, granted -> {
            // Not null here, since requestWrite is the only method that launches this key, and it
            // assigns the action first.
            if (granted) mOnWriteGranted.run();
            else putBack();
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBndFrag = FragmentImageListBinding.inflate(inflater, container, false);

        // The adapter starts with an empty list, which the list observer below fills.
        mAdapter = new ImageAdapter(getParentFragmentManager(), new ArrayList<>());
        mBndFrag.listRcy.setLayoutManager(new LinearLayoutManager(requireContext()));
        mBndFrag.listRcy.setAdapter(mAdapter);
        mLeaveBehindEdit = inflater.inflate(R.layout.leave_behind_edit, mBndFrag.listRcy, false);
        mLeaveBehindDelete = inflater.inflate(R.layout.leave_behind_delete, mBndFrag.listRcy, false);
        // Drag flags are 0, so rows can only be swiped, never dragged.
        new ItemTouchHelper(swipeCallback()).attachToRecyclerView(mBndFrag.listRcy);

        mViewModel.getProgress().observe(getViewLifecycleOwner(), progress -> {
            // Progress runs from 0 to 1 and the bar from 0 to 100, so 0.42 shows as 42; the bar is
            // hidden once progress reaches 1.
            mBndFrag.listPrb.setProgress((int) (progress * 100));
            mBndFrag.listPrb.setVisibility(progress < 1f ? View.VISIBLE : View.GONE);
        });
        mViewModel.getList().observe(getViewLifecycleOwner(), list -> {
            // Once the adapter has the new list, the view model is asked to check for no data
            // again, and the isNoData observer turns that into a message.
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
        // Dropped so the fragment does not keep the destroyed view tree; the next onCreateView
        // inflates a fresh one.
        mBndFrag = null;
        super.onDestroyView();
    }

    private ItemTouchHelper.SimpleCallback swipeCallback() {
        return new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(@NonNull RecyclerView rcy, @NonNull RecyclerView.ViewHolder holder,
                                  @NonNull RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder holder, int direction) {
                // Kept in a field because the dialogs, requestWrite and putBack all act on this
                // position after onSwiped returns.
                mSwipedPos = holder.getAdapterPosition();
                if (direction == ItemTouchHelper.RIGHT) editDescription();
                else confirmDelete();
            }

            @Override
            public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView rcy, @NonNull RecyclerView.ViewHolder holder,
                                    float dX, float dY, int actionState, boolean isCurrentlyActive) {
                // What the moving row uncovers.
                View item = holder.itemView;
                // dX is positive when the row moves right and uncovers its left side, so 120 shows
                // the edit background and -120 the delete one.
                View behind = dX > 0 ? mLeaveBehindEdit : mLeaveBehindDelete;
                // The background has no parent, so it is measured and laid out here at exactly the
                // row's size before each draw.
                behind.measure(View.MeasureSpec.makeMeasureSpec(item.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(item.getHeight(), View.MeasureSpec.EXACTLY));
                behind.layout(0, 0, item.getWidth(), item.getHeight());
                c.save();
                // Moves the origin to the row's corner so the background drawn at 0,0 sits under
                // the row; save and restore keep the shift from reaching later drawing.
                c.translate(item.getLeft(), item.getTop());
                behind.draw(c);
                c.restore();
                // The default drawing then offsets the row by dX over the background just painted.
                super.onChildDraw(c, rcy, holder, dX, dY, actionState, isCurrentlyActive);
            }
        };
    }

    private void editDescription() {
        // Copied to a local so the lambdas below keep acting on this row even if another swipe
        // changes mSwipedPos.
        int position = mSwipedPos;
        BottomSheetDialog bsd = new BottomSheetDialog(requireContext());
        bsd.setContentView(R.layout.bsd_edit);
        EditText desc = bsd.findViewById(R.id.bsd_edit_desc);
        // The field starts with the row's current description.
        desc.setText(mViewModel.getList().getValue().get(position).getDesc());
        desc.setOnEditorActionListener((v, actionId, event) -> {
            // Other editor actions are not consumed and keep their default handling.
            if (actionId != EditorInfo.IME_ACTION_DONE) return false;
            String text = desc.getText().toString();
            // With the cancel listener removed, the write path below is the only one left to put
            // the row back.
            bsd.setOnCancelListener(null);
            bsd.dismiss();
            // On a grant the view model edits the image and the row is rebound; a refusal reaches
            // putBack through the write launcher instead.
            requestWrite(() -> { mViewModel.editImage(position, text); putBack(); });
            return true;
        });
        // Closing the sheet without Done leaves the description as it was and only puts the row
        // back.
        bsd.setOnCancelListener(d -> putBack());
        bsd.show();
    }

    private void confirmDelete() {
        // Copied for the same reason as in editDescription.
        int position = mSwipedPos;
        // Confirm runs the deletion through requestWrite; the cancel button and cancelling the
        // dialog both only put the row back.
        DialogUtil.twoButtonsAlert(requireContext(),
                getString(R.string.conferma_eliminazione), null,
                getString(R.string.conferma), () -> requestWrite(() -> { mViewModel.deleteImage(position); putBack(); }),
                getString(android.R.string.cancel), this::putBack)
                .setOnCancelListener(d -> putBack())
                .show();
    }

    /** Android R and later let an app change another app's media only once the user agrees. */
    private void requestWrite(Runnable onGranted) {
        // Stored before launching, because the write launcher's callback reads it when the user
        // answers.
        mOnWriteGranted = onGranted;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // The request covers the single image at the swiped position.
            PendingIntent request = MediaStore.createWriteRequest(requireContext().getContentResolver(),
                    Collections.singletonList(mViewModel.getImageUri(mSwipedPos)));
            mPermMgr.launchRequest(WRITE_LAUNCHER, new IntentSenderRequest.Builder(request.getIntentSender()).build());
        } else {
            // Older versions ask nothing more, so the action runs at once.
            onGranted.run();
        }
    }

    /** The swiped row goes back in place; a change that was saved reaches it with the list. */
    private void putBack() {
        mAdapter.notifyItemChanged(mSwipedPos);
    }

    private void showMessage(int title, int message) {
        DialogUtil.okOnlyAlert(requireContext(), getString(title), getString(message), () -> {}).show();
    }
}
