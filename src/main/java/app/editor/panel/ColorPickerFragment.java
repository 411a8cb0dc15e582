/*
 * Hosts the color list and keeps it in step with the editor. newInstance stores the purchase flag
 * in the arguments, and onViewCreated reads it back. onResume runs after that and builds a new
 * adapter over the colors array, passing the flag, the editor and the host's purchase callback.
 * setEditor registers the fragment as the editor's color listener, so a color change rebinds every
 * cell and re-syncs the highlight; when the selection moves, the list smooth-scrolls to it.
 */
package app.editor.panel;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.stamp.engine.StampEditor;

import com.elsadex.weldevikLinkWide.R;

import java.util.HashMap;
import java.util.Objects;

public final class ColorPickerFragment extends Fragment implements StampEditor.ColorListener {
    public StampEditor editor;
    public PurchaseCallback purchaseCallback;
    public boolean purchased;
    public ColorListAdapter adapter;
    public HashMap<Integer, View> viewCache;

    /**
     * The flag travels in the arguments bundle, which the framework keeps when it re-creates the
     * fragment.
     */
    public static final ColorPickerFragment newInstance(boolean purchased) {
        ColorPickerFragment fragment = new ColorPickerFragment();
        Bundle args = new Bundle();
        args.putBoolean("isPurchased", purchased);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onColorChanged(String color) {
        // This is null before the view exists or after it is destroyed, and the notify is skipped
        // then.
        RecyclerView colorList = (RecyclerView) findCachedView(R.id.color_list);
        if (colorList != null) {
            RecyclerView.Adapter listAdapter = colorList.getAdapter();
            if (listAdapter != null) {
                listAdapter.notifyDataSetChanged();
            }
        }
    }

    public final void setEditor(StampEditor editor) {
        this.editor = editor;
        if (editor != null) {
            editor.colorListener = this;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the callback leaves it null, and onResume then throws.
        if (context instanceof PurchaseCallback) {
            this.purchaseCallback = (PurchaseCallback) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_color, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (viewCache != null) {
            // The cached views belong to the old hierarchy; clearing them makes the next lookup
            // search the new one.
            viewCache.clear();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        String[] colorsArray = getResources().getStringArray(R.array.colors_array);
        RecyclerView colorList = (RecyclerView) findCachedView(R.id.color_list);
        colorList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Both requireNonNull checks throw if the fragment is detached or lacks a purchase
        // callback; the editor may be null, which the adapter tolerates.
        adapter = new ColorListAdapter(colorsArray, Objects.requireNonNull(getContext()), editor, purchased,
                Objects.requireNonNull(purchaseCallback), new ColorSelectCallback() {
                    @Override
                    public void onColorSelected(int position) {
                        ((RecyclerView) findCachedView(R.id.color_list)).smoothScrollToPosition(position);
                    }
                });
        ((RecyclerView) findCachedView(R.id.color_list)).setAdapter(adapter);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Bundle arguments = Objects.requireNonNull(getArguments());
        purchased = arguments.getBoolean("isPurchased", false);
    }

    /**
     * Memoizes findViewById by id on the current root; a null result is stored but looked up again
     * on the next call.
     */
    public View findCachedView(int resId) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(resId);
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(resId);
            viewCache.put(resId, view);
        }
        return view;
    }

    public interface PurchaseCallback {
        void onPurchaseRequested();
    }

    public interface ColorSelectCallback {
        void onColorSelected(int position);
    }
}
