/*
 * Shared do-nothing handler for a dialog's negative button; the dialog closes on its own.
 */
package app.norvario;

import android.content.DialogInterface;

public final class CancelListener implements DialogInterface.OnClickListener {
   public static final CancelListener INSTANCE = new CancelListener();

   @Override
   public final void onClick(DialogInterface dialog, int which) {
   }

}
