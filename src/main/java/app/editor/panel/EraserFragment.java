/*
 * Shows the eraser sizes as a horizontal list. After the layout is inflated, onViewCreated finds
 * the list through a small id-to-view cache and attaches an EraserAdapter built from eraserNames
 * and the shared editor. The cache is emptied when the view is destroyed, so lookups do not hand
 * back views from an earlier layout.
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

import kotlin.jvm.internal.Intrinsics;

public final class EraserFragment extends Fragment {
   /**
    * Order matters: each name's index is the value the adapter reads from and writes to the
    * editor's stepSize, so 0 is eraser_s and 2 is eraser_l.
    */
   public final String[] eraserNames = new String[]{"eraser_s", "eraser_m", "eraser_l"};
   // Views already looked up by id
   public HashMap viewCache;
   /**
    * Has to be assigned before onViewCreated runs, since EraserAdapter throws when given no
    * editor.
    */
   public StampEditor state;

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      Intrinsics.checkNotNullParameter(inflater, "inflater");
      return inflater.inflate(R.layout.fragment_erase, container, false);
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      HashMap cache = this.viewCache;
      if (cache != null) {
         cache.clear();
      }
   }

   /**
    * Looks a view up once and keeps it; returns null while the fragment has no view yet.
    */
   public View findCachedView(int id) {
      if (this.viewCache == null) {
         this.viewCache = new HashMap();
      }
      View view = (View)this.viewCache.get(id);
      if (view == null) {
         View v = this.getView();
         if (v == null) {
            return null;
         }

         view = v.findViewById(id);
         this.viewCache.put(id, view);
      }
      return view;
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      Intrinsics.checkNotNullParameter(view, "view");
      RecyclerView eraser_list = (RecyclerView) this.findCachedView(R.id.eraser_list);
      Intrinsics.checkNotNullExpressionValue(eraser_list, "eraser_list");
      Context context = this.getContext();
      // Orientation 0 is horizontal, so the sizes sit side by side.
      eraser_list.setLayoutManager(new LinearLayoutManager(context, 0, false));
      RecyclerView eraserListView = (RecyclerView) this.findCachedView(R.id.eraser_list);
      Intrinsics.checkNotNullExpressionValue(eraserListView, "eraser_list");
      String[] names = this.eraserNames;
      Context adapterContext = this.getContext();
      // The fragment must be attached at this point, otherwise getContext is null and this throws.
      Intrinsics.checkNotNull(adapterContext);
      Intrinsics.checkNotNullExpressionValue(adapterContext, "this.context!!");
      StampEditor editor = this.state;
      EraserAdapter adapter = new EraserAdapter(names, adapterContext, editor);
      eraserListView.setAdapter(adapter);
   }
}
