package net.alderex.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The build strips banner() to return null, and a null view cannot be shown.
        View banner = new AdView().banner(this);
        if (banner != null) {
            setContentView(banner);
        }
    }
}
