/*
 * Handles a tap on one eraser row. It stores the row's index as the editor's stepSize and as the
 * adapter's selection, then asks the adapter to rebind every row so the highlight moves.
 */
package app.editor.panel;

import android.view.View;
import android.widget.LinearLayout;

import app.stamp.engine.StampEditor;

import com.elsadex.weldevikLinkWide.R;

public final class EraserClickListener implements View.OnClickListener {
   public final EraserAdapter adapter;
   public final int position;
   public final EraserViewHolder holder;

   @Override
   public final void onClick(View it) {
      // Tapping the row that is already selected does nothing.
      if (this.adapter.selectedPosition != this.position) {
         LinearLayout background = this.holder.background;
         int drawable = R.drawable.bg_default;
         background.setBackgroundResource(drawable);
         StampEditor state = this.adapter.state;
         if (state != null) {
            state.stepSize = position;
         }

         this.adapter.selectedPosition = this.position;
         // A full rebind is what repaints both the old and the new selected row.
         this.adapter.notifyDataSetChanged();
      }
   }

   public EraserClickListener(EraserAdapter adapter, int position, EraserViewHolder holder) {
      this.adapter = adapter;
      this.position = position;
      this.holder = holder;
   }
}
