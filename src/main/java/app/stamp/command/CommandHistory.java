/*
 * Undo history that is also its own first entry. It copies the editor's bitmap and records its
 * color and opacity, then adds itself at slot 0, so applying that slot restores the starting
 * state. push keeps index on the newest command.
 */
package app.stamp.command;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.NoSuchElementException;

import app.stamp.engine.StampEditor;

public final class CommandHistory implements StampCommand {
    public int index;
    public final ArrayList<StampCommand> commands;
    public final Bitmap image;
    public final int capacity;
    public final StampEditor editor;
    public final String colorName;
    public final int level;

    public CommandHistory(StampEditor editor, int capacity) {
        commands = new ArrayList<>();
        Bitmap stampImage = editor.stampImage;
        this.image = stampImage.copy(stampImage.getConfig(), true);
        this.capacity = capacity;
        this.editor = editor;
        colorName = editor.color;
        level = editor.opacity;
        commands.add(this);
    }

    @Override
    public Bitmap getBitmap() {
        return image;
    }

    @Override
    public void apply(StampEditor stampEditor) {
        stampEditor.setOpacity(level);
        stampEditor.setColorValue(colorName);
        // A new copy is made each time, so edits to the restored image never reach the stored
        // baseline.
        stampEditor.setStampImage(image.copy(image.getConfig(), true));
        // The baseline uses the editor's initialTransform rather than a recorded matrix.
        stampEditor.setTransform(stampEditor.initialTransform);
    }

    public final void push(StampCommand command) {
        // Drop the commands after the current position before recording a new one
        if (index < commands.size() - 1) {
            int i = index + 1;
            int size = commands.size();
            for (; i < size; i++) {
                if (commands.isEmpty()) {
                    throw new NoSuchElementException("List is empty.");
                }
                StampCommand last = commands.get(commands.size() - 1);
                commands.remove(last);
            }
        }
        // This is checked before adding; with capacity 3 and 4 entries, the oldest is dropped, the
        // new one is added, and 4 remain.
        if (commands.size() > capacity) {
            commands.remove(0);
        }
        commands.add(command);
        index = commands.size() - 1;
    }
}
