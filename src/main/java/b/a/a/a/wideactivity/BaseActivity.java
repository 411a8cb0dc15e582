/*
 * Abstract AppCompatActivity base holding a public long startedAt; its onCreate only calls the
 * superclass.
 */
package b.a.a.a.wideactivity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {

    public long startedAt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
