/*
 * Editor callback that also reports path changes and can be serialized.
 */
package app.norvario;

import app.stamp.EditorCallback;

import java.io.Serializable;

public interface StillCallback extends EditorCallback, Serializable {
   void onPathChanged(String path);
}
