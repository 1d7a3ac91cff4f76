package base;

import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The screens' base: holds the screen as context and sets the window's screen mode.
 */
public class BaseActivity extends AppCompatActivity {
    public Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }

    /**
     * Mode 1 shows the screen full screen, without the status bar; any other mode shows the bar.
     */
    protected void setScreenMode(int mode) {
        if (mode == 1) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    protected void applyWindowSettings(int mode) {
        setScreenMode(mode);
    }
}
