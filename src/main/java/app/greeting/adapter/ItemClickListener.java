/*
 * Handles a tap on one greeting template row: it reads the template at the bound position from the
 * list captured at bind time and reports it to the adapter's click listener with an index.
 * list.get throws if the list has shrunk below position since binding.
 */
package app.greeting.adapter;

import android.view.View;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;
import template.model.GreetingTemplateModel;

/**
 * 項目クリック
 */
public final class ItemClickListener implements View.OnClickListener {
    public final GreetingTemplateAdapter owner;
    public final ArrayList list;
    public final int position;

    public ItemClickListener(GreetingTemplateAdapter owner, ArrayList list, int position) {
        this.owner = owner;
        this.list = list;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        GreetingTemplateAdapter thisRef = this.owner;
        ArrayList list = this.list;
        int position = this.position;
        Intrinsics.checkNotNullParameter(thisRef, "this$0");
        Intrinsics.checkNotNullParameter(list, "$list");
        GreetingTemplateAdapter.OnTemplateClickListener clickListener = thisRef.clickListener;
        Object item = list.get(position);
        Intrinsics.checkNotNullExpressionValue(item, "list[position]");
        // The index comes from an indexOf lookup in templates rather than from position, so the
        // two can differ when list is another collection.
        clickListener.onTemplateClick((GreetingTemplateModel) item, thisRef.templates.indexOf(list.get(position)));
    }
}
