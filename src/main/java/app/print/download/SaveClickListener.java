/*
 * Dialog button listener that builds output names from the owner's output directory and a time
 * stamp. It stores them in the shared reference holders and in the owner's outputPath, then passes
 * them to a completion function.
 */
package app.print.download;

import android.content.DialogInterface;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref.ObjectRef;

@SuppressWarnings("NullableProblems")
public final class SaveClickListener implements DialogInterface.OnClickListener {

    public final ObjectRef<String> audioFileName;
    public final DownloadProgressDialog owner;
    public final String timeStamp;
    public final ObjectRef<String> imageFileName;
    public final Function2 completion;

    public SaveClickListener(ObjectRef<String> audioFileName, DownloadProgressDialog owner, 
                      String timeStamp, ObjectRef<String> imageFileName, 
                      Function2 completion) {
        this.audioFileName = audioFileName;
        this.owner = owner;
        this.timeStamp = timeStamp;
        this.imageFileName = imageFileName;
        this.completion = completion;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The names are plain concatenation with no separator added: directory "/x/" and stamp
        // "123" give "/x/123_dl.wav".
        audioFileName.element = owner.outputDirectory + timeStamp + "_dl.wav";
        imageFileName.element = owner.outputDirectory + timeStamp + "_dl.jpg";
        // outputPath has no extension, so it is the common base for both the .wav and the .jpg
        // name.
        owner.outputPath = owner.outputDirectory + timeStamp + "_dl";
        // The image name is passed first and the audio name second.
        completion.invoke(imageFileName.element, audioFileName.element);
    }
}
