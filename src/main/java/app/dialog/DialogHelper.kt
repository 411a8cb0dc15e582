/*
 * Builds the app's recurring dialogs. Alert-style dialogs come from AlertDialog.Builder;
 * custom-layout dialogs inflate a layout into a plain Dialog, fill its TextViews and Buttons by
 * id, and attach listener objects that carry the caller's callbacks and usually the dialog itself.
 * The create functions only build and return the dialog, so the caller must call show() and keep
 * the reference to close it later. showAlert, showAlertDialog and showCustomPermissionDialog show
 * their dialog at once. Every custom-layout dialog is made non-cancelable, so the user leaves it
 * only through its own buttons.
 */
package app.dialog

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.elsadex.weldevikLinkWide.R
import com.elsadex.instaxwide.ui.splash.SplashActivity
import printer.protocol.log.Logger

/**
 * This is the Dialog helper that handles the common dialogs used in the app
 */
object DialogHelper {



    /**
     * creates a dialog with two buttons
     * @param context the context the dialog is built with
     * @param title dialog title
     * @param message full dialog description
     * @param positiveButtonText the custom text to be displayed in positive button
     * @param textNegative the custom text to be displayed in negative button
     * @param positiveCallback the callback for positive button click
     * @param negativeButtonCallback the callback for negative button click
     * @return the dialog
     */
    fun createTwoButtonDialog(
        context: Context,
        title: String, message: String, positiveButtonText: String, textNegative: String?,
        positiveCallback: () -> Unit,
        negativeButtonCallback: () -> Unit,
        setCancelable: Boolean = false,
    ): Dialog {
        // The positive button is always attached; what else the builder gets depends on the
        // setCancelable branch below.
        val builder = AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(positiveButtonText, PositiveCallbackDialogListener(positiveCallback))
            /**Set Button Cancelable false in dialog */


        if(setCancelable) {
            // When setCancelable is true the dialog is made non-cancelable and gets neither a
            // negative button nor a cancel listener, so textNegative and negativeButtonCallback
            // are not used on this path.
            builder.setCancelable(false)

        }else{
            builder.setNegativeButton(
                textNegative,
                NegativeCallbackListener(negativeButtonCallback)
            )
            // In this branch a back press or outside tap can cancel the dialog, and the cancel
            // listener is handed the same negativeButtonCallback as the negative button.
            builder.setOnCancelListener(NegativeCancelListener(negativeButtonCallback))
        }

        return builder.create()

    }

    fun createConfirmationDialog(
        context: Context,
        title: String,
        description: String,
        positiveButtonString: String,
        negativeButtonString: String,
        negativeButtonCallback: () -> Unit,
        positiveButtonCallback: () -> Unit
    ): Dialog {
        // A plain Dialog with no title feature and a transparent window background lets the layout
        // draw its own frame; Android requires requestWindowFeature to come before setContentView.
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.dialog_confirmation)
        dialog.findViewById<TextView>(R.id.txtDialogTitle).text = title
        dialog.findViewById<TextView>(R.id.txtDialogDesc).text = description
        dialog.findViewById<Button>(R.id.btnDialogOk).text = positiveButtonString
        dialog.findViewById<Button>(R.id.btnDialogCancel).text = negativeButtonString
        // Each button listener receives the dialog along with the callback, because a plain Dialog
        // has no builder that closes it on a button tap.
        dialog.findViewById<Button>(R.id.btnDialogCancel).setOnClickListener(
            NegativeButtonClickListener(negativeButtonCallback,dialog))
        dialog.findViewById<Button>(R.id.btnDialogOk).setOnClickListener(
            PositiveCallbackListener(positiveButtonCallback,dialog))
        return dialog
    }


    fun createOptionDialog(context: Context,
                           title: String,
                           content: String,
                           optionsList: Array<String>,
                           positiveButtonString: String,
                           negativeButtonString: String,
                           positiveCallback: (index: Int, dialog: Dialog) -> Unit,
                           selectedOption: Int = 0,
                           renderHtml: Boolean = false,
                           hideNegativeButton: Boolean = false
    ):Dialog{
        val dialog = Dialog(context, R.style.AppTheme_DialogBase)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.setContentView(R.layout.dialog_custom_confirmation)
        dialog.setCancelable(false)

        dialog.findViewById<TextView>(R.id.txtTitle).text = title
        val descriptionView = dialog.findViewById<TextView>(R.id.txtDescription)
        // In HTML mode newlines become <br> first, because HTML ignores plain line breaks; for
        // example "Step 1\nStep 2" becomes "Step 1<br>Step 2" and still shows on two lines.
        // LinkMovementMethod makes links in the text tappable.
        if(renderHtml) {
            descriptionView.text =
                Html.fromHtml(content.replace("\n", "<br>"), Html.FROM_HTML_MODE_LEGACY)
            descriptionView.movementMethod = LinkMovementMethod.getInstance()
        }else{
            descriptionView.text = content
        }

        dialog.findViewById<Button>(R.id.btnOk).apply { text = positiveButtonString }

        val negativeButton = dialog.findViewById<Button>(R.id.btnCancel).apply { text = negativeButtonString }
        // GONE rather than INVISIBLE, so the hidden button takes no space in the layout; its click
        // listener is still attached further down.
        if(hideNegativeButton) {
            negativeButton.visibility = View.GONE
        }

        val radioGroup: RadioGroup = dialog.findViewById(R.id.optionsRadioGroup) as RadioGroup
        var radioButtons = ArrayList<RadioButton>()
        radioGroup.setOrientation(LinearLayout.VERTICAL)
        // One RadioButton per option in array order, so an option's array index equals its
        // position in radioButtons; each gets a generated view id so the RadioGroup can track
        // which one is checked.
        for (index in optionsList.indices) {
            val rb = RadioButton(context)
            rb.buttonDrawable = context.getDrawable(R.drawable.custom_radio_button)
            rb.setPadding(5, 5, 5, 5)
            rb.setId(View.generateViewId())
            rb.setText(optionsList[index])
            rb.setTextColor(context.getColor(R.color.mainColor))
            rb.textSize = 16F
            radioButtons.add(rb)
            radioGroup.addView(rb)
        }
        Logger.error("createOptionDialog preSelectedIndex",selectedOption)
        // selectedOption must be a valid index into optionsList. An empty array, or an index at or
        // beyond its size, throws IndexOutOfBoundsException here; the default of 0 still needs at
        // least one option.
        radioButtons[selectedOption].apply{isChecked = true}
        // The OK listener gets the buttons, the group and the dialog, and the callback receives
        // the chosen index together with the dialog.
        dialog.findViewById<Button>(R.id.btnOk).setOnClickListener(RadioPositiveClickListener(radioButtons,positiveCallback,dialog, radioGroup))
        dialog.findViewById<Button>(R.id.btnCancel).setOnClickListener(CancelDialogListener(dialog))
        return dialog
    }

    fun createPrintingDialog(
        activity: Activity,
        printMsg: String? = null,
        hideCancelAction: Boolean = false,
        cancelAction: (Dialog) -> Unit
    ): Dialog {
        // setDimAmount(0f) leaves the screen behind undimmed, and setCancelable(false) means only
        // the cancel text or the caller's code can close the print dialog.
        val dialog = Dialog(activity,R.style.AppTheme_PrintDialog).apply{
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setCancelable(false)
            window?.setBackgroundDrawableResource(android.R.color.transparent)
            window?.setDimAmount(0f);
        }
        dialog.setContentView(R.layout.dialog_printing_status)

        //start loading UI when dialog was created
        val progressBar = dialog.findViewById<ImageView>(R.id.imageViewProgressIndicator)
        //set the bg resource for the progressbar
        progressBar.setBackgroundResource(R.drawable.loading_indicator)

        // The loading animation starts only while the activity is alive; the as? cast yields null
        // and skips start() when the background is not an AnimationDrawable.
        if(activity.isDestroyed.not()) {
            (progressBar.background as? AnimationDrawable)?.start()
        }

        // A null printMsg keeps the title text from the layout.
        printMsg?.let {
            dialog.findViewById<TextView>(R.id.txtPrintTitle).text = it
        }

        val txtPrintCancel = dialog.findViewById<TextView>(R.id.txtPrintCancel)
        // Hiding the cancel text removes the only user exit, so the caller must dismiss the dialog
        // itself.
        if(hideCancelAction) {
            txtPrintCancel.visibility = View.GONE
        }
        txtPrintCancel.setOnClickListener(CancelActionClickListener(cancelAction, dialog))
        // Replaces the window background with a transparent ColorDrawable after the content view
        // is set.
        dialog.window?.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT));
        return dialog
    }

    fun createProgressDialog(context: Context, message: String?):Dialog {
        // message may be null; passing null to a TextView's setText shows empty text.
        val dialog = Dialog(context, R.style.AppTheme_Dialog_Progress)
        dialog.setContentView(R.layout.image_progress)
        dialog.findViewById<TextView>(R.id.progressText).text = message
        dialog.setCancelable(false)
        return dialog
    }

    /**
     * Display the single button AlertDialog with given content text.
     *
     * @param context The activity context
     * @param content The content of dialog
     */
    fun showAlert(context: Context, content: String) {
        // The block runs after showAlertDialog's defaults, so setTitle("") here replaces the
        // default title and only the message changes.
        showAlertDialog(context) {
            setTitle("")
            setMessage(content)
        }
    }

    fun showAlertDialog(
        context: Context,
        title: String = "",
        message: String = "",
        dialogBuilder: AlertDialog.Builder.() -> Unit,
    ) {

        // Defaults are applied first and dialogBuilder() runs last inside apply, so the caller's
        // block can override the title, the button or cancelable. An OK button with a null
        // listener just dismisses the dialog when tapped.
        AlertDialog.Builder(context)
            .apply {
                setTitle(title)
                setPositiveButton(context.getString(R.string.dialog_action_ok), null)
                setCancelable(false)
                dialogBuilder()
            }.create().apply {
                // Applied to the created dialog; together with setCancelable(false), the OK button
                // or a button the block adds is the way out.
                setCanceledOnTouchOutside(false)
                show()
            }
    }

    /**
     * Display alert dialog for given message.
     *
     * @param context The activity context
     * @param message The content of dialog
     * @param btnText The button text
     */
    @JvmOverloads fun showCustomPermissionDialog(
        context: Context,
        message: String = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // The default message is chosen at call time: Android 12 (API 31, S) and above get the
            // twelve-and-above string.
            context.getString(R.string.custom_permissions_required_dialog_content_android_twelve_and_above)
        } else {
            context.getString(R.string.custom_permissions_required_dialog_content)
        },
        btnText: String = context.getString(R.string.custom_permissions_dialog_ok),
        completion: () -> Unit
    ) {
        AlertDialog.Builder(context)
            .setMessage(message)
            .setPositiveButton(btnText, CompletionDialogClickListener(completion))
            .apply {
                // The dialog becomes non-cancelable only when the context is SplashActivity;
                // elsewhere a back press can dismiss it without any button click.
                if (context is SplashActivity) {
                    setCancelable(false)
                }
            }
            .show()
    }
}
