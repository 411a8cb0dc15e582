/*
 * Binds a fixed array of drawable names to rows of eraser images and tracks one selected row. The
 * selection starts from the editor's stepSize, so stepSize doubles as an index into the names.
 * Each bound row gets an EraserClickListener that writes the chosen index back into the editor and
 * redraws all rows.
 */
package app.editor.panel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.stamp.engine.StampEditor;

import com.elsadex.weldevikLinkWide.R;

import kotlin.jvm.internal.Intrinsics;

public final class EraserAdapter extends RecyclerView.Adapter {
   public final Context context;
   /**
    * Index of the highlighted row; EraserClickListener updates it and every bind reads it.
    */
   public int selectedPosition;
   public final String[] items;
   public final StampEditor state;

   @Override
   public int getItemCount() {
      return this.items.length;
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      Intrinsics.checkNotNullParameter(holder, "holder");
      EraserViewHolder eraserHolder = (EraserViewHolder)holder;
      ImageView imageView = eraserHolder.image;
      String resName = this.items[position];
      // The image is resolved by name at bind time, so each entry must match a drawable resource
      // name in this package.
      imageView.setImageResource(this.context.getResources().getIdentifier(resName, "drawable", this.context.getPackageName()));
      // The position taken here is handed to the click listener, so a click refers to the row as
      // it was bound.
      int pos = eraserHolder.getAdapterPosition();
      // Holders are recycled across rows, so every bind sets the background both ways: the
      // selected row gets its own background and all others are reset to bg_default.
      if (pos == this.selectedPosition) {
         eraserHolder.background.setBackgroundResource(2131230893);
      } else {
         eraserHolder.background.setBackgroundResource(R.drawable.bg_default);
      }

      eraserHolder.itemView.setOnClickListener(new EraserClickListener(this, pos, eraserHolder));
   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      Intrinsics.checkNotNullParameter(parent, "parent");
      View view = LayoutInflater.from(this.context).inflate(R.layout.eraser_item, parent, false);
      Intrinsics.checkNotNullExpressionValue(view, "LayoutInflater.from(cont\u2026aser_item, parent, false)");
      return new EraserViewHolder(view);
   }

   public EraserAdapter(String[] items, Context context, StampEditor state) {
      super();
      Intrinsics.checkNotNullParameter(items, "items");
      Intrinsics.checkNotNullParameter(context, "context");
      this.items = items;
      this.context = context;
      this.state = state;
      Integer stepSize;
      if (this.state != null) {
         stepSize = this.state.stepSize;
      }
      else {
         stepSize = null;
      }
      // Throws when there is no editor or its stepSize is null, so the adapter can only be built
      // once the editor exists.
      Intrinsics.checkNotNull(stepSize);
      this.selectedPosition = stepSize;
   }
}
