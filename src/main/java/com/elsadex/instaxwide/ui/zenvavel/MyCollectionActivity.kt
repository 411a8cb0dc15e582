/*
 * Shows a grid the user picks from: either emoji and sticker packs parsed from the
 * StickerIcons/stickerList.json asset, or the saved icons listed by PrintHistoryRepository.
 * onCreate reads the navigation type and editor flag from the intent, builds the five-button
 * category row, fills stickerPacks from the JSON and then loads the emoji pack (editor) or the
 * icon list (otherwise) into recycler_icons. A picked item goes through returnIconSelection, which
 * either returns result extras and finishes or starts WideZenvavelActivity. The selection-mode,
 * menu and navigation flags are shared by the click listeners, the bottom menu animation and
 * onResume, which clears isNavigating and reloads icons on category 4.
 */
package com.elsadex.instaxwide.ui.zenvavel

import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import androidx.emoji.text.EmojiCompat
import androidx.emoji.widget.EmojiAppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.print.history.FGIconEntity
import app.db.migration.PrintHistoryRepository
import app.sticker.DeleteClickListener
import app.sticker.EmojiBitmapSaver
import app.sticker.EmojiTabClickListener
import app.sticker.EmojiTextBinder
import app.sticker.ZenvavelBaseActivity
import app.sticker.MyCollectionActionListener
import app.sticker.MyCollectionHideListener
import app.sticker.MyCollectionMenuListener
import app.sticker.StickerPackSelectHandler
import app.sticker.CollectionViewClickAction
import app.sticker.StickerType
import app.collection.icon.EmojiAdapter
import app.collection.icon.IconSelectAdapter
import app.collection.icon.IconSelectListener
import app.collection.icon.StickerAdapter
import app.dialog.copyAssetToCache
import com.elsadex.weldevikLinkWide.R
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.adapter.GridSpacingDecoration
import app.adapter.ItemAdapter
import app.font.model.ItemInfo
import b.a.a.a.action.PreviewAction as NavigationType
import jp.co.elsadex.zenvavel.wideIntegration.WideZenvavelActivity
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import org.json.JSONArray

/**
 * Each of these properties calls findViewById on every access; nothing is cached, so the views
 * must exist in activity_my_collection once setContentView has run.
 */
private val MyCollectionActivity.button_menu: ImageView get() = findViewById(R.id.button_menu)
private val MyCollectionActivity.imageBack: ImageView get() = findViewById(R.id.imageBack)
private val MyCollectionActivity.imageTopButton: View get() = findViewById(R.id.imageTopButton)
private val MyCollectionActivity.linearlayout_bottom_menu: View get() = findViewById(R.id.linearlayout_bottom_menu)
private val MyCollectionActivity.view_outside_click_area: View get() = findViewById(R.id.view_outside_click_area)
private val MyCollectionActivity.button_menu_delete_layout: View get() = findViewById(R.id.button_menu_delete_layout)
private val MyCollectionActivity.button_menu_top_layout: View get() = findViewById(R.id.button_menu_top_layout)
private val MyCollectionActivity.recycler_icons: RecyclerView get() = findViewById(R.id.recycler_icons)
private val MyCollectionActivity.captureRecyclerview: RecyclerView get() = findViewById(R.id.captureRecyclerview)
private val MyCollectionActivity.fgIconEmptyLayout: View get() = findViewById(R.id.fgIconEmptyLayout)
private val MyCollectionActivity.categoryLayout: View get() = findViewById(R.id.categoryLayout)
private val MyCollectionActivity.imgBorder: View get() = findViewById(R.id.imgBorder)

class MyCollectionActivity : ZenvavelBaseActivity(), IconSelectListener {

    // One entry of stickerList.json; the two path prefixes are null when the JSON object lacks
    // that key.
    data class StickerCollection(
        val type: String,
        val emojiOrIconList: ArrayList<String>,
        val editPartsPath: String?,
        val printPartsPath: String?
    )

    // Holds the category tab buttons; init clears every background and highlights selectedIndex,
    // which must lie in buttons.indices (0 to 4 for the list built in onCreate) or init throws
    // IndexOutOfBoundsException.
    inner class CategoryAdapter(
        @JvmField val buttons: ArrayList<FrameLayout>,
        @JvmField var selectedIndex: Int,
        @JvmField val onCategoryClick: (Int) -> Unit
    )
    {
        init {
            // Colour int 0 has alpha 0, so the unselected tabs are fully transparent.
            val transparent_bg = 0
            for (i in buttons.indices) {
                buttons[i].setBackgroundColor(transparent_bg)
                // Each button's listener receives its own index and this adapter.
                buttons[i].setOnClickListener(EmojiTabClickListener(i, this))
            }
            buttons[selectedIndex].setBackgroundResource(R.drawable.drawable_rounded_box_fill_purple)
        }
    }

    lateinit var emojiLargeAdapter : ItemAdapter<String>

    lateinit var iconsList: List<FGIconEntity>
    lateinit var iconsAdapter: IconSelectAdapter
    @JvmField var isSelectionMode = false
    // Flipped only when a menu animation ends; exitSelectionMode sets it directly, without
    // animating.
    var isMenuVisible: Boolean = false
    // True from the start of animateBottomMenu until its animation ends.
    @JvmField var isAnimating: Boolean = false
    lateinit var navigationType: NavigationType
    var isIconSelectionForEditor = false
    // Set by returnIconSelection and cleared in onResume, so one tap navigates at most once per
    // visit.
    var isNavigating: Boolean = false

    // Filled in JSON array order; setupEmojiPack reads index 0 and setupStickerPack reads
    // StickerType.value, so the JSON order must match those indices.
    val stickerPacks = ArrayList<StickerCollection>()
    // May be null; the emoji callback uses safe calls, so a tap then neither sets text nor posts
    // the saver.
    @JvmField var emojiPreviewView: EmojiAppCompatTextView? = null

    // Slides the bottom menu in or out. When opening, the menu is made visible before the
    // animation so it is seen sliding in; when closing it stays visible until the animation ends
    // and is then made invisible. isMenuVisible is toggled rather than set from isOpen, so it
    // matches the screen only while open and close calls alternate.
    fun animateBottomMenu(isOpen:Boolean){
        isAnimating = true

        // Delete is offered only on category 4, the Zenvavel button in the list built in
        // onCreate.
        if(categoryAdapter.selectedIndex == 4) show(button_menu_delete_layout) else hide(button_menu_delete_layout)

        val animation: Animation = AnimationUtils.loadAnimation(this,
            if (isOpen) { R.anim.slide_from_bottom_up } else { R.anim.slide_to_bottom_down })
        linearlayout_bottom_menu.startAnimation(animation)


        if(isOpen){
            linearlayout_bottom_menu.visibility = View.VISIBLE
            view_outside_click_area.visibility = View.VISIBLE
        }else{
            view_outside_click_area.visibility = View.INVISIBLE
        }

        // The listener is attached within the same call as startAnimation, before any frame is
        // drawn, so onAnimationEnd is still delivered.
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(p0: Animation?) {

            }

            override fun onAnimationEnd(p0: Animation?) {
                isMenuVisible = !isMenuVisible
                isAnimating = false
                if(!isMenuVisible){
                    linearlayout_bottom_menu.visibility = View.INVISIBLE
                }
            }

            override fun onAnimationRepeat(p0: Animation?) {

            }
        })
    }

    // DELETE navigation always finishes, returning the current icon count in an ItemInfo. Other
    // types leave selection mode first if it is active, so the user needs a second back press to
    // finish.
    fun finishWithResult() {
        if (navigationType == NavigationType.DELETE) {
            val intent = Intent()
            val navigationConfiguration = ItemInfo()
            navigationConfiguration.index = PrintHistoryRepository.getInstance().countIcons()
            intent.putExtra("navigationConfiguration", navigationConfiguration)
            setResult(Activity.RESULT_OK, intent)
            finish()
        } else {
            if (isSelectionMode) {
                exitSelectionMode()
            } else {
                val intent = Intent()
                val navigationConfiguration = ItemInfo()
                navigationConfiguration.index = PrintHistoryRepository.getInstance().countIcons()
                intent.putExtra("navigationConfiguration", navigationConfiguration)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }

    // Enables multi-select in the icon adapter, swaps the menu and back button images and closes
    // the bottom menu through animateBottomMenu(false).
    fun enterSelectionMode() {
        isSelectionMode = true

        button_menu.setImageResource(2131231073)
        imageBack.setImageResource(2131231070)

        iconsAdapter.selectionEnabled = true
        animateBottomMenu(false)
    }

    fun exitSelectionMode() {
        isSelectionMode = false
        isMenuVisible = false

        // selectedItems must be non-null here, or the !! throws NullPointerException.
        iconsAdapter.selectedItems!!.clear()
        iconsAdapter.notifyDataSetChanged()
        iconsAdapter.selectionEnabled = false

        button_menu.setImageResource(2131231086)
        imageBack.setImageResource(2131231095)
    }

    // Turns one hexadecimal code point into its string, e.g. "41" parses to 65 and becomes "A",
    // which has a glyph and is returned. It returns null when neither EmojiCompat nor the default
    // Paint can draw the result, and also when parsing fails: a non-hex or multi-code-point value
    // such as "1F1EF-1F1F5" throws NumberFormatException, and a value above 0x10FFFF makes
    // Character.toChars throw.
    fun toEmojiSequence(str:String):String?
    {
        return try {
            val sequence = String(Character.toChars(Integer.parseInt(str, 16)))
            if (EmojiCompat.get().hasEmojiGlyph(sequence) || Paint().hasGlyph(sequence)) {
                sequence
            } else {
                null
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            val error_message =  "error converting the emoji string "+str+". "+e.message
            val exception = Exception(error_message, e)
            val message = "E: "+exception+", err code: "+2135+", desc: "+error_message
            Log.e("WeldevikWide", message)
            // The error is both logged and recorded to Crashlytics under code 2135, using the same
            // custom keys as the other failure paths in this class.
            val iconPathNil = FirebaseCrashlytics.getInstance()
            iconPathNil.setCustomKey("nserror-code", 2135)
            iconPathNil.setCustomKey("nserror-domain", "com.example.printapp")
            iconPathNil.setCustomKey("NSLocalizedDescription", error_message)
            iconPathNil.recordException(exception)

            null
        }
    }

    // Sends the chosen item to one of three places. In editor mode the path, the type value and
    // the optional index and print path go back as result extras. ICON_PICK returns an ItemInfo
    // holding the path and the icon count. Any other type opens WideZenvavelActivity without
    // finishing, so isNavigating stays true until onResume.
    fun returnIconSelection(iconPath: String, sticker_type: StickerType, print_file:String?, index: Int?) {
        //check to prevent multiple clicks
        if (isNavigating) return
        isNavigating = true

        if (isIconSelectionForEditor) {
            val data = Intent()
            // setResult keeps a reference to this Intent, so the extras added after it still reach
            // the caller.
            setResult(Activity.RESULT_OK, data)
            data.putExtra("intent_data_fg_icon_path", iconPath)
            data.putExtra("intent_data_icon_type", sticker_type.value)
            if(index != null) data.putExtra("intent_data_sticker_ga_index", index)
            if(print_file!=null) data.putExtra("intent_data_sticker_print_path", print_file)
            finish()
        } else if(navigationType == NavigationType.ICON_PICK){

            val intent = Intent()
            setResult(Activity.RESULT_OK, intent)
            val navigationConfiguration = ItemInfo()
            navigationConfiguration.value = iconPath
            navigationConfiguration.index = PrintHistoryRepository.getInstance().countIcons()
            intent.putExtra("navigationConfiguration", navigationConfiguration)
            finish()
        } else {
            val globalAnalyticsConfiguration = buildAnalyticsParams(
                useMyCollectionAction = true,
                fontPath = iconPath,
                visible = (sticker_type == StickerType.ZENVAVEL)
            )
            val configuration = globalAnalyticsConfiguration

            val intent = Intent(this, WideZenvavelActivity::class.java)
            intent.putExtra("callback", saveCallback)
            intent.putExtra("configuration", configuration)
            startActivity(intent)


        }
    }

    // Replaces the layout manager with a grid of count columns; it is called each time the shown
    // pack changes.
    fun setGridColumns(count: Int) {
        recycler_icons.layoutManager = GridLayoutManager(this,count)

        // drop the spacing of the previous grid before adding the new one
        recycler_icons.apply {
            // Removing index 0 until the count is zero clears every decoration, however many
            // earlier calls added.
            while (itemDecorationCount > 0) {
                removeItemDecorationAt(0)
            }
        }
        recycler_icons.addItemDecoration(GridSpacingDecoration(0, count, 0, true))
    }

    // Shows the first pack as a 6-column emoji grid. If the JSON failed to load, stickerPacks is
    // empty and index 0 throws IndexOutOfBoundsException.
    fun setupEmojiPack(){
        val stickerPack = stickerPacks[0]

        setGridColumns(6)

        recycler_icons.adapter = EmojiAdapter(
            context=this,
            emojiList=stickerPack.emojiOrIconList,
            callback= { _, emojiText, _ ->
                emojiPreviewView?.text = emojiText
                emojiPreviewView?.post(EmojiBitmapSaver(this))
            }
        )
    }

    // Reloads the icons from the repository and builds a new adapter each time, so any earlier
    // selection is dropped. The empty-state layout shows only when the list has no icons.
    fun setupIconList(){
        iconsList = PrintHistoryRepository.getInstance().listIcons()
        iconsAdapter = IconSelectAdapter(iconsList, this, this)

        val empty_hidden_flag = iconsList.count()>0

        if (empty_hidden_flag) hide(fgIconEmptyLayout)
        else show(fgIconEmptyLayout)

        // Make {3-items/row} grid
        setGridColumns(3)
        recycler_icons.adapter = iconsAdapter
    }

    // Shows a sticker pack as a 3-column grid. Missing path prefixes become empty strings. A tap
    // copies both the edit and print assets to the cache and hands the cached paths to
    // returnIconSelection.
    fun setupStickerPack(stickerType:StickerType){
        val stickerPack = stickerPacks[stickerType.value]

        setGridColumns(3)
        val printed_file_path = stickerPack.printPartsPath ?: ""
        recycler_icons.adapter = StickerAdapter(
            context=this,
            stickerList=stickerPack.emojiOrIconList,
            stickerPathPrefix=stickerPack.editPartsPath ?: "",
            stickerPrintPathPrefix=printed_file_path,
            callback = { filepath, printFilepath, index ->
                val stickerFileUri = copyAssetToCache(this, filepath)
                val printFileUri = copyAssetToCache(this, printFilepath)
                returnIconSelection(stickerFileUri.path, stickerType, printFileUri.path, index)
            }
        )
    }

    // Set in onCreate before onResume reads selectedIndex.
    lateinit var categoryAdapter : CategoryAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_collection)

        window.decorView.setBackgroundColor(getColor(R.color.backgroundColor))

        // The intent must carry "deleteNavigation"; if the extra is missing, the cast of null to
        // this non-null type throws.
        navigationType = intent.getSerializableExtra("deleteNavigation") as NavigationType
        isIconSelectionForEditor = intent.getBooleanExtra("icon_selection_for_editor", false)

        button_menu.visibility = View.VISIBLE
        imageTopButton.visibility = View.INVISIBLE

        if(isIconSelectionForEditor)
            this.setActionBarTitle(resources.getString(R.string.zenvavel_my_collection_title))
        else
            this.setActionBarTitle(resources.getString(R.string.zenvavel_stamps_only_title))

        linearlayout_bottom_menu.visibility = View.INVISIBLE
        view_outside_click_area.visibility = View.INVISIBLE

        button_menu.setOnClickListener(DeleteClickListener(this))
        view_outside_click_area.setOnClickListener(MyCollectionHideListener(this))
        button_menu_delete_layout.setOnClickListener(MyCollectionActionListener(this))
        // While the shared isBusy flag is set, the top action runs only after the discard warning
        // is confirmed.
        button_menu_top_layout.setOnClickListener {
            if (isBusy) {
                showDiscardWarning { super.topClick(it) }
            } else {
                super.topClick(it)
            }
        }

        imageBack.setOnClickListener(MyCollectionMenuListener(this))


        // The list order fixes the category indices: 0 emoji, 1 to 3 stickers, 4 Zenvavel.
        val buttons = ArrayList(listOf(
            findViewById<FrameLayout>(R.id.btnCategoryEmoji),
            findViewById(R.id.btnCategorySticker1),
            findViewById(R.id.btnCategorySticker2),
            findViewById(R.id.btnCategorySticker3),
            findViewById(R.id.btnCategoryZenvavel)
        ))

        // The editor starts on the emoji tab. Otherwise the Zenvavel tab is used and the category
        // row is hidden.
        val initialCategory : Int
        if(isIconSelectionForEditor){
            initialCategory = 0
        }else{
            initialCategory = 4
        }

        categoryAdapter = CategoryAdapter(buttons = buttons,
            selectedIndex = initialCategory,
            onCategoryClick = StickerPackSelectHandler(this)
        )

        // Load Sticker List from json
        val json = try {
            // A read failure yields a null json, which leaves stickerPacks empty.
            assets.open("StickerIcons/stickerList.json")
                .bufferedReader()
                .use { it.readText() }
        } catch (e:java.lang.Exception) {
            e.printStackTrace()
            val error_message =  "error loading json file StickerIcons/stickerList.json. "+e.message
            val exception = Exception(error_message, e)
            val message = "E: "+exception+", err code: "+2135+", desc: "+error_message
            Log.e("WeldevikWide", message)
            val iconPathNil = FirebaseCrashlytics.getInstance()
            iconPathNil.setCustomKey("nserror-code", 2135)
            iconPathNil.setCustomKey("nserror-domain", "com.example.printapp")
            iconPathNil.setCustomKey("NSLocalizedDescription", error_message)

            iconPathNil.recordException(exception)

            null
        }
        if(json!=null) {
            try {
                // An exception while parsing stops at the failing entry; packs added before it are
                // kept.
                val jsonArray = JSONArray(json)
                for (i in 0 until jsonArray.length()) {
                    val stickerPackJson = jsonArray.getJSONObject(i)
                    val stickerType = stickerPackJson.getString("type")
                    val editPartsPath =
                        if (stickerPackJson.has("editPartsPath")) stickerPackJson.getString("editPartsPath") else null
                    val printedPartsPath =
                        if (stickerPackJson.has("printPartsPath")) stickerPackJson.getString("printPartsPath") else null

                    val dataArray = stickerPackJson.getJSONArray("data")
                    val emojiList = ArrayList<String>()

                    for (j in 0 until dataArray.length()) {
                        var emoji: String? = dataArray.getString(j)
                        // Only "emoji" packs are converted to glyph strings; other packs keep
                        // their entries as file names. Entries that convert to null are dropped.
                        if (stickerType == "emoji") emoji = toEmojiSequence(emoji!!)
                        if(emoji!=null) emojiList.add(emoji)
                    }
                    stickerPacks.add(StickerCollection(stickerType, emojiList, editPartsPath, printedPartsPath))
                }
            } catch (e:java.lang.Exception) {
                e.printStackTrace()
                val error_message =  "error parsing json file StickerIcons/stickerList.json. "+e.message
                val exception = Exception(error_message, e)
                val message = "E: "+exception+", err code: "+2135+", desc: "+error_message
                Log.e("WeldevikWide", message)
                val iconPathNil = FirebaseCrashlytics.getInstance()
                iconPathNil.setCustomKey("nserror-code", 2135)
                iconPathNil.setCustomKey("nserror-domain", "com.example.printapp")
                iconPathNil.setCustomKey("NSLocalizedDescription", error_message)

                iconPathNil.recordException(exception)
            }
        }

        if (isIconSelectionForEditor) {
            setupEmojiPack()
        } else {
            // Outside the editor the category row and its border are hidden, so only the icon list
            // is reachable.
            categoryLayout.visibility = View.GONE
            hide(imgBorder)
            setupIconList()
        }

        // A one-row list holding a single emoji, bound through EmojiTextBinder with the large
        // emoji item layout.
        captureRecyclerview.layoutManager = LinearLayoutManager(this)

        val messageEmojiList = ArrayList(listOf("\uD83D\uDE0D"))
        val contentBinder = EmojiTextBinder(this)
        emojiLargeAdapter = ItemAdapter<String>(
            messageEmojiList,
            R.layout.item_collection_emoji_large,
            contentBinder)
        captureRecyclerview.adapter = emojiLargeAdapter
    }

    // Same busy check as the top-button listener in onCreate; CollectionViewClickAction receives
    // the view that was clicked.
    override fun topClick(view: View) {
        if(isBusy){
            showDiscardWarning(CollectionViewClickAction(this, view))
        }else{
            super.topClick(view)
        }
    }

    override fun onDestroy() {
        // isBusy lives in the companion object, so it is cleared here to stop it carrying over to
        // the next instance.
        isBusy = false
        super.onDestroy()
    }
    override fun onResume() {
        super.onResume()
        isNavigating = false
        // Icons are refreshed only on the Zenvavel tab. DELETE navigation re-enters selection
        // mode on every resume there.
        if(categoryAdapter.selectedIndex == 4 && (!isSelectionMode || navigationType == NavigationType.DELETE)) setupIconList()
        if (navigationType == NavigationType.DELETE) {
            if(categoryAdapter.selectedIndex == 4) enterSelectionMode()
        }
    }

    // A null icon path is logged and recorded under code 2136, and no navigation happens.
    override fun onIconSelected(position: Int) {
        val iconPath = iconsList[position].iconPath
        if (iconPath != null) {
            returnIconSelection(iconPath, StickerType.ZENVAVEL, null, null)
        } else {
            val error_message = "Zenvavel icon path null error."

            val exception = Exception()
            val message = "E: "+exception+", err code: "+2136+", desc: "+error_message
            Log.e("WeldevikWide", message)
            val iconPathNil = FirebaseCrashlytics.getInstance()
            iconPathNil.setCustomKey("nserror-code", 2136)
            iconPathNil.setCustomKey("nserror-domain", "com.example.printapp")
            iconPathNil.setCustomKey("NSLocalizedDescription", error_message)
            iconPathNil.recordException(exception)
        }
    }

    fun showDiscardWarning(onConfirm: () -> Unit) = showDiscardWarningDialog(onConfirm)

    // Lets outside listener classes reach the base topClick directly, without the busy check in
    // the override.
    fun callSuperTopClick(view: View) = super.topClick(view)

    val inSelectionMode: Boolean get() = isSelectionMode

    // Shared by every instance of this activity for the life of the process.
    companion object {
        @JvmField var sequenceIndex: Int = 0
        var isBusy = false
    }
}
