/*
 * Builds its whole screen from the extras that IntentFactory puts in the intent: a single-choice
 * ListView over the albums, with the current album pre-checked by label. A tap returns the result
 * at once, with no confirm step. Leaving with back sets no result.
 */
package jp.co.elsadex.imagepickerlibrary.v4

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import app.imagepicker.fragment.PickerConfig
import app.list.model.FileItem

/**
 * Album chooser of the picker: lists the albums it is given (label and item count) and returns
 * the chosen album's label under "albumName" (RESULT_OK); the current album is checked.
 */
class AlbumListActivity : Activity() {

    /**
     * The extra keys written here must match those read in onCreate.
     */
    class IntentFactory {
        fun createIntent(context: Context, config: PickerConfig, currentAlbum: String?, albums: ArrayList<FileItem>, statusBarColor: Int): Intent {
            return Intent(context, AlbumListActivity::class.java)
                .putExtra("config", config)
                .putExtra("currentAlbum", currentAlbum)
                .putExtra("albums", albums)
                .putExtra("statusBarColor", statusBarColor)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without the extra, the window keeps its present colour.
        window.statusBarColor = intent.getIntExtra("statusBarColor", window.statusBarColor)
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        val albums = intent.getSerializableExtra("albums") as? ArrayList<FileItem> ?: ArrayList()
        val listView = ListView(this)
        listView.choiceMode = ListView.CHOICE_MODE_SINGLE
        // Each row shows the label and then the position field in brackets, as in "Camera (12)".
        // Rows follow list order, so a row index is also the list index.
        listView.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_single_choice, albums.map { "${it.label} (${it.position})" })
        // The result is -1 when no label equals currentAlbum, and then no row is checked.
        val current = albums.indexOfFirst { it.label == intent.getStringExtra("currentAlbum") }
        if (current >= 0) listView.setItemChecked(current, true)
        listView.setOnItemClickListener { _, _, position, _ ->
            setResult(RESULT_OK, Intent().putExtra("albumName", albums[position].label))
            finish()
        }
        setContentView(listView)
    }

    companion object {
        @JvmField
        val intentFactory = IntentFactory()
    }
}
