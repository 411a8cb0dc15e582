/*
 * Handles a pending deep link held in WeldevikWideApplication.pendingDeepLinkUrl by turning it
 * into a sound download shown in a DownloadProgressDialog. Before parsing, it sets the printer
 * service's isSending flag and the owner's startupDialogShown flag, which its own guard checks. It
 * checks the query parameters uid, imageUrl, audioUrl and isChina in that order. It Base64-decodes
 * the two URLs and starts the download only when isChina matches the app's Chinese-version
 * preference. Each failure shows a result dialog with a numeric code.
 */
package app.base.activity;

import android.net.Uri;

import com.elsadex.weldevikLinkWide.R;
import com.elsadex.instaxwide.WeldevikWideApplication;

import app.dialog.AppPreferences;
import app.print.download.DownloadProgressDialog;
import app.print.download.PrepareDownloadAction;
import app.printer.BluetoothPrinterService;
import kotlin.jvm.internal.Intrinsics;

public final class SoundDownloadTask implements Runnable {
    public final BaseActivity owner;
    /**
     * True skips the download and only throws away the pending link.
     */
    public final boolean silent;

    public SoundDownloadTask(BaseActivity owner, boolean silent) {
        this.owner = owner;
        this.silent = silent;
    }

    public final void run() {
        BaseActivity owner = this.owner;
        boolean silent = this.silent;
        Intrinsics.checkNotNullParameter(owner, "this$0");

        String deepLink = WeldevikWideApplication.pendingDeepLinkUrl;
        // Goes ahead only if there is a link, no startup dialog has been shown on this owner, and
        // silent is false. Otherwise the else branch clears the link so it is not handled later.
        if (deepLink != null && !owner.startupDialogShown && !silent) {
            OnboardingDismissAction action = new OnboardingDismissAction(owner);

            BluetoothPrinterService bluetoothPrinterService = BluetoothPrinterService.INSTANCE;
            BluetoothPrinterService.getInstance().isSending = true;
            owner.startupDialogShown = true;

            AnalyticsDismissHandler callback = new AnalyticsDismissHandler(action);
            // The static field is read again; if it is now null, the onboarding dismiss action
            // runs instead of a download.
            deepLink = WeldevikWideApplication.pendingDeepLinkUrl;
            if (deepLink != null) {
                // Cleared before parsing, so a link that fails is not picked up again.
                WeldevikWideApplication.pendingDeepLinkUrl = null;
                DownloadProgressDialog.DownloadDialogBuilder builder = new DownloadProgressDialog.DownloadDialogBuilder(owner, deepLink);

                Intrinsics.checkNotNullParameter(callback, "soundChekiDownloadCallBack");
                builder.callback = callback;
                DownloadProgressDialog progressDialog = new DownloadProgressDialog(builder);
                progressDialog.hasError = false;

                PrepareDownloadAction prepareDownload = new PrepareDownloadAction(progressDialog);
                try {
                    String deepLinkUrl = progressDialog.builder.deepLinkUrl;
                    Uri parse = Uri.parse(deepLinkUrl);
                    // A missing parameter gives null; contentId falls back to "" only for the
                    // dialog's field.
                    String contentId = parse.getQueryParameter("uid");
                    String audioData = parse.getQueryParameter("audioUrl");
                    String imageData = parse.getQueryParameter("imageUrl");
                    String status = parse.getQueryParameter("isChina");

                    String contentIdValue;
                    if (contentId == null) {
                        contentIdValue = "";
                    } else {
                        contentIdValue = contentId;
                    }

                    progressDialog.contentId = contentIdValue;
                    // Each missing query parameter reports its own error code
                    if (null == contentId) {
                        DownloadProgressDialog.showResultDialog(progressDialog, 1042);
                    } else {
                        if (null == imageData) {
                            DownloadProgressDialog.showResultDialog(progressDialog, 1034);
                        } else {
                            if (null == audioData) {
                                DownloadProgressDialog.showResultDialog(progressDialog, 1035);
                            } else {
                                if (null == status) {
                                    DownloadProgressDialog.showResultDialog(progressDialog, 1044);
                                } else {
                                    // The uid also serves as downloadUrl and as the third argument
                                    // of the download.
                                    progressDialog.downloadUrl = contentId;
                                    String decodedImageUrl = progressDialog.decodeBase64(imageData);
                                    String decodedAudioUrl = progressDialog.decodeBase64(audioData);
                                    // parseBoolean gives true only for "true", ignoring case; any
                                    // other value, such as "yes", counts as false.
                                    boolean isChinaVersion = Boolean.parseBoolean(status);
                                    // Example: isChina=true while the app is in Chinese-version
                                    // mode starts the download, while isChina=false in that mode
                                    // shows code 1070 with the region message.
                                    if (isChinaVersion == AppPreferences.getInstance().isChineseVersion()) {
                                        prepareDownload.invoke(decodedImageUrl, decodedAudioUrl, contentId);
                                    } else {
                                        String message = progressDialog.context.getString(R.string.sound_cheki_region_not_matching);
                                        Intrinsics.checkNotNullExpressionValue(message, "context.getString(R.stri…heki_region_not_matching)");
                                        DownloadProgressDialog.showResultDialog(progressDialog, 1070, false, message);
                                    }

                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    // Any exception while parsing, decoding or starting the download shows code
                    // 1041.
                    e.printStackTrace();
                    DownloadProgressDialog.showResultDialog(progressDialog, 1041);
                }
            } else {
                action.invoke();
            }
        } else {
            WeldevikWideApplication.pendingDeepLinkUrl = null;
        }
    }
}
