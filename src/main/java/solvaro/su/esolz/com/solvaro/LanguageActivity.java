package solvaro.su.esolz.com.solvaro;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import solvaro.su.esolz.com.solvaro.volley.AppData;

/**
 * First choice after the intro video: English or Italian. The choice is saved the way the
 * settings screen saves it, then the sign-in choices open.
 */
public class LanguageActivity extends AppCompatActivity {
    TextView bt_english, bt_italian;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#A2D9DE"));
        }

        bt_english = (TextView) findViewById(R.id.lang_english);
        bt_italian = (TextView) findViewById(R.id.lang_italian);

        bt_english.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "eng" always pairs with mode "1" and "ita" with "2".
                saveLanguage("eng", "1");
            }
        });
        bt_italian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveLanguage("ita", "2");
            }
        });
    }

    /**
     * "lang" is what every screen reads to pick its texts; "mode" ("1" or "2") is what the
     * requests send to the server.
     */
    void saveLanguage(String lang, String mode) {
        SharedPreferences.Editor edit = getSharedPreferences("save_lang", Context.MODE_PRIVATE).edit();
        edit.putString("lang", lang);
        edit.putString("mode", mode);
        // commit writes synchronously, so the next screen already reads the saved values.
        edit.commit();
        // Also set in memory, so code reading AppData.language before rereading the preferences
        // sees the choice.
        AppData.language = lang;

        Intent i = new Intent(LanguageActivity.this, LoginNewPage.class);
        startActivity(i);
        // Closed so that back from the sign-in choices does not return here.
        finish();
    }
}
