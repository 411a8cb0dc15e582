package b.a.a.a.wideactivity;

import android.os.Bundle;

import h.b.c.i_2;

/**
 * Base activity; onCreate adds nothing beyond the superclass call.
 */
public abstract class BaseActivity extends i_2 {

    public long startedAt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
