/*
 * Runnable that turns a template's components into editable overlays on the card. It first derives
 * horizontal and vertical scale factors from the card content holder's measured size against the
 * template's corner points and stores them on the fragment. It then walks the components in order,
 * building a photo item, a text box through the fragment's text editor, or a shape sticker, chosen
 * by the type's ordinal. Photo items take image URIs in turn through the fragment's cardIndex
 * counter. At the end it may post a PageLoadFinisher to the main thread.
 */
package app.card.print;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import app.textedit.DelayedLayoutListener;
import app.textedit.FontMapper;
import app.textedit.TextEditorController;
import app.textedit.TextStyleBuilder;
import app.textedit.TextViewSelectListener;
import text.style.ColorSource;
import text.style.TextProperties;
import app.photo.edit.PhotoItem;
import app.photo.edit.ShapeImageSticker;
import template.model.PhotoComponent;
import template.model.ShapeImageComponent;
import template.model.TemplateBase;
import template.model.TemplateComponent;
import template.model.TextComponent;
import app.dialog.AppPreferences;
import app.util.CrashReportHelper;

import com.elsadex.weldevikLinkWide.R;
import com.elsadex.instaxwide.components.WeldevikCardView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import kotlin.jvm.internal.Intrinsics;

import java.util.Map;

public final class OverlayBuilder implements Runnable {
    /**
     * Corner points and component coordinates are in template units; the scale factors computed
     * below convert them to pixels.
     */
    public final TemplateBase template;
    public final GreetingPrintFragment fragment;

    public OverlayBuilder(TemplateBase templateBase, GreetingPrintFragment greetingPrintFragment) {
        this.template = templateBase;
        this.fragment = greetingPrintFragment;
    }

    @Override
    public final void run() {
        TemplateBase templateBase = this.template;
        GreetingPrintFragment greetingPrintFragment = this.fragment;
        Intrinsics.checkNotNullParameter(greetingPrintFragment, "this$0");
        // Template width is topRight.x minus topLeft.x, and height is bottomLeft.y minus
        // topLeft.y.
        int rightX = templateBase.topRight.x;
        Point topLeft = templateBase.topLeft;
        int templateWidth = rightX - topLeft.x;
        int templateHeight = templateBase.bottomLeft.y - topLeft.y;
        WeldevikCardView weldevikCardView = greetingPrintFragment.cardView;
        if (weldevikCardView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("weldevikCardView");
            throw null;
        }
        // The holder must already be laid out; before layout its size is zero, so both scale
        // factors would be zero and every overlay would collapse.
        int height = weldevikCardView.getContentHolder().getHeight();
        WeldevikCardView weldevikCardView2 = greetingPrintFragment.cardView;
        if (weldevikCardView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("weldevikCardView");
            throw null;
        }
        int width = weldevikCardView2.getContentHolder().getWidth();
        // For example, a template 1000 units wide shown in a 500-pixel holder gives a scale of
        // 0.5, so a template x of 200 becomes 100 pixels. The float cast makes this float
        // division, so a zero-size template yields infinity or NaN rather than an exception.
        greetingPrintFragment.touchStartScaleY = (float) height / templateHeight;
        greetingPrintFragment.touchStartScaleX = (float) width / templateWidth;
        // Components are handled in list order. This fixes which URI each photo item receives and
        // the order in which text boxes are added and selected. Ordinals above 3 match no branch
        // and are ignored.
        for (TemplateComponent component : templateBase.components) {
            int ordinal = component.getType().ordinal();
            // a component of the first type builds no item and is skipped
            if (ordinal == 0) {
                continue;
            }
            if (ordinal == 1) {
                PhotoComponent photoComponent = (PhotoComponent) component;
                Uri uri;
                boolean outOfImages;
                // An empty list gives no URI and outOfImages false. An index at or past the end
                // gives no URI and outOfImages true. For example, with two URIs and three photo
                // components, the third gets no URI and outOfImages true.
                if (greetingPrintFragment.imageUris.isEmpty()) {
                    uri = null;
                    outOfImages = false;
                } else if (greetingPrintFragment.cardIndex >= greetingPrintFragment.imageUris.size()) {
                    uri = null;
                    outOfImages = true;
                } else {
                    uri = greetingPrintFragment.imageUris.get(greetingPrintFragment.cardIndex);
                    outOfImages = false;
                }
                Context context = greetingPrintFragment.getContext();
                Intrinsics.checkNotNull(context);
                Intrinsics.checkNotNullExpressionValue(context, "context!!");
                WeldevikCardView photoCardView = greetingPrintFragment.cardView;
                if (photoCardView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("weldevikCardView");
                    throw null;
                }
                RelativeLayout contentHolder = photoCardView.getContentHolder();
                float scaleX = greetingPrintFragment.touchStartScaleX;
                float scaleY = greetingPrintFragment.touchStartScaleY;
                WeldevikCardView photoCardView2 = greetingPrintFragment.cardView;
                if (photoCardView2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("weldevikCardView");
                    throw null;
                }
                // Each card read repeats the uninitialized check, so the card view must be set
                // before this task runs.
                int verticalVignettingInPixels = photoCardView2.getVerticalVignettingInPixels();
                WeldevikCardView photoCardView3 = greetingPrintFragment.cardView;
                if (photoCardView3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("weldevikCardView");
                    throw null;
                }
                int horizontalVignettingInPixels = photoCardView3.getHorizontalVignettingInPixels();
                // The three handlers are created per photo item and each holds the fragment, so
                // the item's callbacks reach this fragment.
                PhotoSelectHandler photoSelectHandler = new PhotoSelectHandler(greetingPrintFragment);
                IntensityHandler intensityHandler = new IntensityHandler(greetingPrintFragment);
                ValueHandler valueHandler = new ValueHandler(greetingPrintFragment);
                PhotoItem photoItem = new PhotoItem(context, contentHolder, photoComponent, outOfImages, uri, scaleX, scaleY,
                        verticalVignettingInPixels, horizontalVignettingInPixels, photoSelectHandler, intensityHandler, valueHandler);
                // cardIndex advances for every photo component, including those without a URI, so
                // it counts photo slots rather than images used.
                greetingPrintFragment.cardIndex++;
                // Only the first photo item of a normal load is kept as photoComponent; during a
                // template change, or when one is already set, the existing value stays.
                if (!greetingPrintFragment.templateChanging && greetingPrintFragment.photoComponent == null) {
                    greetingPrintFragment.photoComponent = photoItem;
                }
                greetingPrintFragment.components.add(photoItem);
            } else if (ordinal == 2) {
                TextComponent textComponent = (TextComponent) component;
                // Color.parseColor throws IllegalArgumentException for an unparseable colour
                // string, which ends the whole pass.
                int color = Color.parseColor(textComponent.color);
                String textAlign = textComponent.textAlign;
                int gravity = 8388611;
                // Only "right" and "center" change the default gravity; any other value, including
                // other letter cases, keeps it.
                switch (textAlign) {
                    case "right":
                        gravity = 8388613;
                        break;
                    case "center":
                        gravity = 17;
                        break;
                    default:
                        break;
                }
                int bottomY = textComponent.bottomLeft.y;
                Point textTopLeft = textComponent.topLeft;
                int topY = textTopLeft.y;
                float scaleY = greetingPrintFragment.touchStartScaleY;
                // Text boxes are scaled like photos. With topLeft (100, 50), bottomLeft.y 150,
                // topRight.x 300 and both scales 0.5, the box is 100 by 50 pixels at offset (50,
                // 25).
                float textHeight = (bottomY - topY) * scaleY;
                int textRightX = textComponent.topRight.x;
                int leftX = textTopLeft.x;
                float scaleX = greetingPrintFragment.touchStartScaleX;
                float textWidth = (textRightX - leftX) * scaleX;
                float offsetX = leftX * scaleX;
                float offsetY = topY * scaleY;
                TextEditorController textEditorController = greetingPrintFragment.textEditor;
                // Without a text editor the text component is skipped entirely, although its
                // colour has already been parsed.
                if (textEditorController != null) {
                    String text = textComponent.word;
                    // Width and height are truncated to whole pixels, while the offsets stay as
                    // floats.
                    int widthPx = (int) textWidth;
                    int heightPx = (int) textHeight;
                    // The font size passed on below is read from the component's angle field.
                    float fontSize = textComponent.angle;
                    String fontName = textComponent.fontName;
                    ColorSource colorList = ColorSource.COLOR_LIST;
                    Intrinsics.checkNotNullParameter(fontName, "fontName");
                    View textRootView = textEditorController.inflateTextView();
                    // A fresh id is needed because the properties map below is keyed by this
                    // view's id.
                    textRootView.setId(View.generateViewId());
                    TextView textInputTv = (TextView) textRootView.findViewById(R.id.contentTextView);
                    LinearLayout closeLayout = (LinearLayout) textRootView.findViewById(R.id.textViewClose);
                    FrameLayout borderFrame = (FrameLayout) textRootView.findViewById(R.id.txtFrameBorder);
                    LinearLayout expansionLayout = (LinearLayout) textRootView.findViewById(R.id.textViewExpansion);
                    borderFrame.setTag(Boolean.FALSE);
                    textInputTv.setText(text);
                    Context editorContext = textEditorController.getContext();
                    FontMapper fontMapper = new FontMapper(editorContext);
                    Intrinsics.checkNotNullParameter(fontName, "iosFontName");
                    // fontResourceFor returns null when no resource matches; that leaves the
                    // typeface null and leads to the report below.
                    Number fontResource = fontMapper.fontResourceFor(fontName);
                    Typeface typeface;
                    if (fontResource == null) {
                        typeface = null;
                    } else {
                        int resId = fontResource.intValue();
                        try {
                            // A missing font resource is logged to Crashlytics with custom keys
                            // and replaced by the default typeface.
                            typeface = ResourcesCompat.getFont(editorContext, resId);
                        } catch (Resources.NotFoundException notFound) {
                            notFound.printStackTrace();
                            String description = "Compatible fontFace for " + fontName + " fetch failed";
                            Intrinsics.checkNotNullParameter(description, "description");
                            Exception exception = CrashReportHelper.newException("e");
                            StringBuilder builder = CrashReportHelper.newBuilder("E: ");
                            CrashReportHelper.appendError(exception, builder, ", err code: ", 2116, ", desc: ");
                            FirebaseCrashlytics crashlytics = CrashReportHelper.logDescription(builder, description, "WeldevikWide",
                                    "nserror-code", 2116);
                            crashlytics.setCustomKey("nserror-domain", "com.example.printapp");
                            crashlytics.setCustomKey("NSLocalizedDescription", description);
                            crashlytics.recordException(exception);
                            typeface = Typeface.DEFAULT;
                        }
                    }
                    // A null typeface, whether from no mapped resource or from getFont returning
                    // null, is reported the same way and falls back to Typeface.DEFAULT, so
                    // setTypeface never receives null.
                    if (typeface == null) {
                        String description = Intrinsics.stringPlus("Android Support font returns null for ", fontName);
                        Exception exception = CrashReportHelper.checkedException(description, "description", "e");
                        StringBuilder builder = CrashReportHelper.newBuilder("E: ");
                        CrashReportHelper.appendError(exception, builder, ", err code: ", 2116, ", desc: ");
                        FirebaseCrashlytics crashlytics = CrashReportHelper.logDescription(builder, description, "WeldevikWide",
                                "nserror-code", 2116);
                        crashlytics.setCustomKey("nserror-domain", "com.example.printapp");
                        crashlytics.setCustomKey("NSLocalizedDescription", description);
                        crashlytics.recordException(exception);
                        typeface = Typeface.DEFAULT;
                    }
                    Intrinsics.checkNotNullExpressionValue(typeface, "typeFace");
                    textInputTv.setTypeface(typeface);
                    TextStyleBuilder styleBuilder = new TextStyleBuilder();
                    styleBuilder.attributes.put(TextStyleBuilder.Attribute.COLOR, color);
                    // The view gets the gravity ORed with 0x10, but the TextProperties stored
                    // below keep the gravity without that bit.
                    styleBuilder.attributes.put(TextStyleBuilder.Attribute.GRAVITY, gravity | 0x10);
                    Intrinsics.checkNotNullExpressionValue(textInputTv, "textInputTv");
                    styleBuilder.applyTo(textInputTv);
                    // A colour found in the text colour list is stored by its index with the list
                    // source. Otherwise index 0 is stored with the HSBA source, so a custom colour
                    // is not tied to a list entry.
                    Integer colorIndex = GreetingResources.INSTANCE.indexOfTextColor(textEditorController.getContext(), color);
                    int colorIndexValue = colorIndex == null ? 0 : colorIndex.intValue();
                    ColorSource colorSource = colorIndex != null ? colorList : ColorSource.HSBA_COLOR;
                    Map<Integer, TextProperties> propertiesMap = textEditorController.textPropertiesMap;
                    Integer viewId = textRootView.getId();
                    // fontIndexFor is called twice with the same name: once for the stored index
                    // and once to look up the display name.
                    int fontIndex = fontMapper.fontIndexFor(fontName);
                    String fontDisplayName = textEditorController.getFontName(fontMapper.fontIndexFor(fontName));
                    Float boxedFontSize = fontSize;
                    propertiesMap.put(viewId,
                            new TextProperties(gravity, false, colorIndexValue, "white", 0, "no_color", colorSource, colorList, fontIndex,
                            fontDisplayName, 0.0F, 0.0F, 0.0F, 0.0F, boxedFontSize));
                    // Close, expansion-touch and gesture handling are wired up before the view
                    // joins the container.
                    closeLayout.setOnClickListener(new TextViewSelectListener(textEditorController, textRootView));
                    expansionLayout.setOnTouchListener(textEditorController);
                    View frameLayout = textRootView.findViewById(R.id.txtFrameLayout);
                    Intrinsics.checkNotNullExpressionValue(frameLayout, "textRootView.findViewByI\u2026out>(R.id.txtFrameLayout)");
                    textEditorController.setupGestures(textRootView, frameLayout);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
                    textEditorController.textContainer.addView(textRootView, params);
                    // The view goes into both the container and the editor's textViews list, and
                    // the count listener then receives the list's new size.
                    textEditorController.textViews.add(textRootView);
                    Intrinsics.checkNotNullParameter(textRootView, "<this>");
                    // The view is hidden and a global layout listener is registered with the
                    // computed size, font size and offsets, so those values are handed over once
                    // the view is laid out.
                    textRootView.setVisibility(4);
                    textRootView.getViewTreeObserver().addOnGlobalLayoutListener(
                            new DelayedLayoutListener(textRootView, textEditorController, heightPx, widthPx, fontSize, offsetX, offsetY));
                    TextEditorController.TextCountListener textCountListener = textEditorController.textCountListener;
                    if (textCountListener != null) {
                        textCountListener.onTextCountChanged(textEditorController.textViews.size());
                    }
                    // When the editor is already zoomed, the new box's controls are scaled to 0.5,
                    // matching the zoom factor.
                    if (textEditorController.getZoomed()) {
                        textEditorController.scaleControls(0.5F);
                    }
                    textEditorController.textContainer.requestLayout();
                    // Each text component becomes the selected view in turn, so after the loop the
                    // last text box added is selected.
                    textEditorController.setSelectedView(textRootView);
                }
            } else if (ordinal == 3) {
                ShapeImageComponent shapeImageComponent = (ShapeImageComponent) component;
                Context context = greetingPrintFragment.getContext();
                Intrinsics.checkNotNull(context);
                Intrinsics.checkNotNullExpressionValue(context, "context!!");
                WeldevikCardView shapeCardView = greetingPrintFragment.cardView;
                if (shapeCardView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("weldevikCardView");
                    throw null;
                }
                RelativeLayout contentHolder = shapeCardView.getContentHolder();
                float scaleX = greetingPrintFragment.touchStartScaleX;
                float scaleY = greetingPrintFragment.touchStartScaleY;
                WeldevikCardView shapeCardView2 = greetingPrintFragment.cardView;
                if (shapeCardView2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("weldevikCardView");
                    throw null;
                }
                int verticalVignettingInPixels = shapeCardView2.getVerticalVignettingInPixels();
                WeldevikCardView shapeCardView3 = greetingPrintFragment.cardView;
                if (shapeCardView3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("weldevikCardView");
                    throw null;
                }
                int horizontalVignettingInPixels = shapeCardView3.getHorizontalVignettingInPixels();
                ShapeSelectHandler guideCompletion = new ShapeSelectHandler(greetingPrintFragment);
                // Shape stickers use the same scale and vignetting values as photos, but they are
                // only added to the components list; they never take a URI or become
                // photoComponent.
                ShapeImageSticker shapeImageSticker = new ShapeImageSticker(context, contentHolder, shapeImageComponent, scaleX,
                        scaleY, verticalVignettingInPixels, horizontalVignettingInPixels, guideCompletion);
                greetingPrintFragment.components.add(shapeImageSticker);
            }
        }
        AppPreferences.Companion companion = AppPreferences.Companion;
        // The finisher is posted only when the first guide popup has already been shown, no
        // template change is in progress and a photo item exists. The main-thread Handler and 250
        // ms delay let it run after this pass returns.
        if (AppPreferences.getInstance().isGreetingFirstGuidePopupShown() && !greetingPrintFragment.templateChanging
                && greetingPrintFragment.photoComponent != null) {
            Looper mainLooper = Looper.getMainLooper();
            new Handler(mainLooper).postDelayed(new PageLoadFinisher(greetingPrintFragment), 250L);
        }
    }
}
